/*
 * Walks the hero across the game's maps through the Phone driver, checking GameState.mapId and the
 * hero's tile after each edge is crossed. After each step across an exit, settle(true) is called
 * before anything is read. One test starts a new game from the menu, one checks the map border and
 * the vertical scroll in PlayerData.offsetY, and one tours every exit between maps 0 to 4,
 * including a one-way exit and a level gate.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WorldTest {

	@Test
	public void newGameShowsTheStoryThenTheCampAtItsStart() {
		Phone.menu();
		Phone.press(Phone.FIRE);
		assertTrue(Phone.until(StoryScreen.class) instanceof StoryScreen);
		// The left soft key skips the story; the new game starts in the camp, map 1, at tile (15,
		// 6).
		Phone.press(Phone.LEFT_SOFT);
		Phone.until(CityScene.class);
		assertEquals(1, GameState.mapId);
		assertEquals(15, Phone.tileX());
		assertEquals(6, Phone.tileY());
	}

	@Test
	public void theBorderStopsTheHeroAndTheViewScrolls() {
		PlayerData.resetGame();
		Phone.city(1, 15, 6, true);
		Phone.walkTo(15, 1);
		assertEquals(1, Phone.tileY());
		// On row 1 the hero is at the top border, so eight UP presses leave him there and the view
		// offset stays 0.
		for (int i = 0; i < 8; i++) {
			Phone.press(Phone.UP);
		}
		assertEquals(1, Phone.tileY());
		assertEquals(0, PlayerData.offsetY);
		Phone.walkTo(15, 25);
		assertEquals(25, Phone.tileY());
		// Walking down to row 25 moves the view, so offsetY becomes greater than 0.
		assertTrue(PlayerData.offsetY > 0);
	}

	@Test
	public void exitsJoinTheFiveMaps() {
		PlayerData.resetGame();
		// the guard is beaten: the way out leads from the west wall through his cell
		PlayerData.campFlags[0] = 1;
		Phone.city(1, 15, 6, true);
		Phone.walkTo(0, 16);
		Phone.walkTo(0, 18);
		Phone.settle(true);
		assertEquals(0, GameState.mapId);
		// Leaving the camp across the west edge lands the hero on map 0 at column 30.
		assertEquals(30, Phone.tileX());
		// no way back into the camp
		for (int i = 0; i < 8; i++) {
			Phone.press(Phone.RIGHT);
		}
		assertEquals(0, GameState.mapId);
		assertEquals(30, Phone.tileX());
		Phone.walkTo(15, 30);
		// Stepping from row 30 to row 31, the south edge, leads into map 4 at row 1.
		Phone.walkTo(15, 31);
		Phone.settle(true);
		assertEquals(4, GameState.mapId);
		assertEquals(1, Phone.tileY());
		// 树林2 needs level 15: the hero is pushed back
		Phone.walkTo(26, 30);
		Phone.walkTo(26, 31);
		// The gate dialog must be passed; afterwards the hero is pushed back to row 30.
		Phone.fireThrough(TalkDialog.class);
		assertEquals(4, GameState.mapId);
		assertEquals(30, Phone.tileY());
		// Enough experience to pass the level check, so the same step now leads into map 2.
		PlayerData.addExperience(100000);
		Phone.walkTo(26, 31);
		Phone.settle(true);
		assertEquals(2, GameState.mapId);
		assertEquals(11, Phone.tileX());
		// The north edge of map 2 returns the hero to map 4 at tile (26, 27), just above the gate.
		Phone.walkTo(11, 0);
		Phone.settle(true);
		assertEquals(4, GameState.mapId);
		assertEquals(26, Phone.tileX());
		assertEquals(27, Phone.tileY());
		Phone.walkTo(15, 1);
		Phone.walkTo(15, 0);
		Phone.settle(true);
		assertEquals(0, GameState.mapId);
		// Crossing the north edge of map 0 leads into map 3, whose exit at (27, 31) brings the
		// hero back to map 0 at (15, 1).
		Phone.walkTo(15, 1);
		Phone.walkTo(15, 0);
		Phone.settle(true);
		assertEquals(3, GameState.mapId);
		Phone.walkTo(27, 31);
		Phone.settle(true);
		assertEquals(0, GameState.mapId);
		assertEquals(15, Phone.tileX());
		assertEquals(1, Phone.tileY());
	}
}
