/*
 * Drives a new game on stage 1-1 through Play's key and frame helpers to check melee hits, contact
 * damage and knockback, death with the revive offer, the necklace specials, and every stage's
 * enemies dying. play, walkTo, swing and wearNecklace prepare the shared GameScreen by writing its
 * fields directly and then stepping frames, so each test depends on the order pressed key, set
 * flag, one frame. The last test writes its own stage record into the test class path and loads it
 * through reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Play on 1-1: the bird is taken out first, so that only the soldier (bianren, 60 HP, 20
 * experience, 15 damage on contact) meets the actor.
 */
@RunWith(InEmulator.class)
public class CombatTest {

    /**
     * Each call starts a fresh game, so tests share no screen state, and marking bird 0 removed
     * leaves bianren 0 as the only enemy in reach.
     */
    private static GameScreen play() {
        GameScreen s = Play.newGame();
        s.birds[0].removed = true;
        return s;
    }

    /** Walks right until the soldier is at most reach pixels ahead; safe keeps the actor unhurt. */
    private static void walkTo(GameScreen s, int reach, boolean safe) {
        s.keyPressed(Play.RIGHT);
        // Stops at the first of three limits: 200 frames, the soldier's world x being at most
        // reach pixels past posX, or state 11, which the touch test reads as the knocked-back
        // state.
        for (int i = 0; i < 200 && s.bianrens[0].worldX() - s.actor.posX > reach && s.actor.state != 11; i++) {
            // OR-ing leaves hurt as the game set it when safe is false, so contact damage can
            // land; when safe is true it is set again before every frame, not once.
            s.actor.hurt |= safe;
            Play.frames(s, 1);
        }
        s.keyReleased(Play.RIGHT);
        // The key is released and one more frame runs under the same protection, so the caller's
        // next step starts after a frame has seen the release.
        s.actor.hurt |= safe;
        Play.frames(s, 1);
    }

    /** One swing, played to its end with the actor kept unhurt. */
    private static void swing(GameScreen s) {
        s.actor.hurt = true;
        Play.press(s, Play.FIRE);
        // Bounded at 40 frames, so a swing that never ends fails the later asserts instead of
        // hanging the test.
        for (int i = 0; i < 40 && s.actor.swingActive; i++) {
            s.actor.hurt = true;
            Play.frames(s, 1);
        }
    }

    /** Wears a necklace of that level from the first carried row, by the bag's wear menu. */
    private static void wearNecklace(GameScreen s, int level) {
        // Row 0 becomes type 7 at the given level; pageOffset 2 plus rowOffset 4 puts the cursor
        // on entry 6, the first carried row in ItemTest's numbering, and subMode 2 is the sub-menu
        // step the fire press in state 6 (the bag) acts on.
        s.actor.inventory[0] = new int[] { 7, level };
        s.pageOffset = 2;
        s.rowOffset = 4;
        s.subMode = 2;
        s.setState((byte) 6);
        Play.press(s, Play.FIRE);
        // Back to state 3, the play state the other helpers wait for.
        s.setState((byte) 3);
    }

