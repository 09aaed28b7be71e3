/*
 * Plays the splash animation entirely inside paint, so its speed follows the paint rate, and
 * update does nothing. Phase 0 shows three logo images in a row until one second has passed since
 * construction. Phase 1 draws them 10 pixels lower for a single paint. Phase 2 turns each slot
 * into a three-frame spinner that later becomes a bouncing image. Once the spinner has cycled 17
 * times, MainMenuScreen is set as the root.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoSplashScreen extends Screen {
   private Image background;
   private Image[] logoImages;
   private Image[] spinnerImages;
   private Image[] letterImages;
   private byte phase = 0;
   private int phaseDelay = 1000;
   private long phaseStartTime;
   private int spinnerFrame = 0;
   private int tick = 0;
   /**
    * Slots are centered at x 68, 120 and 172.
    */
   private int logoX = 68;
   private int logoSpacing = 52;
   private int spinCount = 0;
   private int[] bounceOffsets = new int[3];
   private int bounceSpeed = 2;
   private int bounceMax = 20;
   private int bounceRest = 14;
   /**
    * Index 0 belongs to the middle slot, 1 to the left and 2 to the right, matching the order in
    * which phase 2 starts them.
    */
   private boolean[] bounceUp = new boolean[]{true, true, true};

   public LogoSplashScreen() {
      // Starts the phase-0 timer, so the one-second delay counts from construction.
      this.phaseStartTime = System.currentTimeMillis();
      try {
         if(this.background == null) {
            this.background = Image.createImage("/res/logo/bg.png");
         }

         if(this.logoImages == null) {
            this.logoImages = new Image[3];
            this.logoImages[0] = Image.createImage("/res/logo/logo0.png");
            this.logoImages[1] = Image.createImage("/res/logo/logo1.png");
            this.logoImages[2] = Image.createImage("/res/logo/logo2.png");
         }

         if(this.spinnerImages == null) {
            this.spinnerImages = new Image[3];
            this.spinnerImages[0] = Image.createImage("/res/logo/zhuan1.png");
            this.spinnerImages[1] = Image.createImage("/res/logo/zhuan2.png");
            this.spinnerImages[2] = Image.createImage("/res/logo/zhuan3.png");
         }

         if(this.letterImages == null) {
            this.letterImages = new Image[3];
            this.letterImages[0] = Image.createImage("/res/logo/logo3.png");
            this.letterImages[1] = Image.createImage("/res/logo/logo0.png");
            this.letterImages[2] = Image.createImage("/res/logo/logo4.png");
         }
      } catch (IOException e) {
         ;
      }

   }

   public final void paint(Graphics g) {
      g.setColor(65539);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      g.drawImage(this.background, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
      switch(this.phase) {
      case 0:
         for(int i = 0; i < this.logoImages.length; ++i) {
            g.drawImage(this.logoImages[i], this.logoX + i * this.logoSpacing, GameCanvas.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
         }

         if(System.currentTimeMillis() - this.phaseDelay > this.phaseStartTime) {
            ++this.phase;
            this.phaseStartTime = System.currentTimeMillis();
            return;
         }
         break;
      case 1:
         for(int i = 0; i < this.logoImages.length; ++i) {
            g.drawImage(this.logoImages[i], this.logoX + i * this.logoSpacing, (GameCanvas.screenHeight >> 1) + 10, Graphics.VCENTER | Graphics.HCENTER);
         }

         // Phase 1 lasts exactly one paint.
         ++this.phase;
         return;
      case 2:
         // Slots start at tick 0, 6 and 12, in the order middle, left, right. Each shows the
         // spinner until spinCount passes its limit of 2, 4 or 6, then switches to its letter
         // image.
         if(this.tick >= 0) {
            if(this.spinCount <= 2) {
               g.drawImage(this.spinnerImages[this.spinnerFrame], this.logoX + 1 * this.logoSpacing, GameCanvas.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
            } else {
               g.drawImage(this.letterImages[1], this.logoX + 1 * this.logoSpacing, (GameCanvas.screenHeight >> 1) + this.bounceRest - this.bounceOffsets[0], Graphics.VCENTER | Graphics.HCENTER);
               // The offset climbs 2 per paint up to 20 while bounceUp holds, then drops back to
               // 14 and stops. Since y is center + 14 - offset, the image starts 14 pixels low,
               // peaks 6 above center and settles exactly on center.
               if(this.bounceOffsets[0] < this.bounceMax && this.bounceUp[0]) {
                  this.bounceOffsets[0] += this.bounceSpeed;
               } else if(this.bounceOffsets[0] > this.bounceRest) {
                  this.bounceUp[0] = false;
                  this.bounceOffsets[0] -= this.bounceSpeed;
               }
            }
         }

         if(this.tick >= 6) {
            if(this.spinCount <= 4) {
               g.drawImage(this.spinnerImages[this.spinnerFrame], this.logoX + 0 * this.logoSpacing, GameCanvas.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
            } else {
               g.drawImage(this.letterImages[0], this.logoX + 0 * this.logoSpacing, (GameCanvas.screenHeight >> 1) + this.bounceRest - this.bounceOffsets[1], Graphics.VCENTER | Graphics.HCENTER);
               if(this.bounceOffsets[1] < this.bounceMax && this.bounceUp[1]) {
                  this.bounceOffsets[1] += this.bounceSpeed;
               } else if(this.bounceOffsets[1] > this.bounceRest) {
                  this.bounceUp[1] = false;
                  this.bounceOffsets[1] -= this.bounceSpeed;
               }
            }
         }

         if(this.tick >= 12) {
            if(this.spinCount <= 6) {
               g.drawImage(this.spinnerImages[this.spinnerFrame], this.logoX + 2 * this.logoSpacing, GameCanvas.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
            } else {
               g.drawImage(this.letterImages[2], this.logoX + 2 * this.logoSpacing, (GameCanvas.screenHeight >> 1) + this.bounceRest - this.bounceOffsets[2], Graphics.VCENTER | Graphics.HCENTER);
               if(this.bounceOffsets[2] < this.bounceMax && this.bounceUp[2]) {
                  this.bounceOffsets[2] += this.bounceSpeed;
               } else if(this.bounceOffsets[2] > this.bounceRest) {
                  this.bounceUp[2] = false;
                  this.bounceOffsets[2] -= this.bounceSpeed;
               }
            }
         }

         // spinCount rises each time the three frames wrap. Counting phase-2 paints from 1, the
         // middle slot spins through paint 9, the left through paint 15 and the right through
         // paint 21.
         if(this.spinnerFrame < this.spinnerImages.length - 1) {
            ++this.spinnerFrame;
         } else {
            ++this.spinCount;
            this.spinnerFrame = 0;
         }

         // On the 51st phase-2 paint spinCount reaches 17 and the main menu becomes the root; tick
         // still increments on that paint.
         if(this.spinCount > 16) {
            ScreenManager.setRoot(new MainMenuScreen());
         }

         ++this.tick;
         break;
      default:
         break;
      }

   }

   public final void update() {
   }
}
