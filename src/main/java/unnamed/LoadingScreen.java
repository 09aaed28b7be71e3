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
      g.drawImage(this.loadImages[0], GameCanvas.screenWidth / 2 - this.loadImages[0].getWidth() / 2, GameCanvas.screenHeight - 10, 36);
      Image img_load = this.loadImages[1];
      // a negative state means loading is done, so the bar is shown full
      int procent = (state = getState()) < 0?100:state;
      int x = TextPager.scale(procent, 100, img_load.getWidth());
      int y = GameCanvas.screenHeight - 10 - 3;
      int loadx = GameCanvas.screenWidth / 2 - img_load.getWidth() / 2;
      int ly = y - img_load.getHeight();
      int l_width = x;
      int l_height = img_load.getHeight();
      g.setClip(loadx, ly, l_width, l_height);
      g.drawImage(this.loadImages[1], GameCanvas.screenWidth / 2 - this.loadImages[1].getWidth() / 2, GameCanvas.screenHeight - 10 - 3, 36);
      TextPager.resetClip(g);
      int petY = GameCanvas.screenHeight - 10 - 6 - this.loadImages[1].getHeight();
      byte anchor = 20;
      RotatedImageDrawer.drawRotated(g, petImages[frame], loadx + x, petY, anchor, 1);
      ++frame;
      if(frame > 1) {
         frame = 0;
      }

   }
}
