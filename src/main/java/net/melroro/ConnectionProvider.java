/*
 * Closable connection that hands out StreamConnection instances through getStreamConnection.
 */
package net.melroro;

public interface ConnectionProvider extends BaseConnection{

    public StreamConnection getStreamConnection();
}
