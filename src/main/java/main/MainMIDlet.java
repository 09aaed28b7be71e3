/*
 * MIDlet entry point: the constructor builds the shared game canvas around a GameScreenManager,
 * fixes a 240x320 full-screen size and installs a loading overlay, while static fields expose the
 * canvas and, after the first startApp, the MIDlet itself. switchScreen records whether a real
 * screen is showing, which GameScreenManager.onShow reads.
 */
package main;

import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.LoadingScreen;
import unnamed.Screen;
import unnamed.ScreenManager;

public class MainMIDlet extends MIDlet {

	public static MIDlet midlet;
	public static GameCanvas gameCanvas;
	
	private boolean firstLaunch = true;

	public static boolean screenVisible = true;
	public MainMIDlet() {
		
		gameCanvas = new GameCanvas(this,new GameScreenManager());
		GameCanvas.screenWidth = 240;
		GameCanvas.screenHeight = 320;
		gameCanvas.setFullScreenMode(true);
		gameCanvas.keyRepeatDelay = 40;
		ScreenManager.setOverlay(new LoadingScreen());
	}
	public void startApp() {
		if(firstLaunch){
			firstLaunch = false;
			midlet = this;
		}
	}
	public void pauseApp() {
		
	}
	public void destroyApp(boolean unconditional) {
	
	}
	/**
	 * A null screen marks the display as empty before the swap.
	 */
	public static void switchScreen(Screen s){
		if(s==null){
			screenVisible = false;
		}else{
			screenVisible = true;
		}
		ScreenManager.swapScreen(s);
	}
}
