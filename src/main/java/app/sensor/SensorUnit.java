/*
 * Unit lookup and naming both write a debug line and return null, so getUnit returns null for any
 * name.
 */
package app.sensor;

import android.util.Log;

public class SensorUnit {
	
	public static SensorUnit getUnit(String name) {
		Log.d("Unit", "Not Implemented! javax/microedition/sensor/Unit :: public static  getUnit(java.lang.String p0)");
		return null;
	}
	
	public String toString() {
		Log.d("Unit", "Not Implemented! javax/microedition/sensor/Unit :: public  toString()");
		return null;	
	}
}
