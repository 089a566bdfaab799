import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends GameCanvas {
    public SmsRequest smsRequest;
    public boolean recordPurchased;
    public boolean skillPurchased;
    public boolean finalBossPurchased;
    public ActionMIDlet midlet;
    public Image backgroundImage;
    public int stageIndex;
    public int levelIndex;
    public int frameCounter = 0;
    public byte[] saveData;
    public int saveSlot;
    public boolean paused;
    public Block[] blocks;
    public int blockCount = 0;
    public boolean bossAppeared;
    public Camera camera;
    public Image[][] animationFrames = null;
    public Image hudImage;
    public Image numberImage;
    public Image panelImage;
    public Image iconImage;
    public Image arrowImage;
    public Image cursorImage;
    public TileMap tileMap;
    public Player player;
    public SpriteSheet playerSprite;
    public SpriteSheet weaponSprite;
    public SpriteSheet effectSprite;
    public SpriteSheet shadowSprite;
    public Image playerImage;
    public Image weaponImage;
    public Image effectImage;
    public Image shadowImage;
    public MapLayer frontLayer;
    public MapLayer backLayer;
    public Monster[] monsters;
    public Image monsterImage;
    public SpriteSheet monsterSprite;
    public Bullet[] bullets;
    public Image bulletImage;
    public SpriteSheet bulletSprite;
    public Image itemImage;
    public SpriteSheet itemSprite;
    public Item[] items;
    public Image effectSheetImage;
    public SpriteSheet effectSheetSprite;
    public Effect[] effects;
    public Particle[] particles;
    public Image particleImage;
    public SpriteSheet particleSprite;
    public Image trapImage;
    public Trap[] traps;
    public Image platformImage;
    public SpriteSheet platformSprite;
    public Platform[] platforms;
    public Image movingPlatformImage;
    public SpriteSheet movingPlatformSprite;
    public Platform[] movingPlatforms;
    public Image npcImage;
    public Npc[] npcs;
    public SpriteSheet npcSprite;
    public Image bossImage;
    public SpriteSheet bossSprite;
    public Boss[] bosses;
    public Door[] doors;
    public Image doorImage;
    public SpriteSheet doorSprite;
    public Image coinImage;
    public Coin[] coins;
    public SpriteSheet coinSprite;
    public Image statusImage;
    public Hud hud;
    public Image dialogImage;
    public int dialogTimer;
    public boolean dialogVisible;
    public int shakeX;
    public int shakeY;
    public int shakeTime;
    public Actor[] actors;
    public Image actorImage;
    public int actorCount = 0;
    public int cameraX;
    public int cameraY;
    public int mapWidth;
    public boolean musicOn = true;
    public boolean soundOn = true;
    public int menuIndex = 0;
    public int optionIndex = 0;
    public int helpPage = 0;
    public int stageCount;
    public int selectedStage = 0;
    public boolean loadingDone;
    public int loadingStep;
    public int messageTimer;
    public int shopIndex;
    public String[] shopItems = {"\u91d1\u5e01", "\u8bb0\u5f55\u6743\u9650", "\u6280\u80fd", "\u4e8c\u6bb5\u8e66",
            "\u7ec8\u6781Boss"};
    public String message;
    public int messageLine;
    public int[] keyCodes;
    public boolean firstRun = true;
    public Image leftKeyImage;
    public Image rightKeyImage;
    public static int offsetX;
    public static int offsetY;
    public static int gameSpeed = 5;
    public int tickCount = 0;

    public GameScreen(ActionMIDlet midlet) {
        this.midlet = midlet;
        super.scaleX = 1;
        super.scaleY = 1;
        loadPurchases();
        setState((byte) 0);
    }

    /** Reads the purchased unlocks from the "stage" record. */
    private void loadPurchases() {
        byte[] data;
        if ((data = GameUtil.accessRecord(true, null, "stage")) != null) {
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            DataInputStream input = new DataInputStream(stream);
            try {
                recordPurchased = input.readBoolean();
                skillPurchased = input.readBoolean();
                finalBossPurchased = input.readBoolean();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setFont(super.font);
        switch (super.state) {
            case 0:
                drawLogo(graphics);
                return;
            case 1:
                drawTitle(graphics);
                return;
            case 2:
                drawMainMenu(graphics);
                return;
            case 3:
                drawGame(graphics);
                return;
            case 4:
                drawPauseMenu(graphics);
                return;
            case 5:
                drawStageSelect(graphics);
                return;
            case 6:
                drawStageIntro(graphics);
                return;
            case 7:
                drawTransition(graphics, super.transitionX, super.transitionY, super.transitionStep);
                return;
            case 8:
                drawGameOver(graphics);
                return;
            case 9:
                drawHelp(graphics);
                return;
            case 10:
                drawAbout(graphics);
                return;
            case 11:
                drawSettings(graphics);
                return;
            case 12:
                drawInventory(graphics);
                return;
            case 13:
                drawStatus(graphics);
                return;
            case 14:
                drawSkills(graphics);
                return;
            case 15:
                drawLoadRecord(graphics);
                return;
            case 16:
                drawSaveRecord(graphics);
                return;
            case 17:
                drawReturnConfirm(graphics);
                return;
            case 18:
                drawOverwriteConfirm(graphics);
                return;
            case 19:
                drawWaiting(graphics);
                return;
            case 20:
                drawGoldOffer(graphics);
                return;
            case 21:
                drawShop(graphics);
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
                break;
            default:
                break;
        }
    }

    private void drawServiceFailed(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(16777215);
        graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u5931\u8d25", 88, 104, 17);
        if (messageTimer++ > 10) {
            setState((byte) 3);
            messageTimer = 0;
        }
    }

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

    private void drawReviveOffer(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        if (smsRequest == null) {
            graphics.setColor(16777215);
            graphics.drawString("\u52c7\u8005\u5df2\u7ecf\u5012\u4e0b\u4e86\uff0c\u4f60\u771f", 88, 20, 17);
            graphics.drawString("\u7684\u820d\u5f97\u8ba9\u52c7\u8005\u5c31\u8fd9\u6837\u79bb", 88, 40, 17);
            graphics.drawString("\u53bb\u5417\uff0c\u73b0\u5728\u53d1\u9001\u77ed\u4fe1\u5373", 88, 60, 17);
            graphics.drawString("\u53ef\u8ba9\u52c7\u8005\u590d\u6d3b\uff0c\u5e76\u4e14\u5e26", 88, 80, 17);
            graphics.drawString("\u67092\u4e2a\u8840\u74f6\uff0c\u7ee7\u7eed\u6218\u6597", 88, 100, 17);
            graphics.drawString("\u5427\uff0c\u8fd9\u4e2a\u4e16\u754c\u7b49\u5f85\u4f60\u7684", 88, 120, 17);
            graphics.drawString("\u62ef\u6551\uff08\u77ed\u4fe1\u8d44\u8d391\u5143\uff09", 88, 140, 17);
            graphics.drawString("\u53d1\u9001", 2, 206, 36);
            graphics.drawString("\u53d6\u6d88", 176, 206, 40);
        } else if (smsRequest.status == 0) {
            // still waiting for the message to be sent
            graphics.setColor(16777215);
            graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u4e2d\u2026\u2026", 88, 104, 17);
        } else if (smsRequest.status == -1) {
            // sent: revive with full health and two potions
            player.setAction(5);
            player.hp = player.maxHp;
            player.mp = player.maxMp;
            player.potionCount = 2;
            setState((byte) 27);
            smsRequest = null;
        } else {
            smsRequest = null;
            setState((byte) 28);
        }
        if (isKeyPressed((byte) 17)) {
            smsRequest = new SmsRequest();
            smsRequest.send();
        }
        if (isKeyPressed((byte) 18)) {
            setState((byte) 19);
            smsRequest = null;
        }
    }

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
        } else if (smsRequest.status == 0) {
            graphics.setColor(16777215);
            graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u4e2d\u2026\u2026", 88, 104, 17);
        } else if (smsRequest.status == -1) {
            finalBossPurchased = true;
            savePurchases();
            smsRequest = null;
            setState((byte) 27);
        } else {
            smsRequest = null;
            setState((byte) 28);
        }
        if (isKeyPressed((byte) 17)) {
            smsRequest = new SmsRequest();
            smsRequest.send();
        }
        if (isKeyPressed((byte) 18)) {
            setState((byte) 3);
            smsRequest = null;
        }
    }

    private void drawDoubleJumpOffer(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        if (smsRequest == null) {
            graphics.setColor(16777215);
            graphics.drawString("\u73b0\u5728\u53d1\u9001\u77ed\u4fe1\u5373\u53ef\u5f97\u5230", 88, 20, 17);
            graphics.drawString("\u4e8c\u6bb5\u8e66\u3002\uff08\u77ed\u4fe1\u8d44\u8d391\u5143\uff09", 88, 40, 17);
            graphics.drawString("\u53d1\u9001", 2, 206, 36);
            graphics.drawString("\u53d6\u6d88", 176, 206, 40);
        } else if (smsRequest.status == 0) {
            graphics.setColor(16777215);
            graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u4e2d\u2026\u2026", 88, 104, 17);
        } else if (smsRequest.status == -1) {
            smsRequest = null;
            player.doubleJump = true;
            setState((byte) 27);
        } else {
            smsRequest = null;
            setState((byte) 28);
        }
        if (isKeyPressed((byte) 17)) {
            smsRequest = new SmsRequest();
            smsRequest.send();
        }
        if (isKeyPressed((byte) 18)) {
            setState((byte) 3);
            smsRequest = null;
        }
    }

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
        } else if (smsRequest.status == 0) {
            graphics.setColor(16777215);
            graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u4e2d\u2026\u2026", 88, 104, 17);
        } else if (smsRequest.status == -1) {
            skillPurchased = true;
            savePurchases();
            smsRequest = null;
            setState((byte) 27);
        } else {
            smsRequest = null;
            setState((byte) 28);
        }
        if (isKeyPressed((byte) 17)) {
            smsRequest = new SmsRequest();
            smsRequest.send();
        }
        if (isKeyPressed((byte) 18)) {
            setState((byte) 3);
            smsRequest = null;
        }
    }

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
        } else if (smsRequest.status == 0) {
            graphics.setColor(16777215);
            graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u4e2d\u2026\u2026", 88, 104, 17);
        } else if (smsRequest.status == -1) {
            recordPurchased = true;
            savePurchases();
            smsRequest = null;
            setState((byte) 27);
        } else {
            smsRequest = null;
            setState((byte) 28);
        }
        if (isKeyPressed((byte) 17)) {
            smsRequest = new SmsRequest();
            smsRequest.send();
        }
        if (isKeyPressed((byte) 18)) {
            setState((byte) 3);
            smsRequest = null;
        }
    }

    /** Writes the purchased unlocks to the "stage" record. */
    private void savePurchases() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(stream);
        try {
            output.writeBoolean(recordPurchased);
            output.writeBoolean(skillPurchased);
            output.writeBoolean(finalBossPurchased);
            output.flush();
            GameUtil.accessRecord(false, stream.toByteArray(), "stage");
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void drawShop(Graphics graphics) {
        drawShopBackdrop(graphics);
        drawShopFrame(graphics);
        graphics.setColor(255);
        for (int index = 0; index < shopItems.length; index++) {
            graphics.drawString(shopItems[index], 3, 5 + index * 22, 20);
        }
        graphics.setColor(16711680);
        graphics.drawString(shopItems[shopIndex], 3, 5 + shopIndex * 22, 20);
        if (isKeyPressed((byte) 13) || isKeyPressed((byte) 8)) {
            shopIndex++;
            if (shopIndex >= shopItems.length) {
                shopIndex = 0;
            }
        }
        if (isKeyPressed((byte) 11) || isKeyPressed((byte) 2)) {
            shopIndex--;
            if (shopIndex < 0) {
                shopIndex = shopItems.length - 1;
            }
        }
        drawShopDescription(graphics);
        if (isKeyCodePressed(super.confirmKey)) {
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
            clearKeys();
        }
        if (isKeyCodePressed(super.backKey)) {
            setState((byte) 3);
        }
    }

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
        } else if (smsRequest.status == 0) {
            graphics.setColor(16777215);
            graphics.drawString("\u670d\u52a1\u8bf7\u6c42\u4e2d\u2026\u2026", 88, 104, 17);
        } else if (smsRequest.status == -1) {
            player.addGold(20000);
            smsRequest = null;
            setState((byte) 27);
        } else {
            smsRequest = null;
            setState((byte) 28);
        }
        if (isKeyPressed((byte) 17)) {
            smsRequest = new SmsRequest();
            smsRequest.send();
        }
        if (isKeyPressed((byte) 18)) {
            setState((byte) 3);
            smsRequest = null;
        }
    }

    private void drawOverwriteConfirm(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        GameUtil.drawBorderedString(graphics, "\u662f\u5426\u8986\u76d6\u4ee5\u524d\u8bb0\u5f55?", 88, 104, 17, 255, 16777215);
        GameUtil.drawBorderedString(graphics, "\u662f", 2, 206, 36, 255, 16777215);
        GameUtil.drawBorderedString(graphics, "\u5426", 174, 206, 40, 255, 16777215);
        if (isKeyPressed((byte) 17)) {
            // saving needs the record permission; offer it if missing
            if (recordPurchased) {
                setState((byte) 16);
            } else {
                setState((byte) 22);
            }
        } else {
            if (!isKeyPressed((byte) 18)) {
                return;
            }
            setState((byte) 19);
        }
        clearKeys();
    }

    private void drawWaiting(Graphics graphics) {
        switch (loadingStep) {
            case 3:
                releaseResources();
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
        graphics.fillRect(38, 100, (loadingStep > 10 ? 10 : loadingStep) * 10, 5);
    }

    private void drawReturnConfirm(Graphics graphics) {
        GameUtil.drawBorderedString(graphics, "\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355?", 88, 104, 17, 255, 16777215);
        GameUtil.drawBorderedString(graphics, "\u662f", 2, 206, 36, 255, 16777215);
        GameUtil.drawBorderedString(graphics, "\u5426", 174, 206, 40, 255, 16777215);
        if (isKeyPressed((byte) 17)) {
            setState((byte) 18);
        } else {
            if (!isKeyPressed((byte) 18)) {
                return;
            }
            setState((byte) 3);
        }
        clearKeys();
    }
}
