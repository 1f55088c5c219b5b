/*
 * Checks the market's signed purchase data and turns its orders into PurchaseInfo objects.
 * generateNonce records each nonce sent with a request. parsePurchases accepts data only when its
 * RSA signature verifies and it carries one of those recorded nonces, which it then removes. Any
 * failure of signature, nonce or JSON gives null rather than a partial list.
 */
package com.solsatra.android2d.iap.billings.google;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

// Verifies the market's signed purchase data and reads its orders. Data whose signature does not
// verify against the application's public key is rejected whole.
class SignedDataParser {
    private static final String TAG = "SignedDataParser";
    // The application's Base64 public key from the market's publisher account. None is set here, so
    // every purchase is rejected.
    private static final String PUBLIC_KEY = "";
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Holds nonces that were issued but not yet seen in signed data. Each is removed on first use,
     * so a second answer carrying the same nonce is rejected.
     */
    private static final HashSet<Long> knownNonces = new HashSet<Long>();

    static long generateNonce() {
        long nonce = RANDOM.nextLong();
        knownNonces.add(nonce);
        return nonce;
    }

    static ArrayList<PurchaseInfo> parsePurchases(String signedData, String signature) {
        if (signedData == null || !verify(signedData, signature)) {
            Log.w(TAG, "purchase data rejected: signature does not verify");
            return null;
        }
        try {
            JSONObject data = new JSONObject(signedData);
            // optLong gives 0 when the nonce is missing; remove succeeds only for a nonce that
            // generateNonce issued and that has not been used yet.
            if (!knownNonces.remove(data.optLong("nonce"))) {
                Log.w(TAG, "purchase data rejected: unknown nonce");
                return null;
            }
            JSONArray orders = data.optJSONArray("orders");
            ArrayList<PurchaseInfo> purchases = new ArrayList<PurchaseInfo>();
            // A missing orders array yields an empty list, not null.
            for (int i = 0; orders != null && i < orders.length(); i++) {
                JSONObject order = orders.getJSONObject(i);
                PurchaseInfo purchase = new PurchaseInfo();
                // Unknown state numbers map to CANCELED: 0 gives PURCHASED, 2 gives REFUNDED, and
                // 5 gives CANCELED.
                purchase.purchaseState = NotificationHandler.fromOrdinal(order.getInt("purchaseState"));
                purchase.productId = order.getString("productId");
                purchase.purchaseTime = order.getLong("purchaseTime");
                // purchaseState, productId and purchaseTime are required, and a missing one
                // throws, rejecting all the data. The other fields fall back to an empty orderId
                // or to null.
                purchase.orderId = order.optString("orderId", "");
                purchase.notificationId = order.optString("notificationId", null);
                purchase.developerPayload = order.optString("developerPayload", null);
                purchases.add(purchase);
            }
            return purchases;
        } catch (JSONException e) {
            Log.e(TAG, "purchase data not readable", e);
            return null;
        }
    }

    private static boolean verify(String signedData, String signature) {
        if (TextUtils.isEmpty(PUBLIC_KEY) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is read as the Base64 of an X.509-encoded RSA public key, and the signature
            // is checked as SHA1withRSA over the data's bytes.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "signature check failed", e);
            return false;
        }
    }
}
