/*
 * Root of the connection interfaces, holding only close(), which may throw IOException.
 */
package net.melroro;

import java.io.IOException;

public interface BaseConnection {
    void close() throws IOException;
}
