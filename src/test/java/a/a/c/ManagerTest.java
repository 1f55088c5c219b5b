package a.a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.player.MediaPlayerImpl;
import app.player.Player;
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
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void playerMadeFromAStreamStarts() {
        Player player = c.a(new ByteArrayInputStream("MThd".getBytes()), "audio/midi");
        player.realize();
        player.prefetch();
        player.start();
        assertEquals(Player.STATE_STARTED, player.getState());
        assertTrue(((MediaPlayerImpl) player).player.isPlaying());
    }

    @Test
    public void aLoopedPlayerThenSetToPlayOnceStopsAtItsEnd() {
        MediaPlayerImpl player = (MediaPlayerImpl) c.a(new ByteArrayInputStream("MThd".getBytes()), "audio/midi");
        player.setLoopCount(-1);
        player.start();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(player.player.isPlaying());
        player.stop();
        // As SoundPlayer plays its next sound on the same player.
        player.setLoopCount(1);
        player.setMediaTime(0);
        player.start();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertFalse(player.player.isPlaying());
        assertEquals(Player.STATE_PREFETCHED, player.getState());
    }

    @Test
    public void mediaTimesAreMicroseconds() {
        Player player = c.a(new ByteArrayInputStream("MThd".getBytes()), "audio/midi");
        player.start();
        assertEquals(1000000, player.getDuration());
        player.setMediaTime(250000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(350000, player.getMediaTime());
    }
}
