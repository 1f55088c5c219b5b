/*
 * Keeps no date and no mode. Each constructor and method writes an error entry to the Android log
 * under the tag "Android Wrapper", and returns null or 0 where it must return something.
 */
package app.lcdui;

import android.util.Log;

import java.util.Date;
import java.util.TimeZone;

public class DateFieldStub extends Item {

    public static final int DATE = 1;
    public static final int TIME = 2;
    /**
     * DATETIME is the bitwise OR of the other two: 1 | 2 = 3.
     */
    public static final int DATETIME = 3;
    
    public DateFieldStub(String label, int mode) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/DateField :: public  javax/microedition/lcdui/DateField(java.lang.String p0, int p1)");
    }

    public DateFieldStub(String label, int mode, TimeZone timezone) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/DateField :: public  javax/microedition/lcdui/DateField(java.lang.String p0, int p1, java.util.TimeZone p2)");
    }

    public Date getDate() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/DateField :: public  getDate()");
        // Returns null even after setDate, since setDate stores nothing.
        return null;
    }

    public void setInputMode(int mode) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/DateField :: public  setInputMode(int p0)");
    }

    public int getInputMode() {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/DateField :: public  getInputMode()");
        // Returns 0, which matches none of DATE, TIME or DATETIME.
        return 0;
    }

    public void setDate(Date date) {
        Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/DateField :: public  setDate(java.util.Date p0)");
    }
}
