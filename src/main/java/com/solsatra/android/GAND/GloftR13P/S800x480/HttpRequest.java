package com.solsatra.android.GAND.GloftR13P.S800x480;

import net.melroro.Connector;
import net.melroro.HttpConnection;


/**
 * An HTTP GET over the wrapper's connections that runs on its own thread, so that the game polls it
 * each frame: isInProgress until the body is in responseData and responseText, or hasError.
 */
public class HttpRequest {
    public boolean cancelled = false;
    public String responseText = null;
    public byte[] responseData = null;
    private boolean error = false;
    private ConnectionHolder running = null;

    /**
     * Sends url followed by the query. A query that does not start with '?' is joined with '?', or
     * with '&' when the url has a query already; an empty one sends the url as it is.
     */
    public synchronized void sendByGet(String url, String query) {
        abort();
        if (query.length() > 0 && query.charAt(0) != '?') {
            query = (url.indexOf('?') == -1 ? "?" : "&") + query;
        }
        final String address = url + query;
        final ConnectionHolder request = new ConnectionHolder();
        cancelled = false;
        error = false;
        responseText = null;
        responseData = null;
        running = request;
        new Thread(new Runnable() {
            public void run() {
                fetch(request, address);
            }
        }).start();
    }

    private void fetch(ConnectionHolder request, String address) {
        byte[] body = null;
        try {
            HttpConnection connection = (HttpConnection) Connector.openByUrl(address);
            request.connection = connection;
            if (connection.getResponseCode() == 200) {
                body = GLLib.readAll(connection.openInputStream());
            }
        } catch (Exception e) {
        } finally {
            request.close();
        }
        synchronized (this) {
            // A request that was cancelled or replaced meanwhile leaves no answer.
            if (running == request) {
                running = null;
                responseData = body;
                responseText = body == null ? null : new String(body);
                error = body == null;
            }
        }
    }

    public synchronized boolean isInProgress() {
        return running != null;
    }

    public synchronized boolean hasError() {
        return error;
    }

    /**
     * Stops the running request, if any; it leaves no answer and no error.
     */
    public synchronized void abort() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    public synchronized void cancel() {
        cancelled = true;
        abort();
    }
}
