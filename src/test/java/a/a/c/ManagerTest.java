/*
 * Makes players from a byte stream through Manager and drives them under Robolectric, checking the
 * MIDP player states against the Android MediaPlayer each one wraps: starting, looping then
 * playing once, microsecond times, a sound that cannot be written out, and muting. The @Before
 * gives every medium a fixed length, so the idle times below fall either before or after its end.
 */
package a.a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import app.player.MediaPlayerImpl;
import app.player.Player;
import app.player.control.VolumeControl;
import com.solsatra.android.useragent.AppContext;
import java.io.ByteArrayInputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ManagerTest {
    @Before
    public void soundsOfASecond() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // Every source the shadow player opens reports a 1000 ms duration and no preparation
        // delay, so each sound lasts exactly one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void playerMadeFromAStreamStarts() {
        Player player = Manager.createPlayer(new ByteArrayInputStream("MThd".getBytes()), "audio/midi");
        // Goes through the MIDP states in order before start; both the player's state and the
        // wrapped MediaPlayer must then say it is playing.
        player.realize();
        player.prefetch();
        player.start();
        assertEquals(Player.STATE_STARTED, player.getState());
        assertTrue(((MediaPlayerImpl) player).player.isPlaying());
    }

    @Test
    public void aLoopedPlayerThenSetToPlayOnceStopsAtItsEnd() {
        MediaPlayerImpl player = (MediaPlayerImpl) Manager.createPlayer(new ByteArrayInputStream("MThd".getBytes()), "audio/midi");
        // A loop count of -1 repeats forever, so 1.5 s of idle, past the one-second end, still
        // finds it playing.
        player.setLoopCount(-1);
        player.start();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(player.player.isPlaying());
        player.stop();
        // As SoundPlayer plays its next sound on the same player.
        player.setLoopCount(1);
        // Rewound so the single run lasts the full second; after 1.5 s it has ended, and the
        // player falls back to PREFETCHED.
        player.setMediaTime(0);
        player.start();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(player.player.isPlaying());
        assertEquals(Player.STATE_PREFETCHED, player.getState());
    }

    @Test
    public void mediaTimesAreMicroseconds() {
        Player player = Manager.createPlayer(new ByteArrayInputStream("MThd".getBytes()), "audio/midi");
        player.start();
        // The 1000 ms duration reads as 1,000,000 µs; seeking to 250000 µs and then idling 100 ms
        // gives 250000 + 100000 = 350000.
        assertEquals(1000000, player.getDuration());
        assertEquals(250000, player.setMediaTime(250000));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(350000, player.getMediaTime());
    }

    @Test
    public void aPlayerWhoseFileCannotBeWrittenIsMadeButDoesNotStart() {
        // A name with a folder is no private file's name, so the sound's file can't be written.
        Player player = new MediaPlayerImpl("sounds/0.tmp", new ByteArrayInputStream("MThd".getBytes())) {
        };
        // Built directly rather than through Manager; start leaves it CLOSED instead of throwing.
        player.start();
        assertEquals(Player.STATE_CLOSED, player.getState());
    }

    @Test
    public void thePlayersVolumeControlMutesTheMusicNotTheMicrophone() {
        Player player = Manager.createPlayer(new ByteArrayInputStream("MThd".getBytes()), "audio/midi");
        ((VolumeControl) player.getControl("VolumeControl")).setMute(true);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Muting goes to the music stream only; the microphone stays unmuted.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertFalse(audio.isMicrophoneMute());
    }
}
