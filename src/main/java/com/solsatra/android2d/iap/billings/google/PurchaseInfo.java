package com.solsatra.android2d.iap.billings.google;

// One order out of a verified purchase-state notification.
class PurchaseInfo {
    NotificationHandler purchaseState;
    String notificationId;
    String productId;
    String orderId;
    long purchaseTime;
    String developerPayload;
}
