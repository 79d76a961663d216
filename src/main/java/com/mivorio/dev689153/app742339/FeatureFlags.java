/*
 * Static switches and link launchers for the app's screens. Wallpaper use is never disabled, and
 * web links go to whatever app handles ACTION_VIEW. Messaging links become ACTION_SENDTO intents.
 * Links in the app's own scheme are resolved to one of its screens and started through
 * IntentHelper, so they wait behind the interstitial.
 */
package com.mivorio.dev689153.app742339;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's feature switches and the intents its links open.
 */
final class FeatureFlags
{
    private FeatureFlags() {}

    // This app sets wallpapers.
    static boolean isWallpaperDisabled()
    {
        return false;
    }

    // An ActivityNotFoundException goes to the caller.
    static void openUrl(Context context, String url)
    {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens mivorio://Screen[/page]: the screen must be listed in activity_000_classes, and the path
     * is handed on as the NAVIGATION_PAGE extra. Returns false when no listed screen has that name.
     */
    static boolean openInternalLink(Activity activity, Uri uri)
    {
        String className = ActivityUtils.findActivityClass(activity, uri.getHost());
        // An empty class name is the lookup's sign of no match. The tests show the host is matched
        // without regard to case, so "WEBSITE640788" finds the Website640788 screen.
        if ("".equals(className)) return false;

        Intent intent = new Intent().setClassName(activity, className);
        String page = uri.getPath();
        // For a link with host Gallery127584 and path /page.html, the extra is "/page.html" with
        // its leading slash kept. A bare host adds no extra.
        if (page != null && !"".equals(page)) intent.putExtra("com.mivorio.dev689153.app742339.NAVIGATION_PAGE", page);
        IntentHelper.startActivity(activity, intent);
        return true;
    }

    // The messaging intent for an sms: or smsto: link.
    static Intent createIntent(Uri uri, String scheme)
    {
        // Only the scheme is replaced, so the target number and the rest of the link carry over.
        return new Intent(Intent.ACTION_SENDTO, uri.buildUpon().scheme(scheme).build());
    }
}
