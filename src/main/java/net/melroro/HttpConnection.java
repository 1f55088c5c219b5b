/*
 * Declares an HTTP connection's accessors for its URL parts, request method and properties,
 * response code and message, and headers. Headers are read by index, by name, or parsed as an int
 * or a date with a default.
 */
package net.melroro;

import java.io.IOException;

/**
 * An HTTP request and its answer; the body comes through the ContentConnection streams.
 */
public interface HttpConnection extends ContentConnection {
    long getDate();

    long getExpiration();

    String getFile();

    /**
     * getHeaderField(n) pairs with getHeaderFieldKey(n) to walk the headers by position.
     */
    String getHeaderField(int n);

    String getHeaderField(String name);

    long getHeaderFieldDate(String name, long def);

    int getHeaderFieldInt(String name, int def);

    String getHeaderFieldKey(int n);

    String getHost();

    long getLastModified();

    int getPort();

    String getProtocol();

    String getQuery();

    String getRef();

    String getRequestMethod();

    String getRequestProperty(String key);

    int getResponseCode() throws IOException;

    String getResponseMessage() throws IOException;

    String getURL();

    void setRequestMethod(String method) throws IOException;

    void setRequestProperty(String key, String value);
}
