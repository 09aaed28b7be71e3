/*
 * Tracks a map object's pixel position, the tile coordinates derived from it, and its movement and
 * tip fields. updateFrame refreshes the tiles and advances a looping walk-frame index.
 */
package unnamed;

public final class Sprite {
    public Sprite(int x, int y, int scriptId) {
        tileX = x;
        tileY = y;
        // Tiles are 16 pixels wide, so tile 3 starts at pixel 48, and the origin keeps that
        // starting position.
        originX = tileX << 4;
        originY = tileY << 4;
        px = originX;
        py = originY;
        this.scriptId = scriptId;
    }

    public final void updateFrame() {
        // Division truncates toward zero, so any px from -15 to 15 maps to tile 0.
        tileX = px / 16;
        tileY = py / 16;

        if (animating) {
            // frameTick counts from 0 to 3, so sequenceStep advances once every four calls and
            // cycles through frames 0, 1, 0, 2.
            if (frameTick > 2) { // frame switch speed
                sequenceStep++;
                if (sequenceStep > sequence.length - 1) {
                    sequenceStep = 0;
                }
                frameTick = 0;
            } else {
                frameTick++;
                return;
            }
        } else {
            return;
        }
    }

    int px;
    int py;
    int tileX;
    int tileY;
    private int originX;
    private int originY;

    public int questId;
    byte direction;
    int scriptId;
    boolean moving;
    boolean visible;
    boolean animating;
    boolean roaming;
    boolean triggered;

    int sequenceStep;
    int[] sequence = new int[] { 0, 1, 0, 2 };
    private byte frameTick;

    boolean hasTip;

    public byte kind;
    public int moveSpeed = 2;

    public boolean directionChosen;
    public int tipOffset;

    public int tipTick = 0;
    public int offsetY = 0;
    public byte lastDirection;
}
