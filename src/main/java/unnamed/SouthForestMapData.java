package unnamed;

/**
 * 地图 4（南树林）的数据：三层图块（从 1 起的图块号，0 为空），
 * 行走格（0 可走，1 阻挡，2 出口，3 敌人），出口格 {x, y, 目标号}、目的地 {目标号, 地图, x, y, 0} 与怪物种类。
 */
public final class SouthForestMapData {
    int[][] groundLayer = new int[32][32];
    int[][] middleLayer = new int[32][32];
    int[][] topLayer = new int[32][32];
    int[][] walkGrid = new int[32][32];
    // 北出口回波波村，南出口去树林2
    int[][] exitCells = {{14, 0, 0}, {15, 0, 0}, {16, 0, 0}, {25, 31, 1}, {26, 31, 1}, {27, 31, 1}};
    int[][] destinations = {{0, 0, 15, 30, 0}, {1, 2, 11, 1, 0}};
    // 野狼、肌肉男
    int[] monsterKinds = {1, 2};

    public SouthForestMapData() {
        LevelData.fillPlainMap(groundLayer, walkGrid, exitCells);
        // Indexed [y][x], so this is the enemy at (8,10) that the battle tests walk into from
        // (8,11). It is set after fillPlainMap so it stays.
        walkGrid[10][8] = 3;
        walkGrid[12][20] = 3;
        walkGrid[22][10] = 3;
        walkGrid[20][22] = 3;
    }
}
