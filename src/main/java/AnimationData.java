import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Animation data of one sprite sheet, read from an /ani_*.dat file (big-endian ints): the frame
 * count, then per frame the sheet region sx, sy, w, h, the region's top-left offset dx, dy from
 * the feet point and the bounds left, top, right, bottom (from the feet point); then the
 * animation count, then per animation its frame count n and n pairs frameId, duration.
 */
public final class AnimationData {

    // animations[a] = {frameId0, duration0, frameId1, duration1, ...}
    public int[][] animations;
    // frames in animation a
    public int[] frameCounts;
    // regions[f] = {sx, sy, w, h, dx, dy}
    private int[][] regions;
    // bounds[f] = {left, top, right, bottom}
    private int[][] bounds;

    /**
     * Reads the data from the stream; the caller closes it.
     */
    public AnimationData(DataInputStream in) throws IOException {
        int count = in.readInt();
        this.regions = new int[count][6];
        this.bounds = new int[count][4];
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 6; j++) {
                this.regions[i][j] = in.readInt();
            }
            for (int j = 0; j < 4; j++) {
                this.bounds[i][j] = in.readInt();
            }
        }
        count = in.readInt();
        this.animations = new int[count][];
        this.frameCounts = new int[count];
        for (int i = 0; i < count; i++) {
            this.frameCounts[i] = in.readInt();
            this.animations[i] = new int[this.frameCounts[i] * 2];
            for (int j = 0; j < this.animations[i].length; j++) {
                this.animations[i][j] = in.readInt();
            }
        }
    }

    public final int getFrameId(int anim, int index) {
        return this.animations[anim][index * 2];
    }

    /**
     * The stored bounds of the frame: callers must not change them.
     */
    public final int[] getFrameBounds(int frameId) {
        return this.bounds[frameId];
    }

    /**
     * A new copy of the frame's bounds.
     */
    public final int[] frameRect(int frameId) {
        int[] rect = new int[4];
        System.arraycopy(this.bounds[frameId], 0, rect, 0, 4);
        return rect;
    }

    /**
     * Draws the frame's region with its feet point at screen (x, y). A flip mirrors the frame
     * about the feet point (flipH left-right, flipV up-down).
     */
    public final void drawFrame(Graphics g, Image img, int x, int y, boolean flipH, boolean flipV, int frameId) {
        int[] r = this.regions[frameId];
        int dx = flipH ? -r[4] - r[2] : r[4];
        int dy = flipV ? -r[5] - r[3] : r[5];
        drawClip(img, r[0], r[1], r[2], r[3], flipTransform(flipH, flipV), x + dx, y + dy,
                Graphics.TOP | Graphics.LEFT, g);
    }

    /**
     * The Sprite transform for the flips.
     */
    public static int flipTransform(boolean h, boolean v) {
        if (h && v) {
            return Sprite.TRANS_ROT180;
        }
        if (h) {
            return Sprite.TRANS_MIRROR;
        }
        if (v) {
            return Sprite.TRANS_MIRROR_ROT180;
        }
        return Sprite.TRANS_NONE;
    }

    public static void drawClip(Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor, Graphics g) {
        g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
    }
}
