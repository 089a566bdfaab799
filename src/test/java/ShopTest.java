/*
 * Checks the paid offers: the right soft key's list of five, a send that fails, paid requests and
 * the revival offer after death. The "stage" record store is deleted before and after each test.
 * pay enters an offer state and puts a new TimeoutWatchdog in smsRequest. It then calls stop on
 * that watchdog's private listener by reflection, after which the screen shows state 27 and
 * returns to play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class ShopTest {

    /** No purchase kept by an earlier test, and none left for a later one. */
    @Before
    @After
    public void forget() {
        try {
            RecordStore.deleteRecordStore("stage");
        } catch (Exception none) {
        }
    }

    /** Plays the billing SDK's part: the request waits, then the SDK reports it paid. */
    private static void pay(GameScreen screen, int offer) throws Exception {
        screen.setState((byte) offer);
        screen.smsRequest = new TimeoutWatchdog();
        Play.frames(screen, 1);
        assertEquals("waiting", offer, screen.state);
        // The listener field is private, so reflection is the only way to reach it.
        java.lang.reflect.Field listener = TimeoutWatchdog.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((CheckerListener) listener.get(screen.smsRequest)).stop();
        Play.frames(screen, 1);
        assertEquals(27, screen.state);
        Play.until(screen, 3, 20);
    }

    @Test
    public void theRightSoftKeyListsTheFiveOffersAndEachOpens() {
        GameScreen screen = Play.newGame();
        // The offer states are in shopIndex order 0 to 4.
        int[] offers = { 20, 22, 23, 24, 25 };
        for (int i = 0; i < offers.length; i++) {
            Play.press(screen, Play.SOFT_RIGHT);
            assertEquals(21, screen.state);
            assertEquals(i, screen.shopIndex);
            Play.press(screen, Play.FIRE);
            assertEquals(offers[i], screen.state);
            Play.press(screen, Play.SOFT_RIGHT);
            assertEquals("cancel", 3, screen.state);
            Play.press(screen, Play.SOFT_RIGHT);
            // DOWN advances the index, which is kept when the list reopens, so the next round
            // finds shopIndex one higher.
            Play.press(screen, Play.DOWN);
            Play.press(screen, Play.SOFT_RIGHT);
            assertEquals(3, screen.state);
        }
        Play.press(screen, Play.SOFT_RIGHT);
        Play.press(screen, Play.UP);
        // After the last round DOWN leaves the index at 0, and UP from 0 goes to 4.
        assertEquals("up wraps", 4, screen.shopIndex);
        Play.press(screen, Play.SOFT_RIGHT);
        Play.press(screen, '9');
        assertEquals("the skill key without the skill", 23, screen.state);
    }

    @Test
    public void sendingFailsWithTheBillingStandIn() {
        GameScreen screen = Play.newGame();
        int money = screen.actor.money;
        screen.setState((byte) 20);
        Play.press(screen, Play.SOFT_LEFT);
        Play.frames(screen, 1);
        // Checker.check answers false, so the send ends in state 28 with smsRequest cleared and
        // money unchanged.
        assertEquals(28, screen.state);
        assertNull(screen.smsRequest);
        Play.until(screen, 3, 20);
        assertEquals(money, screen.actor.money);
    }

    @Test
    public void paidOffersAddMoneyAndDoubleJumpAndKeepTheUnlocks() throws Exception {
        GameScreen screen = Play.newGame();
        int money = screen.actor.money;
        pay(screen, 20);
        assertEquals(money + 20000, screen.actor.money);
        pay(screen, 24);
        assertTrue(screen.actor.canDoubleJump);
        pay(screen, 22);
        pay(screen, 23);
        // A fresh GameScreen reads the unlocks again. Offer 25 is not yet paid, while after paying
        // it all three flags come back true.
        assertFalse(Play.fresh().finalBossPurchased);
        pay(screen, 25);
        screen = Play.fresh();
        assertTrue(screen.recordPurchased && screen.skillPurchased && screen.finalBossPurchased);
    }

    @Test
    public void deathOffersARevivalAndRefusingItLeavesForTheMenu() throws Exception {
        GameScreen screen = Play.newGame();
        screen.actor.hp = 0;
        // At hp 0, revival offer 26 appears within 200 frames. Paying it restores hp and mp to
        // their maxima, gives two hp potions and returns the actor to state 5.
        Play.until(screen, 26, 200);
        pay(screen, 26);
        MainActor actor = screen.actor;
        assertEquals(actor.maxHp, actor.hp);
        assertEquals(actor.maxMp, actor.mp);
        assertEquals(2, actor.hpPotions);
        assertEquals(5, actor.state);

        actor.hp = 0;
        Play.until(screen, 26, 200);
        Play.press(screen, Play.SOFT_RIGHT);
        assertEquals(19, screen.state);
        Play.until(screen, 2, 20);
    }
}
