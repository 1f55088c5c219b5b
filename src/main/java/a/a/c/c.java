package a.a.c;

import app.player.MediaPlayerImpl;
import app.player.Player;
import com.solsatra.android.useragent.AppContext;

import java.io.InputStream;

/**
 * The media Manager: makes players. a is createPlayer(stream, type), ct is createPlayer(locator)
 * for a resource name.
 */
public class c {
    private static int count = 0;

    /**
     * Each player gets its own ".tmp" file, which AudioConfig clears at the next start.
     */
    public static Player a(InputStream stream, String type) {
        return new MediaPlayerImpl("player" + (count++) + ".tmp", stream) {
        };
    }

    public static Player ct(String locator) {
        InputStream stream = AppContext.getResourceAsStream(locator);
        return stream == null ? null : a(stream, null);
    }
}
