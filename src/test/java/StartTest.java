/*
 * Checks that the MIDlet's screen is current on the display, and that two fire presses take a
 * fresh GameScreen from state 0 to the cover, state 1. The cover waits at coverPhase 2 for key
 * '5', then the menu shows six items at x 70.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class StartTest {

    @Test
    public void theMidletShowsItsScreenAndKeysLeadFromTheLogosToTheMenu() {
        ActionMIDlet midlet = (ActionMIDlet) org.microemu.MIDletBridge.getCurrentMIDlet();
        assertSame(midlet.screen, Display.getDisplay(midlet).getCurrent());

        GameScreen screen = Play.fresh();
        assertEquals(0, screen.state);
        Play.press(screen, Play.FIRE);
        assertEquals(0, screen.state);
        Play.press(screen, Play.FIRE);
        assertEquals(1, screen.state);
        // The screen is already in state 1, so this runs no frame and only confirms the state.
        Play.until(screen, 1, 1);
        for (int i = 0; i < 60 && screen.coverPhase != 2; i++) {
            Play.frames(screen, 1);
        }
        assertEquals(2, screen.coverPhase);
        Play.frames(screen, 20);
        assertEquals("the cover waits for a key", 1, screen.state);
        Play.press(screen, '5');
        Play.until(screen, 2, 80);
        assertEquals(70, screen.menuX);
        assertEquals(6, screen.menuItems.length);
    }
}
