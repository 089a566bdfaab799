import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameCanvas {
    public Menu menu;
    public boolean paused;
    public boolean finished;
    public boolean cursorMoved;
    public ActionMIDlet midlet;
    public Image screenImage;
    public int state;
    public int selectedIndex;
    public int loadStep = 0;
    public byte[] saveData;
    public int frameCount;
    public boolean loaded;
    public HitZone[] doors;
    public int doorIndex = 0;
    public boolean ready;
    public KeyInput keys;
    public Image[][] frames = null;
    public Image hitMarkImage;
    public Image soldierDeadImage;
    public Image bossDeadImage;
    public Image fontImage;
    public Image background;
    public Image hpBarImage;
    public BossController bossController;
    public MainActor gameState;
    public MenuButton actorData;
    public MenuButton bossData;
    public MenuButton bottomLayer;
    public MenuButton attackData;
    public Image actorImage;
    public Image groundImage;
    public Image barImage;
    public Image iceImage;
    public Animation bagView;
    public Animation bulletB;
    public BirdSprite[] birds;
    public Image birdImage;
    public MenuButton birdData;
    public BianrenSprite[] enemies;
    public Image bianrenImage;
    public MenuButton bianrenData;
    public Image guyangImage;
    public MenuButton guyangData;
    public GuyangSprite[] guyangs;
    public Image snakeImage;
    public MenuButton snakeData;
    public SnakeSprite[] snakes;
    public SnakeBossSprite[] snakeBosses;
    public Image snakeBossImage;
    public MenuButton snakeBossData;
    public Image bulletImage;
    public BeetleSprite[] beetles;
    public Image beetleImage;
    public MenuButton jiachongData;
    public BossSprite[] bosses;
    public Image bossImage;
    public MenuButton bossAnimData;
    public BossSprite[] guardedBosses;
    public Image kuloImage;
    public KuloSprite[] items;
    public MenuButton kuloData;
    public Image beeImage;
    public MenuButton beeData;
    public BeeSprite[] bees;
    public DouliSprite[] dolis;
    public Image douliImage;
    public MenuButton douliData;
    public Image piaofuImage;
    public PiaofuSprite[] animations;
    public MenuButton piaofuData;
    public Image signImage;
    public Dialog inputHandler;
    public Image fallImage;
    public int loadPhase;
    public boolean loadDone;
    public Npc[] npcs;
    public Image npcImage;
    public Image backImage;
    public Image foregroundImage;
    public static int scrollSpeed = 5;
    public int backgroundType = 0;

    /**
     * Runs one loading phase per call so the work is spread across frames. It never moves
     * loadPhase itself; the caller has to advance it. Phase 5 and phases 7 to 11 do nothing, and
     * only phase 12 marks loading as done.
     */
    private void advanceLoading() {
        switch (loadPhase) {
            case 0:
                loadCommonResources();
                return;
            case 1:
                loadStageImages();
                // The music player is created once and kept across stages; a later pass through
                // phase 1 only loads images.
                if (super.musicPlayer == null) {
                    super.musicPlayer = new MidiPlayer("/Cas5.mid");
                    return;
                }
                break;
            case 2:
                loadPlayerResources();
                return;
            case 3:
                loadEnemyResources();
                return;
            case 4:
                // Must run before phase 6, which needs the actor and boss controller built here.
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
     * The id is appended to the path, so id 12 reads "/dialog12.txt".
     */
    private void openDialog(int dialogId) {
        ((GameCanvas) this).loadDialog(3, 9, new StringBuffer("/dialog").append(dialogId).append(".txt").toString());
    }

    /**
     * Every image is loaded only when its field is null, so running this again reuses what is
     * held. Because of that, moving to a stage with a different back or front image only takes
     * effect once those two fields have been cleared.
     */
    private void loadStageImages() {
        if (fallImage == null) {
            fallImage = GameUtil.loadImage("/money.png");
        }
        if (super.numberImage == null) {
            super.numberImage = GameUtil.loadImage("/num.png");
        }
        if (hitMarkImage == null) {
            hitMarkImage = GameUtil.loadImage("/idattacted.png");
        }
        if (super.hpImage == null) {
            super.hpImage = GameUtil.loadImage("/hp.png");
        }
        if (super.mpImage == null) {
            super.mpImage = GameUtil.loadImage("/mp.png");
        }
        if (hpBarImage == null) {
            hpBarImage = GameUtil.loadImage("/tiao.png");
        }
        if (soldierDeadImage == null) {
            soldierDeadImage = GameUtil.loadImage("/xiaobingdead.png");
        }
        // Sets the scroll speed, background type and stage images for chapters 1 to 5. Any other
        // chapter or stage leaves backgroundType and scrollSpeed at their last values.
        switch (super.chapter) {
            case 1:
                switch (super.stage) {
                    case 1:
                        backgroundType = 0;
                        // scrollSpeed is static, so the value set here is shared by every instance
                        // and kept until another stage sets it.
                        scrollSpeed = 1;
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/kaichang.png");
                        }
                        break;
                    case 2:
                        backgroundType = 0;
                        scrollSpeed = 5;
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/jiayu.png");
                        }
                        break;
                    case 3:
                        backgroundType = 0;
                        scrollSpeed = 5;
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/jiayu.png");
                        }
                        break;
                    case 4:
                        backgroundType = 0;
                        scrollSpeed = 5;
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/jiayu.png");
                        }
                        // Chapter 1's last stage is stage 4 and loads the boss death image but no
                        // bullet image; chapters 2 to 5 load both on stage 3.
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
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/backzhuzi.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/zhongzhuzi.png");
                        }
                        break;
                    case 2:
                        // Type 1 goes with the /shu.png front image, here and in chapter 5 stage
                        // 1; every other stage uses type 0.
                        backgroundType = 1;
                        scrollSpeed = 5;
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/shu.png");
                        }
                        break;
                    case 3:
                        backgroundType = 0;
                        scrollSpeed = 2;
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/backzhuzi.png");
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
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/scrol.png");
                        }
                        break;
                    case 2:
                        backgroundType = 0;
                        scrollSpeed = 1;
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/scrol.png");
                        }
                        if (signImage == null) {
                            signImage = GameUtil.loadImage("/79.png");
                        }
                        break;
                    case 3:
                        backgroundType = 0;
                        scrollSpeed = 1;
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/back.png");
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
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/gongdian.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/gongzhong.png");
                        }
                        break;
                    case 2:
                        backgroundType = 0;
                        scrollSpeed = 2;
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/gongdian.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/gongzhong.png");
                        }
                        if (signImage == null) {
                            signImage = GameUtil.loadImage("/79.png");
                        }
                        break;
                    case 3:
                        backgroundType = 0;
                        scrollSpeed = 2;
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/gongdian.png");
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
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/shu.png");
                        }
                        break;
                    case 2:
                        backgroundType = 0;
                        scrollSpeed = 1;
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/back.png");
                        }
                        if (foregroundImage == null) {
                            foregroundImage = GameUtil.loadImage("/scrol.png");
                        }
                        break;
                    case 3:
                        backgroundType = 0;
                        scrollSpeed = 1;
                        if (backImage == null) {
                            backImage = GameUtil.loadImage("/back.png");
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
        try {
            // Chapter and stage are appended with no separator, so chapter 2 stage 3 reads
            // "/record23.dat".
            InputStream resourceAsStream = new Object().getClass()
                    .getResourceAsStream(new StringBuffer("/record").append(super.chapter).append(super.stage).append(".dat")
                    .toString());
            DataInputStream stream;
            int readInt;
            // The file is a run of big-endian ints and booleans, each section starting with a
            // count. Every field of a section must be consumed even when it is not used, or every
            // later section is read from the wrong offset. A missing file makes the stream wrap
            // null, so the first read throws and the catch below ends the load.
            if ((readInt = (stream = new DataInputStream(resourceAsStream)).readInt()) > 0 && withActor) {
                actorData = GameUtil.loadAnimation("/ani_actor.dat");
                actorImage = GameUtil.loadImage("/aa.png");
                for (int i2 = 0; i2 < readInt; i2++) {
                    // Each record builds a new actor and the last one read is the one every later
                    // sprite is given.
                    gameState = new MainActor(actorData, inputHandler, keys);
                    gameState.posX = stream.readInt();
                    gameState.posY = stream.readInt();
                    gameState.flipped = stream.readBoolean();
                    inputHandler.setRegion(gameState.posX, gameState.posY, 80, 80);
                    gameState.setViewSize(Dialog.getViewWidth(), Dialog.getViewHeight());
                }
                // Built after the loop so it gets the last actor read. Its data may still be null
                // here; applyEquipment sets it in phase 6.
                bossController = new BossController(bossData, inputHandler, gameState);
            } else if (readInt > 0) {
                // skip the player record
                stream.readInt();
                stream.readInt();
                stream.readBoolean();
            }
            int readInt1;
            // Animation and image are loaded only when the count is above zero; with a zero count
            // they stay as before and the array is still created with length zero, so callers can
            // loop over it without a null check. The same holds for every section below.
            if ((readInt1 = stream.readInt()) > 0) {
                birdData = GameUtil.loadAnimation("/ani_bird.dat");
                birdImage = GameUtil.loadImage("/bianfu.png");
            }
            birds = new BirdSprite[readInt1];
            for (int i2 = 0; i2 < readInt1; i2++) {
                // Enemies are given gameState at construction, which is why the player section has
                // to come first. With withActor false they get whatever actor was already set.
                birds[i2] = new BirdSprite(birdData, inputHandler, gameState);
                birds[i2].posX = stream.readInt();
                birds[i2].posY = stream.readInt();
                birds[i2].range = stream.readInt();
            }
            int readInt2;
            if ((readInt2 = stream.readInt()) > 0) {
                bianrenData = GameUtil.loadAnimation("/ani_bianren.dat");
                bianrenImage = GameUtil.loadImage("/bianren.png");
            }
            enemies = new BianrenSprite[readInt2];
            for (int i2 = 0; i2 < readInt2; i2++) {
                enemies[i2] = new BianrenSprite(bianrenData, inputHandler, gameState);
                enemies[i2].posX = stream.readInt();
                enemies[i2].posY = stream.readInt();
                enemies[i2].range = stream.readInt();
            }
            int readInt3;
            if ((readInt3 = stream.readInt()) > 0) {
                guyangData = GameUtil.loadAnimation("/ani_guyang.dat");
                guyangImage = GameUtil.loadImage("/guyang.png");
            }
            guyangs = new GuyangSprite[readInt3];
            for (int i2 = 0; i2 < readInt3; i2++) {
                guyangs[i2] = new GuyangSprite(guyangData, inputHandler, gameState);
                guyangs[i2].posX = stream.readInt();
                guyangs[i2].posY = stream.readInt();
                guyangs[i2].range = stream.readInt();
            }
            // Doors have no assets of their own; each record is seven ints: x, y, width, height,
            // target x, target y and type.
            int readInt4 = stream.readInt();
            doors = new HitZone[readInt4];
            for (int i2 = 0; i2 < readInt4; i2++) {
                doors[i2] = new HitZone(inputHandler);
                doors[i2].x = stream.readInt();
                doors[i2].y = stream.readInt();
                doors[i2].width = stream.readInt();
                doors[i2].height = stream.readInt();
                doors[i2].targetX = stream.readInt();
                doors[i2].targetY = stream.readInt();
                doors[i2].type = stream.readInt();
            }
            int readInt5;
            if ((readInt5 = stream.readInt()) > 0) {
                jiachongData = GameUtil.loadAnimation("/ani_jiachong.dat");
                beetleImage = GameUtil.loadImage("/jiachong.png");
            }
            beetles = new BeetleSprite[readInt5];
            for (int i2 = 0; i2 < readInt5; i2++) {
                beetles[i2] = new BeetleSprite(jiachongData, inputHandler, gameState);
                beetles[i2].posX = stream.readInt();
                beetles[i2].posY = stream.readInt();
                beetles[i2].range = stream.readInt();
            }
            int readInt6;
            if ((readInt6 = stream.readInt()) > 0) {
                snakeData = GameUtil.loadAnimation("/ani_she.dat");
                snakeImage = GameUtil.loadImage("/she_1.png");
            }
            snakes = new SnakeSprite[readInt6];
            for (int i2 = 0; i2 < readInt6; i2++) {
                snakes[i2] = new SnakeSprite(snakeData, inputHandler, gameState);
                snakes[i2].posX = stream.readInt();
                snakes[i2].posY = stream.readInt();
                snakes[i2].range = stream.readInt();
            }
            int readInt7;
            if ((readInt7 = stream.readInt()) > 0) {
                kuloData = GameUtil.loadAnimation("/ani_kulou.dat");
                kuloImage = GameUtil.loadImage("/kulou.png");
            }
            items = new KuloSprite[readInt7];
            for (int i2 = 0; i2 < readInt7; i2++) {
                items[i2] = new KuloSprite(kuloData, inputHandler, gameState);
                items[i2].posX = stream.readInt();
                items[i2].posY = stream.readInt();
                items[i2].range = stream.readInt();
            }
            int readInt8;
            if ((readInt8 = stream.readInt()) > 0) {
                snakeBossData = GameUtil.loadAnimation("/ani_she_boss.dat");
                snakeBossImage = GameUtil.loadImage("/she.png");
            }
            snakeBosses = new SnakeBossSprite[readInt8];
            for (int i2 = 0; i2 < readInt8; i2++) {
                snakeBosses[i2] = new SnakeBossSprite(snakeBossData, inputHandler, gameState);
                snakeBosses[i2].posX = stream.readInt();
                snakeBosses[i2].posY = stream.readInt();
                snakeBosses[i2].range = stream.readInt();
                // each snake boss brings two snakes of its own
                snakes = new SnakeSprite[2];
                if (snakeData == null) {
                    snakeData = GameUtil.loadAnimation("/ani_she.dat");
                }
                if (snakeImage == null) {
                    snakeImage = GameUtil.loadImage("/she_1.png");
                }
                for (int i3 = 0; i3 < 2; i3++) {
                    snakes[i3] = new SnakeSprite(snakeData, inputHandler, gameState);
                    snakes[i3].posX = snakeBosses[i2].posX;
                    snakes[i3].posY = snakeBosses[i2].posY;
                    snakes[i3].range = snakeBosses[i2].range;
                    snakes[i3].baseRange = snakes[i3].range;
                    snakes[i3].summoned = true;
                }
                snakeBosses[i2].minions = snakes;
            }
            int readInt9;
            if ((readInt9 = stream.readInt()) > 0) {
                bossAnimData = GameUtil.loadAnimation("/ani_boss.dat");
                bossImage = GameUtil.loadImage("/boss1.png");
            }
            bosses = new BossSprite[readInt9];
            for (int i2 = 0; i2 < readInt9; i2++) {
                bosses[i2] = new BossSprite(bossAnimData, inputHandler, gameState);
                bosses[i2].posX = stream.readInt();
                bosses[i2].posY = stream.readInt();
                bosses[i2].range = stream.readInt();
                bosses[i2].setAction(0);
                // each boss brings two skeletons of its own
                items = new KuloSprite[2];
                if (kuloData == null) {
                    kuloData = GameUtil.loadAnimation("/ani_kulou.dat");
                }
                if (kuloImage == null) {
                    kuloImage = GameUtil.loadImage("/kulou.png");
                }
                for (int i3 = 0; i3 < items.length; i3++) {
                    items[i3] = new KuloSprite(kuloData, inputHandler, gameState);
                    items[i3].posX = bosses[i2].posX;
                    // Summoned skeletons appear 16 below the boss: a boss at y 100 puts them at
                    // 116.
                    items[i3].posY = bosses[i2].posY + 16;
                    items[i3].range = bosses[i2].range;
                    items[i3].baseRange = bosses[i2].range;
                    items[i3].summoned = true;
                }
                bosses[i2].minions = items;
            }
            int readInt10;
            if ((readInt10 = stream.readInt()) > 0) {
                bossAnimData = GameUtil.loadAnimation("/ani_boss.dat");
                bossImage = GameUtil.loadImage("/boss1.png");
            }
            guardedBosses = new BossSprite[readInt10];
            for (int i2 = 0; i2 < readInt10; i2++) {
                guardedBosses[i2] = new BossSprite(bossAnimData, inputHandler, gameState);
                guardedBosses[i2].posX = stream.readInt();
                guardedBosses[i2].posY = stream.readInt();
                guardedBosses[i2].range = stream.readInt();
                guardedBosses[i2].variant = 1;
                // Variant 1 starts on action 2, while the plain boss above starts on action 0.
                guardedBosses[i2].setAction(2);
                // two skeletons and one guyang guard this boss
                items = new KuloSprite[2];
                if (kuloData == null) {
                    kuloData = GameUtil.loadAnimation("/ani_kulou.dat");
                }
                if (kuloImage == null) {
                    kuloImage = GameUtil.loadImage("/kulou.png");
                }
                for (int i3 = 0; i3 < items.length; i3++) {
                    items[i3] = new KuloSprite(kuloData, inputHandler, gameState);
                    items[i3].posX = guardedBosses[i2].posX;
                    // Guards of this boss sit lower than the plain boss's: skeletons at y + 32 and
                    // the guyang at y + 48, so a boss at y 100 gives 132 and 148.
                    items[i3].posY = guardedBosses[i2].posY + 32;
                    items[i3].range = guardedBosses[i2].range;
                    items[i3].baseRange = guardedBosses[i2].range;
                    items[i3].summoned = true;
                }
                guyangs = new GuyangSprite[1];
                if (guyangData == null) {
                    guyangData = GameUtil.loadAnimation("/ani_guyang.dat");
                }
                if (guyangImage == null) {
                    guyangImage = GameUtil.loadImage("/guyang.png");
                }
                for (int i3 = 0; i3 < guyangs.length; i3++) {
                    guyangs[i3] = new GuyangSprite(guyangData, inputHandler, gameState);
                    guyangs[i3].posX = guardedBosses[i2].posX;
                    guyangs[i3].posY = guardedBosses[i2].posY + 48;
                    guyangs[i3].range = guardedBosses[i2].range;
                    guyangs[i3].baseRange = guardedBosses[i2].range;
                    guyangs[i3].summoned = true;
                }
                guardedBosses[i2].minions = items;
                guardedBosses[i2].goatMinions = guyangs;
            }
            int readInt11;
            if ((readInt11 = stream.readInt()) > 0) {
                beeData = GameUtil.loadAnimation("/ani_xiaomifeng.dat");
                beeImage = GameUtil.loadImage("/xiaomifeng.png");
            }
            bees = new BeeSprite[readInt11];
            for (int i2 = 0; i2 < readInt11; i2++) {
                bees[i2] = new BeeSprite(beeData, inputHandler, gameState);
                bees[i2].posX = stream.readInt();
                bees[i2].posY = stream.readInt();
                bees[i2].range = stream.readInt();
            }
            int readInt12;
            if ((readInt12 = stream.readInt()) > 0) {
                douliData = GameUtil.loadAnimation("/ani_douli.dat");
                douliImage = GameUtil.loadImage("/douli.png");
            }
            dolis = new DouliSprite[readInt12];
            for (int i2 = 0; i2 < readInt12; i2++) {
                dolis[i2] = new DouliSprite(douliData, inputHandler, gameState);
                dolis[i2].posX = stream.readInt();
                dolis[i2].posY = stream.readInt();
                dolis[i2].range = stream.readInt();
            }
            int readInt13;
            if ((readInt13 = stream.readInt()) > 0) {
                piaofuData = GameUtil.loadAnimation("/ani_piaofu.dat");
                piaofuImage = GameUtil.loadImage("/piaofu.png");
            }
            animations = new PiaofuSprite[readInt13];
            for (int i2 = 0; i2 < readInt13; i2++) {
                animations[i2] = new PiaofuSprite(piaofuData, inputHandler, gameState);
                animations[i2].posX = stream.readInt();
                animations[i2].posY = stream.readInt();
                // The third int of each record is read only to keep the stream aligned.
                stream.readInt();
            }
            // Each item record is type, level, x and y. Types 1 to 8 load their icon once; any
            // other type loads nothing but is still kept.
            int readInt14 = stream.readInt();
            super.items = new Equipment[readInt14];
            for (int i2 = 0; i2 < readInt14; i2++) {
                super.items[i2] = new Equipment(inputHandler, gameState);
                super.items[i2].type = stream.readInt();
                super.items[i2].level = stream.readInt();
                super.items[i2].posX = stream.readInt();
                super.items[i2].posY = stream.readInt();
                switch (super.items[i2].type) {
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
                        if (super.staffImage == null) {
                            super.staffImage = GameUtil.loadImage("/gun.png");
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
            int readInt15;
            // The NPC image is shared and loaded only once, unlike the per-section assets above.
            if ((readInt15 = stream.readInt()) > 0 && npcImage == null) {
                npcImage = GameUtil.loadImage("/npc.png");
            }
            npcs = new Npc[readInt15];
            for (int i2 = 0; i2 < readInt15; i2++) {
                npcs[i2] = new Npc(inputHandler);
                npcs[i2].posX = stream.readInt();
                npcs[i2].posY = stream.readInt();
            }
            return;
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
    }

    /**
     * Attack and defense are rebuilt from the base values on every call, so calling this again
     * after a change of gear never stacks bonuses. Each equipped row holds a type in [0] and a
     * level in [1]. This dereferences gameState and bossController, so it relies on phase 4 having
     * read a player record with withActor true.
     */
    private void applyEquipment() {
        this.gameState.attack = this.gameState.baseAttack;
        this.gameState.defense = this.gameState.baseDefense;

        // Index 1 of the stat row adds to attack and index 2 to defense; index 0 is not used here.
        // Negative stats subtract, for example base attack 10, weapon +5 and a row of -20 give -5
        // before the floor below.
        for (int var4 = 0; var4 < super.equipped.length; ++var4) {
            int[] var5 = Equipment.getStats(super.equipped[var4][0], super.equipped[var4][1]);
            this.gameState.attack += var5[1];
            this.gameState.defense += var5[2];
        }

        // Neither stat may end at zero or below: the -5 of the example becomes 1, and so does an
        // exact 0.
        if (this.gameState.attack <= 0) {
            this.gameState.attack = 1;
        }

        if (this.gameState.defense <= 0) {
            this.gameState.defense = 1;
        }

        // Slot 0 picks the attack animation. Types 1 and 2 share one set of assets and type 3 uses
        // another. Choosing one set nulls the fields of the other, so only one set is held at a
        // time; any other type leaves all of them as they are.
        switch (super.equipped[0][0]) {
            case 1:
                this.bottomLayer = null;
                this.background = null;
                if (this.fontImage == null) {
                    this.fontImage = GameUtil.loadImage("/daoying.png");
                }

                if (this.attackData == null) {
                    this.attackData = GameUtil.loadAnimation("/attack_1.dat");
                }

                this.groundImage = this.fontImage;
                this.bossData = this.attackData;
                // The controller keeps its own reference, so it has to be repointed here as well
                // as bossData.
                this.bossController.data = this.bossData;
                break;
            case 2:
                this.bottomLayer = null;
                this.background = null;
                if (this.fontImage == null) {
                    this.fontImage = GameUtil.loadImage("/daoying.png");
                }

                if (this.attackData == null) {
                    this.attackData = GameUtil.loadAnimation("/attack_1.dat");
                }

                this.groundImage = this.fontImage;
                this.bossData = this.attackData;
                this.bossController.data = this.bossData;
                break;
            case 3:
                this.attackData = null;
                this.fontImage = null;
                if (this.background == null) {
                    this.background = GameUtil.loadImage("/ani_gunzi.png");
                }

                if (this.bottomLayer == null) {
                    this.bottomLayer = GameUtil.loadAnimation("/ani_gunzi.dat");
                }

                this.groundImage = this.background;
                this.bossData = this.bottomLayer;
                this.bossController.data = this.bossData;
        }

        // Slot 4 with type 7 (the same type that loads /xianglian.png for items on the ground)
        // adds an effect. Levels 1 to 3 get one effect and any other level gets the second.
        switch (super.equipped[4][0]) {
            case 7:
                switch (super.equipped[4][1]) {
                    case 1:
                    case 2:
                    case 3:
                        this.barImage = GameUtil.loadImage("/daohua.png");
                        this.bagView = new Animation(this.inputHandler, this.gameState, 41, 25);
                        // These returns keep case 7 from falling into the default below, which
                        // would clear what was just loaded.
                        return;
                    default:
                        iceImage = GameUtil.loadImage("/shandian.png");
                        this.bulletB = new Animation(this.inputHandler, this.gameState, 41, 205);
                        return;
                }
            // Any other type in slot 4 drops all four effect fields.
            default:
                iceImage = null;
                this.bulletB = null;
                this.bagView = null;
                this.barImage = null;
        }
    }
}
