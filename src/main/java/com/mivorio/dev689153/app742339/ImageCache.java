/*
 * A process-wide LRU map from asset path to decoded drawable. Callers ask loadDrawable first. On a
 * miss it starts the supplied ImageLoadTask, which decodes in the background and calls put, so a
 * later call for the same path hits. Sizes are counted in kilobytes to match the maxMemory/8
 * bound.
 */
package com.mivorio.dev689153.app742339;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * One cache of decoded asset drawables for the whole app, sized to an eighth of the heap.
 */
final class ImageCache
{
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache()
    {
        // The bound is in kilobytes, e.g. a 268435456-byte heap gives 268435456/1024/8 = 32768 KB.
        int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(maxKilobytes)
        {
            @Override
            protected int sizeOf(String key, BitmapDrawable value)
            {
                // The +1 makes every entry cost at least 1 KB, so a bitmap smaller than 1 KB never
                // counts as zero.
                return value.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    static synchronized ImageCache getInstance(Context context)
    {
        // Synchronized so that two first callers cannot build two separate caches.
        if (instance == null) instance = new ImageCache();
        return instance;
    }

    /**
     * Returns the cached drawable for the asset path, or null after starting the task that decodes
     * it off the main thread.
     */
    BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task)
    {
        BitmapDrawable drawable = cache.get(assetPath);
        // A miss returns null at once. The image arrives later through the task's own
        // onPostExecute, not through this return value.
        if (drawable == null) task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable)
    {
        cache.put(assetPath, drawable);
    }
}
