/*
 * Per-channel metadata for a sensor; the three accuracy levels are 1, 2 and 4.
 */
package app.sensor;

public interface SensorInfo {
	
	public static final int LEVEL_HIGH = 4;
	public static final int LEVEL_LOW = 1;
	public static final int LEVEL_MEDIUM = 2;
	
	public float getAccuracy();
	public String getName();
	public int getSensorType();
	public MeasurementRange[] getRanges();
	public int getDataType();
	public SensorUnit getUnit();

}
