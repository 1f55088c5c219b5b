/*
 * Describes what a sensor reports and supports. The constants are the context-type names that
 * SensorFinder.findSensors accepts, the property-name keys, and context flags.
 */
package app.sensor;

public interface SensorDescriptor {
	public static final String CONTEXT_AMBIENT = "ambient";
	public static final String CONTEXT_DEVICE = "device";
	/**
	 * The four flags are distinct powers of two, so they can be combined with bitwise OR and
	 * tested with AND.
	 */
	public static final int CONTEXT_FLAG_1 = 1;
	public static final int CONTEXT_FLAG_2 = 2;
	public static final int CONTEXT_FLAG_4 = 4;
	public static final int CONTEXT_FLAG_8 = 8;
	
	public static final String PROPERTY_LATITUDE = "latitude";
	public static final String PROPERTY_LOCATION = "location";

	public static final String PROPERTY_MAX_SAMPLING_RATE = "maxSamplingRate";
	
	public static final String CONTEXT_USER = "user";
	public static final String PROPERTY_LONGITUDE = "longitude";
	public String getDescription();
	public Object getProperty(String name);
	public String getUrl();
	public boolean isAvailable();
	public SensorInfo[] getSensorInfos();
	public int getMinDelay();
	public String getContextType();
	public int getMaxSamplingRate();
	public String getModel();
	public String[] getPropertyNames();
	public String getQuantity();
	public boolean supportsConditions();
	public boolean supportsBatch();
	
	public static final String PROPERTY_VENDOR = "vendor";
	public static final String PROPERTY_VERSION = "version";
}
