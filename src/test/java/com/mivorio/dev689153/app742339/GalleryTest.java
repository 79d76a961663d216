/*
 * Robolectric tests of the launcher gallery: thumbnails, opening the viewer, and a stale image
 * load on a recycled view. They also cover the long-press menu's wallpaper and share entries.
 * setUp registers the test MediaProvider under the "media" authority, so media-store inserts land
 * in its list. The wallpaper tests drive the storage-permission flow by hand: they grant through
 * the application shadow, answer onRequestPermissionsResult directly, and read chooser intents
 * through TestUtil.chosen.
 */
package com.mivorio.dev689153.app742339;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    /**
     * The only permission the wallpaper route asks for in these tests.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Gallery127584 gallery;
    private RecyclerView grid;
    private MediaProvider media;

    @Before
    public void setUp()
    {
        // The provider is registered before the activity is built, and the handle is kept so its
        // paths list can be inspected later.
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        gallery = Robolectric.setupActivity(Gallery127584.class);
        grid = gallery.findViewById(R.id.recycler);
    }

    // Long-presses the thumbnail at the position and picks the menu entry with the given title.
    private boolean longPressMenu(int position, int title)
    {
        // Stands in for the menu the framework would pass. createContextMenu runs the view's
        // context-menu callbacks to fill it.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        grid.getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++)
        {
            MenuItem item = menu.getItem(i);
            // Entries are matched by their resource title, so menu order does not matter. The
            // activity handler's result is returned.
            if (item.getTitle().equals(gallery.getString(title))) return gallery.onContextItemSelected(item);
        }
        // An absent entry fails the test instead of returning false.
        throw new AssertionError("no menu entry " + gallery.getString(title));
    }

    @Test
    public void launcherShowsOneThumbnailPerPhoto() throws Exception
    {
        int photos = gallery.getResources().getStringArray(R.array.Gallery127584_photo_files).length;
        // Every photo must have a bound child, so the child count equals the photo count.
        assertEquals(photos, grid.getChildCount());
        for (int i = 0; i < photos; i++)
        {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Thumbnails load asynchronously, so each drawable is checked only after waiting for
            // it.
            TestUtil.waitForImage(thumbnail);
            assertNotNull(thumbnail.getDrawable());
        }
    }

    @Test
    public void tapOpensViewerOnThatPhoto()
    {
        // Position 2 is the third thumbnail, and the viewer must open on that same index.
        grid.getChildAt(2).performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery127584_Content.class.getName(), opened.getComponent().getClassName());
        // The tapped position travels as the index_position extra; -1 is just the default for when
        // it is absent.
        assertEquals(2, opened.getIntExtra("index_position", -1));
        // The started intent is replayed into a real viewer to check that the pager follows the
        // extra.
        Gallery127584_Content viewer = Robolectric.buildActivity(Gallery127584_Content.class, opened).setup().get();
        assertEquals(2, viewer.pager.getCurrentItem());
    }

    @Test
    public void recycledViewKeepsItsOwnImage() throws Exception
    {
        ImageView view = new ImageView(gallery);
        // The tag names a different path, as on a view that was rebound to another item.
        view.setTag("another path");
        ImageLoadTask task = new ImageLoadTask(view, "Gallery127584/gallery_742339_689153_127584/photo3.jpg");
        // get() waits for doInBackground to finish; idling the main looper then runs
        // onPostExecute.
        task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR).get();
        shadowOf(gallery.getMainLooper()).idle();
        // The decoded image must not land on a view waiting for another path, and the tag must be
        // left untouched.
        assertNull(view.getDrawable());
        assertEquals("another path", view.getTag());
    }

    @Test
    public void setWallpaperCopiesPhotoAndOffersIt()
    {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Islamic Quotes");
        // The same photo is saved twice, so the second copy has to get a new file name.
        assertTrue(longPressMenu(1, R.string.photo_context_menu_wallpaper));
        assertTrue(longPressMenu(1, R.string.photo_context_menu_wallpaper));

        assertTrue(new File(folder, "wallpaper.jpg").isFile());
        // Both saves exist on disk, as wallpaper.jpg and wallpaper1.jpg, and have equal lengths
        // because they copy the same asset.
        assertEquals(new File(folder, "wallpaper1.jpg").length(), new File(folder, "wallpaper.jpg").length());
        // The first broadcast asks the media scanner to index the first copy, wallpaper.jpg.
        Intent scan = shadowOf(gallery.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(new File(folder, "wallpaper.jpg").getPath(), scan.getData().getPath());
        Intent attach = TestUtil.chosen(gallery);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Id 2 is the second row MediaProvider inserted, so the first chosen intent belongs to the
        // second save; the next one carries id 1.
        assertEquals("content://media/external/images/media/2", attach.getData().toString());
        assertEquals("content://media/external/images/media/1", TestUtil.chosen(gallery).getData().toString());
        // Each save inserted exactly one row, so the stub holds two paths.
        assertEquals(2, media.paths.size());
    }

    @Test
    public void setWallpaperWithoutChooserAppSetsItDirectly()
    {
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        // checkActivities(true) makes starts fail for intents that no activity resolves, which
        // leaves no chooser app to offer the image to.
        shadowOf(gallery.getApplication()).checkActivities(true);
        longPressMenu(0, R.string.photo_context_menu_wallpaper);
        // Nothing was started, so the wallpaper was set without any chooser.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts arrive, but only one toast is expected, so the success message
        // appears once for one setting.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(gallery.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setWallpaperAsksForStorageFirst()
    {
        longPressMenu(0, R.string.photo_context_menu_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        // 2 is the gallery's request code for the storage permission.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
        shadowOf(gallery).clearNextStartedActivities();

        // A denial and an empty result (an interrupted request) must both start nothing.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(gallery).getNextStartedActivity());

        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        // Only a grant, with the permission actually held, resumes the pending wallpaper action.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, TestUtil.chosen(gallery).getAction());
    }

    @Test
    public void setWallpaperExplainsBeforeAskingWhenAndroidSaysSo()
    {
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        longPressMenu(0, R.string.photo_context_menu_wallpaper);
        // When a rationale is due, the explanation dialog comes first and no request is made yet.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so that anything the button posted runs before the check.
        shadowOf(gallery.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void shareOffersThePhotoThroughTheAssetProvider() throws Exception
    {
        // Position 2 maps to photo3.jpg in the asset folder.
        assertTrue(longPressMenu(2, R.string.photo_context_menu_share));
        Intent send = TestUtil.chosen(gallery);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        String asset = "Gallery127584/gallery_742339_689153_127584/photo3.jpg";
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider's authority followed by the asset path.
        assertEquals("content://com.mivorio.dev689153.app742339.provider.FileAssetProvider/" + asset, stream.toString());
        // The type comes from FileAssetProvider.getType guessing it from the .jpg name.
        assertEquals("image/jpeg", gallery.getContentResolver().getType(stream));
        try (InputStream shared = gallery.getContentResolver().openInputStream(stream);
             InputStream original = gallery.getAssets().open(asset))
        {
            // Reading through the provider must give the asset's exact bytes.
            assertArrayEquals(original.readAllBytes(), shared.readAllBytes());
        }
    }
}
