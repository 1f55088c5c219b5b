/*
 * Exercises Connector.openByUrl under Robolectric for two schemes. An http URL gives an
 * HttpConnection that reads a real answer from a JDK HttpServer on loopback, and an sms URL gives
 * a MessageBuilder whose send reaches SmsManager, which the shadow records. A further test closes
 * a UrlStreamConnection built from an unusable address.
 */
package net.melroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import app.messaging.MessageBuilder;
import app.messaging.SubjectMessage;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ConnectorTest {
    @Test
    public void readsAnHttpAnswerFromALoopbackServer() throws Exception {
        // Port 0 lets the system pick a free port; the URL then takes it from the bound address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length 4 matches the "pong" bytes exactly, so the body has a fixed length.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("pong".getBytes());
            exchange.close();
        });
        server.start();
        try {
            HttpConnection connection = (HttpConnection) Connector.openByUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ping");
            assertEquals(200, connection.getResponseCode());
            assertEquals("pong", new String(connection.openInputStream().readAllBytes()));
            // The platform's HTTP stack (not this JVM's) sends a GET with output on as POST.
            assertFalse(((HttpConnectionImpl) connection).connection.getDoOutput());
            connection.close();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void closingAStreamConnectionThatFailedToOpenReleasesNothing() {
        // Passes as long as close throws nothing.
        new UrlStreamConnection("no address").close();
    }

    @Test
    public void sendsATextThroughSms() throws Exception {
        // Only the number before the colon becomes the destination; the 5000 after it isn't part
        // of the sent address.
        MessageBuilder sms = (MessageBuilder) Connector.openByUrl("sms://+15551234:5000");
        SubjectMessage message = (SubjectMessage) sms.createTextMessage(MessageBuilder.TEXT_TYPE);
        message.setPayloadText("hello");
        sms.send(message);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15551234", sent.getDestinationAddress());
        assertEquals("hello", sent.getText());
    }
}
