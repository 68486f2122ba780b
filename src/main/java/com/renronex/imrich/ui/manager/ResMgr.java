/*
 * Singleton that needs init with a Context first. It decodes asset images and wraps them as
 * drawables, and reads colours through that Context's resources.
 */
package com.renronex.imrich.ui.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/** Loads the game's images from the assets and its colours from the resources. */
public class ResMgr
{
	private static ResMgr	_instance;
	private Context			_context;

	public static ResMgr getInstance()
	{
		if (_instance == null)
		{
			_instance = new ResMgr();
		}
		return _instance;
	}

	public void init(Context context, boolean reload)
	{
		// Each call replaces the context; LoginActivity calls init again when RegActivity returns.
		_context = context;
	}

	/** The decoded image, or null where the asset is missing. */
	public Bitmap getBitmapFromAssets(String path)
	{
		try
		{
			InputStream in = _context.getAssets().open(path);
			try
			{
				// decodeStream returns null for data it cannot decode, so null also covers
				// unreadable images.
				return BitmapFactory.decodeStream(in);
			}
			finally
			{
				// The stream is closed even when decoding fails.
				in.close();
			}
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public Drawable getDrawableFromAssets(String path)
	{
		Bitmap bitmap = getBitmapFromAssets(path);
		// Wrapping with the resources makes the drawable take the screen's density.
		return bitmap == null ? null : new BitmapDrawable(_context.getResources(), bitmap);
	}

	public int getColor(int id)
	{
		return _context.getResources().getColor(id);
	}
}
