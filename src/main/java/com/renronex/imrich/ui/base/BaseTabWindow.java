/*
 * PopupViewMgr calls init, which builds a vertical layout: a bar holding the "?" tool button and
 * the "X" close button above a content area. Subclasses add tabs with addTab; each tab gets a
 * button placed before the tool buttons. show runs after layout and selects tab 0; close hides the
 * current tab. Only one tab's view sits in _content at a time, and _current is -1 while none does.
 */
package com.renronex.imrich.ui.base;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renronex.imrich.ui.interfaces.IWindow;
import com.renronex.imrich.ui.manager.PopupViewMgr;
import com.renronex.imrich.ui.popup.IPopupView;
import com.renronex.imrich.ui.popup.TabHostFixedStyle;

import java.util.ArrayList;

/**
 * A popup window with a button per tab, a tool button and a close button over the chosen tab's
 * content. The first tab shows when the window does.
 */
public class BaseTabWindow extends IPopupView
{
	private Context				_context;
	private LinearLayout		_view;
	private LinearLayout		_tabBar;
	private RelativeLayout		_content;
	private ArrayList<IWindow>	_windows	= new ArrayList<IWindow>();
	private ArrayList<View>		_buttons	= new ArrayList<View>();
	/**
	 * -1 means no tab is shown, which hideTab checks before calling onHide.
	 */
	private int					_current	= -1;

	@Override
	public void init(Context context, int w, int h)
	{
		_context = context;
		_view = new LinearLayout(context);
		_view.setOrientation(LinearLayout.VERTICAL);
		_tabBar = new LinearLayout(context);
		_view.addView(_tabBar);
		_content = new RelativeLayout(context);
		// Height 0 with weight 1 makes the content take all the height the bar leaves.
		_view.addView(_content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		_tabBar.addView(createButton("?", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Does nothing here; a subclass overrides onToolBtnClick to act on the tool
				// button.
				onToolBtnClick(0);
			}
		}));
		_tabBar.addView(createButton("X", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PopupViewMgr.getInstance().closeTopWindow();
			}
		}));
	}

	private View createButton(String text, View.OnClickListener listener)
	{
		Button button = new Button(_context);
		button.setText(text);
		button.setOnClickListener(listener);
		return button;
	}

	public void addTab(String title, IWindow window)
	{
		// The index is fixed when the tab is added; tabs are never removed, so it stays valid.
		final int index = _windows.size();
		View button = TabHostFixedStyle.createTabBtn(_context, title);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectTab(index);
			}
		});
		_windows.add(window);
		_buttons.add(button);
		// Inserting at index keeps the tab buttons ahead of the tool buttons: after two tabs the
		// bar reads t0, t1, ?, X.
		_tabBar.addView(button, index);
	}

	/** Hides the shown tab and shows the one at index. */
	private void selectTab(int index)
	{
		// Reselecting the shown tab returns at once, so onShow is not called twice.
		if (index == _current)
		{
			return;
		}
		hideTab();
		_current = index;
		for (int i = 0; i < _buttons.size(); i++)
		{
			// The chosen button stays fully opaque and the others drop to half alpha.
			_buttons.get(i).setAlpha(i == index ? 1f : 0.5f);
		}
		// At least one tab must be added before the window is laid out, because show selects index
		// 0.
		_content.addView(_windows.get(index).getView());
		_windows.get(index).onShow();
	}

	private void hideTab()
	{
		if (_current >= 0)
		{
			_windows.get(_current).onHide();
			// The content only ever holds the current tab's view, so clearing it removes exactly
			// that view.
			_content.removeAllViews();
			_current = -1;
		}
	}

	public void onToolBtnClick(int btnId)
	{
	}

	@Override
	public View getView()
	{
		return _view;
	}

	@Override
	public void show()
	{
		selectTab(0);
	}

	@Override
	public void close()
	{
		// onHide runs here, before PopupViewMgr removes the frame.
		hideTab();
	}
}
