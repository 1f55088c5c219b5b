/*
 * Connection that can be written as a raw OutputStream or wrapped in a DataOutputStream for typed
 * writes.
 */
package net.melroro;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public interface OutputConnection extends BaseConnection{

    DataOutputStream openDataOutputStream() throws IOException;

    OutputStream openOutputStream() throws IOException;
}
