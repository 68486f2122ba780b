package com.duoku.platform;

/** Stand-in for the platform SDK's callbacks (see DkPlatform). */
public class DkProCallbackListener {

	public interface OnLoginPageDestroyedListener {
		void onLoginPageDestroyed();
	}

	public interface OnSessionInvalidListener {
		void onSessionInvalid();
	}

	public interface OnLoginProcessListener {
		/** 1021: the sign-in is done. */
		void onLoginProcess(int loginProcess);
	}

	public interface OnAppVersionUpdateListener<T> {
		void callback(int resCode, T result);
	}
}
