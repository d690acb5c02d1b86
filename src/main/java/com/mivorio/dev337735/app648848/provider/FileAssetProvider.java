/*
 * A ContentProvider that only answers reads. openAssetFile maps the URI path to an asset and
 * getType guesses the MIME type from the extension. Queries return no cursor, and every write
 * throws.
 */
package com.mivorio.dev337735.app648848.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.FileNotFoundException;
import java.io.IOException;

/** Serves the app's assets to other apps, read only: the URI's path is the asset's path. */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // There is nothing to set up; true tells the system the provider loaded.
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // The leading slash is dropped because asset paths are relative, so /photos/a.jpg
            // opens photos/a.jpg. openFd needs an asset stored uncompressed, and a compressed one
            // throws, which is then reported as not found.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // The extension comes from the URI text, so a.jpg gives jpg and then image/jpeg; an
        // unknown or missing extension gives null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // There is no cursor, so callers asking for size or display name get null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
