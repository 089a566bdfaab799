import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Loading of images, texts and animation data, saved records, random numbers and bordered text.
 */
public final class GameUtil {

    // true on phones with a large screen: the canvas then takes the large font
    public static boolean largeScreen = false;

    private static final Random random = new Random();

    /**
     * The image at path, or null (the trace printed) when it cannot be read.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * The lines of a UTF-8 text resource, one string per line, without the line ends.
     */
    public static String[] loadLines(String path) {
        Vector lines = new Vector();

        try {
            InputStream in = GameUtil.class.getResourceAsStream(path);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                bytes.write(b);
            }
            in.close();

            String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end == -1) {
                    end = text.length();
                }

                String line = text.substring(start, end);
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }

                lines.addElement(line);
                start = end + 1;
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        String result[] = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * The animation data in the resource at path; AnimationData reads its format.
     */
    public static AnimationData loadAnimation(String path) {
        try {
            DataInputStream in = new DataInputStream(GameUtil.class.getResourceAsStream(path));
            AnimationData data = new AnimationData(in);
            in.close();
            return data;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * A random number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Reads or writes record 1 of the record store called name. A read gives the record, or null
     * when there is none; a write replaces the record or adds it, and gives null.
     */
    public static byte[] accessRecord(boolean read, byte[] data, String name) {
        byte result[] = null;
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore(name, true);

            if (read) {
                if (store.getNumRecords() > 0) {
                    result = store.getRecord(1);
                }
            } else if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return result;
    }

    /**
     * Draws s in colour over a one-pixel border in borderColour: four copies shifted left, right,
     * up and down, then the text itself.
     */
    public static void drawBorderedString(Graphics g, String s, int x, int y, int anchor, int borderColour, int colour) {
        g.setColor(borderColour);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(colour);
        g.drawString(s, x, y, anchor);
    }
}
