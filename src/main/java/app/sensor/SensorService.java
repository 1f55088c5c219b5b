/*
 * A sensor connection that can start and stop delivering sample batches or return samples on
 * demand. It extends BaseConnection so that AccelerationSensorService.getInstance can return it.
 * States are READY 1, ACTIVE 2 and CLOSED 4.
 */
package app.sensor;

import net.melroro.BaseConnection;

public interface SensorService extends BaseConnection {
	
	public static final int STATE_ACTIVE = 2;
	public static final int STATE_CLOSED = 4;
	public static final int STATE_READY = 1;
	
	public SensorConnection createConnection(SensorInfo info);
	public void startListening(SensorBatchListener listener, int bufferSize);
	public void startListeningWithOptions(SensorBatchListener listener, int bufferSize, long interval, boolean includeTimestamp, boolean includeUncertainty, boolean includeValidity);
	public SensorData[] fetchData(int channelCount, long timeout, boolean includeTimestamp, boolean includeUncertainty,
			boolean includeValidity);
	public int getState();
	public SensorData[] getDataSnapshot(int channelCount);
	public SensorDescriptor getDescriptor();
	public void stopListening();
}