    @Test
    public void aSwingHitsOnceWithFlashAndNumberAndTheKillDropsMoneyAndLevelsUp() {
        GameScreen s = play();
        BianrenSprite e = s.bianrens[0];
        swing(s);
        // This swing comes before walkTo, from the start position, so it checks that range
        // matters.
        assertEquals("a swing that does not reach takes nothing", 60, e.hp);

        // Reach 20 brings the soldier within a swing, and safe keeps contact damage off so only
        // the swing changes hp.
        walkTo(s, 20, true);
        swing(s);
        int attack = s.actor.attack;
        // With attack 10 the soldier goes from 60 to 50; a second hit from the same swing would
        // show as 40.
        assertEquals("one hit from one swing", 60 - attack, e.hp);
        // Score grows by exactly the damage dealt.
        assertEquals(attack, s.actor.score);
        assertTrue("the flash was shown", e.hitFrame > 0 && e.hitFrame < 6);
        assertTrue("the number rose", e.scoreOffsets[0] != 15);

        // Putting exp 20 short of nextExp makes the kill's 20 experience land exactly on the
        // threshold, so level goes from 1 to 2 with exp 0 left over.
        s.actor.exp = s.actor.nextExp - 20;
        // Swings until the soldier's state reaches 2, at most ten swings.
        for (int i = 0; i < 10 && e.state < 2; i++) {
            swing(s);
        }
        assertEquals(2, s.actor.level);
        assertEquals(0, s.actor.exp);
        assertTrue("升级 is shown", s.actor.upgradeTimer > 0);
        // Five more frames play the death frames; state 3 with deathFrame 5 is the stage where the
        // money is on the ground.
        Play.frames(s, 5);
        assertEquals("the five death frames, then the money", 3, e.state);
        assertEquals(5, e.deathFrame);

        // Walking right onto the drop collects it, which marks the soldier removed.
        s.keyPressed(Play.RIGHT);
        for (int i = 0; i < 40 && !e.removed; i++) {
            Play.frames(s, 1);
        }
        assertTrue(e.removed);
        assertTrue(s.actor.money >= 1 && s.actor.money <= 1000);
    }

    @Test
    public void aTouchHurtsAndKnocksTheActorBackThenItGoesOn() {
        GameScreen s = play();
        // Reach 0 with safe false walks until contact, so the loop ends on state 11.
        walkTo(s, 0, false);
        assertEquals(11, s.actor.state);
        // Damage is 15 less half the defense, with integer division: with defense 5, 100 - 15 + 2
        // leaves 87.
        assertEquals(100 - 15 + s.actor.defense / 2, s.actor.hp);
        int x = s.actor.posX;
        Play.frames(s, 10);
        // Within ten frames the actor must be more than 20 pixels left of where the hit found it
        // and out of state 11.
        assertTrue("pushed away from the soldier", s.actor.posX < x - 20);
        assertTrue(s.actor.state != 11);
    }

    @Test
    public void atHpZeroTheActorDiesAndDecliningTheReviveGoesToTheMenu() {
        GameScreen s = play();
        // With 5 hp, one touch takes the actor to zero or below, giving state 14.
        s.actor.hp = 5;
        walkTo(s, 0, false);
        assertEquals(14, s.actor.state);
        // Waits up to 60 frames for state 26, the revive offer; the right soft key declines it,
        // and state 2, the menu, must follow within 80 frames.
        Play.until(s, 26, 60);
        Play.press(s, Play.SOFT_RIGHT);
        Play.until(s, 2, 80);
    }

    @Test
    public void theNecklaceSpecialsStrikeOnlyWithTheSkillPurchase() {
        GameScreen s = play();
        walkTo(s, 80, true);
        // Without skillPurchased, key 9 opens the purchase offer, state 23, and strikes nothing.
        Play.press(s, '9');
        assertEquals("the skill offer", 23, s.state);

        s = play();
        // The purchase flag is set directly and a level-1 necklace is worn, the one ItemTest ties
        // to knifeFlower.
        s.skillPurchased = true;
        wearNecklace(s, 1);
        walkTo(s, 80, true);
        Play.press(s, '9');
        // mp reads 40 once the shot is fired, the starting mana less the shot's cost.
        assertEquals(40, s.actor.mp);
        for (int i = 0; i < 20 && s.actor.shotFired; i++) {
            s.actor.hurt = true;
            Play.frames(s, 1);
        }
        // The shot does twice the actor's attack; the lightning loop below relies on hp being 40
        // afterwards.
        assertEquals("the knife-flower shot hits once", 60 - 2 * s.actor.attack, s.bianrens[0].hp);

        // A level-4 necklace switches the special to lightning.
        wearNecklace(s, 4);
        // mp is refilled before each press so mana never stops a strike, and strikes repeat until
        // hp leaves 40 or 20 tries pass.
        for (int i = 0; i < 20 && s.bianrens[0].hp == 40; i++) {
            s.actor.mp = 50;
            Play.press(s, '9');
            assertTrue(s.actor.lightningActive);
            // Each strike plays out while lightningActive holds, with the actor protected on every
            // frame.
            while (s.actor.lightningActive) {
                s.actor.hurt = true;
                Play.frames(s, 1);
            }
        }
        assertTrue("the lightning struck", s.bianrens[0].hp < 40);
    }

