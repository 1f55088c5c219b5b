/*
 * Holds one named channel value, widened from float to double.
 */
package app.sensor;

public class SensorDataValue implements SensorData {

	private double value;
	private String name;
	
	public SensorDataValue(float value, String name) {
		this.value = value;
		this.name = name;
	}
	
	@Override
	public long getLong(int index) { return 0L; }

	@Override
	public float getFloat(int index) { return 0.0f; }

	@Override
	public boolean getBoolean(int index) { return false; }

	@Override
	public SensorInfo getInfo() { return SensorInfoImpl.create(name); }

	@Override
	public double[] getDoubles() { return new double[] { value }; }

	/**
	 * The cast truncates toward zero: 9.81 gives 9 and -0.5 gives 0.
	 */
	@Override
	public int[] getInts() { return new int[] { (int) value }; }

	@Override
	public Object[] getObjects() { return null; }

}
