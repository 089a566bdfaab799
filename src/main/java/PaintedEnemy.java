import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An enemy kind that the screen drives by x, y and dead: paint puts it on the screen, and the
 * screen plays its death frames from deathState on.
 */
abstract class PaintedEnemy extends EnemyBase {

    // where it was last painted (screen, feet)
    public int x;
    public int y;
    public boolean dead;
    // death frames shown so far
    public int deathFrame;
    // points on the body where the hit flash shows, relative to x, y
    public int[][] flashPoints = { { -8, -30 }, { 6, -20 }, { 0, -10 } };
    // hit flash counter: the flash shows while it is below 6
    public int hitFrame = 6;
    // score popups: a slot counts up from 0 while below 15
    public int[] scoreOffsets = { 15, 15, 15, 15, 15, 15, 15, 15, 15, 15 };

    PaintedEnemy(AnimationData data, MainActor actor, int hp, int reward, int damage, int speed,
            int deathState) {
        super(data, actor, hp, reward, damage, speed, deathState);
    }

    /**
     * The top of the sprite where it was last painted.
     */
    public final int getTop() {
        return this.y + bounds()[1];
    }

    /**
     * One step of the patrol; hurts the actor on contact.
     */
    public void update() {
        patrol();
        touch();
    }

    /**
     * Sets x, y from the world position and the camera, draws the sprite there when it is on the
     * screen, and advances the animation.
     */
    public final void paint(Graphics g, Image img) {
        this.x = worldX() + Camera.getOffsetX();
        this.y = worldY() + Camera.getOffsetY();
        drawAt(g, img, this.x, this.y);
        step();
    }

    final void flash() {
        this.hitFrame = 0;
        startPopup(this.scoreOffsets);
    }
}
