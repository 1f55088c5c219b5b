/*
 * Wraps the Android accelerometer as a single sensor service, obtained through getInstance. A
 * SensorDataListener writes each reading into the static latestData, and fetchData and
 * getDataSnapshot return that array after ensureDataAvailable has registered a listener and waited
 * for a sample. The state moves to READY on construction and in stopListening, to ACTIVE when
 * listening starts, and to CLOSED in close. close also clears defaultListener, so the next fetch
 * registers a new one.
 */
package app.sensor;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.util.Log;

import net.melroro.BaseConnection;

import com.solsatra.android.useragent.AppContext;

public class AccelerationSensorService implements SensorService {
	
	private static BaseConnection instance = null;
	private static SensorManager sensorManager;
	private SensorDataListener defaultListener;
	private SensorListener listener;
	
	/**
	 * Static and volatile because the sensor callback thread writes it while fetch callers poll
	 * it. Nothing here sets it back to null, so once it is filled, later calls skip the wait.
	 */
	public static volatile SensorData[] latestData = null;
	private int state;

	@Override
	public void close() {
		sensorManager.unregisterListener(defaultListener);
		sensorManager.unregisterListener(listener);
		defaultListener = null;
		state = STATE_CLOSED;
	}

	@Override
	public SensorData[] fetchData(int channelCount, long timeout, boolean includeTimestamp,
			boolean includeUncertainty, boolean includeValidity) {
		ensureDataAvailable();
		return latestData;
	}

	@Override
	public SensorData[] getDataSnapshot(int channelCount) {
		ensureDataAvailable();
		return latestData;
	}

	/**
	 * Instances come only from getInstance. The constructor throws a RuntimeException when
	 * AppContext has no context, because the SensorManager is taken from that context.
	 */
	private AccelerationSensorService() {
		if(AppContext.getContext() == null)
		{
			Log.e("SensorConnectionAcceleration", "Utils.context is null, can't init motion sensor");
			throw new RuntimeException("Utils.context is null, can't init motion sensor");
		}
		sensorManager = (SensorManager) AppContext.getContext().getSystemService(Context.SENSOR_SERVICE);
		state = STATE_READY;
	}
		
	// Registers a listener if needed and waits up to about a second for a first sample
	private void ensureDataAvailable() {
		// Registered once until close; stopListening removes only the listener set by
		// startListening.
		if(defaultListener == null)
		{
			// Created with a null batch listener, so it only refreshes latestData.
			defaultListener = new SensorDataListener(null);
			sensorManager.registerListener(defaultListener, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
		}
		int timeOut = 0;
		// Blocks the calling thread for at most 100 polls of 10 ms each. An interrupt ends the
		// wait, and the thread keeps it.
		while(latestData == null && timeOut < 100)
		{
			try {
				timeOut++;
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		// If no sample arrived in time, three zero values are stored. Callers therefore always get
		// a three-element array, and those zeros stay until a real reading replaces them.
		if(latestData == null)
			latestData = new SensorData[] { new SensorDataValue(0, "axis_x"), new SensorDataValue(0, "axis_y"), new SensorDataValue(0, "axis_z") };
	}

	/**
	 * Creates the service on the first call. If the constructor throws, instance stays null, so a
	 * later call tries again.
	 */
	public static BaseConnection getInstance() {
		if(instance == null)
			instance = new AccelerationSensorService();
		return instance;
	}

	@Override
	public SensorConnection createConnection(SensorInfo info) {
		// Returns a new connection on each call; it only remembers the info it was given.
		return new SensorConnectionStub(info); 
	}

	@Override
	public void startListening(SensorBatchListener listener, int bufferSize) {
		// Each call replaces the stored listener, and stopListening unregisters only the latest
		// one, so the one before is unregistered here.
		sensorManager.unregisterListener(this.listener);
		this.listener = new SensorDataListener(listener);
		sensorManager.registerListener(this.listener, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
		state = STATE_ACTIVE;
	}

	@Override
	public void startListeningWithOptions(SensorBatchListener listener,
			int bufferSize, long interval, boolean includeTimestamp, boolean includeUncertainty, boolean includeValidity) {
		// Follows the same replace-and-register sequence as startListening.
		sensorManager.unregisterListener(this.listener);
		this.listener = new SensorDataListener(listener);
		sensorManager.registerListener(this.listener, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
		state = STATE_ACTIVE;		
	}

	@Override
	public int getState() { return state; }

	@Override
	public SensorDescriptor getDescriptor() { return new AccelerationSensorDescriptor(); }

	@Override
	public void stopListening() {
		// defaultListener stays registered, so fetchData keeps getting fresh samples.
		sensorManager.unregisterListener(listener);
		state = STATE_READY;
	}

}
