/*
 * Packet-oriented connection: builds Packet objects from bytes and addresses, sends and receives
 * them, and reports a maximum length and a timeout.
 */
package net.melroro;

public interface PacketConnection extends BaseConnection{
    Packet newPacket(byte[] arr, int i, String address);
    void send(Packet packet);
    void receive (Packet packet);
    
    Packet packetAt(int i);
    Packet newPacketWithAddress(int i, String address);
    Packet newPacketFromBytes(byte[] arr, int i);
    
    int getMaxLength();
    int getTimeout();

}
