/*
 * Adapts the Android accelerometer callback to this package. Each reading replaces the shared
 * latestData with three new axis values, which are then passed to the batch listener if one was
 * given.
 */
package app.sensor;

import android.hardware.SensorListener;

class SensorDataListener implements SensorListener {
	
	private SensorBatchListener listener;
	
	public SensorDataListener(SensorBatchListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		// values[0] to values[2] are taken as x, y and z. A new array is built each time, so a
		// reader that holds the previous array never sees it change.
		AccelerationSensorService.latestData = new SensorData[] {
			new SensorDataValue(values[0], "axis_x"),
			new SensorDataValue(values[1], "axis_y"),
			new SensorDataValue(values[2], "axis_z")
		};
		if (listener != null) {
			// The sensor argument is passed as null.
			listener.onDataBatch(null, AccelerationSensorService.latestData, false);
		}
	}

}
