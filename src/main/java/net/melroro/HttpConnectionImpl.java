/*
 * Adapts a platform URLConnection to the HttpConnection interface, opened from a URL string and a
 * Connector mode bitmask. The constructor opens the connection without connecting it. Reading any
 * header or response field, or opening a stream, makes URLConnection connect, and after that it
 * rejects method, property and output setup, so setup must come first. httpConnection is the same
 * object as connection when the platform returned an HttpURLConnection and null otherwise; in that
 * case the HTTP-only getters return fixed fallbacks.
 */
package net.melroro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

public class HttpConnectionImpl implements HttpConnection {
    /**
     * Same object as connection when it is an HttpURLConnection, else null; every HTTP-only call
     * checks it before use.
     */
    HttpURLConnection httpConnection;
    /**
     * Used for every generic call; it is never null after construction, because openConnection
     * either returns a connection or throws.
     */
    URLConnection connection;
    /**
     * Whether the mode has the WRITE bit. Output is turned on only when the output stream is opened,
     * since the platform sends a GET with output on as POST.
     */
    boolean writable;

    public HttpConnectionImpl(String url, int mode) throws IOException {
        connection = new URL(url).openConnection();
        if (connection instanceof HttpURLConnection) {
            httpConnection = (HttpURLConnection) connection;
            httpConnection.setRequestMethod("GET");
        }
        // URLConnection rejects these flags once it is connected, so input is set here and output
        // in openOutputStream. Output needs the WRITE bit, or getOutputStream throws
        // ProtocolException.
        connection.setDoInput((mode & Connector.READ) != 0);
        // For example, READ_WRITE (3) & WRITE (2) is 2, so writable is true; READ (1) & 2 is 0, so
        // it stays false.
        writable = (mode & Connector.WRITE) != 0;
    }

    @Override
    public void close() {
        // Only HttpURLConnection has disconnect, so for other connection kinds close does nothing.
        if (httpConnection != null)
            httpConnection.disconnect();
    }

    @Override
    public long getDate() {
        return connection.getDate();
    }

    @Override
    public String getEncoding() {
        // Returns the Content-Encoding header value, such as a compression name, not the character
        // set; null when the header is absent.
        return connection.getContentEncoding();
    }

    @Override
    public long getExpiration() {
        return connection.getExpiration();
    }

    @Override
    public String getFile() {
        return connection.getURL().getFile();
    }

    @Override
    public String getHeaderField(int n) {
        return connection.getHeaderField(n);
    }

    @Override
    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public long getHeaderFieldDate(String name, long def) {
        // Falls back to def when the header is missing or its date can't be parsed.
        return connection.getHeaderFieldDate(name, def);
    }

    @Override
    public int getHeaderFieldInt(String name, int def) {
        // Falls back to def when the header is missing or not a number.
        return connection.getHeaderFieldInt(name, def);
    }

    @Override
    public String getHeaderFieldKey(int n) {
        return connection.getHeaderFieldKey(n);
    }

    @Override
    public String getHost() {
        return connection.getURL().getHost();
    }

    @Override
    public long getLastModified() {
        return connection.getLastModified();
    }

    @Override
    public long getLength() {
        // getContentLength gives an int that is -1 when the length is unknown, widened here to
        // long.
        return connection.getContentLength();
    }

    @Override
    public int getPort() {
        // URL.getPort is -1 when the URL names no explicit port; 0 comes back only when the
        // connection isn't HTTP.
        return httpConnection != null ? httpConnection.getURL().getPort(): 0;
    }

    @Override
    public String getProtocol() {
        return connection.getURL().getProtocol();
    }

    @Override
    public String getQuery() {
        return connection.getURL().getQuery();
    }

    @Override
    public String getRef() {
        return connection.getURL().getRef();
    }

    @Override
    public String getRequestMethod() {
        return httpConnection != null ? httpConnection.getRequestMethod(): "GET";
    }

    @Override
    public String getRequestProperty(String key) {
        return connection.getRequestProperty(key);
    }

    @Override
    public int getResponseCode()
            throws IOException {
        // Connects and sends the request if that hasn't happened yet, so all setup must come
        // before; non-HTTP connections report 200.
        return httpConnection != null ? httpConnection.getResponseCode(): 200;
    }

    @Override
    public String getResponseMessage()
            throws IOException {
        return httpConnection != null ? httpConnection.getResponseMessage(): "OK";
    }

    @Override
    public String getType() {
        return connection.getContentType();
    }

    @Override
    public String getURL() {
        return connection.getURL().toString();
    }

    @Override
    public DataInputStream openDataInputStream()
            throws IOException {
        return new DataInputStream(openInputStream());
    }

    @Override
    public InputStream openInputStream()
            throws IOException {
        // Connects if needed; for HTTP error statuses getInputStream throws IOException rather
        // than returning the body.
        return connection.getInputStream();
    }

    @Override
    public DataOutputStream openDataOutputStream()
            throws IOException {
        return new DataOutputStream(openOutputStream());
    }

    @Override
    public OutputStream openOutputStream()
            throws IOException {
        // Checking getDoOutput first keeps a second call from invoking setDoOutput after the first
        // getOutputStream has connected, which would be rejected.
        if (writable && !connection.getDoOutput())
            connection.setDoOutput(true);
        return connection.getOutputStream();
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        // Ignored for non-HTTP connections; otherwise throws ProtocolException for a method
        // HttpURLConnection doesn't accept or once the connection is under way.
        if (httpConnection != null)
            httpConnection.setRequestMethod(method);
    }

    @Override
    public void setRequestProperty(String key, String value) {
        // URLConnection throws IllegalStateException here once it is connected.
        connection.setRequestProperty(key, value);
    }
}
