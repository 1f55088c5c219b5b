package com.solsatra.android2d.iap.billings.dialog;

class ShowDialogThread extends Thread {
	
	final DialogHandler owner;
	
	ShowDialogThread(DialogHandler threadsMeHandler) {
		owner = threadsMeHandler;
	}

	@Override
	public void run() {
		owner.dialogHolder.dialog.show();
	}
}
