/*
 * Checks picking up, wearing, taking off and discarding items through the bag screen, and the
 * stats that follow. walkOverTheArmour, openBag and choose drive the GameScreen with real key
 * presses, so each step assumes the cursor and state the one before left: the bag opens from play
 * with the cursor on entry 0, choose counts down from there, and the bag stays open between calls.
 * An item is an int pair of type and level, kept in the actor's inventory rows and the screen's
 * equipped slots.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class ItemTest {

    private static GameScreen walkOverTheArmour(GameScreen screen) {
        // Stage 1-1's first item must be the armour, type 4.
        assertEquals(4, screen.items[0].type);
        screen.keyPressed(Play.RIGHT);
        // Stops when the item's type turns 0 (picked up), the actor reaches the item's x, or 80
        // frames pass; a full bag leaves the type at 4, so the position check ends that case.
        for (int i = 0; i < 80 && screen.items[0].type != 0 && screen.actor.posX < screen.items[0].posX; i++) {
            Play.frames(screen, 1);
        }
        screen.keyReleased(Play.RIGHT);
        return screen;
    }

    /** From play: key 0, the box down to row 1, fire: the bag with the cursor at the top. */
    private static void openBag(GameScreen screen) {
        Play.press(screen, '0');
        Play.press(screen, Play.DOWN);
        Play.press(screen, Play.FIRE);
        assertEquals(6, screen.state);
    }

    /** In the bag: down to the entry (0-5 the slots, 6-9 the carried rows), fire, then fire again. */
    private static void choose(GameScreen screen, int entry, boolean first) {
        // Counting from entry 0 relies on the cursor being at the top when choose is called; the
        // assert on the entry reached checks it.
        for (int i = 0; i < entry; i++) {
            Play.press(screen, Play.DOWN);
        }
        assertEquals(entry, screen.rowOffset + screen.pageOffset);
        Play.press(screen, Play.FIRE);
        // Left takes the first action and right the second: for a carried row wear or discard, for
        // a slot take off.
        Play.press(screen, first ? Play.LEFT : Play.RIGHT);
        Play.press(screen, Play.FIRE);
    }

    @Test
    public void walkingOverTheArmourOn11PutsItInTheFirstFreeCarriedRow() {
        GameScreen screen = walkOverTheArmour(Play.newGame());
        // The armour lands in row 0 as type 4, level 1, and the item on the ground becomes type 0.
        assertArrayEquals(new int[] { 4, 1 }, screen.actor.inventory[0]);
        assertEquals(0, screen.items[0].type);
    }

    @Test
    public void keyZeroOpensTheStatusScreenWhoseRowsLeadToTheBagAndTheSaveQuestion() {
        GameScreen screen = Play.newGame();
        openBag(screen);
        // The status screen keeps its cursor: the same 0, down, fire that opened the bag now lands
        // one row lower, on the save question, state 18.
        Play.press(screen, Play.SOFT_RIGHT);
        assertEquals(5, screen.state);
        Play.press(screen, Play.SOFT_RIGHT);
        assertEquals(3, screen.state);
        Play.press(screen, '0');
        Play.press(screen, Play.DOWN);
        Play.press(screen, Play.FIRE);
        assertEquals(18, screen.state);
    }

    /** The bag's cursor passes every entry one by one, down to the last and back up to the first. */
    @Test
    public void theBagCursorStepsThroughEveryEntryBothWays() {
        GameScreen screen = Play.newGame();
        openBag(screen);
        // Nine steps below the top, six slots then four rows; rowOffset plus pageOffset is the
        // entry however the page has scrolled.
        for (int entry = 1; entry <= 9; entry++) {
            Play.press(screen, Play.DOWN);
            assertEquals(entry, screen.rowOffset + screen.pageOffset);
        }
        for (int entry = 8; entry >= 0; entry--) {
            Play.press(screen, Play.UP);
            assertEquals(entry, screen.rowOffset + screen.pageOffset);
        }
    }

    @Test
    public void inTheBagTheArmourIsWornTakenOffAndDiscarded() {
        GameScreen screen = walkOverTheArmour(Play.newGame());
        openBag(screen);
        // Wearing row 0's armour moves it to slot 1 and raises defense from 5 to 10; taking it off
        // puts it back in row 0 with defense 5; discarding empties the row to 0, 0.
        choose(screen, 6, true);
        assertArrayEquals(new int[] { 4, 1 }, screen.equipped[1]);
        assertEquals(0, screen.actor.inventory[0][0]);
        assertEquals(10, screen.actor.defense);
        choose(screen, 1, true);
        assertEquals(0, screen.equipped[1][0]);
        assertArrayEquals(new int[] { 4, 1 }, screen.actor.inventory[0]);
        assertEquals(5, screen.actor.defense);
        choose(screen, 6, false);
        assertArrayEquals(new int[] { 0, 0 }, screen.actor.inventory[0]);
    }

    @Test
    public void wearingChangesAttackAndTheSwingAndANecklacePicksItsSpecial() {
        GameScreen screen = Play.newGame();
        // A level-1 type-3 weapon, necklaces of levels 1 and 4, and one free row.
        screen.actor.inventory = new int[][] { { 3, 1 }, { 7, 1 }, { 7, 4 }, new int[2] };
        assertNotNull(screen.weaponSwing.data);
        openBag(screen);
        choose(screen, 6, true);
        // The weapon adds 20 to the base attack of 10 and switches the swing to the staff's data;
        // wearing the swapped-out weapon again later brings back the blade's.
        assertEquals(10 + 20, screen.actor.attack);
        assertSame(screen.staffSwingData, screen.weaponSwing.data);
        assertNotNull(screen.staffSwingData);
        choose(screen, 7, true);
        assertNotNull(screen.knifeFlower);
        // The level-1 necklace adds 2 attack and builds knifeFlower; the level-4 one builds
        // lightning.
        assertEquals(10 + 20 + 2, screen.actor.attack);
        choose(screen, 8, true);
        assertNotNull(screen.lightning);
        choose(screen, 6, true);
        assertSame(screen.bladeSwingData, screen.weaponSwing.data);
    }

    @Test
    public void eachTypeGoesToItsOwnSlotSwappingWithWhatWasWorn() {
        GameScreen screen = Play.newGame();
        // Slot of each type: types 2 and 3 share slot 0, and types 4 to 8 take slots 1 to 5.
        int[] slotOfType = { 0, 0, 0, 0, 1, 2, 3, 4, 5 };
        openBag(screen);
        for (int type = 2; type <= 8; type++) {
            // The slot is copied first, since wearing swaps its old contents into row 1.
            int[] before = screen.equipped[slotOfType[type]].clone();
            screen.actor.inventory[1] = new int[] { type, 2 };
            choose(screen, 7, true);
            assertArrayEquals(new int[] { type, 2 }, screen.equipped[slotOfType[type]]);
            assertArrayEquals(before, screen.actor.inventory[1]);
        }
        // Entry 0 is the weapon slot, and take-off there leaves the last worn weapon, type 3 level
        // 2, in place.
        choose(screen, 0, true);
        assertArrayEquals("a weapon is not taken off", new int[] { 3, 2 }, screen.equipped[0]);
    }

    @Test
    public void aFullBagLeavesTheItemWithItsMessageAndKeepsWhatIsTakenOff() {
        GameScreen screen = Play.newGame();
        // All four rows are full, so walking over the armour leaves it on the ground.
        screen.actor.inventory = new int[][] { { 6, 1 }, { 6, 2 }, { 6, 3 }, { 6, 4 } };
        walkOverTheArmour(screen);
        assertEquals(4, screen.items[0].type);
        assertArrayEquals(new int[] { 6, 1 }, screen.actor.inventory[0]);
        boolean red = false;
        // Scans a 20 by 16 pixel box above the item's screen position for a strongly red,
        // low-green pixel, the message colour; the thresholds allow for blended edge pixels.
        for (int x = screen.items[0].screenX; x < screen.items[0].screenX + 20; x++) {
            for (int y = screen.items[0].screenY - 20; y < screen.items[0].screenY - 4; y++) {
                int[] pixel = new int[1];
                Play.SCREEN.getRGB(pixel, 0, 1, x, y, 1, 1);
                red |= (pixel[0] >> 16 & 0xFF) > 0xA0 && (pixel[0] >> 8 & 0xFF) < 0x40; // text is smoothed
            }
        }
        assertTrue("携带箱满 above the item", red);

        // Taking off slot 1 with every row full fails: bagHasRoom turns false, the armour stays
        // worn, and the right soft key sets the flag true again.
        screen.equipped[1] = new int[] { 4, 2 };
        openBag(screen);
        choose(screen, 1, true);
        assertFalse(screen.bagHasRoom);
        assertArrayEquals(new int[] { 4, 2 }, screen.equipped[1]);
        Play.press(screen, Play.SOFT_RIGHT);
        assertTrue(screen.bagHasRoom);
    }

    @Test
    public void attackAndDefenseNeverFallBelowOne() {
        GameScreen screen = Play.newGame();
        // Base attack -30 and base defense 0 would sum below 1: attack is held at 1, defense is 2
        // with the type-5 item worn and 1 once slot 2 is emptied.
        screen.actor.baseAttack = -30;
        screen.actor.baseDefense = 0;
        screen.actor.inventory[0] = new int[] { 5, 1 };
        openBag(screen);
        choose(screen, 6, true);
        assertEquals(1, screen.actor.attack);
        assertEquals(2, screen.actor.defense);
        choose(screen, 2, true);
        assertEquals(1, screen.actor.defense);
    }
}
