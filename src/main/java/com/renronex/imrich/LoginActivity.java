/*
 * Runs the login handshake for the platform account. onCreate shows the login layout, registers
 * with Client and sends request 8195. Client then calls handleEvent with the reply body: a body
 * with playerinfo reveals the entry layout, and any other body opens RegActivity. When RegActivity
 * returns with suc "1", or event 65537 arrives, the request is sent again. The recharge button
 * asks the manager server for purchase info, and its reply opens the recharge popup. The observer
 * is removed in onDestroy, so a destroyed activity gets no further replies.
 */
package com.renronex.imrich;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renronex.imrich.DK.R;
import com.renronex.imrich.base.BaseActivity;
import com.renronex.imrich.base.Client;
import com.renronex.imrich.data.Global;
import com.renronex.imrich.data.Init;
import com.renronex.imrich.event.IObserver;
import com.renronex.imrich.info.PurchaseInfo;
import com.renronex.imrich.info.VersionInfo;
import com.renronex.imrich.ui.city.CityLuxuryWindow;
import com.renronex.imrich.ui.manager.PopupViewMgr;
import com.renronex.imrich.ui.manager.ResMgr;
import com.renronex.imrich.ui.recharge.RechargeIAPView;
import com.renronex.imrich.utils.Utils;

import org.json.JSONObject;

/**
 * Logs the platform account into the game server. An account with no role creates one in
 * RegActivity first; a loaded player gets the game's entry.
 */
public class LoginActivity extends BaseActivity implements IObserver {

	private View entryLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActiveView(R.layout.activity_login);
		entryLayout = findViewById(R.id.entryLayout);
		// Registration comes before login() so that the 8195 reply finds this observer when it
		// arrives.
		Client.getInstance().registerObserver(this);
		login();
	}

	@Override
	protected void onDestroy() {
		Client.getInstance().unRegisterObserver(this);
		super.onDestroy();
	}

	/** RegActivity takes the managers over while it is open: they are given back here. */
	private void login() {
		// Both managers must point at this activity before the request, because
		// sendRequestWithWaiting shows its ProgressDialog on PopupViewMgr's activity.
		ResMgr.getInstance().init(this, true);
		PopupViewMgr.getInstance().init(this, false);
		Client.getInstance().sendRequestWithWaiting(8195, "AndroidGameUI.GameLogin", VersionInfo.getLoginRegParam());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carrying suc "1" retries the login; a cancel or any other value leaves
		// the screen as it is.
		if (resultCode == RESULT_OK && "1".equals(data.getStringExtra("suc"))) {
			login();
		}
	}

	public void LuxuryBtnClick(View v) {
		// 2450 is the popup id: a second click while the window is open only resets its data to
		// null instead of opening another window.
		PopupViewMgr.getInstance().popupView(2450, CityLuxuryWindow.class, null, Global.panelWidth, Global.panelHeight, 0, true, true, false);
	}

	public void RechargeBtnClick(View v) {
		// The request goes to Init.MANAGERURL rather than the game URL, and its reply comes back
		// as event 16385.
		Client.getInstance().sendRequestWithWaiting(16385, "PurchaseAndUI.GetPurchaseInfo", null, Init.MANAGERURL);
	}

	public void handleEvent(int id, int result, Object data) {
		switch (id) {
		case 8195:
			// data is never null here, because Client swaps a missing body for an empty
			// JSONObject.
			if (((JSONObject) data).has("playerinfo")) {
				entryLayout.setVisibility(View.VISIBLE);
			} else {
				// Request code 1; onActivityResult ignores the code and checks only the result and
				// the suc extra.
				startActivityForResult(new Intent(this, RegActivity.class), 1);
			}
			break;
		case 65537:
			login();
			break;
		case 16385:
			PurchaseInfo info = (PurchaseInfo) Utils.getObjFromeJSONObject((JSONObject) data, PurchaseInfo.class);
			// The popup id equals the request id, so a repeated reply only replaces an open
			// panel's PurchaseInfo.
			PopupViewMgr.getInstance().popupView(16385, RechargeIAPView.class, info, Global.panelWidth, Global.panelHeight, 0, true, true, false);
			break;
		}
	}

	public int[] getViewIds() {
		return new int[] { R.layout.activity_login };
	}

	/**
	 * The login screen reads its views in onCreate through findViewById, so this callback has
	 * nothing to do.
	 */
	public void onViewCreated(int id, View view) {
	}
}
