/*
 * Stores a map as three row-major tile layers of mapWidth by mapHeight bytes and draws the visible
 * 48-pixel tiles relative to a camera. initMap must run first, since it sets the dimensions that
 * indexing, drawing and decodeRle rely on; allocateTileLayers then creates the arrays, and
 * decodeRle fills them. Each frame, updateCamera places the camera from Player state, and then
 * drawLayer and drawObjects draw tiles offset by it. Positions use fixed point with 8 fractional
 * bits, and a stored tile byte is its index minus 127, so -127 marks an empty cell.
 */
import javax.microedition.lcdui.Image;

public final class TileMap extends GameScreen implements GameData {
    private static int viewWidth;
    private static int viewHeight;
    private static short mapWidth;
    private static short mapHeight;
    /**
     * This is the top-left corner of the view in map pixels, in fixed point; updateCamera keeps it
     * inside the map edges.
     */
    private static int cameraX;
    private static int cameraY;
    private static int cameraPixelX;
    private static int cameraPixelY;
    /**
     * This is a smoothed steering value that eases toward Player.steering and sets how far the
     * view shifts sideways.
     */
    private static int cameraAngle;
    public static int mapType;
    public static byte[] baseTiles;
    public static byte[] layer2Tiles;
    public static byte[] layer1Tiles;
    /**
     * The table has 128 entries, read through getLookupValue with a raw tile byte; the constructor
     * allocates it and loadLookupTable fills it.
     */
    private static byte[] lookupTable;
    /**
     * This byte starts a run in decodeRle, so a literal tile byte of 127 can only be stored inside
     * a run.
     */
    private static byte rleMarker = 127;

    /**
     * The table is static, so each new instance replaces the one all callers share; it must exist
     * before loadLookupTable or getLookupValue runs.
     */
    public TileMap() {
        lookupTable = null;
        lookupTable = new byte[128];
    }

    /**
     * The view is fixed at 640 by 480 pixels and the camera returns to the origin; type must be a
     * valid index into GameData.mapWidths and mapHeights.
     */
    public static void initMap(int type) {
        viewWidth = 640;
        viewHeight = 480;
        cameraX = 0;
        cameraY = 0;
        mapType = type;
        mapWidth = GameData.mapWidths[mapType];
        mapHeight = GameData.mapHeights[mapType];
    }

