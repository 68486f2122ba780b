package com.duoku.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the mobile platform's SDK, which can't be had here: it signs a local account of this
 * device in at once, reports no update, and takes payment orders without paying them.
 */
public class DkPlatform {

	private static DkPlatform instance;

	private DkProCallbackListener.OnSessionInvalidListener sessionInvalidListener;
	private String uid;
	private String sessionId;
	/** The last order handed to dkUniPayForCoin, its amount, and whether it was paid: never here. */
	public String payOrderNum;
	public String payAmount;
	public boolean paid;

	public static DkPlatform getInstance() {
		if (instance == null) {
			instance = new DkPlatform();
		}
		return instance;
	}

	/** Signing in shows no login page here, so none is ever destroyed. */
	public void dkSetOnLoginPageDestroyedListener(DkProCallbackListener.OnLoginPageDestroyedListener listener) {
	}

	public void dkSetSessionInvalideListener(DkProCallbackListener.OnSessionInvalidListener listener) {
		sessionInvalidListener = listener;
	}

	/** The host's side: the platform ends the session and tells the app. */
	public void dkSessionInvalid() {
		sessionId = null;
		if (sessionInvalidListener != null) {
			sessionInvalidListener.onSessionInvalid();
		}
	}

	/** No update: answers (0, 0). */
	public void dkAppVersionUpdate(Context context, DkProCallbackListener.OnAppVersionUpdateListener<Integer> listener) {
		listener.callback(0, 0);
	}

	/** Signs in this device's local account, making it on the first sign-in, with a new session. */
	public void dkLogin(Context context, DkProCallbackListener.OnLoginProcessListener listener) {
		SharedPreferences prefs = context.getSharedPreferences("dkplatform", Context.MODE_PRIVATE);
		uid = prefs.getString("uid", null);
		if (uid == null) {
			uid = "dk" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			prefs.edit().putString("uid", uid).commit();
		}
		sessionId = UUID.randomUUID().toString();
		listener.onLoginProcess(1021);
	}

	public String dkGetLoginUid() {
		return uid;
	}

	public String dkGetSessionId() {
		return sessionId;
	}

	public boolean dkIsLogined() {
		return uid != null && sessionId != null;
	}

	public void dkWipeUserLoginInfo() {
		uid = null;
		sessionId = null;
	}

	/** Keeps the order and its amount; nothing is paid. */
	public void dkUniPayForCoin(Activity activity, String name, String description, String orderNum, String amount, String extra) {
		payOrderNum = orderNum;
		payAmount = amount;
		paid = false;
	}
}
