/*
 * Shows a grid of photo thumbnails from the app's assets and lets the user open a photo, share it,
 * or set it as wallpaper. onCreate sizes the cells from the screen, builds GalleryAdapter, and
 * registers a receiver for wallpaper changes that onDestroy unregisters. Tapping a thumbnail opens
 * the detail activity with that position. A long press opens a context menu whose group id picks
 * the action and whose item id carries the position. Setting wallpaper checks the storage-write
 * permission first, and a later grant resumes through onRequestPermissionsResult using
 * pendingPosition.
 */
package com.myapp.HD.Nature.Backgrounds;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import android.widget.AdapterView;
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

public class Gallery83906 extends AndromoActivity implements ItemClickListener
{
    /**
     * Binds one thumbnail per entry of the photo index array and loads each image through the
     * shared ImageCache.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter
    {
        /**
         * Each holder forwards taps to the click listener and, when wallpaper or sharing is
         * enabled, builds the long-press context menu.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener
        {
            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(final View itemView, final int size, final ItemClickListener itemClickListener)
            {
                super(itemView);
                clickListener = itemClickListener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu action is
                // enabled, so no empty menu appears.
                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Forces a square cell whose side is the size computed in the activity's
                    // onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(final View view)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout
                    // is updating; the value is passed to the listener as it is.
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v,
                    final ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position is stored as each menu item's id so onContextItemSelected can
                // recover which photo was pressed; the group id encodes the action.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                {
                    // Group 1: set as wallpaper
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)
                {
                    // Group 3: share
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        private int itemSize;
        private ItemClickListener clickListener;

        String fileNames[];
        Resources resources;
        /**
         * This index array is separate from Gallery83906_photo_files, which getAssetPath reads,
         * but entries from both are resolved under the same asset folder.
         */
        int fileArrayResId = R.array.Gallery83906_photo_index_files;

