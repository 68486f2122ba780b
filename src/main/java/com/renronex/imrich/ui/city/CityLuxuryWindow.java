/*
 * Main luxury window with two tabs, stock first and prices second; both are built and initialised
 * here. A tool button opens the help view.
 */
package com.renronex.imrich.ui.city;

import android.content.Context;

import com.renronex.imrich.DK.R;
import com.renronex.imrich.data.Global;
import com.renronex.imrich.ui.base.BaseTabWindow;
import com.renronex.imrich.ui.help.HelpView;
import com.renronex.imrich.ui.manager.PopupViewMgr;

public class CityLuxuryWindow extends BaseTabWindow
{
	@Override
	public void init(Context context, int w, int h)
	{
		super.init(context, w, h);
		CityLuxuryDetailContent detailContent = new CityLuxuryDetailContent();
		CityLuxuryPriceContent priceContent = new CityLuxuryPriceContent();
		detailContent.init(context);
		priceContent.init(context);
		addTab(context.getString(R.string.city_superfluity), detailContent);
		addTab(context.getString(R.string.city_luxury_tab_price), priceContent);
	}
	@Override
	public void onToolBtnClick(int btnId){
		super.onToolBtnClick(btnId);
		PopupViewMgr.getInstance().popupView(2451, HelpView.class,"1", 
				Global.panelWidth, Global.panelHeight, 0, true, 
				true,false);
	}
}
