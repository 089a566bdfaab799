import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The actor: position, stats, carried items and the motion of each state. The GameScreen
 * handlers read the keys and pick the state; the methods here move and animate it.
 * States: 0 stand, 1 attack, 2 walk, 3 jump start, 4 air attack, 5 stand armed, 6 attack armed,
 * 7 landing, 8 rising, 9 top of the jump, 10 falling, 11 hurt, 12 walk (as 0), 13 one
 * animation, 14 death.
 */
public final class MainActor {

    // world position of the feet
    public int posX;
    public int posY;
    // screen position of the feet
    public int screenX;
    public int screenY;
    // screen position the "level up" text is drawn above
    public int textX;
    public int textY;
    public int state;
    public boolean facingLeft;

    public int hp = 100;
    public int maxHp = 100;
    public int mp = 50;
    public int maxMp = 50;
    public int level = 1;
    public int exp = 0;
    public int nextExp = 100;
    public int money = 0;
    // baseAttack/baseDefense plus the equipment (GameScreen.applyEquipment)
    public int attack = 10;
    public int defense = 5;
    public int baseAttack = 10;
    public int baseDefense = 5;
    public int hpPotions = 0;
    public int mpPotions = 0;
    // four carried rows {type, level}, type 0 = empty
    public int[][] inventory = new int[4][2];
    public boolean eventFlag;
    public boolean canDoubleJump;

    // knife-flower shot live
    public boolean shotFired;
    // lightning live
    public boolean lightningActive;
    // weapon swing live: enemies are hit only while it is set
    public boolean swingActive;
    public int lightningFrame;

    // hit and not yet vulnerable again
    public boolean hurt;
    // pixels of the next knockback step, counts down in state 11
    public int knockback;
    public boolean pushRight;
    // the state to go back to after being hurt
    public static int savedState;
    // the state an air attack goes back to: 8 rising, 9 top, 10 falling
    public static int airAttackType;
    public static int doubleJumpsLeft = 1;
    // the pause at the top of the jump (state 9) is over
    public boolean airborne;

    public int[] bounds;
    // frame id of the frame shown
    public int currentFrame;
    public int gravity = 3;
    // depth to the ground found on landing, added to posY by land()
    public int groundOffset;
    public int shotOffsetY = -30;
    public int shotSpeed = 10;
    public boolean sideJump;
    public int speed = 4;
    // rising: upward speed; falling: downward speed
    public int velocityY;
    // 0..3, counts walking steps
    public int walkStep;
    // step of the moves during an air attack
    public int direction = 4;
    public boolean autoMove;
    public boolean moving;
    // the last damage the actor dealt
    public int score;
    public int upgradeTimer;
    public int skillTimer;
    public boolean ending;
    public boolean endingDone;
    public boolean locked;
    // the tile map
    public TileMap tileMap;

    private AnimationData data;
    private Camera camera;
    // animation played in each state
    private static final int[] STATE_ANIMATIONS = { 0, 1, 2, 3, 4, 5, 6, 5, 3, 3, 7, 7, 0, 0, 7 };
    private int animation;
    private int frameIndex;
    private int frameTick;
    // camera offset the actor is drawn with: the one the map was drawn with this frame
    private int viewX;
    private int viewY;
    // frames left without taking hits
    private int hurtTimer;
    private boolean knewDoubleJump;

    public MainActor(AnimationData data, Camera camera, TileMap map) {
        this.data = data;
        this.camera = camera;
        this.tileMap = map;
        this.currentFrame = data.getFrameId(0, 0);
    }

    /**
     * Enters a state and starts its animation from the first frame. Asking for the current
     * state does nothing.
     */
    public void changeState(int newState) {
        if (newState == this.state) {
            return;
        }
        this.state = newState;
        this.animation = STATE_ANIMATIONS[newState];
        this.frameIndex = 0;
        this.frameTick = 0;
        this.currentFrame = this.data.getFrameId(this.animation, 0);
        this.swingActive = newState == 1 || newState == 4 || newState == 6;
        switch (newState) {
            case 9:
                this.airborne = false;
                break;
            case 11:
                this.hurtTimer = 20;
                break;
            case 14:
                // no enemy hits the dead actor
                this.hurt = true;
                this.hurtTimer = 20;
                this.endingDone = false;
                break;
            default:
                break;
        }
    }

