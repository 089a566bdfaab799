/*
 * Provides the full-screen canvas base for the game's screens. A loop thread repaints at most
 * about 20 times a second, setState loads the images or text a screen state needs, and key events
 * become bits in two masks. A key press sets a bit in heldKeys and copies the whole mask into
 * pressedKeys; a release clears only heldKeys, so a tap stays visible until isKeyHeld, consumeKey
 * or consumeAnyKey reads it. Typed-out text needs openTextStream, then repeated readNextChar and
 * drawTypewriterText calls, then closeTextStream. Subclasses supply paint.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvas extends FullCanvas implements Runnable {

    //canvas background image
    public Image coverBackImage;
    public Image coverProImage;
    public Image ziImage;
    public Image frameImage;
 
    public int coverProX = 210;

    public int titleY = -130;

   
    public int menuX = 180;

    public Image mapCoverBackImage;
    public Image mapZiImage;
    public Image mapFrameImage;

    public String menuItems[] = { "\u041d\u043e\u0432\u0430\u044f \u0438\u0433\u0440\u0430",
            "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c",
            "\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438", "\u041f\u043e\u043c\u043e\u0449\u044c",
            "\u0410\u0432\u0442\u043e\u0440\u044b", "\u0412\u044b\u0445\u043e\u0434" };
    public int selectedItem = 0;

    // store help and about text
    public  String helpText[];
    public String aboutText[];

    public Image nanImage;
    public Image nvImage;

    public Image portraitImage;


 
    public MidiTrack musicPlayer;

    public int chapter;
    public int stage;

 
    public int doorChapter = 1;
    public int doorStage = 1;
    public int doorId = 1;

    /**
     * Starts at 3. hideNotify acts only in state 3, and setState loads nothing for 3.
     */
    public byte state = 3;

    // number digits image
    public Image numberImage;
    public Image statusImage;
 
    public Image knifeImage;
    public Image swordImage;
    public Image gunImage;
    public Image helmetImage;
    public Image armorImage;
    public Image necklaceImage;
    public Image shoesImage;
    public Image ringImage;

    public Image hpPotionImage;
    public Image mpPotionImage;

    // yes,no sign
    public Image yesImage;
    public Image noImage;

    public int slotPositions[][] = { { 81, 114 }, { 81, 88 }, { 81, 166 }, { 145, 114 }, { 145, 62 }, { 81, 62 } };
    /**
     * Six entries, like slotPositions. The first starts as {1, 1} and the other five are zero
     * pairs.
     */
    public int equipped[][] = { { 1, 1 }, new int[2], new int[2], new int[2], new int[2], new int[2] };

    public String statLabels[] = { "\u0416\u0417\u041d:", "\u041c\u0410\u0413:", "\u0423\u0440.:",
            "\u0414\u0435\u043d\u044c\u0433\u0438:", "\u0421\u0422\u0410\u0422", "\u0418\u041d\u0412",
            "\u0421\u041e\u0425\u0420", "\u0410\u0422\u041a:", "\u0417\u0410\u0429:", "\u041e\u043f\u044b\u0442:",
            " ---", "---", "\u0421\u043b.\u0423\u0440:" };
    // text lines of the current stage
    public String stageText[];
    public int scrollOffset = 0;
    // font for text
    public Font font;
    public Equipment[] items;

    /**
     * Holds a loop pass's start time, then the time that pass took.
     */
    public long frameTime = 0L;

    // related with file read
    public DataInputStream textReader = null;
    public byte revealedChars = 0;
    public byte waitTicks = 0;
    public byte textLength = (byte) 0;
    // how the next chunk of text is read
    public byte readMode = (byte) 0;
    /**
     * Frames since the last revealed char. drawTypewriterText reveals one more when it reaches its
     * delay argument.
     */
    public byte charTimer = 0;
    /**
     * Chars per row, set by openTextStream. drawTypewriterText divides by it whenever
     * revealedChars is above 0, so it must be non-zero by then.
     */
    public byte columns = (byte) 0;
    public byte charWidth = (byte) 13;

    public byte charHeight = (byte) 14;

    public char textBuffer[] = null;
    public char currentChar;
    public InputStream resourceStream = null;

    // key bits that confirm
    public final byte confirmKeys[];

    /**
     * Bit 18, which keyPressed sets for key code -7.
     */
    public final byte cancelKeys[];

    public int heldKeys = 0;// held keys
    public int pressedKeys = 0;// pressed

    public GameCanvas() 
    {
        // By keyPressed's mapping, bit 5 comes from key code 53, bit 17 from -6 and bit 14 from
        // -5.
        this.confirmKeys = new byte[] { 5, 17, 14 };
        this.cancelKeys = new byte[] { 18 };
        // unused key arrays
        (new byte[1])[0] = 18;
        (new byte[1])[0] = 17;
        // Face 0 and style 0 are the system face and plain style. Size 16 is SIZE_LARGE and 8 is
        // SIZE_SMALL, chosen by GameUtil.largeScreen.
        this.font = Font.getFont(0, 0, GameUtil.largeScreen ? 16 : 8);
    }

    /**
     * Stores the state, then loads what it needs. States without a case, such as 3 and 17, only
     * store the value. Most loaders skip images already held, so re-entering a state does not
     * reload them.
     */
    public final void setState(byte nextState) {
        this.state = nextState;

        switch (this.state) {
            case 1:
                loadCoverImages();
                return;
            case 2:
                // Cover images are dropped before the map images load. Both sets read the same
                // three files into separate fields, so only one set stays referenced.
                unloadCoverImages();
                loadMapImages();
                return;
            case 5:
                loadStatusImages();
                return;
            case 8:
                loadPortraitImages();
                // break instead of return, with the same effect, since nothing follows the switch.
                break;
            case 9:
                loadItemImages();
                return;
            case 10:
                loadStageText();
                return;
            case 14:
                loadHelpText();
                return;
            case 15:
                loadAboutText();
                return;
            default:
                break;
        }

    }

    private void loadPortraitImages() {

        // No null check here, so each entry to state 8 loads both portraits again. closeTextStream
        // drops them.
        this.nanImage = GameUtil.loadImage("/nan.png");
        this.nvImage = GameUtil.loadImage("/nv.png");

    }

    private void loadAboutText() {
        // Loaded once and kept until unloadAboutText clears it. The help text follows the same
        // rule with unloadHelpText.
        if (this.aboutText == null) {
            this.aboutText = GameUtil.loadLines("/about.txt");
        }

    }

    public final void unloadAboutText() {

        this.aboutText = null;
    }

    private void loadHelpText() {
        if (this.helpText == null) {
            this.helpText = GameUtil.loadLines("/help.txt");
        }
    }

    public final void unloadHelpText() {
        this.helpText = null;
    }

    private void loadMapImages() {

        // Same files as loadCoverImages but separate fields, so unloadMapImages and
        // unloadCoverImages each release only their own set.
        if (this.mapCoverBackImage == null) {
            this.mapCoverBackImage = GameUtil.loadImage("/cover_back.png");
        }

        if (this.mapFrameImage == null) {
            this.mapFrameImage = GameUtil.loadImage("/frame.png");
        }
 
        if (this.mapZiImage == null) {
            this.mapZiImage = GameUtil.loadImage("/zi.png");
        }
    }

    public final void unloadMapImages() {
   
        this.mapCoverBackImage = null;
        this.mapFrameImage = null;
        this.mapZiImage = null;
    }

    private void loadCoverImages() {
        if (this.coverBackImage == null) {
            this.coverBackImage = GameUtil.loadImage("/cover_back.png");
        }

        if (this.coverProImage == null) {
            this.coverProImage = GameUtil.loadImage("/cover_pro.png");
        }

        if (this.ziImage == null) {
            this.ziImage = GameUtil.loadImage("/zi.png");
        }

        if (this.frameImage == null) {
            this.frameImage = GameUtil.loadImage("/frame.png");
        }
    }

    public final void unloadCoverImages() {
        this.coverBackImage = null;
        this.coverProImage = null;
        this.ziImage = null;
        this.frameImage = null;
    }

    public final void loadStageText() {
        // Reloaded on every entry; for example, doorChapter 3 reads "/stage3.txt".
        this.stageText = GameUtil.loadLines(new StringBuffer("/stage").append(this.doorChapter).append(".txt").toString());
    }
   
    public final void unloadStageText() {
        this.stageText = null;
    }

    // load equipment images
    private void loadItemImages() {

        // Shares the eight equipment fields with loadStatusImages, so whichever runs first loads
        // them and the other reuses them.
        if (this.knifeImage == null) {
            this.knifeImage = GameUtil.loadImage("/dao.png");
        }

        if (this.swordImage == null) {
            this.swordImage = GameUtil.loadImage("/jian.png");
        }

        if (this.gunImage == null) {
            this.gunImage = GameUtil.loadImage("/gun.png");
        }

        if (this.ringImage == null) {
            this.ringImage = GameUtil.loadImage("/jiezhi.png");
        }

        if (this.necklaceImage == null) {
            this.necklaceImage = GameUtil.loadImage("/xianglian.png");
        }

        if (this.armorImage == null) {
            this.armorImage = GameUtil.loadImage("/kuijia.png");
        }

        if (this.helmetImage == null) {
            this.helmetImage = GameUtil.loadImage("/toukui.png");
        }

        if (this.shoesImage == null) {
            this.shoesImage = GameUtil.loadImage("/xiezi.png");
        }
    }

    private void unloadItemImages() {

        this.knifeImage = null;
        this.swordImage = null;
        this.gunImage = null;
        this.ringImage = null;
        this.necklaceImage = null;
        this.armorImage = null;
        this.helmetImage = null;
        this.shoesImage = null;
    }

    private void loadStatusImages() {

        // Unlike unloadStatusImages, this loads all eight equipment images, not only those in
        // items.
        if (this.statusImage == null) {
            this.statusImage = GameUtil.loadImage("/zhuangtai.png");
        }

        if (this.knifeImage == null) {
            this.knifeImage = GameUtil.loadImage("/dao.png");
        }

        if (this.swordImage == null) {
            this.swordImage = GameUtil.loadImage("/jian.png");
        }

        if (this.gunImage == null) {
            this.gunImage = GameUtil.loadImage("/gun.png");
        }

        if (this.ringImage == null) {
            this.ringImage = GameUtil.loadImage("/jiezhi.png");
        }

        if (this.necklaceImage == null) {
            this.necklaceImage = GameUtil.loadImage("/xianglian.png");
        }

        if (this.armorImage == null) {
            this.armorImage = GameUtil.loadImage("/kuijia.png");
        }

        if (this.helmetImage == null) {
            this.helmetImage = GameUtil.loadImage("/toukui.png");
        }

        if (this.shoesImage == null) {
            this.shoesImage = GameUtil.loadImage("/xiezi.png");
        }

        if (this.numberImage == null) {
            this.numberImage = GameUtil.loadImage("/num.png");
        }

        if (this.yesImage == null) {
            this.yesImage = GameUtil.loadImage("/yes.png");
        }

        if (this.noImage == null) {
            this.noImage = GameUtil.loadImage("/no.png");
        }
    }

    public final void unloadStatusImages() {

        this.statusImage = null;

        // Drops all eight equipment images, and the loop below reloads only those items uses.
        // numberImage is kept.
        unloadItemImages();

        this.yesImage = null;
        this.noImage = null;

        // reload only the images of the equipment in use
        for (int i = 0; i < this.items.length; i++) {

            // items must be set before this runs. Types 1 to 8 map to the eight equipment images
            // (4 armor, 5 shoes, 6 ring, 7 necklace, 8 helmet), and any other type loads nothing.
            switch (this.items[i].type) {

            case 1:
                if (this.knifeImage == null) {
                    this.knifeImage = GameUtil.loadImage("/dao.png");
                }
                break;

            case 2:
                if (this.swordImage == null) {
                    this.swordImage = GameUtil.loadImage("/jian.png");
                }
                break;

            case 3:
                if (this.gunImage == null) {
                    this.gunImage = GameUtil.loadImage("/gun.png");
                }
                break;

            case 4:
                if (this.armorImage == null) {
                    this.armorImage = GameUtil.loadImage("/kuijia.png");
                }
                break;

            case 5:
                if (this.shoesImage == null) {
                    this.shoesImage = GameUtil.loadImage("/xiezi.png");
                }
                break;

            case 6:
                if (this.ringImage == null) {
                    this.ringImage = GameUtil.loadImage("/jiezhi.png");
                }
                break;

            case 7:
                if (this.necklaceImage == null) {
                    this.necklaceImage = GameUtil.loadImage("/xianglian.png");
                }
                break;

            case 8:
                if (this.helmetImage == null) {
                    this.helmetImage = GameUtil.loadImage("/toukui.png");
                }
                break;

            default:
                break;
            }
        }
    }

    // game loop thread
    public final void startThread() {
        // Replacing gameThread makes any loop already running see it is no longer current, so that
        // loop exits after its pass.
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    public final void stopThread() {
        // The loop exits at its next check. It may first finish the current pass and a wait of up
        // to 50 ms, since nothing notifies it.
        this.gameThread = null;
    }

    public Thread gameThread;

    public void run() {
        // The loop runs only while gameThread still refers to this thread; that reference is how
        // start and stop are signalled.
        Thread currentThread = Thread.currentThread();

        while (currentThread == this.gameThread) {
            try {

                // Shared frame counter cycling 0 to 119. It advances once per pass even while the
                // canvas is hidden.
                if (++FrameClock.tick == 120)
                    FrameClock.tick = 0;

                this.frameTime = System.currentTimeMillis();

                //game frame image
                if (isShown()) {
                    // serviceRepaints blocks until paint finishes, so the measured time below
                    // covers the drawing.
                    repaint();
                    serviceRepaints();
                }

                this.frameTime = System.currentTimeMillis() - this.frameTime;

                // Each pass is paced to 50 ms. Example: a 30 ms paint waits 20 ms more, while a
                // pass of 50 ms or longer only yields.
                if (this.frameTime < 50L) {
                    // wait needs this object's monitor. Without the synchronized block it would
                    // throw, and the catch below would skip the pacing.
                    synchronized (this) {
                        wait(50L - this.frameTime);
                    }

                } else {
                    Thread.yield();
                }

            } catch (Exception exception) {
                // Any exception, including an interrupted wait, is ignored and the loop goes on.
                ;
            }

        }

    }

    public void hideNotify() {

        // Only in state 3 does hiding stop the music and move to state 17, for which setState
        // loads nothing.
        if (this.state == 3) {

            if (this.musicPlayer != null) {

                this.musicPlayer.stop();
            }

            setState((byte) 17);
        }

    }

    // scroll text
    public final void drawScrollText(Graphics graphics, String[] textLines, int x, int y) {

        int width = 156 - x;
        int height = 188 - y;
        // The clip box runs from (x, y) to (156, 188) and stays set after return, so later drawing
        // in the same paint is clipped too.
        graphics.setClip(x, y, width, height);
        graphics.setColor(0xffe324);
        // drawText--paint text
        for (int i = 0; i < textLines.length; i++) {
            // Anchor 20 is TOP|LEFT. Each line sits lineHeight below the previous one, shifted up
            // by scrollOffset.
            graphics.drawString(textLines[i], (x + 5), y + 5
                    + i * FrameClock.lineHeight - this.scrollOffset, 20);
        }

        // Bit 11 comes from key code -1 and bit 13 below from -2. isKeyHeld stays true while the
        // key is down, so scrolling continues at 8 pixels a frame, clamped at 0 going up.
        if (isKeyHeld((byte) 11) && this.scrollOffset >= 0) {
            this.scrollOffset -= 8;
            if (this.scrollOffset <= 0) {
                this.scrollOffset = 0;
            }
        }

        // Adds 8 only while the offset is at most the text height minus 208 plus 25 plus y.
        // Example: 20 lines of 16 pixels at y 20 give a limit of 157, so the offset stops at 160.
        if (isKeyHeld((byte) 13)
                && this.scrollOffset <= textLines.length
                        * FrameClock.lineHeight - 208 + 25 + y) {
            this.scrollOffset += 8;
        }
    }
  
    public final boolean drawTypewriterText(Graphics graphics, int x, int y, int delay) {

        // set text color/style
        graphics.setColor(0xffff00);

        for (int i = 0; i < this.revealedChars; i++) {
            // Char i of the chunk goes to column i % columns and row i / columns. Example: with 10
            // columns, char 23 lands 39 pixels right and 28 down.
            graphics.drawChar(this.textBuffer[i], x + i % this.columns
                    * this.charWidth, y + i / this.columns * this.charHeight,
                    20);
        }

        // A char appears each time charTimer reaches delay. Delay 2 reveals one every second
        // frame, and 0 or 1 reveals one per frame.
        if (this.revealedChars < this.textLength) {

            this.charTimer++;

            if (this.charTimer >= delay) {
                this.revealedChars++;
                this.charTimer = 0;
            }
        }

        // A confirm press first completes the chunk at once. Only a press after it is fully shown
        // returns true, the only case that does.
        if (consumeAnyKey(this.confirmKeys)) {

            if (this.revealedChars >= this.textLength) {
                return true;
            } else
                this.revealedChars = this.textLength;

        }

        return false;

    }

    // read text
    public final boolean readNextChar() {

        // Fills textBuffer with the next chunk: up to textBuffer.length chars, ending before the
        // first carriage return, '@' or '~'. Returns true only when the chunk began with a
        // two-digit wait value (read modes 1 and 2), even if reading fails partway.
        boolean isControlCode = false;
        try {

            // read the two-digit wait value
            if (this.readMode == 1 || this.readMode == 2) {

                // readChar reads two bytes big-endian, so the text resource is UTF-16BE. Example:
                // the digits 0 and 5 give waitTicks 5.
                this.waitTicks = (byte) ((this.textReader.readChar() - '0')
                        * 10 + this.textReader.readChar() - '0');
                isControlCode = true;

                this.textBuffer[0] = this.textReader.readChar();

            } else {

                // In other modes the chunk starts with the char left in currentChar by the
                // previous call.
                this.textBuffer[0] = this.currentChar;
            }

            boolean controlCodeFound = false;
            this.textLength = (byte) 1;
            
            //move 1 word forward
            while (this.textLength < this.textBuffer.length) {
                // Reading stops at the first control char, which stays in textBuffer at index
                // textLength, just past the chunk.
                this.textBuffer[this.textLength] = this.textReader.readChar();

                switch (this.textBuffer[this.textLength]) {


                case '\r':
                case '@':
                case '~':
                    controlCodeFound = true;
                    break;

                default:
                    break;
                }

                if (controlCodeFound) {

                    break;
                }

                this.textLength = (byte) (this.textLength + 1);
            }

            // If the buffer filled without a control char, one more char is read ahead and carried
            // into the next chunk through currentChar.
            this.currentChar = controlCodeFound ? this.textBuffer[this.textLength]
                    : this.textReader.readChar();

            // pick the read mode for the next chunk
            switch (this.currentChar) {

            // A carriage return also consumes the char after it and makes the next chunk start
            // with a wait value.
            case '\r':
                this.textReader.readChar();
                this.readMode = 1;
                break;

            // '@' skips two chars and also expects a wait value next. '~' sets mode 3, which reads
            // no wait value, so the next chunk starts with the '~' itself.
            case '@':
                this.readMode = 2;
                this.textReader.readChar();
                this.textReader.readChar();
                break;

            case '~':
                this.readMode = 3;
                break;

            default:
                this.readMode = 0;
            }

            //move next text
            this.revealedChars = (byte) 1;
            // With revealedChars at 1, the new chunk shows its first char at once and times the
            // rest from zero.
            this.charTimer = 0;

        } catch (Exception exception) {

            // End of stream or any other failure lands here. textLength keeps the count so far,
            // and the reveal state is not reset.
            return isControlCode;
        }

        return isControlCode;
    }

    // open a text resource for typewriter output
    public final void openTextStream(int rows, int cols, String name) {

        this.textReader = null;
        //打开文件
        this.textReader = openResource(name);

        this.revealedChars = 0;
        this.currentChar = '\r';
        // Mode 1 with a carriage return as the current char makes the first readNextChar read a
        // wait value before any text.
        this.readMode = 1;
        this.columns = (byte) cols;
        // textLength and revealedChars are bytes, so rows*cols should stay at or under 127 for the
        // chunk count to hold.
        this.textBuffer = new char[rows * cols];
    }

    // release images and the text stream
    public final void closeTextStream() {

        // Portraits loaded for state 8 are dropped here along with the stream. textReader must be
        // open, because close is called on it without a null check.
        this.portraitImage = null;
        this.nvImage = null;
        this.nanImage = null;

        try {
            this.textReader.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        this.textReader = null;
        this.textBuffer = null;
    }

    // open resource stream and skip its first char
    public final DataInputStream openResource(String name) {

        this.resourceStream = null;

        this.resourceStream = new Object().getClass().getResourceAsStream(name);

        DataInputStream dataInputStream = new DataInputStream(this.resourceStream);

        try {
            // A failed read is ignored, so an empty resource still yields a stream.
            dataInputStream.readChar();
        } catch (IOException iOException) {
        }

        return dataInputStream;
    }

    // set the key's bit
    public void keyPressed(int keyType) 
    {

        // Key codes 48 to 57 map to bits 0 to 9. The negative codes, FullCanvas's arrow and soft
        // keys, map to bits 10 to 14, 17 and 18, and 42 and 35 map to bits 15 and 16. Code 99
        // shares bit 3 with code 51.
        switch (keyType) {
            case -7:
                this.heldKeys |= 1 << 18;
                break;

            case -6:
                this.heldKeys |= 1 << 17;
                break;

            case -5:
                this.heldKeys |= 1 << 14;
                break;

            case -4:
                this.heldKeys |= 1 << 12;
                break;

            case -3:
                this.heldKeys |= 1 << 10;
                break;

            case -2:
                this.heldKeys |= 1 << 13;
                break;

            case -1:
                this.heldKeys |= 1 << 11;
                break;

            case 35:
                this.heldKeys |= 1 << 16;
                break;

            case 42:
                this.heldKeys |= 1 << 15;
                break;

            case 48:
                this.heldKeys |= 1 << 0;
                break;

            case 49:
                this.heldKeys |= 1 << 1;
                break;

            case 50:
                this.heldKeys |= 1 << 2;
                break;

            case 51:
                this.heldKeys |= 1 << 3;
                break;

            case 52:
                this.heldKeys |= 1 << 4;
                break;

            case 53:
                this.heldKeys |= 1 << 5;
                break;

            case 54:
                this.heldKeys |= 1 << 6;
                break;

            case 55:
                this.heldKeys |= 1 << 7;
                break;

            case 56:
                this.heldKeys |= 1 << 8;
                break;

            case 57:
                this.heldKeys |= 1 << 9;
                break;

            case 99:
                this.heldKeys |= 1 << 3;
                break;

            default:
                break;
            }
        // Copies every held bit, not just the new one, so keys still held count as pressed again
        // until read.
        this.pressedKeys = this.heldKeys;
    }

    // clear the key's bit
    public void keyReleased(int keyType) 
    {

        // Clears only heldKeys. The pressedKeys bit stays, so a tap released before the next frame
        // is still seen once.
        switch (keyType) {
        case -7:
            this.heldKeys &= ~(1 << 18);
            break;

        case -6:
            this.heldKeys &= ~(1 << 17);
            break;

        case -5:
            this.heldKeys &= ~(1 << 14);
            break;

        case -4:
            this.heldKeys &= ~(1 << 12);
            break;

        case -3:
            this.heldKeys &= ~(1 << 10);
            break;

        case -2:
            this.heldKeys &= ~(1 << 13);
            break;

        case -1:
            this.heldKeys &= ~(1 << 11);
            break;

        case 35:
            this.heldKeys &= ~(1 << 16);
            break;

        case 42:
            this.heldKeys &= ~(1 << 15);
            break;

        case 48:
            this.heldKeys &= ~(1 << 0);
            break;

        case 49:
            this.heldKeys &= ~(1 << 1);
            break;

        case 50:
            this.heldKeys &= ~(1 << 2);
            break;

        case 51:
        case 99:
            this.heldKeys &= ~(1 << 3);
            break;

        case 52:
            this.heldKeys &= ~(1 << 4);
            break;

        case 53:
            this.heldKeys &= ~(1 << 5);
            break;

        case 54:
            this.heldKeys &= ~(1 << 6);
            break;

        case 55:
            this.heldKeys &= ~(1 << 7);
            break;

        case 56:
            this.heldKeys &= ~(1 << 8);
            break;

        case 57:
            this.heldKeys &= ~(1 << 9);
            break;

        default:
            break;
        }
    }

    public final boolean isKeyHeld(byte keyID) {
        // A pending press is reported once and cleared. After that the result follows heldKeys, so
        // a key reads true on every call while down, and once after a short tap.
        if ((this.pressedKeys >>> keyID & 1) == 1) {
            this.pressedKeys &= ~(1 << keyID);
            return true;
        }
        return ((this.heldKeys >>> keyID & 1) == 1) ? true : false;
    }

    public final boolean consumeKey(byte keyID) {
        // Reports only a press not yet consumed and clears both masks, so holding the key does not
        // repeat until it is pressed again.
        if ((this.pressedKeys >>> keyID & 1) == 1) {
            this.pressedKeys &= ~(1 << keyID);
            this.heldKeys &= ~(1 << keyID);
            return true;
        }
        return false;
    }

    public final boolean consumeAnyKey(byte[] keyIds) {
        // Returns false at once when nothing is pending. Otherwise only the first id in array
        // order with a pending press is consumed.
        if (this.pressedKeys == 0)
            return false;

        for (int i = 0; i < keyIds.length; i++)
            if ((this.pressedKeys >>> keyIds[i] & 1) == 1) {
                this.pressedKeys &= ~(1 << keyIds[i]);
                this.heldKeys &= ~(1 << keyIds[i]);
                return true;
            }

        return false;
    }

    public final void clearKeys() {
        // Afterwards a key still physically down reads as released until it is pressed again,
        // since only keyPressed sets bits.
        this.pressedKeys = 0;
        this.heldKeys = 0;
    }
}
