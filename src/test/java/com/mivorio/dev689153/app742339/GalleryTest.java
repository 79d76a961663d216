package com.mivorio.dev689153.app742339;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    @Test
    public void launcherShowsOneThumbnailPerPhoto() throws Exception
    {
        Gallery127584 gallery = Robolectric.setupActivity(Gallery127584.class);
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        int photos = gallery.getResources().getStringArray(R.array.Gallery127584_photo_files).length;
        assertEquals(photos, grid.getChildCount());
        for (int i = 0; i < photos; i++)
        {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            TestUtil.waitForImage(thumbnail);
            assertNotNull(thumbnail.getDrawable());
        }
    }
}
