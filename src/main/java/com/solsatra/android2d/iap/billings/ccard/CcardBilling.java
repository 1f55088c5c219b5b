/*
 * Implements the card channel by building a GET query from IAPLib's codes and the content id, then
 * handing the full URL to Android as a VIEW intent for whatever app handles it. It neither waits
 * for nor reads a result.
 */
package com.solsatra.android2d.iap.billings.ccard;

import android.content.Intent;
import android.net.Uri;

import com.solsatra.android2d.iap.IAPLib;
import com.solsatra.android2d.iap.billings.BillingItem;
import com.solsatra.android.useragent.AppContext;
import com.solsatra.android2d.iap.sms.Logger;

public class CcardBilling extends BillingItem
{
  private static final String TAG = "IAP-CCARDBilling";

  public CcardBilling()
  {
    setBillingType("cc_2d");
  }

  public void purchase(String contentId) {
    Logger.debug("IAP-CCARDBilling", "CCARDBilling an item");

    String CCardURL = getURL();
    String CCardDemoCode = IAPLib.getDemoCode();
    String CCardTier = IAPLib.GetPackageIDPurchased()+"";
    String CCardCode = IAPLib.getUnlockCode();
    String CCardDownloadCode = IAPLib.getDownloadCode();

    // A missing download code is sent as "0" instead of failing the request.
    if ((CCardDownloadCode == null) || ((CCardDownloadCode != null) && (CCardDownloadCode.equals("")))) {
      CCardDownloadCode = "0";
    }

    // Any other missing value aborts with result 3 and error -5 before an intent is built.
    if ((!hasText(CCardURL)) || (!hasText(CCardDemoCode)) || (!hasText(contentId)) || (!hasText(CCardTier)) || (!hasText(CCardCode))) {
      Logger.error("IAP-CCARDBilling", "IAP_INVALID_REQUEST (-5)");
      IAPLib.setResult(3);
      IAPLib.setError(-5);
      return;
    }

    // Parameters are appended as they are, in a fixed order, giving
    // base?igpcode=D&content_id=C&tier=T&code=U&d=0 when the download code was empty.
    String CCardREQ = "";
    CCardREQ = CCardREQ + "?igpcode=" + CCardDemoCode;
    CCardREQ = CCardREQ + "&content_id=" + contentId;
    CCardREQ = CCardREQ + "&tier=" + CCardTier;
    CCardREQ = CCardREQ + "&code=" + CCardCode;
    CCardREQ = CCardREQ + "&d=" + CCardDownloadCode;

    CCardURL = CCardURL + CCardREQ;
    Logger.debug("IAP-CCARDBilling", "CCARD Request: " + CCardURL);
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(CCardURL));
    AppContext.getContext().startActivity(intent);
  }
}
