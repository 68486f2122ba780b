/*
 * Every request goes through send, which merges the account's common fields with the call's
 * params. It posts them through HttpConnection on a background thread and handles the reply on the
 * main looper. onReply drops refused or unparsable replies, updates the cached luxury and player
 * models, and then notifies a snapshot of the observers. PopupViewMgr.init must have been called
 * before a waiting request, because the ProgressDialog opens on its activity.
 */
package com.renronex.imrich.base;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renronex.imrich.data.Init;
import com.renronex.imrich.event.IObserver;
import com.renronex.imrich.info.PlayerInfo;
import com.renronex.imrich.info.VersionInfo;
import com.renronex.imrich.info.city.CityLuxuryInfo;
import com.renronex.imrich.net.HttpConnection;
import com.renronex.imrich.ui.manager.PopupViewMgr;
import com.renronex.imrich.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the game's requests, keeps what their replies model and passes each accepted reply on to
 * the observers. A refused reply shows its msg and reaches no observer.
 */
public class Client {

	private static Client instance;

	public CityLuxuryInfo luxuryInfo;
	private PlayerInfo playerinfo;
	private ArrayList<IObserver> observers = new ArrayList<IObserver>();

	public static Client getInstance() {
		if (instance == null) {
			instance = new Client();
		}
		return instance;
	}

	public PlayerInfo getPlayerinfo() {
		return playerinfo;
	}

	public void registerObserver(IObserver observer) {
		// Duplicates are ignored, so an observer that registers twice still gets each event once.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void unRegisterObserver(IObserver observer) {
		observers.remove(observer);
	}

	public void notifyObservers(int id, int result, Object data) {
		// Iterating over a copy lets an observer register or unregister inside handleEvent without
		// a ConcurrentModificationException.
		for (IObserver observer : new ArrayList<IObserver>(observers)) {
			observer.handleEvent(id, result, data);
		}
	}

	public void sendRequest(int id, String method) {
		sendRequest(id, method, null);
	}

	public void sendRequest(int id, String method, Map<String, ?> params) {
		sendRequest(id, method, params, Init.GAMEURL);
	}

	public void sendRequest(int id, String method, Map<String, ?> params, String url) {
		send(id, method, params, url, null);
	}

	public void sendRequestWithWaiting(int id, String method, Map<String, ?> params) {
		sendRequestWithWaiting(id, method, params, Init.GAMEURL);
	}

	public void sendRequestWithWaiting(int id, String method, Map<String, ?> params, String url) {
		// The dialog is shown before the request starts and is dismissed in the handler whatever
		// the reply is.
		send(id, method, params, url, ProgressDialog.show(PopupViewMgr.getInstance().getActivity(), null, "..."));
	}

	/** Every request carries the account's common fields. */
	private void send(final int id, String method, Map<String, ?> params, String url, final ProgressDialog waiting) {
		// The call's params are put last, so they override the common keys: a param named ver
		// replaces the "1.0" default.
		HashMap<String, Object> all = VersionInfo.getLoginRegParam();
		if (params != null) {
			all.putAll(params);
		}
		// The handler is bound to the main looper, so onReply, the dialog and every observer run
		// on the UI thread even though the request runs elsewhere.
		new HttpConnection(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (waiting != null) {
					waiting.dismiss();
				}
				// With id -1 the dialog is still dismissed, but the reply is dropped unread.
				if (id != -1) {
					onReply(id, msg.obj.toString());
				}
			}
		}, id).sendAndGetData(method, all, url);
	}

	private void onReply(int id, String text) {
		JSONObject body;
		try {
			JSONObject reply = new JSONObject(text);
			// A missing flag makes getInt throw, so that reply is shown as raw text below. A
			// network failure arrives as flag 0 with its msg.
			if (reply.getInt("flag") != 1) {
				PopupViewMgr.getInstance().showMessage(reply.optString("msg"), 2);
				return;
			}
			body = reply.optJSONObject("body");
			// Observers therefore always get a JSONObject, possibly an empty one.
			if (body == null) {
				body = new JSONObject();
			}
		} catch (JSONException e) {
			PopupViewMgr.getInstance().showMessage(text, 2);
			return;
		}
		// Only replies 323 and 324 replace luxuryInfo; other ids leave the last market in place.
		if (id == 323 || id == 324) {
			luxuryInfo = (CityLuxuryInfo) Utils.getObjFromeJSONObject(body, CityLuxuryInfo.class);
		}
		// playerinfo keeps its previous value when a reply carries no player.
		if (body.has("playerinfo")) {
			playerinfo = (PlayerInfo) Utils.getObjFromeJSONObject(body, PlayerInfo.class);
		}
		// result is always 1, because refused replies returned earlier.
		notifyObservers(id, 1, body);
	}
}
