/*
 * Shows the billing dialog that the given DialogHandler reaches through its billing field, from a
 * thread of its own.
 */
package com.solsatra.android2d.iap.billings.dialog;

class ShowDialogThread extends Thread {
	
	final DialogHandler owner;
	
	ShowDialogThread(DialogHandler handler) {
		owner = handler;
	}

	@Override
	public void run() {
		owner.billing.dialog.show();
	}
}
