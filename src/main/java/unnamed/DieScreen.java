/*
 * Shows the game-over screen: isActive loads the death image, paint clears to black and draws the
 * title, the image and a blinking prompt, and any key or tap passes a new MainMenuScreen to
 * ScreenManager.setRoot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DieScreen extends Screen {

	private Image dieImage;
	private int blinkTimer;

	public final boolean isActive() {
		dieImage = TextPager.loadImage("/res/battle/player/die.png");
		return false;
	}

	public final void paint(Graphics g) {
		TextPager.resetClip(g);
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		TextPager.drawShadowedString(g, "游戏结束", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, (byte) (Graphics.BOTTOM | Graphics.HCENTER), 16777215, 9907216);
		g.drawImage(dieImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 10, Graphics.TOP | Graphics.HCENTER);
		// blinkTimer cycles through 0 to 10, so the prompt is drawn on values 0, 1, 5, 6 and 10,
		// which is 5 of every 11 frames.
		if(blinkTimer%5<2){
			TextPager.drawShadowedString(g, "按任意键退出", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2+20 + dieImage.getHeight(), (byte) (Graphics.TOP | Graphics.HCENTER), 16777215, 9907216);
		}
		blinkTimer++;
		if(blinkTimer>10){
			blinkTimer=0;
		}
	}

	public final void pointerPressed(int x) {
		if (x < (GameCanvas.screenWidth) >> 1) {
			keyPressed(17);
		} else {
			keyPressed(18);
		}
	}
	public final void keyPressed(int keyCode){
		ScreenManager.setRoot(new MainMenuScreen());
	}

}
