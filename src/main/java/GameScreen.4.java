import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas that draws pickups, the status menu, overlays and the ice attack, and saves progress
 * to the "continue" record.
 */
public final class GameScreen extends GameCanvas {

    public HudPanel hud;
    public boolean menuVisible;
    public boolean gameStarted;
    public boolean cursorMoved;
    public byte[] mapData;
    public HitZone[] buttons;
    public StageLayout stageLayout;
    public Image[][] frameImages = null;
    public Image characterSheet;
    public Image cursorImage2;
    public BossController bossController;
    public MainActor player;
    public MenuButton actionButton;
    public Image groundImage;
    public Image barImage;
    public Image iceImage;
    public Animation bagView;
    public Animation bulletB;
    public BirdSprite[] birds;
    public BianrenSprite[] projectiles;
    public GuyangSprite[] guyangs;
    public Image buttonImage;
    public MenuButton buttonA;
    public BulletSprite[] bullets;
    public Enemy[] enemies;
    public Image backgroundImage;
    public BizhouSprite[] stickyBullets;
    public BossSprite[] bosses;
    public BossSprite[] guardedBosses;
    public KuloSprite[] items2;
    public MenuButton dashButton;
    public Enemy2[] coins;
    public DouliSprite[] dolis;
    public PiaofuSprite[] animations;
    public Decoration[] decorations;
    // selected row in the status menu (0..2)
    public int stageCounter = 0;

