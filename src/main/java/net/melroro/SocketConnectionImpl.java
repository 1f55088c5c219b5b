package net.melroro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class SocketConnectionImpl implements SocketConnection {

    Socket socket;

    public SocketConnectionImpl(String url, int mode) throws IOException {
        int start = url.indexOf("://") + 3;
        int end = url.lastIndexOf(":") + 1;
        String host = url.substring(start, end - 1);
        String port = url.substring(end);
        // Resolves the host and blocks until the TCP connection is made, throwing IOException on
        // failure.
        socket = new Socket(host, Integer.parseInt(port));
    }

    @Override
    public void setOption(byte option, int value) throws SocketException {
        switch (option) {
            case SocketConnection.OPT_KEEP_ALIVE:
                socket.setKeepAlive(value != 0);
                break;
            case SocketConnection.OPT_RECEIVE_BUFFER:
                socket.setReceiveBufferSize(value);
                break;
            case SocketConnection.OPT_SEND_BUFFER:
                socket.setSendBufferSize(value);
                break;
            case SocketConnection.OPT_SO_LINGER:
                // A positive value enables linger with that many seconds as timeout; 0 or -1 turns
                // linger off.
                socket.setSoLinger(value > 0, value);
                break;
            case SocketConnection.OPT_TCP_NODELAY:
                socket.setTcpNoDelay(value != 0);
                break;
            default:
                // Any code other than 0 to 4 is rejected.
                throw new IllegalArgumentException();
        }
    }

    @Override
    public int getOption(byte option) throws SocketException {
        int ret = 0;

        switch (option) {
            case SocketConnection.OPT_KEEP_ALIVE:
                ret = socket.getKeepAlive() ? 1 : 0;
                break;
            case SocketConnection.OPT_RECEIVE_BUFFER:
                ret = socket.getReceiveBufferSize();
                break;
            case SocketConnection.OPT_SEND_BUFFER:
                ret = socket.getSendBufferSize();
                break;
            case SocketConnection.OPT_SO_LINGER:
                // Returns -1 when linger is off, so setting 0 reads back as -1.
                ret = socket.getSoLinger();
                break;
            case SocketConnection.OPT_TCP_NODELAY:
                ret = socket.getTcpNoDelay() ? 1 : 0;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return ret;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    @Override
    public String getAddress() {
        return socket.getInetAddress().getHostAddress();
    }

    @Override
    public int getLocalPort() {
        return socket.getLocalPort();
    }

    @Override
    public int getPort() {
        return socket.getPort();
    }

    @Override
    public String getLocalAddress() {
        return socket.getLocalAddress().getHostAddress();
    }

    @Override
    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    @Override
    public InputStream openInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        return socket.getOutputStream();
    }
}
