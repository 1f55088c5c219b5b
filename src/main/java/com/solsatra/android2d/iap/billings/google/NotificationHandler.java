package com.solsatra.android2d.iap.billings.google;

// State of a purchase as the market reports it in a purchase-state notification.
public enum NotificationHandler {
    PURCHASED,
    CANCELED,
    REFUNDED;

    public static NotificationHandler fromOrdinal(int index) {
        NotificationHandler[] values = values();
        if (index < 0 || index >= values.length) {
            return CANCELED;
        }
        return values[index];
    }
}
