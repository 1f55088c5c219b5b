/*
 * Supplies a single long time value through getTime.
 */
package app.player;

public interface TimeSource {
    long getTime();
}
