package app.player.control;

import app.player.Control;

public abstract interface VolumeControl
  extends Control
{
  public abstract void setMute(boolean paramBoolean);
  
  public abstract int getLevel();
  
  /**
   * Returns the level actually reached, which may differ from the one requested.
   */
  public abstract int setLevel(int paramInt);
  
  public abstract boolean isSpeakerOff();
}
