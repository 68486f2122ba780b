/*
 * Builds a fresh parameter map on each call, so every request can add to its own copy without
 * touching the others.
 */
package com.renronex.imrich.info;

import com.duoku.platform.DkPlatform;

import java.util.HashMap;
import java.util.Map;

/** The client's common request fields. */
public class VersionInfo {

	public static final String VERSION = "1.0";

	public static Map<String, Object> getCommonParam() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("ver", VERSION);
		param.put("os", "android");
		return param;
	}

	/** The common fields and the platform account that logs into the game. */
	public static HashMap<String, Object> getLoginRegParam() {
		// The cast holds because getCommonParam always builds a HashMap.
		HashMap<String, Object> param = (HashMap<String, Object>) getCommonParam();
		// The uid is read from DkPlatform at each call, so requests follow whichever account is
		// logged in at that moment.
		param.put("UserAccount", DkPlatform.getInstance().dkGetLoginUid());
		return param;
	}
}
