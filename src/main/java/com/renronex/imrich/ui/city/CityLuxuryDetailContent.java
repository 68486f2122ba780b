/*
 * Builds the luxury stock tab: a three-column grid of nine LuxuryItem tiles, a sell-cooldown label
 * and a Sell button. Showing the tab registers it as a Client observer and sends request 323.
 * Replies to 323, and to 324, which CityLuxuryNpcContent sends when a sale is made, run
 * onDataRefresh. onDataRefresh reads the shared Client luxuryInfo, fills every tile, selects the
 * first stocked item and restarts the cooldown. Sell opens CityLuxuryNpcWindow for the selected
 * item, and hiding the tab unregisters it and cancels the timer.
 */
package com.renronex.imrich.ui.city;

import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renronex.imrich.DK.R;
import com.renronex.imrich.base.Client;
import com.renronex.imrich.data.Global;
import com.renronex.imrich.event.IObserver;
import com.renronex.imrich.info.city.CityLuxuryInfo;
import com.renronex.imrich.ui.base.TabManager;
import com.renronex.imrich.ui.components.TileLayout;
import com.renronex.imrich.ui.interfaces.IWindow;
import com.renronex.imrich.ui.manager.LanguageXmlMgr;
import com.renronex.imrich.ui.manager.PopupViewMgr;
import com.renronex.imrich.ui.manager.ResMgr;
import com.renronex.imrich.utils.ResourcesUtils;
import com.renronex.imrich.utils.TimeUtil;

import java.util.Iterator;
import java.util.Map;

public class CityLuxuryDetailContent implements IWindow, IObserver
{
	private TabManager	_tabManager;
	private Button	    _sellButton;
	private TextView	_cooldownTextView;
	/**
	 * Non-null only while a cooldown is counting down; onFinish and stopTimer set it back to null.
	 */
	private CountDownTimer _cooldownTimer;

	private Context		_context;
	private View		_view;

