/*
 * Does the background half of a photo load that ImageCache.getDrawable starts on a cache miss.
 * doInBackground opens and decodes the asset on a worker thread. onPostExecute, on the main
 * thread, puts the result in the cache and then decides whether the view should show it.
 */
package com.myapp.HD.Nature.Backgrounds;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo from the assets off the main thread and caches it. It is shown only while the
 * view's tag still names its path: a recycled view waits for another photo.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable>
{
    private final ImageView imageView;
    private final String path;
    private final Resources resources;

    public ImageLoadTask(final ImageView imageView, final String path)
    {
        this.imageView = imageView;
        this.path = path;
        // Taken on the constructing thread so doInBackground never touches the view.
        resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(final Void... params)
    {
        try (InputStream stream = resources.getAssets().open(path))
        {
            return new BitmapDrawable(resources, BitmapFactory.decodeStream(stream));
        } catch (final IOException e)
        {
            // A missing or unreadable asset gives null, which onPostExecute ignores, so the view
            // keeps whatever it showed before.
            return null;
        }
    }

    @Override
    protected void onPostExecute(final BitmapDrawable drawable)
    {
        if (drawable != null)
        {
            // Cached even when the view no longer wants it, so a later request for the same path
            // is a hit.
            ImageCache.getInstance(imageView.getContext()).put(path, drawable);
            // A view reused for another photo carries another tag and is left alone.
            if (path.equals(imageView.getTag()))
            {
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
