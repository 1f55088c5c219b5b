package a.a.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.player.MediaPlayerImpl;
import app.player.Player;
import com.solsatra.android.useragent.AppContext;
import java.io.ByteArrayInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ManagerTest {
    @Test
    public void playerMadeFromAStreamStarts() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Player player = c.a(new ByteArrayInputStream("MThd".getBytes()), "audio/midi");
        player.realize();
        player.prefetch();
        player.start();
        assertEquals(Player.STATE_STARTED, player.getState());
        assertTrue(((MediaPlayerImpl) player).player.isPlaying());
    }
}
