/*
 * Luxury tile whose value line shows stock times price.
 */
package com.renronex.imrich.ui.city;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** A luxury tile with the item's stock and price. */
public class PriceItem extends LuxuryItem
{
	public PriceItem(Context context, Drawable image, String name)
	{
		super(context, image, name);
	}

	/**
	 * An overload: setData(3, 120) shows "3 x 120", while the inherited three-argument form still
	 * shows the range.
	 */
	public void setData(int num, int price)
	{
		_valueTextView.setText(num + " x " + price);
	}
}
