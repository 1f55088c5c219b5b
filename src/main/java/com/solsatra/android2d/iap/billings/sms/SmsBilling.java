package com.solsatra.android2d.iap.billings.sms;

import android.telephony.SmsManager;

import com.solsatra.android2d.iap.IAPLib;
import com.solsatra.android2d.iap.billings.BillingItem;
import com.solsatra.android2d.iap.sms.Logger;
import com.solsatra.android2d.iap.sms.SmsPrefs;

public class SmsBilling extends BillingItem
{
  private static final String TAG = "IAP-SMSBilling";

  public SmsBilling()
  {
    setBillingType("sms_2d");
  }

  // Texts the alias and content id to the server number and records that the SMS was sent; the
  // code that the reply brings is entered on the redeem screen (STATE_SMS_SENT).
  public void purchase(String contentId) {
    Logger.debug(TAG, "SMSBilling an item");

    if ((!hasText(getServerNumber())) || (!hasText(getAlias())) || (!hasText(contentId))) {
      Logger.error(TAG, "IAP_INVALID_REQUEST (-5)");
      IAPLib.setResult(3);
      IAPLib.setError(-5);
      return;
    }
    try {
      SmsManager.getDefault().sendTextMessage(getServerNumber(), null, getAlias() + " " + contentId, null, null);
    } catch (Exception e) {
      Logger.error(TAG, "SMS not sent: " + e);
      IAPLib.setResult(3);
      IAPLib.setError(ERR_NO_NETWORK);
      return;
    }
    SmsPrefs.writeSetting(ENCODED_STRINGS[0], FLAG_ONE);
    IAPLib.setResult(STATE_SMS_SENT);
    IAPLib.setError(CODE_ZERO);
  }
}
