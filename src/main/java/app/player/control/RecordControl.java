/*
 * Control over frame data addressed by three ints, tags addressed by two, and records whose sizes,
 * counts and offsets are looked up by an int and read into a byte array; isRecording reports
 * whether recording is on.
 */
package app.player.control;

import app.player.Control;

public abstract interface RecordControl extends Control
{
  /**
   * Both the mode and flags defaults are zero.
   */
  public static final int MODE_DEFAULT = 0;
  public static final int FLAGS_DEFAULT = 0;

  public abstract void setFrameData(int paramInt1, int paramInt2, int paramInt3);

  public abstract String getFrameLabel(int paramInt1, int paramInt2, int paramInt3);

  public abstract void clearFrame(int paramInt1, int paramInt2, int paramInt3);

  public abstract int[] getFrameIndices(boolean paramBoolean);

  public abstract void setTag(int paramInt1, int paramInt2);

  public abstract String getTag(int paramInt1, int paramInt2);

  public abstract int[] getRecordSizes(int paramInt);

  public abstract int getRecordCount(int paramInt);

  public abstract int[] getRecordOffsets(int paramInt);

  public abstract int readRecord(byte[] paramArrayOfByte, int paramInt1, int paramInt2);

  public abstract boolean isRecording();
}
