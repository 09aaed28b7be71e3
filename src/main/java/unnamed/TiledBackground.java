/*
 * Fills a band that starts at y with rows of one tile image across the whole screen width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledBackground {
    private Image tileImage;
    private int y;
    private int height;

    public TiledBackground(int posY, int tileHeight) {
        y = posY;
        height = tileHeight;
        tileImage = TextPager.loadImage("/res/alluse/blackframe.png");
    }

    public final void paint(Graphics g) {
        // One extra column beyond screenWidth / tileWidth covers any remainder. Rows use integer
        // division, so a 50-pixel height with 16-pixel tiles draws three rows and leaves the rest
        // empty.
        for (int i = 0; i <= GameCanvas.screenWidth / tileImage.getWidth(); i++) {
            for (int j = 0; j < height / tileImage.getHeight(); j++) {
                g.drawImage(tileImage, i * tileImage.getWidth(),
                        y + j * tileImage.getHeight(),
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
