package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scrolling tile map. The visible area is kept pre-rendered in viewBuffer, and each scroll shifts
 * that buffer and draws only the newly uncovered row or column.
 */
public final class TileMap {

    // Tile set image, cut into cells of tileWidth x tileHeight.
    private Image tileset;
    // Tile indices per layer, row and column. Several layers are drawn on top
    // of each other; the last one is the foreground.
    private int[][][] layers;

    /**
     * Source pixel position of each tile-set cell, indexed by tile index after the shift in the
     * constructor.
     */
    private ShortPoint[] cells = null;

    // Define width of the map. Measured in cells.
    private short mapWidthTiles;
    // Define height of the map. Measured in cells.
    private short mapHeightTiles;

    // Tile width in pixels.
    private byte tileWidth = 16;
    // Tile height in pixels.
    private byte tileHeight = 16;

    // Visible tile columns, rounded up.
    private short viewTilesX = (short) (GameCanvas.screenWidth / tileWidth + (GameCanvas.screenWidth % tileWidth == 0 ? 0 : 1));
    // Visible tile rows, rounded up.
    private short viewTilesY = (short) (GameCanvas.screenHeight / tileHeight + (GameCanvas.screenHeight % tileHeight == 0 ? 0 : 1));
    // Used to display the content of the screen.
    private Image viewBuffer = null;
    // Work buffer the view is redrawn into while scrolling.
    private Image scrollBuffer = null;
    // First visible tile column.
    private int originTileX = 0;
    // First visible tile row.
    private int originTileY = 0;

    private Graphics viewGraphics = null;
    private Graphics scrollGraphics = null;

    /**
     * Pixel shift applied to viewBuffer during the current scroll call. A negative value means the
     * view moved right or down. Each is reset to 0 at the end of a call that moved along its axis.
     */
    private short scrollY, scrollX;
    // Horizontal pixel offset of the view into the map. Beginning with 0,
    // increasing from left to right.
    public int offsetX = 0;
    // Vertical pixel offset of the view into the map. Beginning with 0,
    // increasing from top to bottom.
    public int offsetY = 0;
    // Extra vertical offset used when the view is clamped to the bottom of
    // the map.
    private short pixelOffsetY;

    // Screen area within which the player moves before the map scrolls.
    private int minScrollX = viewTilesX / 2 - 1 << 4;
    /**
     * These parse as (viewTilesX / 2 + 1) << 4, so the shift assumes 16-pixel tiles. With 11
     * visible columns the band runs from 64 to 96 pixels.
     */
    private int maxScrollX = viewTilesX / 2 + 1 << 4;
    private int minScrollY = viewTilesY / 2 - 1 << 4;
    private int maxScrollY = viewTilesY / 2 + 1 << 4;

    /**
     * Current band limits. They widen to the screen edge when the view touches that edge of the
     * map, and are restored once the player scrolls back the other way.
     */
    private int curMinScrollX = minScrollX;
    private int curMaxScrollX = maxScrollX;
    private int curMinScrollY = minScrollY;
    private int curMaxScrollY = maxScrollY;
    // Players' X coordinate. Used to locate the hero in the screen.
    public int screenX = PlayerData.posX;
    // Players' Y coordinate.
    public int screenY = PlayerData.posY;

    public TileMap() {
    }

