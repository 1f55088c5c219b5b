/*
 * Holds the constants shared by the in-app purchase code: state, result and error codes, provider
 * and currency names, preference keys, a timeout and a profile URL. Results move between classes
 * as plain ints: PurchaseCheckTask passes them to IAPLib's static setters. A caller reads a result
 * together with its error code, where 0 means no error.
 */
package com.solsatra.android2d.iap;

public interface IapConstants {
  /**
   * The strings are used only as they stand here, so keep their order and spelling unchanged.
   */
  public static final String[] ENCODED_STRINGS = {"zmzY0KLJSZ0",
      "y2ZCmSZKf1", "pmidz2", "avppxxZZ3", "rdcY2z4", "iuzcY2Q5", "ptBQGF2F6",
      "MSQ2chG7", "p23RF8", "pidXY2ZA9", "NIDxyz10", "pdtITK2FG11",
      "sscRMSZ12", "crKLJ2ZX13", "OIDDHJ14", "UIDZZYD15", "PTSSasKA16",
      "scnt12UIOQW17", "lvklorKZ18", "oitxiKLMzWq19", "lbltKZoJI20",
      "lmSZAEW21", "lurlZZZ22", "lcidADCZ23", "lpsrxJAKKXKX24",
      "lprprtJzSQ25", "lbrurXYz2D26", "lmtkzadWQ27", "ididaslx28",
      "ccurlxaad29", "azXAqudeCMZ2D30", "snXZcvKGF31", "pidZZZwqsFD2D32",
      "tZQADKFDgxx33", "wipdZZDY34", "IIPSgszdddK35", "hwpddFSzBC36",
      "so12ITTZZCbn37", "sonUTREzEt38", "txDQASXFVkd39", "ftXV34GKHx40",
      "rscnfXF3DZ41", "ryxSSAZ56PPQA42", "rsNODFXVFSzz43",
      "offpZZZpkxaR44", "skUgjPS45", "plfZhDKasd79IK46",};

  /**
   * The STATE_ values overlap the CODE_ values, so a stored result alone does not tell which set
   * it came from.
   */
  public static final int STATE_0 = 0;

  public static final int STATE_1 = 1;

  public static final int STATE_SMS_SENT = 2;

  public static final int STATE_3 = 3;

  public static final int STATE_4 = 4;

  public static final int STATE_5 = 5;

  public static final int STATE_6 = 6;

  public static final int STATE_7 = 7;

  public static final int STATE_8 = 8;

  public static final int STATE_9 = 9;

  /**
   * Each numbered CODE_ and STATE_ constant equals the number in its name. The two sets overlap
   * (STATE_SMS_SENT == CODE_2), and IAPLib.setResult receives both, so a result value alone does
   * not say which set it came from.
   */
  public static final int CODE_13 = 13;

  public static final int CODE_14 = 14;

  public static final int CODE_15 = 15;

  public static final int CODE_16 = 16;

  public static final int CODE_1 = 1;

  public static final int CODE_2 = 2;

  public static final int CODE_3 = 3;

  public static final int CODE_4 = 4;

  public static final int CODE_5 = 5;

  public static final int CODE_6 = 6;

  public static final int CODE_7 = 7;

  public static final int CODE_8 = 8;

  public static final int CODE_9 = 9;

  /**
   * PurchaseCheckTask sets CODE_SHOP_READY when the loaded profile has a non-empty product table
   * for cash or coin. Any other outcome sets CODE_SHOP_FAILED, and a sent SMS then replaces either
   * result with STATE_SMS_SENT.
   */
  public static final int CODE_SHOP_READY = 10;

  public static final int CODE_SHOP_FAILED = 11;

  public static final int CODE_12 = 12;
  
  public static final int CODE_43 = 43;
  
  public static final int CODE_44 = 44;
  
  public static final int CODE_45 = 45;
  
  public static final int CODE_46 = 46;

  public static final int OPT_1 = 1;
  public static final int OPT_2 = 2;
  public static final int OPT_3 = 3;
  public static final int OPT_4 = 4;

  /**
   * Callers lowercase these before looking up products, so "Cash" becomes the key "cash". Profile
   * keys must therefore be lowercase. PurchaseCheckTask checks cash first and tries coin only when
   * the cash table is null or empty.
   */
  public static final String CURRENCY_COIN = "Coin";

