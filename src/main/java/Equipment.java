/**
 * An item lying in the stage, and the table of every item kind. Types: 0 nothing, 1 knife,
 * 2 sword, 3 staff (weapons), 4 armour, 5 shoes, 6 ring, 7 necklace, 8 helmet, each at levels
 * 1 to 6; 9 HP potion and 10 MP potion.
 */
public final class Equipment {

    public int type;
    public int level;
    // world position of the icon's top-left corner
    public int posX;
    public int posY;
    // screen position of the icon, set by update()
    public int screenX;
    public int screenY;

    private static final String[][] NAMES = {
        { "铁刀", "钢刀", "银刀", "金刀", "灵刀", "神刀" },
        { "铁剑", "钢剑", "银剑", "金剑", "灵剑", "神剑" },
        { "铁棍", "钢棍", "银棍", "金棍", "灵棍", "神棍" },
        { "皮甲", "铁甲", "钢甲", "银甲", "金甲", "神甲" },
        { "布鞋", "皮靴", "铁靴", "银靴", "金靴", "神靴" },
        { "铜戒指", "铁戒指", "银戒指", "金戒指", "玉戒指", "神戒指" },
        { "铜项链", "铁项链", "银项链", "金项链", "玉项链", "神项链" },
        { "皮帽", "铁盔", "钢盔", "银盔", "金盔", "神盔" },
    };

    // per type 1..8, per level 1..6: {price, attack, defense, hp, mp}
    private static final int[][][] STATS = {
        { { 200, 10, 0, 0, 0 }, { 500, 20, 0, 0, 0 }, { 1200, 35, 0, 0, 0 },
          { 2500, 55, 0, 0, 0 }, { 5000, 80, 0, 0, 0 }, { 9000, 110, 0, 0, 0 } },
        { { 300, 15, 0, 0, 0 }, { 700, 28, 0, 0, 0 }, { 1500, 45, 0, 0, 0 },
          { 3000, 70, 0, 0, 0 }, { 6000, 100, 0, 0, 0 }, { 10000, 140, 0, 0, 0 } },
        { { 400, 20, 2, 0, 0 }, { 900, 35, 4, 0, 0 }, { 1800, 55, 6, 0, 0 },
          { 3500, 85, 8, 0, 0 }, { 7000, 120, 10, 0, 0 }, { 12000, 160, 12, 0, 0 } },
        { { 200, 0, 5, 20, 0 }, { 500, 0, 10, 40, 0 }, { 1200, 0, 18, 60, 0 },
          { 2500, 0, 28, 80, 0 }, { 5000, 0, 40, 100, 0 }, { 9000, 0, 55, 120, 0 } },
        { { 100, 0, 2, 0, 0 }, { 300, 0, 4, 0, 0 }, { 700, 0, 7, 0, 0 },
          { 1500, 0, 11, 0, 0 }, { 3000, 0, 16, 0, 0 }, { 6000, 0, 22, 0, 0 } },
        { { 150, 3, 0, 0, 10 }, { 400, 6, 0, 0, 20 }, { 900, 10, 0, 0, 30 },
          { 2000, 15, 0, 0, 40 }, { 4000, 21, 0, 0, 50 }, { 8000, 28, 0, 0, 60 } },
        { { 300, 2, 2, 0, 20 }, { 700, 4, 4, 0, 30 }, { 1500, 6, 6, 0, 40 },
          { 3000, 9, 9, 0, 50 }, { 6000, 12, 12, 0, 60 }, { 11000, 16, 16, 0, 80 } },
        { { 150, 0, 3, 10, 0 }, { 400, 0, 6, 20, 0 }, { 900, 0, 10, 30, 0 },
          { 2000, 0, 15, 40, 0 }, { 4000, 0, 21, 50, 0 }, { 8000, 0, 28, 60, 0 } },
    };

    private static final int[] POTION = { 100, 0, 0, 0, 0 };
    private static final int[] NONE = { 0, 0, 0, 0, 0 };

    public Equipment(Camera camera, MainActor actor) {
    }

    public static String getName(int type, int level) {
        switch (type) {
            case 9:
                return "血瓶";
            case 10:
                return "魔瓶";
            case 0:
                return "无";
            default:
                return NAMES[type - 1][level - 1];
        }
    }

    /**
     * {price, attack, defense, hp, mp}; potions have a price only, type 0 all zeros.
     */
    public static int[] getStats(int type, int level) {
        switch (type) {
            case 9:
            case 10:
                return POTION;
            case 0:
                return NONE;
            default:
                return STATS[type - 1][level - 1];
        }
    }

    public void update() {
        this.screenX = this.posX + Camera.getOffsetX();
        this.screenY = this.posY + Camera.getOffsetY();
    }

    /**
     * When the actor touches the 20x20 icon it goes into the first empty carried row and leaves
     * the stage (type 0). False only when touching with every row taken.
     */
    public boolean tryCollect(MainActor a) {
        int[] b = a.getBounds();
        if (a.posX + b[2] < this.posX || a.posX + b[0] > this.posX + 20
                || a.posY + b[3] < this.posY || a.posY + b[1] > this.posY + 20) {
            return true;
        }
        for (int i = 0; i < a.inventory.length; i++) {
            if (a.inventory[i][0] == 0) {
                a.inventory[i][0] = this.type;
                a.inventory[i][1] = this.level;
                this.type = 0;
                return true;
            }
        }
        return false;
    }
}