	@Override
	public void init(Context context)
	{
		_context = context;
		// Inflated with no parent, so the fill-parent params with gold-border margins are set by
		// hand below.
		_view = LayoutInflater.from(context).inflate(R.layout.city_luxury_detail, null);
		RelativeLayout.LayoutParams viewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		int margin = context.getResources().getDimensionPixelSize(R.dimen.pub_gold_border_margin);
		viewLP.setMargins(margin, margin, margin, margin);
		_view.setLayoutParams(viewLP);

		_cooldownTextView = (TextView) _view.findViewById(R.id.cooldownTextView);

		_sellButton = (Button) _view.findViewById(R.id.sellButton);
		// Stays disabled until onDataRefresh passes the cooldown to startTimer.
		_sellButton.setEnabled(false);
		_sellButton.setOnClickListener(_sellClickListener);

		_tabManager = new TabManager();
		TileLayout layout = (TileLayout) _view.findViewById(R.id.tileLayout1);
		layout.setColCount(3);
		String regexImage = "images/dailyroutine/luxurylogo/%d.jpg";
		String preName = "dailyroutine_type_tag_luxury";
		// Tiles are added in order, so tab i-1 shows luxury i; onDataRefresh (key-1) and the sell
		// listener (index+1) depend on this mapping.
		for (int i = 1; i <= 9; i++)
		{
			int id = ResourcesUtils.getId(R.string.class, preName + i);
			LuxuryItem item = new LuxuryItem(context, ResMgr.getInstance().getDrawableFromAssets(String.format(regexImage, i)), _context.getString(id));
			_tabManager.addTab(item);
			layout.addView(item.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
	}

	@Override
	public View getView()
	{
		return _view;
	}

	@Override
	public void onShow()
	{
		// Registered before the request is sent so that the 323 reply can reach handleEvent.
		Client.getInstance().registerObserver(this);
		onRefresh();
	}

	@Override
	public void onHide()
	{
		Client.getInstance().unRegisterObserver(this);
		stopTimer();
	}

	@Override
	public void onRefresh()
	{
		Client.getInstance().sendRequest(323, "TransactionUI.GetPriceUI");
	}

	@Override
	public void handleEvent(int iEvent, int iResultCode, Object aData)
	{
		// 323 answers the price request and 324 the sale request; both rebuild the tab from
		// luxuryInfo.
		switch (iEvent)
		{
			case 323:
			onDataRefresh();
			break;
			case 324:
			onDataRefresh();
			break;
		}
	}

	@Override
	public Rect[] getRects()
	{
		return null;
	}

	protected void onDataRefresh()
	{
		CityLuxuryInfo info = Client.getInstance().luxuryInfo;
		if (info == null || info.getTransprice() == null)
		{
			return;
		}
		// 展示之前的出售记录
		if (info.getGetCoin() > 0)
		{
			// The slots are filled from static fields that CityLuxuryNpcContent set before the
			// sale, in this order: count, luxury name, coins earned, NPC name.
			String msg = _context.getString(R.string.dailyroutine_type_tag_sellback1);
			msg = LanguageXmlMgr.replaceRegex(msg, "\\{[Ss]{1}(\\d+)\\}", CityLuxuryInfo.luxuryCount, CityLuxuryInfo.luxuryName, String.valueOf(info.getGetCoin()),
					CityLuxuryInfo.npcName);
			PopupViewMgr.getInstance().showMessage(msg, 1);
		}
		
		// sellplustime is in seconds; zero enables Sell at once.
		startTimer(info.getSellplustime());
		
		Map<Integer, CityLuxuryInfo.PriceInfo> prices = info.getTransprice();
		Iterator<Integer> it = prices.keySet().iterator();
		
		int index = -1;
		while (it.hasNext())
		{
			int key = it.next();
			CityLuxuryInfo.PriceInfo price = prices.get(key);
			// Map keys are 1-based luxury ids, so key-1 is the tile's tab index.
			LuxuryItem item = (LuxuryItem) _tabManager.getTabInfoAt(key - 1);
			item.setData(price.num, price.max, price.min);
			// Keeps the smallest stocked key whatever the map's order. For example, if key 5 and
			// then key 2 are visited and both have stock, index becomes 4 and then 1, because 1 <
			// 4.
			if (price.num > 0 && ((key - 1) < index || index < 0))
			{
				// 默认选中首个有库存的物品
				index = key - 1;
			}
		}
		if (index < 0)
		{
			index = 0;
		}
		_tabManager.initializeIndex(index);
	}

	private void startTimer(int time)
	{
		// Cancelling first means a repeated refresh never leaves two cooldown timers running.
		stopTimer();
		if (time == 0)
		{
			_sellButton.setEnabled(true);
		}
		else
		{
			_sellButton.setEnabled(false);
			// Seconds are turned into milliseconds with one tick a second; for example, 90 gives
			// 90000 ms and the label updates about every second.
			_cooldownTimer = new CountDownTimer(time * 1000, 1000)
			{
				private String	buytime	= _context.getString(R.string.dailyroutine_type_tag_buytime);

				@Override
				public void onTick(long millisUntilFinished)
				{
					String remain = TimeUtil.getTimeString2((int) millisUntilFinished);
					_cooldownTextView.setText(LanguageXmlMgr.replaceRegex(buytime, "\\{[Ss]{1}(\\d+)\\}", remain));
				}

				@Override
				public void onFinish()
				{
					_sellButton.setEnabled(true);
					_cooldownTimer = null;
					// Clears the label and re-enables Sell; stopTimer clears the label the same
					// way when the timer is cancelled early.
					_cooldownTextView.setText(null);
				}
			}.start();
		}
	}

	private void stopTimer()
	{
		if (_cooldownTimer != null)
		{
			_cooldownTimer.cancel();
			_cooldownTimer = null;
			_cooldownTextView.setText(null);
		}
	}

	/**
	 * Maps the selected tab to luxury id index+1. If that id has no entry or no stock, it shows
	 * the nosell message with the item's name; otherwise it opens the NPC window.
	 */
	private View.OnClickListener	_sellClickListener	= new View.OnClickListener()
												{
													@Override
													public void onClick(View v)
													{
														CityLuxuryInfo info = Client.getInstance().luxuryInfo;
														if (info != null)
														{
															CityLuxuryInfo.PriceInfo price = info.getTransprice().get(_tabManager.getCurrentIndex() + 1);
															if (price ==null || price.num == 0){
																int id = ResourcesUtils.getId(R.string.class, "dailyroutine_type_tag_luxury" + (_tabManager.getCurrentIndex() + 1));
																String tmp = _context.getString(R.string.dailyroutine_type_tag_nosell);
																tmp = LanguageXmlMgr.replaceRegex(tmp, "\\{[Ss]{1}(\\d+)\\}", _context.getString(id));
																PopupViewMgr.getInstance().showMessage(tmp, 2);
																return ;
															}
															// Passes the 0-based index as window data;
															// CityLuxuryNpcWindow hands it to setType, which
															// adds 1 again.
															PopupViewMgr.getInstance().popupView(6657, CityLuxuryNpcWindow.class,_tabManager.getCurrentIndex(), Global.panelWidth, Global.panelHeight, 0, true, true, false);
														}
													}
												};
}
