/**
 * A small bee that flies quickly to and fro over its range and stings on contact. Killed, it
 * plays the death frames (state 1).
 */
public final class BeeSprite extends PaintedEnemy {

    public BeeSprite(AnimationData data, Camera camera, MainActor actor) {
        super(data, actor, 20, 8, 8, 3, 1);
    }
}
