/*
 * Robolectric tests of behaviour that every screen shares through MivorioActivity: title and
 * action bar setup, the Up item, the About dialog and licence refusal. They also cover
 * ActivityUtils' index and class lookup, and Glide finding its configuration module through the
 * manifest. Each test builds real screens with Robolectric.setupActivity, which runs the lifecycle
 * through onResume, so the base class's onCreate order is what gets checked.
 */
package com.mivorio.dev689153.app742339;

import android.app.Dialog;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest
{
    // A screen that asks for a licence policy other than "none".
    public static class PaidScreen extends MivorioActivity
    {
        /**
         * An empty activity list is enough here; only the licence policy matters.
         */
        @Override public String[] getActivityClasses() { return new String[0]; }
        /**
         * "paid" is any policy other than "none", so the check fails and onCreate must finish the
         * screen.
         */
        @Override protected boolean checkLicense() { return new LicenseChecker().check(this, "paid"); }
        @Override protected void setMainLayout() { setContentView(R.layout.webview_main); }
        @Override protected boolean isDetailActivity() { return false; }
        @Override protected String getActivityTitle() { return "Paid"; }
    }

    private static boolean showsUp(MivorioActivity screen)
    {
        // DISPLAY_HOME_AS_UP is the display-option bit that setDisplayHomeAsUpEnabled sets, so
        // masking it shows whether the Up arrow is on.
        return (screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void screensGetLayoutTitleAndActionBar()
    {
        Gallery127584 gallery = Robolectric.setupActivity(Gallery127584.class);
        assertEquals("Quote Pictures", gallery.getTitle().toString());
        assertTrue(gallery.getSupportActionBar().isShowing());
        assertFalse(showsUp(gallery));
        Website640788 web = Robolectric.setupActivity(Website640788.class);
        assertEquals("Quote Pages", web.getTitle().toString());
        assertFalse(showsUp(web));

        Gallery127584_Content viewer = Robolectric.setupActivity(Gallery127584_Content.class);
        assertTrue(showsUp(viewer));
        // The viewer must end up on a detail style other than the base default, UnpinnedNoImage.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResId());
        // Home goes through onOptionsItemSelected to the shared handler, and the assert below
        // shows that it finishes the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersionAndOtherItemsAreLeftToTheScreen()
    {
        Gallery127584 gallery = Robolectric.setupActivity(Gallery127584.class);
        // The shared handler returns false for refresh, which leaves that item to the screen's own
        // code.
        assertFalse(ActivityUtils.handleOptionsItem(gallery, new RoboMenuItem(R.id.refresh)));
        shadowOf(gallery).clickMenuItem(R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();
        // The message comes from the about_version string filled with the package's versionName,
        // which is 1.0 in the test build.
        assertEquals("Version 1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Quote Pictures", ((TextView) about.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void licenceAcceptsOnlyNoneAndARefusedScreenSaysSoAndFinishes()
    {
        assertTrue(new MivorioActivity.LicenseChecker().check(RuntimeEnvironment.getApplication(), "none"));
        PaidScreen paid = Robolectric.setupActivity(PaidScreen.class);
        assertTrue(paid.isFinishing());
        assertEquals(paid.getString(R.string.license_refused), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activityIndexAndClassLookup()
    {
        assertEquals(0, ActivityUtils.getActivityIndex(Robolectric.setupActivity(Gallery127584.class)));
        assertEquals(1, ActivityUtils.getActivityIndex(Robolectric.setupActivity(Website640788.class)));
        // The application itself is not a listed screen, so its index is -1.
        assertEquals(-1, ActivityUtils.getActivityIndex(RuntimeEnvironment.getApplication()));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The lookup ignores case and returns the package name joined with the listed class name.
        assertEquals(pkg + ".Website640788", ActivityUtils.findActivityClass(RuntimeEnvironment.getApplication(), "WEBSITE640788"));
        // No match gives the empty string, which FeatureFlags.openInternalLink treats as failure.
        assertEquals("", ActivityUtils.findActivityClass(RuntimeEnvironment.getApplication(), "Nowhere"));
    }

    @Test
    public void glideFindsTheConfigurationThroughTheManifest()
    {
        List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);
        GlideBuilder builder = new GlideBuilder(RuntimeEnvironment.getApplication());
        modules.get(0).applyOptions(RuntimeEnvironment.getApplication(), builder);
        // decodeFormat is a private field of GlideBuilder, so it is read by reflection.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(builder, "decodeFormat"));
    }
}
