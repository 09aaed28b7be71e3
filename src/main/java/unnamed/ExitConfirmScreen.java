package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ExitConfirmScreen extends Screen {
	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

		g.setColor(0xFFFFFF);
		g.drawString("返回主菜单?", GameCanvas.screenWidth >> 1,
				GameCanvas.screenHeight >> 1, 17);
		g.drawString("是", 3, GameCanvas.screenHeight - 3, 36);
		g.drawString("否", GameCanvas.screenWidth - 3, GameCanvas.screenHeight - 3,
				40);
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
