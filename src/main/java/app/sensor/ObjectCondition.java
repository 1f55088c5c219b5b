package app.sensor;

import android.util.Log;

/**
 * The limit passed in is not kept. getLimit returns null, both checks return false, and every
 * call writes a debug log line.
 */
public final class ObjectCondition implements SensorCondition {
	
	public ObjectCondition(Object limit) {
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/ObjectCondition :: public  javax/microedition/sensor/ObjectCondition(java.lang.Object p0)");
	}
	
	public boolean isMet(double value){
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/ObjectCondition :: public  isMet(double p0)");
		return false;
	}
	public boolean isMet (Object value){
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/ObjectCondition :: public  isMet(java.lang.Object p0)");
		return false;
	}

	public final Object getLimit(){
		Log.d(this.getClass().getSimpleName(), "Not Implemented! " + "javax/microedition/sensor/ObjectCondition :: public final  getLimit()");
		return null;
	}

}
