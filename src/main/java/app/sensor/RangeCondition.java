/*
 * Range condition whose constructor keeps none of its two limits or two operators. Each method
 * writes a debug "Not Implemented!" line tagged with the class name and returns a fixed answer
 * instead of working with the stored range.
 */
package app.sensor;

import android.util.Log;

public final class RangeCondition implements SensorCondition {
	
	public RangeCondition(double lowerLimit, String lowerOp, double upperLimit, String upperOp) {
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/RangeCondition :: public  javax/microedition/sensor/RangeCondition(double p0, java.lang.String p1, double p2, java.lang.String p3)");
	}
	
	/**
	 * Returns false whatever the value, whether given as a double or an object, so no value is
	 * ever reported as inside the range.
	 */
	public boolean isMet(double value) {
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/RangeCondition :: public  isMet(double p0)");
		return false;
	}
	public boolean isMet(Object value) {
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/RangeCondition :: public  isMet(java.lang.Object p0)");
		return false;
	}
	
	/**
	 * Gives 0.0 for both limits and null for both operators, whatever was passed to the
	 * constructor.
	 */
	public final double getLowerLimit() {
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/RangeCondition :: public final  getLowerLimit()");
		return 0.0;
	}
	
	public final String getLowerOp() {
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/RangeCondition :: public final  getLowerOp()");
		return null;
	}
	public final double getUpperLimit() {
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/RangeCondition :: public final  getUpperLimit()");
		return 0.0;
	}
	
	public final String getUpperOp() {
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/RangeCondition :: public final  getUpperOp()");
		return null;
	}
	
	public static boolean loggedUnsupported = false;
	
}
