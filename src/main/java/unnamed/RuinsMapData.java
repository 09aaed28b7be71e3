/*
 * Holds one fixed 32 by 32 tile map as plain int grids, together with a few small arrays that go
 * with it. The ground grid is written out in full as a field initializer. The constructor builds
 * three more grids of the same size, each starting at zero and filled by single-cell writes, and
 * then sets the three small arrays. Nothing is computed from input, so every instance holds the
 * same numbers. Other code in the package reads the non-private fields directly, because the class
 * has no methods.
 */
package unnamed;

/**
 * The class is final and has only package-private fields and a no-argument constructor. Any class
 * in package unnamed can read the arrays, change a cell, or replace a field outright. Nothing here
 * guards against that, and no copy is handed out.
 */
public final class RuinsMapData {
    /**
     * The outer array index is the row and the inner index is the column, and each of the 32 rows
     * has 32 entries. The constructor's grids follow the same order, so groundLayer[r][c] and
     * middleLayer[r][c] refer to the same cell. This is the only grid written as a literal, and
     * unlike the other three it has no zero cells. As an instance field initializer it runs before
     * the constructor body, so it is already set when the other grids are built.
     */
    int[][] groundLayer = {
            { 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 108, 108, 109, 27, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 11},
            { 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 108, 108, 109, 27, 27, 27, 27, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 11},
            { 27, 27, 27, 27, 10, 27, 27, 27, 27, 27, 27, 27, 27, 108, 108, 109, 100, 100, 27, 27, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10},
            { 27, 27, 27, 10, 10, 10, 10, 27, 27, 27, 27, 27, 27, 115, 108, 108, 108, 109, 27, 27, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 19},
            { 27, 27, 27, 10, 10, 10, 10, 10, 10, 10, 10, 27, 27, 27, 27, 115, 108, 108, 101, 27, 27, 10, 10, 10, 10, 10, 10, 10, 10, 10, 19, 27},
            { 27, 27, 27, 10, 10, 10, 10, 10, 10, 10, 10, 10, 27, 27, 27, 27, 115, 108, 108, 100, 27, 10, 10, 10, 10, 10, 10, 10, 10, 10, 27, 27},
            { 27, 27, 27, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 27, 27, 27, 107, 108, 109,  1, 10, 10, 10, 10, 10, 10, 10, 10, 19, 27, 27},
            { 27, 27, 27, 27, 27, 27, 10, 10, 10, 10, 10, 10, 10, 10, 27, 27, 27, 107, 108, 109,  9, 10, 10, 10, 10, 10, 10, 10, 10, 27, 27, 27},
            {100,100,100, 27, 27, 27, 10, 10, 10, 10, 10, 10, 10, 10, 10, 27, 27, 107, 108, 109,  9, 10, 10, 10, 10, 10, 10, 10, 19, 27, 27, 27},
            {108,108,109,100,100, 27, 27, 10, 10, 10, 10, 10, 10, 10, 10, 27, 27, 107, 108, 109, 17, 10, 10, 10, 10, 10, 10, 19, 27, 27, 27, 27},
            {115,116,108,108,109, 27, 27, 27, 10, 10, 10, 10, 10, 10, 10, 27, 107, 108, 108, 109, 27, 17, 10, 10, 10, 10, 10, 11, 27, 27, 27, 27},
            { 27, 27,115,108,108,109, 27, 27, 10, 10, 10, 10, 10, 10, 10, 27, 107, 108, 109, 27, 27,  9, 10, 10, 10, 10, 10, 10, 11, 27, 27,100},
            { 27, 27, 27,115,108,109, 27, 27, 10, 10, 10, 10, 10, 10, 27, 107, 108, 109, 27, 27,  1,  1, 10, 10, 10, 10, 10, 10, 19,100,100,108},
            { 27, 27, 27, 27,108,109, 27, 27, 27, 10, 10, 10, 10, 10, 27, 107, 108, 109, 27, 27,  1, 10, 10, 10, 10, 10, 27, 27,100,108,108,108},
            { 27, 27, 27, 27,108,108,109, 27, 27, 27, 10, 10, 10, 10, 27, 107, 109, 27, 27,  1, 10, 10, 10, 10, 10, 27, 27, 27,108,108,109, 27},
            { 27, 27, 27, 27,108,108,108,109, 27, 27, 27, 10, 10, 27, 27, 107, 109, 27,  1, 10, 10, 10, 10, 10, 27, 27, 27,100,108,109, 27, 27},
            { 27, 27, 27, 27,115,116,116,108,108,109, 27, 27, 27, 27, 27, 107, 109, 27,  9, 10, 10, 10, 10, 27, 27, 27, 27,108,108,109, 27, 27},
            { 27, 27, 27, 27, 27, 27, 27,115,108,109, 27, 27, 27, 27, 27, 107, 109, 27, 17, 10, 10, 27, 27, 27, 27, 27,100,108,109, 27, 27,  1},
            { 27, 27, 27, 27, 27, 27, 27, 27,115,108,100,100,100,100,100, 99,109, 27, 27, 27, 27, 27, 27, 27,100,100,108,108,109, 27, 27,  9},
            { 27, 27, 27, 27, 27, 27, 27, 27, 27,116,116,116,108,108,108,108,109,101, 27, 27, 27, 27, 27, 27,108,108,108,109, 27, 27,  1, 10},
            { 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27,116,116,116,116,116,108,100,100,100,100,100,100,108,109,116,117, 27,  1, 10, 10},
            { 27,  1,  2,  2,  2,  2,  2,  2,  2,  3, 27, 27, 27, 27, 27, 27, 27,108,108,108,108,108,108,108,108,109, 27,  1, 10, 10, 10, 10},
            { 27,  9, 10, 10, 10, 10, 10, 10, 10,  3, 27, 27, 27, 27, 27, 27, 27,108,109,116,116,116,116,116,116,117,  1, 10, 10, 10, 10, 10},
            {  2,  2, 10, 10, 10, 10, 10, 10, 10, 10,  3,  1,  2,  2,  2,  3, 27,108,109, 27, 27, 27, 27, 27, 27,  1, 10, 10, 10, 10, 10, 10},
            { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 11, 27,116,108,109, 27, 27, 27, 27, 27, 17, 18, 18, 10, 10, 10, 10},
            { 17, 17, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 11,  3, 27,116,108,109,100,100,100,100,100,100,101, 17,  9, 10, 10},
            { 27, 27,  9, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,  3, 27,116,116,116,116,116,116,108,108,109, 27,  9, 10, 10},
            { 27, 27,  9, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 11, 27, 27, 27, 27, 27, 27, 27,107,108,109, 27,  9, 10, 10},
            { 27, 27, 18, 18, 18, 18, 18, 19,  1, 10, 10, 10, 10, 10, 10, 10, 10, 10,  2,  2,  2,  2,  2,  2,  3,107,108,109, 27,  9, 10, 10},
            { 27, 27, 27, 27, 27, 27, 27, 27, 17, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10,  3,108,108,109,  9, 10, 10},
            { 27, 27, 27, 27, 27, 27, 27, 27, 27, 17, 18, 18, 18, 19, 27, 27, 27, 27, 17, 10, 10, 10, 10, 10, 10, 11,115,108,109,  9, 10, 10},
            { 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 27, 17, 10, 10, 10, 10, 10, 11,107,108,109, 17, 10, 10}
    };

