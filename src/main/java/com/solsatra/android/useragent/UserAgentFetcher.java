/*
 * Stores the WebView user-agent string in AppContext.userAgent, or a fixed fallback if that
 * throws.
 */
package com.solsatra.android.useragent;

import android.webkit.WebView;

public final class UserAgentFetcher implements Runnable {
	public void run() {
		try {
			AppContext.userAgent = new WebView(AppContext.getContext())
					.getSettings().getUserAgentString();
		} catch (Exception e) {
			AppContext.userAgent = "GL_EMU_001";
		}
	}
}
