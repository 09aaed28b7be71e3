package unnamed;

/**
 * 地图 0（波波村）的数据：三层图块（从 1 起的图块号，0 为空），
 * 行走格（0 可走，1 阻挡，2 出口，3 敌人），出口格 {x, y, 目标号} 与目的地 {目标号, 地图, x, y, 0}。
 */
public final class VillageMapData {
    int[][] groundLayer = new int[32][32];
    int[][] middleLayer = new int[32][32];
    int[][] topLayer = new int[32][32];
    int[][] walkGrid = new int[32][32];
    // 北出口去废墟，南出口去南树林
    int[][] exitCells = {{14, 0, 1}, {15, 0, 1}, {16, 0, 1}, {14, 31, 2}, {15, 31, 2}, {16, 31, 2}};
    /**
     * Target 2 lands on map 4 at (15,1), one row inside the forest's north exits. Target 1 lands
     * on map 3 at (27,30).
     */
    int[][] destinations = {{1, 3, 27, 30, 0}, {2, 4, 15, 1, 0}};

    public VillageMapData() {
        LevelData.fillPlainMap(groundLayer, walkGrid, exitCells);
    }
}
