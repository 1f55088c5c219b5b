package com.solsatra.android.GAND.GloftR13P.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import com.solsatra.android.GAND.GloftR13P.Start;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the match started from Start shows and sounds like. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MatchPresentationTest {
    @After
    public void stopTheGame() {
        GLLib.shutdown();
        GloftR13P.gameCore = null;
    }

    private static Activity startTheGame() {
        Intent intent = shadowOf(Robolectric.setupActivity(Start.class)).getNextStartedActivity();
        return Robolectric.buildActivity(GloftR13P.class, intent).setup().get();
    }

    private static int playing(List<MediaPlayer> players) {
        int n = 0;
        for (MediaPlayer player : players) {
            n += player.isPlaying() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aSoundTheMatchPlaysReachesAStartedPlayer() throws Exception {
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        startTheGame();
        assertEquals(0, playing(players));
        // The whistle: queued here, played by the loop's sound pump.
        GameUtil.playSound(7);
        for (int wait = 0; wait < 100 && playing(players) == 0; wait++) {
            Thread.sleep(20);
        }
        assertEquals(1, playing(players));
    }
}
