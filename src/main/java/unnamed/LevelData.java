package unnamed;

public final class LevelData {
    private int[][][] data;
    private int[][] tmp;

    public final int[][][] loadLayers(int levelIndex) {
        this.data = new int[3][][];
        switch (levelIndex) {
            case 0:
                this.data[0] = new ParseTables().charClassTable;
                this.data[1] = new ParseTables().transitionTable;
                this.data[2] = new ParseTables().actionTable;
                break;
            case 1:
                this.data[0] = new MapData().tileTypes;
                this.data[1] = new MapData().overlayLayer;
                this.data[2] = new MapData().animationFrames;
                break;
        }
        switch (levelIndex) {
            case 2:
                this.data[0] = new ParserTables2().stateTransitions;
                this.data[1] = new ParserTables2().shiftTable;
                this.data[2] = new ParserTables2().gotoTable;
                break;
            case 3:
                this.data[0] = new TransitionTables().charClassTable;
                this.data[1] = new TransitionTables().stateActionTable;
                this.data[2] = new TransitionTables().stateTargetTable;
                break;
        }
        switch (levelIndex) {
            case 4:
                this.data[0] = new ParserTables().classTable;
                this.data[1] = new ParserTables().actionTable;
                this.data[2] = new ParserTables().gotoTable;
                break;
        }
        return this.data;
    }

    /** 写成最简形式的地图：图块 1 的地面、图块 2 的阻挡边框，出口格可走并标为 2。 */
    static void fillPlainMap(int[][] tiles, int[][] walk, int[][] exits) {
        for (int y = 0; y < walk.length; y++) {
            for (int x = 0; x < walk[y].length; x++) {
                boolean border = x == 0 || y == 0 || x == walk[y].length - 1 || y == walk.length - 1;
                tiles[y][x] = border ? 2 : 1;
                walk[y][x] = border ? 1 : 0;
            }
        }
        for (int i = 0; i < exits.length; i++) {
            walk[exits[i][1]][exits[i][0]] = 2;
        }
    }

    public static int[][] getCollisionMap(int levelIndex) {
        int[][] collisionMap;
        switch (levelIndex) {
            case 0:
                collisionMap = new ParseTables().ruleTable;
                break;
            case 1:
                collisionMap = new MapData().exitTable;
                break;
            case 2:
                collisionMap = new ParserTables2().ruleSymbols;
                break;
            case 3:
                collisionMap = new TransitionTables().extraRuleTable;
                break;
            case 4:
                collisionMap = new ParserTables().ruleTable;
                break;
            default:
                collisionMap = null;
                break;
        }
        return collisionMap;
    }

    public static int[][] getTileMap(int levelIndex) {
        int[][] tileMap;
        switch (levelIndex) {
            case 0:
                tileMap = new ParseTables().initialStateTable;
                break;
            case 1:
                tileMap = new MapData().itemTable;
                break;
            case 2:
                tileMap = new ParserTables2().ruleOffsets;
                break;
            case 3:
                tileMap = new TransitionTables().fallbackTable;
                break;
            case 4:
                tileMap = new ParserTables().reduceTable;
                break;
            default:
                tileMap = null;
                break;
        }
        return tileMap;
    }

    public final int[][] getTileIds(int levelIndex) {
        switch (levelIndex) {
            case 0:
                this.tmp = new ParseTables().stateFlagTable;
                break;
            case 1:
                this.tmp = new MapData().passableMask;
                break;
            case 2:
                this.tmp = new ParserTables2().flagTable;
                break;
            case 3:
                this.tmp = new TransitionTables().stateFlagTable;
                break;
            case 4:
                this.tmp = new ParserTables().kindTable;
                break;
        }
        return this.tmp;
    }

    public static int[] getPalette(int levelIndex) {
        int[] p = null;
        switch (levelIndex) {
            case 1:
                p = new MapData().startIndex;
                break;
            case 2:
                p = new ParserTables2().lengthLimits;
                break;
            case 3:
                p = new TransitionTables().limitValues;
                break;
            case 4:
                p = new ParserTables().codeSizes;
                break;
        }
        return p;
    }
}
