/**
 * A bird: flies back and forth over its range and hurts the actor on contact. It has no
 * attack; when killed it explodes (state 1) and leaves no money.
 */
public final class BirdSprite extends SpriteEnemy {

    // explosion frames shown so far
    public int deathFrame;

    public BirdSprite(AnimationData data, Camera camera, MainActor actor) {
        super(data, actor, 30, 10, 10, 2, 1);
        this.walksInUpdate = true;
        this.reach = 0;
    }
}
