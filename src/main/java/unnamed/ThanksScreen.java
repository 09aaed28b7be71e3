/*
 * Paints a black full-screen end card with a centred shadowed thanks line and, below it, a
 * blinking prompt; any key replaces the root screen with a new main menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 通关画面：最终战胜利后显示，按任意键回到主菜单
public final class ThanksScreen extends Screen {

	private int blinkTimer;

	public final void paint(Graphics g) {
		TextPager.resetClip(g);
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		TextPager.drawShadowedString(g, "感谢游玩", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, (byte) (Graphics.BOTTOM | Graphics.HCENTER), 16777215, 9907216);
		// The counter runs 0 to 10 across paints, so the prompt shows on 5 of every 11 frames (0,
		// 1, 5, 6, 10).
		if (blinkTimer % 5 < 2) {
			TextPager.drawShadowedString(g, "按任意键返回", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 20, (byte) (Graphics.TOP | Graphics.HCENTER), 16777215, 9907216);
		}
		blinkTimer++;
		if (blinkTimer > 10) {
			blinkTimer = 0;
		}
	}

	public final void keyPressed(int keyCode) {
		ScreenManager.setRoot(new MainMenuScreen());
	}
}
