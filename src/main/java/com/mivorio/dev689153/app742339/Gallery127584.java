package com.mivorio.dev689153.app742339;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
  private static boolean shareEnabled = true;
  private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
  private static MivorioActivity.LicenseChecker licenseChecker = new MivorioActivity.LicenseChecker();
  Gallery127584.GalleryAdapter adapter;
  int appId = -1;
  protected RecyclerView.LayoutManager layoutManager;
  /**
   * Holds the permission request code of the action waiting on WRITE_EXTERNAL_STORAGE; 2 means set
   * wallpaper.
   */
  int pendingAction;
  private int pendingPosition;
  protected RecyclerView recyclerView;
  private int lastIndex = -1;
  private boolean wallpaperPending = false;
  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
  private int thumbnailSize = 0;
  private int columnCount = 0;
  /**
   * 0 selects a vertical list and 1 a grid with columnCount columns and spacing; any other value
   * falls back to the list.
   */
  private int layoutType = 1;

  /**
   * Copies the photo asset at this position into the public Pictures/Islamic Quotes folder and
   * returns its file URI, or null when the position has no path. With the flag set, the copy is
   * named "wallpaper" plus the asset's extension; otherwise it keeps the asset's file name. A
   * failed copy also returns null.
   */
  private Uri copyAssetToPictures(int paramInt, boolean paramBoolean)
  {
    String str1 = getPhotoPath(paramInt);
    File localObject2 = null;
    if (str1 != "")
    {
      Uri localObject1 = Uri.parse(str1);
      if (localObject1 != null)
      {
        String str2 = localObject1.getLastPathSegment();
        String str3 = str2.substring(str2.lastIndexOf("."));
        if (paramBoolean)
        {
          if ((str2 != null) && (!"".equals(str2)))
          {
            str3 = str2.substring(str2.lastIndexOf("."));
            str2 = "wallpaper";
          }
          else
          {
            str2 = "wallpaper";
            str3 = ".jpg";
          }
        }
        else if ((str2 == null) || ("".equals(str2)))
        {
          str2 = "image";
          str3 = ".jpg";
        }
        File localFile;
        if (Build.VERSION.SDK_INT >= 8)
          localFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Islamic Quotes");
        else
          localFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Islamic Quotes");
        if (!localFile.exists())
          localFile.mkdirs();
        String str6 = localFile.getAbsolutePath();
        if (str6 != null)
          str6 = uniqueFileUri(str6, str2, str3);
        Uri localUri = null;
        if (str6 != null)
        {
          localUri = Uri.parse(str6);
          if (localUri != null)
            localObject2 = new File(localUri.getPath());
        }
        if (localObject2 != null)
        {
          try
          {
            copyStream(getResources().getAssets().openFd(str1), localObject2);
            // Asks the media scanner to index the new file so other gallery apps can see it.
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
            sendBroadcast(localIntent);
            return localUri;
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
            return null;
          }
        }
        return localUri;
      }
    }
    return null;
  }

  private static String uniqueFileUri(String paramString1, String paramString2, String paramString3)
  {
    String str = paramString2 + paramString3;
    int i = 0;
    for (File localFile = new File(paramString1, str); localFile.exists(); localFile = new File(paramString1, str))
    {
      i++;
      str = paramString2 + i + paramString3;
    }
    return "file://" + paramString1 + File.separator + str;
  }

  /**
   * Copies in 8 KB chunks. Both streams are closed in finally, even after a failure. Closing the
   * buffered output also flushes its last bytes, so the file is only complete after that close.
   * Read and close errors are rethrown to the caller.
   */
  private static void copyStream(AssetFileDescriptor paramAssetFileDescriptor, File paramFile)
    throws IOException
  {
    InputStream localObject1 = null;
    OutputStream localObject2 = null;
    try
    {
      byte[] arrayOfByte = new byte[8192];
      localObject1 = new BufferedInputStream(paramAssetFileDescriptor.createInputStream());
      localObject2 = new BufferedOutputStream(new FileOutputStream(paramFile));
      while (true)
      {
        int i = localObject1.read(arrayOfByte);
        if (i == -1)
          break;
        localObject2.write(arrayOfByte, 0, i);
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
        if (localObject1 != null)
          localObject1.close();
        if (localObject2 != null)
          localObject2.close();
      }
      catch (IOException localIOException3)
      {
        localIOException3.printStackTrace();
        throw localIOException3;
      }
    }
  }

  private String getPhotoPath(int paramInt)
  {
    // Positions index this array, but the grid draws its thumbnails from
    // Gallery127584_photo_index_files. Both arrays must list the same photos in the same order and
    // length. Otherwise a tap opens or shares a different image, or the index runs out of range.
    String[] arrayOfString = getResources().getStringArray(R.array.Gallery127584_photo_files);
    if (arrayOfString[paramInt] != "")
      return "Gallery127584/gallery_742339_689153_127584/" + arrayOfString[paramInt];
    return "";
  }

  /**
   * Takes one of two routes. Below API level 9 without chooser support, the asset stream goes
   * straight to WallpaperManager. Otherwise the photo is copied to Pictures, registered in
   * MediaStore and offered through a "set as" chooser, falling back to the direct route if no app
   * handles it.
   */
  private void setWallpaper(int paramInt)
  {
    if (wallpaperEnabled)
    {
      if ((Build.VERSION.SDK_INT < 9) && (!WallpaperFallback.isChooserSupported()))
      {
        String str3 = getPhotoPath(paramInt);
        if (str3 != "")
        {
          try
          {
            // Set before setStream so the WALLPAPER_CHANGED broadcast that follows finds it and
            // shows the success toast. It is reset on failure so an unrelated later change does
            // not show the toast.
            this.wallpaperPending = true;
            try (InputStream localInputStream1 = getResources().getAssets().open(str3))
            {
              WallpaperManager localWallpaperManager1 = WallpaperManager.getInstance(this);
              localWallpaperManager1.setStream(localInputStream1);
            }
            getString(R.string.Gallery127584_activity_title);
            return;
          }
          catch (IOException localIOException3)
          {
            this.wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
            return;
          }
        }
        return;
      }
      if (wallpaperEnabled)
      {
        String str1 = getPhotoPath(paramInt);
        if (str1 != "")
        {
          Uri localUri = copyAssetToPictures(paramInt, wallpaperEnabled);
          if (localUri == null)
          {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
            return;
          }
          File localFile = new File(localUri.getPath());
          String str2 = localFile.getAbsolutePath();
          // Looks up an existing MediaStore row by absolute file path so the chooser gets a
          // content URI. A new row is inserted only when none is found and the file exists.
          Cursor localCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { str2 }, null);
          Uri localObject1;
          if ((localCursor != null) && (localCursor.moveToFirst()))
          {
            int i = localCursor.getColumnIndex("_id");
            int j = localCursor.getInt(i);
            localObject1 = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(j));
          }
          else if (localFile.exists())
          {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("_data", str2);
            localObject1 = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
          }
          else
          {
            localObject1 = null;
          }
          if (localCursor != null)
            localCursor.close();
          if (localObject1 != null)
          {
            Intent localIntent1 = new Intent("android.intent.action.ATTACH_DATA");
            localIntent1.setDataAndType(localObject1, "image/*");
            localIntent1.putExtra("mimeType", "image/*");
            // 3 is FLAG_GRANT_READ_URI_PERMISSION | FLAG_GRANT_WRITE_URI_PERMISSION, letting the
            // receiving app open the content URI.
            localIntent1.addFlags(3);
            Intent localIntent2 = Intent.createChooser(localIntent1, getString(R.string.set_as_chooser_title));
            // 268435456 is FLAG_ACTIVITY_NEW_TASK.
            localIntent2.addFlags(268435456);
            getString(R.string.Gallery127584_activity_title);
            try
            {
              startActivity(localIntent2);
              return;
            }
            catch (ActivityNotFoundException localActivityNotFoundException)
            {
              if (WallpaperFallback.isEnabled())
              {
                WallpaperFallback.show(this);
                return;
              }
              try
              {
                if (str1 != "")
                {
                  try
                  {
                    this.wallpaperPending = true;
                    try (InputStream localInputStream = getResources().getAssets().open(str1))
                    {
                      WallpaperManager localWallpaperManager = WallpaperManager.getInstance(this);
                      localWallpaperManager.setStream(localInputStream);
                    }
                    getString(R.string.Gallery127584_activity_title);
                    return;
                  }
                  catch (IOException localIOException1)
                  {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, 1).show();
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
  public final void openPhoto(int paramInt)
  {
    try
    {
      // The viewer class is looked up by name; if it is not present, the tap does nothing.
      Class localClass = Class.forName("com.mivorio.dev689153.app742339.Gallery127584_Content");
      Intent localIntent = new Intent(this, localClass);
      // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, so an existing viewer instance on the stack is
      // brought forward and the activities above it are cleared.
      localIntent.addFlags(67108864);
      localIntent.putExtra("index_position", paramInt);
      IntentHelper.startActivity(this, localIntent);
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
    AdHelper.showAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), MivorioAdConfig.Placement.CONTENT);
  }

  public void onBackPressed()
  {
    super.onBackPressed();
  }

  public boolean onContextItemSelected(MenuItem paramMenuItem)
  {
    // The item id is the adapter position set in onCreateContextMenu, and -1 means the holder had
    // no position when the menu was built. Group 1 is wallpaper and group 3 is share.
    int i = paramMenuItem.getItemId();
    if (i == -1)
      return super.onContextItemSelected(paramMenuItem);
    switch (paramMenuItem.getGroupId())
    {
    default:
      return super.onContextItemSelected(paramMenuItem);
    case 1:
      if (wallpaperEnabled)
      {
        // Request code 2 and the stored position let onRequestPermissionsResult finish the
        // wallpaper action once storage permission is granted.
        this.pendingAction = 2;
        this.pendingPosition = i;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
        {
          if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
          {
            String str = getString(R.string.file_save_permission_request);
            DialogInterface.OnClickListener local1 = new DialogInterface.OnClickListener()
            {
              public final void onClick(DialogInterface paramDialogInterface, int paramInt)
              {
                // -1 is the positive button. The same listener is attached to both buttons, so
                // declining does nothing.
                if (paramInt == -1)
                  ActivityCompat.requestPermissions(Gallery127584.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery127584.this.pendingAction);
              }
            };
            new android.support.v7.app.AlertDialog.Builder(this).setMessage(str).setPositiveButton(android.R.string.ok, local1).setNegativeButton(android.R.string.cancel, local1).create().show();
            return true;
          }
          ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
          return true;
        }
        setWallpaper(this.pendingPosition);
      }
      break;
    case 2:
      break;
    case 3:
      if (shareEnabled)
      {
        Intent localObject = null;
        if (shareEnabled)
        {
          Intent localIntent = new Intent("android.intent.action.SEND");
          localIntent.setType("image/jpeg");
          String str2 = getPhotoPath(i);
          if (str2 != "")
          {
            // Shares through the app's FileAssetProvider using the asset path, so sharing makes no
            // copy in storage.
            localIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev689153.app742339.provider.FileAssetProvider/" + str2));
            String str3 = getString(R.string.share_using);
            localObject = Intent.createChooser(localIntent, str3);
          }
        }
        if (localObject != null)
        {
          startActivity(localObject);
          return true;
        }
      }
      break;
    }
    // Every handled group reports the item as consumed, even when nothing was started.
    return true;
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    IntentFilter localIntentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
    // receiver leaks or unregistering throws.
    registerReceiver(this.wallpaperReceiver, localIntentFilter);
    if (this.appId == -1)
      this.appId = ActivityUtils.getActivityIndex(this);
    setActivityTitle(R.string.Gallery127584_activity_title);
    this.recyclerView = ((RecyclerView)findViewById(R.id.recycler));
    if (this.recyclerView != null)
    {
      Display localDisplay = ((WindowManager)getSystemService("window")).getDefaultDisplay();
      // Thumbnails start at a third of the shorter screen side and are then widened to fill whole columns
      this.thumbnailSize = Math.min(localDisplay.getWidth() / 3, localDisplay.getHeight() / 3);
      // Round the column count up so the row is filled with whole thumbnails, then shrink the size
      // to width / columns. For 1920x1080: size = min(640, 360) = 360, 1920 / 360 = 5 columns, 5 <
      // 5.33 so 6 columns, and size becomes 1920 / 6 = 320. For 1080x1920 the division is exact
      // and gives 3 columns of 360.
      this.columnCount = (localDisplay.getWidth() / this.thumbnailSize);
      double d1 = localDisplay.getWidth();
      double d2 = this.thumbnailSize;
      if (this.columnCount < d1 / d2)
        this.columnCount = (1 + this.columnCount);
      this.thumbnailSize = (localDisplay.getWidth() / this.columnCount);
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
      RecyclerView localRecyclerView = this.recyclerView;
      RecyclerView.LayoutManager localLayoutManager = this.layoutManager;
      localRecyclerView.setLayoutManager(localLayoutManager);
      this.adapter = new Gallery127584.GalleryAdapter(this, this.thumbnailSize, this);
      if (this.layoutType == 1)
      {
        RecyclerView.ItemDecoration localItemDecoration = new SpacingDecoration(this, 4.0F);
        this.recyclerView.addItemDecoration(localItemDecoration);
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

  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    switch (paramInt)
    {
    default:
      super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
      return;
    case 2:
    }
    // Only a grant resumes the wallpaper action. A denial or an empty result, as from a cancelled
    // request, drops it without a message.
    if ((paramArrayOfInt.length > 0) && (paramArrayOfInt[0] == 0))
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

  private final class WallpaperChangeReceiver extends BroadcastReceiver
  {
    private WallpaperChangeReceiver()
    {
    }

    /**
     * Toasts only for changes this activity started, and clears the flag so each request gives at
     * most one toast.
     */
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
      if (Gallery127584.this.wallpaperPending)
      {
        Toast.makeText(paramContext, R.string.wallpaper_set_successfully, 1).show();
        Gallery127584.this.wallpaperPending = false;
      }
    }
  }

  public static final class GalleryAdapter extends RecyclerView.Adapter
  {
    private final LayoutInflater inflater;
    String[] photoFiles;
    private int columnWidth;
    private OnItemClickListener clickListener;
    private ImageCache imageCache = null;
    Resources resources;
    int photoFilesArrayId = R.array.Gallery127584_photo_index_files;

    public GalleryAdapter(Context paramContext, int paramInt, OnItemClickListener paramOnItemClickListener)
    {
      this.inflater = LayoutInflater.from(paramContext);
      this.imageCache = ImageCache.getInstance(paramContext);
      this.resources = paramContext.getResources();
      this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
      this.columnWidth = paramInt;
      this.clickListener = paramOnItemClickListener;
    }

    public final int getItemCount()
    {
      return this.photoFiles.length;
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder paramViewHolder, int paramInt)
    {
      GalleryAdapter.PhotoViewHolder localPhotoViewHolder = (GalleryAdapter.PhotoViewHolder)paramViewHolder;
      if ((localPhotoViewHolder != null) && (localPhotoViewHolder.thumbnail != null))
      {
        String str = "Gallery127584/gallery_742339_689153_127584/" + this.photoFiles[paramInt];
        ImageLoadTask localImageLoadTask = new ImageLoadTask(localPhotoViewHolder.thumbnail, str);
        // The tag records which asset path the view is waiting for. When the cache returns a
        // drawable right away, it is shown at once and the tag is cleared.
        localPhotoViewHolder.thumbnail.setTag(str);
        BitmapDrawable localBitmapDrawable = this.imageCache.loadDrawable(str, localImageLoadTask);
        if (localBitmapDrawable != null)
        {
          localPhotoViewHolder.thumbnail.setImageDrawable(localBitmapDrawable);
          localPhotoViewHolder.thumbnail.setTag(null);
        }
      }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
    {
      return new GalleryAdapter.PhotoViewHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.index_grid_entry, paramViewGroup, false), this.columnWidth, this.clickListener);
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnCreateContextMenuListener
    {
      ImageView thumbnail = null;
      private OnItemClickListener callback;

      public PhotoViewHolder(View paramView, int paramInt, OnItemClickListener paramOnItemClickListener)
      {
        super(paramView);
        this.callback = paramOnItemClickListener;
        paramView.setOnClickListener(this);
        // The context menu is attached only when at least one of its entries can appear.
        if ((Gallery127584.wallpaperEnabled) || (Gallery127584.shareEnabled))
          paramView.setOnCreateContextMenuListener(this);
        this.thumbnail = ((ImageView)paramView.findViewById(R.id.thumbnail));
        if (this.thumbnail != null)
        {
          ImageView localImageView = this.thumbnail;
          // Each thumbnail is a columnWidth square, matching the size computed in onCreate.
          LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(paramInt, paramInt);
          localImageView.setLayoutParams(localLayoutParams);
        }
      }

      public final void onClick(View paramView)
      {
        if (this.callback != null)
        {
          // getAdapterPosition may be -1 (NO_POSITION) if the item is tapped while the adapter is
          // changing; that value is passed to openPhoto unchanged.
          int i = getAdapterPosition();
          this.callback.openPhoto(i);
        }
      }

      public final void onCreateContextMenu(ContextMenu paramContextMenu, View paramView, ContextMenu.ContextMenuInfo paramContextMenuInfo)
      {
        int i = getAdapterPosition();
        paramContextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (Gallery127584.wallpaperEnabled)
          paramContextMenu.add(1, i, 0, R.string.photo_context_menu_wallpaper);
        if (Gallery127584.shareEnabled)
          paramContextMenu.add(3, i, 0, R.string.photo_context_menu_share);
      }
    }
  }
}
