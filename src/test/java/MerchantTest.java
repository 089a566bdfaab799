/*
 * Checks the merchant's shop on 1-1: opening it with # beside the merchant, buying potions and
 * equipment, selling carried items, and the refusals for too little money, a full bag and an empty
 * row. shop starts each test from a new game with set money and the shop open in state 9, and
 * confirm presses fire twice to choose and confirm. An answer keeps buyStep set for 20 frames, so
 * tests play 20 frames before the next purchase.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(InEmulator.class)
public class MerchantTest {

    /** A new game on 1-1, the actor beside the merchant, then # opens the shop. */
    private static GameScreen shop(int money) {
        GameScreen s = Play.newGame();
        s.actor.money = money;
        // The new game starts close enough to the merchant that # opens the shop without walking.
        Play.press(s, '#');
        assertEquals(9, s.state);
        return s;
    }

    private static void confirm(GameScreen s) {
        Play.press(s, Play.FIRE);
        Play.press(s, Play.FIRE);
    }

    @Test
    public void anHpPotionIsBoughtAndTheAnswerShowsFor20Frames() {
        GameScreen s = shop(150);
        // Right switches to tab 1, the buying tab; tab 0 sells carried rows.
        Play.press(s, Play.RIGHT);
        assertEquals(1, s.shopTab);
        confirm(s);
        assertEquals("购买成功", s.resultText);
        assertEquals(1, s.actor.hpPotions);
        // The potion costs 100, so 150 leaves 50, and the merchant's stock of it falls from 10 to
        // 9.
        assertEquals(50, s.actor.money);
        assertEquals(9, s.merchants[0].goods[0][1]);
        // The answer lasts exactly 20 frames: buyStep is still 1 after 19 and 0 after the 20th.
        Play.frames(s, 19);
        assertEquals(1, s.buyStep);
        Play.frames(s, 1);
        assertEquals(0, s.buyStep);
    }

    @Test
    public void aCarriedItemIsSoldForTenAndTheTabsSwitch() {
        GameScreen s = shop(0);
        Play.press(s, Play.RIGHT);
        Play.press(s, Play.LEFT);
        assertEquals(0, s.shopTab);
        // Row 0 is filled after the shop opens; selling it earns 10 and empties the row.
        s.actor.inventory[0] = new int[] { 4, 3 };
        confirm(s);
        assertEquals("卖出成功", s.resultText);
        assertEquals(10, s.actor.money);
        assertEquals(0, s.actor.inventory[0][0]);
    }

    @Test
    public void hashOpensTheShopOnlyNearTheMerchantAndTheRightSoftKeyLeaves() {
        GameScreen s = shop(0);
        Play.press(s, Play.SOFT_RIGHT);
        assertEquals(3, s.state);
        // After leaving, 20 frames of walking right take the actor away, and # then leaves the
        // screen in play.
        Play.hold(s, Play.RIGHT, 20);
        Play.frames(s, 10);
        Play.press(s, '#');
        assertEquals(3, s.state);
    }

    @Test
    public void withoutEnoughMoneyNothingIsBought() {
        // 99 is one short of the potion's 100; the second try puts the armour on sale in row 2
        // with 199, one short of the 200 the equipment test shows it costs.
        GameScreen s = shop(99);
        Play.press(s, Play.RIGHT);
        confirm(s);
        assertEquals("钱不够", s.resultText);
        Play.frames(s, 20);
        s.merchants[0].goods[2] = new int[] { 4, 1 };
        s.actor.money = 199;
        Play.press(s, Play.DOWN);
        Play.press(s, Play.DOWN);
        confirm(s);
        assertEquals("钱不够", s.resultText);
        assertEquals(199, s.actor.money);
        assertEquals(0, s.actor.hpPotions);
        // Nothing changed: the stock stays at 10 and row 0 stays empty.
        assertEquals(10, s.merchants[0].goods[0][1]);
        assertEquals(0, s.actor.inventory[0][0]);
    }

    @Test
    public void equipmentGoesIntoTheFirstFreeRowAndAFullBagRefuses() {
        GameScreen s = shop(1000);
        Play.press(s, Play.RIGHT);
        s.merchants[0].goods[2] = new int[] { 4, 1 };
        // Row 0 is taken, so the bought armour goes to row 1, the first free one, and the shop's
        // row is emptied.
        s.actor.inventory[0] = new int[] { 1, 1 };
        Play.press(s, Play.DOWN);
        Play.press(s, Play.DOWN);
        confirm(s);
        assertEquals(4, s.actor.inventory[1][0]);
        assertEquals(0, s.merchants[0].goods[2][0]);
        assertEquals(800, s.actor.money);
        Play.frames(s, 20);
        s.merchants[0].goods[3] = new int[] { 5, 1 };
        s.actor.inventory[2] = new int[] { 1, 1 };
        s.actor.inventory[3] = new int[] { 1, 1 };
        // Three ups from row 2 reach row 3, passing over the top and wrapping to the last row.
        Play.press(s, Play.UP);
        Play.press(s, Play.UP);
        Play.press(s, Play.UP);
        confirm(s);
        assertEquals("携带箱满", s.resultText);
        assertEquals(800, s.actor.money);
        assertEquals(5, s.merchants[0].goods[3][0]);
    }

    @Test
    public void anEmptyRowSellsNothing() {
        GameScreen s = shop(0);
        confirm(s);
        assertEquals("无道具", s.resultText);
        assertEquals(0, s.actor.money);
    }

    @Test
    public void aSoldOutPotionAndABoughtRowSellNoMore() {
        GameScreen s = shop(2000);
        Play.press(s, Play.RIGHT);
        // Eleven tries at the 100 potion: ten succeed, using up the stock of 10 and 1000 of the
        // 2000, and the eleventh finds none left.
        for (int i = 0; i < 11; i++) {
            confirm(s);
            Play.frames(s, 20);
        }
        assertEquals("无道具", s.resultText);
        assertEquals(10, s.actor.hpPotions);
        assertEquals(0, s.merchants[0].goods[0][1]);
        assertEquals(1000, s.actor.money);
        s.merchants[0].goods[2] = new int[] { 4, 1 };
        // Two passes of down, down and confirm; the armour is bought only once, so row 1 stays
        // empty and the last answer is 无道具.
        for (int i = 0; i < 2; i++) {
            Play.press(s, Play.DOWN);
            Play.press(s, Play.DOWN);
            confirm(s);
            Play.frames(s, 20);
        }
        assertEquals("无道具", s.resultText);
        assertEquals(4, s.actor.inventory[0][0]);
        assertEquals(0, s.actor.inventory[1][0]);
    }
}
