/*
 * Checks in the emulator that a new game enters stage 1-1 through loading and the opening talk. It
 * also checks the actor's walking, jumping, falling, wall and ceiling stops, double jump and
 * potion keys on that map. Most tests start from play(), and the helpers top and walkRightTo feed
 * keys through keyPressed/keyReleased and Play.frames, reading posX/posY after each painted frame.
 * A smaller posY is higher on screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * New game into stage 1-1 and the actor's moves on its map: ground at y 176, platforms at y 112
 * over x 80..127, a wall hanging from the top down to y 96 over x 160..175.
 */
@RunWith(InEmulator.class)
public class MoveTest {

    @Test
    public void newGameLoadsStageOneAndTheOpeningTalkLeadsIntoPlayOnce() {
        GameScreen screen = Play.toMenu();
        screen.selectedItem = 0;
        Play.press(screen, Play.FIRE);
        // Fire on the first menu item enters state 4 at once, and five frames later it is still 4,
        // so loading spans several frames before the talk state 8.
        assertEquals(4, screen.state);
        Play.frames(screen, 5);
        assertEquals("the loading bar is still running its phases", 4, screen.state);
        Play.until(screen, 8, 20);
        assertEquals(1, screen.chapter);
        assertEquals(1, screen.stage);
        Play.frames(screen, 1);
        assertSame("the first chunk's code 01 picks nan", screen.nanImage, screen.portraitImage);
        boolean nv = false;
        // Each press advances the talk by one frame. The loop is capped at 100 presses and notes
        // whether the nv portrait showed at any point.
        for (int i = 0; i < 100 && screen.state == 8; i++) {
            Play.press(screen, Play.FIRE);
            nv |= screen.portraitImage == screen.nvImage;
        }
        assertTrue("code 02 picks nv", nv);
        assertEquals(3, screen.state);
        Play.frames(screen, 20);
        assertEquals("the talk does not open again", 3, screen.state);
        assertEquals(40, screen.actor.posX);
        assertEquals(176, screen.actor.posY);
        int layer = GameScreen.scrollX;
        Play.hold(screen, Play.RIGHT, 40);
        assertTrue("the camera follows", Camera.getOffsetX() < 0);
        assertTrue("the front layer scrolls", GameScreen.scrollX < layer);
    }

    @Test
    public void jumpsRiseUnderGravityAndLandOnTheGroundOrAPlatform() {
        GameScreen screen = play();
        MainActor actor = screen.actor;
        // With UP held for four frames, the feet rise from ground 176 to 131, that is 45 pixels,
        // and then fall back.
        assertEquals(131, top(screen, Play.UP, 3, 30));
        assertEquals(176, actor.posY);
        assertEquals(5, actor.state);
        // Key '3' carries the actor from x 40 to 116 while rising, so it lands on the platform at
        // y 112.
        top(screen, '3', 3, 24);
        assertEquals(116, actor.posX);
        assertEquals("on the platform", 112, actor.posY);
        Play.frames(screen, 20);
        assertEquals(112, actor.posY);
    }

    @Test
    public void wallsStopTheBody() {
        GameScreen screen = play();
        MainActor actor = screen.actor;
        Play.hold(screen, Play.LEFT, 20);
        assertEquals("the map's left edge", 12, actor.posX);
        walkRightTo(screen, 108);
        // UP stays down while RIGHT is held, so the actor jumps into the hanging wall and stops at
        // x 144, 16 pixels short of the wall's x 160.
        screen.keyPressed(Play.UP);
        Play.hold(screen, Play.RIGHT, 16);
        screen.keyReleased(Play.UP);
        assertEquals(9, actor.state);
        assertEquals("the hanging wall", 144, actor.posX);
    }

    @Test
    public void walkingOffAnEdgeFallsToTheGround() {
        GameScreen screen = play();
        MainActor actor = screen.actor;
        top(screen, '3', 3, 30);
        assertEquals(112, actor.posY);
        // Eight frames right take the actor past the platform's end at x 127. Ten more frames
        // bring the feet back to 176.
        Play.hold(screen, Play.RIGHT, 8);
        assertEquals(10, actor.state);
        Play.frames(screen, 10);
        assertEquals(176, actor.posY);
    }

    @Test
    public void aCeilingStopsTheRise() {
        GameScreen screen = play();
        walkRightTo(screen, 168);
        Play.frames(screen, 3);
        // Under the hanging wall, the same jump that reaches 131 in the open peaks at 155.
        assertEquals(155, top(screen, Play.UP, 3, 20));
        assertEquals(176, screen.actor.posY);
    }

    @Test
    public void aSecondJumpInTheAirOnlyWithDoubleJump() {
        GameScreen screen = play();
        MainActor actor = screen.actor;
        for (int round = 0; round < 2; round++) {
            actor.canDoubleJump = round == 1;
            // The second call starts in mid-air. It returns a smaller top than the first only if a
            // new jump lifts the feet higher.
            int first = top(screen, Play.UP, 1, 12);
            int second = top(screen, Play.UP, 1, 50);
            assertEquals(round == 1, second < first);
            assertEquals(176, actor.posY);
        }
    }

    @Test
    public void potionsAreCappedAndDrunkOnlyWhileHeld() {
        GameScreen screen = play();
        MainActor actor = screen.actor;
        actor.hpPotions = 1;
        actor.mpPotions = 1;
        // the second round has no potion left
        for (int round = 0; round < 2; round++) {
            actor.hp = 70;
            actor.mp = 0;
            // With one potion each, hp goes from 70 to 100 and mp from 0 to 50. In the second
            // round the counts are 0 and neither value changes.
            Play.press(screen, '7');
            Play.press(screen, '*');
            assertEquals(round == 0 ? 100 : 70, actor.hp);
            assertEquals(round == 0 ? 50 : 0, actor.mp);
        }
        assertEquals(0, actor.hpPotions + actor.mpPotions);
    }

    /** Play on 1-1 with no enemy to push the actor. */
    private static GameScreen play() {
        GameScreen screen = Play.newGame();
        // Empty enemy arrays leave nothing on the map to push or hit the actor.
        screen.birds = new BirdSprite[0];
        screen.bianrens = new BianrenSprite[0];
        return screen;
    }

    /** Holds the key the first frames of count; the highest the feet got. */
    private static int top(GameScreen screen, int key, int held, int count) {
        // The key is released after frame index held, so held 3 keeps it down for four frames. A
        // run that never rises returns the starting posY.
        int top = screen.actor.posY;
        screen.keyPressed(key);
        for (int i = 0; i < count; i++) {
            Play.frames(screen, 1);
            top = Math.min(top, screen.actor.posY);
            if (i == held) {
                screen.keyReleased(key);
            }
        }
        return top;
    }

    private static void walkRightTo(GameScreen screen, int x) {
        screen.keyPressed(Play.RIGHT);
        // The 80-frame cap ends the walk even if a wall blocks the actor, and the last step may
        // pass x.
        for (int i = 0; i < 80 && screen.actor.posX < x; i++) {
            Play.frames(screen, 1);
        }
        screen.keyReleased(Play.RIGHT);
    }
}
