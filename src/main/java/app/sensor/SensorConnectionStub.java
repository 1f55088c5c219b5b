/*
 * Connection that keeps only the SensorInfo given at construction. Attach, detach, addFilter and
 * reset do nothing, and getFilters and getTag return null.
 * AccelerationSensorService.createConnection returns a new one on each call.
 */
package app.sensor;

public class SensorConnectionStub implements SensorConnection {

	private SensorInfo sensorInfo;
	
	public SensorConnectionStub(SensorInfo sensorInfo) {
		this.sensorInfo = sensorInfo;
	}
	
	@Override
	public void attach(SensorEventSink listener, SensorCondition filter) {		
	}

	@Override
	public SensorCondition[] getFilters(SensorEventSink listener) { return null; }

	@Override
	public void detach(SensorEventSink listener) {}

	@Override
	public void addFilter(SensorEventSink listener, SensorCondition filter) {}

	@Override
	public SensorInfo getSensorInfo() { return sensorInfo; }

	@Override
	public String getTag() { return null; }

	@Override
	public void reset() {}

}
