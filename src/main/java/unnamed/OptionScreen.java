package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AppFlags;
import main.MainMIDlet;

public final class OptionScreen extends Screen {
	/**
	 * 当前选中的声音选项,0为开,1为关
	 */
	private int ss;

	private Image tit;
	private Image zdxz;
	private Image kg;
	private Image fall;
	private Image back;
	private Image action;
	private Background startBack;

	public OptionScreen() {
		if (AppFlags.introShown) {
			ss = 0;
		} else {
			ss = 1;
		}
	}

	public final boolean isActive() {
		if (tit == null) {
			tit = TextPager.loadImage("/res/drawoption/option.png");
		}
		if (zdxz == null) {
			zdxz = TextPager.loadImage("/res/drawoption/vol.png");
		}
		if (kg == null) {
			kg = TextPager.loadImage("/res/drawoption/kaiguan.png");
		}
		fall = TextPager.loadImage("/res/alluse/yumao.png");
		back = TextPager.loadImage("/res/alluse/return.png");
		action = TextPager.loadImage("/res/alluse/confirm.png");
		startBack = new Background(0, GameCanvas.screenHeight);
		return false;
	}

	public final void paint(final Graphics g) {
		TextPager.resetClip(g);
		startBack.paint(g);

		if (startBack.finished) {
			g.drawImage(tit, 10, 5, (20));
			g.drawImage(zdxz, (GameCanvas.screenWidth / 2), (GameCanvas.screenHeight / 2 - 20), 17);
			for (int i = 0; i < 2; i++) {
				// 先切成上下两份
				g.setClip((GameCanvas.screenWidth / 2) - (kg.getWidth() / 2),
						(GameCanvas.screenHeight / 2 + 20) + (i * 20), kg.getWidth(), (kg.getHeight() / 2));
				g.drawImage(kg, (GameCanvas.screenWidth / 2) - (kg.getWidth() / 2),
						(GameCanvas.screenHeight / 2 + 20) + (i * 20) - (i * (kg.getHeight() / 2)), (20));
			}
			TextPager.resetClip(g);
			g.drawImage(fall, (GameCanvas.screenWidth / 2) + (kg.getWidth() / 2) + 2,
					(GameCanvas.screenHeight / 2 + 20) + (ss * 20) + 10, (36));
			g.drawImage(back, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, (40));
			g.drawImage(action, 5, GameCanvas.screenHeight - 5, (36));
		}
	}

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
				ss--;
				if (ss < 0) {
					ss = 1;
				}
				break;
			// 下
			case 8:
			case 12:
				ss++;
				if (ss > 1) {
					ss = 0;
				}
				break;
			// 确定
			case 5:
			case 17:
			case 20:
				if (ss == 0) {
					MusicPlayer.resume();
					AppFlags.introShown = true;
				} else {
					MusicPlayer.pause();
					AppFlags.introShown = false;
				}

				if (GameState.state != (0)) {
					GameState.state = ((1));
				}
				MainMIDlet.switchScreen(null);
				break;
			// 返回
			case 18:
				if (GameState.state != (0)) {
					GameState.state = ((1));
				}
				MainMIDlet.switchScreen(null);
				break;

		}
	}
}//end class
