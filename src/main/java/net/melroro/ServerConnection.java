/*
 * Source of stream connections that also reports its local address and port.
 */
package net.melroro;

public interface ServerConnection extends ConnectionProvider {

    public String getLocalAddress();

    public int getLocalPort();
}
