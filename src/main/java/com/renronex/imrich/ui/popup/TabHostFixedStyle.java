/*
 * TabHost that builds its own children in code instead of inflating a layout. It also makes the
 * plain text buttons that BaseTabWindow uses for tabs.
 */
package com.renronex.imrich.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

/** A TabHost that holds its own tab widget above its content frame. */
public class TabHostFixedStyle extends TabHost
{
	public TabHostFixedStyle(Context context)
	{
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TabWidget tabs = new TabWidget(context);
		// TabHost.setup looks for children with the ids tabs and tabcontent; these ids let it find
		// them.
		tabs.setId(android.R.id.tabs);
		layout.addView(tabs);
		FrameLayout content = new FrameLayout(context);
		content.setId(android.R.id.tabcontent);
		// Height 0 with weight 1 makes the content frame fill what the tab widget leaves.
		layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		addView(layout);
	}

	public static View createTabBtn(Context context, String title)
	{
		// Returned without a listener; the caller attaches its own click handling.
		Button button = new Button(context);
		button.setText(title);
		return button;
	}
}
