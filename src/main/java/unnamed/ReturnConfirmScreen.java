package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ReturnConfirmScreen extends Screen {
   private Image frameImage;
   private Image arrowIcon;
   private byte selectedIndex;

   /**
    * Loads the frame and arrow images used by `paint` and always returns false.
    */
   public final boolean isActive() {
      this.frameImage = TextPager.loadImage("/res/talkmap/talkframe.png");
      this.arrowIcon = TextPager.loadImage("/res/battle/arrow.png");
      return false;
   }

   public final void paint(Graphics graphics) {
      TextPager.resetClip(graphics);
      graphics.drawImage(this.frameImage, 0, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
      TextPager.drawShadowedString(graphics, "返回主菜单?", GameCanvas.screenWidth / 2, 
         GameCanvas.screenHeight - 50, (byte) (Graphics.TOP | Graphics.HCENTER), 9907216, 16777215);
      TextPager.drawShadowedString(graphics, "退出游戏?", GameCanvas.screenWidth / 2, 
         GameCanvas.screenHeight - 50 + 20, (byte) (Graphics.TOP | Graphics.HCENTER), 9907216, 16777215);
      RotatedImageDrawer.drawRotated(graphics, this.arrowIcon, 
         GameCanvas.screenWidth / 2 - 60, 
         GameCanvas.screenHeight - 50 + 5 + this.selectedIndex * 20, Graphics.TOP | Graphics.LEFT, 4);
      TextPager.drawShadowedString(graphics, "确定", 5, GameCanvas.screenHeight - 5, 
         (byte) (Graphics.BOTTOM | Graphics.LEFT), 9907216, 16777215);
      TextPager.drawShadowedString(graphics, "返回", GameCanvas.screenWidth - 5, 
         GameCanvas.screenHeight - 5, (byte) (Graphics.BOTTOM | Graphics.RIGHT), 9907216, 16777215);
   }

   public final void pointerPressed(int x) {
      // The left half acts as the confirm soft key (17) and the right half as back (18); on a
      // 176-px screen the split is at x = 88.
      if(x < GameCanvas.screenWidth >> 1) {
         this.keyPressed(17);
      } else {
         this.keyPressed(18);
      }

   }

   public final void keyPressed(int keyCode) {
      switch(keyCode) {
      // Codes 2 and 11 are numeric key 2 and the UP action from `GameCanvas.mapKey`. Going up from
      // 0 wraps to 1.
      case 2:
      case 11:
         --this.selectedIndex;
         if(this.selectedIndex < 0) {
            this.selectedIndex = 1;
            return;
         }
         break;
      case 5:
      // Confirm is accepted from key 5, the left soft key, or FIRE.
      case 17:
      case 20:
         if(this.selectedIndex == 0) {
            ScreenManager.pushScreen(new ExitConfirmScreen());
            return;
         }

         if(this.selectedIndex == 1) {
            ScreenManager.pushScreen(new ExitScreen(1));
         }
         break;
      // Down wraps from 1 back to 0.
      case 8:
      case 12:
         ++this.selectedIndex;
         if(this.selectedIndex > 1) {
            this.selectedIndex = 0;
            return;
         }
         break;
      // The right soft key pushes `null` onto `ScreenManager`.
      case 18:
         ScreenManager.pushScreen(null);
      }

   }
}
