/*
 * Checks, through the application's package manager, which wallpaper-related intents some
 * installed activity can handle, and opens the system picker.
 */
package com.myapp.HD.Nature.Backgrounds;

import android.content.Context;
import android.content.Intent;

/**
 * Decides how a photo becomes the wallpaper when Gallery83906 does not set it itself.
 */
public final class WallpaperHelper
{
    private WallpaperHelper()
    {
    }

    /**
     * @return true when an app takes ATTACH_DATA for images, so the photo is offered to it.
     */
    public static boolean useAttachIntent()
    {
        // resolveActivity gives null when no activity matches, which makes this false.
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * @return true when a wallpaper picker (SET_WALLPAPER) is there to fall back on.
     */
    public static boolean hasAlternativeHandler()
    {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Opens the wallpaper picker, where the saved photo can be chosen.
     */
    public static void openAlternativeHandler(final Context context)
    {
        // startActivity throws ActivityNotFoundException when nothing handles SET_WALLPAPER, so
        // check hasAlternativeHandler() first.
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(final Intent intent)
    {
        // Needs AndromoApplication.getInstance() to be set already, since it supplies the package
        // manager.
        return intent.resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }
}
