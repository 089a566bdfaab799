import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * A MIDI resource played through the media API. Every media failure is printed and dropped; when
 * no player could be made (no sound device), the calls do nothing.
 */
public class MidiTrack {

    private Player player;

    public MidiTrack(String path) {
        try {
            InputStream in = getClass().getResourceAsStream(path);
            this.player = Manager.createPlayer(in, "audio/midi");
            this.player.realize();
        } catch (Exception exception) {
            exception.printStackTrace();
            this.player = null;
        }
    }

    /**
     * Starts the track unless it is playing; loop repeats it without end.
     */
    public void play(boolean loop) {
        if (this.player == null)
            return;

        try {
            if (this.player.getState() != Player.STARTED) {
                this.player.setLoopCount(loop ? -1 : 1);
                this.player.start();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void stop() {
        if (this.player == null)
            return;

        try {
            if (this.player.getState() == Player.STARTED) {
                this.player.stop();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // stop and rewind to the start
    public void reset() {
        if (this.player == null)
            return;

        stop();
        try {
            this.player.setMediaTime(0L);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Closes the player; the track is silent from then on.
     */
    public void release() {
        if (this.player == null)
            return;

        this.player.close();
        this.player = null;
    }
}
