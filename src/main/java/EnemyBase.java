import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * What the enemy kinds share: the patrol between posX and posX + range, the animation, the
 * damage done to the actor on contact and the hits taken. The feet stand at world
 * (posX + offset, posY - lift).
 */
abstract class EnemyBase implements Target {

    public int posX;
    public int posY;
    // patrol distance
    public int range;
    // the patrol distance the loader gave (a minion's is its boss's)
    public int baseRange;
    public int state;
    /**
     * A boss's minion not woken yet: it is not drawn, does not move, takes no hits and does no
     * harm.
     */
    public boolean summoned;
    int hp;
    int reward;
    // contact damage
    int damage;
    // patrol step in pixels
    int speed;
    // the kind's death state; every state from it on is dying, dead or dropped money
    int deathState;
    // distance from posX, 0 to range
    int offset;
    // height above posY
    int lift;
    boolean advancing;
    boolean facingLeft;
    int animation;
    int frameIndex;
    int frameTick;
    int frameId;
    AnimationData data;
    MainActor actor;

    EnemyBase(AnimationData data, MainActor actor, int hp, int reward, int damage, int speed,
            int deathState) {
        this.data = data;
        this.actor = actor;
        this.hp = hp;
        this.reward = reward;
        this.damage = damage;
        this.speed = speed;
        this.deathState = deathState;
        setAnimation(0);
    }

    /**
     * {left, top, right, bottom} of bounds placed with their feet point at x, y.
     */
    static int[] box(int x, int y, int[] bounds) {
        return new int[] { x + bounds[0], y + bounds[1], x + bounds[2], y + bounds[3] };
    }

    /**
     * Starts a score popup in the first idle slot (15 or more), if there is one.
     */
    static void startPopup(int[] slots) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] >= 15) {
                slots[i] = 0;
                return;
            }
        }
    }

    /**
     * Wakes a boss's minions (none when null).
     */
    static void wake(EnemyBase[] minions) {
        if (minions != null) {
            for (int i = 0; i < minions.length; i++) {
                minions[i].summoned = false;
            }
        }
    }

    final int worldX() {
        return this.posX + this.offset;
    }

    final int worldY() {
        return this.posY - this.lift;
    }

    final int[] bounds() {
        return this.data.getFrameBounds(this.frameId);
    }

    final void setAnimation(int index) {
        this.animation = index;
        this.frameIndex = 0;
        this.frameTick = 0;
        this.frameId = this.data.getFrameId(index, 0);
    }

    /**
     * Advances the animation by one tick; true when it has just come back to its first frame.
     */
    final boolean step() {
        if (++this.frameTick < this.data.animations[this.animation][(this.frameIndex << 1) + 1]) {
            return false;
        }
        this.frameTick = 0;
        this.frameIndex = (this.frameIndex + 1) % this.data.frameCounts[this.animation];
        this.frameId = this.data.getFrameId(this.animation, this.frameIndex);
        return this.frameIndex == 0;
    }

    /**
     * Moves offset by dx, kept within 0..range, and faces that way.
     */
    final void moveBy(int dx) {
        this.offset = Math.max(0, Math.min(this.range, this.offset + dx));
        this.facingLeft = dx < 0;
    }

    /**
     * One step of the walk from posX out to posX + range and back.
     */
    final void patrol() {
        if (this.summoned) {
            return;
        }
        if (this.offset >= this.range) {
            this.advancing = false;
        }
        if (this.offset <= 0) {
            this.advancing = true;
        }
        moveBy(this.advancing ? this.speed : -this.speed);
    }

    /**
     * 1 when the actor stands right of this enemy, else -1.
     */
    final int toward() {
        return this.actor.posX < worldX() ? -1 : 1;
    }

    /**
     * True when the actor is within reach pixels either side and roughly at this height; this
     * enemy then faces it.
     */
    final boolean near(int reach) {
        int dx = this.actor.posX - worldX();
        if (this.summoned || Math.abs(dx) >= reach || Math.abs(this.actor.posY - this.posY) >= 48) {
            return false;
        }
        this.facingLeft = dx < 0;
        return true;
    }

    /**
     * True when the actor's current frame overlaps the world box {left, top, right, bottom}.
     */
    final boolean touches(int[] area) {
        int[] a = box(this.actor.posX, this.actor.posY, this.actor.getBounds());
        return a[2] >= area[0] && a[0] <= area[2] && a[3] >= area[1] && a[1] <= area[3];
    }

    /**
     * Hurts the actor when this enemy's frame touches it and it is not hurt already: its state is
     * saved, it is knocked away from this enemy and goes to state 11.
     */
    final void touch() {
        if (this.summoned || this.actor.hurt || !touches(box(worldX(), worldY(), bounds()))) {
            return;
        }
        MainActor.savedState = this.actor.state;
        this.actor.hurt = true;
        this.actor.pushRight = worldX() + Camera.getOffsetX() <= this.actor.screenX;
        this.actor.takeDamage(this.damage);
        this.actor.knockback = 8;
        this.actor.changeState(11);
    }

    /**
     * Sends a shot from 20 pixels above the feet toward the actor's middle at about speed pixels
     * a move; spreadY is added to its vertical speed.
     */
    final void aim(Shot shot, int speed, int spreadY) {
        shot.x = worldX();
        shot.y = worldY() - 20;
        int dx = this.actor.posX - shot.x;
        int dy = this.actor.posY - 20 - shot.y;
        int length = Math.max(1, Math.max(Math.abs(dx), Math.abs(dy)));
        shot.speedX = dx * speed / length;
        shot.speedY = dy * speed / length + spreadY;
        this.facingLeft = dx < 0;
    }

    /**
     * Draws the current frame with its feet at screen x, y when some of it is on the 176x208
     * screen; a summoned minion is not drawn.
     */
    final void drawAt(Graphics g, Image img, int x, int y) {
        int[] b = box(x, y, bounds());
        if (!this.summoned && b[2] >= 0 && b[0] <= 176 && b[3] >= 0 && b[1] <= 208) {
            this.data.drawFrame(g, img, x, y, !this.facingLeft, false, this.frameId);
        }
    }

    public int[] hitBox() {
        return box(worldX() + Camera.getOffsetX(), worldY() + Camera.getOffsetY(), bounds());
    }

    public void takeHit(int damage) {
        if (this.summoned || this.state >= this.deathState) {
            return;
        }
        this.hp -= damage;
        flash();
        if (this.hp <= 0) {
            this.state = this.deathState;
            this.actor.addExp(this.reward);
        }
    }

    /**
     * Restarts the hit flash and starts a score popup.
     */
    abstract void flash();
}
