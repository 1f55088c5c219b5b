/*
 * Control writing content to an OutputStream, with a content type, an int block size and commit,
 * reset, flush and finish operations.
 */
package app.player.control;

import app.player.Control;

import java.io.OutputStream;

public abstract interface StreamControl extends Control
{
  public abstract void writeTo(OutputStream out);

  public abstract void commit();

  public abstract void setContentType(String contentType);

  public abstract String getContentType();

  public abstract int setBlockSize(int blockSize);

  public abstract void reset();

  public abstract void flush();

  public abstract void finish();
}
