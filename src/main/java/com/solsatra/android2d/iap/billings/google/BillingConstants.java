/*
 * Holds the strings shared by BillingService and its requests. Some are intent actions for
 * commands that handleCommand dispatches on. Some name intent extras that carry notification ids,
 * signed purchase data, request ids and response codes. Others are keys of the request and
 * response bundles sent to the market billing service. Item types and the sentinel request id
 * complete the set.
 */
package com.solsatra.android2d.iap.billings.google;

public class BillingConstants {
    /**
     * When true, CheckBillingSupportedRequest logs the response code of each support check.
     */
    public static final boolean DEBUG = true;
    
    public static final String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    // Setting: the package whose billing service the bind intent names (a service intent must be explicit).
    public static String MARKET_PACKAGE = "com.android.vending";
    
    public static final String CONFIRM_NOTIFICATION_ACTION = "com.example.subscriptions.CONFIRM_NOTIFICATION";
    
    public static final String GET_PURCHASE_INFORMATION_ACTION = "com.example.subscriptions.GET_PURCHASE_INFORMATION";
    
    public static final String RESTORE_TRANSACTIONS_ACTION = "com.example.subscriptions.RESTORE_TRANSACTIONS";

    public static final String IN_APP_NOTIFY_ACTION = "com.android.vending.billing.IN_APP_NOTIFY";
    public static final String RESPONSE_CODE_ACTION = "com.android.vending.billing.RESPONSE_CODE";
    public static final String PURCHASE_STATE_CHANGED_ACTION = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
    
    /**
     * Read as a string array for CONFIRM_NOTIFICATION_ACTION, but as a single string for
     * GET_PURCHASE_INFORMATION_ACTION.
     */
    public static final String NOTIFICATION_ID_EXTRA = "notification_id";
    public static final String INAPP_SIGNED_DATA_EXTRA = "inapp_signed_data";
    public static final String INAPP_SIGNATURE_EXTRA = "inapp_signature";
    public static final String REQUEST_ID_EXTRA = "request_id";
    /**
     * The extra holds a ResponseCode ordinal, not the enum; handleCommand maps it back with
     * ResponseCode.fromOrdinal.
     */
    public static final String RESPONSE_CODE_EXTRA = "response_code";
    
    public static final String BILLING_REQUEST_KEY = "BILLING_REQUEST";
    
    public static final String API_VERSION_KEY = "API_VERSION";
    public static final String PACKAGE_NAME_KEY = "PACKAGE_NAME";
    public static final String ITEM_ID_KEY = "ITEM_ID";
    public static final String ITEM_TYPE_KEY = "ITEM_TYPE";
    public static final String DEVELOPER_PAYLOAD_KEY = "DEVELOPER_PAYLOAD";
    public static final String NOTIFY_IDS_KEY = "NOTIFY_IDS";
    public static final String NONCE_KEY = "NONCE";
    
    public static final String RESPONSE_CODE_KEY = "RESPONSE_CODE";
    public static final String PURCHASE_INTENT_KEY = "PURCHASE_INTENT";
    public static final String REQUEST_ID_KEY = "REQUEST_ID";
    
    /**
     * INAPP_TYPE goes with purchase requests; SUBS_TYPE is only used to ask whether subscriptions
     * are supported.
     */
    public static final String INAPP_TYPE = "inapp";
    public static final String SUBS_TYPE = "subs";
    
    /**
     * Returned from send() by requests whose answer comes back in the synchronous response bundle,
     * such as the billing-support check.
     */
    public static long NO_REQUEST_ID = -1L;
}
