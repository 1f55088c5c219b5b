/*
 * Runs a license check on a worker thread the first time the activity starts, with a spinner shown
 * on the UI thread meanwhile. The check asks the GloftDRM object for a valid license and otherwise
 * falls back to a free-play allowance, whose use is counted. On success the spinner is dismissed,
 * the package's ".Start" activity is launched and this one finishes. On failure a license-info
 * layout is shown whose OK button exits the process. The static m_sInstance set in onCreate backs
 * startGame and several resource lookups, so onCreate must run before them.
 */
package com.solsatra.android.drm.Solsatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.android.useragent.AppContext;

import java.util.ArrayList;

public class SolsatraDRM extends Activity implements Runnable {
	static SolsatraDRM m_sInstance;
	public static TelephonyManager mDeviceInfo;
	static private AlertDialog m_Dialog;
	static boolean isInit = true;
	ProgressDialog dialog;
	private ArrayList buttonList;
	protected GloftDRM mGloftLicense = null;
	private boolean mbLicense = false;
	int miLicenseMessage = 0;
	static boolean debugging = false;

	/**
	 * Registers this activity as the AppContext context as soon as it is constructed, ahead of
	 * onCreate.
	 */
	public SolsatraDRM() {
		AppContext.setContext(this);
	}

	/**
	 * Returns true when the license is valid or a free play is allowed, in which case one free
	 * play is counted; otherwise it stores the error string id for the message and switches to the
	 * license-info layout.
	 */
	private boolean GloftDrmCheck() {
		mbLicense = mGloftLicense.checkLicense();
		if (!mbLicense) {
			mbLicense = mGloftLicense.canPlayFree();
			if (!mbLicense) {
				if (debugging)
					Log.d("DRM", "GLOFT_DRM: invalid license");
				miLicenseMessage = mGloftLicense.getStringErrorID();
				GI_STATE_PIRACY_ERROR();
				return false;
			} else {
				if (debugging)
					Log.d("DRM", "GLOFT_DRM: free play");
				mGloftLicense.addFreeCount();
			}
		} else {

			if (debugging)
				Log.d("DRM", "GLOFT_DRM: valid license");
		}
		return true;
	}

