/**
 * Holds a door's 16x16 box and the chapter, stage and id it leads to, and tests whether the
 * actor's box overlaps its left or right half. With width 16 the halves split at x+8, and touching
 * edges count as hits.
 */
public final class Door {

    public int x;
    public int y;
    public int width = 16;
    public int height = 16;

    public int targetChapter;
    public int targetStage;
    public int id;

    public Door(Camera camera) {

    }

    public final boolean hitsLeftHalf(MainActor actor) {
        int bounds[] = actor.getBounds();

        return actor.posX + bounds[2] < this.x
                || actor.posX > this.x + this.width / 2
                || actor.posY < this.y
                || actor.posY + bounds[1] > this.y + this.height ? false : true;
    }

    public final boolean hitsRightHalf(MainActor actor) {

        int bounds[] = actor.getBounds();

        return actor.posX < this.x + this.width / 2
                || actor.posX > this.x + this.width
                || actor.posY < this.y
                || actor.posY + bounds[1] > this.y + this.height ? false : true;
    }

}
