/*
 * Control holding a long delay value, zero by default.
 */
package app.player.control;

import app.player.Control;

public abstract interface DelayControl extends Control
{
  public static final long DEFAULT_VALUE = 0L;

  public abstract void setDelay(long delay);

  public abstract long getDelay();
}
