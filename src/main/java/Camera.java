/**
 * The camera. x and y are the view's offset (never above 0): screen = world + offset. moveTo
 * keeps a point inside a box centred on the 176x208 screen and never shows beyond the map.
 */
public final class Camera {

    public static int x;
    public static int y;
    // the point was at or past the left / right side of the box at the last moveTo
    private static boolean atLeft;
    private static boolean atRight;
    // the map being shown; one camera shows one map at a time
    private static int mapWidth;
    private static int mapHeight;

    /**
     * A camera for a map of that size in pixels, offset 0, 0.
     */
    public static Camera create(int mapWidth, int mapHeight) {
        Camera camera = new Camera();
        Camera.mapWidth = mapWidth;
        Camera.mapHeight = mapHeight;
        x = 0;
        y = 0;
        return camera;
    }

    public static int getOffsetX() {
        return x;
    }

    public static int getOffsetY() {
        return y;
    }

    /**
     * Scrolls so the world point (px, py) lies inside a regionW x regionH box centred on the
     * screen, then clamps the offset to the map. The front layer scrolls by the stage's
     * scrollSpeed the way the view moved.
     */
    public final void moveTo(int px, int py, int regionW, int regionH) {
        int oldX = x;
        int left = (176 - regionW) / 2;
        int top = (208 - regionH) / 2;
        if (px + x < left) {
            x = left - px;
        } else if (px + x > left + regionW) {
            x = left + regionW - px;
        }
        if (py + y < top) {
            y = top - py;
        } else if (py + y > top + regionH) {
            y = top + regionH - py;
        }
        if (x < 176 - mapWidth) {
            x = 176 - mapWidth;
        }
        if (x > 0) {
            x = 0;
        }
        if (y < 208 - mapHeight) {
            y = 208 - mapHeight;
        }
        if (y > 0) {
            y = 0;
        }
        if (x != oldX) {
            GameScreen.scroll(x < oldX ? -GameScreen.scrollSpeed : GameScreen.scrollSpeed, 0);
        }
        atLeft = px + x <= left;
        atRight = px + x >= left + regionW;
    }

    /**
     * True when the last moveTo found the point pressing the box's left side (the view
     * following it left) or left of it at the map's left edge.
     */
    public static boolean leftEnabled() {
        return atLeft;
    }

    /**
     * The same for the right side.
     */
    public static boolean rightEnabled() {
        return atRight;
    }
}
