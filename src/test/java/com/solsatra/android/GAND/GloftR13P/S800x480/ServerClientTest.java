package com.solsatra.android.GAND.GloftR13P.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.useragent.AppContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {
    private StandInGameServer server;
    private ServerClient client;

    @Before
    public void pointThePropertiesAtTheStandIn() throws Exception {
        server = new StandInGameServer();
        System.setProperty("midlet.XPlayerURL", server.url("/xp"));
        System.setProperty("midlet.XPlayDWURL", server.url("/dw"));
        System.setProperty("midlet.GGI", "1234");
        AppContext.setContext(RuntimeEnvironment.getApplication());
        client = new ServerClient(Robolectric.buildActivity(GloftR13P.class).create().get());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("midlet.XPlayerURL");
        System.clearProperty("midlet.XPlayDWURL");
        System.clearProperty("midlet.GGI");
    }

    private int awaitItems() throws InterruptedException {
        for (int i = 0; i < 500 && client.getStatus() == -1; i++) {
            Thread.sleep(10);
        }
        client.handleItemsResponse();
        return client.getStatus();
    }

    @Test
    public void theUuidSurvivesARestart() throws Exception {
        String uuid = ServerClient.uuid;
        assertTrue(uuid.matches("[0-9a-y]{20}-?[0-9]+"));
        ServerClient.uuid = null;
        new ServerClient(Robolectric.buildActivity(GloftR13P.class).create().get());
        assertEquals(uuid, ServerClient.uuid);
    }

    @Test
    public void aReplyWithoutItemsIsAnError() throws Exception {
        server.put("x", "x|3|0|".getBytes());
        client.startDownload(server.url("/data/x"));
        assertEquals(72, awaitItems());
    }

    @Test
    public void theUnlockAnswerIsAFailureUnlessTheTestSaysOtherwise() throws Exception {
        client.sendPurchase(server.url("/unlock"), "item", "type", "content", "info", "");
        while (!client.checkUnlock()) {
            Thread.sleep(10);
        }
        assertEquals(1, client.getStatus());
        assertEquals("", client.getUnlockCode());
        server.unlockAnswer = "SUCCESS|0|CODE";
        client.sendPurchase(server.url("/unlock"), "item", "type", "content", "info", "x");
        while (!client.checkUnlock()) {
            Thread.sleep(10);
        }
        assertEquals(0, client.getStatus());
        assertEquals("CODE", client.getUnlockCode());
    }
}
