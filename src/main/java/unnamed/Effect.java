/*
 * Holds one short-lived on-screen effect that is used in two ways: a frame animation driven by
 * reset and paint, or a floating damage number driven by launch and drawDamage. Both paths end on
 * their own by clearing active, which callers can test before reusing the object.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Effect {
   private Image image;
   private Image[] frames;
   public int posX;
   public int posY;
   public int targetX;
   public int targetY;
   public int frameDelay;
   public int frameLimit;
   private int kind = 0;
   private short damage;
   private boolean falling;
   public short gravity;
   public boolean active = false;
   public byte frameIndex = 0;
   public byte tick;
   public byte tickLimit;

   public Effect(Image[] frames) {
      this.frames = frames;
   }

   public Effect(Image image) {
      this.image = image;
   }

   public Effect() {
   }

   /**
    * Restarts the frame animation at a new point; it leaves active unchanged.
    */
   public final void reset(int x, int y, int kind) {
      this.tick = 0;
      this.kind = kind;
      this.posX = x;
      this.posY = y;
      this.frameIndex = 0;
   }

   public final void launch(int x, int y, int damage, int kind) {
      this.damage = (short)damage;
      this.posX = x;
      this.posY = y;
      this.falling = false;
      this.kind = kind;
      // Initial upward speed for drawDamage; gravity / 5 also sets the sideways drift.
      this.gravity = (short)TextPager.randomInRange(10, 5);
      TextPager.randomInRange(15, 10);
      this.active = true;
   }

   public final void paint(Graphics graphics) {
      if (this.active) {
         // Kind 1 draws the frame as it is and kind 0 draws it through RotatedImageDrawer; other
         // kinds draw nothing but still advance.
         if (this.kind == 1) {
            graphics.drawImage(this.frames[this.frameIndex], this.posX, this.posY, Graphics.VCENTER | Graphics.HCENTER);
         } else if (this.kind == 0) {
            RotatedImageDrawer.drawRotated(graphics, this.frames[this.frameIndex], this.posX, this.posY, Graphics.VCENTER | Graphics.HCENTER, 1);
         }

         // Each frame is shown for two calls: a call with tick 0 only bumps tick, and the next
         // call advances frameIndex. After the last frame, active clears before the out-of-range
         // index can be drawn.
         if (this.tick > 0) {
            ++this.frameIndex;
            if (this.frameIndex > this.frames.length - 1) {
               this.active = false;
            }

            this.tick = 0;
         } else {
            ++this.tick;
         }

      }
   }

   // the number drifts sideways, rises until gravity runs out, then falls
   public final void drawDamage(Graphics graphics) {
      if (this.active) {
         // The strip holds ten equal digit columns, so the number is centred on posX and sits just
         // above posY.
         TextPager.drawSpriteText(graphics, this.image, this.posX - this.image.getWidth() / 10 / 2, this.posY - this.image.getHeight(), this.image.getWidth() / 10, this.image.getHeight(), 0, String.valueOf(this.damage));
         int drift;
         switch(this.kind) {
         case 0:
            // Kind 0 drifts left and kind 1 drifts right by at least one pixel per frame; other
            // kinds move only vertically.
            drift = this.gravity / 5;
            if (drift == 0) {
               drift = 1;
            }

            this.posX -= drift;
            break;
         case 1:
            drift = this.gravity / 5;
            if (drift == 0) {
               drift = 1;
            }

            this.posX += drift;
         }

         // Example: gravity 7 lifts the number 7+6+...+1 = 28 pixels. The fall then adds 0, 1, ...
         // 10 pixels, 55 in total, and the effect ends once gravity passes 10.
         if (!this.falling) {
            this.posY -= this.gravity;
            --this.gravity;
            if (this.gravity <= 0) {
               this.gravity = 0;
               this.falling = true;
            }
         } else {
            this.posY += this.gravity;
            ++this.gravity;
            if (this.gravity > 10) {
               this.active = false;
            }
         }

      }
   }
}
