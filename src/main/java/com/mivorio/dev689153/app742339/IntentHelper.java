/*
 * Static helpers used by screens and menu handling. startActivity hands every launch to the
 * interstitial's showThen as a Runnable, so the new screen opens only when that call runs it.
 * navigateUp and showAbout return true so that a menu handler can report the item as consumed.
 */
package com.mivorio.dev689153.app742339;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Starts screens behind the interstitial, and handles the Up and About items.
 */
final class IntentHelper
{
    private IntentHelper() {}

    // The start is staged behind the interstitial and runs once it no longer blocks it.
    static void startActivity(final Activity activity, final Intent intent)
    {
        AdHelper.getInterstitial(activity).showThen(new Runnable()
        {
            @Override
            public void run()
            {
                activity.startActivity(intent);
            }
        });
    }

    // Up shows only on the viewer, which the gallery opened, so finishing returns to it.
    static boolean navigateUp(AppCompatActivity activity)
    {
        activity.finish();
        return true;
    }

    static boolean showAbout(AppCompatActivity activity)
    {
        // If the package lookup fails, the version stays empty and the dialog still opens.
        String version = "";
        try
        {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
        }

        // The OK button has no listener and only dismisses the dialog.
        new AlertDialog.Builder(activity)
            .setTitle(R.string.app_name)
            .setMessage(activity.getString(R.string.about_version, version))
            .setPositiveButton(android.R.string.ok, null)
            .show();
        return true;
    }
}
