/**
 * A skeleton that walks its range and hurts the actor on contact; a boss's skeletons wait
 * summoned until the boss wakes them. Killed, it plays the death frames (state 1).
 */
public final class KuloSprite extends PaintedEnemy {

    public KuloSprite(AnimationData data, Camera camera, MainActor actor) {
        super(data, actor, 50, 20, 15, 1, 1);
    }
}
