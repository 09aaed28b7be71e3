/*
 * Starts at the logo screen, stops music whenever hidden, and on each show after the first opens a
 * pause screen.
 */
package main;

import unnamed.GameLogoScreen;
import unnamed.MusicPlayer;
import unnamed.PauseScreen;
import unnamed.ScreenManager;

//状态管理和全局启动逻辑
public final class GameScreenManager extends ScreenManager {
	private boolean skipFirstFrame = true;
	public static boolean soundOn = false;
	public GameScreenManager() {
		super(new GameLogoScreen());
	}

	public final void onHide() {
		
		MusicPlayer.stop();
	}
	public final void onShow(){
		if(skipFirstFrame){
			skipFirstFrame=false;
			return;
		}
		// After MainMIDlet.switchScreen last received null, the pause screen replaces the current
		// screen instead of being stacked on it.
		if(!MainMIDlet.screenVisible){
			ScreenManager.swapScreen(new PauseScreen());
		}else{
			ScreenManager.pushScreen(new PauseScreen());
		}
	}


}
