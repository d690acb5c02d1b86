/*
 * Robolectric tests of the detail screen Gallery98031_Content, started at the second photo through
 * the index_position extra. They check the theme, the action bar and the parent screen, which page
 * shows and what it holds, and swiping. They also check the captions toggle across a recreate,
 * sharing a copy of the current photo, and setting it as wallpaper, including the picker when no
 * set-as app resolves. Pages are reached through the adapter's fragment references, and test
 * density is 1, so dp values equal pixels.
 */
package com.mivorio.dev337735.app648848;

import android.Manifest;
import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;

import static com.mivorio.dev337735.app648848.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoDetailTest {
    private ActivityController<Gallery98031_Content> controller;
    private String[] photos;

    @Before
    public void startAtSecondPhoto() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("index_position", 1);
        // setup runs create, start and resume and makes the activity visible, so the pager and the
        // menu exist.
        controller = Robolectric.buildActivity(Gallery98031_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        photos = controller.get().getResources().getStringArray(R.array.Gallery98031_photo_files);
    }

    @Test
    public void showsThePhotoItWasOpenedAtWithTitleAndCaption() throws Exception {
        Gallery98031_Content activity = controller.get();
        // This is the manifest's theme for this screen, as ThemeHelper reads it.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResId());
        ActionBar bar = activity.getActionBar();
        assertEquals("Photo Gallery", bar.getTitle().toString());
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The up arrow leads to the grid screen.
        assertEquals(Gallery98031.class.getName(), activity.getParentActivityIntent().getComponent().getClassName());

        PhotoViewerFragment page = page(1);
        assertEquals(1, activity.photoPager.getCurrentItem());
        // Zero means the page sits exactly at the pager's scroll position, so it is the page on
        // screen.
        assertEquals(0, page.getView().getLeft() - activity.photoPager.getScrollX());
        assertEquals("Green", page.titleView.getText().toString());
        assertEquals("A green photo.", page.captionView.getText().toString());
        // Compares pixels with the asset decoded directly.
        assertTrue(BitmapFactory.decodeStream(activity.getAssets().open(PHOTO_FOLDER + photos[1]))
                .sameAs(waitForBitmap(page.photoView)));
        // 16 dp between pages, 16 px at density 1.
        assertEquals(page(1).getView().getLeft() + page.getView().getWidth() + 16, page(2).getView().getLeft());
    }

    @Test
    public void swipeTurnsToTheNextPhoto() {
        Gallery98031_Content activity = controller.get();
        int width = activity.photoPager.getWidth();
        long time = SystemClock.uptimeMillis();
        // The touch starts 10 px from the right edge and moves left in 30 px steps to x = 10. That
        // drag of nearly the whole width turns exactly one page.
        activity.photoPager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, width - 10, 50, 0));
        for (int x = width - 40; x > 10; x -= 30) {
            activity.photoPager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        activity.photoPager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, 50, 0));
        // Lets the settling scroll finish.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, activity.photoPager.getCurrentItem());
        assertEquals(0, page(2).getView().getLeft() - activity.photoPager.getScrollX());
        assertEquals("Blue", page(2).titleView.getText().toString());
    }

    @Test
    public void captionsHideOnLivePagesAndStaySoAfterRecreate() {
        // All three items must be in the options menu.
        Menu menu = shadowOf(controller.get()).getOptionsMenu();
        for (int id : new int[]{R.id.captions, R.id.set_as_wallpaper, R.id.share}) {
            assertNotNull(menu.findItem(id));
        }
        assertEquals(View.VISIBLE, captions(1));
        // One toggle hides the captions on the current page and on its neighbour, so every live
        // page follows it.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captions(1));
        assertEquals(View.GONE, captions(0));

        // After a recreate the pages are rebuilt from their arguments, which still hold the hidden
        // state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captions(1));

        // Toggling again shows the captions, so the toggle resumed from the hidden state.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captions(1));
    }

    @Test
    public void shareItemStreamsACopyOfTheCurrentPhoto() throws Exception {
        Gallery98031_Content activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.share);

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The receiving app needs the read grant to open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream goes through the app's provider authority.
        assertEquals("com.mivorio.dev337735.app648848.provider", stream.getAuthority());
        // The type comes from the file's extension.
        assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
        assertArrayEquals(asset(activity, photos[1]), read(activity.getContentResolver().openInputStream(stream)));

        // A files folder that cannot be written fails the copy: the item then starts nothing.
        File files = activity.getFilesDir();
        // The folder is emptied first so that deleting it succeeds.
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        // Replacing the folder with a plain file of the same name makes every write into it fail.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressMenuSetsTheCurrentPhotoAsWallpaper() throws Exception {
        LegacyMediaStore.install();
        Gallery98031_Content activity = controller.get();
        // The permission is granted up front, so the item copies at once without a request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Long-pressing page 1's photo opens the context menu that PhotoViewerFragment registered;
        // group 1 is the wallpaper item.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, itemOfGroup(longPressMenu(page(1).photoView), 1));

        // The first copy in the Gun folder under Pictures.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gun/wallpaper.jpg");
        assertArrayEquals(asset(activity, photos[1]), read(new FileInputStream(copy)));
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    }

    @Test
    public void withNoSetAsAppTheMenuOpensTheWallpaperPicker() {
        LegacyMediaStore.install();
        Gallery98031_Content activity = controller.get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, startActivity fails for any intent that nothing resolves.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // Only ACTION_SET_WALLPAPER resolves, so no app is left for the set-as intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);

        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private PhotoViewerFragment page(int position) {
        // Reads the page fragment through the adapter's stored references, so that page must
        // already have been built.
        return (PhotoViewerFragment) controller.get().pagerAdapter.fragmentRefs.get(position).get();
    }

    private int captions(int position) {
        // The title's parent is the caption panel, so its visibility is the captions' state.
        return ((View) page(position).titleView.getParent()).getVisibility();
    }
}
