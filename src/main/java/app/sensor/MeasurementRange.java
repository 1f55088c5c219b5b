/*
 * Measurement range whose constructor ignores all three arguments. Each getter writes a debug line
 * and returns 0, so every instance reports zero for smallest, largest and resolution.
 */
package app.sensor;

import android.util.Log;

public class MeasurementRange {
    public MeasurementRange(double smallestValue, double largestValue, double resolution) {
		Log.d(MeasurementRange.class.getSimpleName(), "Not Implemented! javax/microedition/sensor/MeasurementRange :: public  javax/microedition/sensor/MeasurementRange(double p0, double p1, double p2)");
	}
	public double getSmallestValue() {
		Log.d(MeasurementRange.class.getSimpleName(), "Not Implemented! javax/microedition/sensor/MeasurementRange :: public  getSmallestValue()");
		return 0;
	}
	public double getLargestValue() {
		Log.d(MeasurementRange.class.getSimpleName(), "Not Implemented! javax/microedition/sensor/MeasurementRange :: public  getLargestValue()");
		return 0;
	}
	public double getResolution() {
		Log.d(MeasurementRange.class.getSimpleName(), "Not Implemented! javax/microedition/sensor/MeasurementRange :: public  getResolution()");
		return 0;
	}
}
