package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BattleTest {

	/** A new hero of the level, with the seeded dice. */
	private static void hero(int level) {
		Phone.dice(null);
		PlayerData.resetGame();
		// Loops because one call need not reach the asked level. Level 2 costs 40 experience and
		// level 3 costs 90 more.
		while (PlayerData.getLevel() < level) {
			PlayerData.addExperience(100000);
		}
	}

	/** Walks into the enemy of 南树林 that stands at (8,10), and fires through the encounter. */
	private static BattleScreen encounter() {
		return encounter(null);
	}

	/** The encounter, with the dice fixed to the roll while the monsters are drawn. */
	private static BattleScreen encounter(Integer roll) {
		// The hero stands at (8,11), below the enemy cell walkGrid[10][8] of map 4.
		Phone.city(4, 8, 11, false);
		Phone.until(TalkDialog.class);
		Phone.dice(roll);
		Phone.fireThrough(TalkDialog.class);
		// Unfix the dice again so that only the monster draw uses the roll.
		Phone.dice(null);
		return (BattleScreen) Phone.until(BattleScreen.class);
	}

	/** Stands on the tile above the NPC of the map, whose event is a fight, talks to it and fires through to the fight. */
	private static BattleScreen event(int map, int x, int y) {
		Phone.city(map, x, y, true);
		Phone.press(Phone.FIRE);
		Phone.fireThrough(TalkDialog.class);
		return (BattleScreen) Phone.until(BattleScreen.class);
	}

	/** Runs frames until the wheel of the side (0 hero, 1 pet) stands settled, or the battle ends. */
	private static ActionWheelMenu wheel(int side) {
		for (int i = 0; i < 5000; i++) {
			Phone.frame();
			Screen top = Phone.top();
			if (top instanceof ActionWheelMenu && ((Boolean) Phone.read(top, "wheelSettled")).booleanValue()) {
				if (((Integer) Phone.read(top, "kind")).intValue() == side) {
					return (ActionWheelMenu) top;
				}
				// A settled wheel of the other side gets a plain attack, so play moves on to the
				// asked side.
				attack();
			} else if (BattleState.battleOver || !(top instanceof BattleScreen || top instanceof ActionWheelMenu)) {
				return null;
			}
		}
		throw new AssertionError("no wheel, on top: " + Phone.top());
	}

	/** Turns the settled wheel to the entry: 0 attack, 1 skill, 2 item, 3 escape. */
	private static void choose(int entry) {
		for (int i = 0; i < entry; i++) {
			Phone.press(Phone.RIGHT);
			// Each step right needs frames for the wheel to turn before the next key.
			Phone.frames(20);
		}
	}

	private static void attack() {
		// The first FIRE picks attack and opens the target cursor. The second confirms the target.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
	}

	private static int monsterHp(BattleScreen battle, int i) {
		return ((Integer) Phone.read(((Monster[]) Phone.read(battle, "monsters"))[i], "hp")).intValue();
	}

	/** Plays the battle with attacks of both sides to its end, and returns the screen it ends on. */
	private static Screen fightToTheEnd() {
		for (int i = 0; i < 40 && wheel(0) != null; i++) {
			attack();
		}
		// After the end, FIRE pages the results until another screen comes on top. Both loops are
		// capped so a stuck fight fails instead of hanging.
		for (int i = 0; i < 100 && BattleState.battleOver && Phone.top() instanceof BattleScreen; i++) {
			Phone.press(Phone.FIRE);
		}
		Phone.frames(5);
		return Phone.top();
	}

	@Test
	public void walkingIntoAnEnemyStartsABattleWithTheMonstersOfTheMap() {
		hero(1);
		Phone.city(4, 8, 11, false);
		Phone.until(TalkDialog.class);
		Phone.fireThrough(TalkDialog.class);
		// the loading bar fills while the battle loads, and never runs back
		Screen loading = (Screen) Phone.read(ScreenManager.class, "overlay");
		// last holds the previous frame's value, so any drop fails.
		for (int last = 0; Phone.transitioning(); Phone.frame()) {
			assertTrue(loading.getState() >= last && loading.getState() <= 100);
			last = loading.getState();
		}
		BattleScreen battle = (BattleScreen) Phone.until(BattleScreen.class);
		int[] params = (int[]) Phone.read(battle, "monsterKinds");
		assertTrue(params.length >= 1 && params.length <= 2);
		for (int i = 0; i < params.length; i++) {
			assertTrue(params[i] == 1 || params[i] == 2);
		}
	}

	@Test
	public void anAttackHurtsTheChosenMonster() {
		hero(1);
		BattleScreen battle = encounter();
		assertNotNull(wheel(0));
		int hp = monsterHp(battle, 0);
		attack();
		wheel(1);
		assertTrue(monsterHp(battle, 0) < hp);
	}

	@Test
	public void aStrikeSkillSpendsMpAndHurtsTheMonster() {
		hero(1);
		BattleScreen battle = encounter();
		wheel(0);
		int mp = PlayerData.getMana();
		int hp = monsterHp(battle, 0);
		choose(1);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		// At level 1 the strike skill costs 9 MP.
		assertEquals(mp - 9, PlayerData.getMana());
		wheel(1);
		assertTrue(monsterHp(battle, 0) < hp);
	}

	@Test
	public void theHealingSkillRestoresTheHeroAndSpendsMp() {
		hero(1);
		// Gives the hero skill index 1, which DOWN selects below. It costs 45 MP.
		PlayerData.skills[0][1] = 1;
		encounter();
		wheel(0);
		// HP is set to 1 so that the healing shows.
		PlayerData.addHealth(1 - PlayerData.getHealth());
		int mp = PlayerData.getMana();
		choose(1);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals(mp - 45, PlayerData.getMana());
		wheel(1);
		assertTrue(PlayerData.getHealth() > 1);
	}

	@Test
	public void anItemFromTheBagIsUsedUpAndTheNextWheelTakesKeys() {
		hero(1);
		encounter();
		wheel(0);
		// Leaves room for the potion to heal.
		PlayerData.addHealth(-30);
		int health = PlayerData.getHealth();
		choose(2);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.top() instanceof ItemPickScreen);
		Phone.frames(20);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertFalse(BattleState.pickingItem);
		ActionWheelMenu pet = wheel(1);
		// One item of bag slot 0 is used, leaving 9.
		assertEquals(9, PlayerData.items[0][1]);
		assertTrue(PlayerData.getHealth() > health);
		Phone.press(Phone.RIGHT);
		Phone.frames(20);
		assertEquals(1, ((Integer) Phone.read(pet, "selectedIndex")).intValue());
	}

	@Test
	public void anItemGivenToThePetRestoresItsMp() {
		hero(1);
		PlayerData.addItem(5, 1);
		encounter();
		wheel(0);
		// Leaves room for the item's 50 MP. The pet's HP must stay as it was.
		PlayerData.addPetMana(-100);
		int mp = PlayerData.getPetMana();
		int hp = PlayerData.getPetHealth();
		choose(2);
		Phone.press(Phone.FIRE);
		Phone.frames(20);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		// UP points the item at the pet.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		wheel(1);
		assertEquals(mp + 50, PlayerData.getPetMana());
		assertEquals(hp, PlayerData.getPetHealth());
		assertEquals(0, PlayerData.items[1][0]);
	}

	@Test
	public void theTargetCursorSkipsAFallenMonster() {
		hero(1);
		// Roll 1 draws two monsters.
		BattleScreen battle = encounter(Integer.valueOf(1));
		int[] states = (int[]) Phone.read(battle, "actionStates");
		assertEquals(2, states.length);
		ActionWheelMenu w = wheel(0);
		// State 0 marks the second monster as fallen. The cursor then stays on monster 0 both
		// ways.
		states[1] = 0;
		Phone.press(Phone.FIRE);
		Phone.press(Phone.UP);
		Phone.frame();
		assertEquals(0, ((Byte) Phone.read(w, "targetMonster")).byteValue());
		Phone.press(Phone.DOWN);
		assertEquals(0, ((Byte) Phone.read(w, "targetMonster")).byteValue());
	}

	@Test
	public void aSuccessfulEscapeReturnsToTheCityWithNoReward() {
		hero(1);
		encounter();
		wheel(0);
		int coins = PlayerData.getCoins();
		// Roll 10 escapes here, while roll 90 in the next test fails.
		Phone.dice(Integer.valueOf(10));
		choose(3);
		Phone.press(Phone.FIRE);
		assertTrue(BattleState.escaped);
		Phone.until(CityScene.class);
		assertEquals(coins, PlayerData.getCoins());
		assertEquals(4, GameState.mapId);
	}

	@Test
	public void aFailedEscapePassesTheTurn() {
		hero(1);
		encounter();
		wheel(0);
		Phone.dice(Integer.valueOf(90));
		choose(3);
		Phone.press(Phone.FIRE);
		assertFalse(BattleState.escaped);
		Phone.dice(null);
		assertNotNull(wheel(1));
	}

	@Test
	public void escapeIsRefusedInTheCampAndAgainstABoss() {
		hero(1);
		// Map 1 at (20,13) is the camp fight, where even roll 10 does not escape.
		Phone.city(1, 20, 13, false);
		Phone.until(TalkDialog.class);
		Phone.fireThrough(TalkDialog.class);
		Phone.until(BattleScreen.class);
		wheel(0);
		Phone.dice(Integer.valueOf(10));
		choose(3);
		Phone.press(Phone.FIRE);
		assertFalse(BattleState.escaped);

		hero(30);
		// Story flag 0 opens the boss event on map 2 at (3,20).
		PlayerData.storyFlags[0] = 1;
		event(2, 3, 20);
		assertTrue(BattleState.bossBattle);
		wheel(0);
		Phone.dice(Integer.valueOf(10));
		choose(3);
		Phone.press(Phone.FIRE);
		assertFalse(BattleState.escaped);
	}

	@Test
	public void theCampGuardBarsTheExitUntilHeIsBeaten() {
		hero(1);
		// round him, along row 18 or row 19, the way is walled
		Phone.city(1, 15, 6, true);
		Phone.walkTo(0, 18);
		assertEquals(1, GameState.mapId);
		assertEquals(3, Phone.tileX());
		Phone.walkTo(1, 19);
		assertEquals(2, Phone.tileX());
		// beaten, he is gone from (1,17), and the exit is reached through his cell
		event(1, 1, 16);
		fightToTheEnd();
		Phone.settle(true);
		assertEquals(16, Phone.tileY());
		Phone.walkTo(0, 18);
		Phone.settle(true);
		assertEquals(0, GameState.mapId);
	}

	@Test
	public void victoryGrantsCoinsExperienceAndCountsQuestItems() {
		hero(10);
		PlayerData.addQuest((short) 1);
		PlayerData.addQuest((short) 2);
		int coins = PlayerData.getCoins();
		encounter(Integer.valueOf(0));
		for (ActionWheelMenu w = wheel(0); w != null; w = wheel(0)) {
			attack();
		}
		assertTrue(BattleState.battleOver);
		int gold = BattleState.goldWon;
		assertTrue(gold > 0);
		assertEquals(coins + gold, PlayerData.getCoins());
		String result = (String) Phone.read(Phone.top(), "resultText");
		// Experience is listed as expWon doubled.
		assertTrue(result.startsWith("战斗胜利$获得经验+" + (BattleState.expWon << 1) + "$获得金钱" + gold));
		// Only one of the two held quests counts the kill.
		assertEquals(1, PlayerData.quests[0][3] + PlayerData.quests[1][3]);
		fightToTheEnd();
		assertTrue(Phone.until(CityScene.class) instanceof CityScene);
	}

	@Test
	public void theNextLevelNeedsTenTimesTheSquareOfItsNumberInExperience() {
		hero(1);
		assertFalse(PlayerData.addExperience(39));
		assertEquals(1, PlayerData.getLevel());
		assertTrue(PlayerData.addExperience(1));
		assertEquals(2, PlayerData.getLevel());
		assertFalse(PlayerData.addExperience(89));
		assertTrue(PlayerData.addExperience(1));
		assertEquals(3, PlayerData.getLevel());
	}

	@Test
	public void aLevelUpIsListedAfterTheMoney() {
		hero(1);
		// One short of level 2, so this win levels up.
		PlayerData.addExperience(39);
		assertEquals(1, PlayerData.getLevel());
		encounter(Integer.valueOf(0));
		PlayerData.addMana(1000);
		for (ActionWheelMenu w = wheel(0); w != null; w = wheel(0)) {
			// HP and MP are topped up every turn so that the strike is always paid for and the
			// hero lives.
			PlayerData.addHealth(1000);
			choose(1);
			Phone.press(Phone.FIRE);
			Phone.press(Phone.FIRE);
			Phone.press(Phone.FIRE);
			PlayerData.addMana(1000);
		}
		String result = (String) Phone.read(Phone.top(), "resultText");
		assertEquals(2, PlayerData.getLevel());
		assertTrue(result.indexOf("$获得金钱") > 0);
		assertTrue(result.indexOf("$人物升级") > result.indexOf("$获得金钱"));
	}

	@Test
	public void defeatLeadsToTheDieScreenAndAKeyToTheMainMenu() {
		hero(1);
		encounter();
		// Hero and pet are at 1 HP, so the monsters win.
		PlayerData.addHealth(1 - PlayerData.getHealth());
		PlayerData.addPetHealth(1 - PlayerData.getPetHealth());
		Screen end = null;
		for (int i = 0; i < 5000 && !(end instanceof DieScreen); i++) {
			Phone.frame();
			end = Phone.top();
			if (end instanceof ActionWheelMenu && ((Boolean) Phone.read(end, "wheelSettled")).booleanValue()) {
				attack();
			}
		}
		assertTrue(end instanceof DieScreen);
		Phone.press(Phone.FIRE);
		Phone.until(MainMenuScreen.class);
	}

	@Test
	public void theBattleMenuContinuesShowsHelpAndSettingsAndExits() {
		hero(1);
		encounter();
		ActionWheelMenu w = wheel(0);
		Phone.press(Phone.LEFT_SOFT);
		assertTrue(Phone.top() instanceof MenuScreen);
		assertTrue(BattleState.menuOpen);
		Phone.frames(20);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.top() == w);
		assertFalse(BattleState.menuOpen);

		Phone.press(Phone.LEFT_SOFT);
		Phone.frames(20);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.top() instanceof InfoScreen);
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(Phone.top() instanceof MenuScreen);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.top() instanceof OptionScreen);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.top() instanceof ReturnConfirmScreen);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT_SOFT);
		Phone.until(MainMenuScreen.class);
		assertNull(Phone.backup());
	}

	@Test
	public void winningTheFinalFightShowsTheThanksScreen() {
		hero(60);
		// Story flag 1 opens the final fight on map 3 at (8,15), against monster kind 0.
		PlayerData.storyFlags[1] = 1;
		event(3, 8, 15);
		assertEquals(0, ((int[]) Phone.read(Phone.top(), "monsterKinds"))[0]);
		assertTrue(fightToTheEnd() instanceof ThanksScreen);
		Phone.press(Phone.FIRE);
		Phone.until(MainMenuScreen.class);
	}
}