    // The next three are 32x32 grids, mostly zero, filled in by the constructor
    int[][] middleLayer;

    /**
     * This field is set once, from the constructor's local targets array, after every write to
     * that array is done. Rows 7, 10 and 15 end up all zero.
     */
    int[][] topLayer;

    /**
     * This field is set from the constructor's local flags array and holds only the values 0, 1, 2
     * and 3. Most nonzero cells hold 1. Seven cells hold 3, and three cells in the last row hold
     * 2.
     */
    int[][] walkGrid;

    /**
     * Each entry is a three-int triple. The constructor gives it exactly three entries, and all
     * three end in 1.
     */
    int[][] exitCells;

    /**
     * The constructor gives this grid a single row of five ints. Code that reads it by index past
     * row 0 or column 4 would throw ArrayIndexOutOfBoundsException.
     */
    int[][] destinations;

    /**
     * The constructor gives this array exactly two entries, 5 and 7.
     */
    int[] monsterKinds;

    /**
     * The constructor takes no input and does no checks. It builds its grids in this order:
     * middleLayer, topLayer, walkGrid, then the three small arrays. Each grid is first filled
     * completely in a local variable and only then stored in its field. Each call allocates new
     * arrays, so two instances never share a grid, and a change made through one instance does not
     * show in another.
     */
    public RuinsMapData() {
        // The 32 rows are each allocated as new int[32], so every cell starts at 0 under Java's
        // default array values. Only the cells named in the writes below become nonzero. Any write
        // outside 0..31 in either index would throw ArrayIndexOutOfBoundsException during
        // construction.
        int[][] actions = new int[][] {
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32]
        };
        // These writes go through the rows in ascending order, and through the columns in
        // ascending order within a row, which makes a given cell easy to find. If a cell were
        // written twice, the later value would win, because nothing reads the grid until it is
        // stored in middleLayer.
        actions[0][3] = 71;
        actions[0][5] = 71;
        actions[0][8] = 133;
        actions[0][9] = 134;
        actions[0][14] = 86;
        actions[0][19] = 45;
        actions[0][20] = 46;
        actions[0][22] = 69;
        actions[0][26] = 8;
        actions[0][29] = 54;
        actions[0][30] = 48;
        actions[1][0] = 71;
        actions[1][3] = 86;
        // The pair 141 then 142 in neighbouring columns of one row appears many times in this
        // grid. Other values also recur as left/right pairs, such as 130 and 131, 133 and 134, and
        // 121 and 122. Keeping such a pair together matters if a value is changed.
        actions[1][8] = 141;
        actions[1][9] = 142;
        actions[1][11] = 86;
        actions[1][13] = 86;
        actions[1][15] = 54;
        actions[1][17] = 141;
        actions[1][18] = 142;
        actions[1][19] = 53;
        actions[1][20] = 54;
        actions[1][22] = 129;
        actions[1][23] = 127;
        actions[1][24] = 128;
        actions[1][26] = 16;
        actions[1][27] = 130;
        actions[1][28] = 131;
        actions[1][30] = 56;
        actions[2][8] = 54;
        actions[2][9] = 70;
        actions[2][12] = 86;
        actions[2][16] = 54;
        actions[2][17] = 54;
        actions[2][18] = 70;
        actions[2][20] = 121;
        actions[2][21] = 122;
        actions[2][22] = 35;
        actions[2][25] = 85;
        actions[2][26] = 47;
        actions[2][27] = 138;
        actions[2][28] = 139;
        actions[2][29] = 63;
        actions[2][30] = 64;
        actions[3][2] = 86;
        actions[3][8] = 71;
        actions[3][9] = 86;
        actions[3][10] = 71;
        actions[3][19] = 71;
        actions[3][23] = 127;
        actions[3][24] = 127;
        actions[3][25] = 93;
        actions[4][0] = 54;
        // Rows 4 to 6, columns 5 to 7 hold a 3 by 3 block: 20,21,22 / 28,29,30 / 36,37,38. Each
        // value is one more than its left neighbour and eight more than the value above it. The
        // same block appears again at rows 6 to 8, columns 23 to 25, and at rows 25 to 27, columns
        // 5 to 7.
        actions[4][5] = 20;
        actions[4][6] = 21;
        actions[4][7] = 22;
        actions[4][9] = 127;
        actions[4][13] = 141;
        actions[4][14] = 142;
        actions[4][25] = 54;
        actions[4][28] = 127;
        actions[5][1] = 86;
        actions[5][5] = 28;
        actions[5][6] = 29;
        actions[5][7] = 30;
        actions[5][8] = 7;
        actions[5][10] = 130;
        actions[5][11] = 131;
        actions[5][13] = 86;
        actions[5][14] = 37;
        actions[5][26] = 7;
        actions[5][27] = 45;
        actions[5][28] = 46;
        actions[6][0] = 86;
        actions[6][4] = 8;
        actions[6][5] = 36;
        actions[6][6] = 37;
        actions[6][7] = 38;
        actions[6][8] = 15;
        actions[6][9] = 47;
        actions[6][10] = 138;
        actions[6][11] = 139;
        actions[6][12] = 63;
        actions[6][15] = 71;
        actions[6][21] = 93;
        actions[6][23] = 20;
        actions[6][24] = 21;
        actions[6][25] = 22;
        actions[6][26] = 15;
        actions[6][27] = 53;
        actions[6][28] = 54;
        actions[6][30] = 141;
        actions[6][31] = 142;
        actions[7][3] = 141;
        actions[7][4] = 16;
        actions[7][6] = 127;
        actions[7][14] = 54;
        actions[7][16] = 86;
        actions[7][21] = 127;
        actions[7][23] = 28;
        actions[7][24] = 29;
        actions[7][25] = 30;
        actions[7][26] = 35;
        actions[7][27] = 70;
        actions[7][29] = 71;
        actions[7][30] = 54;
        actions[7][31] = 70;
        actions[8][0] = 54;
        actions[8][3] = 54;
        actions[8][4] = 70;
        actions[8][7] = 127;
        actions[8][8] = 121;
        // Rows 8 to 10, columns 9 to 11 form another block with the same steps: 102,103,104 /
        // 110,111,112 / 118,119,120. The neighbouring columns 8 and 12 carry matching side values
        // in each row, namely 63 and 121, 56 and 56, and 64 and 64.
        actions[8][9] = 102;
        actions[8][10] = 103;
        actions[8][11] = 104;
        actions[8][12] = 63;
        actions[8][13] = 69;
        actions[8][16] = 71;
        actions[8][23] = 36;
        actions[8][24] = 37;
        actions[8][25] = 38;
        actions[8][30] = 71;
        actions[8][31] = 86;
        actions[9][0] = 54;
        actions[9][8] = 56;
        actions[9][9] = 110;
        actions[9][10] = 111;
        actions[9][11] = 112;
        actions[9][12] = 56;
        actions[9][13] = 122;
        actions[9][15] = 71;
        actions[9][22] = 70;
        actions[9][26] = 69;
        actions[9][31] = 86;
        actions[10][1] = 54;
        actions[10][8] = 64;
        actions[10][9] = 118;
        actions[10][10] = 119;
        actions[10][11] = 120;
        actions[10][12] = 64;
        actions[10][13] = 64;
        actions[10][14] = 122;
        actions[10][24] = 70;
        actions[10][25] = 45;
        actions[10][26] = 46;
        actions[10][28] = 141;
        actions[10][29] = 142;
        actions[10][30] = 86;
        actions[11][23] = 69;
        actions[11][25] = 53;
        actions[11][26] = 54;
        actions[11][28] = 54;
        actions[11][29] = 70;
        actions[11][31] = 54;
        actions[12][0] = 54;
        actions[12][8] = 127;
        actions[12][10] = 127;
        actions[12][28] = 71;
        actions[12][31] = 54;
        actions[13][1] = 141;
        actions[13][2] = 142;
        actions[13][7] = 71;
        actions[13][12] = 130;
        actions[13][13] = 131;
        actions[13][23] = 7;
        actions[14][1] = 54;
        actions[14][2] = 70;
        actions[14][8] = 86;
        actions[14][11] = 47;
        actions[14][12] = 138;
        actions[14][13] = 139;
        actions[14][14] = 63;
        actions[14][21] = 69;
        actions[14][23] = 15;
        actions[14][24] = 93;
        actions[14][27] = 86;
        actions[15][0] = 71;
        actions[15][20] = 130;
        actions[15][21] = 131;
        actions[15][22] = 93;
        actions[15][24] = 54;
        actions[15][30] = 54;
        actions[15][31] = 141;
        actions[16][10] = 86;
        actions[16][12] = 86;
        actions[16][19] = 47;
        actions[16][20] = 138;
        actions[16][21] = 139;
        actions[16][22] = 63;
        actions[16][31] = 54;
        actions[17][0] = 54;
        actions[17][21] = 133;
        actions[17][22] = 134;
        actions[17][23] = 86;
        actions[17][24] = 86;
        actions[18][3] = 141;
        actions[18][4] = 142;
        actions[18][21] = 141;
        actions[18][22] = 142;
        actions[18][28] = 141;
        actions[18][29] = 142;
        actions[19][2] = 86;
        actions[19][3] = 54;
        actions[19][4] = 70;
        actions[19][6] = 54;
        actions[19][28] = 54;
        actions[19][29] = 70;
        actions[20][22] = 121;
        actions[20][23] = 122;
        actions[20][28] = 71;
        actions[21][3] = 127;
        actions[21][4] = 130;
        actions[21][5] = 131;
        actions[21][15] = 141;
        actions[21][16] = 142;
        actions[21][31] = 93;
        actions[22][2] = 7;
        actions[22][3] = 47;
        actions[22][4] = 138;
        actions[22][5] = 139;
        actions[22][6] = 63;
        actions[22][8] = 127;
        actions[22][15] = 54;
        actions[22][16] = 70;
        actions[22][31] = 54;
        actions[23][2] = 15;
        actions[23][3] = 69;
        actions[23][11] = 72;
        actions[23][13] = 72;
        actions[23][15] = 71;
        actions[23][16] = 8;
        actions[23][19] = 86;
        actions[23][20] = 141;
        actions[23][21] = 142;
        actions[23][30] = 69;
        actions[23][31] = 130;
        actions[24][0] = 46;
        actions[24][1] = 93;
        actions[24][8] = 69;
        // Rows 24 to 27, columns 9 to 15 make up a rectangle. In rows 24 and 25 the two end
        // columns hold 85, and in row 26 they hold 93. Row 27 reads 94, then 95 five times, then
        // 96. The inner cells of rows 24 to 26 use 72, 79, 80, 87 and 88.
        actions[24][9] = 85;
        actions[24][10] = 72;
        actions[24][11] = 80;
        actions[24][12] = 80;
        actions[24][13] = 80;
        actions[24][14] = 79;
        actions[24][15] = 85;
        actions[24][16] = 16;
        actions[24][20] = 86;
        actions[24][21] = 54;
        actions[24][22] = 70;
        actions[24][24] = 8;
        actions[24][30] = 47;
        actions[24][31] = 138;
        actions[25][0] = 54;
        actions[25][1] = 54;
        actions[25][3] = 45;
        actions[25][4] = 46;
        actions[25][5] = 20;
        actions[25][6] = 21;
        actions[25][7] = 22;
        actions[25][9] = 85;
        actions[25][10] = 80;
        actions[25][11] = 80;
        actions[25][12] = 80;
        actions[25][13] = 80;
        actions[25][14] = 80;
        actions[25][15] = 85;
        actions[25][21] = 71;
        actions[25][24] = 16;
        actions[25][26] = 141;
        actions[25][27] = 142;
        actions[25][29] = 93;
        actions[26][2] = 93;
        actions[26][3] = 53;
        actions[26][4] = 54;
        actions[26][5] = 28;
        actions[26][6] = 29;
        actions[26][7] = 30;
        actions[26][8] = 7;
        actions[26][9] = 93;
        actions[26][10] = 88;
        actions[26][11] = 87;
        actions[26][12] = 87;
        actions[26][13] = 88;
        actions[26][14] = 87;
        actions[26][15] = 93;
        actions[26][26] = 54;
        actions[26][27] = 70;
        actions[26][29] = 54;
        actions[26][31] = 7;
        actions[27][0] = 71;
        actions[27][2] = 121;
        actions[27][3] = 122;
        actions[27][5] = 36;
        actions[27][6] = 37;
        actions[27][7] = 38;
        actions[27][8] = 15;
        actions[27][9] = 94;
        actions[27][10] = 95;
        actions[27][11] = 95;
        actions[27][12] = 95;
        actions[27][13] = 95;
        actions[27][14] = 95;
        actions[27][15] = 96;
        actions[27][22] = 141;
        actions[27][23] = 142;
        actions[27][31] = 15;
        actions[28][1] = 86;
        actions[28][5] = 121;
        actions[28][6] = 121;
        actions[28][7] = 122;
        actions[28][10] = 130;
        actions[28][11] = 131;
        actions[28][22] = 54;
        actions[28][23] = 70;
        actions[28][28] = 71;
        actions[28][31] = 45;
        actions[29][2] = 86;
        actions[29][3] = 71;
        actions[29][4] = 71;
        actions[29][7] = 71;
        actions[29][9] = 69;
        actions[29][10] = 138;
        actions[29][11] = 139;
        actions[29][12] = 63;
        actions[29][17] = 93;
        actions[29][19] = 121;
        actions[29][20] = 122;
        actions[29][21] = 93;
        actions[29][22] = 71;
        actions[29][23] = 54;
        actions[29][30] = 93;
        actions[29][31] = 53;
        actions[30][14] = 71;
        actions[30][15] = 8;
        actions[30][17] = 54;
        actions[30][18] = 127;
        actions[30][20] = 69;
        actions[30][21] = 121;
        actions[30][22] = 122;
        actions[30][24] = 93;
        actions[31][15] = 16;
        actions[31][22] = 54;
        actions[31][23] = 45;
        actions[31][24] = 46;
        // The field receives the same array object the writes above went into; assignment copies
        // no cells. Code that later changes middleLayer cells is therefore changing this
        // instance's only copy.
        middleLayer = actions;
        // The allocation matches the one above: 32 zeroed rows of 32 ints, indexed row first, with
        // only the listed cells made nonzero.
        int[][] targets = new int[][] {
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32]
        };
        // The writes again run by ascending row and then ascending column. Row 0 gets just the
        // pair 133,134 at columns 17 and 18.
        targets[0][17] = 133;
        targets[0][18] = 134;
        targets[1][25] = 82;
        // Rows 2 and 3, columns 5 to 7 hold 4,5,6 over 12,13,14, which is the same plus-one-across
        // and plus-eight-down step as the 3 by 3 blocks above. This 2 by 3 block recurs at rows 4
        // to 5 (columns 23 to 25), rows 23 to 24 (columns 5 to 7) and rows 30 to 31 (columns 29 to
        // 31).
        targets[2][5] = 4;
        targets[2][6] = 5;
        targets[2][7] = 6;
        targets[3][5] = 12;
        targets[3][6] = 13;
        targets[3][7] = 14;
        targets[4][21] = 81;
        targets[4][23] = 4;
        targets[4][24] = 5;
        targets[4][25] = 6;
        // In most places here a 125,126 pair in two neighbouring columns has 133,134 in the same
        // two columns one row down, as with row 4 and row 5 at columns 30 and 31. Two cases break
        // the pattern. At row 16, columns 21 and 22, the 133,134 below sits in middleLayer
        // instead. Row 31, columns 5 and 6 is the last row, so nothing lies below it.
        targets[4][30] = 125;
        targets[4][31] = 126;
        targets[5][3] = 125;
        targets[5][4] = 126;
        targets[5][21] = 85;
        targets[5][23] = 12;
        targets[5][24] = 13;
        targets[5][25] = 14;
        targets[5][30] = 133;
        targets[5][31] = 134;
        targets[6][3] = 133;
        targets[6][4] = 134;
        // This swaps in a new zero-filled array for row 7. No write to row 7 comes before it, so
        // the row already held only zeros and the grid's contents do not change. The same holds
        // for the replacements of rows 10 and 15 below. Each replacement leaves a distinct array
        // object in place of the one allocated above.
        targets[7] = new int[32];
        targets[8][28] = 125;
        targets[8][29] = 126;
        targets[9][28] = 133;
        targets[9][29] = 134;
        targets[10] = new int[32];
        targets[11][1] = 125;
        targets[11][2] = 126;
        targets[11][22] = 74;
        targets[11][24] = 74;
        targets[12][1] = 133;
        targets[12][2] = 134;
        targets[12][22] = 76;
        targets[12][24] = 75;
        targets[13][22] = 84;
        targets[13][24] = 83;
        targets[13][31] = 125;
        targets[14][22] = 92;
        targets[14][31] = 133;
        targets[15] = new int[32];
        targets[16][3] = 125;
        targets[16][4] = 126;
        targets[16][21] = 125;
        targets[16][22] = 126;
        targets[16][28] = 125;
        targets[16][29] = 126;
        targets[17][3] = 133;
        targets[17][4] = 134;
        targets[17][28] = 133;
        targets[17][29] = 134;
        targets[18][31] = 74;
        targets[19][15] = 125;
        targets[19][16] = 126;
        targets[19][31] = 75;
        // Rows 20 to 23, columns 10 to 14 form a 4 by 5 block. The outer columns keep the
        // plus-eight step down each column: 41, 49, 57, 65 in the first column and 44, 52, 60, 68
        // in the last. The middle column instead reads 73, 50, 50, 72.
        targets[20][10] = 41;
        targets[20][11] = 42;
        targets[20][12] = 73;
        targets[20][13] = 43;
        targets[20][14] = 44;
        targets[20][15] = 133;
        targets[20][16] = 134;
        targets[20][31] = 83;
        targets[21][1] = 74;
        targets[21][10] = 49;
        targets[21][11] = 50;
        targets[21][12] = 50;
        targets[21][13] = 51;
        targets[21][14] = 52;
        targets[21][20] = 125;
        targets[21][21] = 126;
        targets[21][29] = 74;
        targets[22][1] = 75;
        targets[22][10] = 57;
        targets[22][11] = 58;
        targets[22][12] = 50;
        targets[22][13] = 59;
        targets[22][14] = 60;
        // Column 15 on rows 22 and 23 (91, 85) borders the block to its right. The value 85 recurs
        // in several other cells of this grid, for example row 5, column 21 and row 28, column 30.
        targets[22][15] = 91;
        targets[22][20] = 133;
        targets[22][21] = 134;
        targets[22][29] = 76;
        targets[23][1] = 83;
        targets[23][5] = 4;
        targets[23][6] = 5;
        targets[23][7] = 6;
        targets[23][9] = 81;
        targets[23][10] = 65;
        targets[23][11] = 66;
        targets[23][12] = 72;
        targets[23][13] = 67;
        targets[23][14] = 68;
        targets[23][15] = 85;
        targets[23][26] = 125;
        targets[23][27] = 126;
        targets[23][29] = 84;
        targets[24][2] = 82;
        targets[24][5] = 12;
        targets[24][6] = 13;
        targets[24][7] = 14;
        targets[24][26] = 133;
        targets[24][27] = 134;
        targets[24][29] = 92;
        targets[25][2] = 85;
        targets[25][22] = 125;
        targets[25][23] = 126;
        targets[26][17] = 74;
        targets[26][22] = 133;
        targets[26][23] = 134;
        targets[27][17] = 75;
        targets[27][21] = 81;
        targets[27][30] = 81;
        targets[28][17] = 83;
        targets[28][21] = 85;
        targets[28][24] = 82;
        targets[28][30] = 85;
        // Column 0 on rows 29, 30 and 31 steps 126, 134, 142, a gap of eight each time, ending in
        // the last row.
        targets[29][0] = 126;
        targets[29][24] = 85;
        targets[30][0] = 134;
        targets[30][16] = 125;
        targets[30][17] = 126;
        targets[30][29] = 4;
        targets[30][30] = 5;
        targets[30][31] = 6;
        targets[31][0] = 142;
        targets[31][5] = 125;
        targets[31][6] = 126;
        targets[31][16] = 133;
        targets[31][17] = 134;
        targets[31][29] = 12;
        targets[31][30] = 13;
        targets[31][31] = 14;
        // As with middleLayer, the field now refers to the targets array itself, with all writes
        // done.
        topLayer = targets;
        // This third 32 by 32 grid also starts at all zeros, and only the cells listed below are
        // set.
        int[][] flags = new int[][] {
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32],
            new int[32]
        };
        // Every write in this block is 1, 2 or 3. Any cell not listed stays 0, and that includes
        // all of row 31, column 25.
        flags[0][8] = 1;
        flags[0][9] = 1;
        flags[0][14] = 1;
        flags[0][19] = 1;
        flags[0][20] = 1;
        flags[0][22] = 1;
        flags[0][26] = 1;
        flags[0][27] = 1;
        flags[0][28] = 1;
        flags[0][29] = 1;
        flags[0][30] = 1;
        flags[1][3] = 1;
        flags[1][8] = 1;
        flags[1][9] = 1;
        flags[1][11] = 1;
        flags[1][13] = 1;
        flags[1][15] = 1;
        flags[1][17] = 1;
        flags[1][18] = 1;
        flags[1][19] = 1;
        flags[1][20] = 1;
        flags[1][22] = 1;
        flags[1][23] = 1;
        flags[1][24] = 1;
        flags[1][26] = 1;
        flags[1][27] = 1;
        flags[1][28] = 1;
        flags[1][29] = 1;
        flags[1][30] = 1;
        flags[2][8] = 1;
        flags[2][9] = 1;
        flags[2][12] = 1;
        flags[2][16] = 1;
        flags[2][17] = 1;
        flags[2][18] = 1;
        flags[2][20] = 1;
        flags[2][21] = 1;
        flags[2][22] = 1;
        flags[2][25] = 1;
        flags[2][26] = 1;
        flags[2][27] = 1;
        flags[2][28] = 1;
        flags[2][29] = 1;
        flags[2][30] = 1;
        flags[3][2] = 1;
        flags[3][8] = 1;
        flags[3][9] = 1;
        flags[3][23] = 1;
        flags[3][24] = 1;
        flags[3][25] = 1;
        flags[4][0] = 1;
        flags[4][5] = 1;
        flags[4][6] = 1;
        flags[4][7] = 1;
        flags[4][8] = 1;
        flags[4][9] = 1;
        flags[4][13] = 1;
        flags[4][14] = 1;
        flags[4][28] = 1;
        flags[5][1] = 1;
        flags[5][5] = 1;
        flags[5][6] = 1;
        flags[5][7] = 1;
        flags[5][8] = 1;
        flags[5][9] = 1;
        flags[5][10] = 1;
        flags[5][11] = 1;
        flags[5][13] = 1;
        flags[5][14] = 1;
        flags[5][21] = 1;
        flags[5][27] = 1;
        flags[5][28] = 1;
        flags[6][0] = 1;
        flags[6][5] = 1;
        flags[6][6] = 1;
        flags[6][7] = 1;
        flags[6][8] = 1;
        flags[6][9] = 1;
        flags[6][10] = 1;
        flags[6][11] = 1;
        flags[6][12] = 1;
        // This is the first of the seven cells set to 3. The others are row 11 column 4, row 13
        // column 16, row 18 column 9, row 19 column 25, row 22 column 23 and row 30 column 9. No
        // other value in this grid is that rare apart from the three 2s in the last row.
        flags[6][18] = 3;
        flags[6][21] = 1;
        flags[6][23] = 1;
        flags[6][24] = 1;
        flags[6][25] = 1;
        flags[6][26] = 1;
        flags[6][27] = 1;
        flags[6][28] = 1;
        flags[6][30] = 1;
        flags[6][31] = 1;
        flags[7][3] = 1;
        flags[7][4] = 1;
        flags[7][6] = 1;
        flags[7][14] = 1;
        flags[7][16] = 1;
        flags[7][21] = 1;
        flags[7][23] = 1;
        flags[7][24] = 1;
        flags[7][25] = 1;
        flags[7][26] = 1;
        flags[7][27] = 1;
        flags[7][30] = 1;
        flags[7][31] = 1;
        flags[8][0] = 1;
        flags[8][3] = 1;
        flags[8][4] = 1;
        flags[8][7] = 1;
        flags[8][8] = 1;
        flags[8][9] = 1;
        flags[8][10] = 1;
        flags[8][11] = 1;
        flags[8][12] = 1;
        flags[8][13] = 1;
        flags[8][23] = 1;
        flags[8][24] = 1;
        flags[8][25] = 1;
        flags[8][31] = 1;
        flags[9][0] = 1;
        flags[9][8] = 1;
        flags[9][9] = 1;
        flags[9][10] = 1;
        flags[9][11] = 1;
        flags[9][12] = 1;
        flags[9][13] = 1;
        flags[9][22] = 1;
        flags[9][26] = 1;
        flags[9][31] = 1;
        flags[10][1] = 1;
        flags[10][8] = 1;
        flags[10][9] = 1;
        flags[10][10] = 1;
        flags[10][11] = 1;
        flags[10][12] = 1;
        flags[10][13] = 1;
        flags[10][14] = 1;
        flags[10][24] = 1;
        flags[10][25] = 1;
        flags[10][26] = 1;
        flags[10][28] = 1;
        flags[10][29] = 1;
        flags[10][30] = 1;
        // Row 11 has its 3 at column 4, next to 1s that start at column 23. Columns 0 to 3 and 5
        // to 22 of this row stay 0.
        flags[11][4] = 3;
        flags[11][23] = 1;
        flags[11][24] = 1;
        flags[11][25] = 1;
        flags[11][26] = 1;
        flags[11][28] = 1;
        flags[11][29] = 1;
        flags[11][31] = 1;
        flags[12][0] = 1;
        flags[12][8] = 1;
        flags[12][10] = 1;
        flags[12][22] = 1;
        flags[12][24] = 1;
        flags[12][31] = 1;
        flags[13][1] = 1;
        flags[13][2] = 1;
        flags[13][12] = 1;
        flags[13][13] = 1;
        flags[13][16] = 3;
        flags[13][22] = 1;
        flags[13][24] = 1;
        flags[14][1] = 1;
        flags[14][2] = 1;
        flags[14][8] = 1;
        flags[14][11] = 1;
        flags[14][12] = 1;
        flags[14][13] = 1;
        flags[14][14] = 1;
        flags[14][21] = 1;
        flags[14][22] = 1;
        flags[14][23] = 1;
        flags[14][24] = 1;
        flags[14][27] = 1;
        flags[15][20] = 1;
        flags[15][21] = 1;
        flags[15][22] = 1;
        flags[15][24] = 1;
        flags[15][30] = 1;
        flags[15][31] = 1;
        flags[16][10] = 1;
        flags[16][12] = 1;
        flags[16][19] = 1;
        flags[16][20] = 1;
        flags[16][31] = 1;
        flags[17][0] = 1;
        flags[17][21] = 1;
        flags[17][22] = 1;
        flags[17][23] = 1;
        flags[17][24] = 1;
        flags[18][3] = 1;
        flags[18][4] = 1;
        flags[18][9] = 3;
        flags[18][21] = 1;
        flags[18][22] = 1;
        flags[18][28] = 1;
        flags[18][29] = 1;
        flags[19][2] = 1;
        flags[19][3] = 1;
        flags[19][4] = 1;
        flags[19][6] = 1;
        flags[19][25] = 3;
        flags[19][28] = 1;
        flags[19][29] = 1;
        flags[19][31] = 1;
        flags[20][22] = 1;
        flags[20][23] = 1;
        flags[20][31] = 1;
        flags[21][1] = 1;
        flags[21][3] = 1;
        flags[21][4] = 1;
        flags[21][5] = 1;
        flags[21][15] = 1;
        flags[21][16] = 1;
        flags[22][1] = 1;
        flags[22][3] = 1;
        flags[22][4] = 1;
        flags[22][5] = 1;
        flags[22][6] = 1;
        flags[22][16] = 1;
        flags[22][23] = 3;
        flags[22][29] = 1;
        flags[22][31] = 1;
        flags[23][1] = 1;
        flags[23][2] = 1;
        flags[23][3] = 1;
        flags[23][16] = 1;
        flags[23][19] = 1;
        flags[23][20] = 1;
        flags[23][21] = 1;
        flags[23][29] = 1;
        flags[23][30] = 1;
        flags[23][31] = 1;
        flags[24][0] = 1;
        flags[24][1] = 1;
        flags[24][2] = 1;
        flags[24][9] = 1;
        flags[24][10] = 1;
        flags[24][11] = 1;
        flags[24][12] = 1;
        flags[24][13] = 1;
        flags[24][14] = 1;
        flags[24][15] = 1;
        flags[24][16] = 1;
        flags[24][20] = 1;
        flags[24][21] = 1;
        flags[24][22] = 1;
        flags[24][24] = 1;
        flags[24][29] = 1;
        flags[24][30] = 1;
        flags[24][31] = 1;
        flags[25][0] = 1;
        flags[25][1] = 1;
        flags[25][2] = 1;
        flags[25][3] = 1;
        flags[25][4] = 1;
        flags[25][5] = 1;
        flags[25][6] = 1;
        flags[25][7] = 1;
        flags[25][9] = 1;
        flags[25][10] = 1;
        flags[25][11] = 1;
        flags[25][12] = 1;
        flags[25][13] = 1;
        flags[25][14] = 1;
        flags[25][15] = 1;
        flags[25][24] = 1;
        flags[25][26] = 1;
        flags[25][27] = 1;
        flags[25][29] = 1;
        flags[26][2] = 1;
        flags[26][3] = 1;
        flags[26][4] = 1;
        flags[26][5] = 1;
        flags[26][6] = 1;
        flags[26][7] = 1;
        flags[26][9] = 1;
        flags[26][10] = 1;
        flags[26][11] = 1;
        flags[26][12] = 1;
        flags[26][13] = 1;
        flags[26][14] = 1;
        flags[26][15] = 1;
        flags[26][26] = 1;
        flags[26][27] = 1;
        flags[26][29] = 1;
        flags[27][2] = 1;
        flags[27][3] = 1;
        flags[27][5] = 1;
        flags[27][6] = 1;
        flags[27][7] = 1;
        flags[27][17] = 1;
        flags[27][22] = 1;
        flags[27][23] = 1;
        flags[27][31] = 1;
        flags[28][1] = 1;
        flags[28][5] = 1;
        flags[28][6] = 1;
        flags[28][7] = 1;
        flags[28][10] = 1;
        flags[28][11] = 1;
        flags[28][17] = 1;
        flags[28][21] = 1;
        flags[28][22] = 1;
        flags[28][23] = 1;
        flags[28][30] = 1;
        flags[28][31] = 1;
        flags[29][2] = 1;
        flags[29][9] = 1;
        flags[29][10] = 1;
        flags[29][11] = 1;
        flags[29][12] = 1;
        flags[29][17] = 1;
        flags[29][19] = 1;
        flags[29][20] = 1;
        flags[29][21] = 1;
        flags[29][23] = 1;
        flags[29][24] = 1;
        flags[29][29] = 1;
        flags[29][30] = 1;
        flags[29][31] = 1;
        flags[30][9] = 3;
        flags[30][15] = 1;
        flags[30][18] = 1;
        flags[30][20] = 1;
        flags[30][21] = 1;
        flags[30][22] = 1;
        flags[31][0] = 1;
        flags[31][15] = 1;
        flags[31][22] = 1;
        flags[31][23] = 1;
        flags[31][24] = 1;
        // These are the only cells set to 2: row 31, columns 26, 27 and 28. If the triples in
        // exitCells are read as column then row, they name exactly these three cells. Changing one
        // of the two places without the other would break that match.
        flags[31][26] = 2;
        flags[31][27] = 2;
        flags[31][28] = 2;
        flags[31][29] = 1;
        flags[31][30] = 1;
        flags[31][31] = 1;
        // The field receives the completed flags array directly; no copy is made.
        walkGrid = flags;
        // Each triple has three ints: the first runs 26, 27, 28, the second is always 31 and the
        // third always 1. The trailing comma after the last triple is allowed in a Java array
        // initializer and adds no empty entry.
        exitCells = new int[][] {
                {26, 31, 1},
                {27, 31, 1},
                {28, 31, 1},
        };
        // This grid has a single inner array of five values, 1, 0, 15, 1, 0.
        destinations = new int[][] {
            { 1, 0, 15, 1, 0 }
        };
        // The constructor ends here; after this assignment every field of the instance is
        // non-null.
        monsterKinds = new int[] {
            5, 7
        };
    }
}
