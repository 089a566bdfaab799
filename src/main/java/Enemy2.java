/*
 * Runs one enemy through three phases and deals contact damage to a shared MainActor. update walks
 * offset by 2 per tick between 0 and range. Each time it reaches range again after an outward
 * pass, it enters STATE_ATTACK and places projectile at its current spot. updateProjectile
 * re-fires after each finished shot and switches to STATE_EXPLODE after the fifth. retreat walks
 * at 4 per tick and returns to STATE_IDLE after a pass, while takeHit drains hp and sets state 3
 * at zero. updatePosition turns baseX plus offset into the screen coordinates that draw,
 * isOnScreen and the push direction read.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Patrols offset between 0 and range, left of baseX, then fires a burst of shots, then returns to
 * patrolling. It also damages the actor on contact.
 */
public final class Enemy2 implements Target {

    /**
     * Reduced by takeHit. At 0 or below the enemy enters state 3.
     */
    public int hp = 3000;
    /**
     * Body-contact damage used by update, attackActor and retreat. Shots use projectileDamage
     * through projectile.checkHit instead.
     */
    public int damage = 30;
    public int projectileDamage = 40;
    public int reward = 500;
    public int screenX;
    public int screenY;
    // completed passes of the movement cycle
    public int cycleCount = 0;
    // bullet
    public Shot projectile;
    public int width = 6;
    public int height = 12;
    public int[][] anchorPoints = { { -10, -2 }, { 19, -4 }, { 9, -3 } };
    public int[][] flashPoints = { { -19, -15 }, { -11, -13 }, { 10, -19 } };
    private int projectileOffsetX = -22;
    private int projectileOffsetY = -20;
    private int projectileSpeed = 8;
    public int range = 0;
    /**
     * Initialized when the object is built, while range is still 0, so offset starts at 0 even if
     * range is assigned later.
     */
    private int offset = range;
    private AnimationData data;
    /**
     * True while offset grows toward range. cycleCount only counts arrivals made on an outward
     * step.
     */
    private boolean advancing;
    private boolean facingLeft;
    private Camera camera;
    private MainActor actor;
    /**
     * Values 0 to 2 are the constants below, set through setState. 3 is set directly by takeHit,
     * and takeHit ignores hits from state 3 upward.
     */
    public int state = STATE_IDLE;
    public int baseX;
    public int baseY;
    public int animation;
    public int frameIndex;
    public byte frameTick;
    public int frameId;
    public int[] frame;
    public boolean removed;

    public int scoreOffsets[] = { 15, 15, 15, 15, 15, 15, 15, 15, 15, 15 };
    // hit flash counter: the flash shows while it is below 6
    public int hitFrame = 6;
    // death frames shown so far (state 3)
    public int deathFrame;
    // a snake boss's two snakes, woken when it is first hit or first attacks
    public SnakeSprite[] minions;

    public Enemy2(AnimationData data, Camera camera, MainActor actor) {
        this.data = data;
        this.camera = camera;
        this.actor = actor;
        // animation starts at 0, which equals FRAME_EXPLOSION. Switching to FRAME_WALK here is
        // what first loads a frame id; a first request for FRAME_EXPLOSION would hit
        // setAnimation's early return.
        setAnimation(FRAME_WALK);
        this.projectile = new Shot(this.camera, this.actor, 27, 27);
    }

    private void setAnimation(int index) {
        // A repeated request keeps the running frame instead of restarting the animation at frame
        // 0.
        if (index == this.animation) {
            return;
        }
        this.animation = index;
        this.frameIndex = 0;
        this.frameTick = 0;
        this.frameId = this.data.getFrameId(this.animation, this.frameIndex);
    }

  
    public final void draw(Graphics g, Image image) {
        if (isOnScreen()) {
            drawFrame(g, image);
        }
        // Frames advance even while off screen, so the animation stays in step when the enemy
        // scrolls back into view.
        advanceFrame();
    }

    private boolean isOnScreen() {
        int[] bounds = getFrameBounds();
        // Frame bounds are left, top, right and bottom offsets from the screen position. The frame
        // is skipped only when it lies wholly outside the 176x208 screen. Example: screenX 180
        // with left offset -10 gives 170, not past 176, so it still draws.
        return this.screenX + bounds[0] > 176 || this.screenX + bounds[2] < 0
                || this.screenY + bounds[1] > 208
                || this.screenY + bounds[3] < 0 ? false : true;
    }

