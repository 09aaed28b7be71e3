/*
 * Plays one MIDI resource at a time through static state that all callers share. play stops any
 * earlier player, builds a realized player with its volume control, sets the loop count and level,
 * then starts it unless paused. pause and resume flip the paused flag that startPlayer checks, so
 * a paused state also holds back a newly played track until resume. resetVolume applies the level
 * and stores it. Failures are swallowed.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
    private static byte volume = 100;

    private static String currentMusic = null;

    private static Player player = null;

    private static boolean paused = false;

    private static boolean volumeLoaded = false;

    private static VolumeControl volumeControl = null;

    public static final String getCurrentMusic() {
        return currentMusic;
    }

    private final static Player createPlayer(String musicPath) {
        Player musicPlayer = null;
        try {
            // The resource is looked up through the String class, so only an absolute path
            // starting with a slash resolves from the jar root.
            musicPlayer = Manager.createPlayer(musicPath.getClass()
                    .getResourceAsStream(musicPath), "audio/midi");
            musicPlayer.realize();
            volumeControl = (VolumeControl) musicPlayer
                    .getControl("VolumeControl");
            // The saved level is read at most once, and only after a musicVol record exists; until
            // then each new player tries again.
            if (!volumeLoaded) {
                if (RecordStoreHelper.hasRecords("musicVol")) {
                    volume = RecordStoreHelper.readByte("musicVol", volume, 1);
                    volumeLoaded = true;
                }
            }
        } catch (Throwable t) {
            if (musicPlayer != null) {
                musicPlayer.close();
            }
            return null;
        }
        return musicPlayer;
    }

    public final static void play(String musicPath, int repeat) {
        try {
            stop();
            player = createPlayer(musicPath);
            // currentMusic is cleared when creation fails, and stop leaves it unchanged.
            currentMusic = player == null ? null : musicPath;

            player.prefetch();
            player.setLoopCount(repeat);
            volumeControl.setLevel(volume);
            startPlayer();
        } catch (Throwable t) {
            return;
        }
    }

    public final static void resetVolume(int level) {
        // Levels above 127 wrap in the byte cast, so 200 becomes -56.
        volume = (byte)level;
        if (volumeControl != null) {
            volumeControl.setLevel(volume);
        }
        RecordStoreHelper.writeByte("musicVol", volume, 1);
    }

    public final static void pause() {
        paused = true;
        if (player != null)
            try {
                if (player.getState() != Player.PREFETCHED) {
                    player.stop();
                }
            } catch (Exception e) {
                return;
            }
    }

    public final static void resume() {
        paused = false;
        startPlayer();
    }

    private static void startPlayer() {
        if (player == null) {
            return;
        }
        try {
            if (!paused && player.getState() != Player.STARTED) {
                player.start();
            }
        } catch (Exception exception) {
            return;
        }
    }

    public final static void stop() {
        if (player == null)
            return;

        try {
            if (player.getState() == Player.STARTED) {
                player.stop();
                // Resources are deallocated only for a started player. close then runs in any
                // state, and player becomes null, so pause and startPlayer do nothing until the
                // next play.
                player.deallocate();
            }
            player.close();
            player = null;
        } catch (Throwable t) {
            return;
        }
    }
}
