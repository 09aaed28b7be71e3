/*
 * Shows sound on/off options over an animated background and applies the choice. The choice starts
 * from GameScreenManager.soundOn and moves with up/down keys, wrapping between 0 (on) and 1 (off).
 * Confirm resumes or pauses the music and stores the flag. Confirm and back both leave through
 * MainMIDlet.switchScreen(null), after setting any nonzero GameState.state to 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameScreenManager;
import main.MainMIDlet;

public final class OptionScreen extends Screen {
	/**
	 * 当前选中的声音选项,0为开,1为关
	 */
	private int soundChoice;

	private Image titleImage;
	private Image volumeImage;
	private Image switchImage;
	private Image cursorImage;
	private Image returnImage;
	private Image confirmImage;
	private Background background;

	public OptionScreen() {
		if (GameScreenManager.soundOn) {
			soundChoice = 0;
		} else {
			soundChoice = 1;
		}
	}

	/**
	 * The first three images load only once, but the cursor and button images and the background
	 * are recreated on every call; it always returns false.
	 */
	public final boolean isActive() {
		if (titleImage == null) {
			titleImage = TextPager.loadImage("/res/drawoption/option.png");
		}
		if (volumeImage == null) {
			volumeImage = TextPager.loadImage("/res/drawoption/vol.png");
		}
		if (switchImage == null) {
			switchImage = TextPager.loadImage("/res/drawoption/kaiguan.png");
		}
		cursorImage = TextPager.loadImage("/res/alluse/yumao.png");
		returnImage = TextPager.loadImage("/res/alluse/return.png");
		confirmImage = TextPager.loadImage("/res/alluse/confirm.png");
		background = new Background(0, GameCanvas.screenHeight);
		return false;
	}

	public final void paint(final Graphics g) {
		TextPager.resetClip(g);
		background.paint(g);

		// Only the background is drawn until its own animation reports finished.
		if (background.finished) {
			g.drawImage(titleImage, 10, 5, Graphics.TOP | Graphics.LEFT);
			g.drawImage(volumeImage, (GameCanvas.screenWidth / 2), (GameCanvas.screenHeight / 2 - 20), Graphics.TOP | Graphics.HCENTER);
			for (int i = 0; i < 2; i++) {
				// 先切成上下两份
				g.setClip((GameCanvas.screenWidth / 2) - (switchImage.getWidth() / 2),
						(GameCanvas.screenHeight / 2 + 20) + (i * 20), switchImage.getWidth(), (switchImage.getHeight() / 2));
				g.drawImage(switchImage, (GameCanvas.screenWidth / 2) - (switchImage.getWidth() / 2),
						(GameCanvas.screenHeight / 2 + 20) + (i * 20) - (i * (switchImage.getHeight() / 2)), Graphics.TOP | Graphics.LEFT);
			}
			TextPager.resetClip(g);
			// The cursor sits right of the switch, with its bottom 10 pixels below the chosen
			// row's top.
			g.drawImage(cursorImage, (GameCanvas.screenWidth / 2) + (switchImage.getWidth() / 2) + 2,
					(GameCanvas.screenHeight / 2 + 20) + (soundChoice * 20) + 10, Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(returnImage, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
			g.drawImage(confirmImage, 5, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	/**
	 * Left half confirms, right half goes back.
	 */
	public final void pointerPressed(final int x) {
		if (x < (GameCanvas.screenWidth >> 1)) {
			keyPressed(17);
		} else {
			keyPressed(18);
		}
	}

	public final void keyPressed(final int key) {
		switch (key) {
			// 上
			case 2:
			case 11:
				soundChoice--;
				if (soundChoice < 0) {
					soundChoice = 1;
				}
				break;
			// 下
			case 8:
			case 12:
				soundChoice++;
				if (soundChoice > 1) {
					soundChoice = 0;
				}
				break;
			// 确定
			case 5:
			case 17:
			case 20:
				if (soundChoice == 0) {
					MusicPlayer.resume();
					GameScreenManager.soundOn = true;
				} else {
					MusicPlayer.pause();
					GameScreenManager.soundOn = false;
				}

				// State 0 is kept; any other state is reset to 1 before leaving.
				if (GameState.state != 0) {
					GameState.state = 1;
				}
				MainMIDlet.switchScreen(null);
				break;
			// 返回
			case 18:
				if (GameState.state != 0) {
					GameState.state = 1;
				}
				MainMIDlet.switchScreen(null);
				break;

		}
	}
}//end class
