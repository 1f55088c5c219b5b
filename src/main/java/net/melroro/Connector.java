/*
 * Routes a connection URL to its implementation. openByUrl picks one by exact match or scheme
 * prefix and returns null for anything it doesn't recognise, while the other open methods return
 * null whatever they are given. READ, WRITE and READ_WRITE are bit flags that the implementations
 * test with &.
 */
package net.melroro;

import app.messaging.SmsConnection;
import app.sensor.AccelerationSensorService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Connector {

    public static final int READ = 1;
    public static final int WRITE = 2;
    /**
     * Equals READ | WRITE, so a test against either bit finds it set.
     */
    public static final int READ_WRITE = 3;

    public static BaseConnection openConnection(String name, int mode, boolean timeouts) {
        return null;
    }

    public static BaseConnection openByUrl(String url) throws IOException {
        // Only this exact string yields the shared sensor instance; a null url passes here and
        // then throws NullPointerException at the first startsWith.
        if ("android://sensorinfo_JSR256_acceleration".equals(url))
            return AccelerationSensorService.getInstance();
        // Matches only lowercase sms: or all-caps SMS:, not mixed case such as Sms:.
        if (url.startsWith("sms:") || url.startsWith("sms:".toUpperCase()))
            return new SmsConnection(url);
        if (url.startsWith("http://"))
            return new HttpConnectionImpl(url, Connector.READ_WRITE);
        if (url.startsWith("https://"))
            return new HttpsConnectionImpl(url, Connector.READ_WRITE);
        if (url.startsWith("socket://"))
            return new SocketConnectionImpl(url, Connector.READ_WRITE);
        return null;
    }

    public static DataInputStream openDataInputStream(String name) {
        return null;
    }

    public static DataOutputStream openDataOutputStream(String name) {
        return null;
    }

    public static InputStream openInputStream(String name) {
        return null;
    }

    public static OutputStream openOutputStream(String name) {
        return null;
    }

    public static BaseConnection openConnectionMode(String url, int mode) {
        return null;
    }
}
