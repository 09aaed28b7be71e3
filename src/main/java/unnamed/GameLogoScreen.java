/*
 * Shows a fixed logo screen. The constructor loads two images, and paint fills the screen with one
 * color and stacks the two images centered near the top. About two seconds after construction,
 * update pushes a LogoSplashScreen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameLogoScreen extends Screen {
   private int showDelay = 2000;
   private int[] bgColors = new int[]{65539};
   private boolean transitioning = true;
   private long startTime = System.currentTimeMillis();
   private Image gameLogo;
   private Image logoImage;

   public GameLogoScreen() {
      try {
         if (this.gameLogo == null) {
            this.gameLogo = Image.createImage("/res/logo/gameLogo.png");
            this.logoImage = Image.createImage("/res/logo/logo0.png");
         }
      } catch (IOException e) {
         ;
      }

   }

   public final void paint(Graphics g) {
      g.setColor(this.bgColors[0]);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      g.drawImage(this.gameLogo, GameCanvas.screenWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);
      // The second image starts 10 pixels below the bottom of the first.
      g.drawImage(this.logoImage, GameCanvas.screenWidth >> 1, 0 + this.gameLogo.getHeight() + 10, Graphics.TOP | Graphics.HCENTER);
   }

   public final void update() {
      // The flag makes the push happen once, even though update keeps being called after the delay
      // has passed.
      if(System.currentTimeMillis() - this.showDelay > this.startTime && this.transitioning) {
         this.transitioning = false;
         ScreenManager.pushScreen(new LogoSplashScreen());
      }

   }
}