    /**
     * Bounds {left, top, right, bottom} of the frame shown, relative to the feet.
     */
    public int[] getBounds() {
        return this.data.getFrameBounds(this.currentFrame);
    }

    public void takeDamage(int damage) {
        damage -= this.defense / 2;
        this.hp -= damage < 1 ? 1 : damage;
        if (this.hp < 0) {
            this.hp = 0;
        }
    }

    public void addMoney(int amount) {
        this.money += amount;
    }

    /**
     * Each time exp reaches nextExp the actor gains a level: the stats grow and hp and mp are
     * refilled.
     */
    public void addExp(int amount) {
        this.exp += amount;
        while (this.exp >= this.nextExp) {
            this.exp -= this.nextExp;
            this.level++;
            this.nextExp += this.nextExp / 2;
            this.maxHp += 20;
            this.maxMp += 10;
            this.hp = this.maxHp;
            this.mp = this.maxMp;
            this.upgradeTimer = 30;
        }
    }

    /**
     * Takes the camera offset after the camera was placed (a new stage or a loaded game).
     */
    public void setView(int offX, int offY) {
        this.viewX = offX;
        this.viewY = offY;
        this.screenX = this.posX + offX;
        this.screenY = this.posY + offY;
        this.textX = this.screenX;
        this.textY = this.screenY;
    }

    /**
     * Runs first in every frame of play: screen position, camera, timers and death.
     */
    public void update() {
        setView(Camera.getOffsetX(), Camera.getOffsetY());
        this.camera.moveTo(this.posX, this.posY, 80, 80);
        if (this.hurt && this.state != 14 && --this.hurtTimer <= 0) {
            this.hurt = false;
        }
        if (this.canDoubleJump && !this.knewDoubleJump) {
            this.knewDoubleJump = true;
            this.skillTimer = 30;
        }
        // the top of the jump lasts one pass of its animation
        if (this.state == 9 && advance()) {
            this.airborne = true;
        }
        if (this.hp <= 0 && this.state != 14) {
            changeState(14);
        }
    }

    /**
     * State 13: plays its animation once, then stands.
     */
    public void updateAnim() {
        if (advance()) {
            changeState(0);
        }
    }

    /**
     * State 4, the air attack: the jump goes on under gravity, the ground ends it with a landing,
     * and the end of the swing goes back to rising or falling.
     */
    public void updateAirAttack() {
        if (airAttackType == 8) {
            this.posY -= this.velocityY;
            this.velocityY -= this.gravity;
            // the same ceiling probe as the rise: one point 16 px above the head
            int head = this.posY + getBounds()[1] - 16;
            if (GameScreen.collides(TileMap.ceilingLayer, this.posX, head, this.posX, head)) {
                this.velocityY = 0;
                airAttackType = 10;
            } else if (this.velocityY < 2) {
                // past the top: from here velocityY is the downward speed
                this.velocityY = this.velocityY < 0 ? -this.velocityY : 0;
                airAttackType = 10;
            }
        } else {
            this.velocityY += this.gravity;
            if (GameScreen.collides(TileMap.groundLayer, this.posX, this.posY, this.posX, this.posY + this.velocityY)) {
                this.groundOffset += GameScreen.groundDepth(this.posX, this.posY);
                changeState(7);
                return;
            }
            if (this.velocityY > 15) {
                this.velocityY = 15;
            }
            this.posY += this.velocityY;
        }
        if (advance()) {
            changeState(airAttackType == 8 ? 8 : 10);
        }
    }

    /**
     * State 11: pushed back by knockback pixels, one less each frame; at 0 the saved state
     * comes back, or a fall when the push left no ground under the feet.
     */
    public void updateHurt() {
        if (this.knockback > 0) {
            shift(this.pushRight ? this.knockback : -this.knockback);
            this.knockback--;
        }
        advance();
        if (this.knockback <= 0) {
            int back = savedState;
            // the states on the ground: 0, 1, 2, 5, 6, 12 and 13
            boolean onGround = back <= 2 || back == 5 || back == 6 || back == 12 || back == 13;
            if (onGround && !GameScreen.collides(TileMap.groundLayer, this.posX, this.posY, this.posX, this.posY + 5)) {
                this.velocityY = 0;
                back = 10;
            }
            changeState(back);
        }
    }

