/*
 * Connection that can be read as a raw InputStream or wrapped in a DataInputStream for typed
 * reads.
 */
package net.melroro;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public interface InputConnection extends BaseConnection {

    DataInputStream openDataInputStream() throws IOException;

    InputStream openInputStream() throws IOException;
}
