/*
 * Drives the town on map 0 through the Phone test driver: the hero is placed one tile below an
 * NPC, keys are pressed, and the results are read back from PlayerData and from the fields of the
 * screens on top. The tests cover taking, declining and handing in a quest, buying and selling in
 * two shops, and resting at the inn. PlayerData is global, so every test starts with resetGame and
 * can then shape coins, health or items before it talks to anyone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TownTest {

	/**
	 * Looks for the row of PlayerData.quests whose column 0 holds the quest id; -1 means no slot
	 * holds it, which proves a slot was freed after hand-in.
	 */
	private static int slotRow(int quest) {
		for (int i = 0; i < PlayerData.quests.length; i++) {
			if (PlayerData.quests[i][0] == quest) {
				return i;
			}
		}
		return -1;
	}

	/** Stands below the NPC of 波波村 at the tile and presses fire. */
	private static Screen talkTo(int x, int y) {
		// The hero is put on the tile directly below the NPC, so the single FIRE press addresses
		// that NPC.
		Phone.city(0, x, y + 1, false);
		Phone.press(Phone.FIRE);
		return Phone.top();
	}

	@Test
	public void aQuestIsAcceptedListedAndHandedInForItsReward() {
		PlayerData.resetGame();
		assertTrue(talkTo(26, 17) instanceof TalkDialog);
		// Accepting the offer in the dialog leaves quest 2 in state 1 and fills a slot with its
		// data.
		Phone.fireThrough(TalkDialog.class);
		assertEquals(1, PlayerData.getQuestState(2));
		int row = slotRow(2);
		assertEquals(1001, PlayerData.quests[row][2]);
		// Column 4 holds the target of 5, the count that the hand-in later writes into column 3.
		assertEquals(5, PlayerData.quests[row][4]);

		// The left soft key opens the menu, and 60 frames pass before the four DOWN presses pick
		// the entry that leads to MissionScreen.
		Phone.press(Phone.LEFT_SOFT);
		Phone.frames(60);
		for (int i = 0; i < 4; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		MissionScreen missions = (MissionScreen) Phone.until(MissionScreen.class);
		assertEquals("灭贼行动", ((String[]) Phone.read(missions, "missionNames"))[0]);

		// five 肌肉男 beaten: the battle counts the items and marks the quest done
		PlayerData.quests[row][3] = 5;
		// State 2 is what the NPC checks before paying out, so the battle itself is skipped.
		PlayerData.quests[row][1] = 2;
		int coins = PlayerData.getCoins();
		assertTrue(talkTo(26, 17) instanceof TalkDialog);
		Phone.fireThrough(TalkDialog.class);
		assertEquals(coins + 300, PlayerData.getCoins());
		// Handing in pays 300 coins and frees the quest slot.
		assertEquals(-1, slotRow(2));
	}

	@Test
	public void declinedQuestIsNotTaken() {
		PlayerData.resetGame();
		talkTo(26, 17);
		Phone.fireUntil("questMode");
		// At the quest offer the right soft key declines it, so the game returns to the city and
		// quest 2 stays in state 0.
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.top() instanceof CityScene);
		assertEquals(0, PlayerData.getQuestState(2));
	}

	/**
	 * Opens the shop of the NPC at column x on row 26; the tests use 20 for items and 14 for
	 * weapons.
	 */
	private static ShopScreen shop(int x) {
		talkTo(x, 26);
		Phone.fireThrough(TalkDialog.class);
		ShopScreen shop = (ShopScreen) Phone.until(ShopScreen.class);
		Phone.frames(30);
		return shop;
	}

	@Test
	public void buyingAQuantityTakesCoinsAndAddsTheItems() {
		PlayerData.resetGame();
		// Adding the difference sets the purse to exactly 1000 coins, so the expected total can be
		// computed.
		PlayerData.addCoins(1000 - PlayerData.getCoins());
		ItemTable table = new ItemTable();
		int price = table.itemField(1, table.priceColumn);
		int before = PlayerData.items[0][1];
		shop(20);
		// FIRE picks the first item, RIGHT raises the quantity to 2, and FIRE buys; with a price
		// of 50 the purse drops from 1000 to 900.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(1000 - 2 * price, PlayerData.getCoins());
		assertEquals(1, PlayerData.items[0][0]);
		assertEquals(before + 2, PlayerData.items[0][1]);
	}

	@Test
	public void buyingWithTooLittleMoneyIsRefused() {
		PlayerData.resetGame();
		// With zero coins, even one unit costs more than the purse holds.
		PlayerData.addCoins(-PlayerData.getCoins());
		int before = PlayerData.items[0][1];
		ShopScreen shop = shop(20);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		// resultCode 1 marks a refused purchase; coins and item count stay unchanged.
		assertEquals(1, ((Byte) Phone.read(shop, "resultCode")).byteValue());
		assertEquals(0, PlayerData.getCoins());
		assertEquals(before, PlayerData.items[0][1]);
	}

	@Test
	public void sellingGivesCoinsAndRemovesTheItem() {
		PlayerData.resetGame();
		ItemTable table = new ItemTable();
		int coins = PlayerData.getCoins();
		int count = PlayerData.items[0][1];
		shop(20);
		// RIGHT switches to the sell side, FIRE picks slot 0, RIGHT raises the quantity to 2, and
		// FIRE sells at the sell price column, not the buy price.
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(coins + 2 * table.itemField(1, table.sellPriceColumn), PlayerData.getCoins());
		assertEquals(count - 2, PlayerData.items[0][1]);
	}

	@Test
	public void rightSoftKeyLeavesTheSellQuantityButStaysInTheShop() {
		PlayerData.resetGame();
		ShopScreen shop = shop(20);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		// The first right soft key only backs out of the quantity step; the second leaves the shop
		// for the city.
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.top() == shop);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.top() instanceof CityScene);
	}

	@Test
	public void weaponShopSellsOneWeaponForItsPrice() {
		PlayerData.resetGame();
		// The purse is filled so that the price cannot be refused.
		PlayerData.addCoins(100000);
		ItemTable table = new ItemTable();
		int coins = PlayerData.getCoins();
		shop(14);
		// One FIRE buys the first weapon, item id 100, into equipment slot 0.
		Phone.press(Phone.FIRE);
		assertEquals(100, PlayerData.equipment[0][0]);
		assertEquals(coins - table.itemField(100, table.priceColumn), PlayerData.getCoins());
	}

	@Test
	public void theInnTakesHundredCoinsAndRestoresTheParty() {
		PlayerData.resetGame();
		// Health and mana are lowered first, so the full restore can be seen.
		PlayerData.addHealth(-10);
		PlayerData.addMana(-3);
		int coins = PlayerData.getCoins();
		talkTo(1, 28);
		Phone.fireUntil("restPrompt");
		Phone.press(Phone.FIRE);
		assertEquals(coins - 100, PlayerData.getCoins());
		assertEquals(PlayerData.maxHealth(), PlayerData.getHealth());
		assertEquals(PlayerData.maxMana(), PlayerData.getMana());
	}

	@Test
	public void theInnRefusesWithoutMoney() {
		PlayerData.resetGame();
		PlayerData.addCoins(-PlayerData.getCoins());
		PlayerData.addHealth(-10);
		talkTo(1, 28);
		Phone.fireUntil("restPrompt");
		Phone.press(Phone.FIRE);
		// Without coins the inn sets noMoney and health stays 10 below its maximum.
		assertTrue(((Boolean) Phone.read(Phone.top(), "noMoney")).booleanValue());
		assertEquals(PlayerData.maxHealth() - 10, PlayerData.getHealth());
	}
}
