/*
 * DisplayImage records which URL each view now wants. It answers from the shared memory cache when
 * it can and otherwise queues getBitmap on a pool of three threads. getBitmap reuses or downloads
 * a file named by the URL's hash and decodes it, and the result is posted to the main thread.
 */
package com.alririx.pillmanager.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alririx.pillmanager.util.DownloadFile;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image from a URL in an ImageView without blocking: the image is fetched on a worker
 * thread, kept in the cache folder and in memory, and set on the view if it still wants that URL.
 */
public class ImageLoader {
	/**
	 * Static, so every loader shares it; nothing here removes entries, so each decoded bitmap
	 * stays in memory.
	 */
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let a view that is gone drop out of the map; the value is the URL the view asked
	 * for last.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		if (url == null || imageView == null) {
			return;
		}
		// Recorded before the cache check, so a load still pending for an earlier URL sees that
		// the view has moved on.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread. If the view has been given another URL since
						// the request, this bitmap is not shown.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		// Two URLs with the same hashCode share this file.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			DownloadFile.download(url, file, cacheDir);
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			// A file that does not decode is deleted, so the next request downloads it again.
			file.delete();
		}
		return bitmap;
	}
}
