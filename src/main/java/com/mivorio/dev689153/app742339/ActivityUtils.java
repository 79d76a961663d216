/*
 * Maps activity classes to the entries of a string-array resource that lists class names relative
 * to the package. The index lookup, the case-insensitive name lookup and the options-menu routing
 * each read the resource or the item id independently and share no state. Menu handling passes
 * home and about on to IntentHelper and leaves every other item to the caller.
 */
package com.mivorio.dev689153.app742339;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

@SuppressWarnings({"WeakerAccess", "unused"})
final class ActivityUtils {
	// Compares the context's own class name with package name + "." + each entry, so package p
	// with entry Website640788 matches class p.Website640788 and yields that entry's position.
	// Returns -1 when nothing matches, for example when the context is not one of the listed
	// activities.
	static int getActivityIndex(Context context) {
        String[] activityClasses = context.getResources().getStringArray(R.array.activity_000_classes);
        String currentClass = context.getClass().getName();
        String basePath = context.getPackageName() + ".";

        int i = 0;
        for (String className : activityClasses) {
            if (currentClass.equals(basePath + className)) return i;
            i++;
        }

        return -1;
    }

    // Matching ignores case but returns the entry's own spelling with the package prefixed, and
    // the first match wins. Returns the empty string when no resource lists the name.
    static String findActivityClass(Context context, String className) {
        int[][] classLists = new int[][]{new int[] {R.array.activity_000_classes}};

        for (int[] classList : classLists) {
            for (int resource : classList) {
                String[] activityClasses = context.getResources().getStringArray(resource);
                for (String name : activityClasses) {
                    if (name.equalsIgnoreCase(className)) {
                        return context.getPackageName() + "." + name;
                    }
                }
            }
        }

        return "";
    }

	// Returns the IntentHelper result for home or about, and false for any other id so the caller
	// can fall through to its own handling.
	static boolean handleOptionsItem(AppCompatActivity activity, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return IntentHelper.navigateUp(activity);
            case R.id.about:
                return IntentHelper.showAbout(activity);
        }

        return false;
    }
}
