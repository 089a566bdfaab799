/*
 * Checks leaving, saving and continuing a game, with the "continue" and "stage" record stores
 * deleted before each test. The soft keys walk the leave, save and purchase prompts back to menu
 * state 2. A screen from Play.toMenu then picks the second menu item to continue.
 * GameUtil.accessRecord reads the save directly, and the last test gives each saved field a
 * distinct value, so a field restored into the wrong place fails.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class SaveTest {

    /** No save and no purchase kept by an earlier test. */
    @Before
    public void forget() {
        String[] names = { "continue", "stage" };
        for (int i = 0; i < names.length; i++) {
            try {
                // Deleting a store that does not exist throws, and that is ignored so the first
                // run works.
                RecordStore.deleteRecordStore(names[i]);
            } catch (Exception none) {
            }
        }
    }

    @Test
    public void leftSoftKeyAsksToLeaveAndLeavingWithoutSavingReachesTheMenu() {
        GameScreen screen = Play.newGame();
        // In play the left soft key opens state 17, and the right soft key returns to play.
        Play.press(screen, Play.SOFT_LEFT);
        assertEquals(17, screen.state);
        Play.press(screen, Play.SOFT_RIGHT);
        assertEquals("no goes back to play", 3, screen.state);
        screen.hideNotify();
        assertEquals("hiding the game asks too", 17, screen.state);
        Play.press(screen, Play.SOFT_LEFT);
        assertEquals(18, screen.state);
        Play.press(screen, Play.SOFT_LEFT);
        // With recordPurchased false, choosing to save opens offer state 22 instead of writing
        // anything.
        assertEquals("saving without the record purchase offers it", 22, screen.state);
        Play.press(screen, Play.SOFT_RIGHT);
        Play.press(screen, Play.SOFT_LEFT);
        Play.press(screen, Play.SOFT_LEFT);
        Play.press(screen, Play.SOFT_RIGHT);
        // The game passes through state 19 to the menu, and the continue store holds no record
        // afterwards.
        assertEquals(19, screen.state);
        Play.until(screen, 2, 20);
        assertEquals(null, GameUtil.accessRecord(true, null, "continue"));
    }

    @Test
    public void aSavedGameContinuesWhereItWasLeft() {
        GameScreen screen = Play.newGame();
        // With the purchase flag set, three left soft key presses end in a saved game and the
        // menu.
        screen.recordPurchased = true;
        Play.hold(screen, Play.RIGHT, 10);
        int x = screen.actor.posX;
        screen.actor.money = 1234;
        screen.actor.inventory[0] = new int[] { 2, 3 };
        Play.press(screen, Play.SOFT_LEFT);
        Play.press(screen, Play.SOFT_LEFT);
        Play.press(screen, Play.SOFT_LEFT);
        Play.until(screen, 2, 20);

        screen = Play.toMenu();
        screen.selectedItem = 1;
        Play.press(screen, Play.FIRE);
        // The loop fails as soon as talk state 8 appears, so a continued game must go straight to
        // play.
        for (int i = 0; i < 40 && screen.state != 3; i++) {
            Play.frames(screen, 1);
            assertFalse("no opening talk", screen.state == 8);
        }
        assertEquals(3, screen.state);
        assertEquals(x, screen.actor.posX);
        assertEquals(1234, screen.actor.money);
        assertArrayEquals(new int[] { 2, 3 }, screen.actor.inventory[0]);
        Play.hold(screen, Play.RIGHT, 5);
        assertTrue("play goes on", screen.actor.posX > x);
    }

    @Test
    public void continueWithoutASaveShowsTheMenu() {
        GameScreen screen = Play.toMenu();
        screen.selectedItem = 1;
        Play.press(screen, Play.FIRE);
        Play.frames(screen, 1);
        // Without a saved record, continue leaves the screen on the menu.
        assertEquals(2, screen.state);
    }

    @Test
    public void everySavedFieldComesBackInItsOwnPlace() {
        GameScreen screen = Play.newGame();
        MainActor a = screen.actor;
        // The thirteen values all differ, so a swapped pair of fields shows up in the array
        // comparison.
        int[] values = { 1, 2, 300, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49 };
        screen.chapter = values[0];
        screen.stage = values[1];
        a.posX = values[2];
        a.posY = values[3];
        a.money = values[4];
        a.hp = values[5];
        a.maxHp = values[6];
        a.mp = values[7];
        a.maxMp = values[8];
        a.level = values[9];
        a.hpPotions = values[10];
        a.mpPotions = values[11];
        a.exp = values[12];
        a.nextExp = 50;
        a.eventFlag = true;
        screen.equipped = new int[][] { { 2, 1 }, { 4, 2 }, { 5, 3 }, { 6, 4 }, { 7, 5 }, { 8, 1 } };
        a.inventory = new int[][] { { 9, 1 }, { 10, 2 }, { 3, 3 }, { 1, 4 } };
        // State 16 is entered directly to save and reach the menu, and state 12 to load and reach
        // play.
        screen.setState((byte) 16);
        Play.until(screen, 2, 20);

        screen.setState((byte) 12);
        Play.until(screen, 3, 40);
        // Reading screen.actor again checks the actor present after loading, not the one the
        // values were written to.
        a = screen.actor;
        assertArrayEquals(values, new int[] { screen.chapter, screen.stage, a.posX, a.posY, a.money, a.hp, a.maxHp,
                a.mp, a.maxMp, a.level, a.hpPotions, a.mpPotions, a.exp });
        assertEquals(50, a.nextExp);
        assertEquals(true, a.eventFlag);
        assertArrayEquals(new int[][] { { 2, 1 }, { 4, 2 }, { 5, 3 }, { 6, 4 }, { 7, 5 }, { 8, 1 } }, screen.equipped);
        assertArrayEquals(new int[][] { { 9, 1 }, { 10, 2 }, { 3, 3 }, { 1, 4 } }, a.inventory);
    }
}
