/**
 * A floating ghost that hangs where it is placed and hurts the actor on contact. When the actor
 * comes within 100 pixels at least 50 frames after its last volley, it shoots at it with three
 * shots (state 1) for 40 frames. Killed, it plays the death frames (state 2).
 */
public final class PiaofuSprite extends PaintedEnemy {

    // the three shots (world x, y; screen posX, posY)
    public Shot[] shots = new Shot[3];
    // animation frame of the shots, cycled by the screen
    public int shotFrame;
    // frames since the last volley, or since this volley was fired
    int timer;

    public PiaofuSprite(AnimationData data, Camera camera, MainActor actor) {
        super(data, actor, 50, 25, 10, 0, 2);
        for (int j = 0; j < this.shots.length; j++) {
            this.shots[j] = new Shot(camera, actor, 16, 16);
        }
    }

    /**
     * Contact damage, and the volley when the actor is near and the last one is 50 frames back.
     */
    public void update() {
        touch();
        if (++this.timer > 50 && near(100)) {
            this.state = 1;
            this.timer = 0;
            setAnimation(1);
        }
    }

    /**
     * Fires the three shots at the actor, spread up, level and down, on the volley's first frame,
     * and each again whenever it has hit or left the screen.
     */
    public void shoot() {
        for (int j = 0; j < this.shots.length; j++) {
            if (this.shots[j].isFinished() || this.timer == 0) {
                aim(this.shots[j], 4, j - 1);
            }
        }
    }

    /**
     * Moves the shots, each hurting the actor when it reaches it; after 40 frames the ghost floats
     * again.
     */
    public void updateShots() {
        for (int j = 0; j < this.shots.length; j++) {
            this.shots[j].move();
            this.shots[j].checkHit(this.actor, 15);
        }
        if (++this.timer > 40) {
            this.state = 0;
            this.timer = 0;
            setAnimation(0);
        }
    }
}
