/*
 * Channel info in which only the name varies. The other getters return fixed values, and getUnit
 * builds a new SensorUnit each time.
 */
package app.sensor;

public class SensorInfoImpl implements SensorInfo {

	private String name;
	
	public SensorInfoImpl(String name) {
		this.name = name;
	}
	
	public static SensorInfo create(String name) { return new SensorInfoImpl(name); }
	
	@Override
	public float getAccuracy() { return 0.0f; }

	@Override
	public String getName() { return name; }

	@Override
	public int getSensorType() { return 1; }

	@Override
	public MeasurementRange[] getRanges() { return null; }

	@Override
	public int getDataType() { return 0; }

	@Override
	public SensorUnit getUnit() { return new SensorUnit(); }

}