    private void drawItems(Graphics g) {
        for (int i1 = 0; i1 < items.length; i1++) {
            items[i1].update();
            // The screen is 176x208 and icons are 20x20, so an item counts as visible while any
            // part of it overlaps the screen. Type 0 marks an empty item and is never shown.
            // update() runs for every item, even off-screen ones.
            boolean isVisible = items[i1].screenX <= 176 && items[i1].screenX + 20 >= 0 && items[i1].screenY <= 208 && items[i1].screenY + 20 >= 0 && items[i1].type != 0;
            if (isVisible && isCellFree(items[i1].type, items[i1].level)) {
                drawItemIcon(g, items[i1].type, items[i1].level, items[i1].screenX, items[i1].screenY);
                // The warning is drawn 20px above the icon on every frame in which tryCollect
                // returns false.
                if (!items[i1].tryCollect(player)) {
                    g.setColor(0xFF0000);
                    g.drawString("携带箱满", items[i1].screenX + 10, items[i1].screenY - 20, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
    }

    /**
     * Returns false when the type/level pair is already in the inventory or on a magic button. A
     * matching pickup is then neither drawn nor offered for collection.
     */
    private boolean isCellFree(int type, int level) {
        for (int i = 0; i < player.inventory.length; i++) {
            if (type == player.inventory[i][0] && level == player.inventory[i][1]) {
                return false;
            }
        }
        for (int i = 0; i < magicButtons.length; i++) {
            if (type == magicButtons[i][0] && level == magicButtons[i][1]) {
                return false;
            }
        }
        return true;
    }

    private void drawMainMenu(Graphics g) {
        g.drawImage(statusImage, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
        for (int i = 0; i < magicButtons.length; i++) {
            drawItemIcon(g, magicButtons[i][0], magicButtons[i][1], slotPositions[i][0], slotPositions[i][1]);
        }
        g.setColor(0xffffff);
        g.drawString(statusLabels[0], 50, 2, Graphics.LEFT | Graphics.TOP);
        g.drawString(statusLabels[1], 50, 22, Graphics.LEFT | Graphics.TOP);
        g.drawString(statusLabels[2], 106, 2, Graphics.LEFT | Graphics.TOP);
        g.drawString(statusLabels[3], 106, 22, Graphics.LEFT | Graphics.TOP);
        g.drawString(statusLabels[4], 10, 54, Graphics.LEFT | Graphics.TOP);
        g.drawString(statusLabels[5], 10, 74, Graphics.LEFT | Graphics.TOP);
        g.drawString(statusLabels[6], 10, 94, Graphics.LEFT | Graphics.TOP);
        g.drawString(statusLabels[7], 10, 120, Graphics.LEFT | Graphics.TOP);
        g.drawString(statusLabels[8], 10, 138, Graphics.LEFT | Graphics.TOP);
        g.drawString(statusLabels[9], 10, 156, Graphics.LEFT | Graphics.TOP);
        g.drawString(statusLabels[12], 10, 174, Graphics.LEFT | Graphics.TOP);
        drawNumber(g, player.hp, 80, 7);
        drawNumber(g, player.mp, 80, 27);
        drawNumber(g, player.level, 136, 7);
        drawNumber(g, player.experience, 136, 27);

        drawNumber(g, player.attack, 30, 125);
        // These rows land at y = 125, 143, 161 and 179, beside the labels at 120, 138, 156 and
        // 174.
        drawNumber(g, player.defense, 30, 125 + 18);
        drawNumber(g, player.agility, 30, 161);
        drawNumber(g, player.gold, 30, 161 + 18);
        g.setColor(0xFF0000);
        g.drawImage(yesImage, 2, 205, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(noImage, 174, 205, Graphics.BOTTOM | Graphics.RIGHT);

        g.setColor(0x00ffff);
        // The highlight moves 20px per row, giving y = 50, 70 and 90 around the labels at 54, 74
        // and 94.
        g.drawRect(5,50+stageCounter*20,55,21);

        // The || short-circuits, so if key 11 is consumed, key 2 is left pending for a later
        // frame. Moving up from row 0 wraps to row 2.
        if (consumeKey((byte) 11) || consumeKey((byte) 2))
        {
            stageCounter--;
            if (stageCounter<0)
            {
                stageCounter=2;
            }
        }

        if (consumeKey((byte) 13) || consumeKey((byte) 8))
        {
            stageCounter++;
            if (stageCounter>2)
            {
                stageCounter=0;
            }
        }

        if (consumeAnyKey(confirmKeys))
        {
            // Row 0 has no confirm action. Row 1 changes state without releasing the status
            // images, while row 2 releases them first.
            switch (stageCounter)
            {
                case 1:
                    setState((byte) 6);
                    break;
                case 2:
                    unloadStatusImages();
                    setState((byte) 18);
                    break;
                default:
                    break;
            }
        }

        // Key 18 leaves the menu from any row, releasing the status images before switching to
        // state 3.
        if (consumeKey((byte) 18)) {
            unloadStatusImages();
            setState((byte) 3);
        }
    }

    /**
     * The write order below is the "continue" record format: two bonus ints, eleven player ints,
     * one boolean byte, then a type/level int pair per magic button and per inventory slot. Any
     * reader must use the same order and the same array lengths, or every later field shifts.
     */
    private void saveProgress() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data_out = new DataOutputStream(out);
        try {

            data_out.writeInt(scoreBonus);
            data_out.writeInt(timeBonus);

            data_out.writeInt(player.mapX);
            data_out.writeInt(player.mapY);
            data_out.writeInt(player.experience);
            data_out.writeInt(player.hp);
            data_out.writeInt(player.maxHp);
            data_out.writeInt(player.mp);
            data_out.writeInt(player.maxMp);
            data_out.writeInt(player.level);
            data_out.writeInt(player.baseAttack);
            data_out.writeInt(player.baseDefense);
            data_out.writeInt(player.agility);
            data_out.writeInt(player.gold);
            data_out.writeBoolean(player.storyFlag);


            for (int i = 0; i < magicButtons.length; i++) {
                data_out.writeInt(magicButtons[i][0]);
                data_out.writeInt(magicButtons[i][1]);
            }
            for (int i = 0; i < player.inventory.length; i++) {
                data_out.writeInt(player.inventory[i][0]);
                data_out.writeInt(player.inventory[i][1]);
            }
            data_out.flush();
            // The bytes are kept in mapData as well as being written out. If any write throws,
            // writeRecord is skipped and the stack trace is the only trace of it.
            mapData = out.toByteArray();
            GameUtil.writeRecord(false, mapData, "continue");
            data_out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The sheet is one column of 5x7 glyphs, with digit d at y = d*7. For example, 1234 draws 1,
     * 2, 3 and 4 at x, x+5, x+10 and x+15. Zero and negative values both draw the single glyph at
     * y = 0.
     */
    private void drawNumber(Graphics g, int number, int x, int y) {
        if (number >= 100000) {
            g.drawRegion(numberImage, 0, number / 100000 * 7, 5, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 100000 / 10000 * 7, 5, 7, 0, x + 5, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 10000 / 1000 * 7, 5, 7, 0, x + 10, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 1000 / 100 * 7, 5, 7, 0, x + 15, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 100 / 10 * 7, 5, 7, 0, x + 20, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 10 * 7, 5, 7, 0, x + 25, y, Graphics.TOP | Graphics.LEFT);
        } else if (number >= 10000) {
            g.drawRegion(numberImage, 0, number / 10000 * 7, 5, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 10000 / 1000 * 7, 5, 7, 0, x + 5, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 1000 / 100 * 7, 5, 7, 0, x + 10, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 100 / 10 * 7, 5, 7, 0, x + 15, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 10 * 7, 5, 7, 0, x + 20, y, Graphics.TOP | Graphics.LEFT);
        } else if (number >= 1000) {
            g.drawRegion(numberImage, 0, number / 1000 * 7, 5, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 1000 / 100 * 7, 5, 7, 0, x + 5, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 100 / 10 * 7, 5, 7, 0, x + 10, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 10 * 7, 5, 7, 0, x + 15, y, Graphics.TOP | Graphics.LEFT);
        } else if (number >= 100) {
            g.drawRegion(numberImage, 0, number / 100 * 7, 5, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 100 / 10 * 7, 5, 7, 0, x + 5, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 10 * 7, 5, 7, 0, x + 10, y, Graphics.TOP | Graphics.LEFT);
        } else if (number >= 10) {
            g.drawRegion(numberImage, 0, number / 10 * 7, 5, 7, 0, x + 5, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 10 * 7, 5, 7, 0, x + 10, y, Graphics.TOP | Graphics.LEFT);
        } else if (number < 10 && number > 0) {
            g.drawRegion(numberImage, 0, number % 10 * 7, 5, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawRegion(numberImage, 0, 0, 5, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    private void drawItemIcon(Graphics g, int type, int level, int x, int y) {
        switch (type) {
            case 1:
                // Each level is a 20px row in the strip, so level 1 is at y = 0 and level 3 at y =
                // 40. Level 0 or below would read above the image.
                g.drawRegion(knifeImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                g.drawRegion(swordImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                g.drawRegion(gunImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 4:
                g.drawRegion(armorImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 5:
                g.drawRegion(shoesImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 6:
                g.drawRegion(ringImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 7:
                g.drawRegion(necklaceImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 8:
                g.drawRegion(helmetImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 9:
                g.setColor(0xFF0000);
                // Types 9 and 10 show an image followed by the count taken from
                // decorations[0].stock rows 0 and 1. Types outside 1..10 draw nothing.
                g.drawImage(spareImageA, x, y + 10, Graphics.VCENTER | Graphics.LEFT);
                g.drawString(decorations[0].stock[0][1] + "", x + 14, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 10:
                g.setColor(0xFF0000);
                g.drawImage(spareImageB, x, y + 10, Graphics.VCENTER | Graphics.LEFT);
                g.drawString(decorations[0].stock[1][1] + "", x + 14, y, Graphics.TOP | Graphics.LEFT);
                break;
        }
    }

    /**
     * Draw order sets the layering: the overlay layer first, then the bar, then the ice attack on
     * top.
     */
    private void drawOverlays(Graphics g) {
        drawOverlayLayer(g);
        drawProgressBar(g);
        drawSprites(g);
    }

    /**
     * While the ice attack is active, every living object in all twelve arrays is struck on each
     * frame.
     */
    private void drawSprites(Graphics g) {
        if(player.iceAttackActive){

            // A new column is picked every frame while the attack lasts, at x 0, 44, 88 or 132.
            // These are 44 apart on a 176-wide screen, each holding a 41-wide strip.
            randomizeAnimStart();
            // iceFrame cycles 0..3, and Animation.flash is true only on the frame where it wraps
            // to 0. Each frame is a 41x205 strip stacked vertically, so frame 2 is drawn from y =
            // 410.
            player.iceFrame++;
            if(player.iceFrame>3)
            {
                player.iceFrame=0;
                Animation.flash = true;
            }
            else Animation.flash = false;
            g.drawRegion(iceImage, 0, player.iceFrame*205, 41, 205, 0, bulletB.x, bulletB.y, Graphics.TOP | Graphics.LEFT);

            for(int i=0;i<birds.length;i++)
            {
                if(!birds[i].dead)bulletB.strike(birds[i]);
            }
            for(int i=0;i<projectiles.length;i++)
            {
                if(!projectiles[i].dead)bulletB.strike(projectiles[i]);
            }

            for(int i=0;i<guyangs.length;i++)
            {
                if(!guyangs[i].dead)bulletB.strike(guyangs[i]);
            }

            for(int i=0;i<bullets.length;i++)
            {
                if(!bullets[i].dead)bulletB.strike(bullets[i]);
            }
            for(int i=0;i<enemies.length;i++)
            {
                if(!enemies[i].dead)bulletB.strike(enemies[i]);
            }

            for(int i=0;i<stickyBullets.length;i++)
            {
                if(!stickyBullets[i].dead)bulletB.strike(stickyBullets[i]);
            }
            for(int i=0;i<items2.length;i++)
            {
                if(!items2[i].dead)bulletB.strike(items2[i]);
            }
            for(int i=0;i<bosses.length;i++)
            {
                if(!bosses[i].dead)bulletB.strike(bosses[i]);
            }
            for(int i=0;i<guardedBosses.length;i++)
            {
                if(!guardedBosses[i].dead)bulletB.strike(guardedBosses[i]);
            }

            for(int i=0;i<dolis.length;i++)
            {
                if(!dolis[i].dead)bulletB.strike(dolis[i]);
            }

            for(int i=0;i<coins.length;i++)
            {
                if(!coins[i].dead)bulletB.strike(coins[i]);
            }

            for(int i=0;i<animations.length;i++)
            {
                if(!animations[i].dead)bulletB.strike(animations[i]);
            }
            // The post-increment compares the old value, so the attack ends once tick reaches 21
            // and has been incremented to 22. That is about 22 frames, after which tick is back at
            // 0 for the next attack.
            if(bulletB.tick++>20)
            {
                bulletB.tick=0;
                player.iceAttackActive=false;
            }

        }
    }

    private void randomizeAnimStart() {
        // Only results 0..3 move bulletB. Any other value leaves its previous position.
        switch (GameUtil.randomInt(0, 3)) {
            case 0:
                bulletB.x = 0;
                bulletB.y = 2;
                break;
            case 1:
                bulletB.x = 44;
                bulletB.y = 2;
                break;
            case 2:
                bulletB.x = 88;
                bulletB.y = 2;
                break;
            case 3:
                bulletB.x = 132;
                bulletB.y = 2;
                break;
        }
    }

    private void drawProgressBar(Graphics g) {
        // The same twelve arrays feed the tracker, with dead entries skipped, so a new array must
        // be added here and in the two sibling passes.
        if (player.barActive) {
            bagView.reset();

            for(int i=0;i<birds.length;i++)
            {
                if(!birds[i].dead)bagView.track(birds[i]);
            }
            for(int i=0;i<projectiles.length;i++)
            {
                if(!projectiles[i].dead)bagView.track(projectiles[i]);
            }
            for(int i=0;i<guyangs.length;i++)
            {
                if(!guyangs[i].dead)bagView.track(guyangs[i]);
            }
            for(int i=0;i<bullets.length;i++)
            {
                if(!bullets[i].dead)bagView.track(bullets[i]);
            }
            for(int i=0;i<enemies.length;i++)
            {
                if(!enemies[i].dead)bagView.track(enemies[i]);
            }

            for(int i=0;i<stickyBullets.length;i++)
            {
                if(!stickyBullets[i].dead)bagView.track(stickyBullets[i]);
            }
            for(int i=0;i<items2.length;i++)
            {
                if(!items2[i].dead)bagView.track(items2[i]);
            }
            for(int i=0;i<bosses.length;i++)
            {
                if(!bosses[i].dead)bagView.track(bosses[i]);
            }
            for(int i=0;i<guardedBosses.length;i++)
            {
                if(!guardedBosses[i].dead)bagView.track(guardedBosses[i]);
            }
            for(int i=0;i<dolis.length;i++)
            {
                if(!dolis[i].dead)bagView.track(dolis[i]);
            }
            for(int i=0;i<coins.length;i++)
            {
                if(!coins[i].dead)bagView.track(coins[i]);
            }
            for(int i=0;i<animations.length;i++)
            {
                if(!animations[i].dead)bagView.track(animations[i]);
            }

            // Once tracking reports finished, the bar flag is cleared and nothing is drawn this
            // frame.
            if (bagView.isFinished()) {
                player.barActive = false;
                return;
            }

            // The clip is drawn unflipped when steady, otherwise mirrored horizontally, and sits
            // 15px above the tracked y.
            MenuButton.drawClip(barImage, 0, 0, 41, 25,
                    bagView.steady?0:MenuButton.flipTransform(true, false), bagView.x, bagView.y-15, Graphics.TOP | Graphics.LEFT, g);
        }
    }

    private void drawOverlayLayer(Graphics g) {

        // The controller is reset every frame, so tracking starts empty each time. When the
        // overlay is off, it is cleared instead of drawn.
        bossController.reset();
        if (player.overlayActive) {
            for(int i=0;i<birds.length;i++)
            {
                if(!birds[i].dead)bossController.track(birds[i]);
            }
            for(int i=0;i<projectiles.length;i++)
            {
                if(!projectiles[i].dead)bossController.track(projectiles[i]);
            }
            for(int i=0;i<guyangs.length;i++)
            {
                if(!guyangs[i].dead)bossController.track(guyangs[i]);
            }
            for(int i=0;i<bullets.length;i++)
            {
                if(!bullets[i].dead)bossController.track(bullets[i]);
            }
            for(int i=0;i<enemies.length;i++)
            {
                if(!enemies[i].dead)bossController.track(enemies[i]);
            }
            for(int i=0;i<stickyBullets.length;i++)
            {
                if(!stickyBullets[i].dead)bossController.track(stickyBullets[i]);
            }
            for(int i=0;i<items2.length;i++)
            {
                if(!items2[i].dead)bossController.track(items2[i]);
            }
            for(int i=0;i<bosses.length;i++)
            {
                if(!bosses[i].dead)bossController.track(bosses[i]);
            }
            for(int i=0;i<guardedBosses.length;i++)
            {
                if(!guardedBosses[i].dead)bossController.track(guardedBosses[i]);
            }
            for(int i=0;i<dolis.length;i++)
            {
                if(!dolis[i].dead)bossController.track(dolis[i]);
            }
            for(int i=0;i<coins.length;i++)
            {
                if(!coins[i].dead)bossController.track(coins[i]);
            }
            for(int i=0;i<animations.length;i++)
            {
                if(!animations[i].dead)bossController.track(animations[i]);
            }
            bossController.draw(g, groundImage);
        } else {
            bossController.clear();
        }

    }

    private void checkButtonPresses() {
        for (int i = 0; i < buttons.length; i++) {
            // A button reacts to a held left key (10 or 4) when the player is on its left half,
            // and likewise for the right side. The loop carries on after setState, so a later
            // matching button overwrites stageNumber, playerLevel and difficulty.
            if (Dialog.leftEnabled() && (isKeyHeld((byte) 10) || isKeyHeld((byte) 4)) && buttons[i].hitsLeftHalf(player)) {
                stageNumber = buttons[i].originX;
                playerLevel = buttons[i].originY;
                difficulty = buttons[i].hitCount;
                // Stage 5 at level 3 goes to state 25 only while cursorMoved is false. Every other
                // pairing, or that one once the cursor has moved, goes to state 10.
                if (stageNumber == 5 && playerLevel == 3 && !cursorMoved) {
                    setState((byte) 25);
                } else {

                    setState((byte) 10);}
            }
            if (Dialog.rightEnabled() && (isKeyHeld((byte) 12) || isKeyHeld((byte) 6)) && buttons[i].hitsRightHalf(player)) {
                stageNumber = buttons[i].originX;
                playerLevel = buttons[i].originY;
                difficulty = buttons[i].hitCount;
                if (stageNumber == 5 && playerLevel == 3 && !cursorMoved) {
                    setState((byte) 25);
                } else {

                    setState((byte) 10);}
            }
        }
    }
}
