/**
 * A soldier that walks its range and strikes at the actor when it comes close. Killed, it
 * explodes (state 2) and drops money (state 3).
 */
public final class BianrenSprite extends SpriteEnemy {

    // explosion frames shown so far
    public int deathFrame;

    public BianrenSprite(AnimationData data, Camera camera, MainActor actor) {
        super(data, actor, 60, 20, 15, 1, 2);
    }
}
