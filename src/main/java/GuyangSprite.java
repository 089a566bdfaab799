/**
 * A goat that runs its range and butts the actor when it comes close, running on while it
 * butts. A guarded boss's goat waits summoned until the boss wakes it. Killed, it falls apart
 * (state 2) and drops money (state 3).
 */
public final class GuyangSprite extends SpriteEnemy {

    // death frames shown so far
    public int deathFrame;

    public GuyangSprite(AnimationData data, Camera camera, MainActor actor) {
        super(data, actor, 80, 30, 20, 2, 2);
        this.walksInUpdate = true;
    }
}
