/*
 * Checks the main menu's entries through Phone: open presses RIGHT once per entry and fires. The
 * tests cover the sound option and MusicPlayer's private paused flag, help paging through
 * TextPager, the address handed to the phone, exiting, and the two ways PauseScreen joins and
 * leaves the screen stack.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import main.GameScreenManager;
import main.MainMIDlet;

import org.junit.Test;

public class MenuJobsTest {

	/**
	 * Entries are laid out sideways, so RIGHT moves to the next one. One frame after FIRE lets the
	 * chosen screen reach the top.
	 */
	private static Screen open(int entry) {
		Phone.menu();
		for (int i = 0; i < entry; i++) {
			Phone.press(Phone.RIGHT);
		}
		Phone.press(Phone.FIRE);
		Phone.frame();
		return Phone.top();
	}

	private static boolean musicPaused() {
		return ((Boolean) Phone.read(MusicPlayer.class, "paused")).booleanValue();
	}

	@Test
	public void settingsTurnTheMusicOffAndOnAndReturn() {
		// Sound is forced on first so that the DOWN choice visibly turns it off.
		GameScreenManager.soundOn = true;
		assertTrue(open(3) instanceof OptionScreen);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertFalse(GameScreenManager.soundOn);
		assertTrue(musicPaused());
		assertTrue(Phone.top() instanceof MainMenuScreen);
		// Returning to the menu leaves nothing in the backup stack.
		assertNull(Phone.backup());

		open(3);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		assertTrue(GameScreenManager.soundOn);
		assertFalse(musicPaused());
		assertTrue(Phone.top() instanceof MainMenuScreen);
	}

	@Test
	public void settingsRightSoftKeyReturnsWithoutAChange() {
		open(3);
		boolean before = GameScreenManager.soundOn;
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(before, GameScreenManager.soundOn);
		assertTrue(Phone.top() instanceof MainMenuScreen);
	}

	@Test
	public void helpPagesThroughItsTextAndBackReturns() {
		assertTrue(open(4) instanceof InfoScreen);
		Phone.frame();
		assertTrue(TextPager.pageCount > 1);
		Phone.press(Phone.DOWN);
		assertEquals(1, TextPager.pageIndex);
		Phone.press(Phone.UP);
		// Two UP presses from page 1 stay on page 0, so paging stops at the first page.
		Phone.press(Phone.UP);
		assertEquals(0, TextPager.pageIndex);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.top() instanceof MainMenuScreen);
		assertNull(Phone.backup());
	}

	@Test
	public void aboutShowsItsTextAndBackReturns() {
		assertTrue(open(5) instanceof InfoScreen);
		assertTrue(TextPager.pageCount >= 1);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.top() instanceof MainMenuScreen);
	}

	@Test
	public void moreGamesHandsTheAddressToThePhone() {
		// Clearing the field first makes sure the assertion sees only this press's address.
		Phone.requested = null;
		open(2);
		assertTrue(Phone.requested.startsWith("http://wap.games.example/"));
		assertTrue(Phone.top() instanceof MainMenuScreen);
	}

	@Test
	public void exitAsksThenReturnsOrEndsTheMidlet() {
		assertTrue(open(6) instanceof ExitScreen);
		Phone.press(Phone.LEFT_SOFT);
		assertTrue(Phone.top() instanceof MainMenuScreen);

		assertTrue(open(6) instanceof ExitScreen);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.ended());
	}

	@Test
	public void pauseIsPushedOverTheGameAndAKeyResumesIt() {
		MainMenuScreen menu = Phone.menu();
		// With the screen marked visible, PauseScreen is pushed, with no backup stack. The key
		// pushes null, which uncovers the menu and keeps its music current.
		MainMIDlet.screenVisible = true;
		Phone.hideAndShow();
		Phone.frame();
		assertTrue(Phone.top() instanceof PauseScreen);
		assertNull(Phone.backup());
		Phone.press(Phone.FIRE);
		assertSame(menu, Phone.top());
		assertEquals("/res/mid/0.mid", MusicPlayer.getCurrentMusic());
	}

	@Test
	public void pauseIsSwappedInAfterASwitchedScreenClosedAndLeavesByTheSwap() {
		MainMenuScreen menu = Phone.menu();
		// Switching a screen in and out again leads the pause to be swapped in. The menu waits in
		// the backup stack until the key swaps it back.
		MainMIDlet.switchScreen(new InfoScreen(true));
		Phone.frame();
		MainMIDlet.switchScreen(null);
		Phone.hideAndShow();
		Phone.frame();
		assertTrue(Phone.top() instanceof PauseScreen);
		assertSame(menu, Phone.backup().lastElement());
		Phone.press(Phone.FIRE);
		assertSame(menu, Phone.top());
		assertNull(Phone.backup());
	}
}
