/*
 * Stream connection that also reports its content's encoding, length and type.
 */
package net.melroro;

public interface ContentConnection extends StreamConnection {
    String getEncoding();

    long getLength();

    String getType();
}
