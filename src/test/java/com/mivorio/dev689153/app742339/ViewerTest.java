/*
 * Robolectric tests of the Gallery127584_Content photo viewer. Each test starts the viewer on a
 * page through the index_position extra and reaches that page's view through the pager adapter. It
 * then works menu items, a long-press context menu or a permission result, and checks the page
 * views or the intent started last. The captions test also recreates the activity to check that
 * the hidden state survives.
 */
package com.mivorio.dev689153.app742339;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest
{
    /**
     * The asset folder of the photos; a shared photo URI is the provider authority, then this
     * path, then the file name.
     */
    private static final String PHOTOS = "Gallery127584/gallery_742339_689153_127584/";

    private static ActivityController<Gallery127584_Content> open(int index)
    {
        Intent intent = new Intent().putExtra("index_position", index);
        // A negative index starts the viewer with no intent at all, which should land on page 0.
        return Robolectric.buildActivity(Gallery127584_Content.class, index < 0 ? null : intent).setup();
    }

    private static View page(Gallery127584_Content viewer, int index)
    {
        // Casts the fragment the adapter gives for that position and takes its view; the tests
        // only ask for the current page or its neighbour.
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.pager, index)).getView();
    }

    private static View captions(Gallery127584_Content viewer, int index)
    {
        return page(viewer, index).findViewById(R.id.caption_panel);
    }

    @Test
    public void opensOnTheGivenPageWithItsPhotoTitleAndCaption() throws Exception
    {
        assertEquals(0, open(-1).get().pager.getCurrentItem());
        Gallery127584_Content viewer = open(1).get();
        assertEquals(1, viewer.pager.getCurrentItem());
        View page = page(viewer, 1);
        // The title and caption come from the string arrays at the same index as the page.
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery127584_photo_titles)[1], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery127584_photo_captions)[1], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption_panel).getVisibility());
        ImageView photo = page.findViewById(R.id.photo);
        // The photo loads off the main thread, so the test waits before reading its size.
        TestUtil.waitForImage(photo);
        assertEquals(480, photo.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void captionsToggleHidesAndShowsPanelsAndSurvivesRecreation()
    {
        ActivityController<Gallery127584_Content> controller = open(1);
        Gallery127584_Content viewer = controller.get();
        shadowOf(viewer).clickMenuItem(R.id.captions);
        // The current page slides its panel out, animated; the page next to it hides at once.
        assertNotNull(captions(viewer, 1).getAnimation());
        assertEquals(View.GONE, captions(viewer, 2).getVisibility());
        // Turning to page 2 without smooth scrolling must not bring its panel back while captions
        // are off.
        viewer.pager.setCurrentItem(2, false);
        assertEquals(View.GONE, captions(viewer, 2).getVisibility());

        // recreate destroys the activity and rebuilds it from saved state; captions stay hidden,
        // and one more click shows them again.
        viewer = controller.recreate().get();
        assertEquals(View.GONE, captions(viewer, viewer.pager.getCurrentItem()).getVisibility());
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captions(viewer, viewer.pager.getCurrentItem()).getVisibility());
    }

    @Test
    public void shareItemAndLongPressShareTheCurrentPhoto()
    {
        Gallery127584_Content viewer = open(2).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        Uri stream = TestUtil.chosen(viewer).getParcelableExtra(Intent.EXTRA_STREAM);
        // Page index 2 shares photo3.jpg through the asset provider under the photo folder.
        assertEquals("content://com.mivorio.dev689153.app742339.provider.FileAssetProvider/" + PHOTOS + "photo3.jpg", stream.toString());

        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        // createContextMenu fills the menu through the viewer's context menu handling; two items
        // are expected, and the second shares the same URI as the menu item.
        page(viewer, 2).findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(2, menu.size());
        assertTrue(viewer.onContextItemSelected(menu.getItem(1)));
        assertEquals(stream, TestUtil.chosen(viewer).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setWallpaperFromMenuAndLongPressTakesTheGalleryRoute()
    {
        // Registers MediaProvider under the media authority, so the long-press route gets back a
        // media content URI.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Gallery127584_Content viewer = open(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Setting the wallpaper first asks for storage permission, here with request code 2.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);

        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadow grant alone does not call back, so the result is delivered by hand; 0 is
        // PERMISSION_GRANTED.
        viewer.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        assertEquals(Intent.ACTION_ATTACH_DATA, TestUtil.chosen(viewer).getAction());

        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        page(viewer, 0).findViewById(R.id.photo).createContextMenu(menu);
        assertTrue(viewer.onContextItemSelected(menu.getItem(0)));
        // The first context item takes the media route and passes that media URI as the chooser's
        // data.
        assertEquals("content://media/external/images/media/2", TestUtil.chosen(viewer).getData().toString());
    }
}
