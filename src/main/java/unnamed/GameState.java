/*
 * Global static scene state shared by screens; CityMenuScreen animates only while state is 1, then
 * sets it to 2 or 0.
 */
package unnamed;

public final class GameState {

	//当前场景状态
	public static byte state = 0;
	//子状态
	public static byte subState = 0;

	public static int heroTileX = 27;
	public static int heroTileY = 30;

	public static boolean talking = false;

	public static int mapId = 0;

	public static boolean[] actorsShown;

	public static boolean innNight = false;

	public static boolean talkSwapped;

}
