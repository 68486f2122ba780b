/*
 * Tile of a logo, a name and a value line, usable as a TabManager tab. Subclasses write their own
 * value text into _valueTextView, and setSelected shows the choice through a background colour.
 */
package com.renronex.imrich.ui.city;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renronex.imrich.ui.interfaces.ITabInfo;

/** A tile with an item's logo, its name and its values; the selected tile is highlighted. */
public class LuxuryItem implements ITabInfo
{
	private LinearLayout	_view;
	protected TextView		_valueTextView;
	/**
	 * Assigned by TabManager.addTab.
	 */
	private int				_tabIndex;

	public LuxuryItem(Context context, Drawable image, String name)
	{
		_view = new LinearLayout(context);
		_view.setOrientation(LinearLayout.VERTICAL);
		_view.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(image);
		// 48 by 48 in pixels, since LayoutParams takes raw sizes.
		_view.addView(imageView, new LinearLayout.LayoutParams(48, 48));
		TextView nameTextView = new TextView(context);
		nameTextView.setText(name);
		_view.addView(nameTextView);
		_valueTextView = new TextView(context);
		_view.addView(_valueTextView);
	}

	/** Stock, most and least. */
	public void setData(int num, int max, int min)
	{
		// For example, setData(5, 10, 2) shows "5 (2-10)".
		_valueTextView.setText(num + " (" + min + "-" + max + ")");
	}

	@Override
	public int getTabIndex()
	{
		return _tabIndex;
	}

	@Override
	public void setTabIndex(int index)
	{
		_tabIndex = index;
	}

	@Override
	public View getView()
	{
		return _view;
	}

	@Override
	public void setSelected(boolean selected)
	{
		_view.setSelected(selected);
		// An opaque colour when selected and a transparent one otherwise; setSelected above also
		// lets state-based drawables react.
		_view.setBackgroundColor(selected ? 0xFF8A6D1E : 0x00000000);
	}
}
