package unnamed;

public final class GameState {

	//当前场景状态
	public static byte state = 0;
	//子状态
	public static byte subState = 0;

	public static int mapCols = 27;
	public static int mapRows = 30;

	public static boolean busy = false;

	public static int counter = 0;

	public static boolean[] flags;

	public static boolean transitioning = false;

	public static boolean menuOpened;

}
