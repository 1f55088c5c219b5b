/*
 * Runs GoogleBilling under Robolectric against the market's billing binder and the package's own
 * broadcasts. One test checks that a purchase the market cancels ends unpaid; the other checks
 * that a purchase state with a signature that doesn't verify never reaches an observer. Both rely
 * on the same hand-off: a broadcast is delivered on the main looper, the receiver asks for a
 * service by class, and startTheServiceTheReceiverAsksFor starts that service so its command runs.
 */
package com.solsatra.android2d.iap.billings.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.market.billing.service.StandInMarketBilling;
import com.solsatra.android.useragent.AppContext;
import com.solsatra.android2d.iap.IAPLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {
  private Activity activity;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    AppContext.setContext(activity);
  }

  /** The host's part: starts the service that the receiver's intent names, with that intent. */
  private void startTheServiceTheReceiverAsksFor() throws Exception {
    // Idling first delivers pending broadcasts, so the receiver has already asked for its service
    // when the queue is read.
    shadowOf(Looper.getMainLooper()).idle();
    // Robolectric lists the bind to the market among the started services too; it names no class.
    Intent command;
    do {
      // Each call removes the intent it returns, so component-less entries are dropped until one
      // names a class; null means nothing was asked for, and the assert fails.
      command = shadowOf(activity.getApplication()).getNextStartedService();
    } while (command != null && command.getComponent() == null);
    assertNotNull(command);
    // The class named in the intent is started with that same intent; the idle afterwards runs
    // whatever its command posted.
    Robolectric.buildService(Class.forName(command.getComponent().getClassName()).asSubclass(Service.class),
        command).create().startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void purchaseCancelledByTheMarketIsUnpaid() throws Exception {
    // Binding to the market's billing action and package now reaches StandInMarketBilling in this
    // process.
    shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
        new Intent(BillingConstants.BIND_ACTION).setPackage(BillingConstants.MARKET_PACKAGE),
        new ComponentName(BillingConstants.MARKET_PACKAGE, "BillingService"),
        new StandInMarketBilling(activity.getApplication()));
    GoogleBilling billing = new GoogleBilling();
    billing.setServiceCode("item1");
    billing.purchase("c1");
    // The result is still 1 after the broadcast is delivered; only running the asked-for service
    // turns it into 3.
    assertEquals(1, IAPLib.getResult());
    // The market took the request and showed its buy page; its answer comes as a broadcast.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, IAPLib.getResult());
    startTheServiceTheReceiverAsksFor();
    assertEquals(3, IAPLib.getResult());
  }

  @Test
  public void purchaseWithAForgedSignatureIsRejected() throws Exception {
    // A one-element array lets the anonymous observer record a call.
    final boolean[] notified = {false};
    BillingSecurity.register(new GoogleBillingObserver(new GoogleBilling(), new Handler()) {
      @Override
      public void onNotify(NotificationHandler state, String itemId, int quantity, long time, String payload) {
        notified[0] = true;
      }
    });
    String signedData = "{\"nonce\":" + SignedDataParser.generateNonce()
        + ",\"orders\":[{\"productId\":\"item1\",\"purchaseState\":0,\"purchaseTime\":1}]}";
    activity.sendBroadcast(new Intent(BillingConstants.PURCHASE_STATE_CHANGED_ACTION)
        .setPackage(activity.getPackageName())
        .putExtra(BillingConstants.INAPP_SIGNED_DATA_EXTRA, signedData)
        .putExtra(BillingConstants.INAPP_SIGNATURE_EXTRA, "Zm9yZ2Vk"));
    startTheServiceTheReceiverAsksFor();
    assertFalse(notified[0]);
  }
}
