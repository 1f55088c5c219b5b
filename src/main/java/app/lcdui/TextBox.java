/*
 * Screen for editing text whose constructor and methods each write one error-level log line tagged
 * "Android Wrapper" and otherwise do nothing with their arguments. Edit calls such as insert,
 * delete, setChars and setString change no state, and the getters return fixed values, so writing
 * then reading back never round-trips. Overrides of setTitle and setTicker behave the same way.
 */
package app.lcdui;

import android.util.Log;

/**
 * Editable text screen. No contents are kept, so getString returns null and size, getMaxSize and
 * getCaretPosition all return 0 after any edit.
 */
public class TextBox extends Screen {

	/**
	 * title, text, maxSize and constraints are all discarded; the class has no fields to hold
	 * them.
	 */
	public TextBox(String title, String text, int maxSize, int constraints) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  javax/microedition/lcdui/TextBox(java.lang.String p0, java.lang.String p1, int p2, int p3)");
	}

	@Override
	public void setTicker(Ticker ticker) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  setTicker(javax.microedition.lcdui.Ticker p0)");
	}

	/**
	 * offset, length and position are not range-checked, so values past the array end raise no
	 * exception here.
	 */
	public void insert(char[] data, int offset, int length, int position) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  insert(char[] p0, int p1, int p2, int p3)");
	}

	/**
	 * Copies nothing into data and returns 0, so a caller sizing its work by the return value
	 * handles zero characters.
	 */
	public int getChars(char[] data) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  getChars(char[] p0)");
		return 0;
	}

	public void setChars(char[] data, int offset, int length) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  setChars(char[] p0, int p1, int p2)");
	}

	public void delete(int offset, int length) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  delete(int p0, int p1)");
	}

	@Override
	public void setTitle(String title) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  setTitle(java.lang.String p0)");
	}

	public void setInitialInputMode(String characterSubset) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  setInitialInputMode(java.lang.String p0)");
	}

	/**
	 * Returns 0 for any argument, e.g. setMaxSize(100) gives 0, and getMaxSize keeps returning 0.
	 */
	public int setMaxSize(int maxSize) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  setMaxSize(int p0)");
		return 0;
	}

	public void setConstraints(int constraints) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  setConstraints(int p0)");
	}

	public String getString() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  getString()");
		return null;
	}

	public int getMaxSize() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  getMaxSize()");
		return 0;
	}

	public int getCaretPosition() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  getCaretPosition()");
		return 0;
	}

	/**
	 * Returns 0, the value of TextField.ANY, even after setConstraints(TextField.NUMERIC).
	 */
	public int getConstraints() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  getConstraints()");
		return 0;
	}

	public void setString(String str) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  setString(java.lang.String p0)");
	}

	public int size() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  size()");
		return 0;
	}

	/**
	 * Like the char[] overload, src is dropped and position is not checked.
	 */
	public void insert(String src, int position) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/TextBox :: public  insert(java.lang.String p0, int p1)");
	}

}
