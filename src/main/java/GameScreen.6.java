import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each frame this screen advances and draws the actor and every enemy array. Entries are never
 * taken out of their arrays; a flag (removed, or active for coins) tells each loop to skip them.
 */
public final class GameScreen extends BaseScreen {
    public HudPanel hud;
    public boolean cursorMoved;
    public HitZone[] doors;
    public TimeoutWatchdog watchdog;
    public Image characterSheet;
    public Image explosionImage;
    public Image bossDeadImage;
    public MainActor gameState;
    public MenuButton actionButton;
    public Image actorImage;
    public BirdSprite[] birds;
    public Image cursorImage;
    public BianrenSprite[] enemies;
    public Image bianrenImage;
    public Image guyangImage;
    public GuyangSprite[] guyangs;
    public Image buttonImage;
    public BulletEffect[] bullets;
    public EnemyEffect[] crates;
    public Image fighterImage;
    public Image bulletImage;
    public CoinSprite[] coins;
    public Image hillImage;
    public KuloSprite[] kulos;
    public MenuButton backButton;
    public MenuButton bonusButton;
    public DouliSprite[] doulis;
    public PiaofuSprite[] piaofus;
    public Image piaofuImage;
    public MenuButton optionButton;
    public Image effectImage;
    public Effect[] effects;
    public MenuButton menuButton;
    public Image dropImage;
    public Dialog inputHandler;
    public Image fallImage;
    public int hitCount;
    public boolean exitRequested;
    public int comboCount;
    public int lives;
    public int mapHeight;

