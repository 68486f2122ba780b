/*
 * Builds a one-tab recharge popup that lists fixed amounts as tappable items, offers a field for
 * any other amount, and starts a payment for the chosen amount. init inflates the layout and wraps
 * it in a TabHost. show registers this view as an observer and fills the item grid from the
 * PurchaseInfo returned by getData; close unregisters it. A tap stores the amount in payRMB and
 * sends an order request under event 16386. handleEvent takes the matching reply, passes the order
 * number and payRMB to callAnZhiPayAPI, then clears payRMB, so payRMB is the state carried from
 * the tap to the reply.
 */
package com.renronex.imrich.ui.recharge;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.duoku.platform.DkPlatform;
import com.renronex.imrich.DK.R;
import com.renronex.imrich.base.Client;
import com.renronex.imrich.data.Init;
import com.renronex.imrich.event.IObserver;
import com.renronex.imrich.info.PurchaseInfo;
import com.renronex.imrich.ui.popup.IPopupView;
import com.renronex.imrich.ui.popup.TabHostFixedStyle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeIAPView extends IPopupView implements IObserver
{
	private String payRMB;
	private TabHost _host;
	private Context mContext;
	private TextView txtESQ;
	private EditText _monTV;
	private Button btnOther;
	private LinearLayout layoutIAP;
	private HashMap<String, Object> argPay;
	private View.OnClickListener iapChildClickListener;
	
	public RechargeIAPView() 
	{
		// Reused for every order; each tap overwrites the same three keys, and the amount travels
		// separately in payRMB.
		argPay = new HashMap<String, Object>();
		iapChildClickListener = new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) 
			{
				if (btnOther.equals(v))
				{
					String num = _monTV.getText().toString().trim();
					// Empty text or an amount equal to zero returns here, so no order is sent.
					if (num.length() == 0 || Float.parseFloat(num) == 0) {
						return;
					}
					payRMB = num;
				}
				else if (v.getTag() instanceof HashMap<?, ?>)
				{
					// Grid items carry their smsPay entry as the tag (set in assignmentData), and
					// its "num" value is the amount shown on the item.
					payRMB = ((HashMap<String, String>) v.getTag()).get("num").toString();
				}
				argPay.put("userid", Client.getInstance().getPlayerinfo().playerinfo.getUserid());
				argPay.put("serveid", Client.getInstance().getPlayerinfo().playerinfo.getServerid());
				argPay.put("purtype", 2701);
				// Event id 16386 is what handleEvent switches on to recognise the reply to this
				// request.
				Client.getInstance().sendRequestWithWaiting(16386, "PurchaseAndUI.createOrder", argPay, Init.MANAGERURL);
			}
		};
	}

	@Override
	public View getView() {
		// Null until init has built the tab host.
		return _host;
	}

	@Override
	public void init(Context context, int width, int height) {
		mContext = context;
		View _view = LayoutInflater.from(context).inflate(R.layout.recharge_iap_view, null, false);
		layoutIAP = (LinearLayout) _view.findViewById(R.id.iap_trunk_layout);
		
		btnOther = (Button) _view.findViewById(R.id.iap_btn_other);
		btnOther.setOnClickListener(iapChildClickListener);
		
		_monTV = (EditText) _view.findViewById(R.id.recharge_other_et);
		txtESQ = (TextView) _view.findViewById(R.id.iap_txt_esq);
		
		setTab(context, _view);
	}

	private void setTab(Context context, View view) {
		_host = new TabHostFixedStyle(context);
		// setup() has to run before addTab on a TabHost created in code; the tab content id refers
		// to a view inside the inflated layout added just before.
		_host.setup();
		_host.getTabContentView().addView(view);
		String tabName = mContext.getResources().getString(R.string.recharge_title_iap);
		_host.addTab(_host.newTabSpec(tabName)
				.setIndicator(TabHostFixedStyle.createTabBtn(context, tabName))
				.setContent(R.id.tab_recharge_iap));
	}

	@Override
	public void show() {
		// Because registration lasts only from show to close, order replies are handled only while
		// the popup is shown.
		Client.getInstance().registerObserver(this);
		PurchaseInfo mData = (PurchaseInfo) getData();
		assignmentData(mData);
	}

	@Override
	public void close() {
		Client.getInstance().unRegisterObserver(this);
	}

	@Override
	public void handleEvent(int iEvent, int iResultCode, Object aData) {
		switch (iEvent) {
			case 16386:
				try {
					// The reply is read as a JSONObject with "OrderNum"; if that key is missing,
					// no payment call is made, yet payRMB is still cleared below.
					String orderNum = ((JSONObject) aData).getString("OrderNum");
					callAnZhiPayAPI(payRMB, orderNum);
				} 
				catch (JSONException e) {
					e.printStackTrace();
				}
				payRMB = "";
			break;
		}
	}
	
	private void assignmentData(PurchaseInfo mData)
	{
		if (mData.getTel() == null) {
			// INVISIBLE keeps the line's space in the layout, unlike GONE.
			txtESQ.setVisibility(View.INVISIBLE);
		} else {
			txtESQ.setVisibility(View.VISIBLE);
			txtESQ.setText(new StringBuilder(mContext.getResources().getString(R.string.recharge_tel_str)).append(mData.getTel()));
		}

		ArrayList<HashMap<Object, String>> smsPay = mData.getSmsPay();
		if (smsPay != null)
		{
			int gap = (int) mContext.getResources().getDimension(R.dimen.adjust_price_mian_gap);
			int smsSize = smsPay.size();
			// getMeasuredHeight returns 0 if the container has not been measured yet; with more
			// than three items, each row gets half of this height.
			int ipaH = layoutIAP.getMeasuredHeight();
			
			LinearLayout.LayoutParams llp;
			// Up to three items fit in one row, which then fills the container.
			if (smsSize <= 3) {
				llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			} else {
				llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ipaH >> 1);
			}
			LinearLayout itemLy = new LinearLayout(mContext);
			itemLy.setLayoutParams(llp);
			layoutIAP.addView(itemLy);
			
			// three items per row; a new row is started after every third item
			for (int i = 0; i < smsSize; i++)
			{
				HashMap<Object, String> item = smsPay.get(i);
				View _view  = LayoutInflater.from(mContext).inflate(R.layout.recharge_iap_item, null, false);
				((TextView) _view.findViewById(R.id.iap_item_rmb)).setText(new StringBuilder(String.valueOf(item.get("num"))).append(" ").append(mContext.getText(R.string.common_unit_cash)));
				((TextView) _view.findViewById(R.id.iap_item_extra)).setText(new StringBuilder(String.valueOf(item.get("gold"))).append(" + ").append(item.get("added")));
				// With 7 items, i = 2 and i = 5 close a row and open a new one, so item 7 sits
				// alone in a third row; with 6 items, i = 5 is last and no empty row is added.
				// Items that do not close a row get the right margin gap.
				if ((i + 1) % 3 == 0) {
					itemLy.addView(_view);
					if ((i + 1) < smsPay.size()) {
						itemLy = new LinearLayout(mContext);
						itemLy.setLayoutParams(llp);
						layoutIAP.addView(itemLy);
					}
				} else {
					LinearLayout.LayoutParams vLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					vLP.rightMargin = gap;
					itemLy.addView(_view, vLP);
				}
				// The tag is what the click listener reads to get the amount.
				_view.setTag(item);
				_view.setOnClickListener(iapChildClickListener);
			}
		}
	}
	
	/**
	 * Amount num is multiplied by getPurRare to get getCoin; each extraCfg entry is read as [low,
	 * high, factor], and the loop stops at the first range containing getCoin. The payment call
	 * then receives the order number and amount string with the other arguments empty, and
	 * mContext must be an Activity for the cast to work.
	 */
	private void callAnZhiPayAPI(String num, String orderNum)
	{
		PurchaseInfo mData = (PurchaseInfo) getData();
		float payCash = Float.parseFloat(num);
		int total = mData.getExtraCfg().size();
		double getCoin = payCash * mData.getPurRare();
		for (int i = 0; i < total; i++)
		{
			ArrayList<Double> temp = mData.getExtraCfg().get(i);
			if (temp.get(0) <= getCoin && getCoin <= temp.get(1))
			{
				double d = getCoin * temp.get(2);
				break;
			}
		}
		DkPlatform.getInstance().dkUniPayForCoin((Activity) mContext, "", "", orderNum, num, "");
	}
}
