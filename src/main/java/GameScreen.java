/*
 * Drives the whole game from one paint callback. paint switches on the inherited state byte, and
 * each state's method both draws a frame and reads keys, usually ending in setState to pick the
 * next screen. Heavy loading is spread over frames as numbered steps (loadPhase, loadStep,
 * continueStep, waitCounter), so a progress bar can be drawn between the costly calls. A play
 * frame draws the map, enemies, items, merchants and the player, then attack effects, dialogs, the
 * HUD and door checks, in that order. The shop, bag and status screens edit the shared equipped
 * and actor.inventory type/level pairs, and applyEquipment turns them into attack, defense and
 * skill effects. Purchase flags go to the "stage" record and game progress to the "continue"
 * record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Inherited from GameCanvas: the state byte and setState, the key helpers (consumeKey, isKeyHeld,
 * consumeAnyKey, clearKeys), the equipped slot array, items, fonts, menu positions and the item
 * and digit images that this class loads and clears.
 */
public final class GameScreen extends GameCanvas {
    /**
     * Pending SMS request for the offer screens. While null the offer text is shown. Once a
     * request exists, its result is read on every frame: 0 means still waiting, -1 means success
     * and any other value means failure. The field goes back to null as soon as a result is acted
     * on or the offer is cancelled.
     */
    public TimeoutWatchdog smsRequest;
    /**
     * These three flags are stored together in the "stage" record as one byte each. savePurchases
     * writes them and loadPurchases reads them, both in this order: record, skill, final boss.
     */
    public boolean recordPurchased;
    public boolean skillPurchased;
    public boolean finalBossPurchased;
    public ActionMIDlet midlet;
    public Image logoImage;
    /**
     * Step of the cover animation, 0 to 4: the picture slides in, the title drops, the screen
     * waits for a key, the picture slides out, then the menu slides in.
     */
    public int coverPhase = 0;
    public MainActor actor;
    public AnimationData backLayer;
    public SnakeSprite[] snakes;
    public Image bulletImage;
    public Image npcImage;
    public Image bossImage;
    public BossSprite[] bosses;
    public Door[] doors;
    public Enemy2[] snakeBosses;
    /**
     * Frames left to show the result of a buy or a sell. At 0 the yes/no prompt is shown. A
     * confirm sets it to 20, and the result branch counts it back down.
     */
    public int dialogTimer;
    public Image actorImage;
    public boolean loadingDone;
    /**
     * Step counter for drawWaiting. Step 12 sets loadingDone, which returns to the main menu.
     */
    public int loadingStep;
    /**
     * Frame counter shared by the success and failure notices. Either notice resets it to 0 as it
     * leaves, so the next notice starts fresh.
     */
    public int messageTimer;
    /**
     * Highlighted row of shopItems in the SMS shop. Wrap-around in drawSmsShop keeps it between 0
     * and shopItems.length - 1.
     */
    public int shopIndex;
    /**
     * The index order of these five rows must match the switch in drawSmsShop, which opens states
     * 20, 22, 23, 24 and 25 for indexes 0 to 4, and the texts in drawShopDescription.
     */
    public String[] shopItems = {"\u91d1\u5e01", "\u8bb0\u5f55\u6743\u9650", "\u6280\u80fd", "\u4e8c\u6bb5\u8e66",
            "\u7ec8\u6781Boss"};
    public int logoTicks;
    public int logoIndex;
    /**
     * Raw bytes of the "continue" record. saveProgress fills it and drawLoadScreen step 1 reads it
     * field by field. loadSaveData replaces it on every call.
     */
    public byte[] saveData;
    /**
     * Current step of drawLoadScreen, 0 to 12. It is reset to 0 when the load finishes.
     */
    public int continueStep;
    public boolean continueDone;
    public TileMap tileMap;
    public WeaponSwing weaponSwing;
    public AnimationData actorData;
    public AnimationData weaponData;
    public Camera camera;
    public boolean logoLoaded;
    public Npc[] merchants;
    /**
     * While this is true in chapter 1, startTalks opens dialog 1 on the next play frame. The end
     * of that dialog clears it and so does a loaded save; resetNewGame sets it again.
     */
    public boolean firstTalkPending = true;
    /**
     * Merchant screen tab: 0 sells carried items, 1 buys the first merchant's goods.
     */
    public int shopTab = 0;
    /**
     * Buy tab mode: 0 while the cursor moves over the goods, 1 while the purchase dialog is open.
     */
    public int buyStep = 0;
    /**
     * Cursor row shared by both merchant tabs. On the buy tab it indexes merchants[0].goods and on
     * the sell tab actor.inventory. Switching to the buy tab with key 12 keeps the old value.
     */
    public int selectedRow;
    /**
     * Sell tab mode: 0 while the cursor moves, 1 while the sell dialog is open.
     */
    public int confirmStep = 0;
    public boolean waitDone;
    public int waitCounter;
    /**
     * Message shown by the buy or sell dialog while dialogTimer runs down.
     */
    public String resultText;
    /**
     * Stats of the item under the merchant cursor. drawItemList or drawBuySellList set it on every
     * frame. Going by the labels drawn beside them: [0] price, [1] attack, [2] defense, [3] health
     * and [4] magic bonus.
     */
    public int[] itemStats;
	/**
	 * Set at step 12 of paintLoading and acted on in the same call, which then resets it.
	 */
	public boolean stageLoadDone;
    /**
     * Flying shot of a worn type-7 item at level 1 to 3. applyEquipment builds it, and it is null
     * when no such item is worn.
     */
    public Shot knifeFlower;
	public Image knifeFlowerImage;
	public Image hpBarImage;
    /**
     * Full-height strike of a worn type-7 item at level 4 to 6. applyEquipment builds it, and it
     * is null otherwise.
     */
    public Shot lightning;
	public Image bianrenImage;
	public Image lightningImage;
	public Image chargeImage;
	public int rowOffset; // 0..4 cursor row in the bag screen
	public int pageOffset; // 0..5 scroll of the bag screen list
	public int subMode; // 0 bag list, 1 equipped-item menu, 2 carried-item menu
	public boolean equipMode = true; // first option (wear/take off) chosen rather than discard
	/**
	 * Dialog step: 0 reads the next control character and picks the portrait, 1 types the text
	 * out.
	 */
	public int talkStep = 0;
	/**
	 * Cleared when taking an item off finds no empty carried row. The remove menu then shows the
	 * full-bag panel until key 18 sets it back to true.
	 */
	public boolean bagHasRoom = true;
    public Image hitMarkImage;
    public Image cursorImage2;
    public AnimationData actionButton;
    public Image weaponImage;
    public BirdSprite[] birds;
    public BianrenSprite[] bianrens;
    public GuyangSprite[] guyangs;
    public Enemy2[] beetles;
    public BeeSprite[] bees;
    public BossSprite[] guardedBosses;
    public KuloSprite[] kulos;
    public AnimationData dashButton;
    public DouliSprite[] doulis;
    public PiaofuSprite[] piaofus;
    // selected row in the status menu (0..2)
    public int statusRow = 0;
    /**
     * Current step of paintLoading, the loader that runs after a door is taken.
     */
    public int loadStep = 0;
    public Image soldierDeadImage;
    public Image bossDeadImage;
    public Image kuloImage;
    public Image beeImage;
    public Image douliImage;
    public Image piaofuImage;
    public Image ghostShotImage;
    /**
     * Static offsets of the tiled background layer for backgroundType 0. scroll changes them, and
     * paintLoading step 5 sets them again for each stage.
     */
    public static int scrollX;
    public static int scrollY;
    public TimeoutWatchdog watchdog;
    public Image birdImage;
    public Image guyangImage;
    public Image snakeImage;
    public Image beetleImage;
    public Image snakeBossImage;
    public AnimationData backButton;
    public Image moneyImage;
    /**
     * Map size in pixels from initMap. TileMap receives it as (height, width) and Camera.create as
     * (width, height).
     */
    public int mapWidth;
    /**
     * Tiles per row of the current tile sheet. Tile id t is drawn from frames[t / tileColumns][t %
     * tileColumns].
     */
    public int tileColumns;
    public int mapHeight;
    /**
     * The tile sheet cut into 16x16 images by loadTiles, indexed by [sheet row][sheet column].
     */
    public Image[][] frames = null;
    public AnimationData staffSwingData;
    public AnimationData bladeSwingData;
    public AnimationData birdData;
    public AnimationData attackButton;
    public AnimationData bonusPanel;
    /**
     * Step counter shared by drawLoading and advanceLoading while a new game loads.
     */
    public int loadPhase;
    public boolean loadDone;
    public Image bladeSwingImage;
    public Image staffSwingImage;
    public AnimationData bianrenData;
    public AnimationData guyangData;
    public AnimationData snakeData;
    public AnimationData snakeBossData;
    public AnimationData jiachongData;
    public AnimationData bossAnimData;
    public AnimationData kuloData;
    public AnimationData beeData;
    public AnimationData douliData;
    public AnimationData piaofuData;
    public Image backdropImage;
    public Image foregroundImage;
    /**
     * Set per stage by loadStageImages. Because it is static, it keeps the value of the last stage
     * loaded.
     */
    public static int scrollSpeed = 5;
    /**
     * Selects how paintBackground tiles foregroundImage: 0 repeats it horizontally from scrollX
     * and scrollY, 1 repeats it vertically from the camera position. loadStageImages sets it per
     * stage.
     */
    public int backgroundType = 0;

    /**
     * Starts at chapter 1, stage 1, reads the purchase flags before any offer screen can check
     * them, and then enters state 0, the logo screen.
     */
    public GameScreen(ActionMIDlet midlet) {
        this.midlet = midlet;
        super.chapter = 1;
        super.stage = 1;
        loadPurchases();
        setState((byte) 0);
    }

