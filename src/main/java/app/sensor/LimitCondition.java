/*
 * Limit condition whose constructor keeps nothing. Every method writes a debug "Not Implemented!"
 * line tagged with the class name and returns a constant: false from both isMet overloads, 0.0 for
 * the limit and null for the operator.
 */
package app.sensor;

import android.util.Log;

public final class LimitCondition implements SensorCondition {
	
	public LimitCondition(double limit, String operator) {
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/LimitCondition :: public  javax/microedition/sensor/LimitCondition(double p0, java.lang.String p1)");
	}
	
	/**
	 * Returns false for any value, so a filter built on this condition never passes.
	 */
	public boolean isMet(double value){
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/LimitCondition :: public  isMet(double p0)");
		return false;
	}
	public boolean isMet (Object value){
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/LimitCondition :: public  isMet(java.lang.Object p0)");
		return false;
	}
	
	public final double getLimit(){
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/LimitCondition :: public final  getLimit()");
		return 0.0;
	}
	
	public final String getOperator (){
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/LimitCondition :: public final  getOperator()");
		return null;
	}	
}
