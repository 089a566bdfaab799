import java.io.DataInputStream;
import java.io.IOException;

/**
 * The tile map of a stage, 16x16 tiles, read from /map<chapter><stage>.dat (big-endian): rows
 * and cols as ints, then rows * cols bytes of tile ids row by row, -1 for an empty cell.
 */
public final class TileMap {

    // [row][col], -1 = empty
    public static byte[][] tiles;
    // tile ids solid from above (ground), from below (ceiling), walking left, walking right
    public static byte[] downTiles;
    public static byte[] upTiles;
    public static byte[] leftTiles;
    public static byte[] rightTiles;
    public static final int groundLayer = 0;
    public static final int ceilingLayer = 1;
    public static final int leftLayer = 2;
    public static final int rightLayer = 3;
    // set by scrollTo: tile (i, b) is drawn at ((b + columnOffset) * 16 + offsetX,
    // (i + rowOffset) * 16 + offsetY)
    public int columnOffset;
    public int rowOffset;
    public int offsetX;
    public int offsetY;

    public TileMap(int heightPx, int widthPx) {
        tiles = new byte[heightPx / 16][widthPx / 16];
    }

    /**
     * Reads the tiles; the file's rows and cols are the size given to the constructor.
     */
    public final void load(String path) {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
            in.readInt();
            in.readInt();
            for (int i = 0; i < tiles.length; i++) {
                in.readFully(tiles[i]);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the tile under the world pixel is in the layer's set; never outside the map.
     */
    public static boolean solid(int layer, int worldX, int worldY) {
        if (worldX < 0 || worldY < 0 || worldY / 16 >= tiles.length || worldX / 16 >= tiles[0].length) {
            return false;
        }
        byte id = tiles[worldY / 16][worldX / 16];
        if (id == -1) {
            return false;
        }
        byte[] set = rightTiles;
        if (layer == groundLayer) {
            set = downTiles;
        } else if (layer == ceilingLayer) {
            set = upTiles;
        } else if (layer == leftLayer) {
            set = leftTiles;
        }
        for (int i = 0; i < set.length; i++) {
            if (set[i] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the camera offset into whole tiles and the pixels left over.
     */
    public final void scrollTo(int offX, int offY) {
        this.columnOffset = offX / 16;
        this.rowOffset = offY / 16;
        this.offsetX = offX % 16;
        this.offsetY = offY % 16;
    }

    public final int firstRow() {
        return -this.rowOffset;
    }

    public final int firstColumn() {
        return -this.columnOffset;
    }

    /**
     * One past the last row seen with that vertical offset.
     */
    public final int lastRow(int offY) {
        return Math.min(tiles.length, (15 - offY + 208) / 16);
    }

    public final int lastColumn(int offX) {
        return Math.min(tiles[0].length, (15 - offX + 176) / 16);
    }
}
