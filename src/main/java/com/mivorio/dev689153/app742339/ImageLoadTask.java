/*
 * Runs in two halves. doInBackground opens and decodes the asset on a pool thread and stores the
 * result in the shared cache before returning it. onPostExecute then applies it on the main thread
 * only when the view's tag still equals this task's path. Callers must set the tag to the path
 * before starting the task, as PhotoViewerFragment does.
 */
package com.mivorio.dev689153.app742339;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread into the ImageCache, then shows it on its view if the
 * view's tag still names that asset path (a recycled view may wait for another one).
 */
final class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
    private final ImageView view;
    private final String assetPath;
    private final Resources resources;

    ImageLoadTask(ImageView view, String assetPath)
    {
        this.view = view;
        this.assetPath = assetPath;
        // Resources are taken from the view at construction, on the caller's thread.
        this.resources = view.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params)
    {
        try (InputStream in = resources.getAssets().open(assetPath))
        {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode. Nothing is cached then, and
            // onPostExecute leaves the view alone.
            if (bitmap == null) return null;
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            ImageCache.getInstance(view.getContext()).put(assetPath, drawable);
            return drawable;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable)
    {
        if (drawable != null && assetPath.equals(view.getTag()))
        {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a later task for the same path no
            // longer matches it.
            view.setTag(null);
        }
    }
}
