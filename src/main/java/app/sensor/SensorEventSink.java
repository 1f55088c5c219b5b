/*
 * Receives one sample together with the condition attached to the listener.
 */
package app.sensor;

public interface SensorEventSink {
	public void onData(SensorService sensor, SensorData data, SensorCondition condition);
}
