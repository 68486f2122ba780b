/*
 * Custom ViewGroup: onMeasure sizes each child to an equal column width and takes the tallest as
 * the row height. onLayout then places the children row by row from that stored height, so it
 * depends on the latest measure.
 */
package com.renronex.imrich.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out as a grid of equal tiles, colCount to a row. */
public class TileLayout extends ViewGroup
{
	/**
	 * Must stay above zero, because both measure and layout divide by it.
	 */
	private int	_colCount	= 5;
	private int	_tileHeight;

	public TileLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setColCount(int count)
	{
		_colCount = count;
		// Forces a new measure and layout with the new column count.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Integer division drops the remainder: 803 px over 5 columns gives tiles of 160 px and
		// leaves 3 px unused.
		int tileWidth = MeasureSpec.makeMeasureSpec(width / _colCount, MeasureSpec.EXACTLY);
		_tileHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			// An unspecified height lets each child report its natural height, and the tallest one
			// sets the height of every row.
			child.measure(tileWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			_tileHeight = Math.max(_tileHeight, child.getMeasuredHeight());
		}
		// Ceiling division: 7 children in 5 columns need 2 rows.
		int rows = (getChildCount() + _colCount - 1) / _colCount;
		setMeasuredDimension(width, resolveSize(rows * _tileHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int tileWidth = (r - l) / _colCount;
		for (int i = 0; i < getChildCount(); i++)
		{
			int x = i % _colCount * tileWidth;
			// Child 7 in 5 columns goes to column 2 of row 1.
			int y = i / _colCount * _tileHeight;
			getChildAt(i).layout(x, y, x + tileWidth, y + _tileHeight);
		}
	}
}
