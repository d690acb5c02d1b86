/*
 * Helpers that the Robolectric tests share: waitForBitmap drives the main looper until an
 * ImageView holds a bitmap, read and asset drain streams into byte arrays, and longPressMenu and
 * itemOfGroup build a view's context menu and pick an item from it. LegacyMediaStore keeps rows
 * keyed by their _data path; install registers a new, empty one under the MediaStore authority and
 * must run before the code under test uses that authority.
 */
package com.mivorio.dev337735.app648848;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting for a photo, reading streams, and a view's long-press menu. */
final class TestSupport {
    /**
     * asset() puts this folder in front of the name, so a name such as x.jpg opens
     * Gallery98031/gallery_0/x.jpg in the assets.
     */
    static final String PHOTO_FOLDER = "Gallery98031/gallery_0/";

    /**
     * Makes up to 500 tries, each idling the main looper and then sleeping 10 ms, which gives a
     * load about 5 s in all; any drawable that is not a BitmapDrawable keeps it waiting.
     */
    static Bitmap waitForBitmap(ImageView view) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() instanceof BitmapDrawable) {
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            }
            Thread.sleep(10);
        }
        fail("the photo was not loaded");
        return null;
    }

    /**
     * Copies the stream in 4096-byte chunks until read gives -1, and closes the stream even on
     * failure, so the caller must not use it afterwards.
     */
    static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static byte[] asset(Context context, String file) throws IOException {
        return read(context.getAssets().open(PHOTO_FOLDER + file));
    }

    /** The menu that a long press on the view opens. */
    static ContextMenu longPressMenu(View view) {
        // createContextMenu runs the view's onCreateContextMenu, then its
        // OnCreateContextMenuListener, then its parents', so items that parents add appear too.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    /**
     * Returns the first item in menu order that has the group id, and fails the test when no item
     * has it.
     */
    static MenuItem itemOfGroup(ContextMenu menu, int groupId) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        fail("no menu item of group " + groupId);
        return null;
    }

    /**
     * The system's media store as an app that targets SDK 28 has it: rows keyed by their file
     * path (_data). Robolectric's own one refuses a _data value, as scoped storage does.
     */
    static final class LegacyMediaStore extends ContentProvider {
        /**
         * A row's id is its list index plus one, so the first path inserted is row 1 and the
         * second insert returns the uri with id 2. A repeated path gets a new row, but query finds
         * only the first.
         */
        private final List<String> paths = new ArrayList<String>();

        static void install() {
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Matches only selectionArgs[0] as a path and ignores the uri, projection, selection
            // and sort order; an unknown path gives an empty cursor that has just the _id column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            if (paths.contains(selectionArgs[0])) {
                cursor.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
