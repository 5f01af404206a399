/*
 * Two-level bitmap cache keyed by URL. Up to 15 recently used bitmaps are held strongly in an
 * access-ordered map. Entries it evicts move to a static map of soft references that the garbage
 * collector may clear.
 */
package com.nd.dianjin.other;

import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {

	private static ImageCache instance;

	static final ConcurrentHashMap<String, SoftReference<Bitmap>> cache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(7);

	private final HashMap<String, Bitmap> lruCache = new LruBitmapMap(this);

	/**
	 * Handler() binds to the Looper of the thread that first calls getInstance.
	 */
	private final Handler handler = new Handler();

	private final Runnable clearTask = new ClearCacheTask(this);

	private ImageCache() {
	}

	public synchronized static ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * A strong hit is moved to the most recent position. A soft hit is returned without being
	 * promoted, and a cleared reference is dropped.
	 */
	public Bitmap getBitmap(String url) {
		synchronized (lruCache) {
			final Bitmap bitmap = lruCache.get(url);
			if (bitmap != null) {
				lruCache.remove(url);
				lruCache.put(url, bitmap);
				return bitmap;
			}
		}

		SoftReference<Bitmap> softRef = cache.get(url);
		if (softRef != null) {
			final Bitmap bitmap = softRef.get();
			if (bitmap != null) {
				return bitmap;
			}
			cache.remove(url);
		}

		return null;
	}

	public void putBitmap(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (lruCache) {
				lruCache.put(url, bitmap);
			}
		}
	}

	/**
	 * Repeated calls restart the 30-second delay instead of queuing more runs.
	 */
	public void scheduleClear() {
		handler.removeCallbacks(clearTask);
		handler.postDelayed(clearTask, 30 * 1000);
	}

	public void clear() {
		synchronized (lruCache) {
			lruCache.clear();
		}
		cache.clear();
	}
}
