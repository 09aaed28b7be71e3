/*
 * Draws a pause caption and a blinking "press any key" prompt over the frozen game. Any key
 * replays the current music, if there is one, and passes null to the same ScreenManager call that
 * put this screen on top.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.MainMIDlet;

// 暂停画面：游戏被隐藏后重新显示时盖在冻结的游戏之上，按任意键继续
public final class PauseScreen extends Screen {

	// GameScreenManager 在没有切换画面时用 swapScreen 换入，否则用 pushScreen 压入
	private final boolean swapped = !MainMIDlet.screenVisible;
	private int blinkTimer;

	public final void paint(Graphics g) {
		TextPager.resetClip(g);
		TextPager.drawShadowedString(g, "游戏暂停", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, (byte) (Graphics.BOTTOM | Graphics.HCENTER), 16777215, 9907216);
		// blinkTimer runs from 0 to 10. The prompt shows when the remainder is 0 or 1, which is at
		// 0, 1, 5, 6 and 10, so 5 of every 11 frames.
		if (blinkTimer % 5 < 2) {
			TextPager.drawShadowedString(g, "按任意键继续", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 20, (byte) (Graphics.TOP | Graphics.HCENTER), 16777215, 9907216);
		}
		blinkTimer++;
		if (blinkTimer > 10) {
			blinkTimer = 0;
		}
	}

	public final void keyPressed(int keyCode) {
		if (MusicPlayer.getCurrentMusic() != null) {
			MusicPlayer.play(MusicPlayer.getCurrentMusic(), -1);
		}
		if (swapped) {
			ScreenManager.swapScreen(null);
		} else {
			ScreenManager.pushScreen(null);
		}
	}
}
