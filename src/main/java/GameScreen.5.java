import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The in-game canvas. It owns the level's images, sprite pools and camera, loads a level across
 * several frames, and draws every sprite group each frame. Drawing assumes a 176x208 screen.
 */
public final class GameScreen extends GameCanvas {
    public Level level;
    public boolean running;
    public boolean paused;
    public boolean gameOver;
    public int tick;
    public Door[] doors;
    public int loadStep = 0;
    public boolean dialogOpen2;
    public Player player;
    public Image[][] frameImages = null;
    public Image characterSheet;
    public Image buttonImage;
    public Image bossDeadImage;
    public Image overlayImage;
    public Image iconImage;
    public BossController bossController;
    public GameState gameState;
    public SpriteData bossData;
    public SpriteData enemyData;
    public Image tileImage;
    public Image scrollImage;
    public Panel topPanel;
    public Panel bottomPanel;
    public Tile[] tiles;
    public Image tileSheet;
    public SpriteData ghostData;
    public Enemy[] enemies;
    public Image enemyImage;
    public SpriteData walkerData;
    public Image bulletImage;
    public Ghost[] ghosts;
    public SpriteData runnerData;
    public BossSprite[] bosses;
    public Image bossImage;
    public BossSprite[] guardedBosses;
    public Image kuloImage;
    public KuloSprite[] items2;
    public SpriteData effectData;
    public Image sparkImage;
    public SpriteData itemData;
    public Effect[] bullets2;
    public DouliSprite[] dolis;
    public Image douliImage;
    public Image altEffectImage;
    public PiaofuSprite[] animations;
    public Image bonusImage;
    public Camera inputHandler;
    /**
     * These are static, so they are shared by every instance. Loading step 5 resets them.
     */
    public static int scrollX;
    public static int scrollY;

