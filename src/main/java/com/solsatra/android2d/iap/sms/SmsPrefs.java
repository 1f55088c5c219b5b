/*
 * Stores and reads small string settings for an SMS purchase flow in the "SMSPrefsFile" shared
 * preferences, keyed by entries of ENCODED_STRINGS from IapConstants. Setters go through
 * writeSetting, which hex-encrypts non-empty values with getCipherKey, and getters go through
 * readSetting, which reverses that. The amount setting gets an extra encryptText layer, so both
 * layers must be applied and removed in matching order. Getters turn missing or unreadable values
 * into defaults such as "", -1, 0 or false. Game lock state comes from a separate
 * "SMSWrapperPreferences" file.
 */
package com.solsatra.android2d.iap.sms;

import android.content.Context;
import android.content.SharedPreferences;
import com.solsatra.android2d.iap.IapConstants;
import com.solsatra.android.useragent.AppContext;

public class SmsPrefs implements IapConstants{
	
	public static void setCachedName(String param){
		writeSetting(ENCODED_STRINGS[8], param);
	}
	
	public static void setCachedLabel(String param){
		writeSetting(ENCODED_STRINGS[9], param);
	}

	public static void setCachedFlag(String param){
		writeSetting(ENCODED_STRINGS[13], param);
	}
	
	public static void setCachedAmount(String param){
		// The amount is encrypted twice: encryptText here, then encryptToHex in writeSetting;
		// getCachedAmount removes them in reverse order.
		param = CryptoUtil.encryptText(param);
		writeSetting(ENCODED_STRINGS[18], param);
	}

	public static void writeSetting(String key, String value){
		try {
			Context context = AppContext.getContext();
			SharedPreferences prefs = context.getSharedPreferences("SMSPrefsFile", 0);
			SharedPreferences.Editor editor = prefs.edit();
			// Null or empty values are stored without encryption, so readSetting hands them back
			// without trying to decrypt.
			if (value != null && !value.equals("")){value = CryptoUtil.encryptToHex(value, getCipherKey());}
			editor.putString(key, value);
			// commit writes synchronously; any exception is swallowed, so a failed write leaves
			// the earlier value in place.
			editor.commit();
		} catch (Exception exc){	}
	}
	
	public static String readSetting(String key){
		String resp = "";
		try {
			Context context = AppContext.getContext();
			SharedPreferences prefs = context.getSharedPreferences("SMSPrefsFile", 0);
			resp = prefs.getString(key, "");
			// Any failure, including a failed decryption, yields "", so callers cannot tell a
			// missing value from an unreadable one.
			if (resp != null && !resp.equals("")){resp = CryptoUtil.decryptFromHex(resp, getCipherKey());}
		} catch (Exception exc){	resp = "";}
		return resp;
	}

	public static String getCipherKey(){
		return "CIPHER_KEY_PLACEHOLDER";
	}

	public static String getCachedCode(){
		String ret = readSetting(ENCODED_STRINGS[1]);
		if (ret == null) ret = "";
		return ret;
	}
	
	public static int getCachedIndex(){
		int ret = -1;
		String ind = readSetting(ENCODED_STRINGS[2]);
		if (ind == null || ind.length() == 0) return ret;
		try{
			// Example: a stored "3" gives 3, while "abc" fails to parse and the result stays -1.
			ret = Integer.parseInt(ind);
		} catch (Exception exc){}
		return ret;
	}
	
	// A failure while reading the preference counts as "locked".
	public static boolean isGameLocked(){
		// A missing preference defaults to unlocked, so this returns false until something stores
		// false under that key.
		boolean gameUnlockedPref = true;

		try {
			Context context = AppContext.getContext();
			SharedPreferences prefs = context.getSharedPreferences(
					"SMSWrapperPreferences",
					0);
			gameUnlockedPref = prefs.getBoolean("PREFERENCES_GAME_UNLOCKED",
					true);

		} catch (Exception e) {
			e.printStackTrace();
			 gameUnlockedPref = false;
		}

		return !gameUnlockedPref;
	}
	
	public static boolean isRedeemUnlocked(){
		String unlocked = readSetting(ENCODED_STRINGS[4]);
		return unlocked != null && unlocked.equals("1");
	}
	
	public static boolean isSMSSent(){
		String sent = readSetting(ENCODED_STRINGS[0]);
		return sent != null && sent.equals("1");
	}
	
	public static void savePair(String a, String b){
		// Example: savePair("x_y", "z") stores "x_y_z", and the getters split at the first
		// underscore, giving "x" and "y_z".
		writeSetting(ENCODED_STRINGS[7], a+"_"+b);
	}
	
	public static String getPairSecond(){
		String val = readSetting(ENCODED_STRINGS[7]);
		if (val != null){
			int pos = val.indexOf('_');
			// pos > 0 needs a non-empty first part, so "_b" or a value with no underscore makes
			// both getters return null.
			if (pos > 0){
				return val.substring(pos + 1);
			}
		}
		return null;
	}
	
	public static String getPairFirst(){
		String val = readSetting(ENCODED_STRINGS[7]);
		if (val != null){
			int pos = val.indexOf('_');
			if (pos > 0){
				return val.substring(0, pos);
			}
		}
		return null;
	}
	
	public static boolean isFlagEnabled(){
		String flag = readSetting(ENCODED_STRINGS[5]);
		return flag != null && flag.equals("1");
	}

	public static int getCachedMultiplier(){
		int ret = 1;
		String multip = readSetting(ENCODED_STRINGS[17]);		
		if (multip != ""){
			ret = AppContext.toInt(multip);
		}
		return ret;
	}
	
	public static String getCurrencyType(){
		String currency = readSetting(ENCODED_STRINGS[6]);
		// Matching ignores case and the stored casing is returned, so "COIN" comes back as "COIN";
		// any other value gives "".
		if (currency != null && (currency.toLowerCase().equals("Cash".toLowerCase()) || currency.toLowerCase().equals("Coin".toLowerCase()))){
			return currency;
		} 
		return "";
	}
	
	public static String getCachedName(){
		String n = readSetting(ENCODED_STRINGS[8]);
		if (n == null){n = "";}
		return n;
	}
	
	public static String getCachedLabel(){
		String s = readSetting(ENCODED_STRINGS[9]);
		if (s == null){s="";}
		return s;
	}
	
	public static String getCachedFlag(){
		String f = readSetting(ENCODED_STRINGS[13]);
		if (f == null){f="";}
		return f;
	}
	
	public static long getCachedAmount(){
		String a = readSetting(ENCODED_STRINGS[18]);
		long ret = 0;
		if (a == null || a.length() == 0){return ret;}
		// Removes the extra layer added by setCachedAmount; if the result is not a number, 0 is
		// returned.
		a = CryptoUtil.decryptText(a);
		try {
			ret = Long.parseLong(a);
		} catch (Exception exc){}
		return ret;
	}	
}
