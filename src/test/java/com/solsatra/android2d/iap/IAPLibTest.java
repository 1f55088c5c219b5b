/*
 * Drives the purchase library against a loopback shop server and reads its outcome from IAPLib's
 * static result and error codes. checkShop loads the profile from customFeedURL and builds
 * products per currency and profId; purchase then acts by billing type, by sending an SMS, opening
 * a page, or showing a dialog. Since result and error are static, setUp resets both before each
 * test. The last test reads the SMS state back through its cipher.
 */
package com.solsatra.android2d.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.solsatra.android.useragent.AppContext;
import com.solsatra.android2d.iap.billings.BillingItem;
import com.solsatra.android2d.iap.billings.http.HttpBilling;
import com.solsatra.android2d.iap.sms.CryptoUtil;
import com.solsatra.android2d.iap.sms.SmsPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IAPLibTest implements IapConstants {
  private Activity activity;
  private StandInShopServer server;
  private IAPLib lib;

  @Before
  public void setUp() throws Exception {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    AppContext.setContext(activity);
    server = new StandInShopServer();
    lib = new IAPLib();
    lib.customFeedURL = server.url("/profile");
    // Result and error live in static fields of IAPLib, so each test starts from CODE_NONE.
    IAPLib.setResult(CODE_NONE);
    IAPLib.setError(CODE_NONE);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  // Loads a profile holding this one cash product and gives the product.
  private BillingItem product(String fields) {
    // Builds one pipe-separated profile line whose billing url is this same server's /bill path;
    // fields adds the billing type and its settings.
    server.profile = "currency=Cash|profId=1|url=" + server.url("/bill") + "|" + fields;
    lib.checkShop();
    // The lookup with "cash" finds the "Cash" profile, and profId 1 keys the product.
    return lib.serverInfo.getProducts("cash").get("1");
  }

  @Test
  public void shopProfileLoadedAndProductsFound() {
    server.profile = "currency=Coin|billingType=http_2d|profId=7|price=0.99\n";
    lib.checkShop();
    assertEquals(CODE_SHOP_READY, IAPLib.getResult());
    assertEquals(CODE_ZERO, IAPLib.getError());
    assertTrue(lib.enabled);
    // An http_2d billing type gives an HttpBilling product.
    assertTrue(lib.serverInfo.getProducts("coin").get("7") instanceof HttpBilling);
  }

  @Test
  public void noProfileOrNoNetworkSetsItsError() {
    // The server has no profile set yet, so the shop fails with ERR_NO_PROFILE.
    lib.checkShop();
    assertEquals(CODE_SHOP_FAILED, IAPLib.getResult());
    assertEquals(ERR_NO_PROFILE, IAPLib.getError());
    server.profile = "currency=cash|billingType=http_2d|profId=1";
    // Airplane mode makes checkShop report ERR_NO_NETWORK even though a profile now exists.
    Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
    lib.checkShop();
    assertEquals(ERR_NO_NETWORK, IAPLib.getError());
    Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
    IAPLib.setError(CODE_NONE);
    // An unreachable server is reported the same way as no network.
    server.stop();
    lib.checkShop();
    assertEquals(CODE_SHOP_FAILED, IAPLib.getResult());
    assertEquals(ERR_NO_NETWORK, IAPLib.getError());
  }

  @Test
  public void smsPurchaseSendsTheTextAndWaitsForTheRedeemCode() {
    product("billingType=sms_2d|serverNumber=5550100|alias=BUY").purchase("c1");
    assertEquals(STATE_SMS_SENT, IAPLib.getResult());
    // The text is the alias, a space, then the content id: "BUY" and "c1" give "BUY c1".
    assertEquals("BUY c1", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    assertTrue(SmsPrefs.isSMSSent());
    assertFalse(SmsPrefs.isRedeemUnlocked());
    // Checking the shop again keeps the sent state while the redeem code is outstanding.
    lib.checkShop();
    assertEquals(STATE_SMS_SENT, IAPLib.getResult());
  }

  @Test
  public void httpPurchaseIsUnpaid() {
    product("billingType=http_2d").purchase("c1");
    assertEquals(CODE_3, IAPLib.getResult());
  }

  @Test
  public void cardPurchaseOpensTheBillingPageAndSetsNothing() {
    BillingItem card = product("billingType=cc_2d");
    card.purchase("c1");
    // Without demo and unlock codes the card purchase stops with ERR_INVALID_REQUEST.
    assertEquals(CODE_3, IAPLib.getResult());
    assertEquals(ERR_INVALID_REQUEST, IAPLib.getError());
    IAPLib.demoCode = "D1";
    IAPLib.unlockCode = "U1";
    IAPLib.setResult(CODE_NONE);
    card.purchase("c1");
    // The page URL carries demoCode as igpcode, the content id, tier 0, unlockCode as code, and
    // d=0.
    assertEquals(server.url("/bill") + "?igpcode=D1&content_id=c1&tier=0&code=U1&d=0",
        shadowOf(activity).getNextStartedActivity().getDataString());
    assertEquals(CODE_NONE, IAPLib.getResult());
  }

  @Test
  public void umpPurchaseConfirmedInItsDialogIsUnpaid() throws InterruptedException {
    product("billingType=ump_2d|formattedPrice=0.99 EUR").purchase("c1");
    // The confirmation dialog is posted to the main looper, so it shows only after idling.
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Waits up to 100 times 50 ms while the result is still CODE_1.
    for (int i = 0; i < 100 && IAPLib.getResult() == CODE_1; i++) {
      Thread.sleep(50);
    }
    assertEquals(CODE_3, IAPLib.getResult());
  }

  @Test
  public void smsStateIsStoredThroughItsCipher() {
    // The key comes from the library's encoded string table and is used as it stands.
    SmsPrefs.writeSetting(ENCODED_STRINGS[4], FLAG_ONE);
    SmsPrefs.setCachedAmount("250");
    String stored = activity.getSharedPreferences(PREFS_SMS_FILE, 0).getString(ENCODED_STRINGS[4], "");
    // The stored value must be ciphertext, not the plain flag, yet decrypt back to it with the
    // prefs' key.
    assertFalse(FLAG_ONE.equals(stored));
    assertEquals(FLAG_ONE, CryptoUtil.decryptFromHex(stored, SmsPrefs.getCipherKey()));
    assertTrue(SmsPrefs.isRedeemUnlocked());
    // The amount is stored as the string "250" and read back as the number 250.
    assertEquals(250, SmsPrefs.getCachedAmount());
  }
}
