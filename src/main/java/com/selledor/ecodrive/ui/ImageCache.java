/*
 * Process-wide cache of bitmaps decoded from app assets and keyed by asset file name. fill loads
 * them, getBitmap returns one or null, and clear recycles them all and empties the map.
 */
package com.selledor.ecodrive.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public final class ImageCache {

	private final HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();
	private static ImageCache _instance;
	
	public static final ImageCache getInstance() {
		if (_instance == null) {
			_instance = new ImageCache();
		}
		return _instance;
	}
	
	public void fill(Context context, String[] fileNames) throws IOException {
		InputStream input = null;		
		Bitmap bitmap = null;
		for (String file: fileNames) {
			// Each stream is closed once decoded; an open failure throws and keeps bitmaps already added.
			input = context.getAssets().open(file);
			bitmap = BitmapFactory.decodeStream(input);
			input.close();
			mCache.put(file, bitmap);			
		}
	}
	
	public Bitmap getBitmap(String file) {
		return mCache.get(file);						
	}
	
	public void clear() {
		for (Bitmap b: mCache.values()) {
			// Recycled bitmaps can no longer be drawn, so callers must drop any bitmap taken from
			// getBitmap before calling clear.
			b.recycle();
		}
		mCache.clear();
	}
}
