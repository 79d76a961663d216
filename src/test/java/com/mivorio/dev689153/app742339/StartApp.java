/*
 * Launches one of the app's launcher screens in Robolectric the way Android would, and reports on
 * it. start looks up this package's launcher activities, picks the one whose class name ends in
 * the requested screen name, and runs it through its lifecycle with the launcher intent. show
 * prints the title and a thumbnail count or the loaded page, then draws the window to a PNG.
 * Native graphics mode makes the drawing produce real pixels.
 */
package com.mivorio.dev689153.app742339;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a launcher entry of the app the way Android does, prints what it shows and writes a
 * screenshot to target/. Run with: mvn test -Dtest=StartApp [-Dscreen=Website640788]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        // The screen property defaults to Gallery127584 when it is not given.
        String screen = System.getProperty("screen", "Gallery127584");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        for (ResolveInfo entry : entries)
        {
            // Matching on a dot plus the name keeps Gallery127584 from matching a class such as
            // XGallery127584.
            if (!entry.activityInfo.name.endsWith("." + screen)) continue;
            // Makes the launcher intent explicit, so the activity receives the same intent Android
            // would hand it.
            launch.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
            Class<? extends Activity> type = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            // setup runs create, start, post-create and resume, and makes the window visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
            show(controller.get());
            return;
        }
        throw new AssertionError("no launcher entry named " + screen);
    }

    private static void show(Activity activity) throws Exception
    {
        View root = activity.getWindow().getDecorView();
        // findViewById gives null for a view the screen lacks, so only the matching report below
        // prints.
        RecyclerView grid = activity.findViewById(R.id.recycler);
        WebView web = activity.findViewById(R.id.webView1);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title: " + activity.getTitle());
        if (grid != null)
        {
            int shown = 0;
            // Only the item views the RecyclerView has laid out are counted, while getItemCount
            // counts every item, so output such as 6 of 20 is expected.
            for (int i = 0; i < grid.getChildCount(); i++)
            {
                ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
                TestUtil.waitForImage(thumbnail);
                if (thumbnail.getDrawable() != null) shown++;
            }
            System.out.println("Thumbnails shown: " + shown + " of " + grid.getAdapter().getItemCount());
        }
        if (web != null) System.out.println("Page loaded: " + shadowOf(web).getLastLoadedUrl());

        // The size comes from the laid-out decor view; createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This is a relative path, resolved against the working directory, which must already
        // contain target.
        String file = "target/" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