    /**
     * Each coin runs through a state machine. States 0 to 2 move and draw it with hillImage; state
     * 1 also moves and draws its projectile, and state 2 calls retreat. State 3 plays the death
     * shake. State 4 shows fallImage until tryHitPlayer returns true.
     */
    private void paintMissiles(Graphics graphics) {
        for (int i = 0; i < this.coins.length; i++) {
            if (!this.coins[i].active) {
                this.coins[i].updatePosition();
                switch (this.coins[i].state) {
                    case 0:
                        this.coins[i].update();
                        this.coins[i].draw(graphics, this.hillImage);
                        // An offset is picked even when the flash has ended, so spawnOffsets must
                        // stay non-empty for the whole life of the coin.
                        int idx = GameUtil.randomInt(0, this.coins[i].spawnOffsets.length - 1);
                        if (this.coins[i].idleFrames < 6) {
                            // Anchor 33 is BOTTOM|HCENTER, so the 21x44 spark is centred on its
                            // point and stands on it. It alternates between the cells at rows 0
                            // and 44 for six frames after idleFrames is reset. A new offset is
                            // picked every frame, so the spark jumps around the body.
                            graphics.drawRegion(this.characterSheet, 0, (this.coins[i].idleFrames % 2) * 44, 21, 44, 0, this.coins[i].screenX + this.coins[i].spawnOffsets[idx][0], this.coins[i].screenY + this.coins[i].spawnOffsets[idx][1], 33);
                            this.coins[i].idleFrames++;
                        }
                        for (int j = 0; j < this.coins[i].damageHistory.length; j++) {
                            if (this.coins[i].damageHistory[j] < 15) {
                                // Each damageHistory entry below 15 is raised by 2 before it is
                                // drawn, so the number drifts upward. An entry at 0 is drawn 2, 4,
                                // ... 16 pixels above headY over eight frames and then stops at
                                // 16. Entries at 15 or more are idle slots. The number drawn is
                                // the actor's current score.
                                drawScore(graphics, this.coins[i].screenX, this.coins[i].headY() - (this.coins[i].damageHistory[j] += 2));
                            }
                        }
                        break;
                    case 1:
                        this.coins[i].updateProjectile();
                        this.coins[i].attackPlayer();
                        // The projectile cycles three 27x27 cells at rows 0, 27 and 54. Anchor 3
                        // (HCENTER|VCENTER) centres each cell on posX, posY.
                        if (++this.coins[i].projectile.frame >= 3) {
                            this.coins[i].projectile.frame = 0;
                        }
                        graphics.drawRegion(this.bulletImage, 0, this.coins[i].projectile.frame * 27, 27, 27, 0, this.coins[i].projectile.posX, this.coins[i].projectile.posY, 3);
                        this.coins[i].draw(graphics, this.hillImage);
                        int idx2 = GameUtil.randomInt(0, this.coins[i].spawnOffsets.length - 1);
                        if (this.coins[i].idleFrames < 6) {
                            graphics.drawRegion(this.characterSheet, 0, (this.coins[i].idleFrames % 2) * 44, 21, 44, 0, this.coins[i].screenX + this.coins[i].spawnOffsets[idx2][0], this.coins[i].screenY + this.coins[i].spawnOffsets[idx2][1], 33);
                            this.coins[i].idleFrames++;
                        }
                        for (int j2 = 0; j2 < this.coins[i].damageHistory.length; j2++) {
                            if (this.coins[i].damageHistory[j2] < 15) {
                                drawScore(graphics, this.coins[i].screenX, this.coins[i].headY() - (this.coins[i].damageHistory[j2] += 2));
                            }
                        }
                        break;
                    case 2:
                        this.coins[i].retreat();
                        this.coins[i].draw(graphics, this.hillImage);
                        // This state takes its spark offsets from attackOffsets, not spawnOffsets,
                        // so that array must be non-empty as well.
                        int idx3 = GameUtil.randomInt(0, this.coins[i].attackOffsets.length - 1);
                        if (this.coins[i].idleFrames < 6) {
                            graphics.drawRegion(this.characterSheet, 0, (this.coins[i].idleFrames % 2) * 44, 21, 44, 0, this.coins[i].screenX + this.coins[i].attackOffsets[idx3][0], this.coins[i].screenY + this.coins[i].attackOffsets[idx3][1], 33);
                            this.coins[i].idleFrames++;
                        }
                        for (int j3 = 0; j3 < this.coins[i].damageHistory.length; j3++) {
                            if (this.coins[i].damageHistory[j3] < 15) {
                                drawScore(graphics, this.coins[i].screenX, this.coins[i].headY() - (this.coins[i].damageHistory[j3] += 2));
                            }
                        }
                        break;
                    case 3:
                        if (this.coins[i].walkFrames < 12) {
                            int dmgY = GameUtil.randomInt(-40, 40);
                            // Twelve frames of the 56x95 strip cycle through four cells (rows 0,
                            // 95, 190, 285), with a horizontal shake of up to 40 pixels each way.
                            // At walkFrames 11 the state becomes 4 before the counter increments,
                            // so state 4 starts on the next call.
                            graphics.drawRegion(this.bossDeadImage, 0, (this.coins[i].walkFrames % 4) * 95, 56, 95, 0, this.coins[i].screenX + dmgY, this.coins[i].screenY, 33);
                            if (this.coins[i].walkFrames == 11) {
                                this.coins[i].state = 4;
                            }
                            this.coins[i].walkFrames++;
                        }
                        break;
                    case 4:
                        // Anchor 33 keeps the fallen image standing on the same point the death
                        // frames used.
                        graphics.drawImage(this.fallImage, this.coins[i].screenX, this.coins[i].screenY, 33);
                        if (this.coins[i].tryHitPlayer()) {
                            // The loop skips coins whose active flag is true, so setting it here
                            // ends all processing of this coin.
                            this.coins[i].active = true;
                        }
                        break;
                }
            }
        }
    }

