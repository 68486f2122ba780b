/*
 * Holds ITabInfo tabs in order and makes a click on a tab's view select it. Selecting marks
 * exactly one tab and then notifies the listener.
 */
package com.renronex.imrich.ui.base;

import android.view.View;

import com.renronex.imrich.ui.interfaces.ITabInfo;

import java.util.ArrayList;

/** Keeps one of its tabs selected and tells the listener which. */
public class TabManager
{
	public interface OnTabSelectedListener
	{
		void onSelect(ITabInfo info);
	}

	private ArrayList<ITabInfo>	_tabs			= new ArrayList<ITabInfo>();
	private int					_currentIndex	= -1;
	private OnTabSelectedListener _listener;

	public void addTab(final ITabInfo info)
	{
		// The index equals the tab's position in _tabs, so getTabInfoAt(info.getTabIndex())
		// returns info.
		info.setTabIndex(_tabs.size());
		_tabs.add(info);
		info.getView().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				initializeIndex(info.getTabIndex());
			}
		});
	}

	public ITabInfo getTabInfoAt(int index)
	{
		return _tabs.get(index);
	}

	public int getCurrentIndex()
	{
		return _currentIndex;
	}

	/**
	 * There is no same-index check, so clicking the selected tab notifies the listener again. With
	 * a listener set, an index outside the tabs throws at get.
	 */
	public void initializeIndex(int index)
	{
		_currentIndex = index;
		for (ITabInfo tab : _tabs)
		{
			tab.setSelected(tab.getTabIndex() == index);
		}
		if (_listener != null)
		{
			_listener.onSelect(_tabs.get(index));
		}
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener)
	{
		_listener = listener;
	}
}
