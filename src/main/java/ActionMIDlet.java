import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: builds the game screen once, shows it and runs its loop.
 */
public class ActionMIDlet extends MIDlet {

    public GameScreen screen;

    /**
     * Called at the start and again after a pause; startThread replaces the loop thread, so the
     * loop runs once.
     */
    public void startApp() {
        if (this.screen == null) {
            this.screen = new GameScreen(this);
        }

        Display.getDisplay(this).setCurrent(this.screen);
        this.screen.startThread();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        this.screen.stopThread();
    }

    // leave the game
    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
