package android.app.wallpaper;

/**
 * Empty stand-in for an Android 16 class. Robolectric 4.18.1's ShadowWallpaperManager names it in its
 * methods, and SDK 35 lacks it, so without it WallpaperManager can't load under Robolectric.
 */
public final class WallpaperDescription
{
}
