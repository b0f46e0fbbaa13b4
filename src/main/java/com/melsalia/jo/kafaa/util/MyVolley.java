/*
 * Keeps one Volley request queue and one image loader for the whole process. init builds both on
 * the application context and rebuilds them only when that context changes; getImageLoader hands
 * the loader out and fails until init has run. The loader keeps decoded bitmaps in a memory cache
 * whose limit is counted in bytes.
 */
package com.melsalia.jo.kafaa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app-wide Volley queue and image loader (employee pictures in the lists), set up once by
 * the home screen.
 */
public class MyVolley {

    private static RequestQueue requestQueue;
    private static Context queueContext;
    private static ImageLoader imageLoader;

    public static void init(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Calling init again with the same application context keeps the queue, and with it the
        // loader's cache of pictures.
        if (requestQueue != null && queueContext == applicationContext) {
            return;
        }
        if (requestQueue != null) {
            // The old queue is stopped before it is replaced, so its dispatcher threads do not
            // keep running beside the new ones.
            requestQueue.stop();
        }
        requestQueue = Volley.newRequestQueue(applicationContext);
        queueContext = applicationContext;
        // One eighth of the heap limit, e.g. 268435456 bytes gives 33554432; maxMemory can report
        // Long.MAX_VALUE when there is no limit, and the min keeps the int cast from overflowing.
        int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(cacheSize));
    }

    public static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            throw new IllegalStateException("MyVolley.init was not called");
        }
        return imageLoader;
    }

    private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapLruCache(int maxBytes) {
            super(maxBytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Entries weigh their pixel bytes, so the cache evicts by memory used rather than by
            // picture count.
            return bitmap.getByteCount();
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
