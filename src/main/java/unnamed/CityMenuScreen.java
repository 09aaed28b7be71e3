/*
 * Shows a ten-entry city menu whose rows slide in one after another from the right edge,
 * accelerating, then slide back out before the chosen sub-screen opens or the menu closes.
 * isActive must run before paint or update, because it loads the icons and creates the slot array.
 * update animates only while GameState.state is 1; keyPressed sets actionPending or cancelPressed,
 * and update turns these into the exit slide and then the screen change. Saving runs from paint
 * and waits for a key to close its message.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;

public final class CityMenuScreen extends Screen {

	private Image[] menuIcons;
	private Image[] selectIcons;
	private Image talkFrame;

	private String[] menuLabels = { "道具", "装备", "魔法", "宠物", "任务", "设置", "帮助", "保存", "退出", "返回" };

	/**
	 * Maps each row to its index in selectIcons: rows 6, 7 and 8 draw icons 8, 6 and 7.
	 */
	private byte[] iconOrder = { 0, 1, 2, 3, 4, 5, 8, 6, 7, 9 };

	private Slot[] menuItems;

	//菜单项是否已全部滑入
	private boolean allSlidIn = false;

	private byte cursor;
	
	private boolean actionPending;
	
	private boolean cancelPressed;

	private boolean saving;

	private boolean saveDone;

	/**
	 * Counts paint calls while saving; it goes back to 0 once the save finishes.
	 */
	private byte savingTicks;

	public CityMenuScreen() {
		
	}

	public final boolean isActive() {
		menuIcons = TextPager.loadImageSequence(2, 0, "/res/city/menu/", ".png");
		selectIcons = TextPager.loadImageSequence(10, 0, "/res/city/menu/select/", ".png");
		menuItems = new Slot[menuLabels.length];
		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i] = new Slot();
		}
		return false;
	}

	public final void paint(Graphics g) {
		int stepY = 0;
		// Row pitch is the background height plus 5 pixels, so row i sits at y = 5 + i * rowStep.
		int rowStep = menuIcons[0].getHeight() + 5;
		for (int i = 0; i < menuItems.length; i++) {
			if (menuItems[i].shown) {
				if (i == cursor) {
					// The selected row uses the second background and sits 10 pixels further left
					// than the other rows.
					g.drawImage(menuIcons[1], GameCanvas.screenWidth + menuItems[i].offset, 5 + i * rowStep, Graphics.TOP | Graphics.LEFT);
				} else {
					g.drawImage(menuIcons[0], GameCanvas.screenWidth + menuItems[i].offset + 10, 5 + i * rowStep, Graphics.TOP | Graphics.LEFT);
				}
				int iconInset;
				if(i==cursor){
					iconInset = 15;
				}else{
					iconInset = 20;
				}
				// Centres the icon on the background; the 15 or 20 inset keeps it in step with the
				// 10-pixel shift of unselected rows.
				g.drawImage(selectIcons[iconOrder[i]], GameCanvas.screenWidth + menuItems[i].offset + iconInset + menuIcons[0].getWidth() / 2 - selectIcons[iconOrder[i]].getWidth() / 2, 5 + i * rowStep + menuIcons[0].getHeight() / 2 - selectIcons[iconOrder[i]].getHeight() / 2, Graphics.TOP
						| Graphics.LEFT);
			}
		}
		
		if(saving){
			if(talkFrame==null){
				talkFrame = TextPager.loadImage("/res/talkmap/talkframe.png");
			}
			g.drawImage(talkFrame, 0, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			if(!saveDone){
				TextPager.drawShadowedString(g, "正在保存...", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 50, (byte) (Graphics.TOP | Graphics.HCENTER), 0x972C10, 0xFFFFFF);
				TextPager.drawShadowedString(g, "请稍等...", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 50+20, (byte) (Graphics.TOP | Graphics.HCENTER), 0x972C10, 0xFFFFFF);
				// saveState runs on tick 5, after the waiting text has been drawn for several
				// frames; past tick 10, saveDone flips and the finished message stays until a key.
				if(savingTicks==5){
					PlayerData.saveState();
				}
				savingTicks++;
				if(savingTicks>10){
					savingTicks=0;
					saveDone = true;
				}
			}else{
				TextPager.drawShadowedString(g, "保存完毕", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 50, (byte) (Graphics.TOP | Graphics.HCENTER), 0x972C10, 0xFFFFFF);
			}
		}
	}

	public final void update() {
		if (!allSlidIn) {
			for (int i = 0; i < menuItems.length; i++) {
				if (!menuItems[i].shown) {
					// Reveals at most one row per update: a hidden row appears only once the row
					// above has moved 5 pixels in, which staggers the slide.
					if (i == 0 || (i > 0 && menuItems[i - 1].offset <= -5)) {
						menuItems[i].shown = true;
						break;
					}
				}
			}
			// allSlidIn becomes true only when every row, checked in order, sits exactly at minus
			// the width; the first row not there ends the scan.
			loop: for (int i = 0; i < menuItems.length; i++) {
				if (menuItems[i].offset == -menuIcons[0].getWidth()) {
					if (i == menuItems.length - 1) {
						allSlidIn = true;
						break loop;
					}
				} else {
					break loop;
				}
			}
		}
		for (int i = 0; i < menuItems.length; i++) {
			if (menuItems[i].shown) {
				if (GameState.state == 1) {
					if (!allSlidIn) {
						if(menuItems[i].offset <= -menuIcons[0].getWidth()){
							menuItems[i].offset = -menuIcons[0].getWidth();
						}else{
							// The slide accelerates, since speed grows by 1 each frame; the offset
							// is clamped at minus the width and speed is reset to 5 for the
							// slide-out.
							menuItems[i].offset -= menuItems[i].speed;
							menuItems[i].speed++;
							if (menuItems[i].offset <= -menuIcons[0].getWidth()) {
								menuItems[i].offset = -menuIcons[0].getWidth();
								menuItems[i].speed = 5;
							}
						}
					}else{
						if(actionPending||cancelPressed){
							// Row 0 leaves first, and each later row starts leaving once the row
							// above has moved back out by at least 10 pixels.
							if(i==0){
								menuItems[i].offset += menuItems[i].speed;
								menuItems[i].speed++;
								if ( menuItems[i].offset >= 0) {
									menuItems[i].offset = 0;
									menuItems[i].speed = 5;
									menuItems[i].shown = false;
								}
								continue;
							}
							if(i!=0){
								if(menuItems[i-1].offset>=-menuIcons[0].getWidth()+10){
									menuItems[i].offset += menuItems[i].speed;
									menuItems[i].speed++;
									if (menuItems[i].offset >= 0) {
										menuItems[i].offset = 0;
										menuItems[i].speed = 5;
										menuItems[i].shown = false;
									}
								}
							}
							// Acts only when every offset is back at 0; GameState.state then
							// becomes 2, and the chosen entry opens or the cancel sets the state
							// to 0.
							for (int j = 0; j < menuItems.length;j++) {
								if(menuItems[j].offset!=0)break;
								if(j==menuItems.length-1){
									GameState.state = 2;
									allSlidIn = false;
									if(actionPending){
										actionPending = false;
										switch(cursor){
										case 0:
											ScreenManager.pushScreen(new ItemScreen());
											break;
										case 1:
											ScreenManager.pushScreen(new EquipScreen());
											break;
										case 2:
											ScreenManager.pushScreen(new SkillPickScreen());
											break;
										case 3:
											ScreenManager.pushScreen(new PetScreen());
											break;
										case 4:
											ScreenManager.pushScreen(new MissionScreen());
											break;
										case 5:
											System.out.println(cursor);
											MainMIDlet.switchScreen(new OptionScreen());
											break;
										case 6:
											MainMIDlet.switchScreen(new InfoScreen(true));
											break;
										case 9:
											GameState.state = 0;
											ScreenManager.pushScreen(null);
											break;
										}
									}else{
										GameState.state = 0;
										ScreenManager.pushScreen(null);
									}
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	public final void pointerPressed(int x) {
		// A tap on the left half acts as key 17, which selects; a tap on the right half acts as
		// key 18, which cancels.
		if (x < (GameCanvas.screenWidth) >> 1) {
			keyPressed(17);
		} else {
			keyPressed(18);
		}
	}
	public final void keyPressed(int keyCode){
		// While the save box is shown, keys are swallowed; a key after saveDone closes it.
		if(saving){
			if(saveDone){
				saving = false;
				saveDone = false;
			}
			return;
		}
		if(allSlidIn){
			if(!actionPending&&!cancelPressed){
				switch(keyCode){
				case 17:
				case 5:
				case 20:
					// Entries 7 and 8 act at once, without the exit slide: 7 starts saving and 8
					// pushes ReturnConfirmScreen.
					if(cursor==8||cursor==7){
						if(cursor==7){
							saving = true;
						}else if(cursor == 8){
							ScreenManager.pushScreen(new ReturnConfirmScreen());
						}
					}else{
						actionPending = true;
					}
					break;
				case 18:
					if(!actionPending){
						cancelPressed = true;
					}
					break;
				case 2:
				case 11:
					// The cursor wraps: moving up from 0 gives 9, and moving down from 9 gives 0.
					cursor--;
					if(cursor<0){
						cursor = (byte) (menuLabels.length-1);
					}
					break;
				case 8:
				case 12:
					cursor++;
					if(cursor>menuLabels.length-1){
						cursor = 0;
					}
					break;
				}
			}
		}
	}
	
}
