/*
 * Shows the billing's price-and-terms dialog on the main thread and turns its buttons into either
 * a charge on a new thread or a result of 3.
 */
package com.solsatra.android2d.iap.billings.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solsatra.android.useragent.AppContext;
import com.solsatra.android2d.iap.IAPLib;

// Builds and shows the billing's confirmation dialog on the main thread and handles its buttons.
public class DialogHandler extends Handler implements DialogInterface.OnClickListener {
	final UmpBilling billing;
	private final String contentId;

	DialogHandler(UmpBilling billing, String contentId) {
		// Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent
		// the message.
		super(Looper.getMainLooper());
		this.billing = billing;
		this.contentId = contentId;
	}

	@Override
	public void handleMessage(Message msg) {
		billing.dialog = new AlertDialog.Builder(AppContext.getContext())
				.setMessage(billing.getFormattedPrice() + "\n" + billing.getTnc())
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this)
				.setCancelable(false)
				.create();
		post(new ShowDialogThread(this));
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// OK charges on a fresh thread because the charge blocks on the network and must stay off
		// the main thread.
		if (which != DialogInterface.BUTTON_POSITIVE) {
			IAPLib.setResult(3);
			return;
		}
		new Thread() {
			public void run() {
				billing.charge(contentId);
			}
		}.start();
	}
}