	private void destroyLoading() {
		// Posted to the UI thread because run() calls this from the worker thread; nulling the
		// field lets a later showLoading build a new dialog.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				} catch (Exception e) {
					;
				}
			}
		});
	}

	final void showLoading() {
		// The key listener consumes every key, so together with setCancelable(false) the user
		// cannot close the spinner.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return true;
				}
			});
		}
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Resolved by resource name through getString(String), which yields null when no such
		// string exists.
		dialog.setMessage(SolsatraDRM.m_sInstance.getString("CHECKING_LICENSE"));
		dialog.show();
	}

	public static void startGame() {
		if (debugging)
			Log.d("SolsatraDRM", "startGame");
		Intent intent = new Intent();
		// Targets an activity class named after the package plus ".Start"; finishing removes this
		// screen from the back stack.
		intent.setClassName(m_sInstance.getPackageName(), m_sInstance.getPackageName() + ".Start");
		m_sInstance.startActivity(intent);
		m_sInstance.finish();
	}

	void Exit() {
		if (debugging)
			Log.d("GameInstaller", "Build.VERSION.SDK=" + Build.VERSION.SDK);
		// The exit path depends on the platform version. If the SDK string contains "3" it calls
		// System.exit. Otherwise SDK_INT is read by reflection and stays 0 if that fails; for
		// example, 8 kills the process and 7 calls System.exit.
		if (Build.VERSION.SDK.indexOf("3") >= 0){
			System.exit(0);
		} else {
			int nVer = 0;
			try {
				java.lang.reflect.Field field = Build.VERSION.class
						.getField("SDK_INT");
				nVer = field.getInt(null);
			} catch (SecurityException e) {
			} catch (NoSuchFieldException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
			if (debugging)
				Log.d("GameInstaller", "Build.VERSION.SDK=" + nVer);
			if (nVer > 7) {
				if (debugging)
					Log.d("GameInstaller", "Exit ECLAIR_MR1");
				android.os.Process.killProcess(android.os.Process.myPid());
			} else
				System.exit(0);
		}
	}

	public void GI_STATE_PIRACY_ERROR() {
		goToLayout(getLayoutId("gloftdrm_layout_license_info"));
	}

	public ArrayList getButtonList() {
		return buttonList;
	}

	public int getId(String name) {
		return m_sInstance.getResources().getIdentifier(name, "id",
				m_sInstance.getPackageName());
	}

	public int getLayoutId(String name) {
		int id = this.getResources().getIdentifier(name, "layout",
				this.getPackageName());
		if (debugging)
			Log.d("getLayout", "LayoutID= " + id);
		return id;
	}

	/**
	 * An identifier of 0 means no string has this name, so null is returned.
	 */
	public String getString(String name) {
		int id = this.getResources().getIdentifier(name, "string",
				this.getPackageName());
		String str = null;
		if (id == 0) {
		} else {
			str = this.getResources().getString(id);
			if (debugging)
				Log.d("getString", str);
		}
		return str;
	}

	/**
	 * Replaces every occurrence of the placeholder, which defaults to "{SIZE}" when null, in the
	 * string with resource id id.
	 */
	public String getStringFormated(int id, String sStringToReplace, String str) {
		if (sStringToReplace == null) {
			sStringToReplace = "{SIZE}";
		}
		String sString = getString(id);
		String sStringReplaced = sString.replace(sStringToReplace, str);
		return sStringReplaced;

	}

	public int getStringId(String name) {
		return m_sInstance.getResources().getIdentifier(name, "string",
				m_sInstance.getPackageName());
	}

	public void goToLayout(final int layoutId) {
		// A fresh list is set before posting; the UI-thread task fills it with the layout's OK
		// button.
		setButtonList(new ArrayList<Button>());
		getButtonList().clear();

		this.getApplicationContext();
		// setContentView
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					setContentView(layoutId);
					getButtonList().add(
							(Button) findViewById(getId("bt_ly_license_info_ok")));
					final TextView txMessageLicense = (TextView) findViewById(getId("txMessageLicense"));
					// Puts the app's MIDlet_Name string in place of {GAME_NAME} in the message
					// chosen by miLicenseMessage.
					String sFormat = getStringFormated(miLicenseMessage, "{GAME_NAME}",getString(getStringId("MIDlet_Name")));
					txMessageLicense.setText(sFormat);
				} catch (Exception e) {
					// If a view or string is missing, this returns before any click listener is
					// attached.
					return;
				}
				try {
					// add appropriate listener
					for (Button button : (ArrayList<Button>) getButtonList()) {
						button.setOnClickListener(btnOnClickListener);
					}
				} catch (Exception e) {
					;
				}
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_sInstance = this;
		mDeviceInfo = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Created here so it exists before onStart starts the check thread.
		mGloftLicense = new GloftDRM(this);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
	}

	@Override
	protected void onStart() {
		super.onStart();
		// isInit is static, so the check thread starts at most once per process, even if the
		// activity restarts.
		if (isInit) {
			Thread run = new Thread(this);
			run.start();
			isInit = false;
		}
	}

	public void run() {
		Looper.prepare();
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					showLoading();
				} catch (Exception e) {
				}
			}
		});
		// The check runs on this worker thread while the spinner shows.
		boolean ok = GloftDrmCheck();
		if (!ok)
			destroyLoading();
		else {
			destroyLoading();
			startGame();
		}

		// When the check fails, ok never changes, so the thread keeps sleeping in 100 ms steps and
		// never returns.
		while (!ok) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
	}

	public void setButtonList(ArrayList buttonList) {
		this.buttonList = buttonList;
	}

	/**
	 * Each button in the list exits the process when clicked.
	 */
	public View.OnClickListener btnOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Exit();
		}
	};
}