    /**
     * layers is indexed [layer][row][column]. The size comes from layers[0], so every layer needs
     * at least one row and the same dimensions. A null tileset loads /map0.png instead.
     */
    public TileMap(Image tileset, int[][][] layers, int centerX, int centerY) {
        if (tileset == null) {
            this.tileset = TextPager.loadImage("/map0.png");
        } else {
            this.tileset = tileset;
        }

        mapWidthTiles = (short) layers[0][0].length;
        mapHeightTiles = (short) layers[0].length;
        this.layers = layers;

        // Shift every index down by 1 so that -1 marks an empty cell.
        for (int k = 0; k < this.layers.length; k++) {
            // This changes the caller's array in place, so passing the same array to a second map
            // shifts it twice.
            for (int j = 0; j < mapHeightTiles; j++) {
                for (int i = 0; i < mapWidthTiles; i++) {
                    this.layers[k][j][i] = this.layers[k][j][i] - 1;
                }
            }
        }
        //-----------------------------------------------------------------
        final int cellCountX;
        final int cellCountY;
        // Source position of each cell in the tile set, row by row.
        cellCountX = this.tileset.getWidth() / this.tileWidth;
        cellCountY = this.tileset.getHeight() / this.tileHeight;
        //-----------------------------------------------------------------
        cells = new ShortPoint[cellCountX * cellCountY];
        // Cells run left to right, then top to bottom, and a partial cell at the right or bottom
        // edge of the tile set is dropped. A 64x32 tile set gives 8 cells, and index 5 maps to
        // (16, 16).
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new ShortPoint();
            cells[i].x = (short) (i % cellCountX * this.tileWidth);
            cells[i].y = (short) (i / cellCountX * this.tileHeight);
        }
        //-----------------------------------------------------------------
        if (viewBuffer == null) {
            // Create an image to set view area when a map scrolls.
            viewBuffer = Image.createImage(
                    GameCanvas.screenWidth + this.tileWidth,
                    GameCanvas.screenHeight + tileHeight);
            // Both buffers are one tile larger than the screen in each direction, so a partly
            // scrolled row and column still fit.
            viewGraphics = viewBuffer.getGraphics();
            // Create an image to set scroll area when a map scrolls.
            scrollBuffer = Image.createImage(
                    GameCanvas.screenWidth + this.tileWidth,
                    GameCanvas.screenHeight + this.tileHeight);
            scrollGraphics = scrollBuffer.getGraphics();

            recenter(centerX, centerY);
        }

    }

    // Align it to the centre of the screen.
    private void recenter(int centerX, int centerY) {
        // Clamping to the right edge first and the left edge second pins a map narrower than the
        // view at column 0.
        originTileX = centerX - viewTilesX / 2;
        // Keep the visible columns inside the map.
        if (originTileX + viewTilesX > mapWidthTiles) {
            originTileX = mapWidthTiles - viewTilesX;
        }
        if (originTileX < 0) {
            originTileX = 0;
        }
        originTileY = centerY - viewTilesY / 2;
        // Keep the visible rows inside the map.
        if (originTileY > mapHeightTiles - viewTilesY) {
            originTileY = mapHeightTiles - viewTilesY;
        }
        if (originTileY < 0) {
            originTileY = 0;
        }

        //--------------------------------------------------------
        // Place the player on the screen and the view offset in the map.
        if (centerX > mapWidthTiles - 1 - viewTilesX / 2) {
            // x, near the right edge of the map
            screenX = (viewTilesX - (mapWidthTiles - centerX)) * tileWidth;
            // Take a 30-column map, 11 visible columns and a 176-pixel screen. Then centerX 28
            // gives screenX (11 - 2) * 16 = 144 and offsetX 368, which the next check clamps to
            // 304.
            offsetX = (centerX - viewTilesX / 2) * tileWidth;
        } // in the middle of the map
        else if (centerX > viewTilesX / 2) {
            screenX = (viewTilesX / 2) * tileWidth;
            offsetX = (centerX - viewTilesX / 2) * tileWidth;
        } // near the left edge of the map
        else {
            // Near the left edge, offsetX keeps its current value, which is 0 on a new map.
            screenX = centerX * tileWidth;
        }

        // If an end of map is reached, prevent background from shifting.
        if (offsetX > mapWidthTiles * tileWidth - GameCanvas.screenWidth) {
            offsetX = mapWidthTiles * tileWidth - GameCanvas.screenWidth;
        }
        //-------------------------------------------------------
        // y, near the bottom edge of the map
        if (centerY > mapHeightTiles - 1 - viewTilesY / 2) {
            screenY = (viewTilesY - (mapHeightTiles - centerY)) * tileHeight;
            offsetY = (centerY - viewTilesY / 2) * tileHeight;
        } // in the middle of the map
        else if (centerY > viewTilesY / 2) {
            screenY = (viewTilesY / 2) * tileHeight;
            offsetY = (centerY - viewTilesY / 2) * tileHeight;
        } // near the top edge of the map
        else {
            screenY = centerY * tileHeight;

        }

        // If an end of map is reached, prevent background from shifting.
        if (offsetY >= mapHeightTiles * tileHeight - GameCanvas.screenHeight) {
            // pixelOffsetY is how far the rounded-up last row hangs below the screen. Tiles are
            // drawn that much higher so the map's bottom row meets the screen bottom. A 200-pixel
            // screen has 13 rows and an offset of 8.
            pixelOffsetY = (short) (viewTilesY * tileHeight - GameCanvas.screenHeight);
            offsetY = mapHeightTiles * tileHeight - GameCanvas.screenHeight;
        }
        //--------------------------------------------------------
        // Draw all visible tiles of every layer into the view buffer.
        viewGraphics.setColor(0x000000);
        viewGraphics.setClip(0, 0, GameCanvas.screenWidth + tileWidth, GameCanvas.screenHeight + tileHeight);
        viewGraphics.fillRect(0, 0, GameCanvas.screenWidth + tileWidth, GameCanvas.screenHeight);
        // The loops are inclusive, so one row and one column beyond the view are drawn where the
        // map has them, filling the spare tile of the buffer.
        int selectedRow = Math.min(mapHeightTiles - originTileY - 1, viewTilesY + (GameCanvas.screenHeight % tileHeight == 0 ? 0 : 1));
        int selectedCell = Math.min(mapWidthTiles - originTileX - 1, viewTilesX);
        for (int layer = 0; layer < layers.length; layer++) {
            for (int i = 0; i <= selectedRow; i++) {
                for (int j = 0; j <= selectedCell; j++) {
                    // Skip cells outside the map.
                    if (i + originTileY <= mapHeightTiles - 1 && j + originTileX <= mapWidthTiles - 1) {
                        if (layers[layer][i + originTileY][j + originTileX] == -1) {
                            continue;
                        }
                        int cellIndex = layers[layer][i + originTileY][j + originTileX];
                        short x = cells[cellIndex].x;
                        short y = cells[cellIndex].y;
                        // Paint all into a buffer.
                        viewGraphics.setClip(j * tileWidth, i * tileHeight - pixelOffsetY,
                                tileWidth, tileHeight);
                        // Drawing the whole tile set shifted by the cell's source position,
                        // clipped to one tile, copies just that cell.
                        viewGraphics.drawImage(tileset, j * tileWidth - x, i * tileHeight - pixelOffsetY - y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
    }

    /**
     * Paint map to screen.
     */
    public final void paintBuffer(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // viewBuffer is larger than the screen, and the clip keeps its spare row and column off
        // screen.
        g.drawImage(viewBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    // Repaint the top layer in a 4x4 block of tiles around the given tile.
    public final void paintAround(Graphics g, int centerX, int centerY) {
        // Covers columns and rows from two before to one after the given tile, skipping any
        // outside the map. Only the last layer is repainted.
        for (int n = 0; n < 4; n++) {
            for (int m = 0; m < 4; m++) {
                if (centerX - 2 + m < 0 || centerY - 2 + n < 0 || centerY - 2 + n > mapHeightTiles - 1 || centerX - 2 + m > mapWidthTiles - 1) {
                    continue;
                }
                int cellIndex = layers[layers.length - 1][centerY - 2 + n][centerX - 2 + m];
                if (cellIndex == -1) {
                    continue;
                }
                short x = cells[cellIndex].x;
                short y = cells[cellIndex].y;

                short tempOffsetY = pixelOffsetY;
                // At the bottom limit, offsetY already reaches the map's bottom edge, so
                // pixelOffsetY is not subtracted again.
                if (offsetY == mapHeightTiles * tileHeight - GameCanvas.screenHeight) {
                    tempOffsetY = 0;
                }
                g.setClip((centerX - 2 + m) * tileWidth - offsetX,
                        (centerY - 2 + n) * tileHeight - offsetY - tempOffsetY,
                        tileWidth, tileHeight);

                g.drawImage(tileset, (centerX - 2 + m) * tileWidth - offsetX - x,
                        (centerY - 2 + n) * tileHeight - offsetY - tempOffsetY - y,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
        // Resets the clip so later drawing is not confined to the last tile.
        TextPager.resetClip(g);

    }

    /**
     * direction is 0 up, 1 down, 2 left, 3 right; any other value only redraws. The player moves
     * on screen until reaching the band edge plus half a tile, and then the map moves instead.
     * Only one row or column is redrawn per call, so distancePixel should stay within one tile.
     */
    public final void scroll(byte direction, int distancePixel) {

        switch (direction) {
            case 0://up
                if (offsetY <= 0) {
                    // At the top of the map the band reaches the screen edge, so the player can
                    // walk up to it.
                    curMinScrollY = 0;
                }
                if (screenY <= curMinScrollY + (tileHeight / 2)) {
                    screenY = curMinScrollY + (tileHeight / 2);
                    curMaxScrollY = maxScrollY;
                    if (offsetY - pixelOffsetY > 0) {
                        // A pending pixelOffsetY is used up first. The view moves by that amount
                        // only, and the buffer shift is reduced to match.
                        if (pixelOffsetY != 0) {
                            scrollY += distancePixel - pixelOffsetY;
                            offsetY -= pixelOffsetY;
                            pixelOffsetY = 0;
                        } else {
                            scrollY += distancePixel;
                            offsetY -= distancePixel;
                        }
                        if (offsetY - pixelOffsetY <= 0) {
                            // An overshoot past 0 shrinks the buffer shift by the same amount. For
                            // example, offsetY 4 and a step of 8 end at offsetY 0 and scrollY 4.
                            if (offsetY - pixelOffsetY < 0) {
                                scrollY += (short) (offsetY - pixelOffsetY);
                            }
                            pixelOffsetY = 0;
                            offsetY = 0;
                        }
                    }
                } else {
                    screenY -= distancePixel;
                }
                break;

            case 1://down                
                if (offsetY == mapHeightTiles * tileHeight - GameCanvas.screenHeight) {
                    curMaxScrollY = GameCanvas.screenHeight;
                }
                if (screenY >= curMaxScrollY - (tileHeight / 2)) {
                    screenY = curMaxScrollY - (tileHeight / 2);
                    curMinScrollY = minScrollY;
                    if (offsetY < mapHeightTiles * tileHeight - GameCanvas.screenHeight) {
                        scrollY -= distancePixel;
                        offsetY += distancePixel;
                        if (offsetY > mapHeightTiles * tileHeight - GameCanvas.screenHeight) {
                            offsetY = mapHeightTiles * tileHeight - GameCanvas.screenHeight;
                        }
                    }
                } else {
                    screenY += distancePixel;
                }
                break;

            case 2://left
                if (offsetX <= 0) {
                    curMinScrollX = 0;
                }
                if (screenX <= curMinScrollX + (tileWidth / 2)) {
                    screenX = curMinScrollX + (tileWidth / 2);
                    curMaxScrollX = maxScrollX;
                    if (offsetX > 0) {
                        scrollX += distancePixel;
                        offsetX -= distancePixel;
                    }
                } else {
                    screenX -= distancePixel;
                }
                if (offsetX <= 0) {
                    offsetX = 0;
                }
                break;

            case 3://right
                if (offsetX >= mapWidthTiles * tileWidth - GameCanvas.screenWidth) {
                    curMaxScrollX = GameCanvas.screenWidth;
                }
                if (screenX >= curMaxScrollX - (tileWidth / 2)) {
                    screenX = curMaxScrollX - (tileWidth / 2);
                    curMinScrollX = minScrollX;
                    if (offsetX < mapWidthTiles * tileWidth - GameCanvas.screenWidth) {
                        scrollX -= distancePixel;
                        offsetX += distancePixel;
                    }
                } else {
                    screenX += distancePixel;
                }
                if (offsetX >= mapWidthTiles * tileWidth - GameCanvas.screenWidth) {
                    offsetX = mapWidthTiles * tileWidth - GameCanvas.screenWidth;
                }
                break;
        }
        ////// Repaint scrolling
        // Shift the old view and draw the newly uncovered row or column.
        scrollGraphics.setColor(0x000000);
        scrollGraphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        scrollGraphics.drawImage(viewBuffer, scrollX, scrollY, Graphics.TOP | Graphics.LEFT);
        // Both shifts are zero on entry, since each call resets the axis it moved. So at most one
        // branch runs, filling the edge the shifted old view no longer covers.
        if (scrollX < 0) {
            short startRow = (short) Math.max(0, offsetY / tileHeight);
            // The column just right of the view, clamped to the last map column. It is drawn at
            // the view's right edge, less the sub-tile offset.
            short selectedCell = (short) Math.min(mapWidthTiles - 1, offsetX / tileWidth + viewTilesX);
            // The loop is inclusive: viewTilesY + 1 rows cover a row cut by the vertical offset.
            short selectedRow = (short) Math.min(mapHeightTiles, viewTilesY);
            for (int layer = 0; layer < layers.length; layer++) {
                for (int i = 0; i <= selectedRow; i++) {
                    int col;
                    if (i + startRow < mapHeightTiles && (col = layers[layer][i + startRow][selectedCell]) != -1) {
                        short x = cells[col].x;
                        short y = cells[col].y;

                        scrollGraphics.setClip(tileWidth * viewTilesX - (offsetX % tileWidth),
                                i * tileHeight - (offsetY % tileHeight), tileWidth, tileHeight);
                        scrollGraphics.drawImage(tileset, tileWidth * viewTilesX - (offsetX % tileWidth) - x,
                                i * tileHeight - (offsetY % tileHeight) - y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        } else if (scrollX > 0) {
            short startRow = (short) Math.max(0, offsetY / tileHeight);
            // The view moved left, so the first visible column is redrawn at the left edge.
            short startCol = (short) Math.max(0, offsetX / tileWidth);
            short selectedRow = (short) Math.min(mapHeightTiles, viewTilesY);
            for (int layer = 0; layer < layers.length; layer++) {
                for (int i = 0; i <= selectedRow; i++) {
                    int col;
                    if (i + startRow < mapHeightTiles && (col = layers[layer][i + startRow][startCol]) != -1) {
                        short x = cells[col].x;
                        short y = cells[col].y;

                        scrollGraphics.setClip(-(offsetX % tileWidth),
                                i * tileHeight - (offsetY % tileHeight), tileWidth, tileHeight);
                        scrollGraphics.drawImage(tileset, -(offsetX % tileWidth) - x,
                                i * tileHeight - (offsetY % tileHeight) - y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        } else if (scrollY < 0) {
            // The view moved down, so the row just below the view is redrawn, clamped to the last
            // map row.
            short selectedRow = (short) Math.min(mapHeightTiles - 1, offsetY / tileHeight + viewTilesY);
            short selectedCell = (short) Math.min(mapWidthTiles - 1, viewTilesX);
            short startCol = (short) Math.max(0, offsetX / tileWidth);
            for (int layer = 0; layer < layers.length; layer++) {
                for (int j = 0; j <= selectedCell; j++) {
                    int col;
                    if (j + startCol < mapWidthTiles && (col = layers[layer][selectedRow][j + startCol]) != -1) {
                        short x = cells[col].x;
                        short y = cells[col].y;

                        scrollGraphics.setClip(j * tileWidth - (offsetX % tileWidth),
                                viewTilesY * tileHeight - (offsetY % tileHeight), tileWidth, tileHeight);
                        scrollGraphics.drawImage(tileset, j * tileWidth - (offsetX % tileWidth) - x,
                                viewTilesY * tileHeight - (offsetY % tileHeight) - y, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        } else if (scrollY > 0) {
            // The view moved up, so the first visible row is redrawn at the top edge.
            short startRow = (short) Math.max(0, offsetY / tileHeight);
            short selectedCell = (short) Math.min(mapWidthTiles - 1, viewTilesX);
            short startCol = (short) Math.max(0, offsetX / tileWidth);
            for (int layer = 0; layer < layers.length; layer++) {
                for (int j = 0; j <= selectedCell; j++) {
                    int col;
                    if (j + startCol < mapWidthTiles && (col = layers[layer][startRow][j + startCol]) != -1) {
                        short x = cells[col].x;
                        short y = cells[col].y;

                        scrollGraphics.setClip(j * tileWidth - (offsetX % tileWidth),
                                -(offsetY % tileHeight), tileWidth, tileHeight);
                        scrollGraphics.drawImage(tileset, j * tileWidth - (offsetX % tileWidth) - x,
                                -(offsetY % tileHeight) - y, Graphics.TOP | Graphics.LEFT);
                    }
                }

            }
        }

        scrollGraphics.setClip(0, 0, GameCanvas.screenWidth + tileWidth, GameCanvas.screenHeight + tileHeight);
        // Save it to the older buffer ready to scroll next time.
        viewGraphics.setColor(0xffffff);
        viewGraphics.setClip(0, 0, GameCanvas.screenWidth + tileWidth, GameCanvas.screenHeight + tileHeight);
        // viewBuffer now holds the scrolled view and is the source for the next call and for
        // paintBuffer.
        viewGraphics.drawImage(scrollBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Reset the scroll offset of the direction just moved.
        if (direction == 0 || direction == 1) {
            scrollY = 0;
        } else {
            scrollX = 0;
        }
    }
}
