package com.solsatra.android2d.iap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.market.billing.service.StandInMarketBilling;
import com.solsatra.android.useragent.AppContext;
import com.solsatra.android2d.iap.billings.BillingItem;
import com.solsatra.android2d.iap.billings.google.BillingConstants;

import java.util.TreeMap;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's example of the purchase library's caller, run by StartRun with -Dstart.example=iap:
 * checks the shop, then tries one purchase with each billing type and prints each result, against
 * the stand-ins (stubs/): nothing is paid.
 */
public class IapExample {
  public static void run(Activity activity) throws Exception {
    // The stand-ins: a loopback shop server, and the market's billing service that a bind reaches.
    StandInShopServer server = new StandInShopServer();
    shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(BillingConstants.BIND_ACTION).setPackage(BillingConstants.MARKET_PACKAGE),
        new ComponentName(BillingConstants.MARKET_PACKAGE, "BillingService"),
        new StandInMarketBilling(activity.getApplication()));
    String bill = "|url=" + server.url("/bill") + "\n";
    server.profile = "currency=Cash|profId=1|billingType=sms_2d|serverNumber=5550100|alias=BUY\n"
        + "currency=Cash|profId=2|billingType=google|serviceCode=full_game\n"
        + "currency=Cash|profId=3|billingType=http_2d" + bill
        + "currency=Cash|profId=4|billingType=cc_2d" + bill
        + "currency=Cash|profId=5|billingType=ump_2d|formattedPrice=0.99 EUR|tnc=Charged once" + bill;

    // The caller's part.
    AppContext.setContext(activity);
    IAPLib lib = new IAPLib();
    lib.customFeedURL = server.url("/profile");
    lib.checkShop();
    System.out.println("shop: result " + IAPLib.getResult() + ", error " + IAPLib.getError());
    IAPLib.demoCode = "DEMO";
    IAPLib.unlockCode = "UNLOCK";
    for (BillingItem item : new TreeMap<String, BillingItem>(lib.serverInfo.getProducts("cash")).values()) {
      IAPLib.setResult(IapConstants.CODE_NONE);
      IAPLib.setError(IapConstants.CODE_NONE);
      item.purchase("full_game");
      settle(activity);
      System.out.println(item.getBillingType() + ": result " + IAPLib.getResult() + ", error " + IAPLib.getError());
    }
    server.stop();
  }

  // What the user, the host and the main thread do meanwhile: the card billing's page opens in the
  // browser, the market's buy page opens; the host starts the service that the market's broadcast,
  // through the receiver, asks for; the confirmation dialog is answered OK; the handed-on answers
  // arrive.
  private static void settle(Activity activity) throws Exception {
    shadowOf(Looper.getMainLooper()).idle();
    Intent page = shadowOf(activity).getNextStartedActivity();
    if (page != null) {
      System.out.println("  opened " + (page.getData() != null ? "in the browser " + page.getDataString() : page.getAction()));
    }
    Intent command;
    while ((command = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
      if (command.getComponent() == null) {
        continue; // the bind to the market, which Robolectric lists among the started services too
      }
      System.out.println("  started " + command.getComponent().getShortClassName() + " with " + command.getAction());
      Robolectric.buildService(Class.forName(command.getComponent().getClassName()).asSubclass(Service.class),
          command).create().startCommand(0, 1);
      shadowOf(Looper.getMainLooper()).idle();
    }
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    if (dialog != null && dialog.isShowing()) {
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      for (int i = 0; i < 100 && IAPLib.getResult() == IapConstants.CODE_1; i++) {
        Thread.sleep(50);
      }
    }
  }
}
