/*
 * Declares the gauge constants: INDEFINITE and four continuous or incremental states numbered 0 to
 * 3. The constructor and every method write an error-level log line under the "Android Wrapper"
 * tag that names the call. No argument is stored. Getters return fixed results: 0 from getValue
 * and getMaxValue, and false from isInteractive, whatever was passed to the constructor or
 * setters. The Item overrides do not call the superclass, so Item's own behavior for commands,
 * label, layout and preferred size is not run for a Gauge.
 */
package app.lcdui;

import android.util.Log;

public class Gauge
  extends Item
{
  public static final int INDEFINITE = -1;
  public static final int CONTINUOUS_IDLE = 0;
  public static final int CONTINUOUS_RUNNING = 1;
  public static final int INCREMENTAL_IDLE = 2;
  public static final int INCREMENTAL_UPDATING = 3;
  
  public Gauge(String label, boolean interactive, int maxValue, int initialValue)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Gauge :: public  javax/microedition/lcdui/Gauge(java.lang.String p0, boolean p1, int p2, int p3)");
  }
  
  @Override
  public void setItemCommandListener(ItemCommandListener listener)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Gauge :: public  setItemCommandListener(javax.microedition.lcdui.ItemCommandListener p0)");
  }
  
  @Override
  public void addCommand(Command command)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Gauge :: public  addCommand(javax.microedition.lcdui.Command p0)");
  }
  
  @Override
  public void setDefaultCommand(Command command)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Gauge :: public  setDefaultCommand(javax.microedition.lcdui.Command p0)");
  }
  
  @Override
  public void setPreferredSize(int width, int height)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Gauge :: public  setPreferredSize(int p0, int p1)");
  }
  
  @Override
  public void setLabel(String label)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Gauge :: public  setLabel(java.lang.String p0)");
  }
  
  @Override
  public void setLayout(int layout)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Gauge :: public  setLayout(int p0)");
  }
  
  public void setValue(int value)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Gauge :: public  setValue(int p0)");
  }
  
  public void setMaxValue(int maxValue)
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Gauge :: public  setMaxValue(int p0)");
  }
  
  public int getValue()
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Gauge :: public  getValue()");
    // Stays 0 even after setValue or a nonzero initial value.
    return 0;
  }
  
  public int getMaxValue()
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Gauge :: public  getMaxValue()");
    return 0;
  }
  
  public boolean isInteractive()
  {
    Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Gauge :: public  isInteractive()");
    // False even when the constructor was given true.
    return false;
  }
}
