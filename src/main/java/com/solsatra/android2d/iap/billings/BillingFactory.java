/*
 * Maps a billing-type string to a new BillingItem subclass, creating a fresh instance on each call
 * so every caller configures its own object through the setters.
 */
package com.solsatra.android2d.iap.billings;

import com.solsatra.android2d.iap.billings.ccard.CcardBilling;
import com.solsatra.android2d.iap.billings.google.GoogleBilling;
import com.solsatra.android2d.iap.billings.http.HttpBilling;
import com.solsatra.android2d.iap.billings.sms.SmsBilling;
import com.solsatra.android2d.iap.billings.dialog.UmpBilling;

public class BillingFactory
{
  /**
   * Matching ignores case, so "Google" and "GOOGLE" both give a GoogleBilling. An unrecognised
   * type returns null, and a null argument throws NullPointerException.
   */
  public static BillingItem createBilling(String aBillingType)
  {
    BillingItem aBilling = null;
    if (aBillingType.equalsIgnoreCase("sms_2d")) {
      aBilling = new SmsBilling();
    }
    else if (aBillingType.equalsIgnoreCase("google")) 
    {
      aBilling = new GoogleBilling();
    }
    else if (aBillingType.equalsIgnoreCase("http_2d"))
    {
      aBilling = new HttpBilling();
    }
    else if (aBillingType.equalsIgnoreCase("cc_2d"))
    {
      aBilling = new CcardBilling();
    }
    else if (aBillingType.equalsIgnoreCase("ump_2d")) {
      aBilling = new UmpBilling();
    }
    return aBilling;
  }
}