    private void paintFighters(Graphics graphics) {
        for (int i = 0; i < this.crates.length; i++) {
            if (!this.crates[i].removed) {
                this.crates[i].updatePosition();
                switch (this.crates[i].state) {
                    case 0:
                        this.crates[i].update();
                        this.crates[i].draw(graphics, this.fighterImage);
                        int idx = GameUtil.randomInt(0, this.crates[i].spawnOffsets.length - 1);
                        if (this.crates[i].frameTimer < 6) {
                            graphics.drawRegion(this.characterSheet, 0, (this.crates[i].frameTimer % 2) * 44, 21, 44, 0, this.crates[i].screenX + this.crates[i].spawnOffsets[idx][0], this.crates[i].screenY + this.crates[i].spawnOffsets[idx][1], 33);
                            this.crates[i].frameTimer++;
                        }
                        for (int j = 0; j < this.crates[i].damageHistory.length; j++) {
                            if (this.crates[i].damageHistory[j] < 15) {
                                drawScore(graphics, this.crates[i].screenX, this.crates[i].headY() - (this.crates[i].damageHistory[j] += 2));
                            }
                        }
                        break;
                    case 1:
                        this.crates[i].updateProjectile();
                        this.crates[i].attackPlayer();
                        if (++this.crates[i].projectile.frame >= 3) {
                            this.crates[i].projectile.frame = 0;
                        }
                        graphics.drawRegion(this.bulletImage, 0, this.crates[i].projectile.frame * 27, 27, 27, 0, this.crates[i].projectile.posX, this.crates[i].projectile.posY, 3);
                        this.crates[i].draw(graphics, this.fighterImage);
                        int idx2 = GameUtil.randomInt(0, this.crates[i].spawnOffsets.length - 1);
                        if (this.crates[i].frameTimer < 6) {
                            graphics.drawRegion(this.characterSheet, 0, (this.crates[i].frameTimer % 2) * 44, 21, 44, 0, this.crates[i].screenX + this.crates[i].spawnOffsets[idx2][0], this.crates[i].screenY + this.crates[i].spawnOffsets[idx2][1], 33);
                            this.crates[i].frameTimer++;
                        }
                        // Both flash blocks in this state advance frameTimer, so one call can add
                        // 2 and the six flash frames can run out in three calls. This second block
                        // draws at the sprite's own position, with no offset.
                        if (this.crates[i].frameTimer < 6) {
                            graphics.drawRegion(this.characterSheet, 0, (this.crates[i].frameTimer % 2) * 44, 21, 44, 0, this.crates[i].screenX, this.crates[i].screenY, 33);
                            this.crates[i].frameTimer++;
                        }
                        for (int j5 = 0; j5 < this.crates[i].damageHistory.length; j5++) {
                            if (this.crates[i].damageHistory[j5] < 15) {
                                drawScore(graphics, this.crates[i].screenX, this.crates[i].headY() - (this.crates[i].damageHistory[j5] += 2));
                            }
                        }
                        break;
                    case 2:
                        this.crates[i].retreat();
                        this.crates[i].draw(graphics, this.fighterImage);
                        int idx3 = GameUtil.randomInt(0, this.crates[i].spawnOffsets.length - 1);
                        if (this.crates[i].frameTimer < 6) {
                            graphics.drawRegion(this.characterSheet, 0, (this.crates[i].frameTimer % 2) * 44, 21, 44, 0, this.crates[i].screenX + this.crates[i].spawnOffsets[idx3][0], this.crates[i].screenY + this.crates[i].spawnOffsets[idx3][1], 33);
                            this.crates[i].frameTimer++;
                        }
                        for (int j8 = 0; j8 < this.crates[i].damageHistory.length; j8++) {
                            if (this.crates[i].damageHistory[j8] < 15) {
                                drawScore(graphics, this.crates[i].screenX, this.crates[i].headY() - (this.crates[i].damageHistory[j8] += 2));
                            }
                        }
                        break;
                    case 3:
                        if (this.crates[i].spinCount < 12) {
                            int spinXOffset = GameUtil.randomInt(-30, 30);
                            // Same twelve-frame death shake as the coins, but with a spread of
                            // only 30 pixels each way. Reaching state 4 happens at spinCount 11.
                            graphics.drawRegion(this.bossDeadImage, 0, (this.crates[i].spinCount % 4) * 95, 56, 95, 0, this.crates[i].screenX + spinXOffset, this.crates[i].screenY, 33);
                            if (this.crates[i].spinCount == 11) {
                                this.crates[i].state = 4;
                            }
                            this.crates[i].spinCount++;
                        }
                        break;
                    case 4:
                        graphics.drawImage(this.fallImage, this.crates[i].screenX, this.crates[i].screenY, 33);
                        if (this.crates[i].tryHitPlayer()) {
                            this.crates[i].removed = true;
                        }
                        break;
                }
            }
        }
    }

