/**
 * The merchant. goods rows are {type, count} for the two potions, then {type, level} for the
 * equipment the shop rerolls.
 */
public final class Npc {

    // world position of the feet
    public int posX;
    public int posY;
    // screen position of the feet, set by update()
    public int x;
    public int y;
    public int[][] goods = { { 9, 10 }, { 10, 10 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };

    public Npc(Camera camera) {
    }

    public void update() {
        this.x = this.posX + Camera.getOffsetX();
        this.y = this.posY + Camera.getOffsetY();
    }

    /**
     * Any part of the merchant (drawn standing on x, y) may be on the screen.
     */
    public boolean isVisible() {
        return this.x + 40 >= 0 && this.x - 40 <= 176 && this.y >= 0 && this.y - 80 <= 208;
    }

    /**
     * The actor stands within 30 px of the merchant on the same floor.
     */
    public boolean isNear(MainActor a) {
        return Math.abs(a.posX - this.posX) <= 30 && Math.abs(a.posY - this.posY) < 16;
    }
}