    /** Reads the purchased unlocks from the "stage" record. */
    private void loadPurchases() {
        byte[] data;
        // The read form of accessRecord (first argument true) returns null when nothing was
        // stored. All three flags then keep their false defaults.
        if ((data = GameUtil.accessRecord(true, null, "stage")) != null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            DataInputStream input = new DataInputStream(stream);
            try {
                recordPurchased = input.readBoolean();
                skillPurchased = input.readBoolean();
                finalBossPurchased = input.readBoolean();
            } catch (IOException e) {
                // A short record leaves the flags already read set and the remaining ones false.
                e.printStackTrace();
            }
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setFont(super.font);
        switch (super.state) {
            case 0:
                drawLogoScreen(graphics);
                return;
            case 1:
                drawCoverScreen(graphics);
                return;
            case 2:
                drawMainMenu(graphics);
                return;
            case 3:
                drawPlayScreen(graphics);
                return;
            case 4:
                drawLoading(graphics);
                return;
            case 5:
                drawStatusMenu(graphics);
                return;
            case 6:
                drawSubMode(graphics);
                return;
            case 7:
                // The door target stored by checkDoors or handleHurt is passed in, so paintLoading
                // can load that stage and place the player at the door with the matching id.
                paintLoading(graphics, super.doorChapter, super.doorStage, super.doorId);
                return;
            case 8:
                drawTalk(graphics);
                return;
            case 9:
                drawMerchantFrame(graphics);
                return;
            case 10:
                drawStageText(graphics);
                return;
            case 11:
                drawRestartScreen(graphics);
                return;
            case 12:
                loadSaveData(graphics);
                return;
            case 13:
                drawSoundScreen(graphics);
                return;
            case 14:
                drawHelpScreen(graphics);
                return;
            case 15:
                drawAboutScreen(graphics);
                return;
            case 16:
                // State 16 draws nothing: it writes the "continue" record and moves to the wait
                // screen in the same call, so the next frame already shows the wait bar.
                saveProgress();
                setState((byte) 19);
                return;
            case 17:
                drawReturnConfirm(graphics);
                return;
            case 18:
                drawOverwriteConfirm(graphics);
                return;
            case 19:
                drawWaitScreen(graphics);
                return;
            case 20:
                drawGoldOffer(graphics);
                return;
            case 21:
                drawSmsShop(graphics);
                return;
            case 22:
                drawRecordOffer(graphics);
                return;
            case 23:
                drawSkillOffer(graphics);
                return;
            case 24:
                drawDoubleJumpOffer(graphics);
                return;
            case 25:
                drawFinalBossOffer(graphics);
                return;
            case 26:
                drawReviveOffer(graphics);
                return;
            case 27:
                drawServiceSucceeded(graphics);
                return;
            case 28:
                drawServiceFailed(graphics);
                // Only state 28 leaves through break instead of return, with the same effect. A
                // state outside 0 to 28 paints nothing.
                break;
            default:
                break;
        }
    }

    /**
     * Failure notice shared by every SMS offer. Whichever offer sent the request, it returns to
     * play, state 3.
     */
    private void drawServiceFailed(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(16777215);
        graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u5931\u8d25", 88, 104, 17);
        // messageTimer is tested before it is incremented. The values 0 to 10 keep the notice on
        // screen, and the twelfth call, seeing 11, returns to play and resets the counter.
        if (messageTimer++ > 10) {
            setState((byte) 3);
            messageTimer = 0;
        }
    }

    /**
     * Success notice with the same twelve-frame timing as drawServiceFailed, also returning to
     * play.
     */
    private void drawServiceSucceeded(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(16777215);
        graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u6210\u529f", 88, 104, 17);
        if (messageTimer++ > 10) {
            setState((byte) 3);
            messageTimer = 0;
        }
    }

    /**
     * Revive offer, reached as state 26 from paintEnding. smsRequest moves it through three
     * phases: the prompt, a waiting message, then a result that leads to the success notice (27)
     * or the failure notice (28).
     */
    private void drawReviveOffer(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        if (smsRequest == null) {
            graphics.setColor(16777215);
            // Anchor 17 is TOP|HCENTER, so every prompt line is centred on x = 88. The lines are
            // 20 px apart from y = 20.
            graphics.drawString("\u52c7\u8005\u5df2\u7ecf\u5012\u4e0b\u4e86\uff0c\u4f60\u771f", 88, 20, 17);
            graphics.drawString("\u7684\u820d\u5f97\u8ba9\u52c7\u8005\u5c31\u8fd9\u6837\u79bb", 88, 40, 17);
            graphics.drawString("\u53bb\u5417\uff0c\u73b0\u5728\u53d1\u9001\u77ed\u4fe1\u5373", 88, 60, 17);
            graphics.drawString("\u53ef\u8ba9\u52c7\u8005\u590d\u6d3b\uff0c\u5e76\u4e14\u5e26", 88, 80, 17);
            graphics.drawString("\u67092\u4e2a\u8840\u74f6\uff0c\u7ee7\u7eed\u6218\u6597", 88, 100, 17);
            graphics.drawString("\u5427\uff0c\u8fd9\u4e2a\u4e16\u754c\u7b49\u5f85\u4f60\u7684", 88, 120, 17);
            graphics.drawString("\u62ef\u6551\uff08\u77ed\u4fe1\u8d44\u8d391\u5143\uff09", 88, 140, 17);
            // Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT. They put the send and cancel
            // labels in the bottom corners of the 176x208 screen, over the soft keys 17 and 18
            // read below.
            graphics.drawString("\u53d1\u9001", 2, 206, 36);
            graphics.drawString("\u53d6\u6d88", 176, 206, 40);
        } else if (smsRequest.result == 0) {
            // still waiting for the message to be sent
            graphics.setColor(16777215);
            graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u4e2d\u2026\u2026", 88, 104, 17);
        } else if (smsRequest.result == -1) {
            // sent: revive with full health and two potions
            actor.changeState(5);
            // changeState(5) runs before the refill. hp, mp and the health potions are then set
            // outright, not added, so the actor comes back full with exactly two potions whatever
            // it held before.
            actor.hp = actor.maxHp;
            actor.mp = actor.maxMp;
            actor.hpPotions = 2;
            setState((byte) 27);
            smsRequest = null;
        } else {
            smsRequest = null;
            setState((byte) 28);
        }
        // The key checks run after the branch above. A request started here is therefore first
        // examined on the next frame, which shows the waiting message while result is still 0.
        if (consumeKey((byte) 17)) {
            smsRequest = new TimeoutWatchdog();
            smsRequest.startTimeout();
        }
        // Cancelling the revive goes to state 19, the wait screen that ends on the main menu. The
        // other offers return to play instead.
        if (consumeKey((byte) 18)) {
            setState((byte) 19);
            smsRequest = null;
        }
    }

    /**
     * Final-boss offer, reached from a door to chapter 5 stage 3 while finalBossPurchased is
     * false. On success the flag is stored in the "stage" record, so the door opens directly on
     * later runs.
     */
    private void drawFinalBossOffer(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        if (smsRequest == null) {
            graphics.setColor(16777215);
            graphics.drawString("\u8fd9\u91cc\u9762\u662f\u8840\u503c\u4e3a100000", 88, 20, 17);
            graphics.drawString("\u7684\u6700\u7ec8boss\uff0c\u60a8\u5982\u679c\u6ca1\u6709", 88, 40, 17);
            graphics.drawString("\u8db3\u591f\u7684\u88c5\u5907\u548c\u7b49\u7ea7\u5efa\u8bae\u60a8", 88, 60, 17);
            graphics.drawString("\u4e0d\u8981\u5c1d\u8bd5\uff0c\u89c1\u5230\u6700\u7ec8Boss", 88, 80, 17);
            graphics.drawString("\u6536\u8d391\u5143\uff08\u77ed\u4fe1\u8d44\u8d391\u5143\uff09", 88, 100, 17);
            graphics.drawString("\u53d1\u9001", 2, 206, 36);
            graphics.drawString("\u53d6\u6d88", 176, 206, 40);
        } else if (smsRequest.result == 0) {
            graphics.setColor(16777215);
            graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u4e2d\u2026\u2026", 88, 104, 17);
        } else if (smsRequest.result == -1) {
            // Saved at once, so the unlock survives a restart. checkDoors and handleHurt read this
            // flag when choosing between state 10 and this offer.
            finalBossPurchased = true;
            savePurchases();
            smsRequest = null;
            setState((byte) 27);
        } else {
            smsRequest = null;
            setState((byte) 28);
        }
        if (consumeKey((byte) 17)) {
            smsRequest = new TimeoutWatchdog();
            smsRequest.startTimeout();
        }
        if (consumeKey((byte) 18)) {
            setState((byte) 3);
            smsRequest = null;
        }
    }

    /**
     * Double-jump offer. Unlike the record, skill and final-boss offers, a success only sets
     * actor.canDoubleJump and writes nothing to the "stage" record.
     */
    private void drawDoubleJumpOffer(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        if (smsRequest == null) {
            graphics.setColor(16777215);
            graphics.drawString("\u73b0\u5728\u53d1\u9001\u77ed\u4fe1\u5373\u53ef\u5f97\u5230", 88, 20, 17);
            graphics.drawString("\u4e8c\u6bb5\u8e66\u3002\uff08\u77ed\u4fe1\u8d44\u8d391\u5143\uff09", 88, 40, 17);
            graphics.drawString("\u53d1\u9001", 2, 206, 36);
            graphics.drawString("\u53d6\u6d88", 176, 206, 40);
        } else if (smsRequest.result == 0) {
            graphics.setColor(16777215);
            graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u4e2d\u2026\u2026", 88, 104, 17);
        } else if (smsRequest.result == -1) {
            smsRequest = null;
            actor.canDoubleJump = true;
            setState((byte) 27);
        } else {
            smsRequest = null;
            setState((byte) 28);
        }
        if (consumeKey((byte) 17)) {
            smsRequest = new TimeoutWatchdog();
            smsRequest.startTimeout();
        }
        if (consumeKey((byte) 18)) {
            setState((byte) 3);
            smsRequest = null;
        }
    }

    /**
     * Skill offer, also opened by key 9 during play until the skill is bought. After the purchase,
     * key 9 fires the knife flower or the lightning, depending on the worn type-7 item.
     */
    private void drawSkillOffer(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        if (smsRequest == null) {
            graphics.setColor(16777215);
            graphics.drawString("\u73b0\u5728\u53d1\u9001\u77ed\u4fe1\u5373\u53ef\u5f97\u5230", 88, 20, 17);
            graphics.drawString("\u6280\u80fd\u653b\u51fb\uff0c\u5e76\u9644\u8d60\u53e6\u5916", 88, 40, 17);
            graphics.drawString("\u4e00\u79cd\u653b\u51fb\u65b9\u5f0f\uff0c\u4ee5\u540e\u4e0d", 88, 60, 17);
            graphics.drawString("\u518d\u6536\u8d39\uff08\u77ed\u4fe1\u8d44\u8d391\u5143\uff09", 88, 80, 17);
            graphics.drawString("\u53d1\u9001", 2, 206, 36);
            graphics.drawString("\u53d6\u6d88", 176, 206, 40);
        } else if (smsRequest.result == 0) {
            graphics.setColor(16777215);
            graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u4e2d\u2026\u2026", 88, 104, 17);
        } else if (smsRequest.result == -1) {
            skillPurchased = true;
            savePurchases();
            smsRequest = null;
            setState((byte) 27);
        } else {
            smsRequest = null;
            setState((byte) 28);
        }
        if (consumeKey((byte) 17)) {
            smsRequest = new TimeoutWatchdog();
            smsRequest.startTimeout();
        }
        if (consumeKey((byte) 18)) {
            setState((byte) 3);
            smsRequest = null;
        }
    }

    /**
     * Record offer, reached from the shop or from the overwrite prompt when recordPurchased is
     * false. Success stores the flag and goes to the success notice and back to play. It does not
     * save progress itself, so the player has to choose to save again.
     */
    private void drawRecordOffer(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        if (smsRequest == null) {
            graphics.setColor(16777215);
            graphics.drawString("\u73b0\u5728\u53d1\u9001\u77ed\u4fe1\u5373\u53ef\u5f97\u5230", 88, 20, 17);
            graphics.drawString("\u8bb0\u5f55\u529f\u80fd\uff0c\u4e4b\u540e\u4e0d\u518d\u6536", 88, 40, 17);
            graphics.drawString("\u53d6\u8d39\u7528\uff08\u77ed\u4fe1\u8d44\u8d391\u5143\uff09", 88, 60, 17);
            graphics.drawString("\u53d1\u9001", 2, 206, 36);
            graphics.drawString("\u53d6\u6d88", 176, 206, 40);
        } else if (smsRequest.result == 0) {
            graphics.setColor(16777215);
            graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u4e2d\u2026\u2026", 88, 104, 17);
        } else if (smsRequest.result == -1) {
            recordPurchased = true;
            savePurchases();
            smsRequest = null;
            setState((byte) 27);
        } else {
            smsRequest = null;
            setState((byte) 28);
        }
        if (consumeKey((byte) 17)) {
            smsRequest = new TimeoutWatchdog();
            smsRequest.startTimeout();
        }
        if (consumeKey((byte) 18)) {
            setState((byte) 3);
            smsRequest = null;
        }
    }

    /** Writes the purchased unlocks to the "stage" record. */
    private void savePurchases() {
        // One byte per flag, in the same order loadPurchases reads them. Adding a flag means
        // appending it in both methods, or older records will be read short.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(stream);
        try {
            output.writeBoolean(recordPurchased);
            output.writeBoolean(skillPurchased);
            output.writeBoolean(finalBossPurchased);
            // Flushed before toByteArray, so every written byte is in the buffer handed to the
            // write form of accessRecord.
            output.flush();
            GameUtil.accessRecord(false, stream.toByteArray(), "stage");
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * SMS shop, opened with key 18 during play. Each frame it redraws the frozen stage and HUD,
     * draws the list in blue with shopIndex again in red on top, and reads keys. Confirm opens the
     * matching offer state.
     */
    private void drawSmsShop(Graphics graphics) {
        drawShopBackdrop(graphics);
        drawShopFrame(graphics);
        graphics.setColor(255);
        for (int index = 0; index < shopItems.length; index++) {
            // Rows are 22 px apart from y = 5, so the fifth row starts at y = 93, inside the 150
            // px high left panel.
            graphics.drawString(shopItems[index], 3, 5 + index * 22, 20);
        }
        graphics.setColor(16711680);
        graphics.drawString(shopItems[shopIndex], 3, 5 + shopIndex * 22, 20);
        // Down keys 13 and 8 move to the next row and wrap to 0. Up keys 11 and 2 move back and
        // wrap to the last row.
        if (consumeKey((byte) 13) || consumeKey((byte) 8)) {
            shopIndex++;
            if (shopIndex >= shopItems.length) {
                shopIndex = 0;
            }
        }
        if (consumeKey((byte) 11) || consumeKey((byte) 2)) {
            shopIndex--;
            if (shopIndex < 0) {
                shopIndex = shopItems.length - 1;
            }
        }
        drawShopDescription(graphics);
        if (consumeAnyKey(super.confirmKeys)) {
            switch (shopIndex) {
                case 0:
                    setState((byte) 20);
                    break;
                case 1:
                    setState((byte) 22);
                    break;
                case 2:
                    setState((byte) 23);
                    break;
                case 3:
                    setState((byte) 24);
                    break;
                case 4:
                    setState((byte) 25);
                    break;
                default:
                    break;
            }
            // Keys are cleared so the confirm press is not also read as the send key on the offer
            // screen's first frame.
            clearKeys();
        }
        // Cancel returns to play. shopIndex is kept, so the shop reopens on the same row.
        if (consumeAnyKey(super.cancelKeys)) {
            setState((byte) 3);
        }
    }

    /** What the merchant shop draws under its frame: the stage and the HUD. */
    private void drawShopBackdrop(Graphics graphics) {
        paintMap(graphics);
        drawPlayerHud(graphics);
    }

    /**
     * Description of the highlighted offer, drawn at y = 155 and, for longer entries, also at y =
     * 180, inside the bottom panel that starts at y = 150. An index outside 0 to 4 draws nothing.
     */
    private void drawShopDescription(Graphics graphics) {
        switch (shopIndex) {
            case 0:
                graphics.drawString("1\u5143\u53ef\u83b7\u5f9720000\u91d1\u5e01\uff01", 3, 155, 20);
                break;
            case 1:
                graphics.drawString("1\u5143\u8d2d\u4e70\u6c38\u4e45\u6027\u50a8\u5b58\u6743\u9650", 3, 155, 20);
                break;
            case 2:
                graphics.drawString("1\u5143\u53ef\u83b7\u5f97\u4e00\u4e2a\u6280\u80fd\uff0c\u6211", 3, 155, 20);
                graphics.drawString("\u4eec\u518d\u8d60\u9001\u4f60\u4e00\u4e2a\u6280\u80fd", 3, 180, 20);
                break;
            case 3:
                graphics.drawString("1\u5143\u8d2d\u4e70\u4e8c\u6bb5\u8e66\uff01", 3, 155, 20);
                break;
            case 4:
                graphics.drawString("1\u5143\u8d2d\u4e70\u8fdb\u5165\u6700\u540e\u4e00\u5173", 3, 155, 20);
                graphics.drawString("\u6743\u9650", 3, 180, 20);
                break;
            default:
                return;
        }
    }

    /**
     * Two grey 0x515151 panels: a 100x150 list box on the left and a 176x58 strip at the bottom
     * (150 + 58 = 208, the screen height). Each has a black outline and a white outline 1 px
     * inside it.
     */
    private static void drawShopFrame(Graphics graphics) {
        graphics.setColor(5329233);
        graphics.fillRect(0, 0, 100, 150);
        graphics.fillRect(0, 150, 176, 58);
        graphics.setColor(0);
        graphics.drawRect(0, 0, 100, 150);
        graphics.drawRect(0, 150, 176, 58);
        graphics.setColor(16777215);
        graphics.drawRect(1, 1, 98, 148);
        graphics.drawRect(1, 151, 174, 56);
    }

    /**
     * Gold offer. A success adds 20000 through actor.addMoney (500 becomes 20500) and writes no
     * record. The money is only kept if progress is saved later, since saveProgress stores
     * actor.money.
     */
    private void drawGoldOffer(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        if (smsRequest == null) {
            graphics.setColor(16777215);
            graphics.drawString("\u73b0\u5728\u53d1\u9001\u77ed\u4fe1\u5373\u53ef\u5f97\u5230", 88, 20, 17);
            graphics.drawString("20000\u91d1\u5e01\uff0c\u4e4b\u540e\u6bcf\u6309\u4e00", 88, 40, 17);
            graphics.drawString("\u6b21#\u952e\u5c31\u53ef\u4e70\u5230\u91d1\u5e01\uff08", 88, 60, 17);
            graphics.drawString("\u77ed\u4fe1\u8d44\u8d391\u5143\uff09", 88, 80, 17);
            graphics.drawString("\u53d1\u9001", 2, 206, 36);
            graphics.drawString("\u53d6\u6d88", 176, 206, 40);
        } else if (smsRequest.result == 0) {
            graphics.setColor(16777215);
            graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u4e2d\u2026\u2026", 88, 104, 17);
        } else if (smsRequest.result == -1) {
            actor.addMoney(20000);
            smsRequest = null;
            setState((byte) 27);
        } else {
            smsRequest = null;
            setState((byte) 28);
        }
        if (consumeKey((byte) 17)) {
            smsRequest = new TimeoutWatchdog();
            smsRequest.startTimeout();
        }
        if (consumeKey((byte) 18)) {
            setState((byte) 3);
            smsRequest = null;
        }
    }

    /**
     * Asked before the "continue" record is written. Yes leads to state 16, which saves and then
     * shows the wait screen; without the record permission it opens the record offer instead. No
     * goes straight to the wait screen and on to the main menu.
     */
    private void drawOverwriteConfirm(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        GameUtil.drawBorderedString(graphics, "\u662f\u5426\u8986\u76d6\u4ee5\u524d\u8bb0\u5f55?", 88, 104, 17, 255, 16777215);
        GameUtil.drawBorderedString(graphics, "\u662f", 2, 206, 36, 255, 16777215);
        GameUtil.drawBorderedString(graphics, "\u5426", 174, 206, 40, 255, 16777215);
        if (consumeKey((byte) 17)) {
            // saving needs the record permission; offer it if missing
            if (recordPurchased) {
                setState((byte) 16);
            } else {
                setState((byte) 22);
            }
        } else {
            // With neither soft key pressed the method returns before clearKeys, so any other key
            // still down is left for the next frame.
            if (!consumeKey((byte) 18)) {
                return;
            }
            // Declining the save still leaves the game, because state 19 ends on the main menu.
            setState((byte) 19);
        }
        clearKeys();
    }

    /**
     * A thirteen-frame pause that frees memory before the main menu. Step 3 tears down sprites,
     * images and music, step 5 asks for garbage collection, and step 12 leaves for state 2.
     */
    private void drawWaiting(Graphics graphics) {
        switch (loadingStep) {
            case 3:
                clearSprites();
                break;
            case 5:
                System.gc();
                break;
            case 12:
                loadingDone = true;
                break;
            default:
                break;
        }
        if (loadingDone) {
            // The counters are reset before leaving, so the next time this screen runs it starts
            // again at step 0.
            loadingStep = 0;
            loadingDone = false;
            setState((byte) 2);
            return;
        }
        loadingStep++;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(16777215);
        graphics.drawString("\u8bf7\u7b49\u5f85\u2026\u2026", 88, 60, 17);
        // The bar starts at x = 38 and grows 10 px per step up to 100 px. At full length it spans
        // 38 to 138, which is centred on x = 88.
        graphics.fillRect(38, 100, (loadingStep > 10 ? 10 : loadingStep) * 10, 5);
    }

    /**
     * Drawn over whatever the last play frame left, because nothing is cleared first. Yes leads to
     * the overwrite prompt, so leaving play this way always passes through the save question; no
     * returns to play, where drawPlayScreen restarts the music.
     */
    private void drawReturnConfirm(Graphics graphics) {
        GameUtil.drawBorderedString(graphics, "\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355?", 88, 104, 17, 255, 16777215);
        GameUtil.drawBorderedString(graphics, "\u662f", 2, 206, 36, 255, 16777215);
        GameUtil.drawBorderedString(graphics, "\u5426", 174, 206, 40, 255, 16777215);
        if (consumeKey((byte) 17)) {
            setState((byte) 18);
        } else {
            if (!consumeKey((byte) 18)) {
                return;
            }
            setState((byte) 3);
        }
        clearKeys();
    }

    /**
     * Pause between a save, or a declined save, and the main menu. Step 0 calls loadStageText,
     * step 3 frees sprites, images and music, step 5 asks for garbage collection, and step 12 ends
     * the wait. Thirteen calls run in all: twelve draw the bar and the last one switches to state
     * 2.
     */
    private void drawWaitScreen(Graphics graphics) {

        switch (waitCounter) {
            case 0:
                loadStageText();
                break;
            case 3:
                clearSprites();
                break;
            case 5:
                System.gc();
                break;
            case 12:
                waitDone = true;
                break;
        }

        // waitDone is set at step 12 and acted on in the same call. The counter is reset to 0
        // so the next wait screen starts from step 0.
        if (waitDone) {
            waitCounter = 0;
            waitDone = false;
            setState((byte) 2);
        } else {
            // The bar uses the value after the increment, so the first frame already shows 10 px.
            waitCounter++;

            /*--清屏--*/
            graphics.setColor(0, 0, 0X00);
            graphics.fillRect(0, 0, 176, 208);

            /*--显示等待文字--*/
            graphics.setColor(255, 255, 255);
            graphics.drawString("请等待……", 88, 60, Graphics.TOP | Graphics.HCENTER);

            /*--显示读取进度--*/
            graphics.fillRect(38, 100, ((waitCounter > 10) ? 10 : waitCounter) * 10, 5);
        }
    }

    /*加载游戏数据*/
    private void loadSaveData(Graphics graphics) {
        // The "continue" record is read again on every call, and saveData is replaced each time.
        saveData = GameUtil.accessRecord(true, null, "continue");

        // No record means nothing has been saved yet, and the main menu is shown again instead of
        // the load screen.
        if (saveData == null) {
            setState((byte) 2);
        } else {
            // The load runs over several frames in drawLoadScreen, one step per call.
            drawLoadScreen(graphics);
        }
    }

    /*加载游戏*/
    private void drawLoadScreen(Graphics graphics) {
        // continueStep runs one step per frame. Later steps depend on earlier ones: step 1 needs
        // actorData from step 0, and step 5 needs actor from step 1.
        switch (continueStep) {
            // Step 0 frees everything left from the previous game, including music and the old
            // actor, before the actor's animation and sheet are loaded again.
            case 0:
                clearSprites();

                /*--加载主角动画文件--*/
                actorData = GameUtil.loadAnimation("/ani_actor.dat");

                /*--加载主角图片--*/
                actorImage = GameUtil.loadImage("/aa.png");

                break;
            case 1:
                /*--读取游戏存盘数据--*/
                ByteArrayInputStream byteInput = new ByteArrayInputStream(saveData);
                DataInputStream dataInput = new DataInputStream(byteInput);

                try {
                    // Fields are read in exactly the order saveProgress writes them. Chapter and
                    // stage come first because initMap needs them to size the map and build the
                    // camera and tile map that the new actor is given.
                    super.chapter = dataInput.readInt();
                    super.stage = dataInput.readInt();
                    /*--初始化地图--*/
                    initMap();
                    /*--建立主角，并且设置相关信息--*/
                    actor = new MainActor(actorData, camera, tileMap);
                    // actor is created just above, so the saved values overwrite whatever the
                    // constructor set.
                    actor.posX = dataInput.readInt();
                    actor.posY = dataInput.readInt();
                    actor.money = dataInput.readInt();
                    actor.hp = dataInput.readInt();
                    actor.maxHp = dataInput.readInt();
                    actor.mp = dataInput.readInt();
                    actor.maxMp = dataInput.readInt();
                    actor.level = dataInput.readInt();
                    actor.hpPotions = dataInput.readInt();
                    actor.mpPotions = dataInput.readInt();
                    actor.exp = dataInput.readInt();
                    actor.nextExp = dataInput.readInt();
                    actor.eventFlag = dataInput.readBoolean();

                    // One pair of ints is read per row of equipped. The row count in use
                    // therefore decides how many bytes this block takes.
                    for (int i = 0; i < super.equipped.length; i++) {
                        super.equipped[i][0] = dataInput.readInt();
                        super.equipped[i][1] = dataInput.readInt();
                    }
                    /*读取背包*/
                    for (int j = 0; j < actor.inventory.length; j++) {
                        actor.inventory[j][0] = dataInput.readInt();
                        actor.inventory[j][1] = dataInput.readInt();
                    }
                } catch (IOException ioException) {
                    // A short or damaged record stops at the field that fails. Fields read so far
                    // keep their values, the rest keep what the constructor set, and the load goes
                    // on with the next step.
                    ioException.printStackTrace();
                }
                break;
            case 2: // Load images used in the level
                loadStageImages();

                /*--如果播放器不存在--*/
                if (super.musicPlayer == null) {
                    // Step 0 released the music player, so it is created again here before play
                    // starts.
                    super.musicPlayer = new MidiTrack("/Cas5.mid");
                }
                break;
            case 3:
                /*--加载游戏图块--*/
                loadTiles();
                break;
            case 4:
                /*读取地图*/
                initMap();
                // With withActor false, the stage record's player entry is skipped. The saved
                // position from step 1 is kept, and this stage's enemies are bound to the actor
                // read from the save.
                loadStageRecord(false);
                break;
            // WeaponSwing is built with actor, so this step must stay after step 1.
            case 5:
                /*读取Boss*/
                weaponSwing = new WeaponSwing(weaponData, camera, actor);

/*--应用游戏装备信息--*/
                applyEquipment();
                break;
            case 6:

/*--游戏的移动相关信息--*/
                camera.moveTo(actor.posX, actor.posY, 80, 80);

                // setView takes the offsets the camera has just worked out for the saved position,
                // so the first play frame is drawn around the player.
                actor.setView(Camera.getOffsetX(), Camera.getOffsetY());
                break;
            // Steps 7 to 11 do no work and only advance the bar. Step 12 sets continueDone, which
            // leaves the load screen on this same call.
            case 12:
                // Clearing firstTalkPending stops startTalks from replaying dialog 1 when a
                // chapter-1 save is continued.
                firstTalkPending = false;
                continueDone = true;
                break;
        }

        // continueStep is reset so a later load starts again from step 0.
        if (continueDone) {
            continueStep = 0;
            continueDone = false;

            setState((byte) 3);
        } else {
            // The bar below is continueStep*10 px wide, capped at 100 px.
            continueStep++;

            /*--清屏--*/
            graphics.setColor(0, 0, 0X00);
            graphics.fillRect(0, 0, 176, 208);

            /*--显示等待文字--*/
            graphics.setColor(255, 255, 255);
            graphics.drawString("装载中……", 88, 60, Graphics.TOP | Graphics.HCENTER);

            /*--显示读取进度--*/

            graphics.fillRect(38, 100, ((continueStep > 10) ? 10 : continueStep) * 10, 5);
        }
    }

    /*--显示关于信息--*/
    private void drawAboutScreen(Graphics graphics) {
        // Key 17 unloads the about text, returns to the main menu and resets scrollOffset, so the
        // next scrolling text starts again from its top.
        if (consumeKey((byte) 17)) {
            unloadAboutText();
            setState((byte) 2);
            clearKeys();
            super.scrollOffset = 0;
            /*--重置剪切区域--*/
            graphics.setClip(0, 0, 176, 208);
        } else {
            /*--对话框背景图片--*/
            graphics.drawImage(super.mapFrameImage, super.menuX, 40, 20);

            /*--对话框标题--*/
            GameUtil.drawBorderedString(graphics, "关  于", 122, 50, Graphics.TOP | Graphics.HCENTER, 0XCCCCCC, 255);
            /*--显示按键信息--*/
            graphics.drawString("确定", 2, 206, Graphics.BOTTOM | Graphics.LEFT);

            /*--滚动效果描写--*/
            drawScrollText(graphics, super.aboutText, 80, 70);
        }
    }

    /*--显示帮助信息--*/
    private void drawHelpScreen(Graphics graphics) {
        // Same exit path as the about screen, unloading the help text instead.
        if (consumeKey((byte) 17)) {
            unloadHelpText();
            setState((byte) 2);
            clearKeys();
            super.scrollOffset = 0;
            /*--重置剪切区域--*/
            graphics.setClip(0, 0, 176, 208);
        } else {
            /*--对话框背景图片--*/
            graphics.drawImage(super.mapFrameImage, super.menuX, 40, 20);

            /*--对话框标题--*/
            GameUtil.drawBorderedString(graphics, "游戏帮助", 122, 50, Graphics.TOP | Graphics.HCENTER, 0XCCCCCC, 255);
            /*--显示按键信息--*/
            graphics.drawString("确定", 2, 206, Graphics.BOTTOM | Graphics.LEFT);

            /*--滚动效果描写--*/
            drawScrollText(graphics, super.helpText, 80, 70);
        }
    }

    /*--声音设置屏幕--*/

    private void drawSoundScreen(Graphics graphics) {
        /*--确定按钮返回游戏主画面--*/
        if (consumeKey((byte) 17)) {
            // Only key 17 leaves this screen. Keys 10 and 12 are read as held rather than
            // consumed, so the choice follows whichever key is down on each frame. drawPlayScreen
            // applies FrameClock.soundOn on every play frame.
            setState((byte) 2);
            clearKeys();
        } else {
            /*--游戏背景音乐的设置--*/
            if (isKeyHeld((byte) 10)) {
                /*--打开音乐--*/
                FrameClock.soundOn = true;
            } else if (isKeyHeld((byte) 12)) {
                /*--关闭音乐--*/
                FrameClock.soundOn = false;
            }

            /*--将图片画出--*/
            graphics.drawImage(super.mapFrameImage, super.menuX, 40, 20);

            /*--对话框标题--*/
            graphics.setColor(0XFFFF00);
            graphics.drawString("声音", 122, 80, Graphics.TOP | Graphics.HCENTER);

            /*--显示开关状态--*/
            graphics.setColor(FrameClock.soundOn ? 0XFFFFFF : 0X888888);
            graphics.drawString("开", 102, 140, Graphics.TOP | Graphics.HCENTER);

            graphics.setColor((!FrameClock.soundOn) ? 0XFFFFFF : 0X888888);
            graphics.drawString("关", 142, 140, Graphics.TOP | Graphics.HCENTER);

            /*--显示按键信息--*/
            graphics.setColor(0XFF0000);
            graphics.drawString("确定", 2, 206, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /*--游戏画面--*/
    private void drawPlayScreen(Graphics graphics) {
        // The sound flag is applied on every play frame, so a change made on the sound screen
        // takes effect as soon as play resumes, and music stopped for a menu starts again here.
        if (FrameClock.soundOn) {
            super.musicPlayer.play(true);
        } else {
            super.musicPlayer.stop();
        }
        // The call order sets the layering: map, enemies, ground items, merchants, the player,
        // attack effects, the dialog trigger, then the HUD on top. Door checks run last, after the
        // player has moved this frame.
        paintMap(graphics);
        paintSprites(graphics);
        drawItems(graphics);
        drawMerchants(graphics);
        paintCurrentState(graphics);
        drawAttacks(graphics);
        startTalks(graphics);
        drawPlayerHud(graphics);
        checkDoors();
        // Key 17 opens the return-to-menu prompt and key 18 the SMS shop. The music is stopped
        // first, and only drawPlayScreen starts it again.
        if (consumeKey((byte) 17)) {

            super.musicPlayer.stop();
            setState((byte) 17);
            clearKeys();
        }
        if (consumeKey((byte) 18)) {

            super.musicPlayer.stop();
            setState((byte) 21);
            clearKeys();
        }
    }

    /*--绘制主画面--*/
    private void drawMainMenu(Graphics graphics) {
        /*--画背景图片--*/
        graphics.drawImage(super.mapCoverBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        /*--标题滑入--*/
        graphics.drawImage(super.mapZiImage, 5, super.titleY, Graphics.TOP | Graphics.LEFT);
        /*--菜单画面--*/
        graphics.drawImage(super.mapFrameImage, super.menuX, 40, Graphics.TOP | Graphics.LEFT);

        // Menu rows are 25 px apart from y = 50, centred 52 px to the right of menuX. The
        // highlight box at y = 45 + selectedItem * 25 starts 5 px above its row, at the fixed x =
        // 80.
        for (int i = 0; i < super.menuItems.length; i++) {
            /*--画菜单文字--*/
            GameUtil.drawBorderedString(graphics, super.menuItems[i], super.menuX + 52, 50 + i * 25, Graphics.TOP | Graphics.HCENTER, 0XCCCCCC, 255);
        }

        /*--画菜单框框--*/
        graphics.setColor(0XFF);
        graphics.drawRect(80, 45 + super.selectedItem * 25, 84, 22);
        /*--判断按键--*/
        if (consumeKey((byte) 2) || consumeKey((byte) 11)) {
            /*--选中选项上移--*/
            super.selectedItem--;
            // Up and down wrap at both ends of menuItems, so moving up from row 0 selects the last
            // entry.
            if (super.selectedItem < 0) {
                super.selectedItem = super.menuItems.length - 1;
            }
        }
        if (consumeKey((byte) 8) || consumeKey((byte) 13)) {
            /*--选中选项下移--*/
            super.selectedItem++;

            if (super.selectedItem > super.menuItems.length - 1) {
                super.selectedItem = 0;
            }
        }
        // checkConfirmPressed runs the highlighted entry before selectedItem is reset, so the
        // reset only affects where the menu opens next time.
        if (checkConfirmPressed()) {
        	super.selectedItem=0;
            clearKeys();
        }
    }

    /**
     * Returns false at once when no key is down. Otherwise it runs the highlighted entry if a
     * confirm key is among the pressed keys, then clears every key either way, so a stray key
     * pressed on this frame is dropped.
     */
    private boolean checkConfirmPressed() {
        if (super.pressedKeys == 0) {
            return false;
        }
        boolean checkpressed = false;
        if (consumeAnyKey(super.confirmKeys)) {
            activateMenuItem();
            checkpressed = true;
        }
        clearKeys();
        return checkpressed;
    }

    /**
     * Case numbers follow the order of menuItems: reordering the menu means reordering these
     * cases. Only a new game runs resetNewGame, which sets the bonuses and equipped to their
     * starting values.
     */
    private void activateMenuItem() {
        switch (super.selectedItem) {
            case 0:
                resetNewGame();
                // New game leads to state 4 (drawLoading), continue to state 12 (loadSaveData).
                // Both change state between stopThread and startThread, while sound, help and
                // about only change state.
                stopThread();

                setState((byte) 4);
                startThread();
                break;
            case 1:
                stopThread();

                setState((byte) 12);
                startThread();
                break;
            case 2:
                setState((byte) 13);
                break;
            case 3:
                setState((byte) 14);
                break;
            case 4:
                setState((byte) 15);
                break;
            case 5:
                stopThread();
                // Quit stops the game thread before asking the MIDlet to exit.
                midlet.quit();
                break;
        }
    }

    /*--游戏画面封面--*/

    private void drawCoverScreen(Graphics graphics) {
        // The cover background is drawn first in every phase, and each phase then adds its own
        // moving layers on top.
        graphics.drawImage(super.coverBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        /*--改变封面画面的动作--*/
        switch (coverPhase) {
            case 0:
                // The picture moves 10 px left per frame until coverProX is -60 or less. It then
                // stays there through phases 1 and 2.
                if (super.coverProX > -60) {
                    super.coverProX -= 10;
                } else {
                    coverPhase = 1;
                }

                /*--封面画出--*/
                graphics.drawImage(super.coverProImage, super.coverProX, 0, Graphics.TOP | Graphics.LEFT);

                break;
            case 1:
                /*--封面画出--*/
                graphics.drawImage(super.coverProImage, super.coverProX, 0, Graphics.TOP | Graphics.LEFT);

                // The title slides down by 10 px per frame until titleY is no longer negative.
                if (super.titleY < 0) {
                    super.titleY += 10;
                } else {
                    coverPhase = 2;
                    /*--清除按键的信息--*/
                    clearKeys();
                }

                // The title is drawn after the picture so it lies on top of it.
                graphics.drawImage(super.ziImage, 5, super.titleY, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                /*--判断按键--*/
                if (super.pressedKeys != 0) {
                    coverPhase = 3;
                    /*--清除按键的信息--*/
                    clearKeys();
                }

                /*--封面画出--*/
                graphics.drawImage(super.coverProImage, super.coverProX, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(super.ziImage, 5, super.titleY, Graphics.TOP | Graphics.LEFT);

                /*--按任意键继续--*/
                graphics.setColor(0XFF0000);

                // tick % 5 < 3 shows the prompt on three frames out of five, which makes it blink.
                if ((FrameClock.tick) % 5 < 3) {
                    GameUtil.drawBorderedString(graphics, "按任意键继续", 88, 168, Graphics.TOP | Graphics.HCENTER, 0XCCCCCC, 255);
                }
                break;
            case 3:
                // Stops once coverProX reaches 180, past the 176 px screen width, so the picture
                // is fully off screen.
                if (super.coverProX < 180) {
                    super.coverProX += 10;
                } else {
                    coverPhase = 4;
                }

                /*--封面画出--*/
                graphics.drawImage(super.coverProImage, super.coverProX, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(super.ziImage, 5, super.titleY, Graphics.TOP | Graphics.LEFT);

                break;
            case 4:

                graphics.drawImage(super.ziImage, 5, super.titleY, Graphics.TOP | Graphics.LEFT);

                /*--对话框背景图片--*/
                graphics.drawImage(super.frameImage, super.menuX, 40, Graphics.TOP | Graphics.LEFT);

                for (int i = 0; i < super.menuItems.length; i++) {
                    /*--画对话框文字--*/
                    GameUtil.drawBorderedString(graphics, super.menuItems[i], super.menuX + 52, 50 + i * 25, Graphics.TOP | Graphics.HCENTER, 0XCCCCCC, 255);
                }

                // The menu frame slides left 10 px per frame until menuX is 70 or less. The main
                // menu keeps drawing at that menuX.
                if (super.menuX > 70) {
                    super.menuX -= 10;
                } else {
                    setState((byte) 2);
                }
                break;
        }
    }

    /**
     * logoIndex indexes the logo shown and logoTicks counts frames for it. A logo moves on after key
     * 14 or after 20 frames; at the second move the screen goes to state 1.
     */
    private void drawLogoScreen(Graphics graphics) {
        // logoTicks is checked before it is incremented, so with no key press the move happens on the
        // 21st call.
        if ((consumeKey((byte) 14)) || (logoTicks >= 20)) {

            logoIndex++;

            if (logoIndex >= 2) {
                if (logoImage != null) {
                    logoImage = null;
                }

                logoTicks = 0;

                setState((byte) 1);
                /*--清除按键的信息--*/
                clearKeys();
                logoLoaded = false;
                return;
            }
            logoLoaded = false;
            logoTicks = 0;
        }

        // logoLoaded stops the logo from being loaded again on every frame. It is cleared only
        // when moving to the next logo.
        if (!logoLoaded) {
            switch (logoIndex) {
                case 0:
                    logoImage = GameUtil.loadImage("/logo_0.png");
                    logoLoaded = true;
                    break;
                case 1:
                    logoImage = GameUtil.loadImage("/logo_1.png");
                    logoLoaded = true;
                    break;
                case 2:
                    logoImage = GameUtil.loadImage("/logo_2.png");
                    logoLoaded = true;
                    break;
            }
        }

        /*--将图片画出来--*/
        if (logoImage != null) {
            // The logo is centred on a white screen with HCENTER|VCENTER at (88, 104) and then
            // released. logoLoaded stays true, so it is drawn only on the frame it was loaded.
            graphics.setColor(0XFFFFFF);
            graphics.fillRect(0, 0, 176, 208);

            graphics.drawImage(logoImage, ((176 / 2)), ((208 / 2)), (Graphics.HCENTER | Graphics.VCENTER));
            logoImage = null;
        }

        logoTicks++;
    }

    /*--重新开始信息--*/

    private void drawRestartScreen(Graphics graphics) {
        /*--清屏--*/
        graphics.setColor(0, 0, 0X00);
        graphics.fillRect(0, 0, 176, 208);

        graphics.setColor(0X666666);

        graphics.drawString("示例科技版权所有", 88, 2, (Graphics.TOP | Graphics.HCENTER));
        graphics.drawString("www.games.example", 88 + 30, 2, (Graphics.TOP | Graphics.HCENTER));

        /*--重新开始--*/
        graphics.setColor(0XFF0000);
        graphics.drawString("是否重新开始游戏？", 88, 104, (Graphics.TOP | Graphics.HCENTER));

        /*--显示按键信息--*/
        graphics.setColor(0XFFFFFF);
        graphics.drawString("确定", 0, 207, (Graphics.BOTTOM | Graphics.LEFT));
        graphics.drawString("取消", 175, 207, (Graphics.BOTTOM | Graphics.RIGHT));
        // Reached as state 11 when chapter 5's dialog ends. Yes resets to chapter 1 and loads a
        // new game through state 4. No goes to the wait screen and on to the main menu.
        if (consumeKey((byte) 17)) {
            resetNewGame();
            setState((byte) 4);
        }

        if (consumeKey((byte) 18)) {
            setState((byte) 19);
        }
    }

    /**
     * Also run by the main menu's new game entry. Equipped slot 0 starts with type 1 at level 1
     * and the other five slots are empty. The actor itself is built later, by
     * loadStageRecord(true) during loading.
     */
    private void resetNewGame() {
        firstTalkPending = true;
        super.chapter = 1;
        super.stage = 1;
        super.equipped = new int[][]{{1, 1}, new int[2], new int[2], new int[2], new int[2], new int[2]};
    }

    /**
     * Text shown before a door's stage loads. Lines are one lineHeight apart from y = 10 and move
     * up as scrollOffset grows.
     */
    private void drawStageText(Graphics graphics) {
        graphics.setColor(0, 0, 0X00);
        graphics.fillRect(0, 0, 176, 208);

        graphics.setColor(0XFFFF00);

        for (int i = 0; i < super.stageText.length; i++) {
            graphics.drawString(super.stageText[i], 45, 10 + i * FrameClock.lineHeight - super.scrollOffset, (Graphics.TOP | Graphics.LEFT));
        }


        graphics.setColor(0XFF0000);
        graphics.drawString("确定", 88, 178, (Graphics.TOP | Graphics.HCENTER));
        // Confirm frees the text and goes to state 7, which loads the stage stored by the door
        // check. scrollOffset is reset for the next text.
        if (consumeAnyKey(super.confirmKeys)) {

            /*--将这些信息从内存中删除--*/
        	super.stageText = null;
            unloadStageText();

            /*--将游戏主界面设置成活动状态--*/
            setState((byte) 7);
            super.scrollOffset = 0;
            /*--清除按键的信息--*/
            clearKeys();
        }
    }

    /*--其他屏幕--*/

    private void drawMerchantFrame(Graphics graphics) {
        // The merchant screen redraws the stage and HUD under a 100x165 panel on every frame. No
        // sprite update runs in this state, so the stage stays still while trading.
        paintMap(graphics);
        drawPlayerHud(graphics);
        graphics.setColor(0x515151);
        graphics.fillRect(50, 30, 100, 165);
        graphics.setColor(0x000000);
        graphics.drawRect(50, 30, 100, 165);
        graphics.setColor(0xffffff);
        graphics.drawRect(51, 31, 98, 163);
        switch (shopTab) {
            case 0:
                drawSellScreen(graphics);
                break;
            case 1:
                drawBuyScreen(graphics);
                break;
            default:
        }
    }

    /**
     * Buy tab. The list is drawn first, which also refreshes itemStats for the selected row. The
     * purchase dialog then charges that price, so the two calls must stay in this order.
     */
    private void drawBuyScreen(Graphics graphics) {
        /*装备刷新框*/
        drawItemList(graphics);
        /*选择装备*/
        switch (buyStep) {
            case 0:
                // Only keys 13 and 11 move the cursor here, and it wraps at both ends of
                // merchants[0].goods.
                if (consumeKey((byte) 13)) {
                    selectedRow++;
                    if (selectedRow >= merchants[0].goods.length) {
                        selectedRow = 0;
                    }
                }
                if (consumeKey((byte) 11)) {
                    selectedRow--;
                    if (selectedRow < 0) {
                        selectedRow = merchants[0].goods.length - 1;
                    }
                }
                if (consumeAnyKey(super.confirmKeys)) {
                    buyStep = 1;
                    clearKeys();
                }
                // Keys 10 and 12 pick the sell and buy tabs. Only picking the sell tab resets the
                // cursor to row 0.
                if (consumeKey((byte)10)) {
                    shopTab = 0;
                    selectedRow = 0;
                }
                if (consumeKey((byte) 12)) {
                    shopTab =1;
                }
                // Cancel returns straight to play with buyStep still 0.
                if (consumeAnyKey(super.cancelKeys)) {
                    setState((byte) 3);
                    return;
                }
                break;
            case 1:
                drawPurchaseDialog(graphics);
                break;
            default:
        }
    }

    /**
     * Rows 0 and 1 are potion stock: goods[row][1] is the count left, and a buy adds one potion
     * and lowers that count. Rows 2 and up are single equipment pieces, moved whole into a free
     * carried row and blanked in the stock. Every confirm sets resultText and starts the 20-frame
     * message.
     */
    private void drawPurchaseDialog(Graphics graphics) {


        graphics.setColor(0x515151);
        graphics.fillRect(70, 70, 60, 50);
        graphics.setColor(0x000000);
        graphics.drawRect(70, 70, 60, 50);
        graphics.setColor(0xffffff);
        graphics.drawRect(71, 71, 58, 48);
        graphics.setColor(0xff0000);
        if (dialogTimer <= 0) {
            /*确定购买？*/
            if ((FrameClock.tick) % 5 < 3)
                graphics.drawString("确定购买", 100, 75, Graphics.HCENTER | Graphics.TOP);
            /*显示是否选项*/
            graphics.drawString("是", 80, 95, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("否", 120, 95, Graphics.HCENTER | Graphics.TOP);
            /*是否买到了东西*/

            if (consumeAnyKey(super.confirmKeys)) {
                // Example: with money 120, price 50 and 3 potions left in row 0, a confirm leaves
                // money at 70, one more hpPotions and 2 in stock.
                if (selectedRow == 0 || selectedRow == 1) {
                    if (merchants[0].goods[selectedRow][1] <= 0) {
                        resultText = "无道具";
                    } else if (actor.money >= itemStats[0]) {
                        resultText = "购买成功";
                        if (selectedRow == 0) {
                            actor.hpPotions++;
                        } else {
                            actor.mpPotions++;
                        }
                        actor.money -= itemStats[0];
                        merchants[0].goods[selectedRow][1]--;
                    } else {
                        resultText = "钱不够";
                    }
                } else if (merchants[0].goods[selectedRow][0] == 0) {
                    resultText = "无道具";
                } else if (selectedRow > 1) {
                    // The scan stops at the first empty carried row and either buys there or
                    // reports the lack of money. An occupied row only sets the full-bag text and
                    // moves on, so that text remains only when no row is empty.
                    for (int i = 0; i < actor.inventory.length; i++) {
                        if (actor.inventory[i][0] == 0) {
                            if (actor.money >= itemStats[0]) {
                                actor.inventory[i][0] = merchants[0].goods[selectedRow][0];
                                actor.inventory[i][1] = merchants[0].goods[selectedRow][1];
                                merchants[0].goods[selectedRow][0] = 0;
                                merchants[0].goods[selectedRow][1] = 0;
                                actor.money -= itemStats[0];
                                resultText = "购买成功";
                                break;
                            } else {
                                resultText = "钱不够";
                                break;
                            }
                        } else {
                            resultText = "携带箱满";
                        }
                    }
                }
                // The cursor returns to row 0 after every confirm, whatever the outcome.
                selectedRow=0;
                dialogTimer = 20;
                clearKeys();
            }

            if (consumeAnyKey(super.cancelKeys)) {
                buyStep = 0;
                dialogTimer = 0;
                clearKeys();
            }
            graphics.setColor(0xffff00);
            graphics.drawString("返回",  148, 190, Graphics.RIGHT | Graphics.BOTTOM);
        } else {
            // dialogTimer is tested before it drops. From 20 the message shows for 20 calls, and
            // the call that sees 1 returns to the goods list.
            if(dialogTimer-- <= 1){
                buyStep=0;
                dialogTimer=0;
                clearKeys();
            }
            graphics.drawString(resultText, 100, 75, Graphics.HCENTER | Graphics.TOP);
        }


    }

    /**
     * Draws both tab labels with the buy label highlighted, one icon per goods row 25 px apart
     * from y = 50, and the details of the selected row in the right column.
     */
    private void drawItemList(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.drawString("买", 115, 35, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0x666666);
        graphics.drawString("卖", 75, 35, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < merchants[0].goods.length; i++) {
            drawItemIcon(graphics, merchants[0].goods[i][0], merchants[0].goods[i][1], 55, 50 + i * 25);
            if (selectedRow == i) {
                // itemStats is replaced on every frame, for the selected row only, and the
                // purchase dialog charges itemStats[0].
                itemStats = Equipment.getStats(merchants[0].goods[i][0],merchants[0].goods[i][1]);
                graphics.setColor(0xffffff);
                graphics.drawString(Equipment.getName(merchants[0].goods[i][0], merchants[0].goods[i][1]), 95, 50, 20);

                graphics.setColor(0xff0000);
                graphics.drawString("攻+ " + itemStats[1], 95, 70, 20);
                graphics.setColor(0x00ff00);
                graphics.drawString("防+ " + itemStats[2], 95, 90, 20);
                graphics.setColor(0xfc00ff);
                graphics.drawString("价钱：" + itemStats[0], 85, 110, 20);
                graphics.setColor(0x000fff);
                graphics.drawString("血+ " + itemStats[3], 85, 130, 20);
                graphics.drawString("魔+：" + itemStats[4], 85, 150, 20);
                graphics.setColor(0x0000ff);

                // A type-7 item at levels 1 to 3 brings the knife-flower attack and at levels 4 to
                // 6 the lightning, matching what applyEquipment builds for slot 4.
                if (merchants[0].goods[i][0] == 7 && merchants[0].goods[i][1] <= 3) {
                    graphics.drawString("刀花攻击", 85, 170, 20);
                } else if (merchants[0].goods[i][0] == 7 && merchants[0].goods[i][1] <= 6) {
                    graphics.drawString("闪电攻击", 85, 170, 20);
                }

            }
        }
        graphics.setColor(0xff0000);
        // Potion rows 0 and 1 get a narrow 10x20 box at x = 54. Equipment rows get a 20x20 box
        // around the icon.
        if (selectedRow > 1) {
            graphics.drawRect(55, 50 + selectedRow * 25, 20, 20);
        } else {
            graphics.drawRect(54, 50 + selectedRow * 25, 10, 20);
        }
        graphics.setColor(0xffff00);
        graphics.drawString("返回", 148, 190, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * Sell tab over actor.inventory, laid out like the buy tab. drawBuySellList runs first and
     * refreshes itemStats, although selling pays a fixed amount.
     */
    private void drawSellScreen(Graphics graphics) {
        drawBuySellList(graphics);
        switch (confirmStep) {
            case 0:
                if (consumeKey((byte) 13)) {
                    selectedRow++;
                    if (selectedRow >= actor.inventory.length) {
                        selectedRow = 0;
                    }
                }
                if (consumeKey((byte) 11)) {
                    selectedRow--;
                    if (selectedRow < 0) {
                        selectedRow = actor.inventory.length - 1;
                    }
                }
                if (consumeAnyKey(super.confirmKeys)) {
                    confirmStep = 1;
                    clearKeys();
                }
                if (consumeKey((byte)10)) {
                    shopTab = 0;
                    selectedRow = 0;
                }
                if (consumeKey((byte) 12)) {
                    shopTab =1;
                }
                if (consumeAnyKey(super.cancelKeys)) {
                    ((GameCanvas)this).setState((byte)3);
                    ((GameCanvas)this).clearKeys();
                    return;
                }
                break;
            case 1:
                drawSellDialog(graphics);
                break;
        }
    }

	/**
	 * A sale empties the chosen carried row and pays 10 through addMoney, whatever price the list
	 * shows. An empty row reports that there is no item. The result then shows for 20 frames, as
	 * on the buy side.
	 */
	private void drawSellDialog(Graphics g) {
		g.setColor(0x515151);
		g.fillRect(70, 70, 60, 50);
		g.setColor(0x000000);
		g.drawRect(70, 70, 60, 50);
		g.setColor(0xFFFFFF);
		g.drawRect(71, 71, 58, 48);
		g.setColor(0xff0000);
		if (dialogTimer <= 0) {
			if (FrameClock.tick % 5 < 3) {
				g.drawString("确定卖出", 100, 75, Graphics.TOP | Graphics.HCENTER);
			}
			g.drawString("是", 80, 95, Graphics.TOP | Graphics.HCENTER);
			g.drawString("否", 120, 95, Graphics.TOP | Graphics.HCENTER);
			if (consumeAnyKey(confirmKeys)) {
				// Checking the type alone is enough, because every removal in this class clears
				// type and level together.
				if (actor.inventory[selectedRow][0] == 0) {
					resultText = "无道具";
				} else {
					actor.inventory[selectedRow][0] = 0;
					actor.inventory[selectedRow][1] = 0;
					actor.addMoney(10);
					resultText = "卖出成功";
				}
				selectedRow = 0;
				dialogTimer = 20;
				clearKeys();
			}
			if (consumeAnyKey(cancelKeys)) {
				confirmStep = 0;
				dialogTimer = 0;
				clearKeys();
			}
			g.setColor(0xffff00);
			g.drawString("返回", 148, 190, Graphics.BOTTOM | Graphics.RIGHT);
		} else {
			if (dialogTimer-- <= 1) {
				confirmStep = 0;
				dialogTimer = 0;
				clearKeys();
			}
			g.drawString(resultText, 100, 75, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Sell list: each carried row gets an icon and a white 20x20 frame, 25 px apart from y = 50.
	 * The selected row's details appear on the right, and the red cursor box is drawn over its
	 * frame.
	 */
	private void drawBuySellList(Graphics g) {
		g.setColor(0x666666);
		g.drawString("买", 115, 35, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xFFFFFF);
		g.drawString("卖", 75, 35, Graphics.TOP | Graphics.LEFT);
		for (int r = 0; r < actor.inventory.length; r++) {
			drawItemIcon(g, actor.inventory[r][0], actor.inventory[r][1], 55, 50 + r * 25);
			g.setColor(0xFFFFFF);
			g.drawRect(55, 50 + r * 25, 20, 20);
			if (selectedRow == r) {
				itemStats = Equipment.getStats(actor.inventory[r][0], actor.inventory[r][1]);
				g.setColor(0xFFFFFF);
				g.drawString(Equipment.getName(actor.inventory[r][0], actor.inventory[r][1]), 95, 50,
						Graphics.TOP | Graphics.LEFT);
				g.setColor(0xFF0000);
				g.drawString("攻+ " + itemStats[1], 95, 70, Graphics.TOP | Graphics.LEFT);
				g.setColor(0x00FF00);
				g.drawString("防+ " + itemStats[2], 95, 90, Graphics.TOP | Graphics.LEFT);
				g.setColor(0xFC00FF);
				g.drawString("价钱：" + itemStats[0], 85, 110, Graphics.TOP | Graphics.LEFT);
				g.setColor(0x0FFF);
				g.drawString("血+ " + (itemStats[3]), 85, 130, Graphics.TOP | Graphics.LEFT);
				g.drawString("魔+：" + itemStats[4], 85, 150,
						Graphics.TOP | Graphics.LEFT);
				g.setColor(0x0000FF);
				if (actor.inventory[r][0] == 7 && actor.inventory[r][1] <= 3) {
					g.drawString("刀花攻击", 85, 170, Graphics.TOP | Graphics.LEFT);
				} else if (actor.inventory[r][0] == 7 && actor.inventory[r][1] <= 6) {
					g.drawString("闪电攻击", 85, 170, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		g.setColor(0xff0000);
		g.drawRect(55, 50 + selectedRow * 25, 20, 20);
		g.setColor(0xffff00);
		g.drawString("返回", 148, 190, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private void drawMerchants(Graphics g) {
		paintMerchants(g);
	}

	/**
	 * Updates and draws every merchant. A visible merchant near the actor shows the trade prompt,
	 * and key 16 opens the merchant screen, state 9. Goods rows 2 and up are rolled again on every
	 * frame a merchant is visible, so the shop shows whatever the last play frame rolled.
	 */
	private void paintMerchants(Graphics g) {
		for (int i = 0; i < merchants.length; i++) {
			merchants[i].update();
			if (merchants[i].isVisible()) {
				// Anchor BOTTOM|HCENTER puts the merchant's feet at (x, y). The prompt is drawn 70
				// px above that point.
				g.drawImage(npcImage, merchants[i].x, merchants[i].y,
						Graphics.BOTTOM | Graphics.HCENTER);
				if (merchants[i].isNear(actor)) {
					g.setColor(0xff0000);
					g.drawString("按#交易", merchants[i].x, merchants[i].y - 70,
							Graphics.TOP | Graphics.HCENTER);
					// Nothing is drawn over the merchant once state 9 is set; the merchant frame
					// takes over on the next paint.
					if (consumeKey((byte) 16)) {
						setState((byte) 9);
					}
				}
				rollMerchantGoods(merchants[i]);
			}
		}
	}

	// rerolls type and level of every goods row after the first two
	private static void rollMerchantGoods(Npc m) {
		// Rows 0 and 1 keep their goods. Types 1 to 3 get a level from GameUtil.randomInt(1, 2), types
		// 4 to 8 from GameUtil.randomInt(1, 6).
		for (int i = 2; i < m.goods.length; i++) {
			m.goods[i][0] = GameUtil.randomInt(1, 8);
			switch (m.goods[i][0]) {
			case 1:
			case 2:
			case 3:
				m.goods[i][1] = GameUtil.randomInt(1, 2);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				m.goods[i][1] = GameUtil.randomInt(1, 6);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Draws one dialog frame for chapters 1 and 5 inside a 172x56 grey box. When readNextChar
	 * returns true, waitTicks picks the portrait: 1 nanImage, 2 nvImage, 3 none. Step 1 then types
	 * text at (53, 54) until drawTypewriterText reports done, and readMode decides what follows.
	 */
	private void drawTalk(Graphics g) {
		g.setColor(0x515151);
		g.fillRect(2, 52, 172, 56);
		switch (chapter) {
		case 1:
			switch (talkStep) {
			case 0:
				if (readNextChar()) {
					switch (waitTicks) {
					case 1:
						portraitImage = nanImage;
						break;
					case 2:
						portraitImage = nvImage;
						break;
					case 3:
						portraitImage = null;
						break;
					}
				}
				// talkStep moves to 1 even when readNextChar returns false, and the portrait
				// chosen earlier stays in use.
				talkStep = 1;
				if (portraitImage != null) {
					g.drawImage(portraitImage, 2, 53, Graphics.TOP
							| Graphics.LEFT);
				}
				break;
			case 1:
				if (portraitImage != null) {
					g.drawImage(portraitImage, 2, 53, Graphics.TOP
							| Graphics.LEFT);
				}
				if (drawTypewriterText(g, 53, 54, 2)) {
					// In chapter 1, readMode 2 leaves talkStep at 1 and 3 ends the dialog back in
					// play. Any other value returns to step 0 to read the next line.
					switch (readMode) {
					case 2:
						break;
					case 3:
						closeTextStream();
						setState((byte) 3);
						talkStep = 0;
						// Clearing firstTalkPending stops startTalks from starting dialog 1
						// again.
						firstTalkPending = false;
						break;
					default:
						talkStep = 0;
						break;
					}
				}
				break;
			}
			break;
		case 5:
			switch (talkStep) {
			case 0:
				if (readNextChar()) {
					switch (waitTicks) {
					case 1:
						portraitImage = nanImage;
						break;
					case 2:
						portraitImage = nvImage;
						break;
					case 3:
						portraitImage = null;
						break;
					}
				}
				talkStep = 1;
				if (portraitImage != null) {
					g.drawImage(portraitImage, 2, 53, Graphics.TOP
							| Graphics.LEFT);
				}
				break;
			case 1:
				if (portraitImage != null) {
					g.drawImage(portraitImage, 2, 53, Graphics.TOP
							| Graphics.LEFT);
				}
				if (drawTypewriterText(g, 53, 54, 2)) {
					switch (readMode) {
					case 2:
						// readMode 2 returns with talkStep still 1.
						return;
					case 3:
						closeTextStream();
						// The chapter-5 dialog ends on the restart prompt, state 11, instead of
						// returning to play.
						setState((byte) 11);
						break;
					}
					talkStep = 0;
				}
				break;
			}
			break;
		}
	}

	private void startTalks(Graphics g) {
		// The box is drawn here once, on the frame that starts the talk, so it already shows
		// before state 8 takes over. musicPlayer.reset runs for both dialogs.
		if (chapter == 1 && firstTalkPending) {
			openDialog(1);
			drawTalkBox(g);
			musicPlayer.reset();
			setState((byte) 8);
		}
		// Dialog 5 needs stage 3 and the first boss dead; both triggers reset
		// the music player and switch to state 8.
		if (chapter == 5 && stage == 3 && bosses[0].dead) {
			openDialog(5);
			drawTalkBox(g);
			musicPlayer.reset();
			setState((byte) 8);
		}
	}

	private static void drawTalkBox(Graphics g) {
		g.setColor(0x515151);
		g.fillRect(0, 50, 176, 60);
		g.setColor(0x000000);
		g.drawRect(0, 50, 176, 60);
		g.setColor(0xFFFFFF);
		g.drawRect(1, 51, 174, 58);
	}

	/**
	 * HUD: the level number on the health bar image, a 4 px experience bar, potion icons with the
	 * hp and mp values next to them, and the money at the top right.
	 */
	private void drawPlayerHud(Graphics g) {
		g.drawImage(hpBarImage, 10, 10, Graphics.TOP | Graphics.LEFT);
		drawNumber(g, actor.level, 15, 15);
		g.setColor(0xFF);
		// Multiplying before dividing keeps integer precision: exp 30 of nextExp 120 gives 1500 /
		// 120 = 12 px out of 50.
		g.fillRect(38, 13, 50 * actor.exp / actor.nextExp, 4);
		// Both potion icons are anchored by their bottom centre at y = 203, 40 px apart.
		g.drawImage(hpPotionImage, 5, 203, Graphics.BOTTOM | Graphics.HCENTER);
		g.drawImage(mpPotionImage, 45, 203, Graphics.BOTTOM | Graphics.HCENTER);
		drawNumber(g, actor.hp, 30, 193);
		drawNumber(g, actor.mp, 70, 193);
		g.setColor(0xFC00FF);
		g.drawString("金钱:", 110, 10, Graphics.TOP | Graphics.LEFT);
		drawNumber(g, actor.money, 140, 10);
	}

	private void drawSubMode(Graphics g) {
		switch (subMode) {
		case 1:
			drawRemoveMenu(g);
			break;
		case 2:
			drawWearMenu(g);
			break;
		case 0:
			drawBagScreen(g);
			break;
		}
	}

	/**
	 * Wear-or-discard menu for a carried item. The carried row is the combined cursor index minus
	 * equipped.length. Wearing swaps the item into the slot its type belongs to, so whatever was
	 * worn there goes back into that carried row.
	 */
	private void drawWearMenu(Graphics g) {
		g.setColor(0x515151);
		g.fillRect(85, 80, 76, 50);
		g.setColor(0x000000);
		g.drawRect(85, 80, 76, 50);
		g.setColor(0xFFFFFF);
		g.drawRect(86, 81, 74, 48);
		if (equipMode) {
			g.setColor(0xFFFFFF);
			g.drawString("穿上", 90, 90, Graphics.TOP | Graphics.LEFT);
			g.setColor(0x666666);
		} else {
			g.setColor(0x666666);
			g.drawString("穿上", 90, 90, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xFFFFFF);
		}
		g.drawString("丢弃", 135, 90, Graphics.TOP | Graphics.LEFT);
		// Keys 4 and 10 pick the first option, keys 6 and 12 the second. equipMode is kept between
		// visits.
		if (consumeKey((byte) 4) || consumeKey((byte) 10)) {
			equipMode = true;
		}
		if (consumeKey((byte) 6) || consumeKey((byte) 12)) {
			equipMode = false;
		}
		if (consumeAnyKey(confirmKeys)) {
			if (equipMode) {
				// Types 1 to 3 share slot 0, and types 4 to 8 go to slots 1 to 5. An empty row,
				// type 0, matches no case and nothing is swapped.
				switch (actor.inventory[pageOffset + rowOffset
						- equipped.length][0]) {
				case 1:
				case 2:
				case 3:
					swapSlotWithStock(0, pageOffset + rowOffset
							- equipped.length);
					break;
				case 4:
					swapSlotWithStock(1, pageOffset + rowOffset
							- equipped.length);
					break;
				case 5:
					swapSlotWithStock(2, pageOffset + rowOffset
							- equipped.length);
					break;
				case 6:
					swapSlotWithStock(3, pageOffset + rowOffset
							- equipped.length);
					break;
				case 7:
					swapSlotWithStock(4, pageOffset + rowOffset
							- equipped.length);
					break;
				case 8:
					swapSlotWithStock(5, pageOffset + rowOffset
							- equipped.length);
					break;
				}
			} else {
				actor.inventory[pageOffset + rowOffset
						- equipped.length][0] = 0;
				actor.inventory[pageOffset + rowOffset
						- equipped.length][1] = 0;
			}
			// Every confirm, even on an empty row, resets the cursor, returns to the bag list and
			// recomputes the stats.
			pageOffset = 0;
			rowOffset = 0;
			subMode = 0;
			applyEquipment();
		}
		if (consumeKey((byte) 18)) {
			subMode = 0;
		}
	}

	/**
	 * Exchanges equipped[slot] and actor.inventory[stockIdx] through itemType and itemLevel.
	 * Equipping into an empty slot leaves the carried row at 0/0, the empty marker.
	 */
	private void swapSlotWithStock(int slot, int stockIdx) {
		int itemType = 0, itemLevel = 0;
		int htmpB = itemType, wtmpB = itemLevel;
		itemType = equipped[slot][0];
		itemLevel = equipped[slot][1];
		equipped[slot][0] = actor.inventory[stockIdx][0];
		equipped[slot][1] = actor.inventory[stockIdx][1];
		actor.inventory[stockIdx][0] = itemType;
		actor.inventory[stockIdx][1] = itemLevel;
	}

	/**
	 * Take-off-or-discard menu for the equipped slot at the combined cursor index, 0 to 5. Taking
	 * off moves the item into a free carried row; discarding clears the slot.
	 */
	private void drawRemoveMenu(Graphics g) {
		g.setColor(0x515151);
		g.fillRect(85, 80, 76, 50);
		g.setColor(0x000000);
		g.drawRect(85, 80, 76, 50);
		g.setColor(0xFFFFFF);
		g.drawRect(86, 81, 74, 48);
		if (equipMode) {
			g.setColor(0xFFFFFF);
			g.drawString("脱下", 90, 90, Graphics.TOP | Graphics.LEFT);
			g.setColor(0x666666);
		} else {
			g.setColor(0x666666);
			g.drawString("脱下", 90, 90, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xFFFFFF);
		}
		g.drawString("丢弃", 135, 90, Graphics.TOP | Graphics.LEFT);
		if (!bagHasRoom) {
			g.setColor(0x000000);
			g.fillRect(85, 80, 76, 50);
			g.setColor(0xFF0000);
			g.drawString("携带箱满", 90, 85, Graphics.TOP | Graphics.LEFT);
			g.drawString("请返回", 90, 105, Graphics.TOP | Graphics.LEFT);
		}
		if (consumeKey((byte) 4) || consumeKey((byte) 10)) {
			equipMode = true;
		}
		if (consumeKey((byte) 6) || consumeKey((byte) 12)) {
			equipMode = false;
		}
		if (consumeAnyKey(confirmKeys)) {
			// only slot items of type 4 and up can be taken off or discarded
			boolean clearSlot = false;
			if (equipMode) {
				if (equipped[pageOffset + rowOffset][0] >= 4) {
					// Only the first four carried rows are searched for a free place.
					for (int i = 0; i < 4; i++) {
						if (actor.inventory[i][0] == 0) {
							actor.inventory[i][0] = equipped[pageOffset
									+ rowOffset][0];
							actor.inventory[i][1] = equipped[pageOffset
									+ rowOffset][1];
							clearSlot = true;
							break;
						}
					}
					// With no free row the slot keeps its item, and bagHasRoom turns the menu into
					// the full-bag notice.
					if (!clearSlot) {
						bagHasRoom = false;
					}
				}
			} else {
				clearSlot = equipped[pageOffset + rowOffset][0] >= 4;
			}
			// The cursor and menu reset only when a slot was emptied. applyEquipment runs on every
			// confirm either way.
			if (clearSlot) {
				equipped[pageOffset + rowOffset][0] = 0;
				equipped[pageOffset + rowOffset][1] = 0;
				pageOffset = 0;
				rowOffset = 0;
				subMode = 0;
			}
			applyEquipment();
		}
		if (consumeKey((byte) 18)) {
			subMode = 0;
			bagHasRoom = true;
		}
	}

	/**
	 * Bag list beside the same stats page as the status menu. Entries are the equipped slots
	 * followed by the carried rows, 30 px apart. Entry i is drawn at y = 60 + (i - pageOffset) *
	 * 30 only when that lies strictly between 55 and 181, so five rows, at 60 to 180, are visible.
	 */
	private void drawBagScreen(Graphics g) {
		g.drawImage(statusImage, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
		g.setColor(0xFFFFFF);
		g.setColor(0xFFFFFF);
		g.drawString(statLabels[0], 50, 2, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[1], 50, 22, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[2], 106, 2, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[3], 106, 22, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[4], 10, 54, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[5], 10, 74, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[6], 10, 94, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[7], 10, 120, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[8], 10, 138, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[9], 10, 156, Graphics.TOP | Graphics.LEFT);
		g.drawString(statLabels[12], 10, 174, Graphics.TOP | Graphics.LEFT);
		drawNumber(g, actor.hp, 80, 7);
		drawNumber(g, actor.mp, 80, 27);
		drawNumber(g, actor.level, 136, 7);
		drawNumber(g, actor.money, 136, 27);
		drawNumber(g, actor.attack, 30, 125);
		drawNumber(g, actor.defense, 30, 143);
		drawNumber(g, actor.exp, 30, 161);
		drawNumber(g, actor.nextExp, 30, 179);
		g.setColor(0xFF0000);
		g.setColor(0x191E6D);
		g.fillRect(77, 55, 93, 146);
		g.drawImage(yesImage, 2, 205, Graphics.LEFT | Graphics.BOTTOM);
		g.drawImage(noImage, 174, 205, Graphics.RIGHT | Graphics.BOTTOM);
		g.setColor(0xFFFFFF);
		// equipped slots first, then the carried items
		for (int i = 0; i < equipped.length; i++) {
			// Example: with pageOffset 2, slot 2 sits at y = 60 and slot 5 at 150, while slots 0
			// and 1 land above 55 and are skipped.
			if ((60 + i * 30) - pageOffset * 30 > 55
					&& (60 + i * 30) - pageOffset * 30 < 181) {
				drawItemIcon(g, equipped[i][0], equipped[i][1], 80,
						(60 + i * 30) - pageOffset * 30);
				// Empty slots get a white outline so the position is still visible.
				if (equipped[i][0] == 0) {
					g.drawRect(80, (60 + i * 30) - pageOffset * 30, 20, 20);
				}
				// rowOffset + pageOffset is the combined index under the cursor, and its details
				// go in the right column.
				if (rowOffset + pageOffset == i) {
					int[] stats = Equipment.getStats(equipped[i][0],
							equipped[i][1]);
					g.setColor(0xFF0000);
					g.drawString(statLabels[10], 105, 60,
							Graphics.TOP | Graphics.LEFT);
					g.setColor(0xFFFFFF);
					g.drawString(
							Equipment.getName(equipped[i][0], equipped[i][1]), 105, 80,
							Graphics.TOP | Graphics.LEFT);
					g.drawString("攻+ " + stats[1], 105, 100, Graphics.TOP
							| Graphics.LEFT);
					g.drawString("防+ " + stats[2], 105, 120, Graphics.TOP
							| Graphics.LEFT);
					g.drawString("价钱：" + stats[0], 105, 140, Graphics.TOP
							| Graphics.LEFT);
					if (equipped[i][0] == 7 && equipped[i][1] <= 3) {
						g.drawString("刀花攻击", 105, 160, Graphics.TOP
								| Graphics.LEFT);
					} else if (equipped[i][0] == 7 && equipped[i][1] <= 6) {
						g.drawString("闪电攻击", 105, 160, Graphics.TOP
								| Graphics.LEFT);
					}
				}
			}
		}
		for (int i = 0; i < actor.inventory.length; i++) {
			if ((60 + (i + equipped.length) * 30) - pageOffset * 30 > 55
					&& (60 + (i + equipped.length) * 30) - pageOffset * 30 < 181) {
				drawItemIcon(g, actor.inventory[i][0], actor.inventory[i][1], 80,
						(60 + (i + equipped.length) * 30) - pageOffset * 30);
				if (actor.inventory[i][0] == 0) {
					g.drawRect(80, (60 + (i + equipped.length) * 30)
							- pageOffset * 30, 20, 20);
				}
				if (rowOffset + pageOffset == i + equipped.length) {
					int[] stats = Equipment.getStats(actor.inventory[i][0],
							actor.inventory[i][1]);
					g.setColor(0x00FF10);
					g.drawString(statLabels[11], 105, 60,
							Graphics.TOP | Graphics.LEFT);
					g.setColor(0xFFFFFF);
					g.drawString(
							Equipment.getName(actor.inventory[i][0], actor.inventory[i][1]), 105, 80,
							Graphics.TOP | Graphics.LEFT);
					g.drawString("攻+ " + stats[1], 105, 100, Graphics.TOP
							| Graphics.LEFT);
					g.drawString("防+ " + stats[2], 105, 120, Graphics.TOP
							| Graphics.LEFT);
					g.drawString("价钱：" + stats[0], 105, 140, Graphics.TOP
							| Graphics.LEFT);
					if (actor.inventory[i][0] == 7 && actor.inventory[i][1] <= 3) {
						g.drawString("刀花攻击", 105, 160, Graphics.TOP
								| Graphics.LEFT);
					} else if (actor.inventory[i][0] == 7 && actor.inventory[i][1] <= 6) {
						g.drawString("闪电攻击", 105, 160, Graphics.TOP
								| Graphics.LEFT);
					}
				}
			}
		}
		g.setColor(0xFF0000);
		// The red cursor box is placed by rowOffset alone, 0 to 4, matching the five visible rows.
		g.drawRect(80, 60 + rowOffset * 30, 20, 20);
		// Moving up clamps both cursor row and page at 0; past row 0 it pulls the page back by
		// one.
		if (consumeKey((byte) 2) || consumeKey((byte) 11)) {
			rowOffset--;
			if (rowOffset < 0) {
				rowOffset = 0;
				pageOffset--;
				if (pageOffset <= 0) {
					pageOffset = 0;
				}
			}
		}
		// Moving down past row 4 scrolls the page instead, up to pageOffset 5. The combined index
		// can therefore reach 9, which is carried row 3.
		if (consumeKey((byte) 8) || consumeKey((byte) 13)) {
			rowOffset++;
			if (rowOffset > 4) {
				rowOffset = 4;
				pageOffset++;
				if (pageOffset >= 5) {
					pageOffset = 5;
				}
			}
		}
		if (consumeAnyKey(confirmKeys)) {
			// Combined index 0..5 are the equipped slots and open the take-off menu; higher ones
			// are carried items. The 5 has to stay equal to equipped.length - 1, because the
			// wear menu subtracts equipped.length to reach the carried row.
			subMode = (pageOffset + rowOffset <= 5) ? 1 : 2;
		}
		// Key 18 returns to the status menu.
		if (consumeKey((byte) 18)) {
			setState((byte) 5);
		}
	}

    /**
     * Updates every ground pickup and draws those whose 20x20 icon overlaps the 176x208 screen and
     * whose type is not 0. Only drawn pickups are offered to tryCollect, and a false result shows
     * the full-bag label 20 px above the icon.
     */
    private void drawItems(Graphics g) {
        for (int i = 0; i < items.length; i++) {
            items[i].update();
            boolean isVisible = items[i].screenX <= 176 && items[i].screenX + 20 >= 0 && items[i].screenY <= 208 && items[i].screenY + 20 >= 0 && items[i].type != 0;
            if (isVisible && isCellFree(items[i].type, items[i].level)) {
                drawItemIcon(g, items[i].type, items[i].level, items[i].screenX, items[i].screenY);
                if (!items[i].tryCollect(actor)) {
                    g.setColor(0xFF0000);
                    g.drawString("携带箱满", items[i].screenX + 10, items[i].screenY - 20, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
    }

    /**
     * Returns false when the type/level pair is already in the inventory or in an equipped slot. A
     * matching pickup is then neither drawn nor offered for collection.
     */
    private boolean isCellFree(int type, int level) {
        for (int i = 0; i < actor.inventory.length; i++) {
            if (type == actor.inventory[i][0] && level == actor.inventory[i][1]) {
                return false;
            }
        }
        for (int i = 0; i < equipped.length; i++) {
            if (type == equipped[i][0] && level == equipped[i][1]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Status page with the equipped icons at slotPositions and a three-row menu. On confirm, row 1
     * opens the bag, state 6; row 2 frees the status images and goes to the overwrite prompt to
     * save; row 0 does nothing.
     */
    private void drawStatusMenu(Graphics g) {
        g.drawImage(statusImage, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
        for (int i = 0; i < equipped.length; i++) {
            drawItemIcon(g, equipped[i][0], equipped[i][1], slotPositions[i][0], slotPositions[i][1]);
        }
        g.setColor(0xffffff);
        g.drawString(statLabels[0], 50, 2, Graphics.LEFT | Graphics.TOP);
        g.drawString(statLabels[1], 50, 22, Graphics.LEFT | Graphics.TOP);
        g.drawString(statLabels[2], 106, 2, Graphics.LEFT | Graphics.TOP);
        g.drawString(statLabels[3], 106, 22, Graphics.LEFT | Graphics.TOP);
        g.drawString(statLabels[4], 10, 54, Graphics.LEFT | Graphics.TOP);
        g.drawString(statLabels[5], 10, 74, Graphics.LEFT | Graphics.TOP);
        g.drawString(statLabels[6], 10, 94, Graphics.LEFT | Graphics.TOP);
        g.drawString(statLabels[7], 10, 120, Graphics.LEFT | Graphics.TOP);
        g.drawString(statLabels[8], 10, 138, Graphics.LEFT | Graphics.TOP);
        g.drawString(statLabels[9], 10, 156, Graphics.LEFT | Graphics.TOP);
        g.drawString(statLabels[12], 10, 174, Graphics.LEFT | Graphics.TOP);
        drawNumber(g, actor.hp, 80, 7);
        drawNumber(g, actor.mp, 80, 27);
        drawNumber(g, actor.level, 136, 7);
        drawNumber(g, actor.money, 136, 27);

        drawNumber(g, actor.attack, 30, 125);
        drawNumber(g, actor.defense, 30, 125 + 18);
        drawNumber(g, actor.exp, 30, 161);
        drawNumber(g, actor.nextExp, 30, 161 + 18);
        g.setColor(0xFF0000);
        g.drawImage(yesImage, 2, 205, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(noImage, 174, 205, Graphics.BOTTOM | Graphics.RIGHT);

        g.setColor(0x00ffff);
        // The highlight box moves 20 px per row from y = 50, and the up and down keys wrap it
        // within rows 0 to 2.
        g.drawRect(5,50+statusRow*20,55,21);

        if (consumeKey((byte) 11) || consumeKey((byte) 2))
        {
            statusRow--;
            if (statusRow<0)
            {
                statusRow=2;
            }
        }

        if (consumeKey((byte) 13) || consumeKey((byte) 8))
        {
            statusRow++;
            if (statusRow>2)
            {
                statusRow=0;
            }
        }

        if (consumeAnyKey(confirmKeys))
        {
            switch (statusRow)
            {
                case 1:
                    setState((byte) 6);
                    break;
                case 2:
                    unloadStatusImages();
                    setState((byte) 18);
                    break;
                default:
                    break;
            }
        }

        // Key 18 frees the status images and returns to play.
        if (consumeKey((byte) 18)) {
            unloadStatusImages();
            setState((byte) 3);
        }
    }

    /**
     * The write order below is the "continue" record format: two bonus ints, eleven player ints,
     * one boolean byte, then a type/level int pair per equipped slot and per inventory slot. Any
     * reader must use the same order and the same array lengths, or every later field shifts.
     */
    private void saveProgress() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {

            dataOut.writeInt(chapter);
            dataOut.writeInt(stage);

            dataOut.writeInt(actor.posX);
            dataOut.writeInt(actor.posY);
            dataOut.writeInt(actor.money);
            dataOut.writeInt(actor.hp);
            dataOut.writeInt(actor.maxHp);
            dataOut.writeInt(actor.mp);
            dataOut.writeInt(actor.maxMp);
            dataOut.writeInt(actor.level);
            dataOut.writeInt(actor.hpPotions);
            dataOut.writeInt(actor.mpPotions);
            dataOut.writeInt(actor.exp);
            dataOut.writeInt(actor.nextExp);
            dataOut.writeBoolean(actor.eventFlag);


            for (int i = 0; i < equipped.length; i++) {
                dataOut.writeInt(equipped[i][0]);
                dataOut.writeInt(equipped[i][1]);
            }
            for (int i = 0; i < actor.inventory.length; i++) {
                dataOut.writeInt(actor.inventory[i][0]);
                dataOut.writeInt(actor.inventory[i][1]);
            }
            dataOut.flush();
            // The bytes are kept in saveData as well as being written out. If any write throws,
            // accessRecord is skipped and the stack trace is the only trace of it.
            saveData = out.toByteArray();
            GameUtil.accessRecord(false, saveData, "continue");
            dataOut.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws a number with 5x7 digit cells from numberImage, where digit d sits at y = d * 7. The
     * branch sets how many digits are drawn, so no leading zeros appear. For example, 1234 takes
     * the 1000 branch and draws 1, 2, 3 and 4 at x, x+5, x+10 and x+15.
     */
    private void drawNumber(Graphics g, int number, int x, int y) {
        if (number >= 100000) {
            // Six digits at most: the first cell comes from number / 100000.
            g.drawRegion(numberImage, 0, number / 100000 * 7, 5, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 100000 / 10000 * 7, 5, 7, 0, x + 5, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 10000 / 1000 * 7, 5, 7, 0, x + 10, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 1000 / 100 * 7, 5, 7, 0, x + 15, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 100 / 10 * 7, 5, 7, 0, x + 20, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 10 * 7, 5, 7, 0, x + 25, y, Graphics.TOP | Graphics.LEFT);
        } else if (number >= 10000) {
            g.drawRegion(numberImage, 0, number / 10000 * 7, 5, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 10000 / 1000 * 7, 5, 7, 0, x + 5, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 1000 / 100 * 7, 5, 7, 0, x + 10, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 100 / 10 * 7, 5, 7, 0, x + 15, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 10 * 7, 5, 7, 0, x + 20, y, Graphics.TOP | Graphics.LEFT);
        } else if (number >= 1000) {
            g.drawRegion(numberImage, 0, number / 1000 * 7, 5, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 1000 / 100 * 7, 5, 7, 0, x + 5, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 100 / 10 * 7, 5, 7, 0, x + 10, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 10 * 7, 5, 7, 0, x + 15, y, Graphics.TOP | Graphics.LEFT);
        } else if (number >= 100) {
            g.drawRegion(numberImage, 0, number / 100 * 7, 5, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 100 / 10 * 7, 5, 7, 0, x + 5, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 10 * 7, 5, 7, 0, x + 10, y, Graphics.TOP | Graphics.LEFT);
        } else if (number >= 10) {
            g.drawRegion(numberImage, 0, number / 10 * 7, 5, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
            g.drawRegion(numberImage, 0, number % 10 * 7, 5, 7, 0, x + 5, y, Graphics.TOP | Graphics.LEFT);
        } else if (number < 10 && number > 0) {
            g.drawRegion(numberImage, 0, number % 10 * 7, 5, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            // Zero and negative values both draw the single 0 cell.
            g.drawRegion(numberImage, 0, 0, 5, 7, 0, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Item sheets are vertical strips of 20x20 cells, with level 1 at the top. A type-2 item at
     * level 3 is cut from y = 40 of swordImage.
     */
    private void drawItemIcon(Graphics g, int type, int level, int x, int y) {
        switch (type) {
            case 1:
                g.drawRegion(knifeImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                g.drawRegion(swordImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                g.drawRegion(gunImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 4:
                g.drawRegion(armorImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 5:
                g.drawRegion(shoesImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 6:
                g.drawRegion(ringImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 7:
                g.drawRegion(necklaceImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 8:
                g.drawRegion(helmetImage, 0, (level - 1) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 9:
                g.setColor(0xFF0000);
                // Types 9 and 10 show an image followed by the count taken from
                // merchants[0].goods rows 0 and 1. Types outside 1..10 draw nothing.
                g.drawImage(hpPotionImage, x, y + 10, Graphics.VCENTER | Graphics.LEFT);
                g.drawString(merchants[0].goods[0][1] + "", x + 14, y, Graphics.TOP | Graphics.LEFT);
                break;
            case 10:
                g.setColor(0xFF0000);
                g.drawImage(mpPotionImage, x, y + 10, Graphics.VCENTER | Graphics.LEFT);
                g.drawString(merchants[0].goods[1][1] + "", x + 14, y, Graphics.TOP | Graphics.LEFT);
                break;
        }
    }

    /**
     * Draw order sets the layering: the weapon swing first, then the knife-flower shot, then the lightning on
     * top.
     */
    private void drawAttacks(Graphics g) {
        drawWeaponSwing(g);
        drawKnifeFlower(g);
        drawLightning(g);
    }

    /**
     * While the lightning attack is on, every living object in all twelve arrays is struck on each
     * frame.
     */
    private void drawLightning(Graphics g) {
        if(actor.lightningActive){

            // A column is picked again on every frame, so the bolt jumps between the four
            // positions.
            placeLightning();
            // lightningFrame cycles 0..3, and Shot.flash is true only on the frame where it wraps
            // to 0. Each frame is a 41x205 strip stacked vertically, so frame 2 is drawn from y =
            // 410.
            actor.lightningFrame++;
            if(actor.lightningFrame>3)
            {
                actor.lightningFrame=0;
                Shot.flash = true;
            }
            else Shot.flash = false;
            g.drawRegion(lightningImage, 0, actor.lightningFrame*205, 41, 205, 0, lightning.x, lightning.y, Graphics.TOP | Graphics.LEFT);

            for(int i=0;i<birds.length;i++)
            {
                if(!birds[i].removed)lightning.strike(birds[i]);
            }
            for(int i=0;i<bianrens.length;i++)
            {
                if(!bianrens[i].removed)lightning.strike(bianrens[i]);
            }

            for(int i=0;i<guyangs.length;i++)
            {
                if(!guyangs[i].removed)lightning.strike(guyangs[i]);
            }

            for(int i=0;i<snakes.length;i++)
            {
                if(!snakes[i].removed)lightning.strike(snakes[i]);
            }
            for(int i=0;i<beetles.length;i++)
            {
                if(!beetles[i].removed)lightning.strike(beetles[i]);
            }

            for(int i=0;i<bees.length;i++)
            {
                if(!bees[i].dead)lightning.strike(bees[i]);
            }
            for(int i=0;i<kulos.length;i++)
            {
                if(!kulos[i].dead)lightning.strike(kulos[i]);
            }
            for(int i=0;i<bosses.length;i++)
            {
                if(!bosses[i].dead)lightning.strike(bosses[i]);
            }
            for(int i=0;i<guardedBosses.length;i++)
            {
                if(!guardedBosses[i].dead)lightning.strike(guardedBosses[i]);
            }

            for(int i=0;i<doulis.length;i++)
            {
                if(!doulis[i].dead)lightning.strike(doulis[i]);
            }

            for(int i=0;i<snakeBosses.length;i++)
            {
                if(!snakeBosses[i].removed)lightning.strike(snakeBosses[i]);
            }

            for(int i=0;i<piaofus.length;i++)
            {
                if(!piaofus[i].dead)lightning.strike(piaofus[i]);
            }
            // tick is tested before it is incremented. Starting from 0, the strike lasts 22
            // frames, then switches off and tick starts again at 0.
            if(lightning.tick++>20)
            {
                lightning.tick=0;
                actor.lightningActive=false;
            }

        }
    }

    /**
     * The four columns are 44 px apart, at x = 0, 44, 88 and 132. The 41 px wide strip at 132 ends
     * at 173, inside the 176 px screen.
     */
    private void placeLightning() {
        // Only results 0..3 move lightning. Any other value leaves its previous position.
        switch (GameUtil.randomInt(0, 3)) {
            case 0:
                lightning.x = 0;
                lightning.y = 2;
                break;
            case 1:
                lightning.x = 44;
                lightning.y = 2;
                break;
            case 2:
                lightning.x = 88;
                lightning.y = 2;
                break;
            case 3:
                lightning.x = 132;
                lightning.y = 2;
                break;
        }
    }

    /**
     * While actor.shotFired is set, the flying knife flower is reset and offered every live enemy
     * on each frame. Once isFinished reports true the flag clears, which lets key 9 fire it again.
     */
    private void drawKnifeFlower(Graphics g) {
        if (actor.shotFired) {
            knifeFlower.reset();

            for(int i=0;i<birds.length;i++)
            {
                if(!birds[i].removed)knifeFlower.track(birds[i]);
            }
            for(int i=0;i<bianrens.length;i++)
            {
                if(!bianrens[i].removed)knifeFlower.track(bianrens[i]);
            }
            for(int i=0;i<guyangs.length;i++)
            {
                if(!guyangs[i].removed)knifeFlower.track(guyangs[i]);
            }
            for(int i=0;i<snakes.length;i++)
            {
                if(!snakes[i].removed)knifeFlower.track(snakes[i]);
            }
            for(int i=0;i<beetles.length;i++)
            {
                if(!beetles[i].removed)knifeFlower.track(beetles[i]);
            }

            for(int i=0;i<bees.length;i++)
            {
                if(!bees[i].dead)knifeFlower.track(bees[i]);
            }
            for(int i=0;i<kulos.length;i++)
            {
                if(!kulos[i].dead)knifeFlower.track(kulos[i]);
            }
            for(int i=0;i<bosses.length;i++)
            {
                if(!bosses[i].dead)knifeFlower.track(bosses[i]);
            }
            for(int i=0;i<guardedBosses.length;i++)
            {
                if(!guardedBosses[i].dead)knifeFlower.track(guardedBosses[i]);
            }
            for(int i=0;i<doulis.length;i++)
            {
                if(!doulis[i].dead)knifeFlower.track(doulis[i]);
            }
            for(int i=0;i<snakeBosses.length;i++)
            {
                if(!snakeBosses[i].removed)knifeFlower.track(snakeBosses[i]);
            }
            for(int i=0;i<piaofus.length;i++)
            {
                if(!piaofus[i].dead)knifeFlower.track(piaofus[i]);
            }

            if (knifeFlower.isFinished()) {
                actor.shotFired = false;
                return;
            }

            // The 41x25 image is mirrored horizontally when the shot flies left and is drawn 15 px
            // above the shot's position.
            AnimationData.drawClip(knifeFlowerImage, 0, 0, 41, 25,
                    knifeFlower.facingRight?0:AnimationData.flipTransform(true, false), knifeFlower.posX, knifeFlower.posY-15, Graphics.TOP | Graphics.LEFT, g);
        }
    }

    private void drawWeaponSwing(Graphics g) {

        // The swing is reset every frame, so tracking starts empty each time. When the
        // swing is over, it is cleared instead of drawn.
        weaponSwing.reset();
        if (actor.swingActive) {
            for(int i=0;i<birds.length;i++)
            {
                if(!birds[i].removed)weaponSwing.track(birds[i]);
            }
            for(int i=0;i<bianrens.length;i++)
            {
                if(!bianrens[i].removed)weaponSwing.track(bianrens[i]);
            }
            for(int i=0;i<guyangs.length;i++)
            {
                if(!guyangs[i].removed)weaponSwing.track(guyangs[i]);
            }
            for(int i=0;i<snakes.length;i++)
            {
                if(!snakes[i].removed)weaponSwing.track(snakes[i]);
            }
            for(int i=0;i<beetles.length;i++)
            {
                if(!beetles[i].removed)weaponSwing.track(beetles[i]);
            }
            for(int i=0;i<bees.length;i++)
            {
                if(!bees[i].dead)weaponSwing.track(bees[i]);
            }
            for(int i=0;i<kulos.length;i++)
            {
                if(!kulos[i].dead)weaponSwing.track(kulos[i]);
            }
            for(int i=0;i<bosses.length;i++)
            {
                if(!bosses[i].dead)weaponSwing.track(bosses[i]);
            }
            for(int i=0;i<guardedBosses.length;i++)
            {
                if(!guardedBosses[i].dead)weaponSwing.track(guardedBosses[i]);
            }
            for(int i=0;i<doulis.length;i++)
            {
                if(!doulis[i].dead)weaponSwing.track(doulis[i]);
            }
            for(int i=0;i<snakeBosses.length;i++)
            {
                if(!snakeBosses[i].removed)weaponSwing.track(snakeBosses[i]);
            }
            for(int i=0;i<piaofus.length;i++)
            {
                if(!piaofus[i].dead)weaponSwing.track(piaofus[i]);
            }
            // weaponImage and weaponSwing.data both come from applyEquipment, so the swing follows
            // the weapon type in slot 0.
            weaponSwing.draw(g, weaponImage);
        } else {
            weaponSwing.clear();
        }

    }

    /**
     * Door test for the states that draw through paintCurrentState, driven by held direction keys.
     * handleHurt runs its own version, driven by actor.moving.
     */
    private void checkDoors() {
        for (int i = 0; i < doors.length; i++) {
            // A door reacts to a held left key (10 or 4) when the player is on its left half,
            // and likewise for the right side. The loop carries on after setState, so a later
            // matching door overwrites doorChapter, doorStage and doorId.
            if (Camera.leftEnabled() && (isKeyHeld((byte) 10) || isKeyHeld((byte) 4)) && doors[i].hitsLeftHalf(actor)) {
                doorChapter = doors[i].targetChapter;
                doorStage = doors[i].targetStage;
                doorId = doors[i].id;
                // The door to 5-3 goes to state 25 only while finalBossPurchased is false. Every other
                // pairing, or that one once it is bought, goes to state 10.
                if (doorChapter == 5 && doorStage == 3 && !finalBossPurchased) {
                    setState((byte) 25);
                } else {

                    setState((byte) 10);}
            }
            if (Camera.rightEnabled() && (isKeyHeld((byte) 12) || isKeyHeld((byte) 6)) && doors[i].hitsRightHalf(actor)) {
                doorChapter = doors[i].targetChapter;
                doorStage = doors[i].targetStage;
                doorId = doors[i].id;
                if (doorChapter == 5 && doorStage == 3 && !finalBossPurchased) {
                    setState((byte) 25);
                } else {

                    setState((byte) 10);}
            }
        }
    }

    /**
     * Updates and draws the guarded bosses. States 0 to 4 each run one behaviour (update, shoot,
     * charge, retreat, leap), then paint the boss, flash a hit mark and float the score popups.
     * State 5 plays the 12-frame death. Dead bosses are skipped.
     */
    private void paintGuardedBosses(Graphics g) {
        for (int i = 0; i < this.guardedBosses.length; i++) {
            if (!this.guardedBosses[i].dead) {
                this.guardedBosses[i].updateTimer();
                switch (this.guardedBosses[i].state) {
                    case 0:
                        this.guardedBosses[i].update();
                        this.guardedBosses[i].paint(g, this.bossImage);
                        // A new hit point is picked at random on every frame, so the flash jumps
                        // between points on the body. Anchor 33 is BOTTOM | HCENTER, so each
                        // flashPoints pair gives the foot of the 21x44 flash relative to the boss
                        // position.
                        int s1 = GameUtil.randomInt(0, this.guardedBosses[i].flashPoints.length - 1);
                        if (this.guardedBosses[i].hitFrame < 6) {
                            g.drawRegion(this.hitMarkImage, 0, (this.guardedBosses[i].hitFrame % 2) * 44, 21, 44, 0, this.guardedBosses[i].x + this.guardedBosses[i].flashPoints[s1][0], this.guardedBosses[i].y + this.guardedBosses[i].flashPoints[s1][1], 33);
                            this.guardedBosses[i].hitFrame++;
                        }
                        // An entry below 15 is drawn at getTop() - (offset + 2) and then raised by
                        // 2. Starting from 0 it is drawn 2 to 16 px above the top over eight
                        // frames and then stays idle at 16.
                        for (int j = 0; j < this.guardedBosses[i].scoreOffsets.length; j++) {
                            if (this.guardedBosses[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.guardedBosses[i].x, this.guardedBosses[i].getTop() - (this.guardedBosses[i].scoreOffsets[j] + 2));
                                this.guardedBosses[i].scoreOffsets[j] += 2;
                            }
                        }
                        continue;
                    case 1:
                        // State 1 moves the shot, steps its three-frame animation and draws the
                        // 27x27 cell centred on the shot (anchor 3, HCENTER|VCENTER). The boss is
                        // painted afterwards, so it covers the shot where they overlap.
                        this.guardedBosses[i].shoot();
                        this.guardedBosses[i].updateShot();
                        this.guardedBosses[i].shot.frame++;
                        if (this.guardedBosses[i].shot.frame >= 3) {
                            this.guardedBosses[i].shot.frame = 0;
                        }
                        g.drawRegion(this.bulletImage, 0, 27 * this.guardedBosses[i].shot.frame, 27, 27, 0, this.guardedBosses[i].shot.posX, this.guardedBosses[i].shot.posY, 3);
                        this.guardedBosses[i].paint(g, this.bossImage);
                        int s2 = GameUtil.randomInt(0, this.guardedBosses[i].flashPoints.length - 1);
                        if (this.guardedBosses[i].hitFrame < 6) {
                            g.drawRegion(this.hitMarkImage, 0, (this.guardedBosses[i].hitFrame % 2) * 44, 21, 44, 0, this.guardedBosses[i].x + this.guardedBosses[i].flashPoints[s2][0], this.guardedBosses[i].y + this.guardedBosses[i].flashPoints[s2][1], 33);
                            this.guardedBosses[i].hitFrame++;
                        }
                        for (int j = 0; j < this.guardedBosses[i].scoreOffsets.length; j++) {
                            if (this.guardedBosses[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.guardedBosses[i].x, this.guardedBosses[i].getTop() - (this.guardedBosses[i].scoreOffsets[j] + 2));
                                this.guardedBosses[i].scoreOffsets[j] += 2;
                            }
                        }
                        continue;
                    case 2:
                        this.guardedBosses[i].charge();
                        this.guardedBosses[i].paint(g, this.bossImage);
                        int s3 = GameUtil.randomInt(0, this.guardedBosses[i].flashPoints.length - 1);
                        if (this.guardedBosses[i].hitFrame < 6) {
                            g.drawRegion(this.hitMarkImage, 0, (this.guardedBosses[i].hitFrame % 2) * 44, 21, 44, 0, this.guardedBosses[i].x + this.guardedBosses[i].flashPoints[s3][0], this.guardedBosses[i].y + this.guardedBosses[i].flashPoints[s3][1], 33);
                            this.guardedBosses[i].hitFrame++;
                        }
                        for (int j = 0; j < this.guardedBosses[i].scoreOffsets.length; j++) {
                            if (this.guardedBosses[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.guardedBosses[i].x, this.guardedBosses[i].getTop() - (this.guardedBosses[i].scoreOffsets[j] + 2));
                                this.guardedBosses[i].scoreOffsets[j] += 2;
                            }
                        }
                        continue;
                    case 3:
                        this.guardedBosses[i].retreat();
                        this.guardedBosses[i].paint(g, this.bossImage);
                        int s4 = GameUtil.randomInt(0, this.guardedBosses[i].flashPoints.length - 1);
                        if (this.guardedBosses[i].hitFrame < 6) {
                            g.drawRegion(this.hitMarkImage, 0, (this.guardedBosses[i].hitFrame % 2) * 44, 21, 44, 0, this.guardedBosses[i].x + this.guardedBosses[i].flashPoints[s4][0], this.guardedBosses[i].y + this.guardedBosses[i].flashPoints[s4][1], 33);
                            this.guardedBosses[i].hitFrame++;
                        }
                        for (int j = 0; j < this.guardedBosses[i].scoreOffsets.length; j++) {
                            if (this.guardedBosses[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.guardedBosses[i].x, this.guardedBosses[i].getTop() - (this.guardedBosses[i].scoreOffsets[j] + 2));
                                this.guardedBosses[i].scoreOffsets[j] += 2;
                            }
                        }
                        continue;
                    case 4:
                        this.guardedBosses[i].leap();
                        this.guardedBosses[i].paint(g, this.bossImage);
                        int s5 = GameUtil.randomInt(0, this.guardedBosses[i].flashPoints.length - 1);
                        if (this.guardedBosses[i].hitFrame < 6) {
                            g.drawRegion(this.hitMarkImage, 0, (this.guardedBosses[i].hitFrame % 2) * 44, 21, 44, 0, this.guardedBosses[i].x + this.guardedBosses[i].flashPoints[s5][0], this.guardedBosses[i].y + this.guardedBosses[i].flashPoints[s5][1], 33);
                            this.guardedBosses[i].hitFrame++;
                        }
                        for (int j = 0; j < this.guardedBosses[i].scoreOffsets.length; j++) {
                            if (this.guardedBosses[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.guardedBosses[i].x, this.guardedBosses[i].getTop() - (this.guardedBosses[i].scoreOffsets[j] + 2));
                                this.guardedBosses[i].scoreOffsets[j] += 2;
                            }
                        }
                        continue;
                    case 5:
                        // The shake offset, -40 to 40 px, is drawn again on each frame, while the
                        // image cycles through four 56x95 cells.
                        int y = GameUtil.randomInt(-40, 40);
                        if (this.guardedBosses[i].deathFrame < 12) {
                            g.drawRegion(this.bossDeadImage, 0, (this.guardedBosses[i].deathFrame % 4) * 95, 56, 95, 0, this.guardedBosses[i].x + y, this.guardedBosses[i].y, 33);
                            if (this.guardedBosses[i].deathFrame == 11) {
                                // dead is set on the last frame inside the limit, so all 12 frames
                                // (0 to 11) are drawn before dead bosses are skipped by the loop.
                                this.guardedBosses[i].dead = true;
                            }
                            this.guardedBosses[i].deathFrame++;
                            System.out.println(this.guardedBosses[i].dead);
                            System.out.println(this.guardedBosses[i].deathFrame);
                            break;
                        } else {
                            continue;
                        }
                }
            }
        }
    }

    /**
     * Piaofus have a moving state (0), a shooting state (1) and a 5-frame death (2). In both live
     * states the score popups are drawn before the hit flash.
     */
    private void paintPiaofus(Graphics g) {
        for (int i = 0; i < this.piaofus.length; i++) {
            if (!this.piaofus[i].dead) {
                switch (this.piaofus[i].state) {
                    case 0:
                        this.piaofus[i].update();
                        this.piaofus[i].paint(g, this.piaofuImage);
                        for (int j = 0; j < this.piaofus[i].scoreOffsets.length; j++) {
                            if (this.piaofus[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.piaofus[i].x, this.piaofus[i].getTop() - (this.piaofus[i].scoreOffsets[j] + 2));
                                this.piaofus[i].scoreOffsets[j] += 2;
                            }
                        }
                        int s = GameUtil.randomInt(0, this.piaofus[i].flashPoints.length - 1);
                        if (this.piaofus[i].hitFrame < 6) {
                            g.drawRegion(this.hitMarkImage, 0, (this.piaofus[i].hitFrame % 2) * 44, 21, 44, 0, this.piaofus[i].x + this.piaofus[i].flashPoints[s][0], this.piaofus[i].y + this.piaofus[i].flashPoints[s][1], 33);
                            this.piaofus[i].hitFrame++;
                            break;
                        } else {
                            break;
                        }
                    case 1:
                        this.piaofus[i].shoot();
                        this.piaofus[i].updateShots();
                        // One frame counter serves every shot of a piaofu, so all of its 16x16
                        // shots animate in step. They are drawn after the piaofu, so they appear on
                        // top of it.
                        this.piaofus[i].shotFrame++;
                        if (this.piaofus[i].shotFrame >= 3) {
                            this.piaofus[i].shotFrame = 0;
                        }
                        this.piaofus[i].paint(g, this.piaofuImage);
                        for (int j = 0; j < this.piaofus[i].shots.length; j++) {
                            // Anchor 3 centres each 16x16 shot on its position.
                            g.drawRegion(this.ghostShotImage, 0, 16 * this.piaofus[i].shotFrame, 16, 16, 0, this.piaofus[i].shots[j].posX, this.piaofus[i].shots[j].posY, 3);
                        }
                        for (int j = 0; j < this.piaofus[i].scoreOffsets.length; j++) {
                            if (this.piaofus[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.piaofus[i].x, this.piaofus[i].getTop() - (this.piaofus[i].scoreOffsets[j] + 2));
                                this.piaofus[i].scoreOffsets[j] += 2;
                            }
                        }
                        int s2 = GameUtil.randomInt(0, this.piaofus[i].flashPoints.length - 1);
                        if (this.piaofus[i].hitFrame < 6) {
                            g.drawRegion(this.hitMarkImage, 0, (this.piaofus[i].hitFrame % 2) * 44, 21, 44, 0, this.piaofus[i].x + this.piaofus[i].flashPoints[s2][0], this.piaofus[i].y + this.piaofus[i].flashPoints[s2][1], 33);
                            this.piaofus[i].hitFrame++;
                            break;
                        } else {
                            break;
                        }
                    case 2:
                        if (this.piaofus[i].deathFrame < 5) {
                            // The small death animation has 5 frames of 32x55 taken from
                            // soldierDeadImage. dead is set on the last one (4), so all five are shown.
                            g.drawRegion(this.soldierDeadImage, 0, 55 * (this.piaofus[i].deathFrame % 5), 32, 55, 0, this.piaofus[i].x, this.piaofus[i].y, 33);
                            if (this.piaofus[i].deathFrame == 4) {
                                this.piaofus[i].dead = true;
                            }
                            this.piaofus[i].deathFrame++;
                            break;
                        } else {
                            break;
                        }
                }
            }
        }
    }

    // Loads the level one step per frame while drawing a progress bar.
    private void paintLoading(Graphics graphics, int chapter, int stage, int doorId) {
        // Door-to-stage loader, one step per frame. Step 0 frees stage images, enemy and weapon
        // data, the camera and the map, but keeps the actor, the music and the stats carried over;
        // steps 1 to 5 rebuild the stage around that actor. Steps 6 to 11 only move the bar, so
        // twelve frames of bar are drawn before play.
        switch (this.loadStep) {
            case 0:
                this.actor.locked = false;
                super.chapter = chapter;
                super.stage = stage;
                clearBgImages();
                clearShotImages();
                clearCanvasState();
                clearEnemyImages();
                clearWeaponImages();
                clearAttackImages();
                clearEnemyData();
                clearWeaponData();
                clearEnemies();
                clearViews();
                break;
            case 1:
                loadStageImages();
                loadTiles();
                break;
            case 2:
                initMap();
                break;
            case 3:
                // loadStageRecord(false) skips the record's player entry, so the actor keeps its
                // stats. The new stage's enemies are given this same actor.
                loadStageRecord(false);
                break;
            case 4:
                // The swing takes weaponData, so it must be built after steps 1 to 3 have
                // loaded the level.
                this.weaponSwing = new WeaponSwing(this.weaponData, this.camera, this.actor);
                applyEquipment();
                // The spawn point is the horizontal centre of the door's bottom edge. If several
                // doors have an id equal to doorId, the last one wins. If none match,
                // actor.posX and posY keep their old values, and step 5 follows those instead.
                for (int i = 0; i < this.doors.length; i++) {
                    if (this.doors[i].id == doorId) {
                        this.actor.posX = this.doors[i].x + (this.doors[i].width / 2);
                        this.actor.posY = this.doors[i].y + this.doors[i].height;
                        this.actor.tileMap = this.tileMap;
                    }
                }
                break;
            case 5:
                // The camera and the background scroll restart from 0 before the camera is moved
                // to the spawn point.
                Camera.x = 0;
                Camera.y = 0;
                // scrollX is 0 only when chapter is 2 or 5 and stage is not 2. Every other
                // pair gets -32. For example, (2, 1) gives 0, while (2, 2) and (3, 1) give -32.
                scrollX = (super.chapter == 2 && super.stage != 2) || (super.chapter == 5 && super.stage != 2) ? 0 : -32;
                scrollY = 0;
                this.camera.moveTo(this.actor.posX, this.actor.posY, 80, 80);
                this.actor.setView(Camera.getOffsetX(), Camera.getOffsetY());
                break;
            case 12:
                this.stageLoadDone = true;
                break;
        }
        if (this.stageLoadDone) {
            this.loadStep = 0;
            this.stageLoadDone = false;
            setState((byte) 3);
            return;
        }
        this.loadStep++;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(16777215);
        graphics.drawString("装载中……", 88, 60, 17);
        // Bar width is min(loadStep, 10) * 10 px from x = 38, matching the other loaders.
        graphics.fillRect(38, 100, (this.loadStep > 10 ? 10 : this.loadStep) * 10, 5);
    }

    /**
     * The call order is the draw order: later groups are painted over earlier ones, so piaofus end
     * up on top of everything else.
     */
    private void paintSprites(Graphics g) {
        paintBirds(g);
        paintBianrens(g);
        paintGuyangs(g);
        paintSnakes(g);
        paintBeetles(g);
        paintSnakeBosses(g);
        paintBosses(g);
        paintGuardedBosses(g);
        paintKulos(g);
        paintBees(g);
        paintDoulis(g);
        paintPiaofus(g);
    }

    /**
     * Doulis use a fixed flash position, 10 px below the sprite origin, and not a random hit
     * point. State 1 plays the shared 5-frame death animation.
     */
    private void paintDoulis(Graphics g) {
        for (int i = 0; i < this.doulis.length; i++) {
            if (!this.doulis[i].dead) {
                switch (this.doulis[i].state) {
                    case 0:
                        this.doulis[i].update();
                        this.doulis[i].paint(g, this.douliImage);
                        if (this.doulis[i].hitFrame < 6) {
                            g.drawRegion(this.hitMarkImage, 0, (this.doulis[i].hitFrame % 2) * 44, 21, 44, 0, this.doulis[i].x, this.doulis[i].y + 10, 33);
                            this.doulis[i].hitFrame++;
                        }
                        for (int j = 0; j < this.doulis[i].scoreOffsets.length; j++) {
                            if (this.doulis[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.doulis[i].x, this.doulis[i].getTop() - (this.doulis[i].scoreOffsets[j] + 2));
                                this.doulis[i].scoreOffsets[j] += 2;
                            }
                        }
                        break;
                    case 1:
                        // Five 32x55 cells from soldierDeadImage. dead is set on frame 4, so the
                        // loop skips this douli from the next call on.
                        if (this.doulis[i].deathFrame < 5) {
                            g.drawRegion(this.soldierDeadImage, 0, 55 * (this.doulis[i].deathFrame % 5), 32, 55, 0, this.doulis[i].x, this.doulis[i].y, 33);
                            if (this.doulis[i].deathFrame == 4) {
                                this.doulis[i].dead = true;
                            }
                            this.doulis[i].deathFrame++;
                            break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * The same two-state pattern as doulis: a live state with the hit flash and popups, then the
     * 5-frame death animation from soldierDeadImage.
     */
    private void paintBees(Graphics g) {
        for (int i = 0; i < this.bees.length; i++) {
            if (!this.bees[i].dead) {
                switch (this.bees[i].state) {
                    case 0:
                        this.bees[i].update();
                        this.bees[i].paint(g, this.beeImage);
                        if (this.bees[i].hitFrame < 6) {
                            // As with doulis, the flash sits 10 px below the bee's position rather
                            // than at a random hit point.
                            g.drawRegion(this.hitMarkImage, 0, (this.bees[i].hitFrame % 2) * 44, 21, 44, 0, this.bees[i].x, this.bees[i].y + 10, 33);
                            this.bees[i].hitFrame++;
                        }
                        for (int j = 0; j < this.bees[i].scoreOffsets.length; j++) {
                            if (this.bees[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.bees[i].x, this.bees[i].getTop() - (this.bees[i].scoreOffsets[j] + 2));
                                this.bees[i].scoreOffsets[j] += 2;
                            }
                        }
                        break;
                    case 1:
                        if (this.bees[i].deathFrame < 5) {
                            g.drawRegion(this.soldierDeadImage, 0, 55 * (this.bees[i].deathFrame % 5), 32, 55, 0, this.bees[i].x, this.bees[i].y, 33);
                            if (this.bees[i].deathFrame == 4) {
                                this.bees[i].dead = true;
                            }
                            this.bees[i].deathFrame++;
                            break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Kulos have a live state with a random hit point for the flash, and the shared 5-frame death
     * animation.
     */
    private void paintKulos(Graphics g) {
        // Besides the stage's own skeletons, the kulos array holds the two that loadStageRecord
        // adds for each plain or guarded boss, so they are drawn here too.
        for (int i = 0; i < this.kulos.length; i++) {
            if (!this.kulos[i].dead) {
                switch (this.kulos[i].state) {
                    case 0:
                        this.kulos[i].update();
                        this.kulos[i].paint(g, this.kuloImage);
                        int s1 = GameUtil.randomInt(0, this.kulos[i].flashPoints.length - 1);
                        if (this.kulos[i].hitFrame < 6) {
                            g.drawRegion(this.hitMarkImage, 0, (this.kulos[i].hitFrame % 2) * 44, 21, 44, 0, this.kulos[i].x + this.kulos[i].flashPoints[s1][0], this.kulos[i].y + this.kulos[i].flashPoints[s1][1], 33);
                            this.kulos[i].hitFrame++;
                        }
                        for (int j = 0; j < this.kulos[i].scoreOffsets.length; j++) {
                            if (this.kulos[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.kulos[i].x, this.kulos[i].getTop() - (this.kulos[i].scoreOffsets[j] + 2));
                                this.kulos[i].scoreOffsets[j] += 2;
                            }
                        }
                        break;
                    case 1:
                        if (this.kulos[i].deathFrame < 5) {
                            g.drawRegion(this.soldierDeadImage, 0, 55 * (this.kulos[i].deathFrame % 5), 32, 55, 0, this.kulos[i].x, this.kulos[i].y, 33);
                            if (this.kulos[i].deathFrame == 4) {
                                this.kulos[i].dead = true;
                            }
                            this.kulos[i].deathFrame++;
                            break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Same state machine as paintGuardedBosses, applied to bosses. The only difference is the death
     * state, which lets all 12 frames play.
     */
    private void paintBosses(Graphics g) {
        for (int i = 0; i < this.bosses.length; i++) {
            if (!this.bosses[i].dead) {
                this.bosses[i].updateTimer();
                switch (this.bosses[i].state) {
                    case 0:
                        this.bosses[i].update();
                        this.bosses[i].paint(g, this.bossImage);
                        int s1 = GameUtil.randomInt(0, this.bosses[i].flashPoints.length - 1);
                        if (this.bosses[i].hitFrame < 6) {
                            g.drawRegion(this.hitMarkImage, 0, (this.bosses[i].hitFrame % 2) * 44, 21, 44, 0, this.bosses[i].x + this.bosses[i].flashPoints[s1][0], this.bosses[i].y + this.bosses[i].flashPoints[s1][1], 33);
                            this.bosses[i].hitFrame++;
                        }
                        for (int j = 0; j < this.bosses[i].scoreOffsets.length; j++) {
                            if (this.bosses[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.bosses[i].x, this.bosses[i].getTop() - (this.bosses[i].scoreOffsets[j] + 2));
                                this.bosses[i].scoreOffsets[j] += 2;
                            }
                        }
                        break;
                    case 1:
                        this.bosses[i].shoot();
                        this.bosses[i].updateShot();
                        this.bosses[i].shot.frame++;
                        if (this.bosses[i].shot.frame >= 3) {
                            this.bosses[i].shot.frame = 0;
                        }
                        g.drawRegion(this.bulletImage, 0, 27 * this.bosses[i].shot.frame, 27, 27, 0, this.bosses[i].shot.posX, this.bosses[i].shot.posY, 3);
                        this.bosses[i].paint(g, this.bossImage);
                        int s2 = GameUtil.randomInt(0, this.bosses[i].flashPoints.length - 1);
                        if (this.bosses[i].hitFrame < 6) {
                            g.drawRegion(this.hitMarkImage, 0, (this.bosses[i].hitFrame % 2) * 44, 21, 44, 0, this.bosses[i].x + this.bosses[i].flashPoints[s2][0], this.bosses[i].y + this.bosses[i].flashPoints[s2][1], 33);
                            this.bosses[i].hitFrame++;
                        }
                        for (int j = 0; j < this.bosses[i].scoreOffsets.length; j++) {
                            if (this.bosses[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.bosses[i].x, this.bosses[i].getTop() - (this.bosses[i].scoreOffsets[j] + 2));
                                this.bosses[i].scoreOffsets[j] += 2;
                            }
                        }
                        break;
                    case 2:
                        this.bosses[i].charge();
                        this.bosses[i].paint(g, this.bossImage);
                        int s3 = GameUtil.randomInt(0, this.bosses[i].flashPoints.length - 1);
                        if (this.bosses[i].hitFrame < 6) {
                            g.drawRegion(this.hitMarkImage, 0, (this.bosses[i].hitFrame % 2) * 44, 21, 44, 0, this.bosses[i].x + this.bosses[i].flashPoints[s3][0], this.bosses[i].y + this.bosses[i].flashPoints[s3][1], 33);
                            this.bosses[i].hitFrame++;
                        }
                        for (int j = 0; j < this.bosses[i].scoreOffsets.length; j++) {
                            if (this.bosses[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.bosses[i].x, this.bosses[i].getTop() - (this.bosses[i].scoreOffsets[j] + 2));
                                this.bosses[i].scoreOffsets[j] += 2;
                            }
                        }
                        break;
                    case 3:
                        this.bosses[i].retreat();
                        this.bosses[i].paint(g, this.bossImage);
                        int s4 = GameUtil.randomInt(0, this.bosses[i].flashPoints.length - 1);
                        if (this.bosses[i].hitFrame < 6) {
                            g.drawRegion(this.hitMarkImage, 0, (this.bosses[i].hitFrame % 2) * 44, 21, 44, 0, this.bosses[i].x + this.bosses[i].flashPoints[s4][0], this.bosses[i].y + this.bosses[i].flashPoints[s4][1], 33);
                            this.bosses[i].hitFrame++;
                        }
                        for (int j = 0; j < this.bosses[i].scoreOffsets.length; j++) {
                            if (this.bosses[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.bosses[i].x, this.bosses[i].getTop() - (this.bosses[i].scoreOffsets[j] + 2));
                                this.bosses[i].scoreOffsets[j] += 2;
                            }
                        }
                        break;
                    case 4:
                        this.bosses[i].leap();
                        this.bosses[i].paint(g, this.bossImage);
                        int s5 = GameUtil.randomInt(0, this.bosses[i].flashPoints.length - 1);
                        if (this.bosses[i].hitFrame < 6) {
                            g.drawRegion(this.hitMarkImage, 0, (this.bosses[i].hitFrame % 2) * 44, 21, 44, 0, this.bosses[i].x + this.bosses[i].flashPoints[s5][0], this.bosses[i].y + this.bosses[i].flashPoints[s5][1], 33);
                            this.bosses[i].hitFrame++;
                        }
                        for (int j = 0; j < this.bosses[i].scoreOffsets.length; j++) {
                            if (this.bosses[i].scoreOffsets[j] < 15) {
                                drawScore(g, this.bosses[i].x, this.bosses[i].getTop() - (this.bosses[i].scoreOffsets[j] + 2));
                                this.bosses[i].scoreOffsets[j] += 2;
                            }
                        }
                        break;
                    case 5:
                        if (this.bosses[i].deathFrame < 12) {
                            // The shake offset is only rolled while the death frames run.
                            int y = GameUtil.randomInt(-40, 40);
                            g.drawRegion(this.bossDeadImage, 0, (this.bosses[i].deathFrame % 4) * 95, 56, 95, 0, this.bosses[i].x + y, this.bosses[i].y, 33);
                            if (this.bosses[i].deathFrame == 11) {
                                this.bosses[i].dead = true;
                            }
                            this.bosses[i].deathFrame++;
                            break;
                        } else {
                            continue;
                        }
                }
            }
        }
    }

    /**
     * Each snake boss runs through a state machine. States 0 to 2 move and draw it with snakeBossImage; state
     * 1 also moves and draws its projectile, and state 2 calls retreat. State 3 plays the death
     * shake. State 4 shows moneyImage until pickUpMoney returns true.
     */
    private void paintSnakeBosses(Graphics graphics) {
        for (int i = 0; i < this.snakeBosses.length; i++) {
            if (!this.snakeBosses[i].removed) {
                // updatePosition runs before the state switch for every snake boss not yet
                // removed, including while it dies or waits as money.
                this.snakeBosses[i].updatePosition();
                switch (this.snakeBosses[i].state) {
                    case 0:
                        this.snakeBosses[i].update();
                        this.snakeBosses[i].draw(graphics, this.snakeBossImage);
                        // An offset is picked even when the flash has ended, so flashPoints must
                        // stay non-empty for the whole life of the snake boss.
                        int idx = GameUtil.randomInt(0, this.snakeBosses[i].flashPoints.length - 1);
                        if (this.snakeBosses[i].hitFrame < 6) {
                            // Anchor 33 is BOTTOM|HCENTER, so the 21x44 spark is centred on its
                            // point and stands on it. It alternates between the cells at rows 0
                            // and 44 for six frames after hitFrame is reset. A new offset is
                            // picked every frame, so the spark jumps around the body.
                            graphics.drawRegion(this.hitMarkImage, 0, (this.snakeBosses[i].hitFrame % 2) * 44, 21, 44, 0, this.snakeBosses[i].screenX + this.snakeBosses[i].flashPoints[idx][0], this.snakeBosses[i].screenY + this.snakeBosses[i].flashPoints[idx][1], 33);
                            this.snakeBosses[i].hitFrame++;
                        }
                        for (int j = 0; j < this.snakeBosses[i].scoreOffsets.length; j++) {
                            if (this.snakeBosses[i].scoreOffsets[j] < 15) {
                                // Each scoreOffsets entry below 15 is raised by 2 before it is
                                // drawn, so the number drifts upward. An entry at 0 is drawn 2, 4,
                                // ... 16 pixels above getTop over eight frames and then stops at
                                // 16. Entries at 15 or more are idle slots. The number drawn is
                                // the actor's current score.
                                drawScore(graphics, this.snakeBosses[i].screenX, this.snakeBosses[i].getCenterY() - (this.snakeBosses[i].scoreOffsets[j] += 2));
                            }
                        }
                        break;
                    case 1:
                        this.snakeBosses[i].updateProjectile();
                        this.snakeBosses[i].attackActor();
                        // The projectile's three-frame animation is stepped before drawing, and
                        // the projectile is drawn first so the boss covers it.
                        if (++this.snakeBosses[i].projectile.frame >= 3) {
                            this.snakeBosses[i].projectile.frame = 0;
                        }
                        graphics.drawRegion(this.bulletImage, 0, this.snakeBosses[i].projectile.frame * 27, 27, 27, 0, this.snakeBosses[i].projectile.posX, this.snakeBosses[i].projectile.posY, 3);
                        this.snakeBosses[i].draw(graphics, this.snakeBossImage);
                        int idx2 = GameUtil.randomInt(0, this.snakeBosses[i].flashPoints.length - 1);
                        if (this.snakeBosses[i].hitFrame < 6) {
                            graphics.drawRegion(this.hitMarkImage, 0, (this.snakeBosses[i].hitFrame % 2) * 44, 21, 44, 0, this.snakeBosses[i].screenX + this.snakeBosses[i].flashPoints[idx2][0], this.snakeBosses[i].screenY + this.snakeBosses[i].flashPoints[idx2][1], 33);
                            this.snakeBosses[i].hitFrame++;
                        }
                        for (int j = 0; j < this.snakeBosses[i].scoreOffsets.length; j++) {
                            if (this.snakeBosses[i].scoreOffsets[j] < 15) {
                                drawScore(graphics, this.snakeBosses[i].screenX, this.snakeBosses[i].getCenterY() - (this.snakeBosses[i].scoreOffsets[j] += 2));
                            }
                        }
                        break;
                    case 2:
                        this.snakeBosses[i].retreat();
                        this.snakeBosses[i].draw(graphics, this.snakeBossImage);
                        // This state takes its spark offsets from attackOffsets, not flashPoints,
                        // so that array must be non-empty as well.
                        int idx3 = GameUtil.randomInt(0, this.snakeBosses[i].anchorPoints.length - 1);
                        if (this.snakeBosses[i].hitFrame < 6) {
                            graphics.drawRegion(this.hitMarkImage, 0, (this.snakeBosses[i].hitFrame % 2) * 44, 21, 44, 0, this.snakeBosses[i].screenX + this.snakeBosses[i].anchorPoints[idx3][0], this.snakeBosses[i].screenY + this.snakeBosses[i].anchorPoints[idx3][1], 33);
                            this.snakeBosses[i].hitFrame++;
                        }
                        for (int j = 0; j < this.snakeBosses[i].scoreOffsets.length; j++) {
                            if (this.snakeBosses[i].scoreOffsets[j] < 15) {
                                drawScore(graphics, this.snakeBosses[i].screenX, this.snakeBosses[i].getCenterY() - (this.snakeBosses[i].scoreOffsets[j] += 2));
                            }
                        }
                        break;
                    case 3:
                        if (this.snakeBosses[i].deathFrame < 12) {
                            int dmgY = GameUtil.randomInt(-40, 40);
                            // Twelve frames of the 56x95 strip cycle through four cells (rows 0,
                            // 95, 190, 285), with a horizontal shake of up to 40 pixels each way.
                            // At deathFrame 11 the state becomes 4 before the counter increments,
                            // so state 4 starts on the next call.
                            graphics.drawRegion(this.bossDeadImage, 0, (this.snakeBosses[i].deathFrame % 4) * 95, 56, 95, 0, this.snakeBosses[i].screenX + dmgY, this.snakeBosses[i].screenY, 33);
                            if (this.snakeBosses[i].deathFrame == 11) {
                                this.snakeBosses[i].state = 4;
                            }
                            this.snakeBosses[i].deathFrame++;
                        }
                        break;
                    case 4:
                        // The money is anchored by its bottom centre at the boss position until
                        // pickUpMoney reports true.
                        graphics.drawImage(this.moneyImage, this.snakeBosses[i].screenX, this.snakeBosses[i].screenY, 33);
                        if (this.snakeBosses[i].pickUpMoney()) {
                            // The loop skips snake bosses whose removed flag is true, so setting it here
                            // ends all processing of this snake boss.
                            this.snakeBosses[i].removed = true;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Beetles use Enemy2, as the snake bosses do, and follow the same five states: 0 moves, 1
     * fires a projectile, 2 retreats, 3 plays the 12-frame death shake and 4 leaves money until it
     * is picked up.
     */
    private void paintBeetles(Graphics graphics) {
        for (int i = 0; i < this.beetles.length; i++) {
            if (!this.beetles[i].removed) {
                this.beetles[i].updatePosition();
                switch (this.beetles[i].state) {
                    case 0:
                        this.beetles[i].update();
                        this.beetles[i].draw(graphics, this.beetleImage);
                        int idx = GameUtil.randomInt(0, this.beetles[i].flashPoints.length - 1);
                        if (this.beetles[i].hitFrame < 6) {
                            graphics.drawRegion(this.hitMarkImage, 0, (this.beetles[i].hitFrame % 2) * 44, 21, 44, 0, this.beetles[i].screenX + this.beetles[i].flashPoints[idx][0], this.beetles[i].screenY + this.beetles[i].flashPoints[idx][1], 33);
                            this.beetles[i].hitFrame++;
                        }
                        for (int j = 0; j < this.beetles[i].scoreOffsets.length; j++) {
                            if (this.beetles[i].scoreOffsets[j] < 15) {
                                drawScore(graphics, this.beetles[i].screenX, this.beetles[i].getCenterY() - (this.beetles[i].scoreOffsets[j] += 2));
                            }
                        }
                        break;
                    case 1:
                        this.beetles[i].updateProjectile();
                        this.beetles[i].attackActor();
                        if (++this.beetles[i].projectile.frame >= 3) {
                            this.beetles[i].projectile.frame = 0;
                        }
                        graphics.drawRegion(this.bulletImage, 0, this.beetles[i].projectile.frame * 27, 27, 27, 0, this.beetles[i].projectile.posX, this.beetles[i].projectile.posY, 3);
                        this.beetles[i].draw(graphics, this.beetleImage);
                        int idx2 = GameUtil.randomInt(0, this.beetles[i].flashPoints.length - 1);
                        if (this.beetles[i].hitFrame < 6) {
                            graphics.drawRegion(this.hitMarkImage, 0, (this.beetles[i].hitFrame % 2) * 44, 21, 44, 0, this.beetles[i].screenX + this.beetles[i].flashPoints[idx2][0], this.beetles[i].screenY + this.beetles[i].flashPoints[idx2][1], 33);
                            this.beetles[i].hitFrame++;
                        }
                        // Both flash blocks in this state advance hitFrame, so one call can add
                        // 2 and the six flash frames can run out in three calls. This second block
                        // draws at the sprite's own position, with no offset.
                        if (this.beetles[i].hitFrame < 6) {
                            graphics.drawRegion(this.hitMarkImage, 0, (this.beetles[i].hitFrame % 2) * 44, 21, 44, 0, this.beetles[i].screenX, this.beetles[i].screenY, 33);
                            this.beetles[i].hitFrame++;
                        }
                        for (int j = 0; j < this.beetles[i].scoreOffsets.length; j++) {
                            if (this.beetles[i].scoreOffsets[j] < 15) {
                                drawScore(graphics, this.beetles[i].screenX, this.beetles[i].getCenterY() - (this.beetles[i].scoreOffsets[j] += 2));
                            }
                        }
                        break;
                    case 2:
                        this.beetles[i].retreat();
                        this.beetles[i].draw(graphics, this.beetleImage);
                        int idx3 = GameUtil.randomInt(0, this.beetles[i].flashPoints.length - 1);
                        if (this.beetles[i].hitFrame < 6) {
                            graphics.drawRegion(this.hitMarkImage, 0, (this.beetles[i].hitFrame % 2) * 44, 21, 44, 0, this.beetles[i].screenX + this.beetles[i].flashPoints[idx3][0], this.beetles[i].screenY + this.beetles[i].flashPoints[idx3][1], 33);
                            this.beetles[i].hitFrame++;
                        }
                        for (int j = 0; j < this.beetles[i].scoreOffsets.length; j++) {
                            if (this.beetles[i].scoreOffsets[j] < 15) {
                                drawScore(graphics, this.beetles[i].screenX, this.beetles[i].getCenterY() - (this.beetles[i].scoreOffsets[j] += 2));
                            }
                        }
                        break;
                    case 3:
                        if (this.beetles[i].deathFrame < 12) {
                            int spinXOffset = GameUtil.randomInt(-30, 30);
                            // Same twelve-frame death shake as the snake bosses, but with a spread of
                            // only 30 pixels each way. Reaching state 4 happens at deathFrame 11.
                            graphics.drawRegion(this.bossDeadImage, 0, (this.beetles[i].deathFrame % 4) * 95, 56, 95, 0, this.beetles[i].screenX + spinXOffset, this.beetles[i].screenY, 33);
                            if (this.beetles[i].deathFrame == 11) {
                                this.beetles[i].state = 4;
                            }
                            this.beetles[i].deathFrame++;
                        }
                        break;
                    case 4:
                        graphics.drawImage(this.moneyImage, this.beetles[i].screenX, this.beetles[i].screenY, 33);
                        if (this.beetles[i].pickUpMoney()) {
                            this.beetles[i].removed = true;
                        }
                        break;
                }
            }
        }
    }

    /**
     * The snakes array also holds the two snakes summoned for each snake boss. State 0 moves with
     * updatePosition and draws, 1 advances and draws with drawFrame, 2 is the five-frame explosion
     * and 3 the money drop.
     */
    private void paintSnakes(Graphics graphics) {
        for (int i = 0; i < this.snakes.length; i++) {
            if (!this.snakes[i].removed) {
                // update runs before the switch and updatePosition only in state 0. This is the
                // reverse of the snake boss and beetle loops.
                this.snakes[i].update();
                switch (this.snakes[i].state) {
                    case 0:
                        this.snakes[i].updatePosition();
                        this.snakes[i].draw(graphics, this.snakeImage);
                        int idx = GameUtil.randomInt(0, this.snakes[i].flashPoints.length - 1);
                        if (this.snakes[i].hitFrame < 6) {
                            graphics.drawRegion(this.hitMarkImage, 0, (this.snakes[i].hitFrame % 2) * 44, 21, 44, 0, this.snakes[i].screenX + this.snakes[i].flashPoints[idx][0], this.snakes[i].screenY + this.snakes[i].flashPoints[idx][1], 33);
                            this.snakes[i].hitFrame++;
                        }
                        for (int j = 0; j < this.snakes[i].scoreOffsets.length; j++) {
                            if (this.snakes[i].scoreOffsets[j] < 15) {
                                drawScore(graphics, this.snakes[i].screenX, this.snakes[i].getTop() - (this.snakes[i].scoreOffsets[j] += 2));
                            }
                        }
                        break;
                    case 1:
                        this.snakes[i].advance();
                        this.snakes[i].drawFrame(graphics, this.snakeImage);
                        int idx2 = GameUtil.randomInt(0, this.snakes[i].flashPoints.length - 1);
                        if (this.snakes[i].hitFrame < 6) {
                            graphics.drawRegion(this.hitMarkImage, 0, (this.snakes[i].hitFrame % 2) * 44, 21, 44, 0, this.snakes[i].screenX + this.snakes[i].flashPoints[idx2][0], this.snakes[i].screenY + this.snakes[i].flashPoints[idx2][1], 33);
                            this.snakes[i].hitFrame++;
                        }
                        for (int j = 0; j < this.snakes[i].scoreOffsets.length; j++) {
                            if (this.snakes[i].scoreOffsets[j] < 15) {
                                drawScore(graphics, this.snakes[i].screenX, this.snakes[i].getTop() - (this.snakes[i].scoreOffsets[j] += 2));
                            }
                        }
                        break;
                    case 2:
                        if (this.snakes[i].deathFrame < 5) {
                            // There are five 32x55 explosion cells at rows 0 to 220. The switch to
                            // state 3 at deathFrame 4 means each explosion shows exactly five
                            // frames.
                            graphics.drawRegion(this.soldierDeadImage, 0, (this.snakes[i].deathFrame % 5) * 55, 32, 55, 0, this.snakes[i].screenX, this.snakes[i].screenY, 33);
                            if (this.snakes[i].deathFrame == 4) {
                                this.snakes[i].state = 3;
                            }
                            this.snakes[i].deathFrame++;
                        }
                        break;
                    case 3:
                        graphics.drawImage(this.moneyImage, this.snakes[i].screenX, this.snakes[i].screenY, 33);
                        if (this.snakes[i].pickUpMoney()) {
                            this.snakes[i].removed = true;
                        }
                        break;
                }
            }
        }
    }

    /**
     * The guyangs array also holds the one summoned for each guarded boss. advance runs first on
     * every live frame. States 0 and 1 move and draw, 2 plays the 12-frame death with a shake of
     * up to 20 px, and 3 leaves money.
     */
    private void paintGuyangs(Graphics graphics) {
        for (int i = 0; i < this.guyangs.length; i++) {
            if (!this.guyangs[i].removed) {
                this.guyangs[i].advance();
                switch (this.guyangs[i].state) {
                    case 0:
                        this.guyangs[i].update();
                        this.guyangs[i].draw(graphics, this.guyangImage);
                        int idx = GameUtil.randomInt(0, this.guyangs[i].flashPoints.length - 1);
                        if (this.guyangs[i].hitFrame < 6) {
                            graphics.drawRegion(this.hitMarkImage, 0, (this.guyangs[i].hitFrame % 2) * 44, 21, 44, 0, this.guyangs[i].screenX + this.guyangs[i].flashPoints[idx][0], this.guyangs[i].screenY + this.guyangs[i].flashPoints[idx][1], 33);
                            this.guyangs[i].hitFrame++;
                        }
                        for (int j = 0; j < this.guyangs[i].scoreOffsets.length; j++) {
                            if (this.guyangs[i].scoreOffsets[j] < 15) {
                                drawScore(graphics, this.guyangs[i].screenX, this.guyangs[i].getTop() - (this.guyangs[i].scoreOffsets[j] += 2));
                            }
                        }
                        break;
                    case 1:
                        this.guyangs[i].updatePosition();
                        this.guyangs[i].drawFrame(graphics, this.guyangImage);
                        int idx2 = GameUtil.randomInt(0, this.guyangs[i].flashPoints.length - 1);
                        if (this.guyangs[i].hitFrame < 6) {
                            graphics.drawRegion(this.hitMarkImage, 0, (this.guyangs[i].hitFrame % 2) * 44, 21, 44, 0, this.guyangs[i].screenX + this.guyangs[i].flashPoints[idx2][0], this.guyangs[i].screenY + this.guyangs[i].flashPoints[idx2][1], 33);
                            this.guyangs[i].hitFrame++;
                        }
                        for (int j = 0; j < this.guyangs[i].scoreOffsets.length; j++) {
                            if (this.guyangs[i].scoreOffsets[j] < 15) {
                                drawScore(graphics, this.guyangs[i].screenX, this.guyangs[i].getTop() - (this.guyangs[i].scoreOffsets[j] += 2));
                            }
                        }
                        break;
                    case 2:
                        if (this.guyangs[i].deathFrame < 12) {
                            int dmgX = GameUtil.randomInt(-20, 20);
                            graphics.drawRegion(this.bossDeadImage, 0, (this.guyangs[i].deathFrame % 4) * 95, 56, 95, 0, this.guyangs[i].screenX + dmgX, this.guyangs[i].screenY, 33);
                            if (this.guyangs[i].deathFrame == 11) {
                                this.guyangs[i].state = 3;
                            }
                            this.guyangs[i].deathFrame++;
                        }
                        break;
                    case 3:
                        graphics.drawImage(this.moneyImage, this.guyangs[i].screenX, this.guyangs[i].screenY, 33);
                        if (this.guyangs[i].pickUpMoney()) {
                            this.guyangs[i].removed = true;
                        }
                        break;
                }
            }
        }
    }

    /**
     * update runs first on every live frame. States 0 and 1 move and draw, 2 is the five-frame
     * explosion and 3 the money drop, which sets removed once pickUpMoney reports true.
     */
    private void paintBianrens(Graphics graphics) {
        for (int i = 0; i < this.bianrens.length; i++) {
            if (!this.bianrens[i].removed) {
                this.bianrens[i].update();
                switch (this.bianrens[i].state) {
                    case 0:
                        this.bianrens[i].updatePosition();
                        this.bianrens[i].draw(graphics, this.bianrenImage);
                        // Enemies flash for only two frames. The offset index range 0..2 is fixed
                        // and does not depend on the length of flashPoints, so flashPoints needs
                        // a row for every index randomInt can return here.
                        if (this.bianrens[i].hitFrame < 2) {
                            int idx = GameUtil.randomInt(0, 2);
                            graphics.drawRegion(this.hitMarkImage, 0, (this.bianrens[i].hitFrame % 2) * 44, 21, 44, 0, this.bianrens[i].screenX + this.bianrens[i].flashPoints[idx][0], this.bianrens[i].screenY + this.bianrens[i].flashPoints[idx][1], 33);
                            this.bianrens[i].hitFrame++;
                        }
                        for (int j = 0; j < this.bianrens[i].scoreOffsets.length; j++) {
                            if (this.bianrens[i].scoreOffsets[j] < 15) {
                                drawScore(graphics, this.bianrens[i].screenX, this.bianrens[i].getTop() - (this.bianrens[i].scoreOffsets[j] += 2));
                            }
                        }
                        break;
                    case 1:
                        this.bianrens[i].advance();
                        this.bianrens[i].drawFrame(graphics, this.bianrenImage);
                        if (this.bianrens[i].hitFrame < 2) {
                            int idx2 = GameUtil.randomInt(0, 2);
                            graphics.drawRegion(this.hitMarkImage, 0, (this.bianrens[i].hitFrame % 2) * 44, 21, 44, 0, this.bianrens[i].screenX + this.bianrens[i].flashPoints[idx2][0], this.bianrens[i].screenY + this.bianrens[i].flashPoints[idx2][1], 33);
                            this.bianrens[i].hitFrame++;
                        }
                        for (int j = 0; j < this.bianrens[i].scoreOffsets.length; j++) {
                            if (this.bianrens[i].scoreOffsets[j] < 15) {
                                drawScore(graphics, this.bianrens[i].screenX, this.bianrens[i].getTop() - (this.bianrens[i].scoreOffsets[j] += 2));
                            }
                        }
                        break;
                    case 2:
                        if (this.bianrens[i].deathFrame < 5) {
                            graphics.drawRegion(this.soldierDeadImage, 0, (this.bianrens[i].deathFrame % 5) * 55, 32, 55, 0, this.bianrens[i].screenX, this.bianrens[i].screenY, 33);
                            if (this.bianrens[i].deathFrame == 4) {
                                this.bianrens[i].state = 3;
                            }
                            this.bianrens[i].deathFrame++;
                        }
                        break;
                    case 3:
                        graphics.drawImage(this.moneyImage, this.bianrens[i].screenX, this.bianrens[i].screenY, 33);
                        if (this.bianrens[i].pickUpMoney()) {
                            this.bianrens[i].removed = true;
                        }
                        break;
                }
            }
        }
    }

    // Draws the actor's score as 5x7 digits cut from the digit strip
    private void drawScore(Graphics graphics, int x, int y) {
        // Draws the actor's score with the same digit cells and at most four digits, anchored
        // TOP|LEFT. A score of 250 draws cells 2, 5 and 0 at x, x+5 and x+10, and a score of 0
        // falls through to the single-digit branch.
        if (actor.score >= 1000) {
            graphics.drawRegion(this.numberImage, 0, (actor.score / 1000) * 7, 5, 7, 0, x, y, 20);
            graphics.drawRegion(this.numberImage, 0, ((actor.score % 1000) / 100) * 7, 5, 7, 0, x + 5, y, 20);
            graphics.drawRegion(this.numberImage, 0, ((actor.score % 100) / 10) * 7, 5, 7, 0, x + 10, y, 20);
            graphics.drawRegion(this.numberImage, 0, (actor.score % 10) * 7, 5, 7, 0, x + 15, y, 20);
        } else if (actor.score >= 100) {
            graphics.drawRegion(this.numberImage, 0, (actor.score / 100) * 7, 5, 7, 0, x, y, 20);
            graphics.drawRegion(this.numberImage, 0, ((actor.score % 100) / 10) * 7, 5, 7, 0, x + 5, y, 20);
            graphics.drawRegion(this.numberImage, 0, (actor.score % 10) * 7, 5, 7, 0, x + 10, y, 20);
        } else if (actor.score >= 10) {
            graphics.drawRegion(this.numberImage, 0, (actor.score / 10) * 7, 5, 7, 0, x, y, 20);
            graphics.drawRegion(this.numberImage, 0, (actor.score % 10) * 7, 5, 7, 0, x + 5, y, 20);
        } else {
            graphics.drawRegion(this.numberImage, 0, (actor.score % 10) * 7, 5, 7, 0, x, y, 20);
        }
    }

    /**
     * Birds have no money stage: the five-frame death sets removed on its last frame. Their
     * two-frame flash is drawn at the bird's own position, not at an offset point.
     */
    private void paintBirds(Graphics graphics) {
        for (int i = 0; i < this.birds.length; i++) {
            if (!this.birds[i].removed) {
                switch (this.birds[i].state) {
                    case 0:
                        this.birds[i].update();
                        this.birds[i].draw(graphics, this.birdImage);
                        if (this.birds[i].hitFrame < 2) {
                            graphics.drawRegion(this.hitMarkImage, 0, (this.birds[i].hitFrame % 2) * 44, 21, 44, 0, this.birds[i].screenX, this.birds[i].screenY, 33);
                            this.birds[i].hitFrame++;
                        }
                        for (int j = 0; j < this.birds[i].scoreOffsets.length; j++) {
                            if (this.birds[i].scoreOffsets[j] < 15) {
                                drawScore(graphics, this.birds[i].screenX, this.birds[i].getTop() - (this.birds[i].scoreOffsets[j] += 2));
                            }
                        }
                        break;
                    case 1:
                        if (this.birds[i].deathFrame < 5) {
                            graphics.drawRegion(this.soldierDeadImage, 0, (this.birds[i].deathFrame % 5) * 55, 32, 55, 0, this.birds[i].screenX, this.birds[i].screenY, 33);
                            if (this.birds[i].deathFrame == 4) {
                                this.birds[i].removed = true;
                            }
                            this.birds[i].deathFrame++;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Updates the actor once, then the handler for its state reads keys, moves it and draws it.
     * The banners, the status key and the potion keys are handled afterwards, and all of them are
     * ignored in state 14.
     */
    private void paintCurrentState(Graphics graphics) {
        this.actor.update();
        switch (this.actor.state) {
            case 0: handleStand(graphics); break;
            case 1: handleAttack(graphics); break;
            case 2: handleArmedWalk(graphics); break;
            case 3: handleJumpStart(graphics); break;
            case 4: handleAirAttack(graphics); break;
            case 5: handleArmedStand(graphics); break;
            case 6: handleRecoil(graphics); break;
            case 7: handleLanding(graphics); break;
            case 8: handleRise(graphics); break;
            case 9: handleDoubleJump(graphics); break;
            case 10: handleFall(graphics); break;
            case 11: handleHurt(graphics); break;
            case 12: handleWalk(graphics); break;
            case 13: handleOneShot(graphics); break;
            case 14: paintEnding(graphics); break;
        }

        // The timer drops on every frame, and the banner shows while the result is still positive.
        // A timer set to 30 shows the banner for 29 frames.
        if (--this.actor.upgradeTimer > 0) {
            if (this.actor.state != 14) {
                graphics.setColor(16711680);
                graphics.drawString("升级", this.actor.textX, this.actor.textY - 60, 17);
            }
        }
        if (--this.actor.skillTimer > 0) {
            if (this.actor.state != 14) {
                graphics.setColor(16711680);
                graphics.drawString("学会二段踢", this.actor.textX, this.actor.textY - 80, 17);
            }
        }
        // Key 0 opens the status page, state 5.
        if (consumeKey((byte) 0) && this.actor.state != 14) {
            setState((byte) 5);
        }
        // Use a health potion
        if (consumeKey((byte) 7) && this.actor.state != 14) {
            // A health potion adds 50, capped at maxHp. With hp 80 of 100 the result is 100, and
            // the potion is still used up.
            if (this.actor.hpPotions > 0) {
                this.actor.hpPotions--;
                this.actor.hp += 50;
                if (this.actor.hp > this.actor.maxHp) {
                    this.actor.hp = this.actor.maxHp;
                }
            }
        }
        // Use a mana potion
        if (consumeKey((byte) 15) && this.actor.state != 14) {
            // A mana potion adds 70, capped at maxMp in the same way.
            if (this.actor.mpPotions > 0) {
                this.actor.mpPotions--;
                this.actor.mp += 70;
                if (this.actor.mp > this.actor.maxMp) {
                    this.actor.mp = this.actor.maxMp;
                }
            }
        }
    }

    /**
     * State 14 sets the ending flag on every frame. Once drawEnding reports done, the music stops
     * and the revive offer, state 26, is shown.
     */
    private void paintEnding(Graphics graphics) {
        this.actor.ending = true;
        this.actor.drawEnding(graphics, this.actorImage);
        if (this.actor.endingDone) {
            this.musicPlayer.stop();
            setState((byte) 26);
        }
    }

    /**
     * State 13 reads no keys; it only advances the actor's animation and draws it.
     */
    private void handleOneShot(Graphics graphics) {
        this.actor.updateAnim();
        this.actor.draw(graphics, this.actorImage);
    }

    /**
     * State 11 advances the hurt motion, draws the actor and then runs its own door test.
     */
    private void handleHurt(Graphics graphics) {
        this.actor.updateHurt();
        this.actor.draw(graphics, this.actorImage);
        for (int i = 0; i < this.doors.length; i++) {
            // Each door is tested once per frame. A press counts only while not moving and tests
            // the left half. A release counts only while moving and tests the right half. A
            // matching door's targetChapter, targetStage and id become doorChapter, doorStage and
            // doorId. If several doors match in one frame, each one calls setState and the
            // last one's values remain.
            if (Camera.leftEnabled()) {
                if (!this.actor.moving) {
                    if (this.doors[i].hitsLeftHalf(this.actor)) {
                        this.doorChapter = this.doors[i].targetChapter;
                        this.doorStage = this.doors[i].targetStage;
                        this.doorId = this.doors[i].id;
                        // The door to 5-3 leads to state 25 only while finalBossPurchased is false.
                        // Every other door, or that door once finalBossPurchased is set, leads to state
                        // 10.
                        if (this.doorChapter != 5 || this.doorStage != 3 || this.finalBossPurchased) {
                            setState((byte) 10);
                        } else {
                            setState((byte) 25);
                        }
                    }
                }
            }
            if (Camera.rightEnabled()) {
                if (this.actor.moving) {
                    if (this.doors[i].hitsRightHalf(this.actor)) {
                        this.doorChapter = this.doors[i].targetChapter;
                        this.doorStage = this.doors[i].targetStage;
                        this.doorId = this.doors[i].id;
                        if (this.doorChapter != 5 || this.doorStage != 3 || this.finalBossPurchased) {
                            setState((byte) 10);
                        } else {
                            setState((byte) 25);
                        }
                    }
                }
            }
        }
    }

    /**
     * State 4. With autoMove, keys 1/10 and 3/12 only set actor.moving, which keeps the actor
     * going left or right on later frames with no key held. Moves here step by actor.direction,
     * not actor.speed.
     */
    private void handleAirAttack(Graphics graphics) {
        if (this.actor.autoMove) {
            if (isKeyHeld((byte) 1) || isKeyHeld((byte) 10)) {
                this.actor.moving = true;
            } else if (isKeyHeld((byte) 3) || isKeyHeld((byte) 12)) {
                this.actor.moving = false;
            }
            if (this.actor.moving) {
                this.actor.moveLeft(this.actor.direction);
            } else {
                this.actor.moveRight(this.actor.direction);
            }
        } else {
            // Without autoMove the actor moves only while a key is held. Left (10 or 4) takes
            // precedence over right (12 or 6).
            if (isKeyHeld((byte) 10) || isKeyHeld((byte) 4)) {
                this.actor.moveLeft(this.actor.direction);
            } else if (isKeyHeld((byte) 12) || isKeyHeld((byte) 6)) {
                this.actor.moveRight(this.actor.direction);
            }
        }
        this.actor.updateAirAttack();
        this.actor.draw(graphics, this.actorImage);
    }

    /**
     * State 0 input ladder: only the first matching input acts on a frame, in the order walk left
     * or right, jump, side jumps on keys 1 and 3, attack, skill, otherwise idle. Walking and side
     * jumps read held keys; jump, attack and skill consume the press.
     */
    private void handleStand(Graphics graphics) {
        if(isKeyHeld((byte)10) || isKeyHeld((byte)4)) {
            this.actor.changeState(2);
        } else if(isKeyHeld((byte)12) || isKeyHeld((byte)6)) {
            this.actor.changeState(2);
        } else if(consumeKey((byte)11) || consumeKey((byte)2)) {
            this.actor.changeState(3);
        } else if(isKeyHeld((byte)1)) {
            this.actor.facingLeft = true;
            this.actor.sideJump = true;
            this.actor.changeState(3);
        } else if(isKeyHeld((byte)3)) {
            this.actor.facingLeft = false;
            this.actor.sideJump = true;
            this.actor.changeState(3);
        } else if(consumeKey((byte)14) || consumeKey((byte)5)) {
            this.actor.changeState(1);
        } else if(consumeKey((byte)9)) {
            // Key 9 opens the skill offer until the skill is bought. After that it fires the knife
            // flower for a worn type-7 item at level 1 to 3 with at least 10 mp, or the lightning
            // for levels 4 to 6 with at least 20 mp. Otherwise the press does nothing: with mp 15
            // and a level-5 item, nothing happens. The same block appears in every handler below.
            if(!this.skillPurchased) {
                setState((byte)23);
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 3 && !this.actor.shotFired && this.actor.mp >= 10) {
                // equipped item fires a shot in the facing direction
                this.actor.shotFired = true;
                this.actor.changeState(1);
                if(this.actor.facingLeft) {
                    this.knifeFlower.speedX = -this.actor.shotSpeed;
                    this.knifeFlower.facingRight = false;
                } else {
                    this.knifeFlower.speedX = this.actor.shotSpeed;
                    this.knifeFlower.facingRight = true;
                }

                this.knifeFlower.frame = 0;
                // The shot starts at the actor's position, shifted down by shotOffsetY, and moves
                // at shotSpeed in the facing direction.
                this.knifeFlower.x = this.actor.posX;
                this.knifeFlower.y = this.actor.posY + this.actor.shotOffsetY;
                this.actor.mp -= 10;
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 6 && !this.actor.lightningActive && this.equipped[4][1] > 3 && this.actor.mp >= 20) {
                this.actor.mp -= 20;
                this.actor.lightningActive = true;
            }
        } else {
            this.actor.idle();
        }

        this.actor.draw(graphics, this.actorImage);
    }

    /**
     * State 1 only advances the attack motion and draws it; no keys are read.
     */
    private void handleAttack(Graphics graphics) {
        this.actor.updateAttack();
        this.actor.draw(graphics, this.actorImage);
    }

    /**
     * State 6 only advances its motion and draws it, like handleAttack.
     */
    private void handleRecoil(Graphics graphics) {
        this.actor.updateRecoil();
        this.actor.draw(graphics, this.actorImage);
    }

    /**
     * State 7. Attack or the knife flower switch to state 6. sideJump is cleared and land() runs
     * on every call, so a side jump never carries past the landing.
     */
    private void handleLanding(Graphics graphics) {
        if(consumeKey((byte)14) || consumeKey((byte)5)) {
            this.actor.changeState(6);
        } else if(consumeKey((byte)9)) {
            if(!this.skillPurchased) {
                setState((byte)23);
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 3 && !this.actor.shotFired && this.actor.mp >= 10) {
                this.actor.shotFired = true;
                this.actor.changeState(6);
                if(this.actor.facingLeft) {
                    this.knifeFlower.speedX = -this.actor.shotSpeed;
                    this.knifeFlower.facingRight = false;
                } else {
                    this.knifeFlower.speedX = this.actor.shotSpeed;
                    this.knifeFlower.facingRight = true;
                }

                this.knifeFlower.frame = 0;
                this.knifeFlower.x = this.actor.posX;
                this.knifeFlower.y = this.actor.posY + this.actor.shotOffsetY;
                this.actor.mp -= 10;
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 6 && !this.actor.lightningActive && this.equipped[4][1] > 3 && this.actor.mp >= 20) {
                this.actor.mp -= 20;
                this.actor.lightningActive = true;
            }
        }

        this.actor.sideJump = false;
        this.actor.land();
        this.actor.draw(graphics, this.actorImage);
    }

    /**
     * State 10. Each frame runs, in order: attack or skill, a possible double jump, horizontal
     * steering, then gravity and the landing test.
     */
    private void handleFall(Graphics graphics) {
        if(consumeKey((byte)14) || consumeKey((byte)5)) {
            this.actor.changeState(4);
            // airAttackType records which air state the attack started from: 10 here, 9 from state
            // 9, and 8 from states 8 and 3.
            MainActor.airAttackType = 10;
        } else if(consumeKey((byte)9)) {
            if(!this.skillPurchased) {
                setState((byte)23);
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 3 && !this.actor.shotFired && this.actor.mp >= 10) {
                this.actor.shotFired = true;
                this.actor.changeState(4);
                MainActor.airAttackType = 10;
                if(this.actor.facingLeft) {
                    this.knifeFlower.speedX = -this.actor.shotSpeed;
                    this.knifeFlower.facingRight = false;
                } else {
                    this.knifeFlower.speedX = this.actor.shotSpeed;
                    this.knifeFlower.facingRight = true;
                }

                this.knifeFlower.frame = 0;
                this.knifeFlower.x = this.actor.posX;
                this.knifeFlower.y = this.actor.posY + this.actor.shotOffsetY;
                this.actor.mp -= 10;
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 6 && !this.actor.lightningActive && this.equipped[4][1] > 3 && this.actor.mp >= 20) {
                this.actor.mp -= 20;
                this.actor.lightningActive = true;
            }
        }

        // Each double jump uses one of the static doubleJumpsLeft, sets velocityY to 15 and enters
        // the rise, state 8. Keys 1 and 3 also turn it into a side jump in that direction.
        if(this.actor.canDoubleJump && (consumeKey((byte)11) || consumeKey((byte)2)) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.actor.velocityY = 15;
            this.actor.changeState(8);
        } else if(this.actor.canDoubleJump && consumeKey((byte)1) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.actor.sideJump = true;
            this.actor.facingLeft = true;
            this.actor.velocityY = 15;
            this.actor.changeState(8);
        } else if(this.actor.canDoubleJump && consumeKey((byte)3) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.actor.sideJump = true;
            this.actor.facingLeft = false;
            this.actor.velocityY = 15;
            this.actor.changeState(8);
        }

        // During a side jump the actor keeps moving in the facing direction with no key held; keys
        // 1/10 and 3/12 only turn it around.
        if(this.actor.sideJump) {
            if(isKeyHeld((byte)1) || isKeyHeld((byte)10)) {
                this.actor.facingLeft = true;
            } else if(isKeyHeld((byte)3) || isKeyHeld((byte)12)) {
                this.actor.facingLeft = false;
            }

            if(this.actor.facingLeft) {
                this.actor.moveLeft(this.actor.speed);
            } else {
                this.actor.moveRight(this.actor.speed);
            }
        } else if(isKeyHeld((byte)10) || isKeyHeld((byte)4)) {
            this.actor.moveLeft(this.actor.speed);
        } else if(isKeyHeld((byte)12) || isKeyHeld((byte)6)) {
            this.actor.moveRight(this.actor.speed);
        }

        // Gravity is added before the test, so the sweep below covers the distance this frame will
        // actually travel.
        this.actor.velocityY += this.actor.gravity;
        // The sweep runs from the feet to where this frame's velocity would put them. For example,
        // at posY 100 with the ground top at 112, groundDepth returns 12 and that is added to
        // groundOffset.
        if(GameScreen.collides(TileMap.groundLayer, this.actor.posX, this.actor.posY, this.actor.posX, this.actor.posY + this.actor.velocityY)) {
            this.actor.changeState(7);
            this.actor.groundOffset += GameScreen.groundDepth(this.actor.posX, this.actor.posY);
        } else {
            this.actor.fall();
        }

        this.actor.draw(graphics, this.actorImage);
    }

    /**
     * State 9, entered near the top of a rise. It reads the same air inputs as the fall and moves
     * on to the fall, state 10, once actor.airborne is set.
     */
    private void handleDoubleJump(Graphics graphics) {
        if(consumeKey((byte)14) || consumeKey((byte)5)) {
            this.actor.changeState(4);
            MainActor.airAttackType = 9;
        } else if(consumeKey((byte)9)) {
            if(!this.skillPurchased) {
                setState((byte)23);
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 3 && !this.actor.shotFired && this.actor.mp >= 10) {
                this.actor.shotFired = true;
                this.actor.changeState(4);
                MainActor.airAttackType = 9;
                if(this.actor.facingLeft) {
                    this.knifeFlower.speedX = -this.actor.shotSpeed;
                    this.knifeFlower.facingRight = false;
                } else {
                    this.knifeFlower.speedX = this.actor.shotSpeed;
                    this.knifeFlower.facingRight = true;
                }

                this.knifeFlower.frame = 0;
                this.knifeFlower.x = this.actor.posX;
                this.knifeFlower.y = this.actor.posY + this.actor.shotOffsetY;
                this.actor.mp -= 10;
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 6 && !this.actor.lightningActive && this.equipped[4][1] > 3 && this.actor.mp >= 20) {
                this.actor.mp -= 20;
                this.actor.lightningActive = true;
            }
        }

        if(this.actor.canDoubleJump && (consumeKey((byte)11) || consumeKey((byte)2)) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.actor.velocityY = 15;
            this.actor.changeState(8);
        } else if(this.actor.canDoubleJump && consumeKey((byte)1) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.actor.sideJump = true;
            this.actor.facingLeft = true;
            this.actor.velocityY = 15;
            this.actor.changeState(8);
        } else if(this.actor.canDoubleJump && consumeKey((byte)3) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.actor.sideJump = true;
            this.actor.facingLeft = false;
            this.actor.velocityY = 15;
            this.actor.changeState(8);
        }

        if(this.actor.sideJump) {
            if(isKeyHeld((byte)1) || isKeyHeld((byte)10)) {
                this.actor.facingLeft = true;
            } else if(isKeyHeld((byte)3) || isKeyHeld((byte)12)) {
                this.actor.facingLeft = false;
            }

            if(this.actor.facingLeft) {
                this.actor.moveLeft(this.actor.speed);
            } else {
                this.actor.moveRight(this.actor.speed);
            }
        } else if(isKeyHeld((byte)10) || isKeyHeld((byte)4)) {
            this.actor.moveLeft(this.actor.speed);
        } else if(isKeyHeld((byte)12) || isKeyHeld((byte)6)) {
            this.actor.moveRight(this.actor.speed);
        } else if(isKeyHeld((byte)10) || isKeyHeld((byte)4)) {
            this.actor.moveLeft(this.actor.speed);
        } else if(isKeyHeld((byte)12) || isKeyHeld((byte)6)) {
            this.actor.moveRight(this.actor.speed);
        }

        if(this.actor.airborne) {
            this.actor.changeState(10);
        }

        this.actor.draw(graphics, this.actorImage);
    }

    /**
     * State 8. After the air inputs and steering, rise() moves the actor, and the state becomes 9
     * when velocityY lies between -2 and 2.
     */
    private void handleRise(Graphics graphics) {
        if(consumeKey((byte)14) || consumeKey((byte)5)) {
            this.actor.changeState(4);
            MainActor.airAttackType = 8;
        } else if(consumeKey((byte)9)) {
            if(!this.skillPurchased) {
                setState((byte)23);
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 3 && !this.actor.shotFired && this.actor.mp >= 10) {
                this.actor.shotFired = true;
                this.actor.changeState(4);
                MainActor.airAttackType = 8;
                if(this.actor.facingLeft) {
                    this.knifeFlower.speedX = -this.actor.shotSpeed;
                    this.knifeFlower.facingRight = false;
                } else {
                    this.knifeFlower.speedX = this.actor.shotSpeed;
                    this.knifeFlower.facingRight = true;
                }

                this.knifeFlower.frame = 0;
                this.knifeFlower.x = this.actor.posX;
                this.knifeFlower.y = this.actor.posY + this.actor.shotOffsetY;
                this.actor.mp -= 10;
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 6 && !this.actor.lightningActive && this.equipped[4][1] > 3 && this.actor.mp >= 20) {
                this.actor.mp -= 20;
                this.actor.lightningActive = true;
            }
        }

        if(this.actor.canDoubleJump && (consumeKey((byte)11) || consumeKey((byte)2)) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.actor.velocityY = 15;
            this.actor.changeState(8);
        } else if(this.actor.canDoubleJump && consumeKey((byte)1) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.actor.sideJump = true;
            this.actor.facingLeft = true;
            this.actor.velocityY = 15;
            this.actor.changeState(8);
        } else if(this.actor.canDoubleJump && consumeKey((byte)3) && MainActor.doubleJumpsLeft > 0) {
            --MainActor.doubleJumpsLeft;
            this.actor.sideJump = true;
            this.actor.facingLeft = false;
            this.actor.velocityY = 15;
            this.actor.changeState(8);
        }

        if(this.actor.sideJump) {
            if(isKeyHeld((byte)1) || isKeyHeld((byte)10)) {
                this.actor.facingLeft = true;
            } else if(isKeyHeld((byte)3) || isKeyHeld((byte)12)) {
                this.actor.facingLeft = false;
            }

            if(this.actor.facingLeft) {
                this.actor.moveLeft(this.actor.speed);
            } else {
                this.actor.moveRight(this.actor.speed);
            }
        } else if(isKeyHeld((byte)10) || isKeyHeld((byte)4)) {
            this.actor.moveLeft(this.actor.speed);
        } else if(isKeyHeld((byte)12) || isKeyHeld((byte)6)) {
            this.actor.moveRight(this.actor.speed);
        }

        this.actor.rise();
        // near the top of the jump
        if(this.actor.velocityY < 2 && this.actor.velocityY > -2) {
            this.actor.changeState(9);
        }

        // bounds comes from the current animation frame. Adding posY makes bounds[1] an absolute
        // y, and the ceiling probe sits 16 px above it.
        this.actor.bounds = this.actorData.frameRect(this.actor.currentFrame);
        this.actor.bounds[1] += this.actor.posY;
        // head hits the ceiling: stop rising
        if(GameScreen.collides(TileMap.ceilingLayer, this.actor.posX, this.actor.bounds[1] - 16, this.actor.posX, this.actor.bounds[1] - 16)) {
            this.actor.velocityY = 0;
            this.actor.changeState(10);
        }

        this.actor.draw(graphics, this.actorImage);
    }

    /**
     * State 3. velocityY is 15 for a tapped jump and 21 while the jump key (11 or 2) or a
     * side-jump key (1 or 3) is held; takeOff runs after the attack and skill checks.
     */
    private void handleJumpStart(Graphics graphics) {
        this.actor.velocityY = 15;
        if(!isKeyHeld((byte)11) && !isKeyHeld((byte)2)) {
            if(isKeyHeld((byte)1)) {
                this.actor.facingLeft = true;
                this.actor.sideJump = true;
                this.actor.velocityY = 21;
                this.actor.changeState(3);
            } else if(isKeyHeld((byte)3)) {
                this.actor.facingLeft = false;
                this.actor.sideJump = true;
                this.actor.velocityY = 21;
                this.actor.changeState(3);
            }
        } else {
            this.actor.velocityY = 21;
        }

        if(consumeKey((byte)14) || consumeKey((byte)5)) {
            this.actor.changeState(4);
            MainActor.airAttackType = 8;
        } else if(consumeKey((byte)9)) {
            if(!this.skillPurchased) {
                setState((byte)23);
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 3 && !this.actor.shotFired && this.actor.mp >= 10) {
                this.actor.shotFired = true;
                this.actor.changeState(4);
                MainActor.airAttackType = 8;
                if(this.actor.facingLeft) {
                    this.knifeFlower.speedX = -this.actor.shotSpeed;
                    this.knifeFlower.facingRight = false;
                } else {
                    this.knifeFlower.speedX = this.actor.shotSpeed;
                    this.knifeFlower.facingRight = true;
                }

                this.knifeFlower.frame = 0;
                this.knifeFlower.x = this.actor.posX;
                this.knifeFlower.y = this.actor.posY + this.actor.shotOffsetY;
                this.actor.mp -= 10;
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 6 && !this.actor.lightningActive && this.equipped[4][1] > 3 && this.actor.mp >= 20) {
                this.actor.mp -= 20;
                this.actor.lightningActive = true;
            }
        }

        this.actor.takeOff();
        this.actor.draw(graphics, this.actorImage);
    }

    /**
     * State 12, with the same input ladder as handleStand.
     */
    private void handleWalk(Graphics graphics) {
        if(isKeyHeld((byte)10) || isKeyHeld((byte)4)) {
            this.actor.changeState(2);
        } else if(isKeyHeld((byte)12) || isKeyHeld((byte)6)) {
            this.actor.changeState(2);
        } else if(consumeKey((byte)11) || consumeKey((byte)2)) {
            this.actor.changeState(3);
        } else if(isKeyHeld((byte)1)) {
            this.actor.facingLeft = true;
            this.actor.sideJump = true;
            this.actor.changeState(3);
        } else if(isKeyHeld((byte)3)) {
            this.actor.facingLeft = false;
            this.actor.sideJump = true;
            this.actor.changeState(3);
        } else if(consumeKey((byte)14) || consumeKey((byte)5)) {
            this.actor.changeState(1);
        } else if(consumeKey((byte)9)) {
            if(!this.skillPurchased) {
                setState((byte)23);
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 3 && !this.actor.shotFired && this.actor.mp >= 10) {
                this.actor.shotFired = true;
                this.actor.changeState(1);
                if(this.actor.facingLeft) {
                    this.knifeFlower.speedX = -this.actor.shotSpeed;
                    this.knifeFlower.facingRight = false;
                } else {
                    this.knifeFlower.speedX = this.actor.shotSpeed;
                    this.knifeFlower.facingRight = true;
                }

                this.knifeFlower.frame = 0;
                this.knifeFlower.x = this.actor.posX;
                this.knifeFlower.y = this.actor.posY + this.actor.shotOffsetY;
                this.actor.mp -= 10;
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 6 && !this.actor.lightningActive && this.equipped[4][1] > 3 && this.actor.mp >= 20) {
                this.actor.mp -= 20;
                this.actor.lightningActive = true;
            }
        } else {
            this.actor.idle();
        }

        this.actor.draw(graphics, this.actorImage);
    }

    /**
     * State 2. A held direction moves the actor by speed, and releasing both goes to state 5. The
     * jump keys are checked afterwards as held keys, so a jump can start on the same frame as a
     * step.
     */
    private void handleArmedWalk(Graphics graphics) {
        if(isKeyHeld((byte)10) || isKeyHeld((byte)4)) {
            this.actor.moveLeft(this.actor.speed);
            // walked off an edge
            if(this.actor.walkStep == 2 && !GameScreen.collides(TileMap.groundLayer, this.actor.posX, this.actor.posY, this.actor.posX, this.actor.posY + 5)) {
                this.actor.changeState(10);
            }
        } else if(isKeyHeld((byte)12) || isKeyHeld((byte)6)) {
            this.actor.moveRight(this.actor.speed);
            if(this.actor.walkStep == 2 && !GameScreen.collides(TileMap.groundLayer, this.actor.posX, this.actor.posY, this.actor.posX, this.actor.posY + 5)) {
                this.actor.changeState(10);
            }
        } else {
            this.actor.changeState(5);
        }

        // Holding jump switches to state 3 even if a step above has just sent the actor to the
        // fall state.
        if(isKeyHeld((byte)11) || isKeyHeld((byte)2)) {
            this.actor.changeState(3);
        } else if(isKeyHeld((byte)1)) {
            this.actor.facingLeft = true;
            this.actor.sideJump = true;
            this.actor.changeState(3);
        } else if(isKeyHeld((byte)3)) {
            this.actor.facingLeft = false;
            this.actor.sideJump = true;
            this.actor.changeState(3);
        } else if(consumeKey((byte)9)) {
            if(!this.skillPurchased) {
                setState((byte)23);
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 3 && !this.actor.shotFired && this.actor.mp >= 10) {
                this.actor.shotFired = true;
                this.actor.changeState(6);
                if(this.actor.facingLeft) {
                    this.knifeFlower.speedX = -this.actor.shotSpeed;
                    this.knifeFlower.facingRight = false;
                } else {
                    this.knifeFlower.speedX = this.actor.shotSpeed;
                    this.knifeFlower.facingRight = true;
                }

                this.knifeFlower.frame = 0;
                this.knifeFlower.x = this.actor.posX;
                this.knifeFlower.y = this.actor.posY + this.actor.shotOffsetY;
                this.actor.mp -= 10;
            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 6 && !this.actor.lightningActive && this.equipped[4][1] > 3 && this.actor.mp >= 20) {
                this.actor.mp -= 20;
                this.actor.lightningActive = true;
            }
        }

        this.actor.drawArmed(graphics, this.actorImage);
    }

    /**
     * State 5 priority: left or right go to state 2, up to 3, down (13 or 8) to state 0, then the
     * side jumps, attack (state 6) and skill; with nothing pressed idleArmed runs.
     */
    private void handleArmedStand(Graphics graphics) {
        if(!isKeyHeld((byte)10) && !isKeyHeld((byte)4)) {
            if(!isKeyHeld((byte)12) && !isKeyHeld((byte)6)) {
                if(!isKeyHeld((byte)11) && !isKeyHeld((byte)2)) {
                    if(!isKeyHeld((byte)13) && !isKeyHeld((byte)8)) {
                        if(isKeyHeld((byte)1)) {
                            this.actor.facingLeft = true;
                            this.actor.sideJump = true;
                            this.actor.changeState(3);
                        } else if(isKeyHeld((byte)3)) {
                            this.actor.facingLeft = false;
                            this.actor.sideJump = true;
                            this.actor.changeState(3);
                        } else if(consumeKey((byte)14) || consumeKey((byte)5)) {
                            this.actor.changeState(6);
                        } else if(consumeKey((byte)9)) {
                            if(!this.skillPurchased) {
                                setState((byte)23);
                            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 3 && !this.actor.shotFired && this.actor.mp >= 10) {
                                this.actor.shotFired = true;
                                this.actor.changeState(6);
                                if(this.actor.facingLeft) {
                                    this.knifeFlower.speedX = -this.actor.shotSpeed;
                                    this.knifeFlower.facingRight = false;
                                } else {
                                    this.knifeFlower.speedX = this.actor.shotSpeed;
                                    this.knifeFlower.facingRight = true;
                                }

                                this.knifeFlower.frame = 0;
                                this.knifeFlower.x = this.actor.posX;
                                this.knifeFlower.y = this.actor.posY + this.actor.shotOffsetY;
                                this.actor.mp -= 10;
                            } else if(this.equipped[4][0] == 7 && this.equipped[4][1] <= 6 && !this.actor.lightningActive && this.equipped[4][1] > 3 && this.actor.mp >= 20) {
                                this.actor.mp -= 20;
                                this.actor.lightningActive = true;
                            }
                        } else {
                            this.actor.idleArmed();
                        }
                    } else {
                        this.actor.changeState(0);
                    }
                } else {
                    this.actor.changeState(3);
                }
            } else {
                this.actor.changeState(2);
            }
        } else {
            this.actor.changeState(2);
        }

        this.actor.drawArmed(graphics, this.actorImage);
    }

    /**
     * New-game loader for state 4. loadDone is checked before the step runs, so after phase 12
     * sets it one more bar frame is drawn and the next call enters play: thirteen frames of bar,
     * then state 3.
     */
    private void drawLoading(Graphics graphics) {
        if(this.loadDone) {
            this.loadPhase = 0;
            this.loadDone = false;
            setState((byte)3);
            return;
        }

        advanceLoading();
        ++this.loadPhase;
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(16777215);
        graphics.drawString("装载中……", 88, 60, 17);
        graphics.fillRect(38, 100, (this.loadPhase > 10 ? 10 : this.loadPhase) * 10, 5);
    }

    /**
     * Phases 5 and 7 to 11 do nothing and only advance the bar. Phase 4 reads the stage record
     * with its player entry, so the actor is created at the position stored in the record.
     */
    private void advanceLoading() {
        switch (loadPhase) {
            case 0:
                clearSprites();
                return;
            // Images are loaded before the tiles and the map, so the shared digit, potion and
            // death images exist when the first play frame draws.
            case 1:
                loadStageImages();
                // The music player is created once and kept across stages; phase 0 released the
                // one of the last game.
                if (super.musicPlayer == null) {
                    super.musicPlayer = new MidiTrack("/Cas5.mid");
                    return;
                }
                break;
            case 2:
                loadTiles();
                return;
            case 3:
                initMap();
                return;
            case 4:
                // Must run before phase 6, which needs the actor and weapon swing built here.
                loadStageRecord(true);
                return;
            case 5:
                return;
            case 6:
                applyEquipment();
                return;
            case 12:
                loadDone = true;
                break;
            default:
                break;
        }
    }

    /**
     * Builds a resource path such as "/dialog5.txt" for id 5 and opens it as the text stream that
     * drawTalk reads.
     */
    private void openDialog(int dialogId) {
        openTextStream(3, 9, new StringBuffer("/dialog").append(dialogId).append(".txt").toString());
    }

    /**
     * Every image here loads only while its field is null, so images survive stage changes unless
     * a clear method dropped them. A new stage's backdrop therefore appears only after
     * clearBgImages has nulled the old one, as paintLoading step 0 does.
     */
    private void loadStageImages() {
        if (moneyImage == null) {
            moneyImage = GameUtil.loadImage("/money.png");
        }
        if (super.numberImage == null) {
            super.numberImage = GameUtil.loadImage("/num.png");
        }
        if (hitMarkImage == null) {
            hitMarkImage = GameUtil.loadImage("/idattacted.png");
        }
        if (super.hpPotionImage == null) {
            super.hpPotionImage = GameUtil.loadImage("/hp.png");
        }
        if (super.mpPotionImage == null) {
            super.mpPotionImage = GameUtil.loadImage("/mp.png");
        }
        if (hpBarImage == null) {
            hpBarImage = GameUtil.loadImage("/tiao.png");
        }
        if (soldierDeadImage == null) {
            soldierDeadImage = GameUtil.loadImage("/xiaobingdead.png");
        }
        switch (super.chapter) {
            case 1:
                switch (super.stage) {
                    case 1:
                        // Each chapter and stage pair sets backgroundType and scrollSpeed together
                        // with its backdrop and foreground. Boss stages also load the bullet and
                        // death images, and stage 2 of chapters 3 and 4 loads ghostShotImage.
                        backgroundType = 0;
                        scrollSpeed = 1;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/kaichang.png");
                        }
                        break;
                    case 2:
                        backgroundType = 0;
                        scrollSpeed = 5;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/jiayu.png");
                        }
                        break;
                    case 3:
                        backgroundType = 0;
                        scrollSpeed = 5;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/jiayu.png");
                        }
                        break;
                    case 4:
                        backgroundType = 0;
                        scrollSpeed = 5;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/jiayu.png");
                        }
                        // Chapter 1's last stage is stage 4; chapters 2 to 5 load both on stage 3.
                        if (bulletImage == null) {
                            bulletImage = GameUtil.loadImage("/bullet1.png");
                        }
                        if (bossDeadImage == null) {
                            bossDeadImage = GameUtil.loadImage("/bossdead.png");
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 2:
                switch (super.stage) {
                    case 1:
                        backgroundType = 0;
                        scrollSpeed = 2;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/backzhuzi.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/zhongzhuzi.png");
                        }
                        break;
                    case 2:
                        // Stage 2-2 and stage 5-1 use the vertical layer, matching their 208 x 624
                        // maps in initMap.
                        backgroundType = 1;
                        scrollSpeed = 5;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/shu.png");
                        }
                        break;
                    case 3:
                        backgroundType = 0;
                        scrollSpeed = 2;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/backzhuzi.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/zhongzhuzi.png");
                        }
                        if (bulletImage == null) {
                            bulletImage = GameUtil.loadImage("/bullet1.png");
                        }
                        if (bossDeadImage == null) {
                            bossDeadImage = GameUtil.loadImage("/bossdead.png");
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 3:
                switch (super.stage) {
                    case 1:
                        backgroundType = 0;
                        scrollSpeed = 1;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/scrol.png");
                        }
                        break;
                    case 2:
                        backgroundType = 0;
                        scrollSpeed = 1;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/scrol.png");
                        }
                        if (ghostShotImage == null) {
                            ghostShotImage = GameUtil.loadImage("/79.png");
                        }
                        break;
                    case 3:
                        backgroundType = 0;
                        scrollSpeed = 1;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/scrol.png");
                        }
                        if (bulletImage == null) {
                            bulletImage = GameUtil.loadImage("/bullet1.png");
                        }
                        if (bossDeadImage == null) {
                            bossDeadImage = GameUtil.loadImage("/bossdead.png");
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 4:
                switch (super.stage) {
                    case 1:
                        backgroundType = 0;
                        scrollSpeed = 2;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/gongdian.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/gongzhong.png");
                        }
                        break;
                    case 2:
                        backgroundType = 0;
                        scrollSpeed = 2;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/gongdian.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/gongzhong.png");
                        }
                        if (ghostShotImage == null) {
                            ghostShotImage = GameUtil.loadImage("/79.png");
                        }
                        break;
                    case 3:
                        backgroundType = 0;
                        scrollSpeed = 2;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/gongdian.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/gongzhong.png");
                        }
                        if (bulletImage == null) {
                            bulletImage = GameUtil.loadImage("/bullet1.png");
                        }
                        if (bossDeadImage == null) {
                            bossDeadImage = GameUtil.loadImage("/bossdead.png");
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 5:
                switch (super.stage) {
                    case 1:
                        backgroundType = 1;
                        scrollSpeed = 5;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/shu.png");
                        }
                        break;
                    case 2:
                        backgroundType = 0;
                        scrollSpeed = 1;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/scrol.png");
                        }
                        break;
                    case 3:
                        backgroundType = 0;
                        scrollSpeed = 1;
                        if (backdropImage == null) {
                            backdropImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/scrol.png");
                        }
                        if (bulletImage == null) {
                            bulletImage = GameUtil.loadImage("/bullet1.png");
                        }
                        if (bossDeadImage == null) {
                            bossDeadImage = GameUtil.loadImage("/bossdead.png");
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    // Reads the stage layout from /record<chapter><stage>.dat: the player,
    // then each kind of enemy, the doors, the items and the NPCs, in that order.
    private void loadStageRecord(boolean withActor) {
        // Every block starts with a count. A count of 0 loads no graphics but still creates an
        // empty array, so the paint and attack loops can index the arrays without null checks. The
        // reads are strictly sequential, so the file and this method must agree field for field.
        try {
            // The resource name joins the chapter and stage digits, so chapter 2 stage 3 reads
            // /record23.dat.
            InputStream resourceAsStream = new Object().getClass()
                    .getResourceAsStream(new StringBuffer("/record").append(super.chapter).append(super.stage).append(".dat")
                    .toString());
            DataInputStream stream;
            int actorCount;
            if ((actorCount = (stream = new DataInputStream(resourceAsStream)).readInt()) > 0 && withActor) {
                actorData = GameUtil.loadAnimation("/ani_actor.dat");
                actorImage = GameUtil.loadImage("/aa.png");
                // If the record lists more than one player, each entry builds a new actor and
                // moves the camera, and only the last actor is kept.
                for (int i = 0; i < actorCount; i++) {
                    actor = new MainActor(actorData, camera, tileMap);
                    actor.posX = stream.readInt();
                    actor.posY = stream.readInt();
                    actor.facingLeft = stream.readBoolean();
                    camera.moveTo(actor.posX, actor.posY, 80, 80);
                    actor.setView(Camera.getOffsetX(), Camera.getOffsetY());
                }
                // The weapon swing is built once, after the loop, for the actor that remains.
                weaponSwing = new WeaponSwing(weaponData, camera, actor);
            } else if (actorCount > 0) {
                // skip the player record
                stream.readInt();
                stream.readInt();
                stream.readBoolean();
            }
            int birdCount;
            if ((birdCount = stream.readInt()) > 0) {
                birdData = GameUtil.loadAnimation("/ani_bird.dat");
                birdImage = GameUtil.loadImage("/bianfu.png");
            }
            // The array is created with the count read above, even when it is 0.
            birds = new BirdSprite[birdCount];
            for (int i = 0; i < birdCount; i++) {
                // Enemies are given actor at construction, which is why the player section has
                // to come first. With withActor false they get whatever actor was already set.
                birds[i] = new BirdSprite(birdData, camera, actor);
                birds[i].posX = stream.readInt();
                birds[i].posY = stream.readInt();
                birds[i].range = stream.readInt();
            }
            int bianrenCount;
            if ((bianrenCount = stream.readInt()) > 0) {
                bianrenData = GameUtil.loadAnimation("/ani_bianren.dat");
                bianrenImage = GameUtil.loadImage("/bianren.png");
            }
            bianrens = new BianrenSprite[bianrenCount];
            for (int i = 0; i < bianrenCount; i++) {
                bianrens[i] = new BianrenSprite(bianrenData, camera, actor);
                bianrens[i].posX = stream.readInt();
                bianrens[i].posY = stream.readInt();
                bianrens[i].range = stream.readInt();
            }
            int guyangCount;
            if ((guyangCount = stream.readInt()) > 0) {
                guyangData = GameUtil.loadAnimation("/ani_guyang.dat");
                guyangImage = GameUtil.loadImage("/guyang.png");
            }
            guyangs = new GuyangSprite[guyangCount];
            for (int i = 0; i < guyangCount; i++) {
                guyangs[i] = new GuyangSprite(guyangData, camera, actor);
                guyangs[i].posX = stream.readInt();
                guyangs[i].posY = stream.readInt();
                guyangs[i].range = stream.readInt();
            }
            int doorCount = stream.readInt();
            // Each door holds its rectangle, the chapter and stage it leads to, and an id that
            // paintLoading matches to pick the spawn point.
            doors = new Door[doorCount];
            for (int i = 0; i < doorCount; i++) {
                doors[i] = new Door(camera);
                doors[i].x = stream.readInt();
                doors[i].y = stream.readInt();
                doors[i].width = stream.readInt();
                doors[i].height = stream.readInt();
                doors[i].targetChapter = stream.readInt();
                doors[i].targetStage = stream.readInt();
                doors[i].id = stream.readInt();
            }
            int beetleCount;
            if ((beetleCount = stream.readInt()) > 0) {
                jiachongData = GameUtil.loadAnimation("/ani_jiachong.dat");
                beetleImage = GameUtil.loadImage("/jiachong.png");
            }
            beetles = new Enemy2[beetleCount];
            for (int i = 0; i < beetleCount; i++) {
                beetles[i] = new Enemy2(jiachongData, camera, actor);
                // Beetles and snake bosses use Enemy2, which is placed through baseX and baseY
                // rather than posX and posY.
                beetles[i].baseX = stream.readInt();
                beetles[i].baseY = stream.readInt();
                beetles[i].range = stream.readInt();
            }
            int snakeCount;
            if ((snakeCount = stream.readInt()) > 0) {
                snakeData = GameUtil.loadAnimation("/ani_she.dat");
                snakeImage = GameUtil.loadImage("/she_1.png");
            }
            snakes = new SnakeSprite[snakeCount];
            for (int i = 0; i < snakeCount; i++) {
                snakes[i] = new SnakeSprite(snakeData, camera, actor);
                snakes[i].posX = stream.readInt();
                snakes[i].posY = stream.readInt();
                snakes[i].range = stream.readInt();
            }
            int kuloCount;
            if ((kuloCount = stream.readInt()) > 0) {
                kuloData = GameUtil.loadAnimation("/ani_kulou.dat");
                kuloImage = GameUtil.loadImage("/kulou.png");
            }
            kulos = new KuloSprite[kuloCount];
            for (int i = 0; i < kuloCount; i++) {
                kulos[i] = new KuloSprite(kuloData, camera, actor);
                kulos[i].posX = stream.readInt();
                kulos[i].posY = stream.readInt();
                kulos[i].range = stream.readInt();
            }
            int snakeBossCount;
            if ((snakeBossCount = stream.readInt()) > 0) {
                snakeBossData = GameUtil.loadAnimation("/ani_she_boss.dat");
                snakeBossImage = GameUtil.loadImage("/she.png");
            }
            snakeBosses = new Enemy2[snakeBossCount];
            for (int i = 0; i < snakeBossCount; i++) {
                snakeBosses[i] = new Enemy2(snakeBossData, camera, actor);
                snakeBosses[i].baseX = stream.readInt();
                snakeBosses[i].baseY = stream.readInt();
                snakeBosses[i].range = stream.readInt();
                // each snake boss brings two snakes of its own, added after the stage's snakes
                SnakeSprite[] placedSnakes = snakes;
                snakes = new SnakeSprite[2];
                if (snakeData == null) {
                    snakeData = GameUtil.loadAnimation("/ani_she.dat");
                }
                if (snakeImage == null) {
                    snakeImage = GameUtil.loadImage("/she_1.png");
                }
                for (int j = 0; j < 2; j++) {
                    snakes[j] = new SnakeSprite(snakeData, camera, actor);
                    snakes[j].posX = snakeBosses[i].baseX;
                    snakes[j].posY = snakeBosses[i].baseY;
                    snakes[j].range = snakeBosses[i].range;
                    snakes[j].baseRange = snakes[j].range;
                    snakes[j].summoned = true;
                }
                snakeBosses[i].minions = snakes;
                // The new array is the stage's snakes plus these two. With 3 placed snakes and one
                // snake boss the minions sit at indexes 3 and 4, and a second boss appends two
                // more after them.
                snakes = new SnakeSprite[placedSnakes.length + 2];
                System.arraycopy(placedSnakes, 0, snakes, 0, placedSnakes.length);
                System.arraycopy(snakeBosses[i].minions, 0, snakes, placedSnakes.length, 2);
            }
            int bossCount;
            if ((bossCount = stream.readInt()) > 0) {
                bossAnimData = GameUtil.loadAnimation("/ani_boss.dat");
                bossImage = GameUtil.loadImage("/boss1.png");
            }
            bosses = new BossSprite[bossCount];
            for (int i = 0; i < bossCount; i++) {
                bosses[i] = new BossSprite(bossAnimData, camera, actor);
                bosses[i].posX = stream.readInt();
                bosses[i].posY = stream.readInt();
                bosses[i].range = stream.readInt();
                // Plain bosses start with setAction(0); guarded bosses below get variant 1 and
                // start with setAction(2).
                bosses[i].setAction(0);
                // each boss brings two skeletons of its own, added after the stage's skeletons
                KuloSprite[] placedSkeletons = kulos;
                kulos = new KuloSprite[2];
                if (kuloData == null) {
                    kuloData = GameUtil.loadAnimation("/ani_kulou.dat");
                }
                if (kuloImage == null) {
                    kuloImage = GameUtil.loadImage("/kulou.png");
                }
                for (int j = 0; j < kulos.length; j++) {
                    kulos[j] = new KuloSprite(kuloData, camera, actor);
                    kulos[j].posX = bosses[i].posX;
                    kulos[j].posY = bosses[i].posY + 16;
                    kulos[j].range = bosses[i].range;
                    kulos[j].baseRange = bosses[i].range;
                    kulos[j].summoned = true;
                }
                // The boss keeps its own two skeletons in minions, while the shared kulos array
                // gets them appended.
                bosses[i].minions = kulos;
                kulos = new KuloSprite[placedSkeletons.length + 2];
                System.arraycopy(placedSkeletons, 0, kulos, 0, placedSkeletons.length);
                System.arraycopy(bosses[i].minions, 0, kulos, placedSkeletons.length, 2);
            }
            int guardedBossCount;
            if ((guardedBossCount = stream.readInt()) > 0) {
                // The boss animation and image are loaded again here, even when plain bosses on
                // the same stage have already loaded them.
                bossAnimData = GameUtil.loadAnimation("/ani_boss.dat");
                bossImage = GameUtil.loadImage("/boss1.png");
            }
            guardedBosses = new BossSprite[guardedBossCount];
            for (int i = 0; i < guardedBossCount; i++) {
                guardedBosses[i] = new BossSprite(bossAnimData, camera, actor);
                guardedBosses[i].posX = stream.readInt();
                guardedBosses[i].posY = stream.readInt();
                guardedBosses[i].range = stream.readInt();
                guardedBosses[i].variant = 1;
                guardedBosses[i].setAction(2);
                // two skeletons and one guyang guard this boss, added after the stage's own
                KuloSprite[] placedSkeletons = kulos;
                GuyangSprite[] placedGoats = guyangs;
                kulos = new KuloSprite[2];
                if (kuloData == null) {
                    kuloData = GameUtil.loadAnimation("/ani_kulou.dat");
                }
                if (kuloImage == null) {
                    kuloImage = GameUtil.loadImage("/kulou.png");
                }
                for (int j = 0; j < kulos.length; j++) {
                    kulos[j] = new KuloSprite(kuloData, camera, actor);
                    kulos[j].posX = guardedBosses[i].posX;
                    // Guarded-boss skeletons start at posY + 32 and the guyang at posY + 48, while
                    // plain-boss skeletons start at posY + 16.
                    kulos[j].posY = guardedBosses[i].posY + 32;
                    kulos[j].range = guardedBosses[i].range;
                    kulos[j].baseRange = guardedBosses[i].range;
                    kulos[j].summoned = true;
                }
                guyangs = new GuyangSprite[1];
                if (guyangData == null) {
                    guyangData = GameUtil.loadAnimation("/ani_guyang.dat");
                }
                if (guyangImage == null) {
                    guyangImage = GameUtil.loadImage("/guyang.png");
                }
                for (int j = 0; j < guyangs.length; j++) {
                    guyangs[j] = new GuyangSprite(guyangData, camera, actor);
                    guyangs[j].posX = guardedBosses[i].posX;
                    guyangs[j].posY = guardedBosses[i].posY + 48;
                    guyangs[j].range = guardedBosses[i].range;
                    guyangs[j].baseRange = guardedBosses[i].range;
                    guyangs[j].summoned = true;
                }
                guardedBosses[i].minions = kulos;
                guardedBosses[i].goatMinions = guyangs;
                kulos = new KuloSprite[placedSkeletons.length + 2];
                System.arraycopy(placedSkeletons, 0, kulos, 0, placedSkeletons.length);
                System.arraycopy(guardedBosses[i].minions, 0, kulos, placedSkeletons.length, 2);
                guyangs = new GuyangSprite[placedGoats.length + 1];
                System.arraycopy(placedGoats, 0, guyangs, 0, placedGoats.length);
                System.arraycopy(guardedBosses[i].goatMinions, 0, guyangs, placedGoats.length, 1);
            }
            int beeCount;
            if ((beeCount = stream.readInt()) > 0) {
                beeData = GameUtil.loadAnimation("/ani_xiaomifeng.dat");
                beeImage = GameUtil.loadImage("/xiaomifeng.png");
            }
            bees = new BeeSprite[beeCount];
            for (int i = 0; i < beeCount; i++) {
                bees[i] = new BeeSprite(beeData, camera, actor);
                bees[i].posX = stream.readInt();
                bees[i].posY = stream.readInt();
                bees[i].range = stream.readInt();
            }
            int douliCount;
            if ((douliCount = stream.readInt()) > 0) {
                douliData = GameUtil.loadAnimation("/ani_douli.dat");
                douliImage = GameUtil.loadImage("/douli.png");
            }
            doulis = new DouliSprite[douliCount];
            for (int i = 0; i < douliCount; i++) {
                doulis[i] = new DouliSprite(douliData, camera, actor);
                doulis[i].posX = stream.readInt();
                doulis[i].posY = stream.readInt();
                doulis[i].range = stream.readInt();
            }
            int piaofuCount;
            if ((piaofuCount = stream.readInt()) > 0) {
                piaofuData = GameUtil.loadAnimation("/ani_piaofu.dat");
                piaofuImage = GameUtil.loadImage("/piaofu.png");
            }
            piaofus = new PiaofuSprite[piaofuCount];
            for (int i = 0; i < piaofuCount; i++) {
                piaofus[i] = new PiaofuSprite(piaofuData, camera, actor);
                piaofus[i].posX = stream.readInt();
                piaofus[i].posY = stream.readInt();
                // The third int of each piaofu entry is read only to keep the stream in step; no
                // range is set for piaofus.
                stream.readInt();
            }
            int itemCount = stream.readInt();
            // Items are stored in the inherited items array that drawItems walks.
            super.items = new Equipment[itemCount];
            for (int i = 0; i < itemCount; i++) {
                super.items[i] = new Equipment(camera, actor);
                super.items[i].type = stream.readInt();
                super.items[i].level = stream.readInt();
                super.items[i].posX = stream.readInt();
                super.items[i].posY = stream.readInt();
                // Item sheets load by type only when needed. Types outside 1 to 8 load nothing
                // here, though drawItemIcon can still draw types 9 and 10 from the potion images.
                switch (super.items[i].type) {
                    case 1:
                        if (super.knifeImage == null) {
                            super.knifeImage = GameUtil.loadImage("/dao.png");
                        }
                        break;
                    case 2:
                        if (super.swordImage == null) {
                            super.swordImage = GameUtil.loadImage("/jian.png");
                        }
                        break;
                    case 3:
                        if (super.gunImage == null) {
                            super.gunImage = GameUtil.loadImage("/gun.png");
                        }
                        break;
                    case 4:
                        if (super.armorImage == null) {
                            super.armorImage = GameUtil.loadImage("/kuijia.png");
                        }
                        break;
                    case 5:
                        if (super.shoesImage == null) {
                            super.shoesImage = GameUtil.loadImage("/xiezi.png");
                        }
                        break;
                    case 6:
                        if (super.ringImage == null) {
                            super.ringImage = GameUtil.loadImage("/jiezhi.png");
                        }
                        break;
                    case 7:
                        if (super.necklaceImage == null) {
                            super.necklaceImage = GameUtil.loadImage("/xianglian.png");
                        }
                        break;
                    case 8:
                        if (super.helmetImage == null) {
                            super.helmetImage = GameUtil.loadImage("/toukui.png");
                        }
                        break;
                    default:
                        break;
                }
            }
            int merchantCount;
            // The NPC image loads only when it is missing and at least one merchant exists.
            if ((merchantCount = stream.readInt()) > 0 && npcImage == null) {
                npcImage = GameUtil.loadImage("/npc.png");
            }
            merchants = new Npc[merchantCount];
            for (int i = 0; i < merchantCount; i++) {
                merchants[i] = new Npc(camera);
                merchants[i].posX = stream.readInt();
                merchants[i].posY = stream.readInt();
            }
            stream.close();
            return;
        } catch (Exception e1) {
            // Any failure, including a missing resource, prints the trace and returns. Arrays
            // built before the failure stay, and the later ones keep whatever they held before.
            e1.printStackTrace();
            return;
        }
    }

    /**
     * Attack and defense are rebuilt from the base values on every call, so calling this again
     * after a change of gear never stacks bonuses. Each equipped row holds a type in [0] and a
     * level in [1]. This dereferences actor and weaponSwing, so it relies on phase 4 having
     * read a player record with withActor true.
     */
    private void applyEquipment() {
        this.actor.attack = this.actor.baseAttack;
        this.actor.defense = this.actor.baseDefense;

        for (int i = 0; i < super.equipped.length; ++i) {
            // A slot with type 0 still goes through getStats, so its stats must add nothing for
            // the sums to hold.
            int[] stats = Equipment.getStats(super.equipped[i][0], super.equipped[i][1]);
            this.actor.attack += stats[1];
            this.actor.defense += stats[2];
        }

        // Example: base attack 5 with slot bonuses of +3 and -10 sums to -2, which is raised to 1.
        if (this.actor.attack <= 0) {
            this.actor.attack = 1;
        }

        if (this.actor.defense <= 0) {
            this.actor.defense = 1;
        }

        // Slot 0 types 1 and 2 share the blade swing and type 3 uses the staff swing. The other
        // set is released, so only one is held. An empty slot 0, or any other type, leaves
        // weaponData as it was.
        switch (super.equipped[0][0]) {
            case 1:
                this.staffSwingData = null;
                this.staffSwingImage = null;
                if (this.bladeSwingImage == null) {
                    this.bladeSwingImage = GameUtil.loadImage("/daoying.png");
                }

                if (this.bladeSwingData == null) {
                    this.bladeSwingData = GameUtil.loadAnimation("/attack_1.dat");
                }

                this.weaponImage = this.bladeSwingImage;
                this.weaponData = this.bladeSwingData;
                // The swing keeps its own reference, so it has to be repointed here as well
                // as weaponData.
                this.weaponSwing.data = this.weaponData;
                break;
            case 2:
                this.staffSwingData = null;
                this.staffSwingImage = null;
                if (this.bladeSwingImage == null) {
                    this.bladeSwingImage = GameUtil.loadImage("/daoying.png");
                }

                if (this.bladeSwingData == null) {
                    this.bladeSwingData = GameUtil.loadAnimation("/attack_1.dat");
                }

                this.weaponImage = this.bladeSwingImage;
                this.weaponData = this.bladeSwingData;
                this.weaponSwing.data = this.weaponData;
                break;
            case 3:
                this.bladeSwingData = null;
                this.bladeSwingImage = null;
                if (this.staffSwingImage == null) {
                    this.staffSwingImage = GameUtil.loadImage("/ani_gunzi.png");
                }

                if (this.staffSwingData == null) {
                    this.staffSwingData = GameUtil.loadAnimation("/ani_gunzi.dat");
                }

                this.weaponImage = this.staffSwingImage;
                this.weaponData = this.staffSwingData;
                this.weaponSwing.data = this.weaponData;
        }

        // Slot 4 with type 7 builds a fresh shot on every call: levels 1 to 3 give the 41x25 knife
        // flower, any other level the 41x205 lightning. Without a type-7 item both shots and their
        // images are dropped, which is why every key-9 branch checks equipped[4] before using
        // them.
        switch (super.equipped[4][0]) {
            case 7:
                switch (super.equipped[4][1]) {
                    case 1:
                    case 2:
                    case 3:
                        // The knife-flower image loads here on every call, since it has no null
                        // check.
                        this.knifeFlowerImage = GameUtil.loadImage("/daohua.png");
                        this.knifeFlower = new Shot(this.camera, this.actor, 41, 25);
                        return;
                    default:
                        lightningImage = GameUtil.loadImage("/shandian.png");
                        this.lightning = new Shot(this.camera, this.actor, 41, 205);
                        return;
                }
            default:
                lightningImage = null;
                this.lightning = null;
                this.knifeFlower = null;
                this.knifeFlowerImage = null;
        }
    }

	/*
	 * 地图结构
	 */
	private void initMap() {
		// Sets the map size in pixels for each chapter and stage. Chapter 1 stage 1 is 320 x 208,
		// which is 20 by 13 tiles of 16 px. An unknown pair keeps the previous size. Both tileMap
		// and camera are replaced, so anything still holding the old ones has to be pointed at the
		// new ones.
		switch (super.chapter) {
		case 1:
			switch (super.stage) {
			case 1:
				mapWidth = 320;
				mapHeight = 208;
				break;
			case 2:
				mapWidth = 640;
				mapHeight = 208;
				break;
			case 3:
				mapWidth = 640;
				mapHeight = 208;
				break;
			case 4:
				mapWidth = 208;
				mapHeight = 208;
			break;
			default:
				break;
			}
			break;

		case 2:
			switch (super.stage) {
			case 1:
				mapWidth = 640;
				mapHeight = 208;
				break;
			case 2:
				mapWidth = 208;
				mapHeight = 624;
				break;
			case 3:
				mapWidth = 240;
				mapHeight = 208;
			break;

			default:
				break;
			}
			break;
		case 3:
			switch (super.stage) {
			case 1:
				mapWidth = 640;
				mapHeight = 208;
				break;
			case 2:
				mapWidth = 640;
				mapHeight = 208;
				break;
			case 3:
				mapWidth = 240;
				mapHeight = 208;
			break;
			default:
				break;
			}
			break;
		case 4:
			switch (super.stage) {
			case 1:
				mapWidth = 640;
				mapHeight = 208;
				break;
			case 2:
				mapWidth = 640;
				mapHeight = 208;
				break;
			case 3:
				mapWidth = 240;
				mapHeight = 208;
			break;
			default:
				break;
			}
			break;
		case 5:
			switch (super.stage) {
			case 1:
				mapWidth = 208;
				mapHeight = 624;
				break;
			case 2:
				mapWidth = 640;
				mapHeight = 208;
				break;
			case 3:
				mapWidth = 320;
				mapHeight = 240;
			break;
			default:
				break;
			}
			
			break;
		default:
			break;
		}
		// TileMap takes (height, width), while Camera.create below takes (width, height).
		tileMap = new TileMap(mapHeight,mapWidth);
		// The map file follows the same naming as the record: chapter 5 stage 3 loads /map53.dat.
		tileMap.load("/map" + super.chapter + super.stage+ ".dat");
		camera = Camera.create(mapWidth,mapHeight);
	}

	/**
	 * Loads the chapter's tile sheet and its four collision tile lists (right, down, up, left),
	 * then cuts the sheet into 16x16 frames. tileColumns has to equal the sheet width in tiles: in
	 * chapter 4 with 7 columns, tile 11 is taken from row 1, column 4.
	 */
	private void loadTiles() {
		Image image = null;
		switch (super.chapter) {
		case 1:
			image = GameUtil.loadImage("/tile1.png");
			TileMap.rightTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6, 7 };
			TileMap.downTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6, 7 };
			TileMap.upTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6, 7 };
			TileMap.leftTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6, 7 };
			tileColumns = 4;
			break;
		case 2:
			image = GameUtil.loadImage("/tile1.png");
			TileMap.rightTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6, 7 };
			TileMap.downTiles = new byte[] {0, 1, 2, 3, 4,
					5, 6, 7 };
			TileMap.upTiles = new byte[] {0,1, 2, 3, 4,
					5, 6, 7 };
			TileMap.leftTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6, 7 };
			tileColumns = 4;
			break;
		case 3:
			image = GameUtil.loadImage("/tile3.png");
			TileMap.rightTiles = new byte[] { 0, 1 };
			TileMap.downTiles = new byte[] { 0, 1 };
			TileMap.upTiles = new byte[] { 0, 1 };
			TileMap.leftTiles = new byte[] { 0, 1 };
			tileColumns = 2;
			break;		
		case 4:
			image = GameUtil.loadImage("/tile4.png");
			TileMap.rightTiles = new byte[] { 0, 1, 2, 3, 4, 5,
					6,11 };
			TileMap.downTiles = new byte[] { 0, 1, 2, 3, 4, 5,
					6,11 };
			TileMap.upTiles = new byte[] { 0, 1, 2, 3, 4, 5,
					6,11 };
			TileMap.leftTiles = new byte[] {0, 1, 2, 3, 4, 5,
					6,11 };	
			tileColumns = 7;
			break;
		case 5:
			image = GameUtil.loadImage("/tile5.png");
			TileMap.rightTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6,7,8,9,10,11 };
			TileMap.downTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6,7,8,9,10,11 };
			TileMap.upTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6,7,8,9,10,11 };
			TileMap.leftTiles = new byte[] { 0, 1, 2, 3, 4,
					5, 6,7,8,9,10, 11 };
			tileColumns = 6;
			break;

		default:
			break;
		}

		// 把tile图切成16x16的小块
		frames = new Image[image.getHeight() / 16][image.getWidth() / 16];
		// Integer division drops any partial cell at the right or bottom edge of the sheet.
		for (int i = 0; i < image.getHeight() / 16; i++) {
			for (int b = 0; b < image.getWidth() / 16; b++) {

				// Each cell becomes its own 16x16 image, so paintMap can draw a tile with
				// drawImage instead of a clipped region.
				frames[i][b] = Image.createImage(image, b * 16, i * 16, 16
						, 16, 0);
			}
		}
	}

	/*
	 * 清除buttons
	 * 各种image
	 */
	private void clearSprites() {
		// Full teardown used before a new game, a continue and the wait screens: images, music,
		// animation data and every entity, including the actor. Each step only releases or nulls
		// references, so the order of the four calls does not matter.
		clearImages();
		releaseMusic();
		clearAnimationData();
		clearEntities();	
	}

	/**
	 * Besides the actor's animation, this drops the enemy and weapon animation data.
	 */
	private void clearAnimationData() {			
		actorData = null;			
		clearEnemyData();
		clearWeaponData();
		
	}

	private void clearWeaponData() {
		weaponData = null;			
		bladeSwingData = null;		
		staffSwingData = null;		
	}

	/**
	 * Along with the bird, boss, douli and beetle animations, this drops the button and panel
	 * animations and backLayer.
	 */
	private void clearEnemyData() {
		birdData = null;			
		attackButton = null;
		bossAnimData = null;			
		douliData = null;			
		jiachongData = null;
		backLayer = null;			
		actionButton = null;
		bonusPanel = null;			
		dashButton = null;
		backButton = null;
		
	}

	/**
	 * Unlike paintLoading, this also drops the actor.
	 */
	private void clearEntities() {
		actor = null;
		clearEnemies();
		clearViews();		
	}

	/**
	 * The camera and tile map go here too, so initMap must run before anything draws the map
	 * again.
	 */
	private void clearViews() {
		weaponSwing = null;			
		lightning = null;			
		knifeFlower = null;
		camera = null;			
		tileMap = null;			
	}

	/**
	 * The arrays of guyangs, piaofus and ground items are not nulled here; loadStageRecord
	 * replaces them on the next load.
	 */
	private void clearEnemies() {
		merchants = null;			
		bianrens = null;			
		beetles = null;
		guardedBosses = null;			
		birds = null;			
		doulis = null;
		snakes = null;			
		kulos = null;			
		bees = null;
		snakeBosses = null;			
		bosses = null;		
	}

	/**
	 * release is called before the reference is dropped, so the player's resources are freed. The
	 * field is set to null even when it was already null.
	 */
	private void releaseMusic() {
		if(super.musicPlayer != null)
		super.musicPlayer.release();
		super.musicPlayer = null;
	}	

	/**
	 * Drops every image group. clearWeaponImages and clearAttackImages overlap on several fields,
	 * which is harmless because both only set them to null.
	 */
	private void clearImages() {
		actorImage = null;			
		clearEnemyImages();
		clearShotImages();
		clearAttackImages();
		clearBgImages();
		clearCanvasState();
		clearWeaponImages();		
	}

	/**
	 * Weapon swing and skill images; applyEquipment loads the ones needed again.
	 */
	private void clearWeaponImages() {
		weaponImage = null;			
		bladeSwingImage = null;
		staffSwingImage = null;			
		knifeFlowerImage = null;			
		lightningImage = null;			
	}

	/**
	 * Nulls the shared potion, digit, frame and item images held by GameCanvas, plus moneyImage.
	 * loadStageImages and loadStageRecord load again those that the next stage uses.
	 */
	private void clearCanvasState() {
		super.hpPotionImage = null;			
		super.mpPotionImage = null;
		super.numberImage = null;			
		super.knifeImage = null;			
		super.frameImage = null;
		super.swordImage = null;			
		super.gunImage = null;			
		super.armorImage = null;
		super.shoesImage = null;			
		super.ringImage = null;			
		moneyImage = null;	
	}

	/**
	 * After this, loadStageImages loads the next stage's backdrop, foreground and health bar.
	 */
	private void clearBgImages() {
		backdropImage = null;			
		foregroundImage = null;			
		hpBarImage = null;			
	}

	/**
	 * Attack, death and hit-mark images; loadStageImages reloads the death and hit-mark ones.
	 */
	private void clearAttackImages() {
		bladeSwingImage = null;			
		knifeFlowerImage = null;
		staffSwingImage = null;			
		lightningImage = null;			
		soldierDeadImage = null;
		bossDeadImage = null;			
		hitMarkImage = null;			
	}

	/**
	 * Boss bullet and ghost shot images, which only some stages load.
	 */
	private void clearShotImages() {
		bulletImage = null;			
		ghostShotImage = null;	
	}

	/**
	 * Enemy and NPC sheets; loadStageRecord loads them again for the enemy kinds a stage contains.
	 */
	private void clearEnemyImages() {
		npcImage = null;			
		birdImage = null;
		bianrenImage = null;			
		chargeImage = null;			
		kuloImage = null;
		beeImage = null;			
		piaofuImage = null;			
		beetleImage = null;
		snakeBossImage = null;			
		bossImage = null;			
		cursorImage2 = null;
		douliImage = null;		
	}

	/**
	 * Scrolls the tile map to the camera, clears the screen to black, draws the backdrop and the
	 * repeating background layer, then every visible tile. A tile value of -1 is empty; any other
	 * value indexes frames through tileColumns.
	 */
	private void paintMap(Graphics g) {
		//执行绘制
		tileMap.scrollTo(Camera.getOffsetX(), Camera.getOffsetY());
		g.setColor(0);
		g.fillRect(0,0, 176, 208);
		// The backdrop is drawn unscrolled at (0, 0) behind the moving layers.
		g.drawImage(backdropImage,0,0,20);
		paintBackground(g);
		for (int i = tileMap.firstRow(); i < tileMap
				.lastRow(Camera.getOffsetY()); i++) {
				for (int b = tileMap.firstColumn(); b < tileMap
						.lastColumn(Camera.getOffsetX()); b++) {
					
						if (TileMap.tiles[i][b] != -1) {
							// Screen x is (column + columnOffset) * 16 + offsetX, and the same
							// rule applies to rows, so tiles move with the map's pixel offset.
							g.drawImage(frames[TileMap.tiles[i][b]
									/ tileColumns][TileMap.tiles[i][b]
									% tileColumns],
									

									(b+tileMap.columnOffset)* 16 + tileMap.offsetX,
							(i + tileMap.rowOffset)* 16 + tileMap.offsetY, 20);
						}
				}
			}

			
	}

	/**
	 * Adds to the static background offsets. A positive x moves the layer right, because
	 * paintBackground adds scrollX to its draw positions.
	 */
	public static void scroll(int x,int y){
		scrollX+=x;
		scrollY+=y;
	}

	/**
	 * Type 0 draws two copies 176 px apart so the screen width stays covered. scrollX -200 gives
	 * -200 % 176 = -24, with copies at -24 and 152. With scrollY above 0, this type draws nothing.
	 */
	private void paintBackground(Graphics g){
		switch (backgroundType) {
		case 0:
			// 横向循环平铺背景
			if(scrollX<=0 && scrollY<=0){
				g.drawImage(foregroundImage, scrollX%176, scrollY, 20);
				g.drawImage(foregroundImage, scrollX%176+176 ,scrollY, 20);				
			}else if(scrollX>0 && scrollY<=0){
				// For positive scrollX the second copy goes to the left: scrollX 50 puts copies at
				// 50 and -126.
				g.drawImage(foregroundImage, scrollX%176, scrollY, 20);
				g.drawImage(foregroundImage, scrollX%176-176, scrollY, 20);
			}						
			break;

		case 1:
			// 纵向循环平铺背景
			if(Camera.y<=0){
				// The layer repeats every 126 pixels. With Camera.y = -50 the copies land at -50,
				// 76 and 202, which together cover the 208-pixel height.
				g.drawImage(foregroundImage, Camera.x, Camera.y%126, 20);
				g.drawImage(foregroundImage, Camera.x,Camera.y%126+126, 20);
				g.drawImage(foregroundImage, Camera.x, Camera.y%126+252, 20);
			}else {
				// For a positive Camera.y, copies go above and below: Camera.y 50 puts them at 50,
				// -76 and 176.
				g.drawImage(foregroundImage, Camera.x, Camera.y%126, 20);
				g.drawImage(foregroundImage, Camera.x,Camera.y%126-126, 20);
				g.drawImage(foregroundImage, Camera.x, Camera.y%126+126, 20);
			}

			break;

		default:
			break;
		}
		
	}

    // Tile map tests over TileMap. World pixels, 16 px tiles. A point is solid in a layer when
    // TileMap.solid(layer, x, y) says so (the tile under it is in that layer's set: groundLayer =
    // downTiles, ceilingLayer = upTiles, leftLayer = leftTiles, rightLayer = rightTiles); points
    // outside the map are never solid. Standing on the ground means the feet point (posX, posY)
    // lies on the top pixel row of a ground tile: posY == row * 16 and that tile is solid.

    /**
     * True when any point on the segment (x1, y1)-(x2, y2), both ends included, is solid in
     * the layer. The segment is walked in steps of at most one tile (16 px).
     */
    public static boolean collides(int layer, int x1, int y1, int x2, int y2) {
        // Example: (0, 0) to (0, 40) gives len 40 and steps 3, sampling y = 0, 13, 26 and 40. A
        // zero-length segment tests the same point twice.
        int dx = x2 - x1;
        int dy = y2 - y1;
        int len = Math.max(Math.abs(dx), Math.abs(dy));
        // One step per 16 px plus one keeps every gap between samples at or below one tile, so a
        // thin tile cannot be skipped.
        int steps = len / 16 + 1;
        for (int i = 0; i <= steps; i++) {
            if (TileMap.solid(layer, x1 + dx * i / steps, y1 + dy * i / steps)) {
                return true;
            }
        }
        return false;
    }

    /**
     * How far the point must move down to stand on the top edge of the ground tile below it
     * (positive), or up when it is inside ground (negative, to the top of that solid column);
     * 0 when it stands on it already or there is no ground below in the map.
     * So posY + groundDepth(posX, posY) is the y of the ground top (that is what landing adds
     * through MainActor.groundOffset).
     */
    public static int groundDepth(int x, int y) {
        // top is y rounded down to a multiple of 16, so y = 100 gives 96. If (x, 100) is open and
        // the tile at 112 is ground, the result is 12. If it lies inside ground whose column top
        // is 96, the result is -4.
        int top = (y >> 4) << 4;
        if (TileMap.solid(TileMap.groundLayer, x, y)) {
            // The climb stops at row 0, so ground reaching the top of the map gives a top of 0.
            while (top > 0 && TileMap.solid(TileMap.groundLayer, x, top - 16)) {
                top -= 16;
            }
            return top - y;
        }
        // The downward scan stops at the map height, tiles.length * 16 px, and returns 0 when no
        // ground lies below.
        for (top += 16; top < TileMap.tiles.length * 16; top += 16) {
            if (TileMap.solid(TileMap.groundLayer, x, top)) {
                return top - y;
            }
        }
        return 0;
    }
}
