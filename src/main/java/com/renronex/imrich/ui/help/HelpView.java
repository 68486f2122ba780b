/*
 * Popup that reads its topic from getData and shows the text of the string resource named after
 * that topic. A tap anywhere closes it.
 */
package com.renronex.imrich.ui.help;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renronex.imrich.DK.R;
import com.renronex.imrich.ui.manager.PopupViewMgr;
import com.renronex.imrich.ui.popup.IPopupView;
import com.renronex.imrich.utils.ResourcesUtils;

/** Shows the help text of the topic given as data (string help_topic); a tap closes it. */
public class HelpView extends IPopupView
{
	private TextView	_view;

	@Override
	public void init(Context context, int w, int h)
	{
		_view = new TextView(context);
		// The topic is concatenated as text, so "map" looks up R.string.help_map. Data must be set
		// before init, which PopupViewMgr does.
		_view.setText(ResourcesUtils.getId(R.string.class, "help_" + getData()));
		_view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Closes whichever popup is on top, which is this one as long as nothing opened
				// over it.
				PopupViewMgr.getInstance().closeTopWindow();
			}
		});
	}

	@Override
	public View getView()
	{
		return _view;
	}
}
