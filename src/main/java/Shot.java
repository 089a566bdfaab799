import java.util.Vector;

/**
 * A shot or special effect of width x height: an enemy's shot (it hurts the actor), the
 * knife-flower shot (it hits each enemy once as it flies) and the lightning column (it strikes
 * on the flash frames).
 */
public final class Shot {

    // world position for shots; screen position for the lightning column
    public int x;
    public int y;
    // screen position, x and y plus the camera offset, set by move and reset
    public int posX;
    public int posY;
    public int speedX;
    public int speedY;
    // 0..2, advanced by the callers
    public int frame;
    public boolean facingRight;
    // the caller's counter
    public int tick;
    // the lightning frame that strikes
    public static boolean flash;

    private MainActor actor;
    private int width;
    private int height;
    // an enemy shot has hit the actor
    private boolean spent;
    // the targets this shot has hit
    private Vector hit = new Vector();

    public Shot(Camera camera, MainActor actor, int width, int height) {
        this.actor = actor;
        this.width = width;
        this.height = height;
    }

    /**
     * One step of the flight.
     */
    public void move() {
        this.x += this.speedX;
        this.y += this.speedY;
        this.posX = this.x + Camera.getOffsetX();
        this.posY = this.y + Camera.getOffsetY();
    }

    /**
     * The knife-flower shot's step each frame.
     */
    public void reset() {
        move();
    }

    /**
     * True once the shot has hit the actor or has left the screen; the caller then aims it
     * again, and it may hit every target again.
     */
    public boolean isFinished() {
        if (this.spent || this.posX + this.width < 0 || this.posX - this.width > 176
                || this.posY + this.height < 0 || this.posY - this.height > 208) {
            this.spent = false;
            this.hit.removeAllElements();
            return true;
        }
        return false;
    }

    /**
     * An enemy's shot (width x height centred on x, y) against the actor, in the world: a hit
     * hurts and pushes the actor the way the shot flies, as a touch of the enemy does.
     */
    public void checkHit(MainActor a, int damage) {
        if (this.spent || a.hurt) {
            return;
        }
        int[] b = a.getBounds();
        if (a.posX + b[2] < this.x - this.width / 2 || a.posX + b[0] > this.x + this.width / 2
                || a.posY + b[3] < this.y - this.height / 2 || a.posY + b[1] > this.y + this.height / 2) {
            return;
        }
        this.spent = true;
        MainActor.savedState = a.state;
        a.hurt = true;
        a.pushRight = this.speedX > 0;
        a.takeDamage(damage);
        a.knockback = 8;
        a.changeState(11);
    }

    /**
     * The knife-flower shot, drawn 41x25 from posX, posY - 15, hits the target once per shot.
     */
    public void track(Target t) {
        if (this.hit.contains(t) || !overlaps(t.hitBox(), this.posX, this.posY - 15)) {
            return;
        }
        this.hit.addElement(t);
        hurt(t);
    }

    /**
     * The lightning column at screen x, y strikes the target on a flash frame.
     */
    public void strike(Target t) {
        if (flash && overlaps(t.hitBox(), this.x, this.y)) {
            hurt(t);
        }
    }

    private boolean overlaps(int[] b, int left, int top) {
        return b[2] >= left && b[0] <= left + this.width && b[3] >= top && b[1] <= top + this.height;
    }

    private void hurt(Target t) {
        this.actor.score = this.actor.attack * 2;
        t.takeHit(this.actor.score);
    }
}
