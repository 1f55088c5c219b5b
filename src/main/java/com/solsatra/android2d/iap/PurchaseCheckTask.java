package com.solsatra.android2d.iap;

import android.util.Log;

import com.solsatra.android.useragent.AppContext;

import java.util.Hashtable;

/**
 * Loads the shop profile and reports the outcome only through IAPLib's static result and error
 * setters. Any exception is reported as CODE_SHOP_FAILED with ERR_NO_NETWORK.
 */
class PurchaseCheckTask implements Runnable {
  final IAPLib lib;

  PurchaseCheckTask(IAPLib lib) {
    this.lib = lib;
  }

  @Override
  public void run() {
    try {
      if (AppContext.isAirplaneModeOn()) {
        Log.d("IAP-IAPLib",
            "Device in Airplane mode, please turn off this mode to purchase");
        IAPLib.setResult(IapConstants.CODE_SHOP_FAILED);
        IAPLib.setError(IapConstants.ERR_NO_NETWORK);
        // Returning here skips the SMS-sent check at the end of run.
        return;
      } else if (lib.serverInfo.loadShopProfile(lib.customFeedURL)) {

        Hashtable products = lib.serverInfo.getShopProfile().getProducts(
            IapConstants.CURRENCY_CASH.toLowerCase());
        if (products != null && products.size() > 0) {
          lib.enabled = true;
          IAPLib.setResult(IapConstants.CODE_SHOP_READY);
          IAPLib.setError(IapConstants.CODE_ZERO);
        } else {
          // Coin products are looked up only when cash products are null or empty.
          products = lib.serverInfo.getShopProfile().getProducts(
              IapConstants.CURRENCY_COIN.toLowerCase());
          if (products != null && products.size() > 0) {
            lib.enabled = true;
            IAPLib.setResult(IapConstants.CODE_SHOP_READY);
            IAPLib.setError(IapConstants.CODE_ZERO);
          } else {
            // The library is enabled even when neither currency has products.
            lib.enabled = true;
            IAPLib.setResult(IapConstants.CODE_SHOP_FAILED);
            IAPLib.setError(IapConstants.ERR_NO_PROFILE);
          }
        }
      } else {
        IAPLib.setResult(IapConstants.CODE_SHOP_FAILED);
        IAPLib.setError(IapConstants.ERR_NO_NETWORK);

      }
    } catch (Exception e) {
      IAPLib.setResult(IapConstants.CODE_SHOP_FAILED);
      IAPLib.setError(IapConstants.ERR_NO_NETWORK);
    }
    // On every path except airplane mode, a sent SMS overrides the result with STATE_SMS_SENT. The
    // error code set above is left unchanged.
    if (IAPLib.isSMSSent()) {
      Log.d("IAP-IAPLib", "SMS sent switch to redeem screen");
      IAPLib.setResult(IapConstants.STATE_SMS_SENT);
    }
  }
}