    /** Every stage loads, and every enemy its record holds dies through its death frames. */
    @Test
    public void everyKindOnEveryStageDiesWithTheImagesItsStageLoads() {
        // All sixteen chapter and stage pairs: four stages in chapter 1 and three in each of
        // chapters 2 to 5.
        int[][] stages = { { 1, 1 }, { 1, 2 }, { 1, 3 }, { 1, 4 }, { 2, 1 }, { 2, 2 }, { 2, 3 }, { 3, 1 },
                { 3, 2 }, { 3, 3 }, { 4, 1 }, { 4, 2 }, { 4, 3 }, { 5, 1 }, { 5, 2 }, { 5, 3 } };
        for (int k = 0; k < stages.length; k++) {
            GameScreen s = Play.newGame();
            s.chapter = stages[k][0];
            s.stage = stages[k][1];
            // State 4 loads the chosen stage, and until waits up to 400 frames for play.
            s.setState((byte) 4);
            Play.until(s, 3, 400);
            // Every enemy array of the screen; a null array means the stage has none of that kind.
            Object[][] kinds = { s.birds, s.bianrens, s.guyangs, s.snakes, s.beetles, s.snakeBosses, s.bosses,
                    s.guardedBosses, s.kulos, s.doulis, s.bees, s.piaofus };
            int hit = 0;
            // Three rounds, each a 99999-point hit on every enemy and then 60 protected frames, so
            // each dies through its death frames with the images its stage loaded.
            for (int round = 0; round < 3; round++) {
                for (int a = 0; a < kinds.length; a++) {
                    for (int i = 0; kinds[a] != null && i < kinds[a].length; i++) {
                        ((Target) kinds[a][i]).takeHit(99999);
                        hit++;
                    }
                }
                for (int f = 0; f < 60; f++) {
                    s.actor.hurt = true;
                    Play.frames(s, 1);
                }
            }
            assertTrue("stage " + stages[k][0] + "-" + stages[k][1] + " holds bianrens", hit > 0);
        }
    }

    /**
     * A stage record of 1-9 on the test class path holds a goat, a snake and a skeleton of its
     * own beside a snake boss, a boss and a guarded boss; the bosses' minions come after them.
     */
    @Test
    public void theBossesMinionsJoinTheEnemiesTheStagePlaces() throws Exception {
        // Sixteen counts, one per section in the order the loader reads them, each followed by
        // three ints per entry all equal to 100 plus the section index, so an entry's x tells its
        // section: 103 is section 3, 106 section 6, 107 section 7.
        DataOutputStream out = new DataOutputStream(new FileOutputStream("target/test-classes/record19.dat"));
        int[] counts = { 0, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0 };
        for (int k = 0; k < counts.length; k++) {
            out.writeInt(counts[k]);
            for (int i = 0; i < counts[k] * 3; i++) {
                out.writeInt(100 + k);
            }
        }
        out.close();
        GameScreen s = Play.newGame();
        s.stage = 9;
        // loadStageRecord is private, so it is reached by reflection and given FALSE as its
        // boolean argument.
        Method load = GameScreen.class.getDeclaredMethod("loadStageRecord", new Class[] { boolean.class });
        load.setAccessible(true);
        load.invoke(s, new Object[] { Boolean.FALSE });
        // Section 3 places one goat but two are loaded, and sections 6 and 7 place one snake and
        // one skeleton but three and five are loaded; the extra entries are the bosses' minions,
        // placed after the stage's own.
        assertEquals(2, s.guyangs.length);
        assertEquals(103, s.guyangs[0].posX);
        assertEquals(3, s.snakes.length);
        assertEquals(106, s.snakes[0].posX);
        assertEquals(5, s.kulos.length);
        assertEquals(107, s.kulos[0].posX);
        assertTrue(s.snakes[2] == s.snakeBosses[0].minions[1] && s.kulos[4] == s.guardedBosses[0].minions[1]);
    }
}
