/*
 * Static helpers for reading and setting named properties and values; as written each returns a
 * fixed result (0, null or false) whatever its arguments, and setProperty has no effect.
 */
package net.melroro;

public class ConnectionUtils {

    public static long getLong(String name, long l) {
    	return 0L;
    }

    public static String[] listValues(boolean type) {
    	return null;
    }

    public static boolean isSupported(String key) {
    	return false;
    }

    public static String getProperty(String key) {
    	return null;
    }

    public static String getSystemProperty(String key) {
    	return null;
    }

    public static void setProperty(String key, String value, String something) {
    }
}
