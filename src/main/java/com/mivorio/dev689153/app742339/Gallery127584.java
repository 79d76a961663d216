/*
 * Shows a grid of photo thumbnails that ship as app assets, and lets the user open, share or set
 * one as wallpaper. onCreate sizes square thumbnails so they fill whole columns and hands them to
 * GalleryAdapter. The adapter's view holders report taps back through openPhoto and build a
 * long-press menu whose item id is the adapter position. onContextItemSelected turns the wallpaper
 * item into a storage-permission check that keeps the position in pendingPosition, so setWallpaper
 * runs either at once or later from onRequestPermissionsResult. setWallpaper either streams the
 * asset straight into WallpaperManager, or copies it to the public Pictures folder, registers it
 * with MediaStore and offers an ATTACH_DATA chooser.
 */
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery127584 extends MivorioActivity
  implements OnItemClickListener
{
  /**
   * Nothing in this class changes it, so the share menu entry is always added. Together with
   * wallpaperEnabled it decides whether long-press menus are attached at all.
   */
  private static boolean shareEnabled = true;
  /**
   * Read once when the class loads; the view holders, the context menu and setWallpaper all check
   * this same static value.
   */
  private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
  /**
   * Shared by every instance of this activity; checkLicense passes it this activity and "none".
   */
  private static MivorioActivity.LicenseChecker licenseChecker = new MivorioActivity.LicenseChecker();
  Gallery127584.GalleryAdapter adapter;
  /**
   * -1 means the index has not been looked up yet; onCreate fills it from ActivityUtils only in
   * that case.
   */
  int activityIndex = -1;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * Holds the permission request code for the action waiting on a grant. The wallpaper branch sets
   * it to 2, which is the only case onRequestPermissionsResult handles.
   */
  int pendingAction;
  /**
   * Adapter position chosen from the context menu, kept so setWallpaper can still use it after the
   * permission dialog returns.
   */
  private int pendingPosition;
  protected RecyclerView recyclerView;
  private int lastIndex = -1;
  /**
   * Set just before a direct WallpaperManager write and cleared on failure or after the receiver's
   * toast, so a wallpaper change made elsewhere shows no toast.
   */
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  /**
   * Both are computed in onCreate from the display size; thumbnailSize ends up as the side of each
   * square cell.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  /**
   * 1 picks a grid with spacing; 0 or any other value picks a single-column list.
   */
  private int layoutType = 1;

  /**
   * Copies the photo asset at this position into the public Pictures/Islamic Quotes folder and
   * returns its file URI, or null when the position has no path. With the flag set, the copy is
   * named "wallpaper" plus the asset's extension; otherwise it keeps the asset's file name. A
   * failed copy also returns null.
   */
  private Uri copyAssetToPictures(int position, boolean asWallpaper)
  {
    String assetPath = getPhotoPath(position);
    File destFile = null;
    if (assetPath != "")
    {
      Uri sourceUri = Uri.parse(assetPath);
      if (sourceUri != null)
      {
        // Last segment of the asset path, for example "a.jpg". The extension is taken from the
        // last dot onward, giving ".jpg".
        String fileName = sourceUri.getLastPathSegment();
        String fileExt = fileName.substring(fileName.lastIndexOf("."));
        // With asWallpaper the base name is replaced, so repeated wallpaper copies become
        // wallpaper.jpg, wallpaper1.jpg and so on through uniqueFileUri.
        if (asWallpaper)
        {
          if ((fileName != null) && (!"".equals(fileName)))
          {
            fileExt = fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
          else
          {
            fileName = "wallpaper";
            fileExt = ".jpg";
          }
        }
        else if ((fileName == null) || ("".equals(fileName)))
        {
          fileName = "image";
          fileExt = ".jpg";
        }
        File saveDir;
        // getExternalStoragePublicDirectory exists from API 8; older devices build the same
        // Pictures path by hand.
        if (Build.VERSION.SDK_INT >= 8)
          saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Islamic Quotes");
        else
          saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Islamic Quotes");
        // mkdirs also creates missing parents. Its result is not checked, so a failure only
        // surfaces when the copy throws.
        if (!saveDir.exists())
          saveDir.mkdirs();
        String destPath = saveDir.getAbsolutePath();
        if (destPath != null)
          destPath = uniqueFileUri(destPath, fileName, fileExt);
        Uri destUri = null;
        if (destPath != null)
        {
          destUri = Uri.parse(destPath);
          if (destUri != null)
            destFile = new File(destUri.getPath());
        }
        if (destFile != null)
        {
          try
          {
            // The copy must finish before the scan broadcast so the media scanner indexes the
            // complete file.
            copyStream(getResources().getAssets().openFd(assetPath), destFile);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", destUri));
            return destUri;
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
            return null;
          }
        }
        return destUri;
      }
    }
    return null;
  }

  private static String uniqueFileUri(String dirPath, String fileName, String fileExt)
  {
    String name = fileName + fileExt;
    int i = 0;
    for (File file = new File(dirPath, name); file.exists(); file = new File(dirPath, name))
    {
      i++;
      name = fileName + i + fileExt;
    }
    return "file://" + dirPath + File.separator + name;
  }

  /**
   * Copies the asset's bytes into destFile in 8 KB chunks and closes both streams in the finally
   * block. A read or write error is printed and rethrown to the caller.
   */
  private static void copyStream(AssetFileDescriptor assetFile, File destFile)
    throws IOException
  {
    InputStream in = null;
    OutputStream out = null;
    try
    {
      byte[] buffer = new byte[8192];
      in = new BufferedInputStream(assetFile.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(destFile));
      while (true)
      {
        // read returns -1 at end of stream; otherwise up to 8192 bytes are written unchanged.
        int count = in.read(buffer);
        if (count == -1)
          break;
        out.write(buffer, 0, count);
      }
    }
    catch (IOException localIOException1)
    {
      localIOException1.printStackTrace();
      throw localIOException1;
    }
    finally
    {
      try
      {
        if (in != null)
          in.close();
        if (out != null)
          out.close();
      }
      catch (IOException localIOException3)
      {
        localIOException3.printStackTrace();
        throw localIOException3;
      }
    }
  }

  /**
   * Maps a list position to its asset path by prefixing the gallery folder to the matching
   * photo_files entry. An empty entry yields an empty string, which callers compare against to
   * mean no photo. A position outside the array throws ArrayIndexOutOfBoundsException.
   */
  private String getPhotoPath(int position)
  {
    String[] photoFiles = getResources().getStringArray(R.array.Gallery127584_photo_files);
    if (photoFiles[position] != "")
      return "Gallery127584/gallery_742339_689153_127584/" + photoFiles[position];
    return "";
  }

  /**
   * Does nothing unless wallpaperEnabled. Failures in the direct write or the copy end in a
   * failure toast; a missing MediaStore URI ends silently.
   */
  private void setWallpaper(int position)
  {
    if (wallpaperEnabled)
    {
      // Below API 9, unless WallpaperFallback reports chooser support, the asset is streamed
      // straight into WallpaperManager without a copy on storage.
      if ((Build.VERSION.SDK_INT < 9) && (!WallpaperFallback.isChooserSupported()))
      {
        String assetPath = getPhotoPath(position);
        if (assetPath != "")
        {
          try
          {
            // Set before setStream so the WALLPAPER_CHANGED broadcast that follows triggers the
            // success toast.
            this.wallpaperPending = true;
            try (InputStream in = getResources().getAssets().open(assetPath))
            {
              WallpaperManager.getInstance(this).setStream(in);
            }
            return;
          }
          catch (IOException localIOException3)
          {
            this.wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
        }
        return;
      }
      if (wallpaperEnabled)
      {
        String assetPath = getPhotoPath(position);
        if (assetPath != "")
        {
          // wallpaperEnabled is true on this path, so the copy is always named wallpaper plus the
          // asset's extension.
          Uri photoUri = copyAssetToPictures(position, wallpaperEnabled);
          if (photoUri == null)
          {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
          File photoFile = new File(photoUri.getPath());
          String filePath = photoFile.getAbsolutePath();
          Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { filePath }, null);
          Uri storeUri;
          if ((cursor != null) && (cursor.moveToFirst()))
          {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            storeUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          }
          else if (photoFile.exists())
          {
            // No row matched, so a new row pointing at the file is inserted to obtain a content
            // URI.
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            storeUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          else
          {
            // Neither found nor on disk; no chooser is started and the method ends without a
            // message.
            storeUri = null;
          }
          if (cursor != null)
            cursor.close();
          if (storeUri != null)
          {
            // ATTACH_DATA lets the user pick which app takes the image, such as a wallpaper
            // setter.
            Intent intent = new Intent("android.intent.action.ATTACH_DATA");
            intent.setDataAndType(storeUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
              startActivity(chooser);
              return;
            }
            catch (ActivityNotFoundException localActivityNotFoundException)
            {
              // No app handles ATTACH_DATA. The fallback dialog is shown if it is enabled;
              // otherwise the asset is written directly, as on old devices.
              if (WallpaperFallback.isEnabled())
              {
                WallpaperFallback.show(this);
                return;
              }
              try
              {
                if (assetPath != "")
                {
                  try
                  {
                    this.wallpaperPending = true;
                    try (InputStream in = getResources().getAssets().open(assetPath))
                    {
                      WallpaperManager.getInstance(this).setStream(in);
                    }
                    return;
                  }
                  catch (IOException localIOException1)
                  {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                  }
                }
                return;
              }
              catch (NullPointerException localNullPointerException)
              {
                return;
              }
            }
          }
        }
      }
    }
  }

  @Override
  public final void openPhoto(int position)
  {
    try
    {
      // The viewer class is looked up by name; if it is absent, the exception is caught and the
      // tap does nothing.
      Class viewerClass = Class.forName("com.mivorio.dev689153.app742339.Gallery127584_Content");
      Intent intent = new Intent(this, viewerClass);
      // An existing viewer instance on the stack is
      // brought forward and the activities above it are cleared.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The viewer reads "index_position" to know which photo to show.
      intent.putExtra("index_position", position);
      IntentHelper.startActivity(this, intent);
      return;
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
    }
  }

  @Override
  protected final boolean isDetailActivity()
  {
    return false;
  }

  @Override
  public final String[] getActivityClasses()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected final String getActivityTitle()
  {
    return getString(R.string.Gallery127584_activity_title);
  }

  @Override
  protected final boolean checkLicense()
  {
    return licenseChecker.check(this, "none");
  }

  @Override
  protected final void setMainLayout()
  {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  public final void loadAds()
  {
    super.loadAds();
    // Shows the content ad in contentAdLayout after the base class has loaded its ads.
    AdHelper.showAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), MivorioAdConfig.Placement.CONTENT);
  }

  public void onBackPressed()
  {
    super.onBackPressed();
  }

  /**
   * The item id carries the adapter position and the group id carries the action (1 for wallpaper,
   * 3 for share), as built in PhotoViewHolder.onCreateContextMenu.
   */
  public boolean onContextItemSelected(MenuItem item)
  {
    int position = item.getItemId();
    // NO_POSITION (-1) arrives when the holder had no bound position at long-press time.
    if (position == RecyclerView.NO_POSITION)
      return super.onContextItemSelected(item);
    switch (item.getGroupId())
    {
    default:
      return super.onContextItemSelected(item);
    case 1:
      if (wallpaperEnabled)
      {
        this.pendingAction = 2;
        this.pendingPosition = position;
        // Copying into the public Pictures folder needs storage write permission; if it is already
        // granted, the wallpaper is set at once.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
        {
          // True when the user denied the request before, so a message explaining the need is
          // shown first.
          if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
          {
            String message = getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
            {
              public final void onClick(DialogInterface dialog, int which)
              {
                // The same listener is attached to both buttons, so
                // declining does nothing.
                if (which == DialogInterface.BUTTON_POSITIVE)
                  ActivityCompat.requestPermissions(Gallery127584.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery127584.this.pendingAction);
              }
            };
            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
            return true;
          }
          // Request code 2 equals pendingAction, so the result lands in the case 2 branch of
          // onRequestPermissionsResult.
          ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
          return true;
        }
        setWallpaper(this.pendingPosition);
      }
      break;
    // The menu built in this file never adds group 2, so this case has no effect.
    case 2:
      break;
    case 3:
      if (shareEnabled)
      {
        Intent chooser = null;
        if (shareEnabled)
        {
          Intent shareIntent = new Intent("android.intent.action.SEND");
          shareIntent.setType("image/jpeg");
          String assetPath = getPhotoPath(position);
          if (assetPath != "")
          {
            // The share stream is a content URI on the app's asset provider with the asset path
            // appended, so nothing is copied to storage. For example, entry "a.jpg" becomes
            // .../FileAssetProvider/Gallery127584/gallery_742339_689153_127584/a.jpg.
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev689153.app742339.provider.FileAssetProvider/" + assetPath));
            chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
          }
        }
        if (chooser != null)
        {
          startActivity(chooser);
          return true;
        }
      }
      break;
    }
    // Handled groups report true even when no chooser was started.
    return true;
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    // Registered here and unregistered in onDestroy, so the receiver lives as long as the activity
    // and direct wallpaper sets get their toast.
    registerReceiver(this.wallpaperReceiver, filter);
    if (this.activityIndex == -1)
      this.activityIndex = ActivityUtils.getActivityIndex(this);
    setActivityTitle(R.string.Gallery127584_activity_title);
    this.recyclerView = ((RecyclerView)findViewById(R.id.recycler));
    if (this.recyclerView != null)
    {
      Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Thumbnails start at a third of the shorter screen side and are then widened to fill whole columns
      this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      // Columns round up. A 1000x1800 display gives a start size of 333; 1000/333 is 3 with a
      // remainder, so there are 4 columns and the size becomes 1000/4 = 250. A 1080x1920 display
      // divides evenly into 3 columns of 360.
      this.columnCount = (display.getWidth() / this.thumbnailSize);
      if (this.columnCount < (double) display.getWidth() / this.thumbnailSize)
        this.columnCount = (1 + this.columnCount);
      this.thumbnailSize = (display.getWidth() / this.columnCount);
      this.recyclerView.setHasFixedSize(true);
      switch (this.layoutType)
      {
      case 0:
        this.layoutManager = new LinearLayoutManager(this);
        break;
      case 1:
        this.layoutManager = new GridLayoutManager(this, this.columnCount);
        break;
      default:
        this.layoutManager = new LinearLayoutManager(this);
        break;
      }
      this.recyclerView.setLayoutManager(this.layoutManager);
      // The activity passes itself as the listener, so holder taps call openPhoto.
      this.adapter = new Gallery127584.GalleryAdapter(this, this.thumbnailSize, this);
      if (this.layoutType == 1)
      {
        // Spacing is added only in grid mode.
        this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
      }
      this.recyclerView.setAdapter(this.adapter);
    }
    AdHelper.showAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), MivorioAdConfig.Placement.CONTENT);
  }

  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    return super.onCreateOptionsMenu(paramMenu);
  }

  public void onDestroy()
  {
    super.onDestroy();
    // Must stay paired with registerReceiver in onCreate; unregistering a receiver that is not
    // registered throws IllegalArgumentException.
    unregisterReceiver(this.wallpaperReceiver);
  }

  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    return super.onOptionsItemSelected(paramMenuItem);
  }

  protected void onPause()
  {
    super.onPause();
  }

  /**
   * Only request code 2 is handled here. A grant runs setWallpaper with the stored position; a
   * denial, or an empty result from an interrupted request, does nothing.
   */
  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    switch (paramInt)
    {
    default:
      super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
      return;
    case 2:
    }
    if ((paramArrayOfInt.length > 0) && (paramArrayOfInt[0] == PackageManager.PERMISSION_GRANTED))
    {
      setWallpaper(this.pendingPosition);
      return;
    }
  }

  protected void onResume()
  {
    super.onResume();
  }

  protected void onStart()
  {
    super.onStart();
  }

  protected void onStop()
  {
    super.onStop();
  }

  /**
   * Receives every WALLPAPER_CHANGED broadcast but toasts only after a direct set by this
   * activity, then clears the flag so one set gives one toast.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver
  {
    private WallpaperChangeReceiver()
    {
    }

    public final void onReceive(Context paramContext, Intent paramIntent)
    {
      if (Gallery127584.this.wallpaperPending)
      {
        Toast.makeText(paramContext, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        Gallery127584.this.wallpaperPending = false;
      }
    }
  }

  /**
   * Binds one square thumbnail per entry of photo_index_files. Taps and menus report positions
   * that getPhotoPath applies to photo_files, so both arrays are read with the same index.
   */
  public static final class GalleryAdapter extends RecyclerView.Adapter
  {
    private final LayoutInflater inflater;
    String[] photoFiles;
    private int columnWidth;
    private OnItemClickListener clickListener;
    private ImageCache imageCache = null;
    Resources resources;
    /**
     * Item count and thumbnail paths come from this array, not from the photo_files array used by
     * getPhotoPath.
     */
    int photoFilesArrayId = R.array.Gallery127584_photo_index_files;

    public GalleryAdapter(Context context, int columnWidth, OnItemClickListener clickListener)
    {
      this.inflater = LayoutInflater.from(context);
      this.imageCache = ImageCache.getInstance(context);
      this.resources = context.getResources();
      this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
      this.columnWidth = columnWidth;
      this.clickListener = clickListener;
    }

    public final int getItemCount()
    {
      return this.photoFiles.length;
    }

    /**
     * Builds the asset path, tags the image view with it and asks ImageCache for the drawable,
     * passing the load task along. If a drawable comes back at once, it is shown and the tag is
     * cleared.
     */
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      GalleryAdapter.PhotoViewHolder photoHolder = (GalleryAdapter.PhotoViewHolder)holder;
      if ((photoHolder != null) && (photoHolder.thumbnail != null))
      {
        String assetPath = "Gallery127584/gallery_742339_689153_127584/" + this.photoFiles[position];
        ImageLoadTask loadTask = new ImageLoadTask(photoHolder.thumbnail, assetPath);
        photoHolder.thumbnail.setTag(assetPath);
        BitmapDrawable drawable = this.imageCache.loadDrawable(assetPath, loadTask);
        if (drawable != null)
        {
          photoHolder.thumbnail.setImageDrawable(drawable);
          photoHolder.thumbnail.setTag(null);
        }
      }
    }

    /**
     * Inflates the grid entry without attaching it; each holder sizes its thumbnail from the
     * column width.
     */
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
    {
      return new GalleryAdapter.PhotoViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.index_grid_entry, paramViewGroup, false), this.columnWidth, this.clickListener);
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      ImageView thumbnail = null;
      private OnItemClickListener callback;

      /**
       * The tap listener is always set. The context-menu listener is set only when wallpaper or
       * share is enabled, so with both off a long press shows no menu.
       */
      public PhotoViewHolder(View view, int size, OnItemClickListener callback)
      {
        super(view);
        this.callback = callback;
        view.setOnClickListener(this);
        if ((Gallery127584.wallpaperEnabled) || (Gallery127584.shareEnabled))
          view.setOnCreateContextMenuListener(this);
        this.thumbnail = ((ImageView)view.findViewById(R.id.thumbnail));
        if (this.thumbnail != null)
        {
          // Makes the thumbnail a square of size pixels, the column width computed in onCreate.
          this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }
      }

      public final void onClick(View view)
      {
        if (this.callback != null)
        {
          // Position at tap time, passed unchanged to openPhoto.
          int position = getAdapterPosition();
          this.callback.openPhoto(position);
        }
      }

      public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
      {
        // The position is stored as each entry's item id so onContextItemSelected can read it
        // back.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (Gallery127584.wallpaperEnabled)
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        if (Gallery127584.shareEnabled)
          menu.add(3, position, 0, R.string.photo_context_menu_share);
      }
    }
  }
}
