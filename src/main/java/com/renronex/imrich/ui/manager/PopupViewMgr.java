/*
 * Singleton that holds the host activity set by init. It keeps the open popups by id in insertion
 * order, which is also their stacking order. popupView builds a popup, adds its frame to the
 * activity and calls show after the first layout. closeTopWindow removes the most recently added
 * popup, calls close and detaches its frame. init must be called with the current activity before
 * popups or messages are used.
 */
package com.renronex.imrich.ui.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renronex.imrich.ui.popup.IPopupView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** Shows popup views over the host activity, the last one opened on top, and short messages. */
public class PopupViewMgr
{
	private static PopupViewMgr	_instance;
	private Activity			_activity;
	private LinkedHashMap<Integer, IPopupView> _popups = new LinkedHashMap<Integer, IPopupView>();

	public static PopupViewMgr getInstance()
	{
		if (_instance == null)
		{
			_instance = new PopupViewMgr();
		}
		return _instance;
	}

	public void init(Activity activity, boolean reload)
	{
		_activity = activity;
	}

	public Activity getActivity()
	{
		return _activity;
	}

	/**
	 * Opens a cls with data in a w by h panel, calling show() once it is laid out; a popup with
	 * that id already open gets the data instead.
	 */
	public void popupView(int id, Class<? extends IPopupView> cls, Object data, int w, int h, int layer, boolean modal, boolean center, boolean anim)
	{
		if (_popups.containsKey(id))
		{
			_popups.get(id).setData(data);
			return;
		}
		final IPopupView popup;
		try
		{
			// The class needs an accessible no-argument constructor; a failure is rethrown
			// unchecked.
			popup = cls.newInstance();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(e);
		}
		// Data is set before init, so init can already read getData, as HelpView does.
		popup.setData(data);
		popup.init(_activity, w, h);
		// The popup is recorded only after init succeeds, so a failing init leaves no entry
		// behind.
		_popups.put(id, popup);
		final FrameLayout frame = new FrameLayout(_activity);
		frame.setBackgroundColor(0xF0202838);
		// Swallows touches so that the views below the panel stay out of reach.
		frame.setClickable(true);
		frame.addView(popup.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// Centered at w by h on top of the activity's content; with Global's values that is 800 by
		// 480.
		_activity.addContentView(frame, new FrameLayout.LayoutParams(w, h, Gravity.CENTER));
		frame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// The listener removes itself first, so show runs once even though layouts repeat.
				frame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				popup.show();
			}
		});
	}

	public void closeTopWindow()
	{
		if (_popups.isEmpty())
		{
			return;
		}
		// Insertion order makes the last key the newest popup. Reopening an existing id only
		// changes its data, so it does not move to the top.
		Integer id = new ArrayList<Integer>(_popups.keySet()).get(_popups.size() - 1);
		IPopupView popup = _popups.remove(id);
		popup.close();
		// The popup's parent is the frame added in popupView, so removing the frame also removes
		// the backdrop.
		View frame = (View) popup.getView().getParent();
		((ViewGroup) frame.getParent()).removeView(frame);
	}

	public void showMessage(String text, int type)
	{
		// Always a long toast on the current activity.
		Toast.makeText(_activity, text, Toast.LENGTH_LONG).show();
	}
}
