/**
 * An enemy that the actor's weapon swing, knife-flower shot and lightning can hit.
 */
public interface Target {

    /**
     * The current box in screen coordinates: {left, top, right, bottom}.
     */
    int[] hitBox();

    /**
     * Ignored while dying or dead. Otherwise hp drops by damage, the hit flash counter restarts
     * at 0, the first score popup slot that is 15 or more is set to 0, and at hp 0 or below the
     * enemy goes to its death state with its death counter at 0 and the actor gets its reward
     * through addExp.
     */
    void takeHit(int damage);
}
