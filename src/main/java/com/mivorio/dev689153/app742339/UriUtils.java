/*
 * Static checks and string helpers over android.net.Uri. Internal links are recognised by their
 * scheme and in-app pages by the asset URL prefix. Phone links are cut down to dialable
 * characters.
 */
package com.mivorio.dev689153.app742339;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * Classifies the web screen's links and names them for messages.
 */
final class UriUtils
{
    private UriUtils() {}

    static boolean isInternalLink(Uri uri)
    {
        return "mivorio".equals(uri.getScheme());
    }

    static boolean isInAppUrl(Uri uri)
    {
        return uri.toString().startsWith("file:///android_asset/");
    }

    // The link without its scheme and slashes, e.g. "Gallery127584/page.html".
    static String describe(Uri uri)
    {
        String part = uri.getSchemeSpecificPart();
        // If the URI has no scheme-specific part, the whole string is used instead.
        if (part == null) return uri.toString();
        return part.startsWith("//") ? part.substring(2) : part;
    }

    static String formatForDisplay(String text)
    {
        // Turns percent escapes back into characters, e.g. "%20" into a space.
        return Uri.decode(text);
    }

    // A tel: URI that keeps only the number's dialable characters.
    static Uri prepareDialUri(Uri uri)
    {
        String number = uri.getSchemeSpecificPart();
        StringBuilder dialable = new StringBuilder();
        // The null check in the loop condition makes a URI with no number yield an empty tel: URI.
        for (int i = 0; number != null && i < number.length(); i++)
        {
            if (PhoneNumberUtils.isDialable(number.charAt(i))) dialable.append(number.charAt(i));
        }
        return Uri.fromParts("tel", dialable.toString(), null);
    }
}
