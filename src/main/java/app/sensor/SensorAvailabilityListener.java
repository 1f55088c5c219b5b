/*
 * Callbacks for a sensor becoming available or unavailable.
 */
package app.sensor;

public interface SensorAvailabilityListener {
    public abstract void onSensorAvailable(SensorDescriptor sensor);
    public abstract void onSensorUnavailable(SensorDescriptor sensor);
}
