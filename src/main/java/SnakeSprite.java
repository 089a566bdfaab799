/**
 * A snake that crawls its range and bites at the actor when it comes close; a snake boss's
 * snakes wait summoned until it wakes them. Killed, it explodes (state 2) and drops money
 * (state 3).
 */
public final class SnakeSprite extends SpriteEnemy {

    // explosion frames shown so far
    public int deathFrame;

    public SnakeSprite(AnimationData data, Camera camera, MainActor actor) {
        super(data, actor, 40, 15, 10, 2, 2);
    }
}
