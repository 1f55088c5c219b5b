/*
 * Control that fills a caller-supplied byte array; the CODE_TAG constants are fixed byte codes.
 */
package app.player.control;

import app.player.Control;

public abstract interface BufferControl extends Control
{
  public static final byte CODE_TAG_A = -2;
  public static final byte CODE_TAG_B = -3;
  public static final byte CODE_TAG_C = -4;
  public static final byte CODE_TAG_D = -5;
  public static final byte CODE_TAG_E = -6;
  public static final byte CODE_TAG_F = -7;
  public static final byte CODE_TAG_G = -8;
  public static final byte CODE_TAG_H = -9;
  public static final byte CODE_TAG_I = 60;
  /**
   * All tag codes are negative except CODE_TAG_I at 60; CODE_TAG_NONE is -1.
   */
  public static final byte CODE_TAG_NONE = -1;

  public abstract void fillBuffer(byte[] paramArrayOfByte);
}
