/*
 * Base activity whose subclasses list their layouts in getViewIds and receive each inflated layout
 * through onViewCreated.
 */
package com.renronex.imrich.base;

import android.app.Activity;
import android.view.View;

/**
 * Activity that inflates its screens by layout id and hands each inflated view to onViewCreated.
 */
public abstract class BaseActivity extends Activity {

	public abstract int[] getViewIds();

	public abstract void onViewCreated(int id, View view);

	public void setActiveView(int layout) {
		View view = getLayoutInflater().inflate(layout, null);
		setContentView(view);
		// This runs after setContentView, so findViewById already works inside onViewCreated.
		onViewCreated(layout, view);
	}
}