    public void draw(Graphics g, Image img) {
        this.screenX = this.posX + this.viewX;
        this.screenY = this.posY + this.viewY;
        this.data.drawFrame(g, img, this.screenX, this.screenY, this.facingLeft, false, this.currentFrame);
    }

    public void drawArmed(Graphics g, Image img) {
        draw(g, img);
    }

    /**
     * State 14: plays the death once and keeps its last frame; endingDone is then set.
     */
    public void drawEnding(Graphics g, Image img) {
        if (!this.endingDone && advance()) {
            this.endingDone = true;
            this.frameIndex = this.data.frameCounts[this.animation] - 1;
            this.currentFrame = this.data.getFrameId(this.animation, this.frameIndex);
        }
        draw(g, img);
    }

    public void moveLeft(int step) {
        this.facingLeft = true;
        shift(-step);
        walk();
    }

    public void moveRight(int step) {
        this.facingLeft = false;
        shift(step);
        walk();
    }

    /**
     * States 0 and 12 with no key: the standing animation.
     */
    public void idle() {
        advance();
    }

    /**
     * State 5 with no key.
     */
    public void idleArmed() {
        advance();
    }

    /**
     * Sets the feet on the ground found on landing; state 7 stands armed once its animation is
     * over.
     */
    public void land() {
        this.posY += this.groundOffset;
        this.groundOffset = 0;
        this.velocityY = 0;
        doubleJumpsLeft = 1;
        if (this.state == 7 && advance()) {
            changeState(5);
        }
    }

    /**
     * State 10: down by the falling speed, at most 15 a frame.
     */
    public void fall() {
        if (this.velocityY > 15) {
            this.velocityY = 15;
        }
        this.posY += this.velocityY;
        advance();
    }

    /**
     * State 8: up by velocityY, which gravity reduces.
     */
    public void rise() {
        this.posY -= this.velocityY;
        this.velocityY -= this.gravity;
        advance();
    }

    /**
     * State 3: the rise starts with the velocityY the caller set. An air attack started in the
     * same frame keeps state 4 and rises from there.
     */
    public void takeOff() {
        if (this.state == 3) {
            changeState(8);
        }
    }

    /**
     * State 1: the swing, then back to standing.
     */
    public void updateAttack() {
        if (advance()) {
            changeState(0);
        }
    }

    /**
     * State 6: the armed swing, then back to standing armed.
     */
    public void updateRecoil() {
        if (advance()) {
            changeState(5);
        }
    }

    // walking on the ground steps the walk animation and walkStep
    private void walk() {
        if (this.state == 2) {
            this.walkStep = (this.walkStep + 1) % 4;
            advance();
        }
    }

    /**
     * Moves dx pixels unless the body's side meets a wall tile on the way or leaves the map.
     */
    private void shift(int dx) {
        int[] b = getBounds();
        int x = this.posX + dx;
        if (dx < 0) {
            if (x + b[0] < 0 || GameScreen.collides(TileMap.leftLayer, x + b[0], this.posY + b[1], x + b[0], this.posY - 1)) {
                return;
            }
        } else if (dx > 0) {
            if (x + b[2] >= TileMap.tiles[0].length * 16 || GameScreen.collides(TileMap.rightLayer, x + b[2], this.posY + b[1], x + b[2], this.posY - 1)) {
                return;
            }
        }
        this.posX = x;
    }

    /**
     * One frame of the current animation; true when it has just run to its end (it starts
     * again).
     */
    private boolean advance() {
        this.frameTick++;
        if (this.frameTick < this.data.animations[this.animation][(this.frameIndex << 1) + 1]) {
            return false;
        }
        this.frameTick = 0;
        boolean ended = false;
        this.frameIndex++;
        if (this.frameIndex > this.data.frameCounts[this.animation] - 1) {
            this.frameIndex = 0;
            ended = true;
        }
        this.currentFrame = this.data.getFrameId(this.animation, this.frameIndex);
        return ended;
    }
}
