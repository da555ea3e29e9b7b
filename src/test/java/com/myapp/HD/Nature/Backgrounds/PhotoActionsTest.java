/*
 * Tests the long-press menu on a grid cell, what each entry does, and the two content providers.
 * Before each test, startGallery builds a fresh grid and points the public Pictures folder into
 * external storage, so saved files land in the folder held in saved. longPressSecondCell drives
 * the menu, and asset reads expected bytes straight from the app's assets. The wallpaper tests
 * drive the storage permission by hand: they grant or deny it in the shadow, then call
 * onRequestPermissionsResult with request code 2 as the system would.
 */
package com.myapp.HD.Nature.Backgrounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The long-press menu and its actions, set as wallpaper and share, and the two providers.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActionsTest
{
    /**
     * The one permission the save asks for; it is used both for the shadow grant and for the
     * result callback.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Gallery83906 gallery;
    private ContentResolver resolver;
    /**
     * The folder the gallery saves photos into, under Pictures.
     */
    private File saved;

    @Before
    public void startGallery()
    {
        gallery = Robolectric.buildActivity(Gallery83906.class).setup().get();
        resolver = gallery.getContentResolver();
        // Pictures lies in external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Built after the directory change, so it resolves inside external storage.
        saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "HD Nature Backgrounds");
    }

    /** Long-presses the second cell; chooses the menu entry at index, unless it is -1. */
    private AlertDialog longPressSecondCell(final int index)
    {
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performLongClick();
        // The menu is a framework AlertDialog, and the latest dialog shown is the one the long
        // press just opened.
        final AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        if (index >= 0)
        {
            // Chooses an entry as a tap would: 0 is set as wallpaper and 1 is share, in the order
            // longPressOffersWallpaperAndShare checks.
            shadowOf(menu).clickOnItem(index);
        }
        return menu;
    }

    /**
     * Reads the stream to its end and closes it, so the caller must not use it afterwards.
     */
    private static byte[] read(final InputStream stream) throws IOException
    {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, and a short read writes only count bytes.
        for (int count; (count = stream.read(buffer)) != -1; )
        {
            bytes.write(buffer, 0, count);
        }
        stream.close();
        return bytes.toByteArray();
    }

    private byte[] asset(final String name) throws IOException
    {
        // Reads the bytes straight from the assets, as a reference that bypasses the save path and
        // the providers.
        return read(gallery.getAssets().open("Gallery83906/gallery_0/" + name));
    }

    @Test
    public void longPressOffersWallpaperAndShare()
    {
        // An index of -1 opens the menu without choosing, so its entries can be inspected.
        final AlertDialog menu = longPressSecondCell(-1);
        final ListView items = menu.getListView();

        assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        assertEquals(2, items.getCount());
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), items.getItemAtPosition(0).toString());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), items.getItemAtPosition(1).toString());
    }

    @Test
    public void setAsWallpaperAfterTheGrantSavesThePhotoAndOffersIt() throws Exception
    {
        longPressSecondCell(0);
        // The first choice asks for the storage permission with request code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Cleared so that the next started activity read below is the chooser.
        shadowOf(gallery).clearNextStartedActivities();
        // Grants the permission in the shadow and then delivers the result, as the system would
        // after the user allows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});

        final File wallpaper = new File(saved, "wallpaper.jpg");
        // Byte-for-byte equality shows the saved file is the asset copied as it is, not a
        // re-encoded bitmap.
        assertArrayEquals(asset("photo_2.jpg"), read(new FileInputStream(wallpaper)));
        // The first broadcast asks the media scanner to index the new file.
        final Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(wallpaper.getPath(), scan.getData().getPath());
        final Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(gallery.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real intent in EXTRA_INTENT.
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The authority media marks a MediaStore URI rather than a plain file path.
        assertEquals("media", attach.getData().getAuthority());

        // Granted now, so the second save goes straight through, under a free name.
        longPressSecondCell(0);
        // Because wallpaper.jpg already exists, the second save is named wallpaper1.jpg.
        assertArrayEquals(asset("photo_2.jpg"), read(new FileInputStream(new File(saved, "wallpaper1.jpg"))));
    }

    @Test
    public void afterADenialTheRationaleAsksAgainAndADenialSavesNothing()
    {
        // Makes the gallery act as if the user had refused once before, so it explains first
        // instead of asking at once.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        longPressSecondCell(0);
        // The rationale is an AppCompat AlertDialog, unlike the framework menu dialog, hence the
        // different cast.
        final android.support.v7.app.AlertDialog rationale =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // No system request has been made while the rationale is showing.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work posted by the button click has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Cleared so that any activity started after the denial would show up below.
        shadowOf(gallery).clearNextStartedActivities();
        gallery.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(new File(saved, "wallpaper.jpg").exists());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    @Test
    public void withNoChooserTheWallpaperIsSetDirectlyOrThePickerOpens()
    {
        // Granted up front, so the save runs at once without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With checkActivities on, only registered activities resolve, and none handles
        // ATTACH_DATA or SET_WALLPAPER yet, so both fallbacks are out.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Sent before any save, it must show no toast; the success message appears only for a
        // change that follows the gallery's own set.
        final Intent changed = new Intent("android.intent.action.WALLPAPER_CHANGED");
        gallery.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        longPressSecondCell(0);
        // Stands for the notice the system sends once the wallpaper has changed.
        gallery.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A bitmap on the FLAG_SYSTEM wallpaper shows the photo was set directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // A made-up picker activity that handles SET_WALLPAPER, so the picker path is taken.
        final ComponentName picker = new ComponentName("com.example.wallpapers", "Picker");
        shadowOf(gallery.getPackageManager()).addActivityIfNotPresent(picker);
        final IntentFilter setWallpaper = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // startActivity and resolveActivity match implicit intents only against filters with
        // CATEGORY_DEFAULT.
        setWallpaper.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(gallery.getPackageManager()).addIntentFilterForActivity(picker, setWallpaper);
        longPressSecondCell(0);
        // With a picker present, the gallery opens it instead of setting the wallpaper itself.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void shareHandsOverThePhotoThroughFileAssetProvider() throws Exception
    {
        // Entry 1 is share.
        longPressSecondCell(1);
        final Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(gallery.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        final Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The path after the provider's authority is the asset path itself.
        assertEquals("content://com.myapp.HD.Nature.Backgrounds.provider.FileAssetProvider/Gallery83906/gallery_0/photo_2.jpg",
                photo.toString());

        // Reading through the resolver gives the asset's exact bytes.
        assertArrayEquals(asset("photo_2.jpg"), read(resolver.openInputStream(photo)));
        // Receiving apps ask for the OpenableColumns name and size; the query must answer both.
        try (Cursor row = resolver.query(photo, null, null, null, null))
        {
            assertTrue(row.moveToFirst());
            assertEquals("photo_2.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size is the asset's length in bytes.
            assertEquals(asset("photo_2.jpg").length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aMissingAssetIsNotFoundAndHasNoSize() throws Exception
    {
        // none.jpg is not among the assets.
        final Uri missing = Uri.parse(
                "content://com.myapp.HD.Nature.Backgrounds.provider.FileAssetProvider/Gallery83906/gallery_0/none.jpg");
        try
        {
            resolver.openInputStream(missing);
            // Reached only if opening succeeded; an AssertionError is not caught by the
            // FileNotFoundException handler below.
            throw new AssertionError("opened a missing asset");
        } catch (final FileNotFoundException e)
        {
            // The message is the unable_to_open_file string formatted with the URI.
            assertEquals(gallery.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        try (Cursor row = resolver.query(missing, null, null, null, null))
        {
            // A missing asset still yields one row but no SIZE column, and getColumnIndex gives -1
            // for a column that is absent.
            assertTrue(row.moveToFirst());
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    @Test
    public void fileProviderWrapperHandsOutASavedPicture() throws Exception
    {
        // The folder may not exist yet in a fresh test.
        saved.mkdirs();
        final File picture = new File(saved, "picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture))
        {
            out.write(asset("photo_3.jpg"));
        }
        // The authority must match the FileProviderWrapper entry in the manifest, and the file
        // must lie under a path its configuration shares; otherwise getUriForFile throws
        // IllegalArgumentException.
        final Uri uri = FileProvider.getUriForFile(gallery,
                "com.myapp.HD.Nature.Backgrounds.provider.FileProviderWrapper", picture);

        // Other apps receive a content URI, not a file path.
        assertEquals("content", uri.getScheme());
        assertArrayEquals(asset("photo_3.jpg"), read(resolver.openInputStream(uri)));
    }
}
