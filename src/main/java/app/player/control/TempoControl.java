package app.player.control;

import app.player.Control;

/**
 * Pitch and tempo can be set here; rate can only be read.
 */
public abstract interface TempoControl extends Control
{
  public abstract int setPitch(int pitch);

  public abstract int getPitch();

  public abstract int getTempo();

  public abstract int setTempo(int tempo);

  public abstract int getRate();
}
