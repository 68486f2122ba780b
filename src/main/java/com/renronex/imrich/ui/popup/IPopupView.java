/*
 * A subclass sees setData, then init, then getView. show runs once the frame is laid out, and
 * close runs just before the frame is removed.
 */
package com.renronex.imrich.ui.popup;

import android.content.Context;
import android.view.View;

/** A view that PopupViewMgr shows over the host activity. */
public abstract class IPopupView
{
	private Object _data;

	/** Called after setData, before the view is shown. */
	public abstract void init(Context context, int w, int h);

	public abstract View getView();

	/** Called once the view is laid out. */
	public void show()
	{
	}

	/** Called as the view is taken away. */
	public void close()
	{
	}

	public Object getData()
	{
		return _data;
	}

	/**
	 * PopupViewMgr also calls this on an open popup when its id is requested again, with no other
	 * notice, so a subclass sees the new data only when it reads getData again.
	 */
	public void setData(Object data)
	{
		_data = data;
	}
}
