package com.solsatra.android.GAND.GloftR13P.S800x480;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.platform.storage.RecordStorage;
import com.solsatra.android.useragent.AppContext;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The game started with downloading on and its properties pointing at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DbDownloaderTest {
    private static final String DB = "RF2013_DB_S8000_2M_EN";
    /** One team's records: shorter than the game's player records, which hold two. */
    private final byte[] database = new byte[11 * 42];
    private StandInGameServer server;

    @Before
    public void pointThePropertiesAtTheStandIn() throws Exception {
        server = new StandInGameServer();
        System.setProperty("midlet.RF-HAS-DOWNLOADABLE-DB", "1");
        System.setProperty("midlet.XPlayerURL", server.url("/xp"));
        System.setProperty("midlet.XPlayDWURL", server.url("/dw"));
        System.setProperty("midlet.GGI", "1234");
        AppContext.folderPath = "800x480/";
        for (int i = 0; i < database.length; i++) {
            database[i] = (byte) (i % 100);
        }
    }

    @After
    public void stop() {
        GLLib.shutdown();
        // The next test's game starts anew, not this one again.
        GloftR13P.gameCore = null;
        DbDownloader.setScreen(0);
        server.stop();
        for (String key : new String[] {"RF-HAS-DOWNLOADABLE-DB", "XPlayerURL", "XPlayDWURL", "GGI"}) {
            System.clearProperty("midlet." + key);
        }
    }

    /** Starts the game as a new process would: nothing of an earlier run but its stores. */
    private void startGame() {
        GLLib.shutdown();
        GloftR13P.gameCore = null;
        GameUtil.dbData = null;
        GameUtil.messageText = null;
        GameUtil.playerData = new byte[2 * 11 * 42];
        Arrays.fill(GameUtil.playerData, (byte) -1);
        DbDownloader.lastVersion = 0;
        Robolectric.buildActivity(GloftR13P.class).setup();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the game to show the text of id. */
    private static void awaitMessage(int id) throws InterruptedException {
        await(() -> GameUtil.getString(id).equals(GameUtil.messageText));
    }

    /** The player records hold the database, and after it what they held before (not its CRC). */
    private void assertTheRecordsHoldTheDatabase() {
        byte[] records = new byte[2 * 11 * 42];
        Arrays.fill(records, (byte) -1);
        System.arraycopy(database, 0, records, 0, database.length);
        assertArrayEquals(records, GameUtil.playerData);
    }

    /** Starts the game with the stand-in offering version 2, and takes the offer. */
    private void takeTheOffer() throws Exception {
        server.put("RF2013_DB_INDEX", "EN 2\r\n".getBytes());
        startGame();
        awaitMessage(1180);
        await(() -> DbDownloader.screen == 13);
        GloftR13P.gameCore.keyPressed(-6);
        GloftR13P.gameCore.keyReleased(-6);
    }

    @Test
    public void aNewerDatabaseIsDownloadedCheckedStoredAndApplied() throws Exception {
        File file = File.createTempFile("rf10db", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), database);
        server.putDatabase(DB, file);
        takeTheOffer();
        await(() -> DbDownloader.screen == 0);
        assertTheRecordsHoldTheDatabase();
        // Stored as it came, with its checksum.
        byte[] stored = RecordStorage.open("RF10DB", false).getRecord(2);
        assertArrayEquals(database, Arrays.copyOf(stored, database.length));
        assertTrue(DbDownloader.verifyChecksum(stored, false));

        // After a restart the stored database is the game's, and the same version is no news.
        startGame();
        assertTheRecordsHoldTheDatabase();
        awaitMessage(1185);
    }

    @Test
    public void noDatabaseOnTheServerEndsInTheNoUpdateMessage() throws Exception {
        startGame();
        awaitMessage(1185);
    }

    @Test
    public void aCorruptedBodyIsRefusedByTheChecksum() throws Exception {
        char[] body = StandInGameServer.pack(database).toCharArray();
        body[10] = body[10] == 'a' ? 'b' : 'a';
        server.put(DB, new String(body).getBytes());
        takeTheOffer();
        awaitMessage(1184);
        assertEquals(0, DbDownloader.lastVersion);
        assertEquals(0, RecordStorage.open("RF10DB", true).getNumRecords());
    }

    @Test
    public void aFailedRequestIsAnErrorAndTheCancelKeyCancels() throws Exception {
        server.stop();
        startGame();
        awaitMessage(1184);

        // A server that takes the request and never answers.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("midlet.XPlayDWURL", "http://" + silent.getInetAddress().getHostAddress() + ":" + silent.getLocalPort() + "/dw");
            startGame();
            await(() -> DbDownloader.screen == 6 && DbDownloader.step == 1);
            GloftR13P.gameCore.keyPressed(-7);
            awaitMessage(1181);
        }
    }
}
