/*
 * Opens an HTTP GET connection from a URL string and exposes its response as a buffered input
 * stream, while the data and output stream methods throw IOException. Failures are logged and
 * swallowed rather than thrown. A failed constructor leaves connection null, and openInputStream
 * then returns null.
 */
package net.melroro;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class UrlStreamConnection implements StreamConnection {
    /**
     * Null when opening failed or after close.
     */
    HttpURLConnection connection;
    
    public UrlStreamConnection(String url) {
        Log.d("StreamConnectionImpl", "url:"+url);
        
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");            
        } catch (UnknownHostException e) {
            Log.d("StreamConnectionImpl", "No internet avaliable");            
        } catch(Exception e) {        
            Log.d("StreamConnectionImpl", "Exception");            
            e.printStackTrace();
        }        
    }

    @Override
    public void close() {
        // A connection that failed to open, or is closed already, has nothing to release.
        if (connection == null)
            return;
        connection.disconnect();
        // Cleared so that a later openInputStream fails into its catch and returns null instead of
        // reusing a disconnected connection.
        connection = null;
    }

    @Override
    public DataInputStream openDataInputStream() throws IOException {
        throw new IOException();
    }

    @Override
    public InputStream openInputStream() {
        try {
            // With connection null this throws NullPointerException, which the generic catch turns
            // into a null return; HTTP error statuses likewise end in null.
            BufferedInputStream is = new BufferedInputStream(connection.getInputStream());
            // available counts only what can be read now without blocking, not the body length.
            Log.d("StreamConnectionImpl", "available="+is.available());            
            return is;
        } catch (UnknownHostException e) {
            Log.d("StreamConnectionImpl", "UnknownHostException");            
        } catch(Exception e) {        
            Log.d("StreamConnectionImpl", "Exception");            
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public DataOutputStream openDataOutputStream() throws IOException {
        throw new IOException();
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        throw new IOException();
    }    
}
