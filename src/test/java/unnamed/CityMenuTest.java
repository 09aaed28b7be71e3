/*
 * Exercises the town menu through Phone's simulated keys and frames. Each test resets PlayerData,
 * opens a menu entry by its index through open, then checks the screen on top or the changed
 * player data. Saving is checked by resetting and continuing from the main menu. The exit entry is
 * followed both back to the main menu and to an ended MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class CityMenuTest {

	/** The left soft key in 波波村 opens the city menu; the entry is chosen with fire. */
	private static Screen open(int entry) {
		Phone.city(0, 15, 15, false);
		Phone.press(Phone.LEFT_SOFT);
		assertTrue(Phone.top() instanceof CityMenuScreen);
		Phone.frames(40);
		// Entry n is reached with n DOWN presses from the first row.
		for (int i = 0; i < entry; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Phone.frames(40);
		return Phone.top();
	}

	@Test
	public void usingAnItemHealsTheHeroAndUsesOneUp() {
		PlayerData.resetGame();
		PlayerData.addItem(2, 5);
		// Health drops to 1 so the heal shows. After resetGame, maxHealth is 100, so the expected
		// value is min(201, 100) = 100.
		PlayerData.addHealth(1 - PlayerData.getHealth());
		assertTrue(open(0) instanceof ItemScreen);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals(Math.min(1 + 200, PlayerData.maxHealth()), PlayerData.getHealth());
		// Row 0 still holds reset's item 1, so item 2 sits in row 1 and goes from 5 to 4.
		assertEquals(2, PlayerData.items[1][0]);
		assertEquals(4, PlayerData.items[1][1]);
	}

	@Test
	public void equippingAWeaponChangesTheStats() {
		PlayerData.resetGame();
		while (PlayerData.getLevel() < 5) {
			// One call is enough: from level 1, 1000 experience pays 900 in costs and reaches
			// level 6.
			PlayerData.addExperience(1000);
		}
		PlayerData.addEquipment(101);
		assertTrue(open(1) instanceof EquipScreen);
		assertEquals(1, PlayerData.getBonus(0));
		Phone.frames(30);
		Phone.press(Phone.FIRE);
		Phone.frames(30);
		Phone.press(Phone.FIRE);
		// Equipping 101 moves it into slot 0, raises bonus 0 from 1 to 5, and puts the old 100
		// back into the first equipment row.
		assertEquals(101, PlayerData.equipped[0]);
		assertEquals(5, PlayerData.getBonus(0));
		assertEquals(100, PlayerData.equipment[0][0]);
	}

	@Test
	public void magicPetMissionsSettingsAndHelpOpenTheirScreens() {
		PlayerData.resetGame();
		assertTrue(open(2) instanceof SkillPickScreen);
		assertTrue(open(3) instanceof PetScreen);
		assertTrue(open(4) instanceof MissionScreen);
		assertTrue(open(5) instanceof OptionScreen);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.top() instanceof CityMenuScreen);
		assertTrue(open(6) instanceof InfoScreen);
	}

	@Test
	public void theMissionListShowsTheDetailOfTheQuestInTheSelectedRow() {
		PlayerData.resetGame();
		PlayerData.addQuest((short) 1);
		PlayerData.addQuest((short) 2);
		// quest 1 handed in: the first slot is empty, quest 2 is the list's first row
		PlayerData.removeQuest(1);
		// Row 0 is empty after the removal, so the list's first row must map to table row 1.
		String[] detail = (String[]) Phone.read(open(4), "detailLines");
		assertEquals(new GameTextData().getQuestDescription(2), detail[1]);
	}

	@Test
	public void aByteAndTheMusicVolumeAreKeptAtTheRecordAskedFor() {
		RecordStoreHelper.writeByte("bytes", (byte) 7, 1);
		RecordStoreHelper.writeByte("bytes", (byte) 5, 3);
		// Bytes written at records 1 and 3 of the same store read back independently.
		assertEquals(7, RecordStoreHelper.readByte("bytes", (byte) 0, 1));
		assertEquals(5, RecordStoreHelper.readByte("bytes", (byte) 0, 3));
		MusicPlayer.resetVolume(70);
		// Resetting the volume stores 70 at record 1 of its own store.
		assertEquals(70, RecordStoreHelper.readByte("musicVol", (byte) 0, 1));
	}

	@Test
	public void savingAndContinuingPutsTheHeroBackWithHisMoneyAndItems() throws Exception {
		PlayerData.resetGame();
		// Adds the difference, so the coins become exactly 1234.
		PlayerData.addCoins(1234 - PlayerData.getCoins());
		PlayerData.addItem(2, 3);
		// 30 is below level 1's cost of 40, so the hero stays at level 1 with 30 experience saved.
		PlayerData.addExperience(30);
		open(7);
		Phone.frames(20);
		assertTrue(RecordStore.openRecordStore("lieren", false).getNumRecords() > 0);

		// A second reset means everything checked below must come from the save.
		PlayerData.resetGame();
		Phone.menu();
		// RIGHT then FIRE picks the main menu's continue entry.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.settle(false);
		// The hero returns to map 0 at tile (15, 15), where open placed him before saving.
		assertEquals(0, GameState.mapId);
		assertEquals(15, Phone.tileX());
		assertEquals(15, Phone.tileY());
		assertEquals(1234, PlayerData.getCoins());
		assertEquals(2, PlayerData.items[1][0]);
		assertEquals(3, PlayerData.items[1][1]);
		// 30 saved and 10 more reach level 2's cost of 40
		assertTrue(PlayerData.addExperience(10));
	}

	@Test
	public void continueWithoutASaveShowsNoRecord() throws Exception {
		try {
			// Removing the store first guarantees there is no save to continue from.
			RecordStore.deleteRecordStore("lieren");
		} catch (Exception none) {
			// no save yet
		}
		MainMenuScreen menu = Phone.menu();
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertTrue(((Boolean) Phone.read(menu, "showNoRecord")).booleanValue());
		assertTrue(Phone.top() == menu);
	}

	@Test
	public void exitReturnsToTheMainMenuOrEndsTheGame() {
		PlayerData.resetGame();
		// The first path confirms the return and leaves with the left soft key; the second goes
		// DOWN to the exit choice and ends the MIDlet with the right soft key.
		assertTrue(open(8) instanceof ReturnConfirmScreen);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.top() instanceof ExitConfirmScreen);
		Phone.press(Phone.LEFT_SOFT);
		Phone.until(MainMenuScreen.class);

		open(8);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.top() instanceof ExitScreen);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.ended());
	}
}
