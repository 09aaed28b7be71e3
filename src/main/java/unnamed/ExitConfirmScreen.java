/*
 * Full-screen yes/no prompt. Key 17, matching the left-corner 是, makes a new MainMenuScreen the
 * root through ScreenManager.setRoot and resets BattleState.menuOpen and GameState.state. Key 18,
 * matching the right-corner 否, calls ScreenManager.pushScreen(null).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ExitConfirmScreen extends Screen {
	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

		g.setColor(0xFFFFFF);
		g.drawString("返回主菜单?", GameCanvas.screenWidth >> 1,
				GameCanvas.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
		g.drawString("是", 3, GameCanvas.screenHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("否", GameCanvas.screenWidth - 3, GameCanvas.screenHeight - 3,
				Graphics.BOTTOM | Graphics.RIGHT);
	}

	public final void keyPressed(int keyCode) {
		if (keyCode == 17) {
			ScreenManager.setRoot(new MainMenuScreen());
			BattleState.menuOpen = false;
			GameState.state = 0;
		} else if (keyCode == 18) {
			ScreenManager.pushScreen(null);
		}
	}
}
