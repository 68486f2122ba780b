/*
 * Pop-up window with a single NPC tab; its data is the 0-based luxury index, passed to
 * CityLuxuryNpcContent through setType.
 */
package com.renronex.imrich.ui.city;

import android.content.Context;

import com.renronex.imrich.DK.R;
import com.renronex.imrich.ui.base.BaseTabWindow;

public class CityLuxuryNpcWindow extends BaseTabWindow
{
	private CityLuxuryNpcContent npcContent;

	@Override
	public void init(Context context, int w, int h)
	{
		super.init(context, w, h);
		npcContent = new CityLuxuryNpcContent();
		npcContent.init(context);
		// getData must be the numeric string form of the index; Integer.valueOf throws on anything
		// else.
		npcContent.setType(Integer.valueOf(getData().toString()));
		addTab(context.getString(R.string.city_luxury_tab_npc), npcContent);
	}

	@Override
	public void setData(Object data)
	{
		super.setData(data);
		// npcContent is null until init; later data updates the type of the existing content.
		if (npcContent != null)
		{
			npcContent.setType(Integer.valueOf(data.toString()));
		}
	}
}
