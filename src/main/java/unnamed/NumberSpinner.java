/*
 * Draws a framed number selector: the frame animates first, and only once it reports finished are
 * the label, the value in sprite digits and two arrows drawn. drawValue is called every frame with
 * the value to show.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NumberSpinner {

    private Image labelImage;
    private Image arrowImage;
    /**
     * Digit strip split into 10 columns and 3 rows; drawValue uses row 0.
     */
    private Image digitImage = TextPager.loadImage("/res/alluse/number.png");
    // Frame drawn behind the spinner.
    private AnimatedBar frame;
    // X-coordinate where frame starts.
    private int originX;
    // Y-coordinate where frame starts.
    private int originY;

    public NumberSpinner(int originX, int originY, int x, Image image) {
        this.originX = originX;
        this.originY = originY;

        frame = new AnimatedBar(originX, originY, 30);

        labelImage = TextPager.loadImage("/res/alluse/num.png");
        arrowImage = TextPager.loadImage("/res/alluse/arrow1.png");
    }

    public final void drawValue(Graphics g, int value) {
        frame.paint(g);
        if (frame.finished) {
            int x = value;
            g.drawImage(labelImage, originX + 45, originY + 10 - 3, Graphics.TOP | Graphics.HCENTER);
            // Integer division centres the digits. For 123, 3 / 2 = 1, so drawing starts one digit
            // width left of originX + 45.
            TextPager.drawSpriteText(g, digitImage, originX + 45 - String.valueOf(x).length() / 2 * digitImage.getWidth() / 10, originY + 10 + labelImage.getHeight() + 5,
                    digitImage.getWidth() / 10, digitImage.getHeight() / 3, 0, String.valueOf(x));
            // The clip shows only the left half of the arrow image.
            g.setClip(originX + 15, originY + 10 + labelImage.getHeight() + 5, arrowImage.getWidth() / 2, arrowImage.getHeight());
            g.drawImage(arrowImage, originX + 15, originY + 10 + labelImage.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
            g.setClip(originX + 77 - arrowImage.getWidth() / 2, originY + 10 + labelImage.getHeight() + 5, arrowImage.getWidth() / 2, arrowImage.getHeight());
            // The image is drawn a full width left of originX + 77, so only its right half falls
            // inside the clip.
            g.drawImage(arrowImage, originX + 77 - arrowImage.getWidth(), originY + 10 + labelImage.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
        }
    }
}
