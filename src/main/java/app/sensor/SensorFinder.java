/*
 * Finds sensor descriptors by quantity and optional context type, and keeps availability listeners
 * in one static list shared by all callers.
 */
package app.sensor;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the acceleration sensor is supported.
 * Availability listeners are only stored, never notified.
 */
public final class SensorFinder {
	
	private static List listeners = new ArrayList();
	
	public SensorFinder() { }
	
	public static void removeAvailabilityListener(SensorAvailabilityListener listener) { listeners.remove(listener); }
	public static void addAvailabilityListener(SensorAvailabilityListener listener, SensorDescriptor descriptor) { listeners.add(listener); }
	public static void addAvailabilityListenerForType(SensorAvailabilityListener listener, String type) { listeners.add(listener); }
	
	public static SensorDescriptor[] findByQuantity(String quantity) {
		// Returns null rather than an empty array for any other quantity, and also for a null
		// quantity, because the equals call is made on the literal.
		return "acceleration".equals(quantity) ? (new SensorDescriptor[] { new AccelerationSensorDescriptor() }) : null;
	}
	
	public static SensorDescriptor[] findSensors(String quantity, String contextType) {
		// A null contextType is accepted, and any name other than the three context constants
		// throws. A valid context does not narrow the result; only the quantity decides it.
		if (contextType != null && !contextType.equals(SensorDescriptor.CONTEXT_AMBIENT) &&
				!contextType.equals(SensorDescriptor.CONTEXT_DEVICE) && 
				!contextType.equals(SensorDescriptor.CONTEXT_USER))
				throw new IllegalArgumentException("findSensors: invalid contextType '" + contextType + "'");
		return findByQuantity(quantity);
	}
}
