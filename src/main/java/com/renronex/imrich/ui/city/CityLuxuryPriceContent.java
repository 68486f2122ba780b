/*
 * Builds the luxury price tab: nine PriceItem tiles showing stock and price, the current buyer
 * NPC, a countdown to the next price update and a Sell button. Showing the tab registers it as a
 * Client observer and sends request 323, and the 323 and 324 replies run onDataRefresh. That
 * method reads the shared luxuryInfo, reports a finished sale, names the NPC, restarts both timers
 * and fills the tiles. When the update countdown ends it requests 323 again, so the tab keeps
 * refreshing while shown. Hiding it unregisters the tab and cancels both timers.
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

public class CityLuxuryPriceContent implements IWindow, IObserver
{
	private TabManager	_tabManager;
	private TextView	_updateTextView;
	private TextView	_npcTextView;
	private Button		_sellButton;

	/**
	 * Counts down to the next price update; its onFinish triggers a new request.
	 */
	private CountDownTimer _updateTimer;
	/**
	 * Counts down the sell cooldown; Sell is re-enabled when it finishes.
	 */
	private CountDownTimer _cooldownTimer;

	private Context		_context;
	private View		_view;

	@Override
	public void init(Context context)
	{
		_context = context;
		_view = LayoutInflater.from(context).inflate(R.layout.city_luxury_price, null);
		RelativeLayout.LayoutParams viewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		int margin = context.getResources().getDimensionPixelSize(R.dimen.pub_gold_border_margin);
		viewLP.setMargins(margin, margin, margin, margin);
		_view.setLayoutParams(viewLP);

		_updateTextView = (TextView) _view.findViewById(R.id.updateTextView);
		_npcTextView = (TextView) _view.findViewById(R.id.npcTextView);

		_sellButton = (Button) _view.findViewById(R.id.sellButton);
		// Stays disabled until onDataRefresh reads the cooldown.
		_sellButton.setEnabled(false);
		_sellButton.setOnClickListener(_sellClickListener);

		_tabManager = new TabManager();
		TileLayout layout = (TileLayout) _view.findViewById(R.id.tileLayout1);
		layout.setColCount(3);
		String regexImage = "images/dailyroutine/luxurylogo/%d.jpg";
		String preName = "dailyroutine_type_tag_luxury";
		for (int i = 1; i <= 9; i++)
		{
			int id = ResourcesUtils.getId(R.string.class, preName + i);
			PriceItem item = new PriceItem(context, ResMgr.getInstance().getDrawableFromAssets(String.format(regexImage, i)), _context.getString(id));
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
		switch (iEvent)
		{
			// Both the price reply and the sale reply rebuild the tab.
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
		if (info.getGetCoin() > 0)
		{
			// This string takes count, luxury name, NPC name and then coins, so the NPC comes
			// before the coins, unlike the detail tab's order.
			String msg = _context.getString(R.string.dailyroutine_type_tag_sellback2);
			msg = LanguageXmlMgr.replaceRegex(msg, "\\{[Ss]{1}(\\d+)\\}", CityLuxuryInfo.luxuryCount, CityLuxuryInfo.luxuryName, CityLuxuryInfo.npcName, String.valueOf(info.getGetCoin()));
			PopupViewMgr.getInstance().showMessage(msg, 1);
		}
		// A positive id picks a name resource; for example, 3 gives
		// dailyroutine_type_tag_npcname3, and zero or less shows "???".
		if (info.getNpc() > 0)
		{
			int id = ResourcesUtils.getId(R.string.class, "dailyroutine_type_tag_npcname" + info.getNpc());
			_npcTextView.setText(_context.getString(R.string.dailyroutine_type_tag_npc) + _context.getString(id));
		}
		else
		{
			_npcTextView.setText(_context.getString(R.string.dailyroutine_type_tag_npc) + "???");
		}
		// Must run before the cooldown timer is created, because startTimer's stopTimer cancels
		// both timers; in the other order the new cooldown would be cancelled at once.
		startTimer(info.getUpdatetime());
		if (info.getSellplustime() > 0)
		{
			_sellButton.setEnabled(false);
			// No countdown text here; the tick is empty and only onFinish re-enables Sell. Seconds
			// are multiplied by 1000.
			_cooldownTimer = new CountDownTimer(info.getSellplustime() * 1000, 1000)
			{
				@Override
				public void onTick(long millisUntilFinished)
				{
				}

				@Override
				public void onFinish()
				{
					_sellButton.setEnabled(true);
					_cooldownTimer = null;
				}
			}.start();
		}
		else
		{
			_sellButton.setEnabled(true);
		}
		Map<Integer, CityLuxuryInfo.PriceInfo> prices = info.getTransprice();
		Iterator<Integer> it = prices.keySet().iterator();

		int index = -1;
		while (it.hasNext())
		{
			int key = it.next();
			CityLuxuryInfo.PriceInfo price = prices.get(key);
			// Key-1 gives the tile; the tile shows its stock count and current price.
			PriceItem item = (PriceItem) _tabManager.getTabInfoAt(key - 1);
			item.setData(price.num, price.price);
			// Same rule as the detail tab: the smallest stocked key wins, and tab 0 is used if
			// none has stock.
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
		stopTimer();
		// onFinish clears the field and calls onRefresh, which sends 323; the reply runs
		// onDataRefresh, which starts the next countdown. A time of zero makes start() call
		// onFinish at once.
		_updateTimer = new CountDownTimer(time * 1000, 1000)
		{
			// Template read once per timer and reused on each tick.
			private String	updatetime	= _context.getString(R.string.dailyroutine_type_tag_npctip2);

			@Override
			public void onTick(long millisUntilFinished)
			{
				String remain = TimeUtil.getTimeString2((int) millisUntilFinished);
				_updateTextView.setText(LanguageXmlMgr.replaceRegex(updatetime, "\\{[Ss]{1}(\\d+)\\}", remain));
			}

			@Override
			public void onFinish()
			{
				_updateTimer = null;
				onRefresh();
			}
		}.start();
	}

	/**
	 * Cancels both timers; called from onHide and from every startTimer.
	 */
	private void stopTimer()
	{
		if (_updateTimer != null)
		{
			_updateTimer.cancel();
			_updateTimer = null;
		}
		if (_cooldownTimer != null)
		{
			_cooldownTimer.cancel();
			_cooldownTimer = null;
		}
	}

	/**
	 * Maps the selected tab to luxury id index+1. If there is no stock it shows the nosell
	 * message; otherwise it opens CityLuxuryNpcWindow with the 0-based index.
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
															PopupViewMgr.getInstance().popupView(6657, CityLuxuryNpcWindow.class,_tabManager.getCurrentIndex(), Global.panelWidth, Global.panelHeight, 0, true, true, false);
														}
													}
												};
}
