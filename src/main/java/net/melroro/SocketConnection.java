/*
 * Stream connection over a TCP socket. Option codes 0 to 4 select which socket setting setOption
 * writes and getOption reads, and the connection also gives remote and local addresses and ports.
 */
package net.melroro;

import java.net.SocketException;

public interface SocketConnection extends StreamConnection {

    public static byte OPT_TCP_NODELAY = 0; 
    public static byte OPT_SO_LINGER = 1;
    public static byte OPT_KEEP_ALIVE = 2;
    public static byte OPT_RECEIVE_BUFFER = 3;        
    public static byte OPT_SEND_BUFFER = 4;

    public void setOption(byte option, int value) throws SocketException;

    public int getOption(byte option) throws SocketException;

    public String getAddress();

    public String getLocalAddress();

    public int getLocalPort();

    public int getPort();
}