    /**
     * Drives and paints each live guardedBosses entry by its state. States 0 to 4 are movement
     * states: each moves the boss, paints it, then draws the hit flash and the score popups. State
     * 5 plays the death animation. A state outside 0 to 5 is neither updated nor drawn.
     */
    private void paintRunners(Graphics g) {
        for (int i = 0; i < this.guardedBosses.length; i++) {
            if (!this.guardedBosses[i].dead) {
                // The timer advances every frame for each live boss, before the state is
                // dispatched and also in the death state.
                this.guardedBosses[i].updateTimer();
                switch (this.guardedBosses[i].state) {
                    case 0:
                        this.guardedBosses[i].update();
                        this.guardedBosses[i].paint(g, this.bossImage);
                        // A new hit point is picked at random on every frame, so the flash jumps
                        // between points on the body. Anchor 33 is BOTTOM | HCENTER, so each
                        // hitPoints pair gives the foot of the 21x44 flash relative to the boss
                        // position.
                        int s1 = GameUtil.random(0, this.guardedBosses[i].hitPoints.length - 1);
                        // The flash lasts 6 frames and alternates between the two 44 px rows of
                        // characterSheet: hitFrame % 2 * 44 gives 0, 44, 0, 44 and so on.
                        if (this.guardedBosses[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.guardedBosses[i].hitFrame % 2) * 44, 21, 44, 0, this.guardedBosses[i].x + this.guardedBosses[i].hitPoints[s1][0], this.guardedBosses[i].y + this.guardedBosses[i].hitPoints[s1][1], 33);
                            BossSprite[] bossSpriteArr = this.guardedBosses;
                            bossSpriteArr[i].hitFrame = bossSpriteArr[i].hitFrame + 1;
                        }
                        for (int j = 0; j < this.guardedBosses[i].scoreOffsets.length; j++) {
                            // Each popup rises 2 px per frame and stops being drawn once its
                            // offset reaches 15. An entry that starts at 0 is drawn 8 times, from
                            // 2 to 16 px above the sprite top.
                            if (this.guardedBosses[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.guardedBosses[i].x, this.guardedBosses[i].getTop() - (this.guardedBosses[i].scoreOffsets[j] + 2));
                                int[] iArr2 = this.guardedBosses[i].scoreOffsets;
                                iArr2[j] = iArr2[j] + 2;
                            }
                        }
                        // Inside a switch, continue moves on to the next boss. Because nothing
                        // follows the switch, this has the same effect as break.
                        continue;
                    case 1:
                        this.guardedBosses[i].shoot();
                        this.guardedBosses[i].updateShot();
                        BossSprite bossSprite = this.guardedBosses[i];
                        // The shot frame cycles 1, 2, 0, and so on. It is incremented before
                        // drawing, so the 0 frame only shows after the wrap. Each frame is 27x27,
                        // stacked vertically.
                        bossSprite.shot.frame = bossSprite.shot.frame + 1;
                        if (this.guardedBosses[i].shot.frame >= 3) {
                            this.guardedBosses[i].shot.frame = 0;
                        }
                        // The shot is drawn centred (anchor 3 is HCENTER | VCENTER) and before the
                        // boss, so the boss covers it where the two overlap.
                        g.drawRegion(this.bulletImage, 0, 27 * this.guardedBosses[i].shot.frame, 27, 27, 0, this.guardedBosses[i].shot.x, this.guardedBosses[i].shot.y, 3);
                        this.guardedBosses[i].paint(g, this.bossImage);
                        int s2 = GameUtil.random(0, this.guardedBosses[i].hitPoints.length - 1);
                        if (this.guardedBosses[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.guardedBosses[i].hitFrame % 2) * 44, 21, 44, 0, this.guardedBosses[i].x + this.guardedBosses[i].hitPoints[s2][0], this.guardedBosses[i].y + this.guardedBosses[i].hitPoints[s2][1], 33);
                            BossSprite[] bossSpriteArr2 = this.guardedBosses;
                            bossSpriteArr2[i].hitFrame = bossSpriteArr2[i].hitFrame + 1;
                        }
                        for (int j2 = 0; j2 < this.guardedBosses[i].scoreOffsets.length; j2++) {
                            if (this.guardedBosses[i].scoreOffsets[j2] < 15) {
                                drawScore(g, this.guardedBosses[i].x, this.guardedBosses[i].getTop() - (this.guardedBosses[i].scoreOffsets[j2] + 2));
                                int[] iArr3 = this.guardedBosses[i].scoreOffsets;
                                iArr3[j2] = iArr3[j2] + 2;
                            }
                        }
                        continue;
                    case 2:
                        this.guardedBosses[i].charge();
                        this.guardedBosses[i].paint(g, this.bossImage);
                        int s3 = GameUtil.random(0, this.guardedBosses[i].hitPoints.length - 1);
                        if (this.guardedBosses[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.guardedBosses[i].hitFrame % 2) * 44, 21, 44, 0, this.guardedBosses[i].x + this.guardedBosses[i].hitPoints[s3][0], this.guardedBosses[i].y + this.guardedBosses[i].hitPoints[s3][1], 33);
                            BossSprite[] bossSpriteArr3 = this.guardedBosses;
                            bossSpriteArr3[i].hitFrame = bossSpriteArr3[i].hitFrame + 1;
                        }
                        for (int j3 = 0; j3 < this.guardedBosses[i].scoreOffsets.length; j3++) {
                            if (this.guardedBosses[i].scoreOffsets[j3] < 15) {
                                drawScore(g, this.guardedBosses[i].x, this.guardedBosses[i].getTop() - (this.guardedBosses[i].scoreOffsets[j3] + 2));
                                int[] iArr4 = this.guardedBosses[i].scoreOffsets;
                                iArr4[j3] = iArr4[j3] + 2;
                            }
                        }
                        continue;
                    case 3:
                        this.guardedBosses[i].retreat();
                        this.guardedBosses[i].paint(g, this.bossImage);
                        int s4 = GameUtil.random(0, this.guardedBosses[i].hitPoints.length - 1);
                        if (this.guardedBosses[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.guardedBosses[i].hitFrame % 2) * 44, 21, 44, 0, this.guardedBosses[i].x + this.guardedBosses[i].hitPoints[s4][0], this.guardedBosses[i].y + this.guardedBosses[i].hitPoints[s4][1], 33);
                            BossSprite[] bossSpriteArr4 = this.guardedBosses;
                            bossSpriteArr4[i].hitFrame = bossSpriteArr4[i].hitFrame + 1;
                        }
                        for (int j4 = 0; j4 < this.guardedBosses[i].scoreOffsets.length; j4++) {
                            if (this.guardedBosses[i].scoreOffsets[j4] < 15) {
                                drawScore(g, this.guardedBosses[i].x, this.guardedBosses[i].getTop() - (this.guardedBosses[i].scoreOffsets[j4] + 2));
                                int[] iArr5 = this.guardedBosses[i].scoreOffsets;
                                iArr5[j4] = iArr5[j4] + 2;
                            }
                        }
                        continue;
                    case 4:
                        this.guardedBosses[i].leap();
                        this.guardedBosses[i].paint(g, this.bossImage);
                        int s5 = GameUtil.random(0, this.guardedBosses[i].hitPoints.length - 1);
                        if (this.guardedBosses[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.guardedBosses[i].hitFrame % 2) * 44, 21, 44, 0, this.guardedBosses[i].x + this.guardedBosses[i].hitPoints[s5][0], this.guardedBosses[i].y + this.guardedBosses[i].hitPoints[s5][1], 33);
                            BossSprite[] bossSpriteArr5 = this.guardedBosses;
                            bossSpriteArr5[i].hitFrame = bossSpriteArr5[i].hitFrame + 1;
                        }
                        for (int j5 = 0; j5 < this.guardedBosses[i].scoreOffsets.length; j5++) {
                            if (this.guardedBosses[i].scoreOffsets[j5] < 15) {
                                drawScore(g, this.guardedBosses[i].x, this.guardedBosses[i].getTop() - (this.guardedBosses[i].scoreOffsets[j5] + 2));
                                int[] iArr6 = this.guardedBosses[i].scoreOffsets;
                                iArr6[j5] = iArr6[j5] + 2;
                            }
                        }
                        continue;
                    case 5:
                        // Each death frame is shifted at random by up to 40 px left or right,
                        // which makes the explosion jump around. The 95 px rows cycle through 4
                        // images: deathFrame % 4.
                        int y = GameUtil.random(-40, 40);
                        if (this.guardedBosses[i].deathFrame < 12) {
                            g.drawRegion(this.bossDeadImage, 0, (this.guardedBosses[i].deathFrame % 4) * 95, 56, 95, 0, this.guardedBosses[i].x + y, this.guardedBosses[i].y, 33);
                            if (this.guardedBosses[i].deathFrame == 10) {
                                // dead is set when deathFrame is 10, and dead bosses are skipped
                                // by the loop. So this list shows frames 0 to 10, eleven in total,
                                // and deathFrame stops at 11 without reaching the limit of 12.
                                this.guardedBosses[i].dead = true;
                            }
                            BossSprite[] bossSpriteArr6 = this.guardedBosses;
                            bossSpriteArr6[i].deathFrame = bossSpriteArr6[i].deathFrame + 1;
                            System.out.println(this.guardedBosses[i].dead);
                            System.out.println(this.guardedBosses[i].deathFrame);
                            break;
                        } else {
                            continue;
                        }
                }
            }
        }
    }

    /**
     * Flyers have a moving state (0), a shooting state (1) and a 5-frame death (2). In both live
     * states the score popups are drawn before the hit flash.
     */
    private void paintFlyers(Graphics g) {
        for (int i = 0; i < this.animations.length; i++) {
            if (!this.animations[i].dead) {
                switch (this.animations[i].state) {
                    case 0:
                        this.animations[i].update();
                        this.animations[i].paint(g, this.altEffectImage);
                        for (int j = 0; j < this.animations[i].scoreOffsets.length; j++) {
                            if (this.animations[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.animations[i].x, this.animations[i].getTop() - (this.animations[i].scoreOffsets[j] + 2));
                                int[] iArr = this.animations[i].scoreOffsets;
                                iArr[j] = iArr[j] + 2;
                            }
                        }
                        int s = GameUtil.random(0, this.animations[i].hitPoints.length - 1);
                        if (this.animations[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.animations[i].hitFrame % 2) * 44, 21, 44, 0, this.animations[i].x + this.animations[i].hitPoints[s][0], this.animations[i].y + this.animations[i].hitPoints[s][1], 33);
                            PiaofuSprite[] piaofuSpriteArr = this.animations;
                            piaofuSpriteArr[i].hitFrame = piaofuSpriteArr[i].hitFrame + 1;
                            break;
                        } else {
                            break;
                        }
                    case 1:
                        this.animations[i].shoot();
                        this.animations[i].updateShots();
                        PiaofuSprite piaofuSprite = this.animations[i];
                        // One frame counter serves every shot of a flyer, so all of its 16x16
                        // shots animate in step. They are drawn after the flyer, so they appear on
                        // top of it.
                        piaofuSprite.shotFrame = piaofuSprite.shotFrame + 1;
                        if (this.animations[i].shotFrame >= 3) {
                            this.animations[i].shotFrame = 0;
                        }
                        this.animations[i].paint(g, this.altEffectImage);
                        // Every entry in shots is drawn each frame in this state.
                        for (int j2 = 0; j2 < this.animations[i].shots.length; j2++) {
                            g.drawRegion(this.bonusImage, 0, 16 * this.animations[i].shotFrame, 16, 16, 0, this.animations[i].shots[j2].x, this.animations[i].shots[j2].y, 3);
                        }
                        for (int j3 = 0; j3 < this.animations[i].scoreOffsets.length; j3++) {
                            if (this.animations[i].scoreOffsets[j3] < 15) {
                                drawScore(g, this.animations[i].x, this.animations[i].getTop() - (this.animations[i].scoreOffsets[j3] + 2));
                                int[] iArr2 = this.animations[i].scoreOffsets;
                                iArr2[j3] = iArr2[j3] + 2;
                            }
                        }
                        int s2 = GameUtil.random(0, this.animations[i].hitPoints.length - 1);
                        if (this.animations[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.animations[i].hitFrame % 2) * 44, 21, 44, 0, this.animations[i].x + this.animations[i].hitPoints[s2][0], this.animations[i].y + this.animations[i].hitPoints[s2][1], 33);
                            PiaofuSprite[] piaofuSpriteArr2 = this.animations;
                            piaofuSpriteArr2[i].hitFrame = piaofuSpriteArr2[i].hitFrame + 1;
                            break;
                        } else {
                            break;
                        }
                    case 2:
                        if (this.animations[i].deathFrame < 5) {
                            // The small death animation has 5 frames of 32x55 taken from
                            // buttonImage. dead is set on the last one (4), so all five are shown.
                            g.drawRegion(this.buttonImage, 0, 55 * (this.animations[i].deathFrame % 5), 32, 55, 0, this.animations[i].x, this.animations[i].y, 33);
                            if (this.animations[i].deathFrame == 4) {
                                this.animations[i].dead = true;
                            }
                            PiaofuSprite piaofuSprite2 = this.animations[i];
                            piaofuSprite2.deathFrame = piaofuSprite2.deathFrame + 1;
                            break;
                        } else {
                            break;
                        }
                }
            }
        }
    }

    // Loads the level one step per frame while drawing a progress bar.
    private void paintLoading(Graphics graphics, int scoreBonus, int timeBonus, int doorId) {
        // Step 0 clears the previous level's resources, steps 1 to 4 load and place the new level,
        // and step 5 sets up the camera. Later steps rely on earlier ones: step 5 follows the
        // spawn point that step 4 found.
        switch (this.loadStep) {
            case 0:
                this.gameState.locked = false;
                // These are kept in the superclass fields before anything is cleared, because step
                // 5 reads them back on a later call to choose scrollX.
                super.scoreBonus = scoreBonus;
                super.timeBonus = timeBonus;
                clearBgImages();
                clearSmallImages();
                clearCanvasState();
                clearSpriteImages();
                clearTileImages();
                clearScrollImages();
                clearLabels();
                clearPanelsB();
                clearPools();
                clearViews();
                break;
            case 1:
                loadLevelImages();
                loadTiles();
                break;
            case 2:
                initMap();
                break;
            case 3:
                loadRecord(false);
                break;
            case 4:
                // The controller takes bossData, so it must be built after steps 1 to 3 have
                // loaded the level.
                this.bossController = new BossController(this.bossData, this.inputHandler, this.gameState);
                applyEquipment();
                // The spawn point is the horizontal centre of the door's bottom edge. If several
                // doors have a hitCount equal to doorId, the last one wins. If none match,
                // gameState.x and y keep their old values, and step 5 follows those instead.
                for (int i5 = 0; i5 < this.doors.length; i5++) {
                    if (this.doors[i5].hitCount == doorId) {
                        this.gameState.x = this.doors[i5].left + (this.doors[i5].width / 2);
                        this.gameState.y = this.doors[i5].top + this.doors[i5].height;
                        this.gameState.player = this.player;
                    }
                }
                break;
            case 5:
                // The camera offsets are zeroed before follow, so the new view is computed from
                // the spawn point alone and not from the previous level's offset.
                Camera.offsetX = 0;
                Camera.offsetY = 0;
                // scrollX is 0 only when scoreBonus is 2 or 5 and timeBonus is not 2. Every other
                // pair gets -32. For example, (2, 1) gives 0, while (2, 2) and (3, 1) give -32.
                scrollX = (super.scoreBonus == 2 && super.timeBonus != 2) || (super.scoreBonus == 5 && super.timeBonus != 2) ? 0 : -32;
                scrollY = 0;
                this.inputHandler.follow(this.gameState.x, this.gameState.y, 80, 80);
                this.gameState.setView(Camera.getX(), Camera.getY());
                break;
            case 12:
                this.dialogOpen2 = true;
                break;
        }
        // This runs after the switch, so the call that reaches step 12 finishes loading at once:
        // loadStep goes back to 0, the state becomes 3, and no loading frame is drawn. If the flag
        // is set from elsewhere, loading also ends, after whatever step this call ran.
        if (this.dialogOpen2) {
            this.loadStep = 0;
            this.dialogOpen2 = false;
            ((GameCanvas) this).setState((byte) 3);
            return;
        }
        // The step only advances after the work is done, so each call does one step. Steps 6 to 11
        // do nothing and only let the bar fill. That makes 13 calls in all, counting the final one
        // at step 12.
        this.loadStep++;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        // 16777215 is 0xFFFFFF, white. Anchor 17 is TOP | HCENTER, so the text is centred on x =
        // 88.
        graphics.setColor(16777215);
        graphics.drawString("装载中……", 88, 60, 17);
        // The bar is centred on the 176 px screen: (176 - 100) / 2 = 38. loadStep is capped at 10,
        // so it grows 10 px per call and stays at full width (100 px) for steps 10 and 11.
        graphics.fillRect(38, 100, (this.loadStep > 10 ? 10 : this.loadStep) * 10, 5);
    }

    /**
     * The call order is the draw order: later groups are painted over earlier ones, so flyers end
     * up on top of everything else.
     */
    private void paintSprites(Graphics g) {
        paintPopEffects(g);
        paintEnemies(g);
        paintGhosts(g);
        paintWalkers2(g);
        paintFighters(g);
        paintMissiles(g);
        paintWalkers(g);
        paintRunners(g);
        paintSpikes(g);
        paintSparks(g);
        paintBursts(g);
        paintFlyers(g);
    }

    /**
     * Bursts use a fixed flash position, 10 px below the sprite origin, and not a random hit
     * point. State 1 plays the shared 5-frame death animation.
     */
    private void paintBursts(Graphics g) {
        for (int i = 0; i < this.dolis.length; i++) {
            if (!this.dolis[i].dead) {
                switch (this.dolis[i].state) {
                    case 0:
                        this.dolis[i].update();
                        this.dolis[i].paint(g, this.douliImage);
                        if (this.dolis[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.dolis[i].hitFrame % 2) * 44, 21, 44, 0, this.dolis[i].x, this.dolis[i].y + 10, 33);
                            DouliSprite douliSprite = this.dolis[i];
                            douliSprite.hitFrame = douliSprite.hitFrame + 1;
                        }
                        for (int j = 0; j < this.dolis[i].scoreOffsets.length; j++) {
                            if (this.dolis[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.dolis[i].x, this.dolis[i].getTop() - (this.dolis[i].scoreOffsets[j] + 2));
                                int[] iArr = this.dolis[i].scoreOffsets;
                                iArr[j] = iArr[j] + 2;
                            }
                        }
                        break;
                    case 1:
                        if (this.dolis[i].deathFrame < 5) {
                            g.drawRegion(this.buttonImage, 0, 55 * (this.dolis[i].deathFrame % 5), 32, 55, 0, this.dolis[i].x, this.dolis[i].y, 33);
                            if (this.dolis[i].deathFrame == 4) {
                                this.dolis[i].dead = true;
                            }
                            DouliSprite douliSprite2 = this.dolis[i];
                            douliSprite2.deathFrame = douliSprite2.deathFrame + 1;
                            break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * The same two-state pattern as bursts: a live state with the hit flash and popups, then the
     * 5-frame death animation from buttonImage.
     */
    private void paintSparks(Graphics g) {
        for (int i = 0; i < this.bullets2.length; i++) {
            if (!this.bullets2[i].dead) {
                switch (this.bullets2[i].state) {
                    case 0:
                        this.bullets2[i].update();
                        this.bullets2[i].paint(g, this.sparkImage);
                        if (this.bullets2[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.bullets2[i].hitFrame % 2) * 44, 21, 44, 0, this.bullets2[i].x, this.bullets2[i].y + 10, 33);
                            Effect effect = this.bullets2[i];
                            effect.hitFrame = effect.hitFrame + 1;
                        }
                        for (int j = 0; j < this.bullets2[i].scoreOffsets.length; j++) {
                            if (this.bullets2[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.bullets2[i].x, this.bullets2[i].getTop() - (this.bullets2[i].scoreOffsets[j] + 2));
                                int[] iArr = this.bullets2[i].scoreOffsets;
                                iArr[j] = iArr[j] + 2;
                            }
                        }
                        break;
                    case 1:
                        if (this.bullets2[i].deathFrame < 5) {
                            g.drawRegion(this.buttonImage, 0, 55 * (this.bullets2[i].deathFrame % 5), 32, 55, 0, this.bullets2[i].x, this.bullets2[i].y, 33);
                            if (this.bullets2[i].deathFrame == 4) {
                                this.bullets2[i].dead = true;
                            }
                            Effect effect2 = this.bullets2[i];
                            effect2.deathFrame = effect2.deathFrame + 1;
                            break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Spikes have a live state with a random hit point for the flash, and the shared 5-frame death
     * animation.
     */
    private void paintSpikes(Graphics g) {
        for (int i = 0; i < this.items2.length; i++) {
            if (!this.items2[i].dead) {
                switch (this.items2[i].state) {
                    case 0:
                        this.items2[i].update();
                        this.items2[i].paint(g, this.kuloImage);
                        int s1 = GameUtil.random(0, this.items2[i].hitPoints.length - 1);
                        if (this.items2[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.items2[i].hitFrame % 2) * 44, 21, 44, 0, this.items2[i].x + this.items2[i].hitPoints[s1][0], this.items2[i].y + this.items2[i].hitPoints[s1][1], 33);
                            KuloSprite kuloSprite = this.items2[i];
                            kuloSprite.hitFrame = kuloSprite.hitFrame + 1;
                        }
                        for (int j = 0; j < this.items2[i].scoreOffsets.length; j++) {
                            if (this.items2[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.items2[i].x, this.items2[i].getTop() - (this.items2[i].scoreOffsets[j] + 2));
                                int[] iArr = this.items2[i].scoreOffsets;
                                iArr[j] = iArr[j] + 2;
                            }
                        }
                        break;
                    case 1:
                        if (this.items2[i].deathFrame < 5) {
                            g.drawRegion(this.buttonImage, 0, 55 * (this.items2[i].deathFrame % 5), 32, 55, 0, this.items2[i].x, this.items2[i].y, 33);
                            if (this.items2[i].deathFrame == 4) {
                                this.items2[i].dead = true;
                            }
                            KuloSprite kuloSprite2 = this.items2[i];
                            kuloSprite2.deathFrame = kuloSprite2.deathFrame + 1;
                            break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Same state machine as paintRunners, applied to bosses. The only difference is the death
     * state, which lets all 12 frames play.
     */
    private void paintWalkers(Graphics g) {
        for (int i = 0; i < this.bosses.length; i++) {
            if (!this.bosses[i].dead) {
                this.bosses[i].updateTimer();
                switch (this.bosses[i].state) {
                    case 0:
                        this.bosses[i].update();
                        this.bosses[i].paint(g, this.bossImage);
                        int s1 = GameUtil.random(0, this.bosses[i].hitPoints.length - 1);
                        if (this.bosses[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.bosses[i].hitFrame % 2) * 44, 21, 44, 0, this.bosses[i].x + this.bosses[i].hitPoints[s1][0], this.bosses[i].y + this.bosses[i].hitPoints[s1][1], 33);
                            BossSprite bossSprite = this.bosses[i];
                            bossSprite.hitFrame = bossSprite.hitFrame + 1;
                        }
                        for (int j = 0; j < this.bosses[i].scoreOffsets.length; j++) {
                            if (this.bosses[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.bosses[i].x, this.bosses[i].getTop() - (this.bosses[i].scoreOffsets[j] + 2));
                                int[] iArr = this.bosses[i].scoreOffsets;
                                iArr[j] = iArr[j] + 2;
                            }
                        }
                        break;
                    case 1:
                        this.bosses[i].shoot();
                        this.bosses[i].updateShot();
                        BossSprite bossSprite2 = this.bosses[i];
                        bossSprite2.shot.frame = bossSprite2.shot.frame + 1;
                        if (this.bosses[i].shot.frame >= 3) {
                            this.bosses[i].shot.frame = 0;
                        }
                        g.drawRegion(this.bulletImage, 0, 27 * this.bosses[i].shot.frame, 27, 27, 0, this.bosses[i].shot.x, this.bosses[i].shot.y, 3);
                        this.bosses[i].paint(g, this.bossImage);
                        int s2 = GameUtil.random(0, this.bosses[i].hitPoints.length - 1);
                        if (this.bosses[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.bosses[i].hitFrame % 2) * 44, 21, 44, 0, this.bosses[i].x + this.bosses[i].hitPoints[s2][0], this.bosses[i].y + this.bosses[i].hitPoints[s2][1], 33);
                            BossSprite bossSprite3 = this.bosses[i];
                            bossSprite3.hitFrame = bossSprite3.hitFrame + 1;
                        }
                        for (int j2 = 0; j2 < this.bosses[i].scoreOffsets.length; j2++) {
                            if (this.bosses[i].scoreOffsets[j2] < 15) {
                                drawScore(g, this.bosses[i].x, this.bosses[i].getTop() - (this.bosses[i].scoreOffsets[j2] + 2));
                                int[] iArr2 = this.bosses[i].scoreOffsets;
                                iArr2[j2] = iArr2[j2] + 2;
                            }
                        }
                        break;
                    case 2:
                        this.bosses[i].charge();
                        this.bosses[i].paint(g, this.bossImage);
                        int s3 = GameUtil.random(0, this.bosses[i].hitPoints.length - 1);
                        if (this.bosses[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.bosses[i].hitFrame % 2) * 44, 21, 44, 0, this.bosses[i].x + this.bosses[i].hitPoints[s3][0], this.bosses[i].y + this.bosses[i].hitPoints[s3][1], 33);
                            BossSprite bossSprite4 = this.bosses[i];
                            bossSprite4.hitFrame = bossSprite4.hitFrame + 1;
                        }
                        for (int j3 = 0; j3 < this.bosses[i].scoreOffsets.length; j3++) {
                            if (this.bosses[i].scoreOffsets[j3] < 15) {
                                drawScore(g, this.bosses[i].x, this.bosses[i].getTop() - (this.bosses[i].scoreOffsets[j3] + 2));
                                int[] iArr3 = this.bosses[i].scoreOffsets;
                                iArr3[j3] = iArr3[j3] + 2;
                            }
                        }
                        break;
                    case 3:
                        this.bosses[i].retreat();
                        this.bosses[i].paint(g, this.bossImage);
                        int s4 = GameUtil.random(0, this.bosses[i].hitPoints.length - 1);
                        if (this.bosses[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.bosses[i].hitFrame % 2) * 44, 21, 44, 0, this.bosses[i].x + this.bosses[i].hitPoints[s4][0], this.bosses[i].y + this.bosses[i].hitPoints[s4][1], 33);
                            BossSprite bossSprite5 = this.bosses[i];
                            bossSprite5.hitFrame = bossSprite5.hitFrame + 1;
                        }
                        for (int j4 = 0; j4 < this.bosses[i].scoreOffsets.length; j4++) {
                            if (this.bosses[i].scoreOffsets[j4] < 15) {
                                drawScore(g, this.bosses[i].x, this.bosses[i].getTop() - (this.bosses[i].scoreOffsets[j4] + 2));
                                int[] iArr4 = this.bosses[i].scoreOffsets;
                                iArr4[j4] = iArr4[j4] + 2;
                            }
                        }
                        break;
                    case 4:
                        this.bosses[i].leap();
                        this.bosses[i].paint(g, this.bossImage);
                        int s5 = GameUtil.random(0, this.bosses[i].hitPoints.length - 1);
                        if (this.bosses[i].hitFrame < 6) {
                            g.drawRegion(this.characterSheet, 0, (this.bosses[i].hitFrame % 2) * 44, 21, 44, 0, this.bosses[i].x + this.bosses[i].hitPoints[s5][0], this.bosses[i].y + this.bosses[i].hitPoints[s5][1], 33);
                            BossSprite bossSprite6 = this.bosses[i];
                            bossSprite6.hitFrame = bossSprite6.hitFrame + 1;
                        }
                        for (int j5 = 0; j5 < this.bosses[i].scoreOffsets.length; j5++) {
                            if (this.bosses[i].scoreOffsets[j5] < 15) {
                                drawScore(g, this.bosses[i].x, this.bosses[i].getTop() - (this.bosses[i].scoreOffsets[j5] + 2));
                                int[] iArr5 = this.bosses[i].scoreOffsets;
                                iArr5[j5] = iArr5[j5] + 2;
                            }
                        }
                        break;
                    case 5:
                        if (this.bosses[i].deathFrame < 12) {
                            // Each death frame gets a random horizontal shift within ±40 px. The
                            // sheet has 4 rows of 95 px, cycled by deathFrame % 4.
                            int y = GameUtil.random(-40, 40);
                            g.drawRegion(this.bossDeadImage, 0, (this.bosses[i].deathFrame % 4) * 95, 56, 95, 0, this.bosses[i].x + y, this.bosses[i].y, 33);
                            // dead is set on the last frame inside the limit, so all 12 frames (0
                            // to 11) are drawn before the boss stops being painted. deathFrame
                            // ends at 12.
                            if (this.bosses[i].deathFrame == 11) {
                                this.bosses[i].dead = true;
                            }
                            BossSprite bossSprite7 = this.bosses[i];
                            bossSprite7.deathFrame = bossSprite7.deathFrame + 1;
                            break;
                        } else {
                            continue;
                        }
                }
            }
        }
    }
}
