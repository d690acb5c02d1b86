/*
 * Robolectric tests of the grid screen Gallery98031. Each case builds the activity, drains the
 * main looper so posted work runs, and reads the photo list from the index resource. The cases
 * cover the grid's layout and thumbnails, a tap opening the detail screen, and the long-press
 * menu. For that menu they test sharing through the asset provider and the wallpaper copy with its
 * storage permission flow. Wallpaper copies land in a Gun folder under the public Pictures
 * directory.
 */
package com.mivorio.dev337735.app648848;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;

import static com.mivorio.dev337735.app648848.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    private Gallery98031 activity;
    private RecyclerView grid;
    private String[] photos;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Gallery98031.class).setup().get();
        // Runs what the activity posted to the main thread during setup, so the grid has its
        // children before the tests look.
        shadowOf(Looper.getMainLooper()).idle();
        grid = activity.findViewById(R.id.recycler);
        photos = activity.getResources().getStringArray(R.array.Gallery98031_photo_index_files);
    }

    @Test
    public void gridShowsEveryPhotoAsItsThumbnail() throws Exception {
        assertEquals("Photo Gallery", activity.getTitle().toString());
        // Every photo must have a child view, so the list has to be short enough to fit the test
        // display.
        assertEquals(photos.length, grid.getChildCount());
        // Robolectric's display is 320 px wide: a third of its shorter side gives 4 columns.
        assertEquals(4, grid.getNumColumns());
        // 4 dp between cells: 2 px on each side at density 1.
        assertEquals(2, grid.getChildAt(0).getPaddingLeft());

        // Waits for the background decode to reach the thumbnail, then compares its pixels with
        // the asset decoded directly.
        Bitmap shown = waitForBitmap((ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail));
        Bitmap photo = BitmapFactory.decodeStream(activity.getAssets().open(PHOTO_FOLDER + photos[1]));
        assertTrue(photo.sameAs(shown));
    }

    @Test
    public void tapOpensTheDetailScreenAtThatPhoto() {
        // The tap is on position 1, so the intent must carry index 1.
        grid.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery98031_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        // CLEAR_TOP closes any activities above an existing detail screen instead of stacking
        // another one.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void shareStreamsThePhotoThroughTheAssetProvider() throws Exception {
        // Group 3 of the long-press menu is the share item, chosen here on the third photo.
        select(longPressMenu(grid.getChildAt(2)), 3);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels wrapped inside the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading back through the content resolver shows that the provider serves the asset's
        // exact bytes.
        assertArrayEquals(asset(activity, photos[2]), read(activity.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void wallpaperAfterTheGrantCopiesThePhotoAndOffersSetAs() throws Exception {
        LegacyMediaStore.install();
        select(longPressMenu(grid.getChildAt(0)), 1);
        // Group 1 is the wallpaper item. Without the permission, it requests storage access with
        // code 2 and copies nothing yet.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertFalse(gun().exists() && gun().list().length > 0);
        // Cleared so the next started activity read is the one the grant triggers.
        shadowOf(activity).clearNextStartedActivities();

        // Simulates the user granting the request, which lets the pending copy go ahead.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // The pending copy is of photo 0, the one long-pressed before the request.
        assertArrayEquals(asset(activity, photos[0]), read(new FileInputStream(new File(gun(), "wallpaper.jpg"))));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The image reaches the set-as apps as a content URI, not as a file path.
        assertEquals("content", attach.getData().getScheme());

        // Granted now: the second request copies at once, beside the first copy.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        select(longPressMenu(grid.getChildAt(1)), 1);
        // The existing wallpaper.jpg is kept and the new copy gets a number: wallpaper1.jpg.
        assertTrue(new File(gun(), "wallpaper1.jpg").exists());
    }

    @Test
    public void wallpaperDeniedCopiesNothing() {
        select(longPressMenu(grid.getChildAt(0)), 1);
        shadowOf(activity).clearNextStartedActivities();
        // A denied request drops the pending copy, and nothing starts.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertFalse(new File(gun(), "wallpaper.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogAsksOnlyFromItsPositiveButton() {
        // With a rationale due, the menu item shows the explanation dialog instead of requesting
        // at once.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        select(longPressMenu(grid.getChildAt(0)), 1);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Only the positive button goes on to request the permission, still with code 2.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    private void select(ContextMenu menu, int group) {
        // Routes the item through the activity's menu dispatch as a context-menu choice, as a real
        // long-press selection would.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, itemOfGroup(menu, group));
    }

    private static File gun() {
        // The folder the wallpaper copies are written to.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gun");
    }
}
