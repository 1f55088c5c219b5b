package com.solsatra.android2d.iap.billings.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives the market's broadcasts and hands each on to BillingService as handleCommand reads it:
// a notification becomes a request for its purchase information; a response code and a purchase
// state go on with their extras.
public class BillingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent command = new Intent(intent).setClass(context, BillingService.class);
        if (BillingConstants.IN_APP_NOTIFY_ACTION.equals(intent.getAction())) {
            command.setAction(BillingConstants.GET_PURCHASE_INFORMATION_ACTION);
        }
        context.startService(command);
    }
}
