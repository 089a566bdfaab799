/*
 * Checks the doors between stages: walking into one stops play in state 10, fire takes it, and the
 * actor arrives at the door with the same id on the new stage. walk holds a key until the state
 * leaves 3; travel writes the door target fields and enters the loading state 7; assertAt checks
 * the arrival position. Further tests cover a chapter's text and loading bar, which half of a door
 * each key takes, the paid door into 5-3, the ending after the last boss, and the chain through
 * all sixteen stages.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class DoorTest {

    /** Holds the key until the screen leaves play (or the limit), then lets it go. */
    static void walk(GameScreen screen, int key, int limit) {
        screen.keyPressed(key);
        // Stops as soon as the state leaves 3, so the key is released on the frame a door prompt
        // or offer appears.
        for (int i = 0; i < limit && screen.state == 3; i++) {
            Play.frames(screen, 1);
        }
        screen.keyReleased(key);
    }

    /** Loads a stage as a door would, with the actor at the door of that id. */
    static void travel(GameScreen screen, int chapter, int stage, int door) {
        // These three fields are what a taken door leaves behind, and state 7 loads from them.
        screen.doorChapter = chapter;
        screen.doorStage = stage;
        screen.doorId = door;
        screen.setState((byte) 7);
        Play.until(screen, 3, 20);
    }

    static void assertAt(GameScreen screen, int chapter, int stage, int door) {
        // Chapter and stage are compared as one two-digit number, so 1-2 reads as 12 and a failure
        // shows both at once.
        assertEquals(chapter * 10 + stage, screen.chapter * 10 + screen.stage);
        for (int i = 0; i < screen.doors.length; i++) {
            if (screen.doors[i].id == door) {
                // Arrival puts the actor at the door's horizontal centre, standing on its bottom
                // edge.
                assertEquals(screen.doors[i].x + screen.doors[i].width / 2, screen.actor.posX);
                assertEquals(screen.doors[i].y + screen.doors[i].height, screen.actor.posY);
                return;
            }
        }
        // Reached only when no door on the stage has that id.
        throw new AssertionError("no door " + door);
    }

    @Test
    public void walkingThroughTheDoorsLeadsOnAndBackArrivingAtTheMatchingDoor() {
        GameScreen screen = Play.newGame();
        // Holding right from the start of 1-1 reaches its door within 400 frames.
        walk(screen, Play.RIGHT, 400);
        assertEquals(10, screen.state);
        Play.press(screen, Play.FIRE);
        Play.until(screen, 3, 20);
        assertAt(screen, 1, 2, 1);

        walk(screen, Play.LEFT, 400);
        assertEquals(10, screen.state);
        Play.press(screen, Play.FIRE);
        Play.until(screen, 3, 20);
        assertAt(screen, 1, 1, 1);
        // On return the camera x is 176 - 320, that is -144.
        assertEquals(176 - 320, Camera.x);
    }

    @Test
    public void aChaptersDoorShowsItsTextThenTheLoadingBar() {
        GameScreen screen = Play.newGame();
        // From door 4 of 1-4, a short walk right reaches the door into chapter 2.
        travel(screen, 1, 4, 4);
        walk(screen, Play.RIGHT, 40);
        assertEquals(10, screen.state);
        Play.frames(screen, 5);
        // Five frames after the prompt, the chapter's lines from /stage2.txt are on screen; fire
        // clears stageText and starts loading.
        assertArrayEquals(GameUtil.loadLines("/stage2.txt"), screen.stageText);
        Play.press(screen, Play.FIRE);
        assertEquals(7, screen.state);
        assertNull(screen.stageText);
        Play.frames(screen, 6);
        int[] bar = new int[1];
        // Six frames into loading, the pixel at x 88, y 102 must already be white.
        Play.SCREEN.getRGB(bar, 0, 1, 38 + 50, 102, 1, 1);
        assertEquals(0xFFFFFF, bar[0] & 0xFFFFFF);
        Play.until(screen, 3, 8);
        assertAt(screen, 2, 1, 4);
    }

    @Test
    public void aDoorIsTakenInItsLeftHalfWithLeftHeldAndItsRightHalfWithRightHeld() {
        GameScreen screen = Play.newGame();
        // Arrives at door 2 of 1-2; holding left for 10 frames keeps play going, so the door under
        // the actor is not taken with left held.
        travel(screen, 1, 2, 2);
        Play.hold(screen, Play.LEFT, 10);
        assertEquals("the right door, left held", 3, screen.state);
        Door door = screen.doors[1];
        walk(screen, Play.RIGHT, 40);
        assertEquals(10, screen.state);
        assertTrue("taken in its right half", screen.actor.posX >= door.x + door.width / 2);
        // The door taken in its right half leads to 1-3.
        assertEquals(13, screen.doorChapter * 10 + screen.doorStage);
    }

    @Test
    public void theDoorInto53OffersTheLastStageUntilItIsBought() {
        GameScreen screen = Play.newGame();
        // Door 15 of 5-2 leads to 5-3, and without the purchase flag it opens the offer, state 25.
        travel(screen, 5, 2, 15);
        walk(screen, Play.RIGHT, 10);
        assertEquals(25, screen.state);
        // The right soft key declines and play resumes; the left soft key accepts, yet
        // finalBossPurchased is still false after loading.
        Play.press(screen, Play.SOFT_RIGHT);
        assertEquals(3, screen.state);
        walk(screen, Play.RIGHT, 10);
        assertEquals(25, screen.state);
        Play.press(screen, Play.SOFT_LEFT);
        Play.until(screen, 3, 20);
        assertFalse("the stand-in answers unpaid", screen.finalBossPurchased);

        // With the flag set, the same door gives the normal prompt towards 5-3.
        screen.finalBossPurchased = true;
        walk(screen, Play.RIGHT, 10);
        assertEquals(10, screen.state);
        assertEquals(53, screen.doorChapter * 10 + screen.doorStage);
    }

    @Test
    public void beatingTheLastBossEndsTheGameWithANewGameOrTheMenu() {
        GameScreen screen = Play.newGame();
        screen.finalBossPurchased = true;
        travel(screen, 5, 2, 15);
        walk(screen, Play.RIGHT, 10);
        Play.press(screen, Play.FIRE);
        Play.until(screen, 3, 20);
        assertAt(screen, 5, 3, 15);
        // With the boss at 1 hp, the actor walks right while the boss is more than 30 pixels ahead
        // and swings otherwise, within 400 frames.
        screen.bosses[0].hp = 1;
        for (int i = 0; i < 400 && screen.state == 3; i++) {
            Play.hold(screen, screen.bosses[0].worldX() > screen.actor.posX + 30 ? Play.RIGHT : Play.FIRE, 1);
        }
        assertEquals(8, screen.state);
        // Fire is pressed until the ending's state 8 gives way to 11, the choice between a new
        // game and the menu.
        for (int i = 0; i < 400 && screen.state == 8; i++) {
            Play.press(screen, Play.FIRE);
        }
        assertEquals(11, screen.state);
        Play.press(screen, Play.SOFT_RIGHT);
        Play.until(screen, 2, 40);

        // State 11 is set again to try the other choice: the left soft key loads a new game (state
        // 4), and by state 8 the screen is on 1-1.
        screen.setState((byte) 11);
        Play.press(screen, Play.SOFT_LEFT);
        assertEquals(4, screen.state);
        Play.until(screen, 8, 40);
        assertEquals(11, screen.chapter * 10 + screen.stage);
    }

    @Test
    public void theDoorsLeadOnThroughTheSixteenStagesAndBack() {
        GameScreen screen = Play.newGame();
        // Each pass takes the stage's last door; the arrival door's id is one less than the count
        // of stages reached, and the new stage's first door must lead back to where the pass
        // began, until 5-3 keeps only its entry door.
        for (int stage = 2; stage <= 16; stage++) {
            int from = screen.chapter * 10 + screen.stage;
            Door on = screen.doors[screen.doors.length - 1];
            travel(screen, on.targetChapter, on.targetStage, on.id);
            assertAt(screen, on.targetChapter, on.targetStage, stage - 1);
            assertEquals(from, screen.doors[0].targetChapter * 10 + screen.doors[0].targetStage);
        }
        assertEquals(1, screen.doors.length);
    }
}
