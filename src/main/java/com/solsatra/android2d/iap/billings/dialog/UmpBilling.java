package com.solsatra.android2d.iap.billings.dialog;

import android.app.Dialog;

import com.solsatra.android2d.iap.IAPLib;
import com.solsatra.android2d.iap.billings.http.HttpBilling;

// Billing that the user first confirms in a dialog (price and terms); on OK the item is charged
// through the billing server as HttpBilling does, on Cancel the result is 3.
public class UmpBilling extends HttpBilling
{
  Dialog dialog;

  public UmpBilling()
  {
    setBillingType("ump_2d");
  }

  public void purchase(String contentId) {
    IAPLib.setResult(1);
    new DialogHandler(this, contentId).sendEmptyMessage(0);
  }

  void charge(String contentId) {
    super.purchase(contentId);
  }
}
