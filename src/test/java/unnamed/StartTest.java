/*
 * Boots the game and checks that the logo screen, then the splash, then the main menu follow.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void logoAndSplashLeadToTheMainMenu() {
		Phone.start();
		assertTrue(Phone.top() instanceof GameLogoScreen);
		Phone.until(LogoSplashScreen.class);
		Phone.until(MainMenuScreen.class);
	}
}
