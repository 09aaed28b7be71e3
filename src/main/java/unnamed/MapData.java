package unnamed;

/**
 * 地图 1（训练营，新游戏从 (15,6) 开始）的数据：三层图块（从 1 起的图块号，0 为空），
 * 行走格（0 可走，1 阻挡，2 出口，3 敌人），出口格 {x, y, 目标号}、目的地 {目标号, 地图, x, y, 0} 与怪物种类。
 */
public final class MapData {
    int[][] groundLayer = new int[32][32];
    int[][] middleLayer = new int[32][32];
    int[][] topLayer = new int[32][32];
    int[][] walkGrid = new int[32][32];
    // 西出口（箭头所指的 (0,18)）去波波村
    int[][] exitCells = {{0, 18, 0}};
    int[][] destinations = {{0, 0, 30, 16, 0}};
    // 小虫虫
    int[] monsterKinds = {8};

    public MapData() {
        LevelData.fillPlainMap(groundLayer, walkGrid, exitCells);
        // 出口只能经过守卫所站的 (1,17) 走到
        walkGrid[18][2] = 1;
        walkGrid[19][1] = 1;
        // Grids are indexed [y][x], so these are enemy cells (value 3) at (20,12) and (10,22).
        walkGrid[12][20] = 3;
        walkGrid[22][10] = 3;
    }
}
