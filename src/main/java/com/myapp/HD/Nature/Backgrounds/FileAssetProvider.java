/*
 * Serves files bundled in the app's assets through a content provider, so other apps can read them
 * by URI. The URI path, minus its leading slash, is used as the asset path. onCreate caches the
 * AssetManager, and openAssetFile, openTypedAssetFile and query all open that path through it.
 * query returns a single row describing the asset and reports its size only when a non-zero length
 * can be read. insert, update and delete change nothing, and getType reports every URI as JPEG.
 */
package com.myapp.HD.Nature.Backgrounds;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
    private AssetManager assetManager;

    /**
     * Builds the localized "unable to open file" message with the URI filled in; each
     * FileNotFoundException thrown here carries it.
     */
    private static String errorMessage(final Uri uri)
    {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public String getType(final Uri uri)
    {
        return "image/jpeg";
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values)
    {
        return null;
    }

    @Override
    public boolean onCreate()
    {
        // Cached because every open and query below reads assets through this manager; returning
        // true marks the provider as loaded.
        assetManager = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri url, final String permission) throws FileNotFoundException
    {
        final String path = url.getPath().substring(1);
        if (path == null)
        {
            throw new FileNotFoundException(errorMessage(url));
        }

        try
        {
            // openFd returns a descriptor into the app package; an IOException, such as for a
            // missing path, reaches callers as FileNotFoundException.
            return assetManager.openFd(path);
        } catch (IOException e)
        {
            throw new FileNotFoundException(errorMessage(url));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode)
    {
        // Callers that use openFile instead of openAssetFile receive no descriptor.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri url, final String mimeType, final Bundle opts)
            throws FileNotFoundException
    {
        // Uses the same path mapping and error handling as openAssetFile; the requested MIME type
        // and options are not consulted.
        final String path = url.getPath().substring(1);
        if (path == null)
        {
            throw new FileNotFoundException(errorMessage(url));
        }

        try
        {
            return assetManager.openFd(path);
        } catch (final IOException e)
        {
            throw new FileNotFoundException(errorMessage(url));
        }
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
            final String sortOrder)
    {
        // The length starts at zero and stays zero when the asset cannot be opened, which selects
        // the shorter column set below.
        String path = uri.getPath().substring(1);
        AssetFileDescriptor afd;
        long fileLength = 0;

        if (path != null)
        {
            try
            {
                afd = assetManager.openFd(path);
                if (afd != null)
                {
                    fileLength = afd.getLength();
                    try
                    {
                        // The descriptor is opened only to learn the length, so it is closed at
                        // once.
                        afd.close();
                    } catch (IOException e)
                    {
                        // The length read before closing is still valid
                    }
                }
            } catch(IOException e)
            {
                fileLength = 0;
            }
        }

        final String[] columnNames;
        // With a zero length the SIZE column is left out instead of being reported as 0. For a
        // 120000-byte asset the row is name, 120000, "image/jpeg", name.
        if (fileLength == 0)
        {
            columnNames = new String[] {
                OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
            };
        } else
        {
            columnNames = new String[] {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
            };
        }
        final MatrixCursor cursor = new MatrixCursor(columnNames);
        // The display name and the DATA column both hold the last path segment; each row's values
        // must follow the order of the column names chosen above.
        cursor.addRow(fileLength == 0 ?
            new Object[] {
                uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()
            } :
            new Object[] {
                uri.getLastPathSegment(), fileLength, "image/jpeg", uri.getLastPathSegment()
            });

        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs)
    {
        return 0;
    }
}
