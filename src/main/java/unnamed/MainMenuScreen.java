/*
 * Runs the title screen. Resources load one group per isActive call. paint then blinks a prompt
 * until any key is pressed, after which it shows the selected menu word between two animated
 * arrows. keyPressed moves a wrapping selection over seven entries. On confirm it starts a new
 * game, resumes from the saved record, requests the external page, opens the options, help or
 * about screens, or pushes an exit screen. The intro flag is static, so once dismissed it stays
 * off for menu screens created later in the same run.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;

public final class MainMenuScreen extends Screen {
	private Image[] backgroundImages;
	private Image[] menuWordImages;
	private Image arrowImage;
	private Image logo;

	private String[] menuStrings = {"\u5f00\u59cb\u6e38\u620f",
			"\u7ee7\u7eed\u6e38\u620f", "\u66f4\u591a\u6e38\u620f",
			"\u6e38\u620f\u8bbe\u7f6e", "\u6e38\u620f\u5e2e\u52a9",
			"\u6e38\u620f\u5173\u4e8e", "\u9000\u51fa\u6e38\u620f"};

	private int selected;
	private byte arrowOffset;
	private byte arrowTick;
	/**
	 * Static and initially true: the first key press on any menu instance clears it, and no shown
	 * code sets it back.
	 */
	private static boolean introShown = true;
	private int blinkTimer;
	private boolean showNoRecord = false;

	public MainMenuScreen() {
		super(3);
	}
	
	/**
	 * Loads at most one resource group per call and returns true whenever it loaded something. The
	 * call after the arrow image exists plays the menu music and returns false, and so does every
	 * later call.
	 */
	public final boolean isActive() {
		if (backgroundImages == null) {
				backgroundImages = TextPager.loadImageSequence(1,
				 0, "/res/GameBegin/", ".png");
			return true;
		} else if (logo == null) {
			logo = TextPager.loadImage("/res/logo/gameLogo.png");
			return true;
		} else if (menuWordImages == null) {
			menuWordImages = TextPager.loadImageSequence(7, 0,
					"/res/GameBegin/word", ".png");
			return true;
		} else if (arrowImage == null) {
			arrowImage = TextPager.loadImage("/res/battle/arrow.png");
			return true;
		} else {
			MusicPlayer.play("/res/mid/0.mid", -1);
			return false;
		}
	}

	public final void update() {
	}

	public final void paint(final Graphics g) {
		g.drawImage(backgroundImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(logo, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (introShown) { // 是否显示或者已经进入游戏
			blinkTimer++;
			g.setColor(0, 180, 255); // 是否显示"按任意键继续"的文字
			// Drawn when the counter mod 10 is 0 to 4, so the prompt shows for five paints and
			// hides for the next five.
			if ((blinkTimer % 10) < 5) {
				g.drawString(
						"\u6309\u4efb\u610f\u952e\u7ee7\u7eed",
						(GameCanvas.screenWidth >> 1),
						(GameCanvas.screenHeight - 30), Graphics.TOP | Graphics.HCENTER);
			}
		} else { // 显示菜单
			// 菜单箭头
			RotatedImageDrawer.drawRotated(g, arrowImage,
					(GameCanvas.screenWidth / 2) + arrowOffset
							- 78,
					GameCanvas.screenHeight - 25, Graphics.TOP | Graphics.LEFT, 2);
			// Both arrows sit 78 pixels either side of centre and shift inward by arrowOffset (0
			// to 2); the right one is also moved left by twice the image width.
			RotatedImageDrawer.drawRotated(g, arrowImage,
					(GameCanvas.screenWidth / 2) - arrowOffset
							+ 78 - (2 * arrowImage.getWidth()),
					GameCanvas.screenHeight - 25, Graphics.TOP | Graphics.LEFT, 4);

			// arrowTick counts 0 to 3, so arrowOffset steps once every four paints and cycles 0,
			// 1, 2; the animation speed follows the paint rate.
			if (arrowTick > 2) {
				arrowOffset++;
				if (arrowOffset > 2) {
					arrowOffset = 0;
				}
				arrowTick = 0;
			} else {
				arrowTick++;
			} // 菜单文字
			// Indexing by selection relies on there being seven word images, the same count as the
			// menu strings used for wrapping.
			g.drawImage(menuWordImages[selected], (GameCanvas.screenWidth / 2),
					GameCanvas.screenHeight - 10, Graphics.BOTTOM | Graphics.HCENTER);

			if (showNoRecord) {
				g.setColor(0);
				g.fillRect(0, GameCanvas.screenHeight >> 1,
						GameCanvas.screenWidth, 30);
				g.setColor(-1);
				g.drawString("无记录", GameCanvas.screenWidth >> 1,
						GameCanvas.screenHeight / 2 + 5, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	/**
	 * Left-half taps confirm (17). Right-half taps send 18, which the menu switch ignores, so they
	 * only dismiss the notice or the intro.
	 */
	public final void pointerPressed(final int x) {
		if (x < (GameCanvas.screenWidth >> 1)) {
			keyPressed(17);
		} else {
			keyPressed(18);
		}
	}

	public final void keyPressed(final int key) {
		// A pending no-record notice, then the intro prompt, each swallows one key before menu
		// keys take effect.
		if (showNoRecord) {
			showNoRecord = false;
			return;
		}
		if (introShown) {
			introShown = false;
			return;
		}

		switch (key) {
			// 上一项
			case 4:
			case 13:
				selected--;
				if (selected < 0) {
					// Wraps upward: from 0 the selection goes to 6.
					selected = menuStrings.length - 1;
				}
				break;
			// 下一项
			case 6:
			case 14:
				selected++;
				if (selected > (menuStrings.length - 1)) {
					selected = 0;
				}
				break;
			// 确定
			case 5:
			case 17:
			case 20: {
				if (selected == 0) {// 如果是开始游戏

					PlayerData.resetGame();
					ScreenManager.setRoot(
								new StoryScreen());
				} // end if 开始游戏
				else if (selected == 1) {// 继续游戏
					// Continue only proceeds if the named record store has records; otherwise the
					// notice is raised and the menu stays.
					if (RecordStoreHelper
							.hasRecords("lieren")) {
						PlayerData.loadState();
						ScreenManager.setRoot(
								new CityScene(true));
					} else {
						showNoRecord = true;
					}
				} else if (selected == 2) {// 更多游戏
					try {
						MainMIDlet.midlet
								.platformRequest("http://wap.games.example/gamecms/go/jpgd?cpId=CP_ID&contentId=CONTENT_ID");
					} catch (ConnectionNotFoundException ex) {
						ex.printStackTrace();
					}
				} else if (selected == 3) {// 游戏选项
					MainMIDlet.switchScreen(new OptionScreen());
				} else if (selected == 4) {// 游戏帮助
					MainMIDlet
							.switchScreen(new InfoScreen(true));
				} else if (selected == 5) {// 游戏关于
					MainMIDlet
							.switchScreen(new InfoScreen(false));
				} else if (selected == 6) {// 退出游戏
					// Exit is pushed onto the screen manager, while the new-game and continue
					// branches replace the root instead.
					ScreenManager.pushScreen(new ExitScreen(1));
				}
			}
				break;
		}// end switch
	}

}
