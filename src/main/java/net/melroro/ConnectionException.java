/*
 * IOException subtype, built either without a message or with a detail message.
 */
package net.melroro;

import java.io.IOException;

public class ConnectionException extends IOException {
    public ConnectionException() {
    }

    public ConnectionException(String message) {
        super(message);
    }
}
