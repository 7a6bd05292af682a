/*
 * Lazily builds one shared Volley request queue and an image loader on top of it. The loader keeps
 * decoded bitmaps in an in-memory LruCache keyed by URL, so an image fetched once is served from
 * memory until it is evicted. Callers get the object from getsInstance and then ask it for the
 * queue or the loader.
 */
package com.dalvatec.dalvatec.network;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dalvatec.dalvatec.MyApplication;

/**
 * One Volley request queue and image loader for the whole app, built on the application context
 * that MyApplication keeps.
 */
public class VolleySingleton {

    /**
     * Size of the image memory cache in kilobytes.
     */
    static final int CACHE_SIZE_KB = 4 * 1024;

    static VolleySingleton sInstance;
    RequestQueue requestQueue;
    ImageLoader imageLoader;

    private VolleySingleton() {
        requestQueue = Volley.newRequestQueue(MyApplication.getAppContext());
        // sizeOf counts in kilobytes so that it matches CACHE_SIZE_KB, a limit of 4096 KB; for
        // example, a 100x100 ARGB_8888 bitmap of 40000 bytes counts as 39.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_SIZE_KB) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // A bitmap under 1 KB, for example 500 bytes, would count as 0, so the floor of 1
                // makes every entry use up some of the limit.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Being synchronized makes the null check and the construction one step, so two threads cannot
     * build two queues; the first call uses whatever MyApplication.getAppContext() returns at that
     * moment.
     */
    public static synchronized VolleySingleton getsInstance() {
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
