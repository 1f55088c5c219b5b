/*
 * Control for mute, an int volume level whose setter returns an int, and speaker state.
 */
package app.player.control;

import app.player.Control;

public abstract interface VolumeControl
  extends Control
{
  public abstract void setMute(boolean mute);
  
  public abstract int getLevel();
  
  public abstract int setLevel(int level);
  
  public abstract boolean isSpeakerOff();
}
