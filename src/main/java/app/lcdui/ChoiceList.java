/*
 * Presents the Choice interface for a list screen, but keeps nothing between calls. Each
 * constructor and method writes one error-level log line tagged "Android Wrapper" and then returns
 * 0, false or null, ignoring its arguments, so the list always looks empty and unselected to
 * callers. Inherited display methods it overrides, such as setTitle, setTicker and removeCommand,
 * behave the same way.
 */
package app.lcdui;

import android.util.Log;

/**
 * List screen exposed through Choice. No element state is kept: size() is 0 and every index
 * lookup returns null, false or 0, so loops over the elements run zero times.
 */
public class ChoiceList extends Screen implements Choice{

	/**
	 * Holds null, so it names no real Command object.
	 */
	public static final Command SELECT_COMMAND = null;

	/**
	 * Title and choiceType are discarded, so no later call can observe which choice type was
	 * requested.
	 */
	public ChoiceList(String title, int choiceType) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  javax/microedition/lcdui/List(java.lang.String p0, int p1)");
	}

	/**
	 * The arrays are not stored, so getString and getImage return null for every index
	 * afterwards.
	 */
	public ChoiceList(String title, int choiceType, String[] stringElements,
			Image[] imageElements) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  javax/microedition/lcdui/List(java.lang.String p0, int p1, java.lang.String[] p2, javax.microedition.lcdui.Image[] p3)");
	}

	/**
	 * Returns 0 on every call, so two appends in a row both report index 0; that index does not
	 * exist afterwards.
	 */
	@Override
	public int append(String stringPart, Image imagePart) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  append(java.lang.String p0, javax.microedition.lcdui.Image p1)");
		return 0;
	}

	/**
	 * Leaves selectedArray_return unchanged and reports 0 selected elements; a caller reading the
	 * array sees whatever it held before.
	 */
	@Override
	public int getSelectedFlags(boolean[] selectedArray_return) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  getSelectedFlags(boolean[] p0)");
		return 0;
	}

	@Override
	public void setFont(int elementNum, Font font) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  setFont(int p0, javax.microedition.lcdui.Font p1)");
	}

	/**
	 * Like append and set, the text and image are dropped and the index is not range-checked.
	 */
	@Override
	public void insert(int elementNum, String stringPart, Image imagePart) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  insert(int p0, java.lang.String p1, javax.microedition.lcdui.Image p2)");
	}

	@Override
	public void setTicker(Ticker ticker) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  setTicker(javax.microedition.lcdui.Ticker p0)");
	}

	@Override
	public void set(int elementNum, String stringPart, Image imagePart) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  set(int p0, java.lang.String p1, javax.microedition.lcdui.Image p2)");
	}

	@Override
	public void removeCommand(Command cmd) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  removeCommand(javax.microedition.lcdui.Command p0)");
	}

	/**
	 * The flags are dropped, so a following getSelectedFlags still returns 0 and isSelected
	 * returns false for every index.
	 */
	@Override
	public void setSelectedFlags(boolean[] selectedArray) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  setSelectedFlags(boolean[] p0)");
	}

	@Override
	public void setTitle(String title) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  setTitle(java.lang.String p0)");
	}

	/**
	 * Not an override; the command is dropped.
	 */
	public void setSelectCommand(Command command) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  setSelectCommand(javax.microedition.lcdui.Command p0)");
	}

	/**
	 * No bounds check is made, so any elementNum, even negative, returns normally after the log
	 * line.
	 */
	@Override
	public void delete(int elementNum) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  delete(int p0)");
	}

	@Override
	public String getString(int elementNum) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  getString(int p0)");
		return null;
	}

	@Override
	public Image getImage(int elementNum) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  getImage(int p0)");
		return null;
	}

	@Override
	public boolean isSelected(int elementNum) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  isSelected(int p0)");
		return false;
	}

	@Override
	public void setFitPolicy(int fitPolicy) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  setFitPolicy(int p0)");
	}

	@Override
	public Font getFont(int elementNum) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  getFont(int p0)");
		return null;
	}

	@Override
	public void deleteAll() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  deleteAll()");
	}

	/**
	 * Returns 0 while size() is also 0, so the index it reports has no element behind it;
	 * getString(0) gives null.
	 */
	@Override
	public int getSelectedIndex() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  getSelectedIndex()");
		return 0;
	}

	/**
	 * Returns 0 whatever setFitPolicy received.
	 */
	@Override
	public int getFitPolicy() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  getFitPolicy()");
		return 0;
	}

	@Override
	public int size() {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  size()");
		return 0;
	}

	/**
	 * Changes nothing; isSelected on the same index still returns false.
	 */
	@Override
	public void setSelectedIndex(int elementNum, boolean selected) {
		Log.e("Android Wrapper",
				"Not Implemented! javax/microedition/lcdui/List :: public  setSelectedIndex(int p0, boolean p1)");
	}

}
