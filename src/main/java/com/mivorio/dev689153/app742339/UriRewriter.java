/*
 * Both methods return their argument unchanged, so routing a link through them has no effect.
 */
package com.mivorio.dev689153.app742339;

import android.net.Uri;

/**
 * Hands links on as they are. The int argument is given no meaning.
 */
final class UriRewriter
{
    private UriRewriter() {}

    static Uri rewrite(Uri uri, int code)
    {
        return uri;
    }

    static Uri rewriteExternal(Uri uri)
    {
        return uri;
    }
}