        public GalleryAdapter(final Context context, final int size, final ItemClickListener itemClickListener)
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(fileArrayResId);
            itemSize = size;
            clickListener = itemClickListener;
        }

        @Override
        public final int getItemCount()
        {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
        {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null))
            {
                // The view's tag holds the requested path while the image is pending. A drawable
                // returned at once by the cache is shown immediately and the tag is cleared;
                // otherwise the ImageLoadTask handed to the cache is left to fill the view.
                final String pathFileName = "Gallery83906/gallery_0/" + fileNames[position];
                final ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, pathFileName);
                thumbnailHolder.thumbnail.setTag(pathFileName);
                final BitmapDrawable drawableImage = imageCache.getDrawable(pathFileName, task);
                if (drawableImage != null)
                {
                    thumbnailHolder.thumbnail.setImageDrawable(drawableImage);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
        {
            final View photoView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same square size and the activity as its click listener.
            return new ThumbnailHolder(photoView, itemSize, clickListener);
        }
    }

    /**
     * Shows the success toast only for wallpaper changes this activity started, signalled by
     * wallpaperPending. It then clears the flag, so later changes made elsewhere stay silent.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Static because ThumbnailHolder, a static nested class, reads these flags without an activity
     * instance; wallpaper actions are disabled on restricted devices.
     */
    private static boolean wallpaperEnabled = !DeviceSupport.isRestrictedDevice();
    private static boolean shareEnabled = true;
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    GalleryAdapter photoAdapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Code used when the rationale dialog asks for permission again. It is set to 2 before either
     * request path, which matches the case handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    int sourceIndex = -1;
    /**
     * Photo index kept across the asynchronous permission request, so the wallpaper can still be
     * set once permission is granted.
     */
    private int pendingPosition;
    private int spareIndex = -1;
    /**
     * Set just before a direct wallpaper write, and cleared on failure or when the change
     * broadcast arrives.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * With the value 1, onCreate builds a GridLayoutManager and adds spacing between cells; 0 or
     * any other value gives a single-column list.
     */
    private int layoutStyle = 1;

    /**
     * Save the image file for the selected photo so that some operations can be performed on it (such as setting as
     * wallpaper).
     *
     * @param position Index of photo to be saved to a file.
     * @param wallpaper whether the file is saved under the "wallpaper" name.
     * @return the Uri of the file that was saved, or null.
     */
    private Uri saveImageFile(final int position, boolean wallpaper)
    {
        File file = null;
        Uri bitmapUri = null;
        final String assetPath = getAssetPath(position);

        if (assetPath != "")
        {
            final Uri fileUri = Uri.parse(assetPath);
            if (fileUri != null)
            {
                String filename = fileUri.getLastPathSegment();
                // The extension keeps its dot, so "lake.jpg" gives ".jpg". The wallpaper branch
                // then replaces only the base name, and the copy is saved as "wallpaper.jpg".
                String extension = filename.substring(filename.lastIndexOf("."));

                if (wallpaper)
                {
                    if ((filename != null) && (!"".equals(filename)))
                    {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else
                    {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else
                {
                    if ((filename == null) || ("".equals(filename)))
                    {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                // Ensure that destination path exists
                File saveAppPath = null;
                // Both branches place the copy in an "HD Nature Backgrounds" folder under the
                // Pictures directory of external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    saveAppPath = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "HD Nature Backgrounds");
                } else
                {
                    saveAppPath = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
                                    "HD Nature Backgrounds");
                }
                if (!saveAppPath.exists())
                {
                    // mkdirs also creates any missing parent folders.
                    saveAppPath.mkdirs();
                }

                // Now we must ensure that we have a unique filename
                String saveFilePathUrl = saveAppPath.getAbsolutePath();
                if (saveFilePathUrl != null)
                {
                    saveFilePathUrl = buildUniqueFileUrl(saveFilePathUrl, filename, extension);
                }
                if (saveFilePathUrl != null)
                {
                    bitmapUri = Uri.parse(saveFilePathUrl);
                    if (bitmapUri != null)
                    {
                        file = new File(bitmapUri.getPath());
                    }
                }

                // Copy asset to output file
                if (file != null)
                {
                    try
                    {
                        final AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
                        // After a successful copy, a media-scanner broadcast for the file URI lets
                        // the media store index the new picture. On IOException, bitmapUri is
                        // reset so the caller gets null.
                        copyAssetToFile(assetFd, file);

                        // Force rescan of a new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, bitmapUri));
                    } catch (final IOException e)
                    {
                        // A failed copy is logged, and null is returned.
                        e.printStackTrace();
                        bitmapUri = null;
                    }
                }
            }
        }

        return bitmapUri;
    }

    /**
     * Convenience method to find a MediaStore Uri for a given file, inserting it if it is not yet known.
     *
     * @param context Application context.
     * @param file    File for which to find corresponding Uri in MediaStore.
     * @return the MediaStore Uri of the file, or null.
     */
    private static Uri findOrInsertMediaUri(final Context context, final File file)
    {
        Uri uri = null;

        final String filePath = file.getAbsolutePath();
        // Looks the file up by its DATA path in the external images table and asks only for the
        // _ID column.
        final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]
                        {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]
                        {filePath}, null);
        if ((cursor != null) && cursor.moveToFirst())
        {
            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // A matching row gives a content URI ending in the row id, for example
            // .../images/media/42 for id 42.
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists())
        {
            // Without a matching row, an existing file gets a new row that holds only its path; a
            // missing file leads to a null result.
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on both branches, after the URI has been computed.
        if (cursor != null)
        {
            cursor.close();
        }

        return uri;
    }

    /**
     * Convenience method to determine a unique filename when saving files (in external storage).
     *
     * @param saveAppPath directory in which the file is saved.
     * @param filename    base name of the file.
     * @param extension   extension of the file (with leading dot).
     * @return "file://" url of a file that does not exist yet.
     */
    private static String buildUniqueFileUrl(String saveAppPath, String filename, final String extension)
    {
        String uniqueName = filename + extension;
        File newfile = new File(saveAppPath, uniqueName);
        int iter = 0;
        // Appends a counter before the extension until the name is free. If wallpaper.jpg and
        // wallpaper1.jpg exist, the result is wallpaper2.jpg.
        while (newfile.exists())
        {
            iter++;
            uniqueName = filename + iter + extension;
            newfile = new File(saveAppPath, uniqueName);
        }
        saveAppPath = "file://" + saveAppPath + File.separator + uniqueName;

        return saveAppPath;
    }


    /**
     * Convenience method to copy an asset (stored in AssetFileDescriptor) to the specified file.
     * @param assetFd    asset to copy.
     * @param outputFile destination file.
     * @throws IOException if reading, writing or closing fails.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFd, final File outputFile) throws IOException
    {
        InputStream bufferedInput = null;
        OutputStream bufferedOutput = null;
        try
        {
            // Copies in 8 KB chunks. read returns -1 at the end of the descriptor's range, and
            // only bytesRead bytes are written, so the last partial chunk is not padded.
            final byte[] copyBuffer = new byte[8192];
            bufferedInput = new BufferedInputStream(assetFd.createInputStream());
            bufferedOutput = new BufferedOutputStream(
                    new FileOutputStream(outputFile));

            int bytesRead = 0;
            while ((bytesRead = bufferedInput.read(copyBuffer)) != -1)
            {
                bufferedOutput.write(copyBuffer, 0, bytesRead);
            }
        } catch (final IOException e)
        {
            // The exception is logged and then rethrown, so callers still see the failure; the
            // finally block closes the streams either way.
            e.printStackTrace();
            throw e;
        } finally
        {
            try
            {
                if (bufferedInput != null)
                {
                    bufferedInput.close();
                }
                // Closing the buffered output flushes its remaining bytes to the file, so the copy
                // is complete only after this close.
                if (bufferedOutput != null)
                {
                    bufferedOutput.close();
                }
            } catch (final IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Convenience method get to the asset path for a given photo.
     *
     * @param position Index of photo in folder/category (zero-based).
     * @return asset path (or an empty string).
     */
    private String getAssetPath(final int position)
    {
        final Resources resources = getResources();
        final String fileNames[] = resources.getStringArray(R.array.Gallery83906_photo_files);
        // Reads the full photo array on each call. A blank entry maps to the empty string, and
        // other entries gain the folder prefix, so "lake.jpg" becomes
        // "Gallery83906/gallery_0/lake.jpg". A position outside the array throws
        // ArrayIndexOutOfBoundsException.
        final String assetPath = (!"".equals(fileNames[position])) ?
                "Gallery83906/gallery_0/" + fileNames[position] : "";

        return assetPath;
    }

    /**
     * Sets the wallpaper for this device to the given photo, either directly from the asset or through a chooser.
     *
     * @param position Index of photo in folder/category (zero-based).
     */
    private void setWallpaperFromAsset(final int position)
    {
        if (wallpaperEnabled)
        {
            // Direct streaming is used only below Gingerbread and only when WallpaperHelper does
            // not call for the attach intent; every other case goes through setAsWallpaperIntent.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.useAttachIntent())
            {
                // "Old" method of loading wallpaper: Create stream directly from asset.
                final String assetPath = getAssetPath(position);
                if (assetPath != "")
                {
                    try
                    {
                        // The flag is set before setStream so the WALLPAPER_CHANGED broadcast
                        // caused by the write finds it and shows the success toast.
                        wallpaperPending = true;
                        final InputStream inStream = getResources().getAssets().open(assetPath);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(inStream);
                        } finally
                        {
                            // The finally block closes the asset stream whether setStream succeeds
                            // or throws.
                            inStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (final IOException e)
                    {
                        // Clearing the flag on failure keeps an unrelated later change from
                        // showing the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else
            {
                setAsWallpaperIntent(position);
            }
        }
    }

    /**
     * Sets the wallpaper by saving the photo and offering it to a chooser (ATTACH_DATA), falling back to setting it
     * directly when no activity can handle the chooser.
     *
     * @param position Index of photo in folder/category (zero-based).
     */
    private void setAsWallpaperIntent(final int position)
    {
        if (wallpaperEnabled)
        {
            final String assetPath = getAssetPath(position);
            if (assetPath != "")
            {
                // wallpaperEnabled is true inside this block, so the copy is saved under the
                // "wallpaper" base name.
                final Uri photoToUse = saveImageFile(position, wallpaperEnabled);
                final Uri mediaUri = (photoToUse != null) ?
                        findOrInsertMediaUri(this, new File(photoToUse.getPath())) : null;
                if (mediaUri != null)
                {
                    final Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(mediaUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // Read and write grants let whichever app is chosen access the media URI.
                    attachIntent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent
                            .createChooser(attachIntent,
                                    getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try
                    {
                        startActivity(chooser);
                    } catch (final ActivityNotFoundException e)
                    {
                        // When no activity accepts the chooser, WallpaperHelper's alternative
                        // handler is tried. Only when none exists is the asset streamed straight
                        // into WallpaperManager, the same way setWallpaperFromAsset does it.
                        if (WallpaperHelper.hasAlternativeHandler())
                        {
                            WallpaperHelper.openAlternativeHandler(this);
                        } else
                        {
                            try
                            {
                                if (assetPath != "")
                                {
                                    try
                                    {
                                        wallpaperPending = true;
                                        final InputStream inStream = getResources().getAssets().open(assetPath);
                                        try
                                        {
                                            WallpaperManager.getInstance(this).setStream(inStream);
                                        } finally
                                        {
                                            inStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (final IOException e2)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (final NullPointerException npe)
                            {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(final int position)
    {
        try
        {
            // The detail activity is loaded by name, so if the class is missing the tap has no
            // effect.
            final Class<?> cls = Class.forName("com.myapp.HD.Nature.Backgrounds.Gallery83906_Content");
            final Intent intent = new Intent(Gallery83906.this, cls);
            // With CLEAR_TOP, if the detail activity is already in the task, the activities above
            // it are closed and it is reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // "index_position" carries the zero-based photo position to the detail screen.
            intent.putExtra("index_position", position);
            ActivityLauncher.start(Gallery83906.this, intent);
        } catch (final ClassNotFoundException e)
        {
            // eat it!
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery83906_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        return navigationHelper.canNavigateUp(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem)
    {
        // The item id holds the photo position set in onCreateContextMenu, and the group id
        // chooses the action: 1 for wallpaper, 3 for share.
        final int position = menuItem.getItemId();
        if (position != AdapterView.INVALID_POSITION)
        {
            switch (menuItem.getGroupId())
            {
            case 1:
                // Set as wallpaper
                if (wallpaperEnabled)
                {
                    // Both values are recorded before the permission check because a grant may
                    // arrive later, in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED)
                    {
                        setWallpaperFromAsset(pendingPosition);
                    } else
                    {
                        // When the user has declined before, a dialog explains the request. Only
                        // its OK button asks for the permission; Cancel drops the action.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            final String message = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.
                                    OnClickListener()
                            {
                                @Override
                                public final void onClick(final DialogInterface dialogInterface, final int which)
                                {
                                    if (which == DialogInterface.BUTTON_POSITIVE)
                                    {
                                        ActivityCompat.requestPermissions(Gallery83906.this,
                                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }
                            };

                            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message);
                            builder.setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener);
                            builder.create().show();
                        } else
                        {
                            // Request code 2 here matches permissionRequestCode and the case
                            // handled in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    }
                }
                return true;
            // Group 2 is consumed without any action, and ThumbnailHolder adds no items in that
            // group.
            case 2:
                // View photo
                return true;
            case 3:
                // Share photo
                if (shareEnabled)
                {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");

                    // Sharing writes no file. The stream is a content URI whose path is the asset
                    // path, in the form FileAssetProvider decodes by stripping the leading slash.
                    final String assetPath = getAssetPath(position);
                    if (assetPath != "")
                    {
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.myapp.HD.Nature.Backgrounds.provider.FileAssetProvider/"
                                        .concat(assetPath)));
                        shareIntent = Intent
                                .createChooser(shareIntent,
                                        getString(R.string.share_using));
                    } else
                    {
                        // Set to null so nothing is started for a blank photo entry.
                        shareIntent = null;
                    }

                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(menuItem);
            }
        }

        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final IntentFilter wallpaperChangedFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Registered for the whole lifetime of the activity and unregistered in onDestroy; the
        // receiver drives the success toast.
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        // sourceIndex starts at -1, so the resolver runs only once per activity instance.
        if (sourceIndex == -1)
        {
            sourceIndex = IndexResolver.getIndex(this);
        }

        // Set the actionbar title (same as content title)
        setToolbarTitle(R.string.Gallery83906_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            // Calculate some dynamic values
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            final int px,py;
            // Worked example for a 1000x1920 screen: px is 333 and py is 640, so itemSize is 333.
            // spanCount is 1000/333 = 3, but 3 < 3.003, so it becomes 4, and itemSize becomes
            // 1000/4 = 250.
            px = display.getWidth() / 3;
            py = display.getHeight() / 3;
            itemSize = Math.min(px, py);
            spanCount = display.getWidth() / itemSize;
            if (spanCount < display.getWidth() / (double) itemSize)
            {
                spanCount++;
            }
            // Recomputing the size from the rounded-up span count makes the columns divide the
            // screen width with at most a few pixels left over.
            itemSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutStyle)
            {
            default:
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, spanCount);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new GalleryAdapter(this, itemSize, this);
            if (layoutStyle == 1)
            {
                // Adds a 4.0 spacing around grid cells; the list layout does not get this
                // decoration.
                final SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this, 4.0f);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(photoAdapter);
        }

        findViewById(R.id.contentAdLayout);
        AdManager.getAdView();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdManager.getAdView();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is removed exactly once per
        // activity instance.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Handle runtime permission request response (which is generally only for storing files).
     *
     * @param requestCode for this permission response.
     * @param permissions for this permission response.
     * @param grantResults indicated if the given permission was granted (or not).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults)
    {
        switch (requestCode)
        {
        // Resumes the wallpaper action for the position saved in onContextItemSelected. A denied
        // or cancelled request, which gives empty result arrays, drops the action.
        case 2:
            // If request is cancelled, the result arrays are empty.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            {
                // Permission was granted !
                setWallpaperFromAsset(pendingPosition);
            } else
            {
                // Permission was denied (or request was cancelled)
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // The layout that holds the recycler view onCreate looks up; if no such view is found,
        // onCreate skips the grid setup.
        setContentView(R.layout.photo_index_main);
    }
}
