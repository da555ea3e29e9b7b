/*
 * Answers whether the wallpaper can be set, by asking the system WallpaperManager through the
 * application context.
 */
package com.myapp.HD.Nature.Backgrounds;

import android.app.WallpaperManager;

/**
 * What this device lets the app do.
 */
public final class DeviceSupport
{
    private DeviceSupport()
    {
    }

    /**
     * @return true when this app may not set the wallpaper here: the device has no wallpaper, or a
     *         policy forbids setting it.
     */
    public static boolean isRestrictedDevice()
    {
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        // Either check failing makes the device count as restricted. AndromoApplication.onCreate
        // must already have run, since getInstance() supplies the context.
        return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
    }
}
