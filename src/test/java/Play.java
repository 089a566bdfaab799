import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drives a GameScreen frame by frame as the phone does: key codes in, paint onto an offscreen
 * 176x208 image. The MIDlet's own loop is stopped so that only the test moves the game.
 */
public final class Play {

    public static final int LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public static final Image SCREEN = Image.createImage(176, 208);

    /** A new GameScreen of the running ActionMIDlet, at its first state. */
    public static GameScreen fresh() {
        ActionMIDlet midlet = (ActionMIDlet) org.microemu.MIDletBridge.getCurrentMIDlet();
        midlet.screen.stopThread();
        return new GameScreen(midlet);
    }

    public static void frames(GameScreen screen, int count) {
        Graphics g = SCREEN.getGraphics();
        for (int i = 0; i < count; i++) {
            screen.paint(g);
            screen.stopThread();
        }
    }

    /** Presses and releases a key within one frame. */
    public static void press(GameScreen screen, int keyCode) {
        screen.keyPressed(keyCode);
        frames(screen, 1);
        screen.keyReleased(keyCode);
    }

    /** Holds a key down for that many frames. */
    public static void hold(GameScreen screen, int keyCode, int count) {
        screen.keyPressed(keyCode);
        frames(screen, count);
        screen.keyReleased(keyCode);
    }

    /** Runs frames until the screen reaches the state, failing after the limit. */
    public static void until(GameScreen screen, int state, int limit) {
        for (int i = 0; i < limit && screen.state != state; i++) {
            frames(screen, 1);
        }
        if (screen.state != state) {
            throw new AssertionError("state " + screen.state + " instead of " + state);
        }
    }

    /** From the logos to the main menu, by key presses. */
    public static GameScreen toMenu() {
        GameScreen screen = fresh();
        press(screen, FIRE);
        press(screen, FIRE);
        until(screen, 1, 5);
        for (int i = 0; i < 60 && screen.coverPhase != 2; i++) {
            frames(screen, 1);
        }
        press(screen, '5');
        until(screen, 2, 80);
        return screen;
    }

    /** A new game from the main menu, through loading and the opening talk, into play on 1-1. */
    public static GameScreen newGame() {
        GameScreen screen = toMenu();
        screen.selectedItem = 0;
        press(screen, FIRE);
        until(screen, 8, 40);
        for (int i = 0; i < 400 && screen.state == 8; i++) {
            press(screen, FIRE);
        }
        until(screen, 3, 5);
        return screen;
    }
}
