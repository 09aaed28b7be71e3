package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.MainMIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.MutableImage;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** The phone for the tests: MicroEmulator's context, once per JVM, and the game started as MainMIDlet starts it. */
final class Phone {
	/**
	 * Directions and fire are sent as keypad digit characters ('2' is 50), and the soft keys as
	 * negative codes.
	 */
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = '2', DOWN = '8', LEFT = '4', RIGHT = '6', FIRE = '5';

	/** The last address the game handed to the phone. */
	static String requested;
	/**
	 * MicroEmulator is set up once per JVM, and later boot() calls return at once.
	 */
	private static boolean ready;
	private static Graphics g;

	static synchronized void boot() {
		if (ready) {
			return;
		}
		ready = true;
		// Headless must be set before any AWT class loads.
		System.setProperty("java.awt.headless", "true");
		EmulatorContext ctx = new EmulatorContext() {
			private final DeviceDisplay display = new J2SEDeviceDisplay(this);
			private final FontManager fonts = new J2SEFontManager();
			private final InputMethod input = new J2SEInputMethod();

			// Repaints are dropped and there is no display image: frames are painted into g
			// instead.
			private final DisplayComponent screen = new DisplayComponent() {
				public void addDisplayRepaintListener(DisplayRepaintListener l) {
				}

				public void removeDisplayRepaintListener(DisplayRepaintListener l) {
				}

				public MutableImage getDisplayImage() {
					return null;
				}

				public void repaintRequest(int x, int y, int w, int h) {
				}
			};

			public DisplayComponent getDisplayComponent() {
				return screen;
			}

			public InputMethod getDeviceInputMethod() {
				return input;
			}

			public DeviceDisplay getDeviceDisplay() {
				return display;
			}

			public FontManager getDeviceFontManager() {
				return fonts;
			}

			public java.io.InputStream getResourceAsStream(String name) {
				return Phone.class.getResourceAsStream(name);
			}

			// Records the address, and nothing is opened.
			public boolean platformRequest(String url) {
				requested = url;
				return false;
			}
		};
		// Record stores live in memory for the JVM's lifetime, so tests in one JVM share saves but
		// leave no files.
		new Common(ctx).initParams(new ArrayList<String>(Arrays.asList(new String[] {"--rms", "memory"})),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		// Off-screen 240×320 target for every paint done by frame().
		g = Image.createImage(240, 320).getGraphics();
	}

	/** Starts the game the way the phone does and shows its canvas. */
	static MainMIDlet start() {
		boot();
		MainMIDlet midlet = new MainMIDlet();
		midlet.startApp();
		// Waits at most 200 × 10 ms = 2 s for startApp to create its timer. If the timer never
		// appears, stopTimer does nothing.
		for (int i = 0; i < 200 && read(MainMIDlet.gameCanvas, "timer") == null; i++) {
			sleep(10);
		}
		stopTimer();
		return midlet;
	}

	/** The main menu, its entries showing, on a game started once per JVM. */
	static MainMenuScreen menu() {
		if (MainMIDlet.gameCanvas == null || ended()) {
			start();
		}
		// Each call puts a new menu at the root.
		ScreenManager.setRoot(new MainMenuScreen());
		MainMenuScreen menu = (MainMenuScreen) until(MainMenuScreen.class);
		// One fire press dismisses the intro so that the entries show.
		if (((Boolean) read(MainMenuScreen.class, "introShown")).booleanValue()) {
			press(FIRE);
		}
		return menu;
	}

	/** The game's dice: a seeded sequence, or with a value one number that every roll returns. */
	static void dice(final Integer value) {
		boot();
		// Seed 7 repeats the same rolls each run. The override fixes only nextInt(); nextInt(int)
		// and the other methods still roll.
		Random random = value == null ? new Random(7) : new Random() {
			public int nextInt() {
				return value.intValue();
			}
		};
		try {
			Field f = TextPager.class.getDeclaredField("random");
			f.setAccessible(true);
			f.set(null, random);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Whether the MIDlet told the phone that it has ended. */
	static boolean ended() {
		// Reads the private field of the emulator's MIDlet class, which is set when the MIDlet
		// reports it has ended.
		return ((Boolean) read2(MIDlet.class, MainMIDlet.midlet, "destroyed")).booleanValue();
	}

	/** The phone hides the game and shows it again. */
	static void hideAndShow() {
		MainMIDlet.gameCanvas.hideNotify();
		MainMIDlet.gameCanvas.showNotify();
		// showNotify starts a new timer, so it is stopped again.
		stopTimer();
	}

	/** The phone runs the frame timer on its own thread; it is stopped so that the test drives each frame. */
	private static void stopTimer() {
		FrameTicker timer = (FrameTicker) read(MainMIDlet.gameCanvas, "timer");
		if (timer != null) {
			timer.halt();
			// Gives the timer thread time to finish a tick it may be in.
			sleep(100);
		}
	}

	/** One frame: paint, then the timer's tick. */
	static void frame() {
		// Paint comes before the tick, as in one frame of the phone.
		MainMIDlet.gameCanvas.paint(g);
		MainMIDlet.gameCanvas.run();
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Runs frames, at most for 15 seconds, until the screen on top is of the class, or fails. */
	static Screen until(Class<?> type) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			frame();
			sleep(5);
			// A screen still transitioning does not count as reached.
			if (type.isInstance(top()) && !transitioning()) {
				return top();
			}
		}
		throw new AssertionError("never reached " + type.getSimpleName() + ", on top: " + top());
	}

	/** The hero's tile. */
	static int tileX() {
		// Pixels to 16-pixel tiles, with the view scroll added: 240 + 5 gives tile 15.
		return (PlayerData.posX + PlayerData.offsetX) / 16;
	}

	static int tileY() {
		return (PlayerData.posY + PlayerData.offsetY) / 16;
	}

	/** The city scene of a map with the hero at a tile, as a map change builds it, its banner gone. */
	static CityScene city(int map, int x, int y, boolean calm) {
		if (MainMIDlet.gameCanvas == null || ended()) {
			start();
		}
		GameState.mapId = map;
		GameState.heroTileX = x;
		GameState.heroTileY = y;
		// Clears talk and inn state left by earlier tests so that the scene loads as after a map
		// change.
		GameState.state = 0;
		GameState.talking = false;
		GameState.innNight = false;
		GameState.talkSwapped = false;
		ScreenManager.setRoot(new CityScene(true));
		return settle(calm);
	}

	/** Runs frames until the city scene on top takes keys; a calm one has its roaming enemies hidden as soon as it is loaded. */
	static CityScene settle(boolean calm) {
		CityScene scene = (CityScene) until(CityScene.class);
		Sprite[] actors = (Sprite[]) read(scene, "actors");
		// Roaming enemies are hidden before any frame can let them start a fight.
		for (int i = 0; calm && actors != null && i < actors.length; i++) {
			if (actors[i].roaming) {
				actors[i].visible = false;
			}
		}
		// At most 500 frames for the map banner to go; after that the scene is returned anyway.
		for (int i = 0; i < 500 && ((Boolean) read(scene, "showingTitle")).booleanValue(); i++) {
			frame();
		}
		return scene;
	}

	/** Walks, down or up first, then across, until the hero stands on the tile or stops. */
	static void walkTo(int x, int y) {
		// Each leg is capped at 200 presses, so a blocked hero stops without failing, and callers
		// check the tile.
		for (int i = 0; i < 200 && tileY() != y; i++) {
			press(tileY() < y ? DOWN : UP);
		}
		for (int i = 0; i < 200 && tileX() != x; i++) {
			press(tileX() < x ? RIGHT : LEFT);
		}
	}

	/** Presses fire until the screen on top is no longer of the class. */
	static void fireThrough(Class<?> type) {
		for (int i = 0; i < 100 && type.isInstance(top()); i++) {
			press(FIRE);
		}
	}

	/** Presses fire until the boolean field of the screen on top is set. */
	static void fireUntil(String field) {
		for (int i = 0; i < 50 && !((Boolean) read(top(), field)).booleanValue(); i++) {
			press(FIRE);
		}
	}

	static void press(int keyCode) {
		// A frame on each side lets the game act on the key in a tick.
		frame();
		MainMIDlet.gameCanvas.keyPressed(keyCode);
		MainMIDlet.gameCanvas.keyReleased(keyCode);
		frame();
	}

	static Screen top() {
		Vector<?> screens = (Vector<?>) read(ScreenManager.class, "screens");
		// An empty stack throws NoSuchElementException.
		return (Screen) screens.lastElement();
	}

	static Vector<?> backup() {
		return (Vector<?>) read(ScreenManager.class, "backupScreens");
	}

	static boolean transitioning() {
		return ((Boolean) read(ScreenManager.class, "transitioning")).booleanValue();
	}

	static Object read(Object owner, String name) {
		// A Class reads a static field; otherwise an instance field of the object's own class.
		// getDeclaredField does not search superclasses.
		return owner instanceof Class ? read2((Class<?>) owner, null, name) : read2(owner.getClass(), owner, name);
	}

	static Object read2(Class<?> type, Object owner, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (Exception e) {
			// Any reflection failure fails the test.
			throw new AssertionError(e);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private Phone() {
	}
}
