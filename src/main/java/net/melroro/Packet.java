package net.melroro;

/**
 * One packet of a PacketConnection.
 */
public interface Packet {
}
