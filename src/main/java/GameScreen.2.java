import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//游戏画布类
public final class GameScreen extends  GameCanvas{
    public TileMap tileMap;
    public boolean paused;
    public boolean showMessage;
    public boolean bossActive;
    public ActionMIDlet midlet;
    public Image backgroundImage;
    public int level;
    public int hitCount2;
    public int frameCounter = 0;
    public byte[] mapData;
    public int mapIndex;
    public boolean finished;
    public Monster[] monsters;
    public boolean monstersLoaded;
    public Player player;
    public Image[][] tileImages = null;
    public Image hudImage;
    public Image iconsImage;
    public Image arrowImage;
    public Image panelImage;
    public Image numbersImage;
    public BossController bossController;
    public MainActor gameState;
    public AnimationData actorData;
    public AnimationData bossData;
    public AnimationData monsterData;
    public AnimationData npcData;
    public Image actorImage;
    public Image bossImage;
    public Image monsterImage;
    public Image npcImage;
    public StatusBar statusBar;
    public Image shopImage;
    public Effect[] effects;
    public Image effectImage;
    public Item[] items;
    public AnimationData effectData;
    public AnimationData itemData;
    public AnimationData doorData;
    public Dialog inputHandler;
    public boolean exitRequested;
    public Merchant[] decorations;
    public Image dialogImage;
    public boolean tradeActive = true;
    public int shopTab = 0;
    public int buyStep = 0;
    public int selectedRow;
    public int confirmStep = 0;
    public boolean skipRequested;
    public int waitCounter;
    public String resultText;
    public int dialogTimer;
    public int[] itemStats;

    /**
     * Loading here is spread across frames. waitCounter picks which step runs, so each step gets
     * its own frame and the progress bar is redrawn in between.
     */
    private void drawWaitScreen(Graphics graphics) {

        // Steps fall on frames 0, 3, 5 and 12. Every other value only advances the counter and the
        // bar.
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
                skipRequested = true;
                break;
        }

        // skipRequested is set at step 12 and acted on in the same call. The counter is reset to 0
        // so the next wait screen starts from step 0.
        if (skipRequested) {
            waitCounter = 0;
            skipRequested = false;
            ((GameCanvas) this).setState((byte) 2);
        } else {
            // The bar below is waitCounter*10 px wide, capped at 10 steps. At its widest it runs
            // 100 px, from x 38 to 138.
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
        // The "continue" record is read again on every call, and mapData is replaced each time.
        mapData = GameUtil.readRecordStore(true, null, "continue");

        // A null result means there is no save, so loading is skipped and the screen goes straight
        // to state 2.
        if (mapData == null) {
            ((GameCanvas) this).setState((byte) 2);
        } else {
            drawLoadScreen(graphics);
        }
    }

