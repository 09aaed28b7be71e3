package unnamed;

public final class BattleState {
  static boolean skillAttack;
  static boolean bossBattle;
  static int skillPower;
  static int[][] allyPositions = new int[][]{{180, 220}, {190, 165}};
  static int[][] monsterPositions = new int[][]{{64, 243}, {88, 145}};
  static short monsterCount;
  static int[][] monsterSizes = new int[3][2];
  public static boolean menuOpen = false;
  static short[] drops;//道具id
  static byte shownMonster = 3;// 3: all
  static byte[] skillEffects = new byte[2];
  // each side's action this turn, {command, target}: rows 0 hero, 1 pet, 2.. monsters;
  // 1 choosing, 5 a monster's attack, 8 item, 9 escape, 10 fallen pet, 12 attack, 13 skill
  public static byte[][] actions = {{0, 0}, {0, 0}};
  // the hero's and the pet's {state, target}: 4 idle, 5 attack, 6 hit, 7 skill, 8 item, 9 escape, 10 fallen
  public static byte[][] allyStates = new byte[2][2];
  public static short itemHealth = 0;
  public static short itemMana = 0;
  public static short[][] chosenItems = {new short[2], new short[2]};
  public static byte actingMonster;
  public static byte hitSignal = 3;// who is hit: 0 the hero, 1 the pet, 2 the target monster, 3 no one
  public static int monsterDamage;
  public static byte turn;
  public static int actingAlly;
  public static int goldWon;
  public static boolean battleOver;
  public static boolean pickingItem;
  public static int expWon;
  public static boolean itemHeals;
  public static boolean allyAtTarget, shake;
  public static boolean escaped;
  public static boolean heroDead;

  // 在道具id数组末尾追加一个id
  public static void addDrop(short id) {
    // The first drop creates a one-element array. Each later call copies into an array one longer,
    // so ids keep their order and duplicates stay: {3, 7} plus 5 gives {3, 7, 5}.
    if (drops == null) {
      drops = new short[1];
      drops[0] = id;
      return;
    }
    // Every call reallocates, so n drops take about n²/2 element copies.
    short[] oldDrops = new short[drops.length];
    for (int i = 0; i < oldDrops.length; i++) {
      oldDrops[i] = drops[i];
    }
    drops = new short[oldDrops.length + 1];
    for (int i = 0; i < drops.length; i++) {
      if (i < oldDrops.length) {
        drops[i] = oldDrops[i];
      } else {
        drops[i] = id;
      }
    }
  }
}
