package unnamed;

public final class GameState2 {
  static boolean loading;
  static boolean inBattle;
  static int level;
  static int[][] spawnPoints = new int[][]{{180, 220}, {190, 165}};
  static int[][] exitPoints = new int[][]{{64, 243}, {88, 145}};
  static short stage;
  static int[][] playerStats = new int[3][2];
  public static boolean gameOver = false;
  static short[] itemIds;//道具id
  static byte maxLevel = 3;
  static byte[] slots = new byte[2];
  public static byte[][] bagCounts = {{0, 0}, {0, 0}};
  public static byte[][] equipSlots = new byte[2][2];
  public static short money = 0;
  public static short score = 0;
  public static short[][] itemCounts = {new short[2], new short[2]};
  public static byte phase;
  public static byte lives = 3;
  public static int frameCount;
  public static byte difficulty;
  public static int timer;
  public static int savedSlot;
  public static boolean paused;
  public static boolean tutorial;
  public static int kills;
  public static boolean hasItem;
  public static boolean soundEnabled, vibrate;
  public static boolean showMenu;
  public static boolean hasSaved;

  // 在道具id数组末尾追加一个id
  public static void addItem(short i) {
    if (itemIds == null) {
      itemIds = new short[1];
      itemIds[0] = i;
      return;
    }
    short[] itemArr = new short[itemIds.length];
    for (int i2 = 0; i2 < itemArr.length; i2++) {
      itemArr[i2] = itemIds[i2];
    }
    itemIds = new short[itemArr.length + 1];
    for (int i3 = 0; i3 < itemIds.length; i3++) {
      if (i3 < itemArr.length) {
        itemIds[i3] = itemArr[i3];
      } else {
        itemIds[i3] = i;
      }
    }
  }
}