    /**
     * Draws base-layer tiles only, and only while tileCache is non-null. Map types 0, 1 and 2 each
     * pass just their listed indices, while any other type passes all three filters and draws
     * every non-empty tile.
     */
    public final void drawObjects(MirroredGraphics graphics, int unused) {
        byte[] currentLayer = baseTiles;
        int camPixelX = cameraX >> 8;
        int camPixelY = cameraY >> 8;
        // The visible range is widened by one tile on each side and then clamped to the map; a
        // camera at pixel 100 gives columns from 100/48-1 = 1 up to (100+640)/48+1 = 16,
        // exclusive.
        int startTileX = (camPixelX / 48) - 1;
        int startTileY = (camPixelY / 48) - 1;
        int endTileX = ((GameCanvas2.abs(camPixelX) + viewWidth) / 48) + 1;
        int endTileY = ((GameCanvas2.abs(camPixelY) + viewHeight) / 48) + 1;

        if (endTileX > mapWidth) endTileX = mapWidth;
        if (endTileY > mapHeight) endTileY = mapHeight;
        if (startTileX < 0) startTileX = 0;
        if (startTileY < 0) startTileY = 0;

        try {
            Bitmap[] tileImages = GameCanvas2.tileCache;

            if (tileImages != null) {
                for (int row = startTileY; row < endTileY; row++) {
                    for (int col = startTileX; col < endTileX; col++) {
                        // tiles are stored offset by -127
                        int tileIdx = currentLayer[row * mapWidth + col];
                        tileIdx += 127;
                        // each map type draws only its own set of object tiles
                        if (mapType != 0 || tileIdx == 5 || tileIdx == 60 || tileIdx == 66 || tileIdx == 70 || tileIdx == 107 || tileIdx == 111 || tileIdx == 112 || tileIdx == 113) {
                            if (mapType != 1 || tileIdx == 51 || tileIdx == 53 || tileIdx == 54 || tileIdx == 63 || tileIdx == 67 || tileIdx == 79 || tileIdx == 92 || tileIdx == 111 || tileIdx == 118) {
                                if (mapType != 2 || tileIdx == 23 || tileIdx == 101 || tileIdx == 109 || tileIdx == 120) {
                                    // Index 0, stored as -127, is an empty cell and draws nothing.
                                    if (tileIdx > 0) {
                                        Bitmap tileImg = GameCanvas2.loadTile(1, tileIdx);
                                        if (tileImg != null) {
                                            // Column col sits at col*48 map pixels, so subtracting
                                            // the camera gives its screen position.
                                            graphics.drawImage(tileImg, col * 48 - camPixelX, row * 48 - camPixelY, MirroredGraphics.LEFT | MirroredGraphics.TOP);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Layer 2 reads layer2Tiles, 1 reads layer1Tiles and any other value reads baseTiles. Layer 2
     * draws indices 1 to 7 with per-map-type images, and indices above
     * GameData.objectTileLimits[mapType] through loadTile set 1; other layers draw every non-empty
     * tile from set 1 for layer 0, or set 2 otherwise.
     */
    public final void drawLayer(MirroredGraphics graphics, int layerIdx) {
        byte[] currentLayer = baseTiles;
        if (layerIdx == 2) {
            currentLayer = layer2Tiles;
        } else if (layerIdx == 1) {
            currentLayer = layer1Tiles;
        }

        int camPixelX = cameraX >> 8;
        int camPixelY = cameraY >> 8;
        int startTileX = (camPixelX / 48) - 1;
        int startTileY = (camPixelY / 48) - 1;
        int endTileX = ((GameCanvas2.abs(camPixelX) + viewWidth) / 48) + 1;
        int endTileY = ((GameCanvas2.abs(camPixelY) + viewHeight) / 48) + 1;

        if (endTileX > mapWidth) endTileX = mapWidth;
        if (endTileY > mapHeight) endTileY = mapHeight;
        if (startTileX < 0) startTileX = 0;
        if (startTileY < 0) startTileY = 0;

        try {
            if (layerIdx == 2) {
                // Map type 0 reuses the first image for slots 6 and 7 and the default branch
                // reuses it for slot 7, so those indices draw the same picture; all seven are
                // fetched on every call.
                Bitmap object1, object2, object3, object4, object5, object6, object7;
                switch (mapType) {
                case 0:
                    object1 = GameCanvas.assets.getImage(283062485788214L);
                    object2 = GameCanvas.assets.getImage(288701856392102L);
                    object3 = GameCanvas.assets.getImage(295129634968230L);
                    object4 = GameCanvas.assets.getImage(308589062095766L);
                    object5 = GameCanvas.assets.getImage(313234740955638L);
                    object6 = object1;
                    object7 = object1;
                    break;
                case 1:
                    object1 = GameCanvas.assets.getImage(330439684055238L);
                    object2 = GameCanvas.assets.getImage(345207300863766L);
                    object3 = GameCanvas.assets.getImage(360461593267398L);
                    object4 = GameCanvas.assets.getImage(364248650274022L);
                    object5 = GameCanvas.assets.getImage(377840035067174L);
                    object6 = GameCanvas.assets.getImage(396790190720886L);
                    object7 = GameCanvas.assets.getImage(462128183436150L);
                    break;
                default:
                    object1 = GameCanvas.assets.getImage(413014648430710L);
                    object2 = GameCanvas.assets.getImage(429732058833958L);
                    object3 = GameCanvas.assets.getImage(436520626527014L);
                    object4 = GameCanvas.assets.getImage(449321042746566L);
                    object5 = GameCanvas.assets.getImage(466226707705894L);
                    object6 = GameCanvas.assets.getImage(486644842787238L);
                    object7 = object1;
                    break;
                }
                for (int row = startTileY; row < endTileY; row++) {
                    for (int col = startTileX; col < endTileX; col++) {
                        int tileIdx = currentLayer[row * mapWidth + col];
                        tileIdx += 127;
                        if (tileIdx > 0) {
                            // low indices map to the per-map-type images loaded above
                            if (tileIdx > GameData.objectTileLimits[mapType]) {
                                Bitmap tileImg = GameCanvas2.loadTile(1, tileIdx);
                                if (tileImg != null) {
                                    graphics.drawImage(tileImg, col * 48 - camPixelX, row * 48 - camPixelY, MirroredGraphics.LEFT | MirroredGraphics.TOP);
                                }
                            } else {
                                switch (tileIdx) {
                                case 1:
                                    graphics.drawImage(object1, col * 48 - camPixelX, row * 48 - camPixelY, MirroredGraphics.LEFT | MirroredGraphics.TOP);
                                    break;
                                case 2:
                                    graphics.drawImage(object2, col * 48 - camPixelX, row * 48 - camPixelY, MirroredGraphics.LEFT | MirroredGraphics.TOP);
                                    break;
                                case 3:
                                    graphics.drawImage(object3, col * 48 - camPixelX, row * 48 - camPixelY, MirroredGraphics.LEFT | MirroredGraphics.TOP);
                                    break;
                                case 4:
                                    graphics.drawImage(object4, col * 48 - camPixelX, row * 48 - camPixelY, MirroredGraphics.LEFT | MirroredGraphics.TOP);
                                    break;
                                case 5:
                                    graphics.drawImage(object5, col * 48 - camPixelX, row * 48 - camPixelY, MirroredGraphics.LEFT | MirroredGraphics.TOP);
                                    break;
                                case 6:
                                    graphics.drawImage(object6, col * 48 - camPixelX, row * 48 - camPixelY, MirroredGraphics.LEFT | MirroredGraphics.TOP);
                                    break;
                                case 7:
                                    graphics.drawImage(object7, col * 48 - camPixelX, row * 48 - camPixelY, MirroredGraphics.LEFT | MirroredGraphics.TOP);
                                    break;
                                }
                            }
                        }
                    }
                }
                // The return stops layer 2 from falling into the generic loop below.
                return;
            }
            // The cache only decides whether to draw; the images themselves come from loadTile.
            Bitmap[] tileImages = null;
            if (layerIdx == 0) {
                tileImages = GameCanvas2.tileCache;
            } else {
                tileImages = GameCanvas2.midTileCache;
            }
            if (tileImages != null) {
                for (int row = startTileY; row < endTileY; row++) {
                    for (int col = startTileX; col < endTileX; col++) {
                        int tileIdx = currentLayer[row * mapWidth + col];
                        tileIdx += 127;
                        if (tileIdx > 0) {
                            Bitmap tileImg;
                            if (layerIdx == 0) {
                                tileImg = GameCanvas2.loadTile(1, tileIdx);
                            } else {
                                tileImg = GameCanvas2.loadTile(2, tileIdx);
                            }
                            if (tileImg != null) {
                                graphics.drawImage(tileImg, col * 48 - camPixelX, row * 48 - camPixelY, MirroredGraphics.LEFT | MirroredGraphics.TOP);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Aims the view at the player's whole-pixel position shifted sideways from the heading, turns
     * that point into the top-left corner and clamps it to the map. With snapToHeading the angle
     * jumps to the current steering; otherwise it moves toward it through Player.approach with
     * step 256.
     */
    public final void updateCamera(boolean snapToHeading) {
        if (snapToHeading) {
            cameraAngle = Player.steering;
        }
        int headingIdx = Player.heading >> 8;
        int targetX = Player.x >> 8;
        int targetY = Player.y >> 8;
        // Shifting right and then left by 8 drops the fractional part, so the camera follows whole
        // pixels.
        int targetFixedX = targetX << 8;
        int targetFixedY = targetY << 8;
        cameraAngle = Player.approach(cameraAngle, Player.steering, 256);
        // shift the view sideways by up to a quarter of the screen width
        int offsetMagnitude = -(viewWidth / 4) << 8;
        // For a 640-wide view the offset starts at minus 160 pixels (40960 in fixed point) and
        // flips sign when the angle is negative, so the side of the shift follows the steering
        // sign.
        if (cameraAngle < 0) {
            offsetMagnitude = -offsetMagnitude;
        }
        int angleMag = GameCanvas2.abs(cameraAngle);
        int offset = GameCanvas2.fixedMultiply(offsetMagnitude, GameCanvas2.fixedDivide(angleMag, 8192));
        int forwardOffset = 0;
        // With forwardOffset zero, only the sideways term remains: the offset is rotated by the
        // heading into x = -offset*sin and y = offset*cos.
        int offsetX = GameCanvas2.fixedMultiply(forwardOffset, GameCanvas2.cosAt(headingIdx)) - GameCanvas2.fixedMultiply(offset, GameCanvas2.sineAt(headingIdx));
        int offsetY = GameCanvas2.fixedMultiply(offset, GameCanvas2.cosAt(headingIdx)) + GameCanvas2.fixedMultiply(forwardOffset, GameCanvas2.sineAt(headingIdx));
        cameraPixelX = (targetFixedX + offsetX) >> 8;
        cameraPixelY = (targetFixedY + offsetY) >> 8;
        // Subtracting half the view (320, 240) turns the aim point into the top-left corner.
        cameraPixelX -= (viewWidth / 2);
        cameraPixelY -= (viewHeight / 2);
        cameraX = cameraPixelX << 8;
        cameraY = cameraPixelY << 8;
        // The camera is clamped to 0 and to the map size minus the view size; a 50-tile-wide map
        // gives a largest x of 2400 - 640 = 1760 pixels.
        if (cameraX < 0) {
            cameraX = 0;
        } else if (cameraX > (48 * mapWidth - viewWidth) << 8) {
            cameraX = (48 * mapWidth - viewWidth) << 8;
        }
        if (cameraY < 0) {
            cameraY = 0;
        } else if (cameraY > (48 * mapHeight - viewHeight) << 8) {
            cameraY = (48 * mapHeight - viewHeight) << 8;
        }
    }

    public static int getCameraX() {
        return cameraX >> 8;
    }

    public static int getCameraY() {
        return cameraY >> 8;
    }

    /**
     * The index is tileY*mapWidth+tileX with no range check, and the raw stored byte comes back
     * still offset by -127.
     */
    public static byte getBaseTile(int tileX, int tileY) {
        return baseTiles[tileY * mapWidth + tileX];
    }

    public static byte getLayer2Tile(int tileX, int tileY) {
        return layer2Tiles[tileY * mapWidth + tileX];
    }

    public static byte getLayer1Tile(int tileX, int tileY) {
        return layer1Tiles[tileY * mapWidth + tileX];
    }

    public static void setLayer1Tile(byte value, int tileX, int tileY) {
        layer1Tiles[tileY * mapWidth + tileX] = value;
    }

    /**
     * Adding 127 maps raw bytes -127..0 onto the 128 entries; any other value falls outside the
     * table and throws.
     */
    public static byte getLookupValue(int index) {
        index += 127;
        return lookupTable[index];
    }

    /**
     * Only sprite 121 on map type 0 counts as a hit. The base tile becomes stored byte -60, the
     * two layer-2 cells above it are emptied (so hitY must be at least 2), effects are spawned and
     * the result is true. Otherwise the map is untouched and the result is false.
     */
    public static boolean onLamppostHit(int spriteIdx, int hitX, int hitY) {
        if (spriteIdx == 121 && mapType == 0) {
            new StringBuffer().append("hitlamppost at x=").append(hitX).append("y=").append(hitY).toString();
            baseTiles[hitY * mapWidth + hitX] = -60;
            layer2Tiles[(hitY - 1) * mapWidth + hitX] = -127;
            layer2Tiles[(hitY - 2) * mapWidth + hitX] = -127;
            // Effects take their position from the tile: hitX=3, hitY=5 gives a centre of (168,
            // 252), with the first two effects 96 pixels higher at y=156, all passed in fixed
            // point.
            int centerX = hitX * 48 + 24;
            int centerY = hitY * 48 + 12;
            Effects.spawn(5, centerX << 8, (centerY - 96) << 8, 0, 0, 0);
            Effects.spawn(6, centerX << 8, (centerY - 96) << 8, 0, 0, 0);
            Effects.spawn(3, centerX << 8, centerY << 8, 0, 0, 0);
            Effects.spawn(2, centerX << 8, centerY << 8, 0, 0, 0);
            Effects.spawn(3, centerX << 8, centerY << 8, 0, 0, 0);
            return true;
        }
        return false;
    }

    /**
     * Each layer holds 50176 tiles, so mapWidth*mapHeight must not exceed that; any earlier map
     * contents are discarded.
     */
    public static void allocateTileLayers() {
        baseTiles = null;
        baseTiles = new byte[50176];
        layer2Tiles = null;
        layer2Tiles = new byte[50176];
        layer1Tiles = null;
        layer1Tiles = new byte[50176];
    }

    /**
     * The loop copies exactly as many bytes as the table holds, so srcData must have that many
     * from srcOffset.
     */
    static void loadLookupTable(byte[] srcData, int srcOffset) {
        for (int i = 0; i < lookupTable.length; i++) {
            lookupTable[i] = srcData[srcOffset++];
        }
    }

    // Run-length decoding: rleMarker is followed by a count and a value; -128 ends the data.
    static int decodeRle(byte[] srcData, int srcOffset, byte[] dstTiles) {
        // Returns the number of tiles written, or 0 if input remains once capacity (the smaller of
        // the array length and the map size) is reached. Input 5, 127, 3, 9, -128 writes 5, 9, 9,
        // 9 and returns 4; an exception returns the count so far.
        int maxTiles = mapWidth * mapHeight;

        int decodedCount = 0;
        int distBytes = 0;
        byte ch = 0;
        int srcPos = srcOffset;
        int dstPos = 0;
        try {
            while (ch != -128) {
                // The check runs before each token, so reaching capacity is accepted only when the
                // next byte is the terminator.
                if ((decodedCount >= dstTiles.length || decodedCount >= maxTiles) && srcData[srcPos] != -128) {
                    return 0;
                }
                ch = srcData[srcPos++];
                if (ch == rleMarker) {
                    // The run length is a signed byte, so one run covers at most 127 tiles and a
                    // negative count writes nothing.
                    distBytes = srcData[srcPos];
                    srcPos++;
                    ch = srcData[srcPos];
                    srcPos++;
                    for (int i = 0; i < distBytes; i++) {
                        dstTiles[dstPos++] = ch;
                        decodedCount++;
                    }
                } else if (ch != -128) {
                    dstTiles[dstPos++] = ch;
                    decodedCount++;
                }
            }
            return decodedCount;
        } catch (Exception e) {
            e.printStackTrace();
            return decodedCount;
        }
    }

    /**
     * Cuts up to four rows of 32 tiles, each 48 by 48, and stores each encoded tile in
     * GameCanvas2.tileData at row*32+col; a failing size check stops early and leaves later
     * entries unchanged.
     */
    public static void sliceTiles(Bitmap sourceSheet) {
        int tileIdx = 0;
        try {
            for (int rowIdx = 0; rowIdx < 4; rowIdx++) {
                for (int colIdx = 0; colIdx < 32; colIdx++) {
                    if (colIdx + 48 > sourceSheet.image.getHeight()) {
                        return;
                    }
                    if (rowIdx + 48 > sourceSheet.image.getWidth()) {
                        return;
                    }
                    int srcX = colIdx * 48;
                    int srcY = rowIdx * 48;
                    Image tileImg = Image.createImage(48, 48);
                    Bitmap tileBitmap = new Bitmap(tileImg);
                    // Drawing the sheet at the negative tile origin onto a 48-pixel image keeps
                    // only that tile; row 1, column 2 is read from (96, 48) into entry 34.
                    MirroredGraphics.fromImage(tileBitmap).drawImage(sourceSheet, -srcX, -srcY, MirroredGraphics.TOP | MirroredGraphics.LEFT);
                    GameCanvas2.tileData[tileIdx] = GameCanvas2.encodeImage(tileBitmap);
                    tileIdx++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
