package app.player;

/**
 * Marker for the controls a Player hands out by name.
 */
public interface Control {
}
