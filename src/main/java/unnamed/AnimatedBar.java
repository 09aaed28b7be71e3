/*
 * Draws a vertical framed bar that grows from zero toward a target height by one step per paint
 * call. It uses a cap image and a fill tile. The constructor fixes the position and target, and
 * paint draws the caps, a bottom line and the clipped fill, then advances the growth until
 * finished is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AnimatedBar extends Screen {
    private Image[] frameImages;
    private int x;
    private int y;
    private int targetHeight;
    private int currentHeight = 0;

    boolean finished = false;
    private int growSpeed = 0;

    public AnimatedBar(int posX, int posY, int length) {
        if (frameImages == null) {
            frameImages = TextPager.loadImageSequence(2, 0, "/res/alluse/frame/", ".png");
        }

        x = posX;
        y = posY;
        targetHeight = length;

        // The target never drops below two cap heights plus one, so with 8-pixel caps a length of
        // 10 becomes 17.
        if (targetHeight < 2 * frameImages[0].getHeight() + 1) {
            targetHeight = 2 * frameImages[0].getHeight() + 1;
        }
    }

    public final boolean isActive() {
        return false;
    }

    public final void paint(Graphics g) {
        // Draw top frame
        g.drawImage(frameImages[0], x, y, Graphics.TOP | Graphics.LEFT);
        // The second cap follows currentHeight, so it moves down with the lower end of the bar as
        // the bar grows.
        RotatedImageDrawer.drawRotated(g, frameImages[0], x, y + currentHeight,
                Graphics.TOP | Graphics.LEFT,
                6);
        // Draw bottom border line
        g.setColor(0x4D0202);
        g.fillRect(x + 1, y + currentHeight + frameImages[0].getHeight(),
                frameImages[0].getWidth() - 1, 2);

        // Tile the bar background
        g.setClip(x, y, GameCanvas.screenWidth, currentHeight);
        // Draws targetHeight / tileHeight + 1 tiles, so a 40-pixel target with 8-pixel tiles draws
        // six.
        for (int i = 0; i <= targetHeight / frameImages[1].getHeight(); i++) {
            g.drawImage(frameImages[1], x, y + frameImages[0].getHeight()
                            + i * frameImages[1].getHeight(),
                    Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // Animate growth
        if (!finished) {
            // Speed starts at 0 and rises by 2 after each step, so the height runs 0, 2, 6, 12,
            // 20, 30 over successive paints.
            currentHeight += growSpeed;
            growSpeed += 2;

            if (currentHeight >= targetHeight) {
                growSpeed = 0;
                currentHeight = targetHeight;

                // Clamp height to screen
                if (y + currentHeight > GameCanvas.screenHeight
                        - (frameImages[0].getHeight() + 1)) {
                    currentHeight = GameCanvas.screenHeight
                            - (frameImages[0].getHeight() + 1) - y;
                }

                finished = true;
            }
        }
    }
}
