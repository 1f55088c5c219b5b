/*
 * Read access to one sample. In SensorDataValue only getDoubles, getInts and getInfo reflect the
 * stored value.
 */
package app.sensor;

public interface SensorData {
	
	public float getFloat(int index);
	public SensorInfo getInfo();
	public double[] getDoubles();
	public boolean getBoolean(int index);
	public int[] getInts();
	public long getLong(int index);
	public Object[] getObjects();
	
}
