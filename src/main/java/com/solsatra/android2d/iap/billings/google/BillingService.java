/*
 * Binds to the market billing service and runs queued billing requests once it is connected. It
 * also turns intent commands into requests or responses. The connection, the queue of waiting
 * requests and the map from request id to request are static, so every instance shares them.
 * onServiceConnected stores the remote interface first and then drains the queue. Asynchronous
 * response codes come back through handleCommand and are matched to their request by id in
 * deliverResponse.
 */
package com.solsatra.android2d.iap.billings.google;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.market.billing.service.MarketBillingService;
import com.market.billing.service.MarketBillingServiceStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class BillingService extends Service implements ServiceConnection {
    private static final String TAG = "BillingService";
    
    /**
     * Null until onServiceConnected runs and again after a disconnect; requests call through this
     * field.
     */
    static MarketBillingService billingService;
    
    /**
     * FIFO of BillingRequest objects waiting for a connection; runPendingRequests only removes a
     * request after it has run.
     */
    static LinkedList pendingRequests = new LinkedList();
    
    /**
     * Keys are boxed longs, so deliverResponse's long argument autoboxes to the same Long key.
     */
    static HashMap requestsById = new HashMap();

    public boolean checkSubscriptionsSupported(String item_type) {
        return new CheckBillingSupportedRequest(this, item_type).runRequest();
    }
    
    public boolean checkBillingSupported() {
        return new CheckBillingSupportedRequest(this).runRequest();
    }
    
    public boolean restoreTransactions() {
        return new RestoreTransactionsRequest(this).runRequest();
    }
    
    public boolean requestPurchase(String item, String itemType,
            String developerPayload) {
        return new PurchaseRequest(this, item, itemType, developerPayload).runRequest();
    }
    
    /**
     * unbindService throws IllegalArgumentException when this connection is not bound, so a second
     * call is harmless.
     */
    public void unbindMarketService() {
    	try {
    		unbindService(this);
    	} catch(IllegalArgumentException ex) {
    		;
    	}
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means no client can bind to this service itself; it only binds out to the
        // market.
        return null;
    }

    /**
     * Returns true only when bindService accepts the request. A refusal or a SecurityException is
     * logged and gives false, so callers must treat false as "not connected".
     */
    final boolean bindToMarketService() {
        try {
            Log.i(TAG, "binding to Market billing service");
            Intent bindIntent = new Intent(BillingConstants.BIND_ACTION)
                    .setPackage(BillingConstants.MARKET_PACKAGE);
            boolean bindResult = bindService(bindIntent, this,
                    Context.BIND_AUTO_CREATE);
            if (bindResult) {
                return true;
            }
            else {
                Log.e(TAG, "Could not bind to service.");
            }
        } catch(SecurityException e) {
            Log.e(TAG, "Security exception: " + e);
        }
        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d(TAG, "Billing service connected");
        // The interface must be stored before the queue is drained, because each pending request
        // calls through billingService.
        billingService = MarketBillingServiceStub.asInterface(service);
        runPendingRequests();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.w(TAG, "Billing service disconnected");
        // Requests that run after this see a null billingService until the next connection.
        billingService = null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handleCommand(intent, startId);
    }

    /**
     * The intent must be non-null. Actions not listed here are ignored.
     */
    public void handleCommand(Intent intent, int startId) {
        String action = intent.getAction();
        Log.i(TAG, "handleCommand() action: " + action);
        if (BillingConstants.CONFIRM_NOTIFICATION_ACTION.equals(action)) {
            String[] notifyIds = intent.getStringArrayExtra(BillingConstants.NOTIFICATION_ID_EXTRA);
            confirmNotifications(startId, notifyIds);
        } else if (BillingConstants.GET_PURCHASE_INFORMATION_ACTION.equals(action)) {
            String notifyId = intent.getStringExtra(BillingConstants.NOTIFICATION_ID_EXTRA);
            // A single notification id is wrapped in a one-element array so it shares the
            // array-based request.
            getPurchaseInformation(startId, new String[] { notifyId });
        } else if (BillingConstants.PURCHASE_STATE_CHANGED_ACTION.equals(action)) {
            String signedData = intent.getStringExtra(BillingConstants.INAPP_SIGNED_DATA_EXTRA);
            String signature = intent.getStringExtra(BillingConstants.INAPP_SIGNATURE_EXTRA);
            handlePurchaseStateChanged(startId, signedData, signature);
        } else if (BillingConstants.RESPONSE_CODE_ACTION.equals(action)) {
            long requestId = intent.getLongExtra(BillingConstants.REQUEST_ID_EXTRA, -1);
            // A missing response code defaults to RESULT_ERROR's ordinal, so an incomplete intent
            // is reported as an error.
            int responseCodeIndex = intent.getIntExtra(BillingConstants.RESPONSE_CODE_EXTRA,
                    ResponseCode.RESULT_ERROR.ordinal());
            ResponseCode responseCode = ResponseCode.fromOrdinal(responseCodeIndex);
            deliverResponse(requestId, responseCode);
        }
    }
    
    private boolean confirmNotifications(int startId, String[] notifyIds) {
        return new ConfirmNotificationsRequest(this, startId, notifyIds).runRequest();
    }

    /**
     * A BillingService made with new has no base context. Without this call bindService cannot
     * work, and attachBaseContext cannot attach a second context to the same instance.
     */
    public void setContext(Context ctx) {
        attachBaseContext(ctx);
    }

    private boolean getPurchaseInformation(int startId, String[] notifyIds) {
        return new GetPurchaseInfoRequest(this, startId, notifyIds).runRequest();
    }
    
    // Runs queued requests while connected; rebinds if one could not run, otherwise stops the service.
    private void runPendingRequests() {
        // Tracks the highest startId among requests that ran. Requests made with startId -1 never
        // raise it, so a queue holding only those never stops the service. For example, running
        // requests with startIds 3 and 5 calls stopSelf(5).
        int maxStartId = -1;
        for (;;) {
            BillingRequest request = (BillingRequest) pendingRequests.peek();
            if (request == null) {
                break;
            }
            if (request.runIfConnected()) {
                pendingRequests.remove();
                if (maxStartId < request.getStartId()) {
                    maxStartId = request.getStartId();
                }
            } else {
                // Stops at the first request that cannot run so that the queue order is kept.
                break;
            }
        }
        if (pendingRequests.peek() != null) {
            bindToMarketService();
        } else if (maxStartId >= 0) {
            Log.i(TAG, "stopping service, startId: " + maxStartId);
            stopSelf(maxStartId);
        }
    }

    private void handlePurchaseStateChanged(int startId, String signedData, String signature) {
        ArrayList purchases = SignedDataParser.parsePurchases(signedData, signature);
        // When the parser returns null, nothing is reported and nothing is confirmed.
        if (purchases == null) {
            return;
        }
        ArrayList notifyList = new ArrayList();
        for (PurchaseInfo purchase : (ArrayList<PurchaseInfo>) purchases) {
            // Purchases without a notification id are still reported but are left out of the
            // confirmation.
            if (purchase.notificationId != null) {
                notifyList.add(purchase.notificationId);
            }
            BillingSecurity.purchaseResponse(this, purchase.purchaseState, purchase.productId,
                    purchase.orderId, purchase.purchaseTime, purchase.developerPayload);
        }
        if (!notifyList.isEmpty()) {
            String[] notifyIds = (String[]) notifyList.toArray(new String[notifyList.size()]);
            // All collected ids are confirmed in one request under the same startId, so that
            // request can later let runPendingRequests stop the service.
            confirmNotifications(startId, notifyIds);
        }
    }

    private void deliverResponse(long requestId, ResponseCode responseCode) {
        BillingRequest request = (BillingRequest) requestsById.get(requestId);
        if (request != null) {
            Log.d(TAG, request.getClass().getSimpleName() + ": " + responseCode);
            request.responseCodeReceived(responseCode);
        }
        // The entry is removed even when no request matched, so each id is delivered at most once.
        requestsById.remove(requestId);
    }
}
