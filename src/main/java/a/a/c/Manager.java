package a.a.c;

import app.player.MediaPlayerImpl;
import app.player.Player;
import com.solsatra.android.useragent.AppContext;

import java.io.InputStream;

/**
 * The media Manager: makes players, from a stream of a content type or from a locator (a resource
 * name).
 */
public class Manager {
    private static int count = 0;

    /**
     * Each player gets its own ".tmp" file, which AudioConfig clears at the next start.
     */
    public static Player createPlayer(InputStream stream, String type) {
        return new MediaPlayerImpl("player" + (count++) + ".tmp", stream) {
        };
    }

    public static Player createPlayer(String locator) {
        InputStream stream = AppContext.getResourceAsStream(locator);
        return stream == null ? null : createPlayer(stream, null);
    }
}
