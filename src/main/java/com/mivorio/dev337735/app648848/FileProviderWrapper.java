/*
 * Points content URIs at files under the app's files folder instead of at assets, keeping the
 * parent's read-only behaviour and its type lookup.
 */
package com.mivorio.dev337735.app648848;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.mivorio.dev337735.app648848.provider.FileAssetProvider;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Shares files of the app's files folder as content URIs (content://authority/relative path),
 * and serves their bytes and type, read only, to the apps it grants them to.
 */
public class FileProviderWrapper extends FileAssetProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // Relativizing against the files folder gives the path below it, so files/share/a.jpg
        // becomes share/a.jpg; a file outside the folder keeps its absolute path.
        String relative = context.getFilesDir().toURI().relativize(file.toURI()).getPath();
        return new Uri.Builder().scheme("content").authority(authority).path(relative).build();
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The URI path starts with a slash, but File(parent, child) still resolves it under the
        // files folder. The file is opened read only whatever mode is asked.
        ParcelFileDescriptor file = ParcelFileDescriptor.open(
                new File(getContext().getFilesDir(), uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        // Offset 0 with UNKNOWN_LENGTH lets the reader take the whole file.
        return new AssetFileDescriptor(file, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }
}
