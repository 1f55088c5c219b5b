/*
 * Adapts a platform URLConnection opened from an https URL to the HttpsConnection interface. It
 * mirrors the HTTP adapter but sets no request method, so the connection's default is used. Each
 * method forwards to connection, or to httpsConnection for HTTPS-only calls with fixed fallbacks
 * when the cast failed, and logs the result when debug is on. Setup calls (method, properties,
 * output) must come before anything that reads the response or opens a stream, because those
 * connect and URLConnection then rejects setup. Output is enabled only in openOutputStream, gated
 * by the WRITE bit saved at construction.
 */
package net.melroro;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnectionImpl implements HttpsConnection {

    /**
     * Same object as connection when it is an HttpsURLConnection, null otherwise; checked before
     * every HTTPS-only call.
     */
    HttpsURLConnection httpsConnection;
    URLConnection connection;
    /**
     * Turns on Log.d tracing in every method. When true, each getter evaluates its value twice,
     * once for the log and once to return, so a getter that connects, such as getResponseCode,
     * already connects during the log call.
     */
    boolean debug = false;
    /**
     * Whether the mode has the WRITE bit. Output is turned on only when the output stream is opened,
     * since the platform sends a GET with output on as POST.
     */
    boolean writable;

    public HttpsConnectionImpl(String url, int mode) throws IOException {
        connection = new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            httpsConnection = (HttpsURLConnection) connection;
        }
        // Input follows the READ bit: mode 2 (WRITE) gives 2 & 1 = 0 and turns input off, while
        // modes 1 and 3 keep it on.
        connection.setDoInput((mode & Connector.READ) != 0);
        // Mode 3 gives 3 & 2 = 2, so writable is true; mode 1 gives 0.
        writable = (mode & Connector.WRITE) != 0;
        // Logs whether the cast to HttpsURLConnection succeeded.
        if (debug) {
            if (httpsConnection != null) {
                Log.d("HttpsConnectionImpl", "HttpsConnectionIml.Https openconnect OKKKKKKKKKK");
            } else {
                Log.d("HttpsConnectionImpl", "HttpsConnectionIml.Https openconnect FAILLLLLLLL");
            }
        }
    }

    @Override
    public void close() {
        // Only an HttpsURLConnection can be disconnected, so otherwise close does nothing and
        // never throws.
        if (httpsConnection != null) {
            if (debug) {
                Log.d("HttpsConnectionImpl", "HttpsConnectionIml.close");
            }
            httpsConnection.disconnect();

        }
    }

    @Override
    public long getDate() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getDate()::" + connection.getDate());
        }
        // Date header in milliseconds since the epoch, 0 when absent; reading it connects.
        return connection.getDate();
    }

    @Override
    public String getEncoding() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getEncoding:::" + connection.getContentEncoding());
        }
        // Content-Encoding header, not the charset; null when the header is absent.
        return connection.getContentEncoding();
    }

    @Override
    public long getExpiration() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getExpiration::" + connection.getExpiration());
        }
        // Expires header in milliseconds, 0 when absent.
        return connection.getExpiration();
    }

    @Override
    public String getFile() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getFile:::" + connection.getURL().getFile());
        }
        // Path plus query taken from the URL, read without connecting.
        return connection.getURL().getFile();
    }

    @Override
    public String getHeaderField(int n) {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getHeaderField" + connection.getHeaderField(n));
        }
        return connection.getHeaderField(n);
    }

    @Override
    public String getHeaderField(String name) {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getHeaderField:::" + connection.getHeaderField(name));
        }
        // Null when no header has this name.
        return connection.getHeaderField(name);
    }

    @Override
    public long getHeaderFieldDate(String name, long def) {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getHeaderFieldDate::" + connection.getHeaderFieldDate(name, def));
        }
        // Returns def when the header is missing or its date can't be parsed.
        return connection.getHeaderFieldDate(name, def);
    }

    @Override
    public int getHeaderFieldInt(String name, int def) {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getHeaderFieldInt:::" + connection.getHeaderFieldInt(name, def));
        }
        // Returns def when the header is missing or not a number.
        return connection.getHeaderFieldInt(name, def);
    }

    @Override
    public String getHeaderFieldKey(int n) {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getHeaderFieldKey:::" + connection.getHeaderFieldKey(n));
        }
        // Null once n is past the last header.
        return connection.getHeaderFieldKey(n);
    }

    @Override
    public String getHost() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getHost::::" + connection.getURL().getHost());
        }
        return connection.getURL().getHost();
    }

    @Override
    public long getLastModified() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getLastModified::" + connection.getLastModified());
        }
        // Last-Modified header in milliseconds, 0 when absent.
        return connection.getLastModified();
    }

    @Override
    public long getLength() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getLength::::" + connection.getContentLength());
        }
        // The int content length is widened to long; -1 when the server sends no length.
        return connection.getContentLength();
    }

    @Override
    public int getPort() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getPort::::" + ( httpsConnection != null ? httpsConnection.getURL().getPort() : 0));
        }
        // -1 when the URL has no explicit port, since URL.getPort doesn't fill in the default 443;
        // 0 only if the connection isn't HTTPS.
        return httpsConnection != null ? httpsConnection.getURL().getPort() : 0;
    }

    @Override
    public String getProtocol() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getProtocol::::" + connection.getURL().getProtocol());
        }
        return connection.getURL().getProtocol();
    }

    @Override
    public String getQuery() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getQuery:::" + connection.getURL().getQuery());
        }
        // Null when the URL has no query.
        return connection.getURL().getQuery();
    }

    @Override
    public String getRef() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getRef::" + connection.getURL().getRef());
        }
        // Null when the URL has no fragment.
        return connection.getURL().getRef();
    }

    @Override
    public String getRequestMethod() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getRequestMethod:::" + (httpsConnection != null ? httpsConnection.getRequestMethod() : "GET"));
        }
        // Without an HttpsURLConnection, reports GET as a fixed value.
        return httpsConnection != null ? httpsConnection.getRequestMethod() : "GET";
    }

    @Override
    public String getRequestProperty(String key) {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getRequestProperty:::" + connection.getRequestProperty(key));
        }
        return connection.getRequestProperty(key);
    }

    @Override
    public int getResponseCode()
            throws IOException {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getResponseCode::::" + (httpsConnection != null ? httpsConnection.getResponseCode() : 200));
        }
        // Connects and sends the request if needed, so all setup must come before; without an
        // HttpsURLConnection, reports 200.
        return httpsConnection != null ? httpsConnection.getResponseCode() : 200;

    }

    @Override
    public String getResponseMessage()
            throws IOException {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getResponseMessage:::" + (httpsConnection != null ? httpsConnection.getResponseMessage() : "OK"));
        }
        // Reason text of the status line, or a fixed OK when the connection isn't HTTPS.
        return httpsConnection != null ? httpsConnection.getResponseMessage() : "OK";
    }

    @Override
    public String getType() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getType" + connection.getContentType());
        }
        // Content-Type header, null if unknown.
        return connection.getContentType();
    }

    @Override
    public String getURL() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getURL::" + connection.getURL().toString());
        }
        return connection.getURL().toString();
    }

    @Override
    public DataInputStream openDataInputStream()
            throws IOException {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.openDataInputStream");
        }
        // Wraps the stream that openInputStream returns, so both read the same response body.
        return new DataInputStream(openInputStream());
    }

    @Override
    public InputStream openInputStream()
            throws IOException {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.openInputStream");
        }
        // Connects if needed; HTTP error statuses make getInputStream throw rather than return the
        // body.
        return connection.getInputStream();
    }

    @Override
    public DataOutputStream openDataOutputStream()
            throws IOException {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.openDataOutputStream");
        }
        return new DataOutputStream(openOutputStream());
    }

    @Override
    public OutputStream openOutputStream()
            throws IOException {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.openOutputStream");
        }
        // The getDoOutput check keeps a second call from invoking setDoOutput after the first
        // getOutputStream has connected, which would throw IllegalStateException. A read-only mode
        // leaves output off, and getOutputStream then throws ProtocolException.
        if (writable && !connection.getDoOutput())
            connection.setDoOutput(true);
        return connection.getOutputStream();
    }

    @Override
    public SecurityInfo getSecurityInfo() {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.getSecurityInfo");
        }
        throw new UnsupportedOperationException("getSecurityInfo ::: Not supported yet.");
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        // Ignored without an HttpsURLConnection; otherwise throws ProtocolException for an unknown
        // method or once connected.
        if (httpsConnection != null) {
            if (debug) {
                Log.d("HttpsConnectionImpl", "HttpsConnectionIml.setRequestMethod:::" + method);
            }
            httpsConnection.setRequestMethod(method);
        }
    }

    @Override
    public void setRequestProperty(String key, String value) {
        if (debug) {
            Log.d("HttpsConnectionImpl", "HttpsConnectionIml.setRequestProperty::::" + key + ":::" + value);
        }
        // Throws IllegalStateException once the connection is connected.
        connection.setRequestProperty(key, value);
    }
}
