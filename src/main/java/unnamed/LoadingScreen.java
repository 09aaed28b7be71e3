/*
 * Draws a loading screen on each paint: a black fill, a backdrop image near the bottom edge, a
 * progress bar clipped to the current percentage, and a two-frame pet sprite riding the bar's
 * leading edge. Both image sequences load on the first paint and are reused afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingScreen extends Screen {
   private Image[] loadImages;
   private Image[] petImages;
   private byte frame;

   public final void paint(Graphics g) {
      if(this.loadImages == null) {
         this.loadImages = TextPager.loadImageSequence(2, 0, "/res/alluse/load/", ".png");
      }

      if(petImages == null) {
         petImages = TextPager.loadImageSequence(2, 0, "/res/battle/pet/", ".png");
      }

      byte state;
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      g.setColor(0);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      g.drawImage(this.loadImages[0], GameCanvas.screenWidth / 2 - this.loadImages[0].getWidth() / 2, GameCanvas.screenHeight - 10, Graphics.BOTTOM | Graphics.LEFT);
      Image barImage = this.loadImages[1];
      // a negative state means loading is done, so the bar is shown full
      int percent = (state = getState()) < 0?100:state;
      // The filled width comes from TextPager.scale of the 0–100 percent against the bar image's
      // full width. The clip below uses it, so only that left part of the bar image shows.
      int filledWidth = TextPager.scale(percent, 100, barImage.getWidth());
      int barBottom = GameCanvas.screenHeight - 10 - 3;
      int barX = GameCanvas.screenWidth / 2 - barImage.getWidth() / 2;
      int barTop = barBottom - barImage.getHeight();
      g.setClip(barX, barTop, filledWidth, barImage.getHeight());
      g.drawImage(this.loadImages[1], GameCanvas.screenWidth / 2 - this.loadImages[1].getWidth() / 2, GameCanvas.screenHeight - 10 - 3, Graphics.BOTTOM | Graphics.LEFT);
      TextPager.resetClip(g);
      int petY = GameCanvas.screenHeight - 10 - 6 - this.loadImages[1].getHeight();
      // The pet's x is barX + filledWidth, so it moves right as loading progresses. frame toggles
      // 0, 1, 0, ..., so successive paints alternate the two pet images.
      RotatedImageDrawer.drawRotated(g, petImages[frame], barX + filledWidth, petY, Graphics.TOP | Graphics.LEFT, 1);
      ++frame;
      if(frame > 1) {
         frame = 0;
      }

   }
}
