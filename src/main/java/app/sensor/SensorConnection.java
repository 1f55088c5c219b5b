package app.sensor;

/**
 * A connection to one sensor that keeps subscribers and the conditions they are attached with.
 */
public interface SensorConnection {

	/**
	 * @return the sensor info this connection was created with
	 */
	public abstract SensorInfo getSensorInfo();

	/**
	 * @return a string identifier for this connection
	 */
	public abstract String getTag();

	/**
	 * Clears connection state; what is cleared is left to implementations.
	 */
	public abstract void reset();

	/**
	 * Attaches a listener together with a condition.
	 * 
	 * @param listener      The subscriber for incomming data events
	 * @param filter        Condition to attach
	 */
	public abstract void attach(SensorEventSink listener, SensorCondition filter);

	/**
	 * @param listener for which filter will be returned
	 * @return list containing the filter for the specified listener event
	 */
	public abstract SensorCondition[] getFilters(SensorEventSink listener);

	/**
	 * adds a sensor filter
	 * @param listener The subscriber for incomming data events
	 * @param filter Condition to add
	 */
	public abstract void addFilter(SensorEventSink listener,
			SensorCondition filter);
	     
	/**
	 * Detaches the listener from the connection.
	 * 
	 * @param listener      The subscriber for incomming data events
	 */
	public abstract void detach(SensorEventSink listener);
}
