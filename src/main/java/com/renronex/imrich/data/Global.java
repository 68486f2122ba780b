/*
 * Mutable popup panel size, passed as w and h to PopupViewMgr.popupView.
 */
package com.renronex.imrich.data;

public class Global {

	/** Size of the popup panels. */
	public static int panelWidth = 800;
	public static int panelHeight = 480;
}
