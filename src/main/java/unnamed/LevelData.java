/*
 * Looks up per-level map data for level indices 0 to 4, each index tied to one map data class.
 * Every getter builds a fresh data object and reads one array from it. loadLayers and getWalkGrid
 * also keep their result in a field. The static getters return null for unknown indices.
 * fillPlainMap is a separate helper that fills a blank tile grid and walk grid together.
 */
package unnamed;

public final class LevelData {
    private int[][][] layers;
    private int[][] walkGrid;

    /**
     * Returns the ground, middle and top layers at indices 0, 1 and 2. The three switches cover
     * separate indices, so at most one case runs; for any index outside 0..4 the new array holds
     * three nulls.
     */
    public final int[][][] loadLayers(int levelIndex) {
        this.layers = new int[3][][];
        switch (levelIndex) {
            case 0:
                this.layers[0] = new VillageMapData().groundLayer;
                this.layers[1] = new VillageMapData().middleLayer;
                this.layers[2] = new VillageMapData().topLayer;
                break;
            case 1:
                this.layers[0] = new MapData().groundLayer;
                this.layers[1] = new MapData().middleLayer;
                this.layers[2] = new MapData().topLayer;
                break;
        }
        switch (levelIndex) {
            case 2:
                this.layers[0] = new ForestMapData().groundLayer;
                this.layers[1] = new ForestMapData().middleLayer;
                this.layers[2] = new ForestMapData().topLayer;
                break;
            case 3:
                this.layers[0] = new RuinsMapData().groundLayer;
                this.layers[1] = new RuinsMapData().middleLayer;
                this.layers[2] = new RuinsMapData().topLayer;
                break;
        }
        switch (levelIndex) {
            case 4:
                this.layers[0] = new SouthForestMapData().groundLayer;
                this.layers[1] = new SouthForestMapData().middleLayer;
                this.layers[2] = new SouthForestMapData().topLayer;
                break;
        }
        return this.layers;
    }

    /** 写成最简形式的地图：图块 1 的地面、图块 2 的阻挡边框，出口格可走并标为 2。 */
    static void fillPlainMap(int[][] tiles, int[][] walk, int[][] exits) {
        // The border test uses each row's own length, so rows of different widths are handled.
        // tiles must be at least as large as walk in both directions.
        for (int y = 0; y < walk.length; y++) {
            for (int x = 0; x < walk[y].length; x++) {
                // Example for a grid 4 wide and 3 tall: only (1,1) and (2,1) are interior and get
                // tile 1 and walk 0; the other ten cells get tile 2 and walk 1.
                boolean border = x == 0 || y == 0 || x == walk[y].length - 1 || y == walk.length - 1;
                tiles[y][x] = border ? 2 : 1;
                walk[y][x] = border ? 1 : 0;
            }
        }
        // Exit entries are [x, y] pairs, indexed as walk[y][x]. They are written after the border
        // pass, so an exit on the edge overrides its blocking value, while its tile stays 2.
        for (int i = 0; i < exits.length; i++) {
            walk[exits[i][1]][exits[i][0]] = 2;
        }
    }

    /**
     * Returns null for any index outside 0..4, and unlike loadLayers and getWalkGrid it keeps
     * nothing in a field.
     */
    public static int[][] getExitCells(int levelIndex) {
        int[][] exitCells;
        switch (levelIndex) {
            case 0:
                exitCells = new VillageMapData().exitCells;
                break;
            case 1:
                exitCells = new MapData().exitCells;
                break;
            case 2:
                exitCells = new ForestMapData().exitCells;
                break;
            case 3:
                exitCells = new RuinsMapData().exitCells;
                break;
            case 4:
                exitCells = new SouthForestMapData().exitCells;
                break;
            default:
                exitCells = null;
                break;
        }
        return exitCells;
    }

    /**
     * Uses the same index-to-class mapping as getExitCells and returns null outside 0..4.
     */
    public static int[][] getDestinations(int levelIndex) {
        int[][] destinations;
        switch (levelIndex) {
            case 0:
                destinations = new VillageMapData().destinations;
                break;
            case 1:
                destinations = new MapData().destinations;
                break;
            case 2:
                destinations = new ForestMapData().destinations;
                break;
            case 3:
                destinations = new RuinsMapData().destinations;
                break;
            case 4:
                destinations = new SouthForestMapData().destinations;
                break;
            default:
                destinations = null;
                break;
        }
        return destinations;
    }

    /**
     * An unknown index matches no case, so the field is not replaced and the previous call's grid
     * is returned, or null before the first call.
     */
    public final int[][] getWalkGrid(int levelIndex) {
        switch (levelIndex) {
            case 0:
                this.walkGrid = new VillageMapData().walkGrid;
                break;
            case 1:
                this.walkGrid = new MapData().walkGrid;
                break;
            case 2:
                this.walkGrid = new ForestMapData().walkGrid;
                break;
            case 3:
                this.walkGrid = new RuinsMapData().walkGrid;
                break;
            case 4:
                this.walkGrid = new SouthForestMapData().walkGrid;
                break;
        }
        return this.walkGrid;
    }

    /**
     * Index 0 has no case, so it gets null like any index outside 1..4; callers must handle null.
     */
    public static int[] getMonsterKinds(int levelIndex) {
        int[] monsterKinds = null;
        switch (levelIndex) {
            case 1:
                monsterKinds = new MapData().monsterKinds;
                break;
            case 2:
                monsterKinds = new ForestMapData().monsterKinds;
                break;
            case 3:
                monsterKinds = new RuinsMapData().monsterKinds;
                break;
            case 4:
                monsterKinds = new SouthForestMapData().monsterKinds;
                break;
        }
        return monsterKinds;
    }
}
