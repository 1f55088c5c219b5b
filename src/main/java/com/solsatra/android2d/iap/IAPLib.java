package com.solsatra.android2d.iap;

import com.solsatra.android2d.iap.sms.SmsPrefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * The purchase library's entry: the shop profile, the caller's purchase codes, and the result and
 * error that the last check or purchase set (IapConstants CODE_/STATE_ and ERR_ values).
 */
public class IAPLib implements IapConstants {
  // Codes the caller sets for the card billing request.
  public static String demoCode = "";
  public static String unlockCode = "";
  public static String downloadCode = "";
  public static int packageIDPurchased;

  private static int result;
  private static int error;

  public final ShopProfile serverInfo = new ShopProfile();
  // Setting: where the shop profile is loaded from.
  public String customFeedURL = SHOP_PROFILE_URL;
  public boolean enabled = false;

  // Loads the shop profile; the outcome is in getResult() and getError(). Blocks on the network.
  public void checkShop() {
    new PurchaseCheckTask(this).run();
  }

  public static void setResult(int value) {
    result = value;
  }

  public static void setError(int value) {
    error = value;
  }

  public static int getResult() {
    return result;
  }

  public static int getError() {
    return error;
  }

  public static boolean isSMSSent() {
    return SmsPrefs.isSMSSent();
  }

  public static String getDemoCode() {
    return demoCode;
  }

  public static int GetPackageIDPurchased() {
    return packageIDPurchased;
  }

  public static String getUnlockCode() {
    return unlockCode;
  }

  public static String getDownloadCode() {
    return downloadCode;
  }

  // GET of a URL, directly or through the given proxy; throws on an answer other than 200.
  public static String httpGet(String url, Proxy proxy) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(proxy);
    try {
      conn.setConnectTimeout((int) TIMEOUT_MS);
      conn.setReadTimeout((int) TIMEOUT_MS);
      if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
      }
      InputStream in = conn.getInputStream();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      for (int n; (n = in.read(buf)) > 0;) {
        out.write(buf, 0, n);
      }
      return out.toString("UTF-8");
    } finally {
      conn.disconnect();
    }
  }
}
