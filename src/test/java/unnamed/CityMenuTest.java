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
		for (int i = 0; i < entry; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		Phone.frames(40);
		return Phone.top();
	}

	@Test
	public void usingAnItemHealsTheHeroAndUsesOneUp() {
		GameState3.resetGame();
		GameState3.addItem(2, 5);
		GameState3.addHealth(1 - GameState3.getHealth());
		assertTrue(open(0) instanceof ItemScreen);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals(Math.min(1 + 200, GameState3.maxHealth()), GameState3.getHealth());
		assertEquals(2, GameState3.itemCounts[1][0]);
		assertEquals(4, GameState3.itemCounts[1][1]);
	}

	@Test
	public void equippingAWeaponChangesTheStats() {
		GameState3.resetGame();
		while (GameState3.getLevel() < 5) {
			GameState3.addExperience(1000);
		}
		GameState3.addOwnedId(101);
		assertTrue(open(1) instanceof EquipScreen);
		assertEquals(1, GameState3.getBonus(0));
		Phone.frames(30);
		Phone.press(Phone.FIRE);
		Phone.frames(30);
		Phone.press(Phone.FIRE);
		assertEquals(101, GameState3.rewards[0]);
		assertEquals(5, GameState3.getBonus(0));
		assertEquals(100, GameState3.ownedIds[0][0]);
	}

	@Test
	public void magicPetMissionsSettingsAndHelpOpenTheirScreens() {
		GameState3.resetGame();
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
		GameState3.resetGame();
		GameState3.addSlot((short) 1);
		GameState3.addSlot((short) 2);
		// quest 1 handed in: the first slot is empty, quest 2 is the list's first row
		GameState3.clearSlot(1);
		String[] detail = (String[]) Phone.read(open(4), "detailLines");
		assertEquals(new GameTextData().getQuestDescription(2), detail[1]);
	}

	@Test
	public void aByteAndTheMusicVolumeAreKeptAtTheRecordAskedFor() {
		RecordStoreHelper.writeByte("bytes", (byte) 7, 1);
		RecordStoreHelper.writeByte("bytes", (byte) 5, 3);
		assertEquals(7, RecordStoreHelper.readByte("bytes", (byte) 0, 1));
		assertEquals(5, RecordStoreHelper.readByte("bytes", (byte) 0, 3));
		MusicPlayer.resetVolume(70);
		assertEquals(70, RecordStoreHelper.readByte("musicVol", (byte) 0, 1));
	}

	@Test
	public void savingAndContinuingPutsTheHeroBackWithHisMoneyAndItems() throws Exception {
		GameState3.resetGame();
		GameState3.addCoins(1234 - GameState3.getCoins());
		GameState3.addItem(2, 3);
		GameState3.addExperience(30);
		open(7);
		Phone.frames(20);
		assertTrue(RecordStore.openRecordStore("lieren", false).getNumRecords() > 0);

		GameState3.resetGame();
		Phone.menu();
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.settle(false);
		assertEquals(0, GameState.counter);
		assertEquals(15, Phone.tileX());
		assertEquals(15, Phone.tileY());
		assertEquals(1234, GameState3.getCoins());
		assertEquals(2, GameState3.itemCounts[1][0]);
		assertEquals(3, GameState3.itemCounts[1][1]);
		// 30 saved and 10 more reach level 2's cost of 40
		assertTrue(GameState3.addExperience(10));
	}

	@Test
	public void continueWithoutASaveShowsNoRecord() throws Exception {
		try {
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
		GameState3.resetGame();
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
