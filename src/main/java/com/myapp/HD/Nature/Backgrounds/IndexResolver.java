/*
 * Gives a started screen the photo position it was opened for, read from its intent.
 */
package com.myapp.HD.Nature.Backgrounds;

import android.app.Activity;
import android.content.Context;

/**
 * Reads the photo position that Gallery83906.onItemClick puts on the intent as "index_position".
 */
public final class IndexResolver
{
    private IndexResolver()
    {
    }

    /**
     * @param context the activity that was started.
     * @return the position, or 0 (the first photo) when the intent carries none.
     */
    public static int getIndex(final Context context)
    {
        // The cast throws for a Context that is not an Activity. An extra of 1 gives 1, and a
        // missing extra gives 0.
        return ((Activity) context).getIntent().getIntExtra("index_position", 0);
    }
}