    private void drawFrame(Graphics g, Image image) {
        // Any exception from drawing is printed and swallowed, so one bad frame does not stop the
        // caller's paint.
        try {

            this.data.drawFrame(g, image, this.screenX, this.screenY, this.advancing,
                    this.facingLeft, this.frameId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void advanceFrame() {

        this.frameTick++;

        // animations holds two ints per frame, and the second, at index 2*frameIndex+1, is how
        // many ticks that frame lasts. Example: a duration of 3 returns early on the first two
        // calls and moves on at the third.
        if (this.frameTick < this.data.animations[this.animation][(this.frameIndex << 1) + 1]) {
            return;
        }

        this.frameIndex++;

        // Wraps to frame 0 after the last frame, so every animation loops, the explosion included.
        if (this.frameIndex > this.data.frameCounts[this.animation] - 1) {
            this.frameIndex = 0;
        }
        this.frameId = this.data.getFrameId(this.animation, this.frameIndex);
        this.frameTick = 0;
    }

    private boolean overlapsActor() {

        int[] actorBounds = this.actor.getBounds();

        // Caches the current frame's bounds in frame, which getCenterY reads.
        this.frame = this.data.getFrameBounds(this.frameId);

        // Compares the actor's box at posX/posY with the frame box moved to the world position
        // baseX+offset, baseY. Touching edges count as overlap, and screen coordinates play no
        // part.
        return this.actor.posX + actorBounds[2] < this.frame[0] + this.baseX + this.offset
                || this.actor.posX + actorBounds[0] > this.frame[2] + this.baseX + this.offset
                || this.actor.posY + actorBounds[3] < this.frame[1] + this.baseY
                || this.actor.posY + actorBounds[1] > this.frame[3] + this.baseY ? false
                : true;
    }

    public final void update() {
        // Checked before moving. A tick that starts at range after an outward pass resets the
        // counter and starts an attack, then still steps 2 back. Example with range 10: offsets 0,
        // 2, ..., 10 set cycleCount to 1, and the next tick attacks and leaves offset at 8.
        if (this.offset >= this.range && this.cycleCount > 0) {
            this.cycleCount = 0;
            this.advancing = false;
            setState(STATE_ATTACK);
        }

        if (this.offset >= this.range) {
            this.advancing = false;
        }

        if (this.offset <= 0) {
            this.advancing = true;
        }

        if (!this.advancing) {
            this.offset -= 2;
        } else {
            this.offset += 2;

            if (this.offset >= this.range) {
                this.cycleCount++;
            }
        }

        // Hits only while the actor is not already hurt. The actor's state is saved before it is
        // forced to 11. pushRight is true when this enemy is at or left of the actor.
        if (overlapsActor() && !this.actor.hurt) {
            MainActor.savedState = this.actor.state;
            this.actor.hurt = true;

            // The push direction uses screen coordinates, so it matches the world positions only
            // if updatePosition has run for the current offset.
            if (this.screenX > this.actor.screenX) {
                this.actor.pushRight = false;
            } else {
                this.actor.pushRight = true;
            }

            this.actor.takeDamage(this.damage);
            this.actor.knockback = 8;
            this.actor.changeState(11);
        }
    }

    private void setState(int newState) {
        this.state = newState;
        switch (this.state) {
        case STATE_IDLE:
            setAnimation(FRAME_WALK);
            break;
      
        case STATE_ATTACK:
            EnemyBase.wake(this.minions);
            // Puts the shot 22 left and 20 above the enemy's current world spot, with speedX -8
            // and speedY 0. STATE_ATTACK leaves the animation as it was.
            this.projectile.x = this.baseX + this.offset + this.projectileOffsetX;
            this.projectile.y = this.baseY + this.projectileOffsetY;
            this.projectile.speedX = -this.projectileSpeed;
            this.projectile.speedY = 0;
            break;
        case STATE_EXPLODE:
            setAnimation(FRAME_EXPLOSION);

            break;

        default:
            break;
        }

    }

    public final void updatePosition() {
        // Screen position is world position plus the camera offset. offset moves only x, so the
        // patrol is horizontal.
        this.screenX = this.baseX + Camera.getOffsetX() + this.offset;
        this.screenY = this.baseY + Camera.getOffsetY();
    }

    public final int[] getFrameBounds() {

        return this.data.getFrameBounds(this.frameId);
    }

    /**
     * frame is null until overlapsActor has run at least once.
     */
    public final int getCenterY() {
        return this.screenY + this.frame[1] / 2;
    }

    /**
     * One attack-phase tick: the shot is tested first, then body contact with the same damage,
     * knockback and state 11 as update. The enemy does not move here.
     */
    public final void attackActor() {
        this.projectile.checkHit(this.actor, this.projectileDamage);
        if (overlapsActor() && !this.actor.hurt) {
            MainActor.savedState = this.actor.state;
            this.actor.hurt = true;

            if (this.screenX > this.actor.screenX) {
                this.actor.pushRight = false;
            } else {
                this.actor.pushRight = true;
            }

            this.actor.takeDamage(this.damage);

            this.actor.knockback = 8;
            this.actor.changeState(11);
        }
    }

    public final void updateProjectile() {

        // Each finished shot counts toward five per attack. cycleCount enters at 0 from update.
        // Finishes 1 to 4 re-fire from the current spot, and the fifth resets the counter and
        // explodes.
        this.projectile.move();

        if (this.projectile.isFinished()) {

            this.cycleCount++;

            if (this.cycleCount > 4) {
                this.cycleCount = 0;
                setState(STATE_EXPLODE);
            } else {
                setState(STATE_ATTACK);
            }
        }
    }

    /**
     * Same patrol as update at 4 per tick, ending in STATE_IDLE instead of an attack. Example with
     * range 10: offsets 0, 4, 8, 12 overshoot range, and the next tick goes idle and steps back to
     * 8.
     */
    public final void retreat() {
        if (this.offset >= this.range && this.cycleCount > 0) {
            this.cycleCount = 0;
            this.advancing = false;
            setState(STATE_IDLE);
        }
        if (this.offset >= this.range) {
            this.advancing = false;
        }

        if (this.offset <= 0) {
            this.advancing = true;
        }
        if (!this.advancing) {
            this.offset -= 4;
        } else {
            this.offset += 4;
            if (this.offset >= this.range) {
                this.cycleCount++;
            }
        }
        if (overlapsActor() && !this.actor.hurt) {
            MainActor.savedState = this.actor.state;
            this.actor.hurt = true;

            if (this.screenX > this.actor.screenX) {
                this.actor.pushRight = false;
            } else {
                this.actor.pushRight = true;
            }

            this.actor.takeDamage(this.damage);

            this.actor.knockback = 8;
            this.actor.changeState(11);
        }
    }

    /**
     * Tests the actor's box against a fixed box 12 wide (baseX+offset-6 to +6) and 13 tall
     * (baseY-13 to baseY). Touching edges count.
     */
    public final boolean pickUpMoney() {
        int[] actorBounds = this.actor.getBounds();
        if (this.actor.posY + actorBounds[3] >= -13 + this.baseY
                && this.actor.posY + actorBounds[1] <= this.baseY
                && this.actor.posX + actorBounds[2] >= -6 + this.baseX + this.offset
                && this.actor.posX + actorBounds[0] <= 6 + this.baseX + this.offset) {
            // The actor receives a random value from GameUtil.randomInt(1, 1000).
            this.actor.addMoney(GameUtil.randomInt(1, 1000));
            return true;
        }
        return false;
    }

    public int[] hitBox() {
        // Built from the current screen position and frame bounds, so it follows both
        // updatePosition and the animation.
        return EnemyBase.box(this.screenX, this.screenY, getFrameBounds());
    }

    /**
     * States 3 (death) and 4 (money) take no hits. The first hit wakes the minions.
     */
    public void takeHit(int damage) {
        // Ignoring hits from state 3 on also keeps a dead enemy from paying reward a second time.
        if (this.state >= 3) {
            return;
        }
        // Example: hp 3000 takes three hits of 1000, and the third leaves 0 and kills.
        this.hp -= damage;
        // Setting the counter back to 0 restarts the hit flash.
        this.hitFrame = 0;
        EnemyBase.startPopup(this.scoreOffsets);
        EnemyBase.wake(this.minions);
        if (this.hp <= 0) {
            // Death sets state directly, not through setState, so the animation is left unchanged
            // and deathFrame restarts at 0.
            this.state = 3;
            this.deathFrame = 0;
            this.actor.addExp(this.reward);
        }
    }

    //enemy2 status
    public static final int STATE_IDLE = 0;
    public static final int STATE_ATTACK = 1;
    public static final int STATE_EXPLODE = 2;
   
    public static final int FRAME_WALK = 1;
    public static final int FRAME_EXPLOSION = 0;

}
