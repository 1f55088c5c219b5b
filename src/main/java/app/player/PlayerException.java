/*
 * Checked exception type for player failures; both constructors have empty bodies.
 */
package app.player;

public class PlayerException extends Exception {
    public PlayerException() {
    }

    public PlayerException(String message) {
    }
}