    private void paintWalkers2(Graphics graphics) {
        for (int i = 0; i < this.bullets.length; i++) {
            if (!this.bullets[i].removed) {
                // update runs before the switch and updatePosition only in state 0. This is the
                // reverse of the coin and crate loops.
                this.bullets[i].update();
                switch (this.bullets[i].state) {
                    case 0:
                        this.bullets[i].updatePosition();
                        this.bullets[i].draw(graphics, this.buttonImage);
                        int idx = GameUtil.randomInt(0, this.bullets[i].spawnOffsets.length - 1);
                        if (this.bullets[i].frameTimer < 6) {
                            graphics.drawRegion(this.characterSheet, 0, (this.bullets[i].frameTimer % 2) * 44, 21, 44, 0, this.bullets[i].screenX + this.bullets[i].spawnOffsets[idx][0], this.bullets[i].screenY + this.bullets[i].spawnOffsets[idx][1], 33);
                            this.bullets[i].frameTimer++;
                        }
                        for (int j = 0; j < this.bullets[i].damageHistory.length; j++) {
                            if (this.bullets[i].damageHistory[j] < 15) {
                                drawScore(graphics, this.bullets[i].screenX, this.bullets[i].headY() - (this.bullets[i].damageHistory[j] += 2));
                            }
                        }
                        break;
                    case 1:
                        this.bullets[i].advance();
                        this.bullets[i].drawFrame(graphics, this.buttonImage);
                        int idx2 = GameUtil.randomInt(0, this.bullets[i].spawnOffsets.length - 1);
                        if (this.bullets[i].frameTimer < 6) {
                            graphics.drawRegion(this.characterSheet, 0, (this.bullets[i].frameTimer % 2) * 44, 21, 44, 0, this.bullets[i].screenX + this.bullets[i].spawnOffsets[idx2][0], this.bullets[i].screenY + this.bullets[i].spawnOffsets[idx2][1], 33);
                            this.bullets[i].frameTimer++;
                        }
                        for (int j3 = 0; j3 < this.bullets[i].damageHistory.length; j3++) {
                            if (this.bullets[i].damageHistory[j3] < 15) {
                                drawScore(graphics, this.bullets[i].screenX, this.bullets[i].headY() - (this.bullets[i].damageHistory[j3] += 2));
                            }
                        }
                        break;
                    case 2:
                        if (this.bullets[i].explodeFrame < 5) {
                            // There are five 32x55 explosion cells at rows 0 to 220. The switch to
                            // state 3 at explodeFrame 4 means each explosion shows exactly five
                            // frames.
                            graphics.drawRegion(this.explosionImage, 0, (this.bullets[i].explodeFrame % 5) * 55, 32, 55, 0, this.bullets[i].screenX, this.bullets[i].screenY, 33);
                            if (this.bullets[i].explodeFrame == 4) {
                                this.bullets[i].state = 3;
                            }
                            this.bullets[i].explodeFrame++;
                        }
                        break;
                    case 3:
                        graphics.drawImage(this.fallImage, this.bullets[i].screenX, this.bullets[i].screenY, 33);
                        if (this.bullets[i].isFinished()) {
                            this.bullets[i].removed = true;
                        }
                        break;
                }
            }
        }
    }

