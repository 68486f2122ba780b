/*
 * BaseTabWindow calls onShow after adding getView to its content and calls onHide before removing
 * it.
 */
package com.renronex.imrich.ui.interfaces;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/** The content of a window's tab. */
public interface IWindow
{
	void init(Context context);

	View getView();

	void onShow();

	void onHide();

	void onRefresh();

	Rect[] getRects();
}
