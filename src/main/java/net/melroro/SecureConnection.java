/*
 * Socket connection that also exposes the SecurityInfo of its secured link.
 */
package net.melroro;

public interface SecureConnection extends SocketConnection {

    public SecurityInfo getSecurityInfo();
}
