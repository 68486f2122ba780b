/*
 * Buyer tile that reuses LuxuryItem's layout, turning a CharSequence name into the String it
 * needs.
 */
package com.renronex.imrich.ui.city;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** A buyer's tile: portrait and name. */
public class NPCItem extends LuxuryItem
{
	public NPCItem(Context context, Drawable image, CharSequence name)
	{
		super(context, image, name.toString());
	}
}
