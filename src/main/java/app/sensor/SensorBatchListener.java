/*
 * Receives each new batch of samples from a sensor service.
 */
package app.sensor;

public interface SensorBatchListener {

	void onDataBatch(SensorService sensor, SensorData[] data, boolean oer);

}
