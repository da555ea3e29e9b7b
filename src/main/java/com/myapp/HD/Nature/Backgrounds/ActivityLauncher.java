/*
 * Starts another screen by passing the intent unchanged to the calling activity's startActivity.
 */
package com.myapp.HD.Nature.Backgrounds;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that one screen opens from another.
 */
public final class ActivityLauncher
{
    private ActivityLauncher()
    {
    }

    public static void start(final Activity activity, final Intent intent)
    {
        activity.startActivity(intent);
    }
}
