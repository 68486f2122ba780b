/*
 * TabManager assigns the index and calls setSelected on every tab when the selection changes.
 */
package com.renronex.imrich.ui.interfaces;

import android.view.View;

/** A tab of a TabManager: its view selects it when clicked. */
public interface ITabInfo
{
	int getTabIndex();

	void setTabIndex(int index);

	View getView();

	void setSelected(boolean selected);
}
