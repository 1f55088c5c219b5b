/*
 * Control returning an object chosen by an int index and an object argument; default index zero.
 */
package app.player.control;

import app.player.Control;

public abstract interface ObjectControl extends Control
{
  public static final int DEFAULT_INDEX = 0;

  public abstract Object getObject(int paramInt, Object paramObject);
}