    private void paintGhosts(Graphics graphics) {
        for (int i = 0; i < this.guyangs.length; i++) {
            if (!this.guyangs[i].removed) {
                this.guyangs[i].advance();
                switch (this.guyangs[i].state) {
                    case 0:
                        this.guyangs[i].update();
                        this.guyangs[i].draw(graphics, this.guyangImage);
                        int idx = GameUtil.randomInt(0, this.guyangs[i].spawnOffsets.length - 1);
                        if (this.guyangs[i].frameTimer < 6) {
                            graphics.drawRegion(this.characterSheet, 0, (this.guyangs[i].frameTimer % 2) * 44, 21, 44, 0, this.guyangs[i].screenX + this.guyangs[i].spawnOffsets[idx][0], this.guyangs[i].screenY + this.guyangs[i].spawnOffsets[idx][1], 33);
                            this.guyangs[i].frameTimer++;
                        }
                        for (int j = 0; j < this.guyangs[i].damageHistory.length; j++) {
                            if (this.guyangs[i].damageHistory[j] < 15) {
                                drawScore(graphics, this.guyangs[i].screenX, this.guyangs[i].headY() - (this.guyangs[i].damageHistory[j] += 2));
                            }
                        }
                        break;
                    case 1:
                        this.guyangs[i].updatePosition();
                        this.guyangs[i].drawFrame(graphics, this.guyangImage);
                        int idx2 = GameUtil.randomInt(0, this.guyangs[i].spawnOffsets.length - 1);
                        if (this.guyangs[i].frameTimer < 6) {
                            graphics.drawRegion(this.characterSheet, 0, (this.guyangs[i].frameTimer % 2) * 44, 21, 44, 0, this.guyangs[i].screenX + this.guyangs[i].spawnOffsets[idx2][0], this.guyangs[i].screenY + this.guyangs[i].spawnOffsets[idx2][1], 33);
                            this.guyangs[i].frameTimer++;
                        }
                        for (int j3 = 0; j3 < this.guyangs[i].damageHistory.length; j3++) {
                            if (this.guyangs[i].damageHistory[j3] < 15) {
                                drawScore(graphics, this.guyangs[i].screenX, this.guyangs[i].headY() - (this.guyangs[i].damageHistory[j3] += 2));
                            }
                        }
                        break;
                    case 2:
                        if (this.guyangs[i].spinCount < 12) {
                            // The shake here spreads 20 pixels each way, and the fallen state is 3
                            // rather than 4.
                            int dmgX = GameUtil.randomInt(-20, 20);
                            graphics.drawRegion(this.bossDeadImage, 0, (this.guyangs[i].spinCount % 4) * 95, 56, 95, 0, this.guyangs[i].screenX + dmgX, this.guyangs[i].screenY, 33);
                            if (this.guyangs[i].spinCount == 11) {
                                this.guyangs[i].state = 3;
                            }
                            this.guyangs[i].spinCount++;
                        }
                        break;
                    case 3:
                        graphics.drawImage(this.fallImage, this.guyangs[i].screenX, this.guyangs[i].screenY, 33);
                        if (this.guyangs[i].isFinished()) {
                            this.guyangs[i].removed = true;
                        }
                        break;
                }
            }
        }
    }

