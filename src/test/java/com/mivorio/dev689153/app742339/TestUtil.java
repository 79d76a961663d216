/*
 * Shared helpers for the screen tests: waiting for an image that loads off the main thread, and
 * reading the intent wrapped in a chooser.
 */
package com.mivorio.dev689153.app742339;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

final class TestUtil
{
    // Lets the ImageLoadTask decode off the main thread, then runs its result on the main thread.
    static void waitForImage(ImageView view) throws InterruptedException
    {
        // Runs up to 200 rounds of 10 ms, about two seconds. It returns quietly if nothing
        // arrives, leaving the caller's assertion to fail.
        for (int tries = 0; tries < 200 && view.getDrawable() == null; tries++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The intent inside the chooser that the activity started last.
    static Intent chosen(Activity activity)
    {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Fails here if the last start was not a chooser, rather than returning a null extra.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
