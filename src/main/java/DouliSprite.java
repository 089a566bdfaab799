/**
 * A slow walker that paces its range on the ground and hurts the actor on contact. Killed, it
 * plays the death frames (state 1).
 */
public final class DouliSprite extends PaintedEnemy {

    public DouliSprite(AnimationData data, Camera camera, MainActor actor) {
        super(data, actor, 40, 12, 10, 1, 1);
    }
}
