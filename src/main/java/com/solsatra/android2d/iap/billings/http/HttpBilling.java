package com.solsatra.android2d.iap.billings.http;

import com.solsatra.android2d.iap.IAPLib;
import com.solsatra.android2d.iap.billings.BillingItem;
import com.solsatra.android2d.iap.sms.Logger;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class HttpBilling extends BillingItem
{
  private static final String TAG = "IAP-HTTPBilling";

  public HttpBilling()
  {
    setBillingType("http_2d");
  }

  // Asks the billing server at the item's URL to charge it, through the item's proxy if it names
  // one. An answer starting with SUCCESS means paid (result 7); any other answer leaves it unpaid
  // (3). Blocks on the network.
  public void purchase(String contentId) {
    Logger.debug(TAG, "HTTPBilling an item");

    if ((!hasText(getURL())) || (!hasText(contentId))) {
      Logger.error(TAG, "IAP_INVALID_REQUEST (-5)");
      IAPLib.setResult(3);
      IAPLib.setError(-5);
      return;
    }
    String answer;
    try {
      Proxy proxy = Proxy.NO_PROXY;
      if (hasText(getProxyServer()) && hasText(getProxyPort())) {
        proxy = new Proxy(Proxy.Type.HTTP,
            new InetSocketAddress(getProxyServer(), Integer.parseInt(getProxyPort())));
      }
      answer = IAPLib.httpGet(getURL() + "?content_id=" + contentId + "&prof_id=" + getProfId()
          + "&tier=" + getTierCode(), proxy);
    } catch (Exception e) {
      Logger.error(TAG, "billing server not reached: " + e);
      IAPLib.setResult(3);
      IAPLib.setError(ERR_NO_NETWORK);
      return;
    }
    Logger.debug(TAG, "HTTP billing answer: " + answer);
    IAPLib.setResult(answer.startsWith("SUCCESS") ? 7 : 3);
  }
}