    private void paintEnemies(Graphics graphics) {
        for (int i = 0; i < this.enemies.length; i++) {
            if (!this.enemies[i].removed) {
                this.enemies[i].update();
                switch (this.enemies[i].state) {
                    case 0:
                        this.enemies[i].updatePosition();
                        this.enemies[i].draw(graphics, this.bianrenImage);
                        // Enemies flash for only two frames. The offset index range 0..2 is fixed
                        // and does not depend on the length of spawnOffsets, so spawnOffsets needs
                        // a row for every index randomInt can return here.
                        if (this.enemies[i].frameTimer < 2) {
                            int idx = GameUtil.randomInt(0, 2);
                            graphics.drawRegion(this.characterSheet, 0, (this.enemies[i].frameTimer % 2) * 44, 21, 44, 0, this.enemies[i].screenX + this.enemies[i].spawnOffsets[idx][0], this.enemies[i].screenY + this.enemies[i].spawnOffsets[idx][1], 33);
                            this.enemies[i].frameTimer++;
                        }
                        for (int j = 0; j < this.enemies[i].damageHistory.length; j++) {
                            if (this.enemies[i].damageHistory[j] < 15) {
                                drawScore(graphics, this.enemies[i].screenX, this.enemies[i].headY() - (this.enemies[i].damageHistory[j] += 2));
                            }
                        }
                        break;
                    case 1:
                        this.enemies[i].advance();
                        this.enemies[i].drawFrame(graphics, this.bianrenImage);
                        if (this.enemies[i].frameTimer < 2) {
                            int idx2 = GameUtil.randomInt(0, 2);
                            graphics.drawRegion(this.characterSheet, 0, (this.enemies[i].frameTimer % 2) * 44, 21, 44, 0, this.enemies[i].screenX + this.enemies[i].spawnOffsets[idx2][0], this.enemies[i].screenY + this.enemies[i].spawnOffsets[idx2][1], 33);
                            this.enemies[i].frameTimer++;
                        }
                        for (int j3 = 0; j3 < this.enemies[i].damageHistory.length; j3++) {
                            if (this.enemies[i].damageHistory[j3] < 15) {
                                drawScore(graphics, this.enemies[i].screenX, this.enemies[i].headY() - (this.enemies[i].damageHistory[j3] += 2));
                            }
                        }
                        break;
                    case 2:
                        if (this.enemies[i].explodeFrame < 5) {
                            graphics.drawRegion(this.explosionImage, 0, (this.enemies[i].explodeFrame % 5) * 55, 32, 55, 0, this.enemies[i].screenX, this.enemies[i].screenY, 33);
                            if (this.enemies[i].explodeFrame == 4) {
                                this.enemies[i].state = 3;
                            }
                            this.enemies[i].explodeFrame++;
                        }
                        break;
                    case 3:
                        graphics.drawImage(this.fallImage, this.enemies[i].screenX, this.enemies[i].screenY, 33);
                        if (this.enemies[i].isFinished()) {
                            this.enemies[i].removed = true;
                        }
                        break;
                }
            }
        }
    }

    // Draws the actor's score as 5x7 digits cut from the digit strip
    private void drawScore(Graphics graphics, int x, int y) {
        // Digit d is the 5x7 cell at row d*7 of numberImage. For a score of 1234 the rows read are
        // 7, 14, 21 and 28, drawn at x, x+5, x+10 and x+15 with anchor 20 (TOP|LEFT). Only four
        // digits are produced, so the leading digit stays in 0-9 only while the score is below
        // 10000.
        if (gameState.score >= 1000) {
            graphics.drawRegion(this.numberImage, 0, (gameState.score / 1000) * 7, 5, 7, 0, x, y, 20);
            graphics.drawRegion(this.numberImage, 0, ((gameState.score % 1000) / 100) * 7, 5, 7, 0, x + 5, y, 20);
            graphics.drawRegion(this.numberImage, 0, ((gameState.score % 100) / 10) * 7, 5, 7, 0, x + 10, y, 20);
            graphics.drawRegion(this.numberImage, 0, (gameState.score % 10) * 7, 5, 7, 0, x + 15, y, 20);
        } else if (gameState.score >= 100) {
            graphics.drawRegion(this.numberImage, 0, (gameState.score / 100) * 7, 5, 7, 0, x, y, 20);
            graphics.drawRegion(this.numberImage, 0, ((gameState.score % 100) / 10) * 7, 5, 7, 0, x + 5, y, 20);
            graphics.drawRegion(this.numberImage, 0, (gameState.score % 10) * 7, 5, 7, 0, x + 10, y, 20);
        } else if (gameState.score >= 10) {
            // Two-digit scores start at x+5, one cell right of where longer scores and single
            // digits begin.
            graphics.drawRegion(this.numberImage, 0, (gameState.score / 10) * 7, 5, 7, 0, x + 5, y, 20);
            graphics.drawRegion(this.numberImage, 0, (gameState.score % 10) * 7, 5, 7, 0, x + 10, y, 20);
        } else {
            graphics.drawRegion(this.numberImage, 0, (gameState.score % 10) * 7, 5, 7, 0, x, y, 20);
        }
    }

