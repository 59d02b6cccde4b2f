/*
 * Fetches and decodes images off the main thread and delivers them back on it, with a small
 * in-memory cache shared through the single INSTANCE. load runs on the AsyncTask thread pool,
 * decodes from a URL or a file, and stores the bitmap in the cache. It then posts the listener
 * call to the main looper. getCached answers from that cache without loading anything.
 */
package app.karaoke.mobile.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import app.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads artwork images by URI in the background and keeps the last ones loaded in memory.
 */
public final class ImageLoader {
    public static final String TAG = Logger.makeLogTag(ImageLoader.class);
    public static final ImageLoader INSTANCE = new ImageLoader();

    /** Number of images kept in memory. */
    public static final int CACHE_SIZE = 12;

    /** Receives a loaded image, on the main thread. */
    public interface Listener {
        void onImageLoaded(String uri, Bitmap bitmap);
    }

    /**
     * With LruCache's default sizing every bitmap counts as 1, so this holds CACHE_SIZE images
     * whatever their size, dropping the least recently used first.
     */
    public final LruCache<String, Bitmap> cache = new LruCache<>(CACHE_SIZE);

    /** Returns the image already loaded for this URI, or null. */
    public Bitmap getCached(String uri) {
        return cache.get(uri);
    }

    /**
     * Loads the image of a URL (such as http, https or file) or of a plain file path, caches it
     * and hands it to the listener. A failed load is logged and the listener is not called.
     */
    public void load(final String uri, final Listener listener) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                // Anything containing "://" is opened as a URL and everything else as a file path;
                // try-with-resources closes the stream either way.
                try (InputStream in = uri.contains("://") ? new URL(uri).openStream()
                        : new FileInputStream(new File(uri))) {
                    // decodeStream gives null for data it cannot decode, so such a load is neither
                    // cached, logged nor delivered.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    Logger.error(TAG, "could not load image ", uri, e);
                }
                if (bitmap != null) {
                    // Cached before delivery is posted, so a listener that calls getCached finds
                    // the image.
                    cache.put(uri, bitmap);
                    final Bitmap loaded = bitmap;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageLoaded(uri, loaded);
                        }
                    });
                }
            }
        });
    }
}