    /*加载游戏*/
    private void drawLoadScreen(Graphics graphics) {
        // mapIndex runs one step per frame. Later steps depend on earlier ones: step 1 needs
        // actorData from step 0, and step 5 needs gameState from step 1.
        switch (mapIndex) {
            case 0:
                clearSprites();

                /*--加载主角动画文件--*/
                actorData = GameUtil.loadAnimation("/ani_actor.dat");

                /*--加载主角图片--*/
                actorImage = GameUtil.loadImage("/aa.png");

                break;
            // The save is read field by field in a fixed order. Any change here must match the
            // order the data was written in, or every later field shifts.
            case 1:
                /*--读取游戏存盘数据--*/
                ByteArrayInputStream byteInput = new ByteArrayInputStream(mapData);
                DataInputStream dataInput = new DataInputStream(byteInput);

                try {
                    // These two ints come first in the save, before any actor data. resetNewGame
                    // sets the same pair to 1 for a new game.
                    super.scoreBonus = dataInput.readInt();
                    super.timeBonus = dataInput.readInt();
                    /*--初始化地图--*/
                    initMap();
                    /*--建立主角，并且设置相关信息--*/
                    gameState = new MainActor(actorData, inputHandler, player);
                    // gameState is created just above, so the saved values overwrite whatever the
                    // constructor set.
                    gameState.posX = dataInput.readInt();
                    gameState.posY = dataInput.readInt();
                    gameState.money = dataInput.readInt();
                    gameState.hp = dataInput.readInt();
                    gameState.maxHp = dataInput.readInt();
                    gameState.mp = dataInput.readInt();
                    gameState.maxMp = dataInput.readInt();
                    gameState.level = dataInput.readInt();
                    gameState.hpPotions = dataInput.readInt();
                    gameState.mpPotions = dataInput.readInt();
                    gameState.exp = dataInput.readInt();
                    gameState.nextExp = dataInput.readInt();
                    gameState.eventFlag = dataInput.readBoolean();

                    // One pair of ints is read per row of buttonSizes. The row count in use
                    // therefore decides how many bytes this block takes.
                    for (int i = 0; i < super.buttonSizes.length; i++) {
                        super.buttonSizes[i][0] = dataInput.readInt();
                        super.buttonSizes[i][1] = dataInput.readInt();
                    }
                    /*读取背包*/
                    for (int j = 0; j < gameState.inventory.length; j++) {
                        // Each inventory slot is stored as two ints, in the same layout the shop
                        // uses: [0] is the item kind, with 0 meaning empty.
                        gameState.inventory[j][0] = dataInput.readInt();
                        gameState.inventory[j][1] = dataInput.readInt();
                    }
                } catch (IOException ioException) {
                    // On a read failure the trace is printed and loading carries on. Fields read
                    // before the failure keep the saved values, and the rest keep what they had.
                    ioException.printStackTrace();
                }
                break;
            case 2: // Load images used in the level
                loadLevelImages();

                /*--如果播放器不存在--*/
                if (super.musicPlayer == null) {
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
                loadRecord(false);
                break;
            // BossController is built with gameState, so this step must stay after step 1.
            case 5:
                /*读取Boss*/
                bossController = new BossController(bossData, inputHandler, gameState);

/*--应用游戏装备信息--*/
                applyEquipment();
                break;
            // Runs after step 1, so posX and posY already hold the saved position. The map offsets
            // are taken only after moveTo has run.
            case 6:

/*--游戏的移动相关信息--*/
                inputHandler.moveTo(gameState.posX, gameState.posY, 80, 80);

                gameState.setMapOffset(Dialog.getOffsetX(), Dialog.getOffsetY());
                break;
            // Steps 7 to 11 do no work and only advance the bar. Step 12 sets finished, which
            // leaves the load screen on this same call.
            case 12:
                tradeActive = false;
                finished = true;
                break;
        }

        // mapIndex is reset so a later load starts again from step 0.
        if (finished) {
            mapIndex = 0;
            finished = false;

            ((GameCanvas) this).setState((byte) 3);
        } else {
            // The bar below is mapIndex*10 px wide, capped at 100 px.
            mapIndex++;

            /*--清屏--*/
            graphics.setColor(0, 0, 0X00);
            graphics.fillRect(0, 0, 176, 208);

            /*--显示等待文字--*/
            graphics.setColor(255, 255, 255);
            graphics.drawString("装载中……", 88, 60, Graphics.TOP | Graphics.HCENTER);

            /*--显示读取进度--*/

            graphics.fillRect(38, 100, ((mapIndex > 10) ? 10 : mapIndex) * 10, 5);
        }
    }

    /*--显示关于信息--*/
    private void drawAboutScreen(Graphics graphics) {
        // Key 17 leaves the screen. The text is unloaded and the scroll reset, so the next visit
        // starts from the top.
        if (((GameCanvas) this).consumeKey((byte) 17)) {
            ((GameCanvas) this).unloadAboutText();
            ((GameCanvas) this).setState((byte) 2);
            ((GameCanvas) this).clearKeys();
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
            ((GameCanvas) this).drawScrollText(graphics, super.aboutText, 80, 70);
        }
    }

    /*--显示帮助信息--*/
    private void drawHelpScreen(Graphics graphics) {
        if (((GameCanvas) this).consumeKey((byte) 17)) {
            ((GameCanvas) this).unloadHelpText();
            ((GameCanvas) this).setState((byte) 2);
            ((GameCanvas) this).clearKeys();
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
            ((GameCanvas) this).drawScrollText(graphics, super.helpText, 80, 70);
        }
    }

    /*--声音设置屏幕--*/

    private void drawSoundScreen(Graphics graphics) {
        /*--确定按钮返回游戏主画面--*/
        if (((GameCanvas) this).consumeKey((byte) 17)) {
            ((GameCanvas) this).setState((byte) 2);
            ((GameCanvas) this).clearKeys();
        } else {
            /*--游戏背景音乐的设置--*/
            if (((GameCanvas) this).isKeyHeld((byte) 10)) {
                /*--打开音乐--*/
                FrameClock.soundOn = true;
            } else if (((GameCanvas) this).isKeyHeld((byte) 12)) {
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
    private void drawMenuScreen(Graphics graphics) {
        // Music follows the sound setting every frame, so a change made on the sound screen takes
        // effect on the next frame.
        if (FrameClock.soundOn) {
            super.musicPlayer.play(true);
        } else {
            super.musicPlayer.stop();
        }
        // Drawing order sets layering: the map goes first and each later call paints over the
        // earlier ones.
        paintMap(graphics);
        paintSprites(graphics);
        paintInfoPanel(graphics);
        drawMerchantView(graphics);
        paintCurrentState(graphics);
        drawOverlays(graphics);
        updateTradeInput();
        drawPlayerHud(graphics);
        drawBuySellList(graphics);
        // Music is stopped before either state change, so it does not keep playing into the next
        // screen.
        if (((GameCanvas) this).consumeKey((byte) 17)) {

            super.musicPlayer.stop();
            ((GameCanvas) this).setState((byte) 17);
            ((GameCanvas) this).clearKeys();
        }
        if (((GameCanvas) this).consumeKey((byte) 18)) {

            super.musicPlayer.stop();
            ((GameCanvas) this).setState((byte) 21);
            ((GameCanvas) this).clearKeys();
        }
    }

    /*--绘制主画面--*/
    private void drawMainMenu(Graphics graphics) {
        /*--画背景图片--*/
        graphics.drawImage(super.mapCoverBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        /*--标题滑入--*/
        graphics.drawImage(super.mapZiImage, 5, super.hiddenY, Graphics.TOP | Graphics.LEFT);
        /*--菜单画面--*/
        graphics.drawImage(super.mapFrameImage, super.menuX, 40, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < super.menuItems.length; i++) {
            /*--画菜单文字--*/
            GameUtil.drawBorderedString(graphics, super.menuItems[i], super.menuX + 52, 50 + i * 25, Graphics.TOP | Graphics.HCENTER, 0XCCCCCC, 255);
        }

        /*--画菜单框框--*/
        graphics.setColor(0XFF);
        // The box sits 5 px above each row's text (text y = 50 + i*25). It is sized for the menu
        // frame once menuX has settled at 70.
        graphics.drawRect(80, 45 + super.selectedItem * 25, 84, 22);
        /*--判断按键--*/
        if (((GameCanvas) this).consumeKey((byte) 2) || ((GameCanvas) this).consumeKey((byte) 11)) {
            /*--选中选项上移--*/
            super.selectedItem--;
            // Selection wraps: moving up from the first item goes to the last, and moving down
            // from the last goes to the first.
            if (super.selectedItem < 0) {
                super.selectedItem = super.menuItems.length - 1;
            }
        }
        if (((GameCanvas) this).consumeKey((byte) 8) || ((GameCanvas) this).consumeKey((byte) 13)) {
            /*--选中选项下移--*/
            super.selectedItem++;

            if (super.selectedItem > super.menuItems.length - 1) {
                super.selectedItem = 0;
            }
        }
        // After an item is chosen, the selection returns to the first entry for the next visit to
        // the menu.
        if (checkConfirmPressed()) {
        	super.selectedItem=0;
            ((GameCanvas) this).clearKeys();
        }
    }

    /**
     * Returns false at once when no key is down. Otherwise all keys are cleared whether or not a
     * confirm key matched, so other presses this frame are dropped.
     */
    private boolean checkConfirmPressed() {
        if (super.pressedKeys == 0) {
            return false;
        }
        boolean checkpressed = false;
        // The menu action runs before the keys are cleared.
        if (((GameCanvas) this).consumeAnyKey(super.confirmKeys)) {
            activateMenuItem();
            checkpressed = true;
        }
        ((GameCanvas) this).clearKeys();
        return checkpressed;
    }

    /**
     * Case numbers follow the order of menuItems: reordering the menu means reordering these
     * cases. Only a new game runs resetNewGame, which sets the bonuses and buttonSizes to their
     * starting values.
     */
    private void activateMenuItem() {
        switch (super.selectedItem) {
            case 0:
                resetNewGame();
                ((GameCanvas) this).stopThread();

                ((GameCanvas) this).setState((byte) 4);
                break;
            case 1:
                ((GameCanvas) this).stopThread();

                ((GameCanvas) this).setState((byte) 12);
                break;
            case 2:
                ((GameCanvas) this).setState((byte) 13);
                break;
            case 3:
                ((GameCanvas) this).setState((byte) 14);
                break;
            case 4:
                ((GameCanvas) this).setState((byte) 15);
                break;
            case 5:
                ((GameCanvas) this).shutdown();
                // Shutdown runs before quit, so the canvas is stopped before the MIDlet exits.
                midlet.quit();
                break;
        }
    }

    /*--游戏画面封面--*/

    private void drawCoverScreen(Graphics graphics) {
        graphics.drawImage(super.coverBackImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        /*--改变封面画面的动作--*/
        switch (frameCounter) {
            // Cover animation phases: 0 slides the picture left, 1 drops the title in, 2 waits for
            // a key, 3 slides the picture right off screen, and 4 slides the menu in. Moves are 10
            // px per frame. Starting from 0, phase 0 takes six frames to reach -60.
            case 0:
                if (super.bottomLimit > -60) {
                    super.bottomLimit -= 10;
                } else {
                    frameCounter = 1;
                }

                /*--封面画出--*/
                graphics.drawImage(super.coverProImage, super.bottomLimit, 0, Graphics.TOP | Graphics.LEFT);

                break;
            case 1:
                /*--封面画出--*/
                graphics.drawImage(super.coverProImage, super.bottomLimit, 0, Graphics.TOP | Graphics.LEFT);

                // The title slides down by 10 px per frame until hiddenY is no longer negative.
                if (super.hiddenY < 0) {
                    super.hiddenY += 10;
                } else {
                    // Keys are cleared here so presses made during the animation cannot skip the
                    // "press any key" phase.
                    frameCounter = 2;
                    /*--清除按键的信息--*/
                    ((GameCanvas) this).clearKeys();
                }

                graphics.drawImage(super.ziImage, 5, super.hiddenY, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                /*--判断按键--*/
                if (super.pressedKeys != 0) {
                    // Keys are cleared so the same press is not taken as a menu action later.
                    frameCounter = 3;
                    /*--清除按键的信息--*/
                    ((GameCanvas) this).clearKeys();
                }

                /*--封面画出--*/
                graphics.drawImage(super.coverProImage, super.bottomLimit, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(super.ziImage, 5, super.hiddenY, Graphics.TOP | Graphics.LEFT);

                /*--按任意键继续--*/
                graphics.setColor(0XFF0000);

                // The prompt shows on 3 of every 5 frames, which makes it blink.
                if ((FrameClock.frame) % 5 < 3) {
                    GameUtil.drawBorderedString(graphics, "按任意键继续", 88, 168, Graphics.TOP | Graphics.HCENTER, 0XCCCCCC, 255);
                }
                break;
            case 3:
                // Stops once bottomLimit reaches 180, past the 176 px screen width, so the picture
                // is fully off screen.
                if (super.bottomLimit < 180) {
                    super.bottomLimit += 10;
                } else {
                    frameCounter = 4;
                }

                /*--封面画出--*/
                graphics.drawImage(super.coverProImage, super.bottomLimit, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(super.ziImage, 5, super.hiddenY, Graphics.TOP | Graphics.LEFT);

                break;
            case 4:

                graphics.drawImage(super.ziImage, 5, super.hiddenY, Graphics.TOP | Graphics.LEFT);

                /*--对话框背景图片--*/
                graphics.drawImage(super.frameImage, super.menuX, 40, Graphics.TOP | Graphics.LEFT);

                for (int i = 0; i < super.menuItems.length; i++) {
                    /*--画对话框文字--*/
                    GameUtil.drawBorderedString(graphics, super.menuItems[i], super.menuX + 52, 50 + i * 25, Graphics.TOP | Graphics.HCENTER, 0XCCCCCC, 255);
                }

                // The menu slides left until menuX is 70. Text is then centred at 70 + 52 = 122,
                // the same x used by the about, help and sound titles.
                if (super.menuX > 70) {
                    super.menuX -= 10;
                } else {
                    ((GameCanvas) this).setState((byte) 2);
                }
                break;
        }
    }

    /**
     * hitCount2 indexes the logo shown and level counts frames for it. A logo moves on after key
     * 14 or after 20 frames; at the second move the screen goes to state 1.
     */
    private void drawLogoScreen(Graphics graphics) {
        // level is checked before it is incremented, so with no key press the move happens on the
        // 21st call.
        if ((((GameCanvas) this).consumeKey((byte) 14)) || (level >= 20)) {

            hitCount2++;

            if (hitCount2 >= 2) {
                if (backgroundImage != null) {
                    backgroundImage = null;
                }

                level = 0;

                ((GameCanvas) this).setState((byte) 1);
                /*--清除按键的信息--*/
                ((GameCanvas) this).clearKeys();
                exitRequested = false;
                return;
            }
            exitRequested = false;
            level = 0;
        }

        // exitRequested stops the logo from being loaded again on every frame. It is cleared only
        // when moving to the next logo.
        if (!exitRequested) {
            switch (hitCount2) {
                case 0:
                    backgroundImage = GameUtil.loadImage("/logo_0.png");
                    exitRequested = true;
                    break;
                case 1:
                    backgroundImage = GameUtil.loadImage("/logo_1.png");
                    exitRequested = true;
                    break;
                case 2:
                    backgroundImage = GameUtil.loadImage("/logo_2.png");
                    exitRequested = true;
                    break;
            }
        }

        /*--将图片画出来--*/
        if (backgroundImage != null) {
            graphics.setColor(0XFFFFFF);
            graphics.fillRect(0, 0, 176, 208);

            graphics.drawImage(backgroundImage, ((176 / 2)), ((208 / 2)), (Graphics.HCENTER | Graphics.VCENTER));
            // The image is released after one draw, so later frames of the same logo draw nothing
            // over it.
            backgroundImage = null;
        }

        level++;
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
        if (((GameCanvas) this).consumeKey((byte) 17)) {
            resetNewGame();
            ((GameCanvas) this).setState((byte) 4);
        }

        if (((GameCanvas) this).consumeKey((byte) 18)) {
            ((GameCanvas) this).setState((byte) 19);
        }
    }

    /**
     * Sets up the values a new game starts with, in place of the ones read from the save.
     */
    private void resetNewGame() {
        tradeActive = true;
        super.scoreBonus = 1;
        super.timeBonus = 1;
        // Six rows of two ints. The first row is {1, 1} and the rest are zero.
        super.buttonSizes = new int[][]{{1, 1}, new int[2], new int[2], new int[2], new int[2], new int[2]};
    }

    private void drawStageText(Graphics graphics) {
        graphics.setColor(0, 0, 0X00);
        graphics.fillRect(0, 0, 176, 208);

        graphics.setColor(0XFFFF00);

        for (int i = 0; i < super.stageText.length; i++) {
            // Each line is placed lineHeight apart and shifted up by scrollOffset.
            graphics.drawString(super.stageText[i], 45, 10 + i * FrameClock.lineHeight - super.scrollOffset, (Graphics.TOP | Graphics.LEFT));
        }


        graphics.setColor(0XFF0000);
        graphics.drawString("确定", 88, 178, (Graphics.TOP | Graphics.HCENTER));
        // stageText is dropped here, and scrollOffset is reset for the next text screen.
        if (((GameCanvas) this).consumeAnyKey(super.confirmKeys)) {

            /*--将这些信息从内存中删除--*/
        	super.stageText = null;
            ((GameCanvas) this).unloadStageText();

            /*--将游戏主界面设置成活动状态--*/
            ((GameCanvas) this).setState((byte) 7);
            super.scrollOffset = 0;
            /*--清除按键的信息--*/
            ((GameCanvas) this).clearKeys();
        }
    }

    /*--其他屏幕--*/

    private void drawShopFrame(Graphics graphics) {
        paintMap(graphics);
        drawPlayerHud(graphics);
        graphics.setColor(0x515151);
        graphics.fillRect(50, 30, 100, 165);
        graphics.setColor(0x000000);
        graphics.drawRect(50, 30, 100, 165);
        graphics.setColor(0xffffff);
        graphics.drawRect(51, 31, 98, 163);
        // Tab 0 is the sell list and tab 1 is the buy list.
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

    private void drawBuyScreen(Graphics graphics) {
        /*装备刷新框*/
        drawItemList(graphics);
        /*选择装备*/
        switch (buyStep) {
            // The row wraps within the shop's goods list.
            case 0:
                if (((GameCanvas) this).consumeKey((byte) 13)) {
                    selectedRow++;
                    if (selectedRow >= decorations[0].goods.length) {
                        selectedRow = 0;
                    }
                }
                if (((GameCanvas) this).consumeKey((byte) 11)) {
                    selectedRow--;
                    if (selectedRow < 0) {
                        selectedRow = decorations[0].goods.length - 1;
                    }
                }
                if (((GameCanvas) this).consumeAnyKey(super.confirmKeys)) {
                    buyStep = 1;
                    ((GameCanvas) this).clearKeys();
                }
                if (((GameCanvas) this).consumeKey((byte)10)) {
                    shopTab = 0;
                    selectedRow = 0;
                }
                // Switching tabs with key 12 keeps selectedRow. Key 10 resets it to 0.
                if (((GameCanvas) this).consumeKey((byte) 12)) {
                    shopTab =1;
                }
                // Returns at once, so nothing more is handled for this frame after leaving the
                // shop.
                if (((GameCanvas) this).consumeAnyKey(super.cancelKeys)) {
                    ((GameCanvas) this).setState((byte) 3);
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
     * dialogTimer at 0 means the question is shown. A positive value means the result text is
     * being shown while the timer counts down.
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
            if ((FrameClock.frame) % 5 < 3)
                graphics.drawString("确定购买", 100, 75, Graphics.HCENTER | Graphics.TOP);
            /*显示是否选项*/
            graphics.drawString("是", 80, 95, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("否", 120, 95, Graphics.HCENTER | Graphics.TOP);
            /*是否买到了东西*/

            if (((GameCanvas) this).consumeAnyKey(super.confirmKeys)) {
                // Rows 0 and 1 are potions, which add to a count and lower the shop's stock. Rows
                // above 1 are equipment, which goes into an inventory slot.
                if (selectedRow == 0 || selectedRow == 1) {
                    // The price comes from itemStats, which drawItemList sets for the selected
                    // row. drawBuyScreen calls drawItemList first, so the price matches the row.
                    if (gameState.money >= itemStats[0]) {
                        resultText = "购买成功";
                        if (selectedRow == 0) {
                            gameState.hpPotions++;
                        } else {
                            gameState.mpPotions++;
                        }
                        gameState.money -= itemStats[0];
                        decorations[0].goods[selectedRow][1]--;
                    } else {
                        resultText = "钱不够";
                    }
                } else if (selectedRow > 1) {
                    // The item goes into the first slot whose kind is 0. The shop slot is then
                    // zeroed, so each equipment piece can be bought once.
                    for (int i = 0; i < gameState.inventory.length; i++) {
                        if (gameState.inventory[i][0] == 0) {
                            if (gameState.money >= itemStats[0]) {
                                gameState.inventory[i][0] = decorations[0].goods[selectedRow][0];
                                gameState.inventory[i][1] = decorations[0].goods[selectedRow][1];
                                decorations[0].goods[selectedRow][0] = 0;
                                decorations[0].goods[selectedRow][1] = 0;
                                gameState.money -= itemStats[0];
                                resultText = "购买成功";
                                break;
                            } else {
                                resultText = "钱不够";
                                break;
                            }
                        } else {
                            // This text is set for each full slot and replaced when an empty slot
                            // is found. It remains only if every slot is full.
                            resultText = "携带箱满";
                        }
                    }
                }
                // After a purchase attempt the selection returns to row 0. The result stays up
                // until dialogTimer runs out.
                selectedRow=0;
                // With the post-decrement below, the test sees 20, 19 ... 1, so the result shows
                // for 20 frames.
                dialogTimer = 20;
                ((GameCanvas) this).clearKeys();
            }

            if (((GameCanvas) this).consumeAnyKey(super.cancelKeys)) {
                buyStep = 0;
                dialogTimer = 0;
                ((GameCanvas) this).clearKeys();
            }
            graphics.setColor(0xffff00);
            graphics.drawString("返回",  148, 190, Graphics.RIGHT | Graphics.BOTTOM);
        } else {
            // When the timer ends the dialog closes, the timer is set to exactly 0 and keys are
            // cleared, so a held key does not reopen the dialog.
            if(dialogTimer-- <= 1){
                buyStep=0;
                dialogTimer=0;
                ((GameCanvas) this).clearKeys();
            }
            graphics.drawString(resultText, 100, 75, Graphics.HCENTER | Graphics.TOP);
        }


    }

    private void drawItemList(Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.drawString("买", 115, 35, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0x666666);
        graphics.drawString("卖", 75, 35, Graphics.TOP | Graphics.LEFT);

        // Rows are 25 px apart, starting at y 50.
        for (int i = 0; i < decorations[0].goods.length; i++) {
            drawItemIcon(graphics, decorations[0].goods[i][0], decorations[0].goods[i][1], 55, 50 + i * 25);
            if (selectedRow == i) {
                // itemStats is refreshed only for the selected row. The purchase dialog uses it as
                // the price.
                itemStats = Equipment.getStats(decorations[0].goods[i][0],decorations[0].goods[i][1]);
                graphics.setColor(0xffffff);
                graphics.drawString(Equipment.getName(decorations[0].goods[i][0], decorations[0].goods[i][1]), 95, 50, 20);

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

                // Kind 7 with a second value up to 3 gets one skill line, and 4 to 6 gets the
                // other. Other items show no skill line.
                if (decorations[0].goods[i][0] == 7 && decorations[0].goods[i][1] <= 3) {
                    graphics.drawString("刀花攻击", 85, 170, 20);
                } else if (decorations[0].goods[i][0] == 7 && decorations[0].goods[i][1] <= 6) {
                    graphics.drawString("闪电攻击", 85, 170, 20);
                }

            }
        }
        graphics.setColor(0xff0000);
        // Equipment rows get a 20 px box around the icon. The potion rows get a narrower 10 px
        // box.
        if (selectedRow > 1) {
            graphics.drawRect(55, 50 + selectedRow * 25, 20, 20);
        } else {
            graphics.drawRect(54, 50 + selectedRow * 25, 10, 20);
        }
        graphics.setColor(0xffff00);
        graphics.drawString("返回", 148, 190, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * Same flow as the buy tab, over the player's inventory. confirmStep 1 opens the sell dialog.
     */
    private void drawSellScreen(Graphics graphics) {
        drawInventoryList(graphics);
        switch (confirmStep) {
            case 0:
                if (((GameCanvas) this).consumeKey((byte) 13)) {
                    selectedRow++;
                    if (selectedRow >= gameState.inventory.length) {
                        selectedRow = 0;
                    }
                }
                if (((GameCanvas) this).consumeKey((byte) 11)) {
                    selectedRow--;
                    if (selectedRow < 0) {
                        selectedRow = gameState.inventory.length - 1;
                    }
                }
                if (((GameCanvas) this).consumeAnyKey(super.confirmKeys)) {
                    confirmStep = 1;
                    ((GameCanvas) this).clearKeys();
                }
                if (((GameCanvas) this).consumeKey((byte)10)) {
                    shopTab = 0;
                    selectedRow = 0;
                }
                if (((GameCanvas) this).consumeKey((byte) 12)) {
                    shopTab =1;
                }
                // Keys are cleared on leaving, so the cancel press is not seen again by state 3.
                if (((GameCanvas) this).consumeAnyKey(super.cancelKeys)) {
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


}