    private void paintPopEffects(Graphics graphics) {
        // Birds are never moved in this loop. update runs only in state 0, and the explosion plays
        // at the last position.
        for (int i = 0; i < this.birds.length; i++) {
            if (!this.birds[i].removed) {
                switch (this.birds[i].state) {
                    case 0:
                        this.birds[i].update();
                        this.birds[i].draw(graphics, this.cursorImage);
                        if (this.birds[i].frameTimer < 2) {
                            graphics.drawRegion(this.characterSheet, 0, (this.birds[i].frameTimer % 2) * 44, 21, 44, 0, this.birds[i].screenX, this.birds[i].screenY, 33);
                            this.birds[i].frameTimer++;
                        }
                        for (int j = 0; j < this.birds[i].damageHistory.length; j++) {
                            if (this.birds[i].damageHistory[j] < 15) {
                                drawScore(graphics, this.birds[i].screenX, this.birds[i].headY() - (this.birds[i].damageHistory[j] += 2));
                            }
                        }
                        break;
                    case 1:
                        if (this.birds[i].explodeFrame < 5) {
                            graphics.drawRegion(this.explosionImage, 0, (this.birds[i].explodeFrame % 5) * 55, 32, 55, 0, this.birds[i].screenX, this.birds[i].screenY, 33);
                            if (this.birds[i].explodeFrame == 4) {
                                // Birds have no fallen state. The last explosion frame removes
                                // them directly.
                                this.birds[i].removed = true;
                            }
                            this.birds[i].explodeFrame++;
                        }
                        break;
                }
            }
        }
    }

    private void paintCurrentState(Graphics graphics) {
        // The actor is updated before the dispatch, so every state handler sees this frame's
        // update already applied.
        this.gameState.update();
        switch (this.gameState.state) {
            case 0: handleInputAndAttack(graphics); break;
            case 1: paintStage1(graphics); break;
            case 2: handleRunAndJump(graphics); break;
            case 3: handleDropAttack(graphics); break;
            case 4: paintControls(graphics); break;
            case 5: handleCrouchAndAttack(graphics); break;
            case 6: paintStage6(graphics); break;
            case 7: handleGuardInput(graphics); break;
            case 8: handleDefendAndMove(graphics); break;
            case 9: handleJumpAttack(graphics); break;
            case 10: handleSpecialAttack(graphics); break;
            case 11: paintMap2(graphics); break;
            case 12: handleAttackAndMove(graphics); break;
            case 13: paintMenu(graphics); break;
            case 14: paintEnding(graphics); break;
        }

        // Both timers are decremented every frame even at zero, so they keep going negative. The
        // text appears only while the decremented value is still positive, so a timer set to 30
        // shows for 29 frames. Colour 16711680 is 0xFF0000 (red). Anchor 17 is TOP|HCENTER,
        // centring the text on textX.
        if (--this.gameState.upgradeTimer > 0) {
            if (this.gameState.state != 14) {
                graphics.setColor(16711680);
                graphics.drawString("升级", this.gameState.textX, this.gameState.textY - 60, 17);
            }
        }
        if (--this.gameState.skillTimer > 0) {
            if (this.gameState.state != 14) {
                graphics.setColor(16711680);
                graphics.drawString("学会二段踢", this.gameState.textX, this.gameState.textY - 80, 17);
            }
        }
        // consumeKey is evaluated before the state check in each of these conditions. It is
        // therefore called in state 14 too, and its result is ignored there.
        if (consumeKey((byte) 0) && this.gameState.state != 14) {
            setState((byte) 5);
        }
        // Use a health potion
        if (consumeKey((byte) 7) && this.gameState.state != 14) {
            // A potion is spent only while healCount is positive, and it is spent even if hp is
            // already full. Healing adds 50 capped at maxHp, so hp 80 of 100 becomes 100, not 130.
            if (this.gameState.healCount > 0) {
                this.gameState.healCount--;
                this.gameState.hp += 50;
                if (this.gameState.hp > this.gameState.maxHp) {
                    this.gameState.hp = this.gameState.maxHp;
                }
            }
        }
        // Use a mana potion
        if (consumeKey((byte) 15) && this.gameState.state != 14) {
            // Mana adds 70 capped at maxMp. For example, mp 50 of 100 becomes 100, and the potion
            // is spent in full.
            if (this.gameState.mpCount > 0) {
                this.gameState.mpCount--;
                this.gameState.mp += 70;
                if (this.gameState.mp > this.gameState.maxMp) {
                    this.gameState.mp = this.gameState.maxMp;
                }
            }
        }
    }

