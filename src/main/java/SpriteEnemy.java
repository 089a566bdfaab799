import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An enemy kind that the screen drives by screenX, screenY and removed: state 0 walks, 1
 * attacks (the attack animation, then back to 0), deathState explodes and the state after it
 * shows the dropped money until the actor picks it up.
 */
abstract class SpriteEnemy extends EnemyBase {

    public int screenX;
    public int screenY;
    public boolean removed;
    // hit flash counter: the flash shows while it is below 6
    public int hitFrame = 6;
    // score popups: a slot counts up from 0 while below 15
    public int[] scoreOffsets = { 15, 15, 15, 15, 15, 15, 15, 15, 15, 15 };
    // points on the body where the hit flash shows, relative to screenX, screenY
    public int[][] flashPoints = { { -6, -24 }, { 4, -16 }, { 0, -8 } };
    // how near the actor must come to be attacked (0: never)
    int reach = 40;
    // true for the kinds whose screen loop calls update, not updatePosition, while walking
    boolean walksInUpdate;

    SpriteEnemy(AnimationData data, MainActor actor, int hp, int reward, int damage, int speed,
            int deathState) {
        super(data, actor, hp, reward, damage, speed, deathState);
    }

    /**
     * Sets the screen position from the world position and the camera.
     */
    final void place() {
        this.screenX = worldX() + Camera.getOffsetX();
        this.screenY = worldY() + Camera.getOffsetY();
    }

    /**
     * The top of the sprite on the screen.
     */
    public final int getTop() {
        return this.screenY + bounds()[1];
    }

    /**
     * One step of the patrol, then the screen position.
     */
    public final void updatePosition() {
        patrol();
        place();
    }

    /**
     * Walks (walksInUpdate) and keeps the screen position; while walking, hurts the actor on
     * contact and attacks it when it comes within reach.
     */
    public final void update() {
        if (this.walksInUpdate) {
            patrol();
        }
        place();
        if (this.state == 0) {
            touch();
            if (near(this.reach)) {
                this.state = 1;
                setAnimation(1);
            }
        }
    }

    /**
     * Advances the animation; an attack hurts the actor on contact and goes back to walking once
     * its animation has played.
     */
    public final void advance() {
        place();
        if (this.state == 1) {
            touch();
        }
        if (step() && this.state == 1) {
            this.state = 0;
            setAnimation(0);
        }
    }

    /**
     * Draws the sprite when it is on the screen, and advances the animation.
     */
    public final void draw(Graphics g, Image img) {
        drawAt(g, img, this.screenX, this.screenY);
        step();
    }

    /**
     * Draws the current (attack) frame.
     */
    public final void drawFrame(Graphics g, Image img) {
        drawAt(g, img, this.screenX, this.screenY);
    }

    /**
     * True when the actor touches the dropped money (a box 12 wide and 13 high on the feet); the
     * actor then gets a random sum.
     */
    public final boolean pickUpMoney() {
        int x = worldX();
        int y = worldY();
        if (touches(new int[] { x - 6, y - 13, x + 6, y })) {
            this.actor.addMoney(GameUtil.randomInt(1, 1000));
            return true;
        }
        return false;
    }

    final void flash() {
        this.hitFrame = 0;
        startPopup(this.scoreOffsets);
    }
}
