/*
 * Control mapping a long to an int index and an index to a long offset, with an int seek mode.
 */
package app.player.control;

import app.player.Control;

public interface ExtendedControl extends Control {
    public abstract int getIndexAt(long paramLong);

    public abstract int setSeekMode(int paramInt);

    public abstract int getSeekMode(int paramInt);

    public abstract long getOffsetAt(int paramInt);
}
