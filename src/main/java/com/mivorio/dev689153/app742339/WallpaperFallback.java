/*
 * Constant switches: the chooser is always reported as supported and the fallback is never
 * enabled. show opens the system's set-wallpaper screen through ACTION_SET_WALLPAPER.
 */
package com.mivorio.dev689153.app742339;

import android.app.Activity;
import android.content.Intent;

/**
 * The routes to a wallpaper besides the direct WallpaperManager one.
 */
final class WallpaperFallback
{
    private WallpaperFallback() {}

    static boolean isChooserSupported()
    {
        return true;
    }

    // No fallback screen is configured, so the direct WallpaperManager route is taken.
    static boolean isEnabled()
    {
        return false;
    }

    static void show(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
