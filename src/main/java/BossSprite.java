/**
 * A boss that goes round a cycle of actions, each for a set number of frames: 0 walk, 1 shoot at
 * the actor, 2 charge at it, 3 back away, 4 leap at it, then 0 again. It hurts the actor on
 * contact in every action. Its first hit wakes its minions. Killed, it plays the 12 boss death
 * frames (state 5).
 */
public final class BossSprite extends PaintedEnemy {

    // frames each action lasts
    private static final int[] DURATIONS = { 48, 30, 20, 20, 16 };

    // 1 for a boss with guards; the loader starts it on action 2
    public int variant;
    public KuloSprite[] minions;
    public GuyangSprite[] goatMinions;
    // the shot (world x, y; screen posX, posY)
    public Shot shot;
    // frames spent in the current action
    int timer;

    public BossSprite(AnimationData data, Camera camera, MainActor actor) {
        super(data, actor, 3000, 1000, 30, 1, 5);
        this.flashPoints = new int[][] { { -12, -60 }, { 10, -45 }, { -4, -30 }, { 8, -15 } };
        this.shot = new Shot(camera, actor, 27, 27);
    }

    /**
     * Starts action 0 to 4 (the state) with its animation.
     */
    public void setAction(int action) {
        this.state = action;
        this.timer = 0;
        this.lift = 0;
        setAnimation(action);
    }

    /**
     * Counts the frames of the action and moves on to the next action when it has lasted its
     * time; the death state stays.
     */
    public void updateTimer() {
        if (this.state < 5 && ++this.timer >= DURATIONS[this.state]) {
            setAction((this.state + 1) % 5);
        }
    }

    /**
     * Fires the shot at the actor at the start of the action and again whenever it has hit or
     * left the screen.
     */
    public void shoot() {
        if (this.shot.isFinished() || this.timer == 0) {
            aim(this.shot, 6, 0);
        }
    }

    /**
     * Moves the shot; it hurts the actor when it reaches it.
     */
    public void updateShot() {
        this.shot.move();
        this.shot.checkHit(this.actor, 40);
    }

    /**
     * Runs at the actor, 4 pixels a frame.
     */
    public void charge() {
        moveBy(toward() * 4);
        touch();
    }

    /**
     * Backs away from the actor, 2 pixels a frame.
     */
    public void retreat() {
        moveBy(-toward() * 2);
        touch();
    }

    /**
     * Jumps toward the actor: up to 32 pixels high over the 16 frames of the action.
     */
    public void leap() {
        this.lift = this.timer * (16 - this.timer) / 2;
        moveBy(toward() * 3);
        touch();
    }

    /**
     * The first hit wakes the minions.
     */
    public void takeHit(int damage) {
        wake(this.minions);
        wake(this.goatMinions);
        super.takeHit(damage);
    }
}
