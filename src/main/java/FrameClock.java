/**
 * The frame counter and the settings the screens share.
 */
public final class FrameClock {

    // frame count, 0..119, advanced by GameCanvas.run
    public static int tick = 0;

    /**
     * Pixels between two text lines: the height of the small system font the canvas uses.
     */
    public static int lineHeight = 15;

    // music on or off (sound screen)
    public static boolean soundOn = true;
}
