/*
 * Tests a sample value, given as a double or an object, against a condition; the limit, range and
 * object conditions implement it.
 */
package app.sensor;

public interface SensorCondition {
	public static final String OP_LESS          = null;
	public static final String OP_LESS_EQUAL    = null;
	public static final String OP_EQUAL         = null;
	public static final String OP_GREATER_EQUAL = null;
	public static final String OP_GREATER       = null;
	public boolean isMet(double value);
	public boolean isMet(Object value);
}