    private void paintEnding(Graphics graphics) {
        // The ending flag is set again on every frame spent in state 14.
        this.gameState.ending = true;
        this.gameState.drawEnding(graphics, this.actorImage);
        if (this.gameState.endingDone) {
            // Music is stopped before the switch to state 26. The switch happens on the first
            // frame endingDone is seen.
            this.musicPlayer.stop();
            setState((byte) 26);
        }
    }

    private void paintMenu(Graphics graphics) {
        this.gameState.updateAnim();
        this.gameState.draw(graphics, this.actorImage);
    }

    private void paintMap2(Graphics graphics) {
        this.gameState.updateMap();
        this.gameState.draw(graphics, this.actorImage);
        for (int i = 0; i < this.doors.length; i++) {
            // Each door is tested once per frame. A press counts only while not moving and tests
            // the left half. A release counts only while moving and tests the right half. A
            // matching door's originX, originY and hitCount become stageNumber, playerLevel and
            // difficulty. If several doors match in one frame, each one calls setState and the
            // last one's values remain.
            if (Dialog.justPressed()) {
                if (!this.gameState.moving) {
                    if (this.doors[i].hitsLeftHalf(this.gameState)) {
                        this.stageNumber = this.doors[i].originX;
                        this.playerLevel = this.doors[i].originY;
                        this.difficulty = this.doors[i].hitCount;
                        // Stage 5 at level 3 leads to state 25 only while cursorMoved is false.
                        // Every other door, or that door once cursorMoved is set, leads to state
                        // 10.
                        if (this.stageNumber != 5 || this.playerLevel != 3 || this.cursorMoved) {
                            setState((byte) 10);
                        } else {
                            setState((byte) 25);
                        }
                    }
                }
            }
            if (Dialog.justReleased()) {
                if (this.gameState.moving) {
                    if (this.doors[i].hitsRightHalf(this.gameState)) {
                        this.stageNumber = this.doors[i].originX;
                        this.playerLevel = this.doors[i].originY;
                        this.difficulty = this.doors[i].hitCount;
                        if (this.stageNumber != 5 || this.playerLevel != 3 || this.cursorMoved) {
                            setState((byte) 10);
                        } else {
                            setState((byte) 25);
                        }
                    }
                }
            }
        }
    }

    private void paintControls(Graphics graphics) {
        // In autoMove mode, keys 1 or 10 latch moving on and keys 3 or 12 latch it off. With
        // neither group held the last direction is kept, and the actor walks every frame. If both
        // groups are held, keys 1/10 win.
        if (this.gameState.autoMove) {
            if (isKeyHeld((byte) 1) || isKeyHeld((byte) 10)) {
                this.gameState.moving = true;
            } else if (isKeyHeld((byte) 3) || isKeyHeld((byte) 12)) {
                this.gameState.moving = false;
            }
            if (this.gameState.moving) {
                this.gameState.moveRight(this.gameState.direction);
            } else {
                this.gameState.moveLeft(this.gameState.direction);
            }
        } else {
            // Without autoMove the actor moves only while a key is held. Right (10 or 4) takes
            // precedence over left (12 or 6).
            if (isKeyHeld((byte) 10) || isKeyHeld((byte) 4)) {
                this.gameState.moveRight(this.gameState.direction);
            } else if (isKeyHeld((byte) 12) || isKeyHeld((byte) 6)) {
                this.gameState.moveLeft(this.gameState.direction);
            }
        }
        this.gameState.updateFrame();
        this.gameState.draw(graphics, this.actorImage);
    }

}
