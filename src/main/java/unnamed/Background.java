/*
 * Paints an opening transition in which a top image and a rotated copy of it move away from the
 * vertical centre while rows of a second image fill the widening gap. The motion stops when the
 * top image reaches baseY. The constructor loads both frames through isActive, and paint both
 * draws and advances the motion. The finished flag lets the owning screen wait for the end of the
 * opening.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Background extends Screen {
   private Image[] frames;
   boolean finished = false;
   private int baseY;
   private int groundY;
   /**
    * Distance each half has moved from the centre; it grows by speed on every paint call.
    */
   private int slide;
   private int speed = 2;

   public Background(int unused, int groundY) {
      this.baseY = 0;
      this.groundY = groundY;
      this.isActive();
   }

   public final boolean isActive() {
      if (this.frames == null) {
         this.frames = TextPager.loadImageSequence(2, 0, "/res/alluse/bg", ".png");
      }

      return false;
   }

   // the two halves slide apart with increasing speed until the top one reaches baseY
   public final void paint(Graphics graphics) {
      // The clip covers only the gap between the two halves, so the tiled rows never draw over
      // them.
      graphics.setClip(0, GameCanvas.screenHeight / 2 - this.frames[0].getHeight() - this.slide, this.frames[0].getWidth(), 2 * this.slide + this.frames[0].getHeight());

      for(int row = 0; row <= this.groundY / this.frames[1].getHeight(); ++row) {
         graphics.drawImage(this.frames[1], 0, this.baseY + this.frames[0].getHeight() + row * this.frames[1].getHeight(), Graphics.TOP | Graphics.LEFT);
      }

      graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      graphics.drawImage(this.frames[0], 0, GameCanvas.screenHeight / 2 - this.frames[0].getHeight() - this.slide, Graphics.TOP | Graphics.LEFT);
      RotatedImageDrawer.drawRotated(graphics, this.frames[0], 0, GameCanvas.screenHeight / 2 + this.slide, Graphics.TOP | Graphics.LEFT, 3);
      if (!this.finished) {
         this.slide += this.speed;
         this.speed += 2;
         // Speed rises by 2 each frame, so slide runs 2, 6, 12, 20 and so on. With a 320-pixel
         // screen and a 100-pixel top frame the top edge reaches 0 at slide 60, so the eighth
         // frame's 72 is clamped back to 60.
         if (GameCanvas.screenHeight / 2 - this.frames[0].getHeight() - this.slide <= this.baseY) {
            this.speed = 0;
            this.slide = GameCanvas.screenHeight / 2 - this.frames[0].getHeight() - this.baseY;
            this.finished = true;
         }
      }

   }
}
