/*
 * Package-level holder of mutable slot values; speed and spinStep both start at 30.
 */
package unnamed;

final class WheelSlot {
    int x;
    int y;
    int radius;
    int speed = 30;
    int angle;
    int restAngle;
    int frame;
    int frameTimer;
    int spinStep = 30;

    WheelSlot() {
    }
}
