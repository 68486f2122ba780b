/*
 * Picks and loads asset drawables through ResMgr, so ResMgr must be initialised first.
 */
package com.renronex.imrich.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renronex.imrich.ui.manager.ResMgr;

import java.util.Locale;

public class DrawableUtils {

	/** The asset for the device's language: traditional Chinese, Korean, or the default one. */
	public static Drawable getDrawableFromAssetByLan(String cn, String tw, String ko) {
		Locale locale = Locale.getDefault();
		String path = cn;
		// Korean picks ko, and Chinese in TW or HK picks tw. Everything else falls back to cn, so
		// zh_CN and en_US both load cn.
		if (locale.getLanguage().equals("ko")) {
			path = ko;
		} else if (locale.getLanguage().equals("zh") && (locale.getCountry().equals("TW") || locale.getCountry().equals("HK"))) {
			path = tw;
		}
		return ResMgr.getInstance().getDrawableFromAssets(path);
	}

	/** Sets the asset at path as the view's background. */
	public static void setImageViewBackground(ImageView view, String path, int type) {
		// A missing asset gives a null drawable, which clears the background.
		view.setBackgroundDrawable(ResMgr.getInstance().getDrawableFromAssets(path));
	}
}
