package com.mivorio.dev689153.app742339;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery127584_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    private static MivorioActivity.LicenseChecker activityHelper = new MivorioActivity.LicenseChecker();

    // This will indicate that the system should scroll to an initial position in the photo pager.
    private boolean scrollToExtraIndex = true;

    /**
     * Set to 2 before each request. It must equal the case 2 label in onRequestPermissionsResult,
     * or a granted request never sets the wallpaper.
     */
    private int permissionRequestCode;

    // Feature settings.
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * Keep this declared above captionState, whose initializer reads it. Field initializers run in
     * text order, so placing it below would leave captionState reading the default false.
     */
    private boolean captionsEnabled = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    private boolean wallpaperPending = false;

    // The state of whether or not we are showing captions or not.
    private boolean captionState = captionsEnabled;

    /**
     * Shared ImageCache passed to every page fragment. It is assigned in onCreate before the
     * adapter can create any page.
     */
    private ImageCache imageCache = null;

    int lastPosition = -1;

    // The main pager widget, which handles animations and allows swiping horizontally (left-right).
    PhotoViewPager pager;

    // The pager widget's adapter.
    PhotoPagerAdapter pagerAdapter;

    /**
     * Copies the photo to the PICTURES directory, so it can be used by other apps such as when
     * setting a wallpaper. If a file with the same name already exists, a numbered name is used
     * instead so no existing file is overwritten. Returns null when the copy fails.
     */
    private Uri copyPhotoToPictures(final int index, boolean isWallpaper)
    {
        final String assetPath = getPhotoAssetPath(index);
        if (assetPath == "") return null;

        // Build the extstorage filename using the same name as the photo.
        Uri sourceUri = Uri.parse(assetPath);
        if (sourceUri == null) return null;

        String lastSegment = sourceUri.getLastPathSegment();
        String fileExt = lastSegment.substring(lastSegment.lastIndexOf("."));

        // Wallpaper copies are always named "wallpaper" plus the photo's extension. For example,
        // "photo.png" becomes "wallpaper.png", or "wallpaper1.png" if that already exists.
        if (isWallpaper)
        {
            // Keep the extension of the original photo and name the file "wallpaper".
            if (lastSegment != null && !"".equals(lastSegment))
            {
                fileExt = lastSegment.substring(lastSegment.lastIndexOf("."));
                lastSegment = "wallpaper";
            }
            else
            {
                lastSegment = "wallpaper";
                fileExt = ".jpg";
            }
        }
        else
        {
            // Fall back to a default name if the original photo has none.
            if (lastSegment == null || "".equals(lastSegment))
            {
                lastSegment = "image";
                fileExt = ".jpg";
            }
        }

        // First check if the destination directory exists.
        String saveDirPath = null;
        File saveDir;
        // getExternalStoragePublicDirectory exists from API level 8. Older releases get the same
        // Pictures/Islamic Quotes path built by hand from the storage root.
        if (Build.VERSION.SDK_INT >= 8)
        {
            saveDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                File.separator + "Islamic Quotes");
        }
        else
        {
            saveDir = new File(
                Environment.getExternalStorageDirectory() + File.separator +
                "Pictures" + File.separator + "Islamic Quotes");
        }

        // Create it if it does not exist.
        if (!saveDir.exists()) saveDir.mkdirs();
        saveDirPath = saveDir.getAbsolutePath();

        // Handle checking for pre-existing file and generating unique name.
        if (saveDirPath != null)
        {
            final String pathSeg = lastSegment;
            final String pathExt = fileExt;
            final String dirPath = saveDirPath;
            saveDirPath = unique_file_path(dirPath, pathSeg, pathExt);
        }

        // Ensure we have a path to copy to - and get a file for copying.
        Uri destUri = null;
        File destFile = null;
        if (saveDirPath != null)
        {
            destUri = Uri.parse(saveDirPath);
            if (destUri != null) destFile = new File(destUri.getPath());
        }

        // Copy over the asset to the external storage if we got a valid path.
        if (destFile != null)
        {
            try
            {
                // openFd only works for assets stored uncompressed in the APK. A compressed asset
                // makes it throw, which lands in the catch below without the media scan.
                copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);

                // Ask the media scanner to scan the new file.
                Intent picScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                // Without the scan the new file would not appear in gallery apps or the media
                // store. The scan runs asynchronously, so the file may not be indexed yet when
                // this method returns.
                sendBroadcast(picScanIntent);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        return destUri;
    }

    private static String unique_file_path(String dirPath, String fileName, String fileExt)
    {
        int checkCount = 0;
        String newName = fileName + fileExt;
        File tryFile = new File(dirPath, newName);
        while(tryFile.exists())
        {
            checkCount++;
            newName = fileName + checkCount + fileExt;
            tryFile = new File(dirPath, newName);
        }

        String result = "file://" + dirPath + File.separator + newName;
        return result;
    }

    /*
    Refreshes the pager fragment for the specified content page with the given caption visibility.
    */
    private void refreshPhotoFragment(int pageIndex, boolean captionVis, boolean forceAnim)
    {
        // Out-of-range indexes are ignored, which lets callers pass i + 1 past the last page.
        // instantiateItem returns the live fragment for the page, or creates one through getItem.
        if (pageIndex < 0 || pageIndex >= pagerAdapter.getCount()) return;

        PhotoViewerFragment itemFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, pageIndex);
        if (itemFragment != null) itemFragment.setCaptionsVisible(captionVis, forceAnim);
    }

    /**
     * Copies an asset to a file going from the APK to external storage.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File destFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int nread;
            while ((nread = in.read(buffer)) != -1) out.write(buffer, 0, nread);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown after printing so copyPhotoToPictures skips the media scan for a failed
            // copy and returns null.
            throw e;
        }
        finally
        {
            // Close the stream objects in case of exception.
            try
            {
                if (in != null) in.close();
                // Closing out also flushes BufferedOutputStream. Without it the last buffered
                // bytes of the copy would not reach the file.
                if (out != null) out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser around an ACTION_SEND intent, or null when sharing is off or the index has
     * no photo. The stream is a content URI on FileAssetProvider followed by the asset path, e.g.
     * ".../FileAssetProvider/Gallery127584/gallery_742339_689153_127584/photo1.jpg". The type is
     * always image/jpeg whatever the file's extension.
     */
    private Intent createShareIntent(int index)
    {
        // Initialise the sharing activity for the photo, keep null if not supported.
        Intent shareIntent = null;

        // Only continue if the share option is enabled.
        if (!shareEnabled) return shareIntent;

        if (shareEnabled)
        {
            shareIntent = new Intent(Intent.ACTION_SEND);

            // Add the image to the intent and ensure it is set to be viewed as image.
            shareIntent.setType("image/jpeg");

            // Add the image data to the intent so incoming activities know what to do with it.
            final String assetPath = getPhotoAssetPath(index);
            final Uri uri;
            // Use a custom content provider to share the asset image.
            if (assetPath != "")
                uri = Uri.parse("content://com.mivorio.dev689153.app742339.provider.FileAssetProvider/" + assetPath);
            else uri = null;
            if (uri != null) shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            else shareIntent = null;
        }

        if (shareIntent != null) shareIntent = Intent.createChooser(
            shareIntent, getString(R.string.share_using));

        return shareIntent;
    }

    /**
     * Maps a page index to its path inside the APK assets. For example, entry "photo1.jpg" gives
     * "Gallery127584/gallery_742339_689153_127584/photo1.jpg", and an index outside the array
     * gives "". PhotoPagerAdapter.getItem builds the same folder prefix, so both must change
     * together.
     */
    private String getPhotoAssetPath(int index)
    {
        String[] photoPaths = getResources().getStringArray(
            R.array.Gallery127584_photo_files);

        // Bounds checking.
        if (index < 0 || index >= photoPaths.length || photoPaths[index] == "") return "";

        return "Gallery127584/gallery_742339_689153_127584/" + photoPaths[index];
    }

    /**
     * Before API level 9, unless WallpaperFallback is supported, the asset is streamed straight
     * into WallpaperManager. Otherwise the photo is copied to Pictures, given a media store URI
     * and offered to other apps through an ACTION_ATTACH_DATA chooser.
     */
    private void setWallpaperFromPhoto(int index)
    {
        if (!wallpaperEnabled) return; // Exit immediately if this is not supported.

        // Use simpler method to set the wallpaper if below 2.3 Gingerbread.
        if (Build.VERSION.SDK_INT < 9 && !WallpaperFallback.isChooserSupported())
        {
            if (wallpaperEnabled)
            {
                final String assetPath = getPhotoAssetPath(index);
                if (assetPath == "") return;

                try
                {
                    // Set before setStream so WallpaperResultReceiver reports the
                    // wallpaper-changed broadcast that follows as a success. It is cleared again
                    // if opening or setting the stream fails.
                    wallpaperPending = true;
                    try (InputStream assetInputStream = getResources().getAssets().open(assetPath))
                    {
                        WallpaperManager.getInstance(this).setStream(assetInputStream);
                    }
                }
                catch (IOException e)
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        if (wallpaperEnabled)
        {
            // Check if the photo exists.
            final String assetPath = getPhotoAssetPath(index);
            if (assetPath == "") return;

            // Copy the photo to external storage so it can be used by other apps.
            final Uri photoUri = this.copyPhotoToPictures(index, wallpaperEnabled);
            if (photoUri == null)
            {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File photoFile = new File(photoUri.getPath());
            String filePath = photoFile.getAbsolutePath();

            // Look up or create the media store URI for our photo.
            Uri storeUri = null;
            // Looks up the media store row for this file path, so a row already made by the media
            // scan is reused.
            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
            if (cursor != null && cursor.moveToFirst())
            {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                storeUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            else if (photoFile.exists())
            {
                // The scan sent by copyPhotoToPictures may not have finished, so a row is inserted
                // by hand when the file exists but is not yet indexed.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                storeUri = this.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) cursor.close();

            // Proceed apply the wallpaper if a URI was obtained for the photo.
            if (storeUri != null)
            {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(storeUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // The app that receives the chooser choice needs this grant to open the media
                // store URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                final String chooserTitle = getString(R.string.set_as_chooser_title);
                Intent chooser_intent = Intent.createChooser(intent, chooserTitle);
                chooser_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try
                {
                    startActivity(chooser_intent);
                }
                catch (ActivityNotFoundException ex)
                {
                    // Fall back to simple wallpaper setting if no wallpaper app found.
                    if (WallpaperFallback.isEnabled())
                    {
                        WallpaperFallback.show(this);
                        return;
                    }
                    try
                    {
                        if (assetPath != "")
                        {
                            // As in the older path, the pending flag lets the receiver report the
                            // result as a success.
                            wallpaperPending = true;
                            try (InputStream assetInputStream = getResources().getAssets().open(assetPath))
                            {
                                WallpaperManager.getInstance(this).setStream(assetInputStream);
                            }
                        }
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast toast = Toast.makeText(
                            this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                    catch (NullPointerException npe)
                    {
                    }
                }
            }
        }
    }

    /*
    Utility to enable us to support the new Android 6 runtime permissions so we can perform a
    wallpaper set operation. Logic here(get permission) -> setWallpaperFromPhoto()
    */
    private void checkPermissionThenSetWallpaper()
    {
        // The code stored here must equal the case label handled in onRequestPermissionsResult.
        permissionRequestCode = 2;
        int hasWriteExtStoragePermission = ContextCompat.checkSelfPermission(
            this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Before Android 6 this check reflects the install-time grant; runtime prompts only happen
        // from Android 6 on.
        if (hasWriteExtStoragePermission != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // Show a dialog explaining our request and then provide an explicit request for execution
                String requestQ = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener click_listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Any button but the positive one closes the dialog without a request, so
                        // the wallpaper is not set.
                        if (which != DialogInterface.BUTTON_POSITIVE) return;
                        ActivityCompat.requestPermissions(
                            Gallery127584_Content.this, new String[] {
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            permissionRequestCode);
                    }
                };

                new AlertDialog.Builder(this).
                    setMessage(requestQ).
                    setPositiveButton(android.R.string.ok, click_listener).
                    setNegativeButton(android.R.string.cancel, click_listener).
                    create().
                    show();
            }
            else
            {
                // Either request the permission for the first time or the user selected "Don't ask again".
                ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, permissionRequestCode);
            }
        }
        else
        {
            // Permission has already been granted - proceed.
            int index = pager.getCurrentItem();
            setWallpaperFromPhoto(index);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {}

    @Override protected final boolean isDetailActivity() { return true; }

    @Override
    public final void onPageScrolled(int i, float positionOffset, int positionOffsetPixels)
    {
        // Refreshes page i and the page after it without animation. refreshPhotoFragment ignores i
        // + 1 when i is the last page.
        refreshPhotoFragment(i, captionState, false);
        refreshPhotoFragment(i + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int i)
    {
        pager.currentTarget = null;
        refreshPhotoFragment(i, captionState, false);
    }

    @Override
    public final String[] getActivityClasses() { return getResources().getStringArray(R.array.activity_000_classes); }

    @Override protected final String getActivityTitle() { return getString(R.string.Gallery127584_activity_title); }

    @Override protected final boolean checkLicense() { return activityHelper.check(this, "none"); }

    @Override
    protected final void setMainLayout()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getDetailStyle()
    {
        // Unpinned detail styles are swapped for their pinned variants, and any other style passes
        // through unchanged.
        int styleId = super.getDetailStyle();
        // Always use the pinned variant of the detail style.
        if (styleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            styleId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (styleId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            styleId = R.style.DetailOverrides_PinnedNoImage;
        }
        return styleId;
    }

    @Override
    public final void loadAds()
    {
        super.loadAds();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.showAd(this, adLayout, MivorioAdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() { super.onBackPressed(); }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Get the current photo.
        int currentIndex = pager.getCurrentItem();
        if (currentIndex == -1) return super.onContextItemSelected(item);

        // Group ids match those given in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed without any action.
        switch(item.getGroupId())
        {
            // Deal with set as wallpaper option.
            case 1:
                // Apply the current photo as wallpaper.
                if (wallpaperEnabled) checkPermissionThenSetWallpaper();
                return true;
            case 2:
                return true;
            // Deal with share option.
            case 3:
                // Share the current photo via any appropriate app.
                if (!shareEnabled) return true;
                Intent shareIntent = createShareIntent(currentIndex);
                if (shareIntent != null) startActivity(shareIntent);
                return true;
            default: return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set the window title based on the current gallery.
        setActivityTitle(R.string.Gallery127584_activity_title);

        // Determine if captions should be shown.
        captionState = captionsEnabled;
        // A missing key defaults to true, which shows captions even when captionsEnabled is false.
        if (savedInstanceState != null) captionState = savedInstanceState.getBoolean("CaptionState", true);

        this.imageCache = ImageCache.getInstance(this);

        // Register the broadcast receiver to handle wallpaper set completion.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy. Registering for the activity's whole life
        // lets the result toast arrive after the wallpaper chooser returns.
        registerReceiver(this.wallpaperReceiver, filter);

        // Create the adapter that provides the photo pages.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Create the pager, initialise and set up our adapter for it.
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // 16dp converted to pixels for the screen density, e.g. 32 px at density 2.0.
        pager.setPageMargin((int) TypedValue.
            applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            16.0f,
            getResources().getDisplayMetrics()));
        // The adapter must be set before setCurrentItem below, because the pager has no pages to
        // move to without it.
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Only bother dealing with getting an extra scroll position if the flag is on and we
        // intend to perform a scroll.
        if (scrollToExtraIndex)
        {
            // Read the index position passed in the launching intent.
            int displayIndex = -1;
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // -1 means no index was passed, and the pager stays on its first page.
            if (extras != null) displayIndex = extras.getInt("index_position", -1);

            // If index of displayed item was returned, scroll to it.
            if (displayIndex != -1) pager.setCurrentItem(displayIndex, false);
        }

        // Show banner ad if defined.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.showAd(this, adLayout, MivorioAdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Header title.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Show the option to set the current viewed photo as wallpaper.
        if (wallpaperEnabled) menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);

        // Show the option to share the photo.
        if (shareEnabled) menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // Prune the menu - don't show captions and wallpaper options if they aren't relevant.
        if (menu != null)
        {
            // Items are removed by id after inflating, so the menu resource can always declare
            // both captions and wallpaper.
            if (!captionsEnabled) menu.removeItem(R.id.captions);
            if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
        }

        // Add the share option if it's supported conditionally so it defaults to top position.
        if (shareEnabled)
        {
            // Added in code, and only when shareEnabled, so the item is absent whenever sharing is
            // off.
            MenuItem shareItem =
                menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            // Always show it as an action.
            if (shareItem != null)
            {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                // Ensure it displays with an icon.
                if (shareItem != null)
                {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        //Unregister the broadcast receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection.
        switch (item.getItemId())
        {
            case R.id.captions:
                // Toggle the display of the overlay.
                captionState = !captionState;
                int currentIndex = pager.getCurrentItem();
                // The visible page animates its captions, and the loop below updates other live
                // pages without animation. Pages with no live fragment read captionState when
                // getItem creates them.
                refreshPhotoFragment(currentIndex, captionState, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    // fragmentRefs holds weak references, so pages the system has already released
                    // return null and are skipped.
                    Fragment toRefresh = pagerAdapter.fragmentRefs.get(i) != null ?
                        pagerAdapter.fragmentRefs.get(i).get(): null;
                    PhotoViewerFragment photoToRefresh = (PhotoViewerFragment) toRefresh;
                    if (i != currentIndex && photoToRefresh != null)
                        photoToRefresh.setCaptionsVisible(captionState, false);
                }
                return true;
            case R.id.set_as_wallpaper:
                // Call set wallpaper activity for current photo.
                checkPermissionThenSetWallpaper();
                return true;
            case R.id.share:
                // Share the photo using Android share method.
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                startActivity(shareIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    // This is used to set the wallpaper when Android 6 runtime permission dialog returns.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] _permissions, int[] grantResults)
    {
        // Request code 2 is the one set in checkPermissionThenSetWallpaper. An empty grantResults
        // means the request was cancelled, and nothing is set. The wallpaper uses the page current
        // when the result arrives.
        switch (requestCode)
        {
            case 2: // WRITE_EXTERNAL_STORAGE permission.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setWallpaperFromPhoto(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, _permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Get the pager state.
        if (savedInstanceState != null)
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // The "CaptionState" key must match the reads in onCreate and onRestoreInstanceState.
        super.onSaveInstanceState(savedInstanceState);

        // Save the pager state.
        if (savedInstanceState != null)
            savedInstanceState.putBoolean("CaptionState", captionState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Registered to cope with wallpaper set result.
     */
    private final class WallpaperResultReceiver extends BroadcastReceiver
    {
        /**
         * Reacts only while this activity has set wallpaperPending, so wallpaper changes made
         * elsewhere show no toast. Clearing the flag means one set gives one toast.
         */
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (!wallpaperPending) return;

            Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
            toast.show();
            wallpaperPending = false;
        }
    }

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Weak references to the live fragment at each position, so the caption toggle can reach
         * pages without keeping released fragments in memory. Entries are replaced in
         * instantiateItem and cleared in destroyItem.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) { super(fm); }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) fragRef.clear();
        }

        @Override
        public final int getCount()
        {
            // Reads the resource array on every call, so the page count always equals the number
            // of photo files.
            return getResources().getStringArray(R.array.Gallery127584_photo_files).length;
        }

        /**
         * The paths, titles and captions arrays are indexed by the same position, so titles and
         * captions need at least as many entries as photo files. New pages start with the current
         * captionState.
         */
        @Override
        public final Fragment getItem(int position)
        {
            PhotoViewerFragment fragment = null;
            // Get the lists of values we need to map to the fragment params by position.
            Resources activityResources = Gallery127584_Content.this.getResources();
            if (activityResources != null)
            {
                String[] photoPaths = activityResources.getStringArray(R.array.Gallery127584_photo_files);
                String[] photoTitles = activityResources.getStringArray(R.array.Gallery127584_photo_titles);
                String[] photoCaptions = activityResources.getStringArray(R.array.Gallery127584_photo_captions);

                if (photoPaths != null && photoTitles != null && photoCaptions != null)
                {
                    // Build the photo asset path from the gallery folder and the photo path from the list.
                    final String photoUrl = "Gallery127584/gallery_742339_689153_127584/" + photoPaths[position];

                    fragment = PhotoViewerFragment.newInstance(photoUrl, photoTitles[position], photoCaptions[position],
                        captionState, imageCache);
                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // Returns the existing fragment for the position or a new one from getItem. The
            // previous reference for that position is cleared before it is replaced.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null)
            {
                PhotoViewerFragment item = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                if (fragRef != null) fragRef.clear();
                fragmentRefs.put(position, new WeakReference<Fragment>(item));
            }
            return fragment;
        }
    }
}
