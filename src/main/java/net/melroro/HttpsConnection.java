/*
 * HTTP connection over TLS that adds access to its SecurityInfo and redeclares getPort.
 */
package net.melroro;

public interface HttpsConnection extends HttpConnection {

    @Override
    public int getPort();

    public SecurityInfo getSecurityInfo();
}
