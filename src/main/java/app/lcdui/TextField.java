/*
 * Item subclass for a text entry field that defines input constraint codes and modifier flags,
 * while its constructor and methods each only write one error-level log line tagged "Android
 * Wrapper". No text, size or constraints are kept, so getString returns null and every int getter
 * returns 0, whatever was set before.
 */
package app.lcdui;

import android.util.Log;

public class TextField extends Item {

	/**
	 * Six base constraint codes, 0 to 5, all below 65536 and so inside CONSTRAINT_MASK.
	 */
	public static final int DECIMAL = 5;
	public static final int NUMERIC = 2;
	public static final int ANY = 0;
	public static final int EMAIL = 1;
	public static final int PHONENUMBER = 3;
	public static final int URL = 4;
	/**
	 * Modifier flags are single bits 2^16 to 2^21, above the mask, so ORing one with a base code
	 * and ANDing with CONSTRAINT_MASK recovers the code: NUMERIC | PASSWORD = 65538, and 65538 &
	 * 65535 = 2, which is NUMERIC.
	 */
	public static final int PASSWORD = 65536;
	public static final int UNEDITABLE = 131072;
	public static final int SENSITIVE = 262144;
	public static final int NON_PREDICTIVE = 524288;
	public static final int INITIAL_CAPS_SENTENCE = 1048576;
	public static final int INITIAL_CAPS_WORD = 2097152;
	/**
	 * 65535 keeps just the low 16 bits, where the base codes lie.
	 */
	public static final int CONSTRAINT_MASK = 65535;

	public TextField(String label, String text, int maxSize, int constraints) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  javax/microedition/lcdui/TextField(java.lang.String p0, java.lang.String p1, int p2, int p3)");
	}

	/**
	 * offset, length and position are not range-checked, so out-of-range values raise no exception
	 * here.
	 */
	public void insert(char[] data, int offset, int length, int position) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  insert(char[] p0, int p1, int p2, int p3)");
	}

	/**
	 * data is left as it was and 0 characters are reported.
	 */
	public int getChars(char[] data) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  getChars(char[] p0)");
		return 0;
	}

	public void setChars(char[] data, int offset, int length) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  setChars(char[] p0, int p1, int p2)");
	}

	public void delete(int offset, int length) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  delete(int p0, int p1)");
	}

	public void setInitialInputMode(String characterSubset) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  setInitialInputMode(java.lang.String p0)");
	}

	/**
	 * Returns 0 for any argument, e.g. setMaxSize(50) yields 0.
	 */
	public int setMaxSize(int maxSize) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  setMaxSize(int p0)");
		return 0;
	}

	public void setConstraints(int constraints) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  setConstraints(int p0)");
	}

	public String getString() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  getString()");
		return null;
	}

	public int getMaxSize() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  getMaxSize()");
		return 0;
	}

	public int getCaretPosition() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  getCaretPosition()");
		return 0;
	}

	/**
	 * Returns 0, equal to ANY, even after setConstraints(NUMERIC | PASSWORD).
	 */
	public int getConstraints() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  getConstraints()");
		return 0;
	}

	public void setString(String str) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  setString(java.lang.String p0)");
	}

	public int size() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  size()");
		return 0;
	}

	public void insert(String src, int position) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextField :: public  insert(java.lang.String p0, int p1)");
	}

}
