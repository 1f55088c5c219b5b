/*
 * Control returning metadata strings by key string, with getMetadataKeys listing the keys
 * available.
 */
package app.player.control;

import app.player.Control;

public abstract interface MetadataControl extends Control
{
  public static final String TITLE_KEY = " ";
  public static final String KEY_AUTHOR = " ";
  public static final String KEY_COPYRIGHT = " ";
  public static final String KEY_COMMENT = " ";

  public abstract String getMetadata(String key);

  public abstract String[] getMetadataKeys();
}
