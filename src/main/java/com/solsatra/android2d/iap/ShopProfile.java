/*
 * Downloads the shop profile text and rebuilds the products table from it. Each line is split into
 * fields, BillingFactory makes a billing item of the named billing type, and the item is filled
 * through its setters. The item is then filed under its lower-cased currency and its profile id,
 * and getProducts serves one currency's table to callers.
 */
package com.solsatra.android2d.iap;

import android.util.Log;

import com.solsatra.android2d.iap.billings.BillingFactory;
import com.solsatra.android2d.iap.billings.BillingItem;

import java.io.IOException;
import java.net.Proxy;
import java.util.Hashtable;

/**
 * The shop profile: the products on sale, each a billing item, grouped by lower-case currency and
 * keyed by profile id. The profile is plain text, one product a line of '|'-separated key=value
 * fields named after BillingItem's setters, e.g.
 * {@code currency=cash|billingType=http_2d|profId=1|price=0.99|url=http://host/bill}.
 */
public class ShopProfile {
  private final Hashtable<String, Hashtable<String, BillingItem>> products =
      new Hashtable<String, Hashtable<String, BillingItem>>();

  /**
   * Gives false and keeps the previous table when the download fails. Otherwise the table is
   * cleared first, so a new load replaces it rather than merging into it.
   */
  public boolean loadShopProfile(String url) {
    String text;
    try {
      text = IAPLib.httpGet(url, Proxy.NO_PROXY);
    } catch (IOException e) {
      Log.w("IAP-IAPLib", "shop profile not loaded: " + e);
      return false;
    }
    products.clear();
    for (String line : text.split("\n")) {
      Hashtable<String, String> fields = new Hashtable<String, String>();
      for (String field : line.split("\\|")) {
        int eq = field.indexOf('=');
        // eq > 0 skips fields with no '=' and fields that start with '=', which have no key; for
        // "price=0.99" eq is 5, giving key "price" and value "0.99".
        if (eq > 0) {
          fields.put(field.substring(0, eq).trim(), field.substring(eq + 1).trim());
        }
      }
      BillingItem item = BillingFactory.createBilling(value(fields, "billingType"));
      // Lines for which BillingFactory gives no item are skipped.
      if (item == null) {
        continue;
      }
      item.setProfId(value(fields, "profId"));
      item.setCurrency(value(fields, "currency"));
      item.setPrice(value(fields, "price"));
      item.setFormattedPrice(value(fields, "formattedPrice"));
      item.setTnc(value(fields, "tnc"));
      item.setType(value(fields, "type"));
      item.setURL(value(fields, "url"));
      item.setProxyServer(value(fields, "proxyServer"));
      item.setProxyPort(value(fields, "proxyPort"));
      item.setServerNumber(value(fields, "serverNumber"));
      item.setAlias(value(fields, "alias"));
      item.setServiceCode(value(fields, "serviceCode"));
      item.setTierCode(value(fields, "tierCode"));
      item.setEnabledFromString(value(fields, "enabled"));
      // The currency key is lower-cased here, but getProducts looks it up as given, so callers
      // must pass it in lower case. A later line with the same currency and profId replaces the
      // earlier item.
      String currency = item.getCurrency().toLowerCase();
      if (!products.containsKey(currency)) {
        products.put(currency, new Hashtable<String, BillingItem>());
      }
      products.get(currency).put(item.getProfId(), item);
    }
    return true;
  }

  public ShopProfile getShopProfile() {
    return this;
  }

  public Hashtable<String, BillingItem> getProducts(String currency) {
    return products.get(currency);
  }

  private static String value(Hashtable<String, String> fields, String key) {
    String value = fields.get(key);
    return value == null ? "" : value;
  }
}
