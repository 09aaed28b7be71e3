package unnamed;

final class GameParams {
    int endX;
    int endY;
    int height;
    int speed = 30;
    int startX;
    int startY;
    int width;
    int currentX;
    int currentY;

    GameParams(ActionWheelMenu x) {
    }
}
