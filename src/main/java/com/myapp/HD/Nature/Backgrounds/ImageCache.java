/*
 * Process-wide memory cache of decoded photos, keyed by asset path. getDrawable returns a hit at
 * once or, on a miss, runs the ImageLoadTask it was given. That task stores its result through
 * put(), so the caller gets null until a later request.
 */
package com.myapp.HD.Nature.Backgrounds;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Keeps the decoded photos in memory, up to an eighth of the heap, the least recently used going
 * first.
 */
public final class ImageCache
{
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache()
    {
        // The limit is in bytes because sizeOf counts each bitmap's bytes; a 256 MB heap, for
        // example, gives a 32 MB cap.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
        {
            @Override
            protected int sizeOf(final String path, final BitmapDrawable drawable)
            {
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /**
     * The context is not used. Synchronized stops two threads from each creating a cache.
     */
    public static synchronized ImageCache getInstance(final Context context)
    {
        if (instance == null)
        {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * @param path asset path of the photo.
     * @param task loads the photo when it is not cached yet.
     * @return the cached drawable, or null while the task loads it.
     */
    public BitmapDrawable getDrawable(final String path, final ImageLoadTask task)
    {
        final BitmapDrawable drawable = drawables.get(path);
        if (drawable == null)
        {
            // AsyncTask.execute must be called on the main thread and at most once per task, so
            // each call needs a fresh task. Every miss runs its own load, and nothing tracks loads
            // already under way.
            task.execute();
        }
        return drawable;
    }

    void put(final String path, final BitmapDrawable drawable)
    {
        drawables.put(path, drawable);
    }
}
