package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TownTest {

	private static int slotRow(int quest) {
		for (int i = 0; i < GameState3.slots.length; i++) {
			if (GameState3.slots[i][0] == quest) {
				return i;
			}
		}
		return -1;
	}

	/** Stands below the NPC of 波波村 at the tile and presses fire. */
	private static Screen talkTo(int x, int y) {
		Phone.city(0, x, y + 1, false);
		Phone.press(Phone.FIRE);
		return Phone.top();
	}

	@Test
	public void aQuestIsAcceptedListedAndHandedInForItsReward() {
		GameState3.resetGame();
		assertTrue(talkTo(26, 17) instanceof TalkDialog);
		Phone.fireThrough(TalkDialog.class);
		assertEquals(1, GameState3.getSlotCount(2));
		int row = slotRow(2);
		assertEquals(1001, GameState3.slots[row][2]);
		assertEquals(5, GameState3.slots[row][4]);

		Phone.press(Phone.LEFT_SOFT);
		Phone.frames(60);
		for (int i = 0; i < 4; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
		MissionScreen missions = (MissionScreen) Phone.until(MissionScreen.class);
		assertEquals("灭贼行动", ((String[]) Phone.read(missions, "missionNames"))[0]);

		// five 肌肉男 beaten: the battle counts the items and marks the quest done
		GameState3.slots[row][3] = 5;
		GameState3.slots[row][1] = 2;
		int coins = GameState3.getCoins();
		assertTrue(talkTo(26, 17) instanceof TalkDialog);
		Phone.fireThrough(TalkDialog.class);
		assertEquals(coins + 300, GameState3.getCoins());
		assertEquals(-1, slotRow(2));
	}

	@Test
	public void declinedQuestIsNotTaken() {
		GameState3.resetGame();
		talkTo(26, 17);
		Phone.fireUntil("questMode");
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.top() instanceof CityScene);
		assertEquals(0, GameState3.getSlotCount(2));
	}

	private static ShopScreen shop(int x) {
		talkTo(x, 26);
		Phone.fireThrough(TalkDialog.class);
		ShopScreen shop = (ShopScreen) Phone.until(ShopScreen.class);
		Phone.frames(30);
		return shop;
	}

	@Test
	public void buyingAQuantityTakesCoinsAndAddsTheItems() {
		GameState3.resetGame();
		GameState3.addCoins(1000 - GameState3.getCoins());
		ItemTable table = new ItemTable();
		int price = table.itemField(1, table.kindGoods);
		int before = GameState3.itemCounts[0][1];
		shop(20);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(1000 - 2 * price, GameState3.getCoins());
		assertEquals(1, GameState3.itemCounts[0][0]);
		assertEquals(before + 2, GameState3.itemCounts[0][1]);
	}

	@Test
	public void buyingWithTooLittleMoneyIsRefused() {
		GameState3.resetGame();
		GameState3.addCoins(-GameState3.getCoins());
		int before = GameState3.itemCounts[0][1];
		ShopScreen shop = shop(20);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals(1, ((Byte) Phone.read(shop, "resultCode")).byteValue());
		assertEquals(0, GameState3.getCoins());
		assertEquals(before, GameState3.itemCounts[0][1]);
	}

	@Test
	public void sellingGivesCoinsAndRemovesTheItem() {
		GameState3.resetGame();
		ItemTable table = new ItemTable();
		int coins = GameState3.getCoins();
		int count = GameState3.itemCounts[0][1];
		shop(20);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals(coins + 2 * table.itemField(1, table.kindWeapon), GameState3.getCoins());
		assertEquals(count - 2, GameState3.itemCounts[0][1]);
	}

	@Test
	public void rightSoftKeyLeavesTheSellQuantityButStaysInTheShop() {
		GameState3.resetGame();
		ShopScreen shop = shop(20);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.top() == shop);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.top() instanceof CityScene);
	}

	@Test
	public void weaponShopSellsOneWeaponForItsPrice() {
		GameState3.resetGame();
		GameState3.addCoins(100000);
		ItemTable table = new ItemTable();
		int coins = GameState3.getCoins();
		shop(14);
		Phone.press(Phone.FIRE);
		assertEquals(100, GameState3.ownedIds[0][0]);
		assertEquals(coins - table.itemField(100, table.kindGoods), GameState3.getCoins());
	}

	@Test
	public void theInnTakesHundredCoinsAndRestoresTheParty() {
		GameState3.resetGame();
		GameState3.addHealth(-10);
		GameState3.addStamina(-3);
		int coins = GameState3.getCoins();
		talkTo(1, 28);
		Phone.fireUntil("restPrompt");
		Phone.press(Phone.FIRE);
		assertEquals(coins - 100, GameState3.getCoins());
		assertEquals(GameState3.maxHealth(), GameState3.getHealth());
		assertEquals(GameState3.maxStamina(), GameState3.getStamina());
	}

	@Test
	public void theInnRefusesWithoutMoney() {
		GameState3.resetGame();
		GameState3.addCoins(-GameState3.getCoins());
		GameState3.addHealth(-10);
		talkTo(1, 28);
		Phone.fireUntil("restPrompt");
		Phone.press(Phone.FIRE);
		assertTrue(((Boolean) Phone.read(Phone.top(), "noMoney")).booleanValue());
		assertEquals(GameState3.maxHealth() - 10, GameState3.getHealth());
	}
}
