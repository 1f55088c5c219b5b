/*
 * Packet connection that also reports a local address and port.
 */
package net.melroro;

public interface DatagramSocketConnection extends PacketConnection {

    public String getLocalAddress();

    public int getLocalPort();
}
