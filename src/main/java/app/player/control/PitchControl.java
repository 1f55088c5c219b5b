/*
 * Rate control extended with a settable int pitch shift.
 */
package app.player.control;

public abstract interface PitchControl extends RateControl
{
  public abstract int setPitchShift(int pitchShift);

  public abstract int getPitchShift();
}
