package com.renronex.imrich.ui.city;

import android.content.Context;

import com.renronex.imrich.DK.R;
import com.renronex.imrich.ui.base.BaseTabWindow;

public class CityLuxuryNpcWindow extends BaseTabWindow
{
	private CityLuxuryNpcContent content1;

	@Override
	public void init(Context context, int w, int h)
	{
		super.init(context, w, h);
		content1 = new CityLuxuryNpcContent();
		content1.init(context);
		// Window data must be set before init; it holds the item tab index as a number or its
		// text.
		content1.setType(Integer.valueOf(getData().toString()));
		addTab(context.getString(R.string.city_luxury_tab_npc), content1);
	}

	@Override
	public void setData(Object data)
	{
		super.setData(data);
		// content1 is null until init; later data updates the type of the existing content.
		if (content1 != null)
		{
			content1.setType(Integer.valueOf(data.toString()));
		}
	}
}