  public static final String CURRENCY_CASH = "Cash";

  /**
   * Provider identifiers are compared as exact strings, so their case and spelling matter.
   */
  public static final String PROVIDER_GOOGLE = "google";
  public static final String PROVIDER_HTTP = "http_2d";
  public static final String PROVIDER_SMS = "sms_2d";
  public static final String PROVIDER_CC = "cc_2d";
  public static final String PROVIDER_UMP = "ump_2d";

  /**
   * CODE_ZERO and CODE_NONE are equal. PurchaseCheckTask sets error CODE_ZERO on success, so an
   * error value of 0 means no error.
   */
  public static final int CODE_ZERO = 0;

  public static final int CODE_NONE = 0;

  public static final int ERR_MINUS_1 = -1;

  public static final int ERR_MINUS_2 = -2;

  public static final int ERR_MINUS_3 = -3;

  public static final int ERR_MINUS_4 = -4;

  public static final int ERR_INVALID_REQUEST = -5;

  /**
   * Set for airplane mode, for a profile that fails to load and for any exception while loading.
   * One value therefore covers several different causes.
   */
  public static final int ERR_NO_NETWORK = -6;

  /**
   * Set only when the profile loads but neither the cash nor the coin product table has any
   * entries.
   */
  public static final int ERR_NO_PROFILE = -7;

  public static final int ERR_MINUS_8 = -8;

  public static final int ERR_MINUS_9 = -9;

  public static final int ERR_MINUS_10 = -10;

  public static final int ERR_MINUS_11 = -11;

  public static final String PURCHASE_TYPE_UNLOCK = "UNLOCK";

  public static final String PURCHASE_TYPE_INAPP = "INAPP";

  public static final String VERSION_CODE = "V009";

  // preferences
  public static final String PREFS_SMS_FILE = "SMSPrefsFile";

  public static final String PREFS_SMS_WRAPPER = "SMSWrapperPreferences";

  public static final String PREF_GAME_UNLOCKED = "PREFERENCES_GAME_UNLOCKED";

  /**
   * This is the string "1" rather than an int, for comparison with stored string values.
   */
  public static final String FLAG_ONE = "1";

  /**
   * The value is in milliseconds, so 30000L is 30 seconds.
   */
  public static final long TIMEOUT_MS = 30000L;

  public static final String SHOP_PROFILE_URL = "https://iap.example/freemium/fm_profiles_shop_2d.php";

  public static final boolean FLAG_A = false;

  public static final boolean FLAG_B = false;

  public static final boolean FLAG_C = false;

  public static final String API_KEY = "YOUR_API_KEY";

  public static final String PARAM_EXTRA_1 = "&extra_1=";

  public static final String PARAM_EXTRA_2 = "&extra_2=";

  public static final String SIGNATURE_SECRET = "YOUR_SIGNATURE_SECRET";

  public static final String SIGNATURE_PASSWORD = "YOUR_SIGNATURE_PASSWORD";

  public static final String CHECKSUM_VALUE = "57786eaf7b1c579364a8b96a4d76e5e4";

  /**
   * These continue the CODE_ numbering from 17 to 42 and sit between CODE_12 and CODE_43, so the
   * numbers don't collide.
   */
  public static final int CODE_17 = 17;
  
  public static final int CODE_18 = 18;
  
  public static final int CODE_19 = 19;
  
  public static final int CODE_20 = 20;
  
  public static final int CODE_21 = 21;
  
  public static final int CODE_22 = 22;
  
  public static final int CODE_23 = 23;
  
  public static final int CODE_24 = 24;
  
  public static final int CODE_25 = 25;
  
  public static final int CODE_26 = 26;
  
  public static final int CODE_27 = 27;
  
  public static final int CODE_28 = 28;
  
  public static final int CODE_29 = 29;
  
  public static final int CODE_30 = 30;
  
  public static final int CODE_31 = 31;
  
  public static final int CODE_32 = 32;
  
  public static final int CODE_33 = 33;
  
  public static final int CODE_34 = 34;
  
  public static final int CODE_35 = 35;
  
  public static final int CODE_36 = 36;
  
  public static final int CODE_37 = 37;
  
  public static final int CODE_38 = 38;
  
  public static final int CODE_39 = 39;
  
  public static final int CODE_40 = 40;
  
  public static final int CODE_41 = 41;
  
  public static final int CODE_42 = 42;
}
