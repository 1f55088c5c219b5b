/*
 * Gives a fixed description of the accelerometer: device context, three channels named axis_x,
 * axis_y and axis_z, and constant limits and labels.
 */
package app.sensor;

public class AccelerationSensorDescriptor implements SensorDescriptor {
	
	public final static String SENSOR_URL = "android://sensorinfo_JSR256_acceleration";

	@Override
	public String getDescription() { return "Motion Sensor android wrapper"; }
	
	@Override
	public Object getProperty(String prop) {
		// A null name throws NullPointerException and every other name throws
		// IllegalArgumentException, so no property value is ever returned.
		if (prop == null)
			throw new NullPointerException();
		throw new IllegalArgumentException();
	}

	@Override
	public String getUrl() { return SENSOR_URL; }

	@Override
	public boolean isAvailable() { return true; }

	@Override
	public SensorInfo[] getSensorInfos() {
		// Builds new info objects on every call, in the same axis order that SensorDataListener
		// uses for values[0] to values[2].
		return new SensorInfo[] { SensorInfoImpl.create("axis_x"), SensorInfoImpl.create("axis_y"), SensorInfoImpl.create("axis_z") };
	}

	@Override
	public int getMinDelay() { return 1; }

	@Override
	public String getContextType() { return SensorDescriptor.CONTEXT_DEVICE; }

	@Override
	public int getMaxSamplingRate() { return 256; }

	@Override
	public String getModel() { return "Motion Sensor android wrapper model"; }

	@Override
	public String[] getPropertyNames() { return new String[] { "propertyname" }; }
	
	@Override
	public String getQuantity() { return "acceleration"; }

	@Override
	public boolean supportsConditions() { return false; }

	@Override
	public boolean supportsBatch() { return false; }

}
