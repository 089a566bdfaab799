/*
 * Checks the main menu and its screens: cursor movement and wrap, help and about text with
 * scrolling, the sound switch, the return from play, and exit. Track records the play, stop and
 * release calls the game makes on its music, put in place through the screen's musicPlayer field.
 * The sound flag is a static of FrameClock seen by all tests, so soundOn restores it after each
 * one, and the exit test swaps the emulator behind MIDletBridge for a recording proxy and restores
 * it in a finally block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

@RunWith(InEmulator.class)
public class MenuTest {

    /** A track that notes what the game asks of it. */
    static class Track extends MidiTrack {
        /**
         * Each override appends its name and a space, so the order of calls compares as one
         * string.
         */
        String calls = "";

        Track() {
            // Built on a real track resource; the three overrides only record.
            super("/Cas5.mid");
        }

        public void play(boolean loop) {
            calls += "play ";
        }

        public void stop() {
            calls += "stop ";
        }

        public void release() {
            calls += "release ";
        }
    }

    @After
    public void soundOn() {
        // soundOn is static, so a test that turns sound off would otherwise leave it off for every
        // later test.
        FrameClock.soundOn = true;
    }

    /** From the menu's first item down to the item, then fire. */
    private static void choose(GameScreen screen, int item) {
        // Counts down from item 0, so it assumes the box is on the first item each time the menu
        // is reached.
        for (int i = 0; i < item; i++) {
            Play.press(screen, Play.DOWN);
        }
        Play.press(screen, Play.FIRE);
    }

    @Test
    public void arrowsAndTwoAndEightMoveTheBox() {
        GameScreen screen = Play.toMenu();
        Play.press(screen, Play.DOWN);
        Play.press(screen, '8');
        // Down and 8 each move one item down, up and 2 one item up.
        assertEquals(2, screen.selectedItem);
        Play.press(screen, Play.UP);
        Play.press(screen, '2');
        assertEquals(0, screen.selectedItem);
    }

    @Test
    public void theBoxWrapsAtBothEnds() {
        GameScreen screen = Play.toMenu();
        Play.press(screen, Play.UP);
        // Six items, 0 to 5: up from 0 wraps to 5 and down from 5 back to 0.
        assertEquals(5, screen.selectedItem);
        Play.press(screen, Play.DOWN);
        assertEquals(0, screen.selectedItem);
    }

    @Test
    public void helpAndAboutShowTheirLinesAndTheLeftSoftKeyReturnsWithTheTextReleased() {
        GameScreen screen = Play.toMenu();
        // The first line expected of the help text and of the about text.
        String[] first = { "4 6 \u8d70", "\u52a8\u4f5c\u89d2\u8272" };
        for (int item = 3; item <= 4; item++) {
            choose(screen, item);
            // Item 3 opens state 14 and item 4 state 15; leaving with the left soft key nulls that
            // text array.
            assertEquals(11 + item, screen.state);
            assertEquals(first[item - 3], (item == 3 ? screen.helpText : screen.aboutText)[0]);
            Play.press(screen, Play.SOFT_LEFT);
            assertEquals(2, screen.state);
            assertNull(item == 3 ? screen.helpText : screen.aboutText);
        }
    }

    @Test
    public void theScrollStaysWithinTheTextAndEveryVisitStartsAtTheTop() {
        GameScreen screen = Play.toMenu();
        choose(screen, 3);
        Play.hold(screen, Play.DOWN, 40);
        // The largest scroll is the text's height less 208, plus 25 and 70; after 40 frames of
        // down the offset is past that limit by at most 8.
        int limit = screen.helpText.length * FrameClock.lineHeight - 208 + 25 + 70;
        assertTrue(screen.scrollOffset > limit && screen.scrollOffset <= limit + 8);
        Play.hold(screen, Play.UP, 40);
        assertEquals(0, screen.scrollOffset);
        Play.hold(screen, Play.DOWN, 40);
        Play.press(screen, Play.SOFT_LEFT);
        // Opening about after scrolling help starts it again at offset 0.
        choose(screen, 4);
        assertEquals(0, screen.scrollOffset);
    }

    @Test
    public void soundSwitchesAndTheMusicInPlayFollows() {
        GameScreen menu = Play.toMenu();
        // Item 2 opens the sound setting, state 13: right turns sound off, left turns it on.
        choose(menu, 2);
        assertEquals(13, menu.state);
        Play.press(menu, Play.RIGHT);
        assertFalse(FrameClock.soundOn);
        Play.press(menu, Play.LEFT);
        assertTrue(FrameClock.soundOn);
        // Sound is left off on the way out, so the new game's first frame only stops the music.
        Play.press(menu, Play.RIGHT);
        Play.press(menu, Play.SOFT_LEFT);
        assertEquals(2, menu.state);

        GameScreen screen = Play.newGame();
        Track track = new Track();
        screen.musicPlayer = track;
        Play.frames(screen, 1);
        // Exactly one stop and no play on the first frame with sound off.
        assertEquals("stop ", track.calls);
    }

    @Test
    public void backToTheMenuReleasesTheMusicAndTheNextGameBuildsItAgain() {
        GameScreen screen = Play.newGame();
        Track track = new Track();
        screen.musicPlayer = track;
        // Two left soft presses and a right soft one lead from play back to the menu; the music
        // sees play, stop and release in that order, and the field is nulled.
        Play.press(screen, Play.SOFT_LEFT);
        Play.press(screen, Play.SOFT_LEFT);
        Play.press(screen, Play.SOFT_RIGHT);
        Play.until(screen, 2, 20);
        assertEquals("play stop release ", track.calls);
        assertNull(screen.musicPlayer);

        // Starting a new game from item 0 builds a new music player by the time state 8 is
        // reached.
        choose(screen, 0);
        Play.until(screen, 8, 40);
        assertNotNull(screen.musicPlayer);
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        GameScreen screen = Play.toMenu();
        // the emulator's types are the system loader's: reached by reflection from here
        Method get = MIDletBridge.class.getMethod("getMicroEmulator");
        Method set = MIDletBridge.class.getMethod("setMicroEmulator", get.getReturnType());
        Method context = MIDletBridge.class.getMethod("getMIDletContext");
        Method register = MIDletBridge.class.getMethod("registerMIDletContext", context.getReturnType());
        final Object emulator = get.invoke(null);
        Object midletContext = context.invoke(null);
        final StringBuffer calls = new StringBuffer();
        // an emulator that notes the end instead of ending the MIDlet the other tests use
        set.invoke(null, Proxy.newProxyInstance(get.getReturnType().getClassLoader(),
                new Class[] { get.getReturnType() }, new InvocationHandler() {
                    // Calls that return a value go to the real emulator so the menu keeps working;
                    // void calls are only recorded by name.
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getReturnType() != void.class) {
                            return method.invoke(emulator, args);
                        }
                        calls.append(method.getName()).append(' ');
                        return null;
                    }
                }));
        try {
            Play.press(screen, Play.UP);
            Play.press(screen, Play.FIRE);
        } finally {
            // The real emulator and the saved MIDlet context are put back even if a press throws,
            // since every test class runs in this same MIDlet.
            set.invoke(null, emulator);
            register.invoke(null, midletContext);
        }
        // Up from item 0 wraps to the exit item, and firing it makes exactly these two void calls
        // in this order.
        assertEquals("notifyDestroyed destroyMIDletContext ", calls.toString());
    }
}
