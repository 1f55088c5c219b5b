/*
 * Presents the Choice interface as an Item while keeping no elements, selection or fonts of its
 * own. Every constructor and method writes one error entry to the Android log under the tag
 * "Android Wrapper", naming the matching javax/microedition/lcdui/ChoiceGroup member. Each method
 * then returns, or returns a fixed value: 0 for counts and indices, null for strings, images and
 * fonts, and false for selection. Nothing passed in is kept, so no call changes what a later call
 * returns.
 */
package app.lcdui;

import android.util.Log;

public class ChoiceGroupStub extends Item implements Choice {
    /**
     * The label and choice type are dropped; apart from the log call, only the implicit
     * no-argument Item constructor runs.
     */
    public ChoiceGroupStub(String label, int choiceType) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  javax/microedition/lcdui/ChoiceGroup(java.lang.String p0, int p1)");
    }

    /**
     * The element strings and images are neither copied nor read, so size() still reports 0 right
     * after this constructor.
     */
    public ChoiceGroupStub(String label, int choiceType, String[] elements, Image[] images) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  javax/microedition/lcdui/ChoiceGroup(java.lang.String p0, int p1, java.lang.String[] p2, javax.microedition.lcdui.Image[] p3)");
    }

    /**
     * Returns 0 on every call, so two appends in a row both report index 0.
     */
    @Override
    public int append(String stringPart, Image imagePart) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  append(java.lang.String p0, javax.microedition.lcdui.Image p1)");
        return 0;
    }

    /**
     * Leaves the caller's array untouched and reports 0 selected elements.
     */
    @Override
    public int getSelectedFlags(boolean[] selectedFlags) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  getSelectedFlags(boolean[] p0)");
        return 0;
    }

    @Override
    public void setFont(int elementNum, Font font) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  setFont(int p0, javax.microedition.lcdui.Font p1)");
    }

    @Override
    public void insert(int elementNum, String stringPart, Image imagePart) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  insert(int p0, java.lang.String p1, javax.microedition.lcdui.Image p2)");
    }

    @Override
    public void set(int elementNum, String stringPart, Image imagePart) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  set(int p0, java.lang.String p1, javax.microedition.lcdui.Image p2)");
    }

    /**
     * Reads nothing from the array, so later isSelected calls still return false.
     */
    @Override
    public void setSelectedFlags(boolean[] selectedFlags) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  setSelectedFlags(boolean[] p0)");
    }

    @Override
    public void delete(int elementNum) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  delete(int p0)");
    }

    /**
     * Returns null for every index, including ones past size(), without throwing.
     */
    @Override
    public String getString(int elementNum) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  getString(int p0)");
        return null;
    }

    @Override
    public Image getImage(int elementNum) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  getImage(int p0)");
        return null;
    }

    /**
     * Reports false for any index, which agrees with the count of 0 from getSelectedFlags.
     */
    @Override
    public boolean isSelected(int elementNum) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  isSelected(int p0)");
        return false;
    }

    @Override
    public void setFitPolicy(int fitPolicy) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  setFitPolicy(int p0)");
    }

    @Override
    public Font getFont(int elementNum) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  getFont(int p0)");
        return null;
    }

    @Override
    public void deleteAll() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  deleteAll()");
    }

    /**
     * Returns 0 even though size() reports no elements.
     */
    @Override
    public int getSelectedIndex() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  getSelectedIndex()");
        return 0;
    }

    @Override
    public int getFitPolicy() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  getFitPolicy()");
        return 0;
    }

    /**
     * Always 0, since no call on this class stores an element.
     */
    @Override
    public int size() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  size()");
        return 0;
    }

    @Override
    public void setSelectedIndex(int elementNum, boolean selected) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ChoiceGroup :: public  setSelectedIndex(int p0, boolean p1)");
    }
}
