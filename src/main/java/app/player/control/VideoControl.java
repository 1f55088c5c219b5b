/*
 * ObjectControl for video: display and source sizes, frame rate and frame size setters, frame
 * count and index, visibility, auto-scaling and frame bytes fetched by a string. It redeclares
 * getObject from ObjectControl, and MODE_NONE is zero.
 */
package app.player.control;

public abstract interface VideoControl extends ObjectControl
{
  public static final int MODE_NONE = 0;

  public abstract void setAutoScale(boolean autoScale);

  public abstract Object getObject(int paramInt, Object paramObject);

  public abstract void setFrameRate(int paramInt1, int paramInt2);

  public abstract void setFrameSize(int paramInt1, int paramInt2);

  public abstract byte[] getFrameBytes(String paramString);

  public abstract int getDisplayWidth();

  public abstract int getDisplayHeight();

  public abstract int getSourceWidth();

  public abstract int getSourceHeight();

  public abstract int getFrameCount();

  public abstract int getFrameIndex();

  public abstract void setVisible(boolean visible);
}
