/*
 * Access-ordered LinkedHashMap backing ImageCache's strong tier, so reads move entries to the
 * newest end.
 */
package com.nd.dianjin.other;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class LruBitmapMap extends LinkedHashMap<String, Bitmap> {
	private static final long serialVersionUID = -7547187865297433349L;
	final ImageCache owner;

	LruBitmapMap(ImageCache imageCache) {
		super(7, 0.75F, true);
		this.owner = imageCache;
	}

	// Keeps at most 15 bitmaps; the evicted one moves to the soft-reference cache.
	protected final boolean removeEldestEntry(
			Map.Entry<String, Bitmap> eldest) {
		boolean bool = true;
		// Runs after each new key is inserted: at 16 entries the least recently used one goes to
		// the soft cache, and returning true removes it.
		if (size() > 15)
			ImageCache.cache.put(eldest.getKey(),
					new SoftReference<Bitmap>(eldest.getValue()));
		else
			bool = false;
		return bool;
	}
}
