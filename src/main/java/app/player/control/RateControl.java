/*
 * Control setting an int rate, with minimum, maximum and default rates to query.
 */
package app.player.control;

import app.player.Control;

public abstract interface RateControl extends Control
{
  public abstract int setRate(int rate);

  public abstract int getMinRate();

  public abstract int getMaxRate();

  public abstract int getDefaultRate();
}
