/*
 * Builds the sell-to-NPC panel shown inside CityLuxuryNpcWindow. setType records the chosen
 * luxury, shows its name and count, and stores both in static CityLuxuryInfo fields. A tab
 * listener tracks the chosen one of five NPC tiles. Sell stores the NPC name, closes the window
 * and sends request 324 with 1-based luxury and NPC ids. The luxury tabs' onDataRefresh then reads
 * those static fields to word the sale message.
 */
package com.renronex.imrich.ui.city;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renronex.imrich.DK.R;
import com.renronex.imrich.base.Client;
import com.renronex.imrich.info.city.CityLuxuryInfo;
import com.renronex.imrich.ui.base.TabManager;
import com.renronex.imrich.ui.components.TileLayout;
import com.renronex.imrich.ui.interfaces.ITabInfo;
import com.renronex.imrich.ui.interfaces.IWindow;
import com.renronex.imrich.ui.manager.PopupViewMgr;
import com.renronex.imrich.ui.manager.ResMgr;
import com.renronex.imrich.utils.ResourcesUtils;

import java.util.HashMap;
import java.util.Map;

class CityLuxuryNpcContent implements IWindow
{
	private TabManager _tabManager;

	private TextView	_nameTextView;
	private TextView	_numberTextView;
	private TileLayout  _npcTileLayout;
	private Button _sellButton;

	private Context		_context;
	private View		_view;

	/**
	 * 0-based NPC tab index set by the tab listener; sent as npcid after adding 1.
	 */
	private int _index;
	/**
	 * 0-based luxury index from setType; sent as transid after adding 1.
	 */
	private int _type;

	@Override
	public void init(Context context)
	{
		_context = context;
		_view = LayoutInflater.from(context).inflate(R.layout.city_luxury_npc, null);
		RelativeLayout.LayoutParams viewLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		int margin = context.getResources().getDimensionPixelSize(R.dimen.pub_gold_border_margin);
		viewLP.setMargins(margin, margin, margin, margin);
		_view.setLayoutParams(viewLP);

		_nameTextView = (TextView) _view.findViewById(R.id.textView1);
		_numberTextView = (TextView) _view.findViewById(R.id.textView2);

		_npcTileLayout = (TileLayout) _view.findViewById(R.id.tileLayout1);

		_sellButton = (Button) _view.findViewById(R.id.sellButton);

		_tabManager = new TabManager();
		String regexImage = "images/dailyroutine/npclogo/%d.jpg";
		String preName = "dailyroutine_type_tag_npcname";
		// Tab i-1 holds NPC i, matching the npcname<n> strings used on Sell.
		for (int i = 1; i <= 5; i++)
		{
			int id = ResourcesUtils.getId(R.string.class, preName + i);
			NPCItem npc = new NPCItem(context, ResMgr.getInstance().getDrawableFromAssets(String.format(regexImage, i)), context.getText(id));
			_tabManager.addTab(npc);
			_npcTileLayout.addView(npc.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		_tabManager.setOnTabSelectedListener(new TabManager.OnTabSelectedListener()
		{
			@Override
			public void onSelect(ITabInfo info)
			{
				_index = info.getTabIndex();
			}
		});

		_sellButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The name is stored statically before the request so that the 324 reply handlers
				// can name the NPC in the sale message.
				int id = ResourcesUtils.getId(R.string.class, "dailyroutine_type_tag_npcname" + (_index + 1));
				CityLuxuryInfo.npcName = _context.getString(id);
				// Closes this window before the request is sent with a waiting indicator.
				PopupViewMgr.getInstance().closeTopWindow();
				Map<String, Integer> params = new HashMap<String, Integer>();
				params.put("transid", _type + 1);
				params.put("npcid", _index + 1);
				Client.getInstance().sendRequestWithWaiting(324, "TransactionUI.SellTransAction", params);
			}
		});

	}

	@Override
	public View getView()
	{
		return _view;
	}

	/**
	 * Must run after init because it writes to the text views and reads _context. Value 2, for
	 * example, reads name resource luxury3 and the count at map key 3. luxuryName and luxuryCount
	 * are published for the later sale message.
	 */
	public void setType(int value)
	{
		_type = value;
		int id = ResourcesUtils.getId(R.string.class, "dailyroutine_type_tag_luxury" + (value + 1));
		_nameTextView.setText(id);
		CityLuxuryInfo.luxuryName = _context.getString(id);
		CityLuxuryInfo info = Client.getInstance().luxuryInfo;
		if (info != null)
		{
			CityLuxuryInfo.luxuryCount = String.valueOf(info.getTransprice().get(value + 1).num);
			_numberTextView.setText(CityLuxuryInfo.luxuryCount);
		}
	}

	@Override
	public void onShow()
	{
		// Resets the selection to the first NPC each time the panel is shown.
		_tabManager.initializeIndex(0);
		onRefresh();
	}

	@Override
	public void onHide()
	{
	}

	@Override
	public void onRefresh()
	{
	}

	@Override
	public Rect[] getRects()
	{
		return null;
	}
}
