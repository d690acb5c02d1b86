/*
 * Shows a swipeable gallery of photos bundled as assets, with one PhotoViewerFragment per page,
 * and lets the user toggle captions, share the current photo or set it as wallpaper. The pager
 * adapter builds each page from three parallel string arrays (files, titles, captions) and keeps
 * weak references to the fragments it creates, so a caption toggle can reach every live page.
 * Caption visibility is one activity-wide flag that is saved across recreation and pushed to pages
 * as they scroll into view. Wallpaper requests first check the storage permission, then either
 * stream the asset into WallpaperManager or export it to Pictures and offer it through an
 * attach-data chooser.
 */
package com.mivorio.dev337735.app648848;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery98031_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Registered in onCreate for wallpaper-changed broadcasts and unregistered in onDestroy; the
     * success toast appears only while wallpaperPending is set, so wallpaper changes this activity
     * did not start stay silent.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() { }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag right after the toast means one request gives at most one
                // toast, even if several change broadcasts arrive.
                wallpaperPending = false;
            }
        }
    }
    /**
     * FragmentStatePagerAdapter may destroy and recreate page fragments at any time, so
     * fragmentRefs tracks the latest instance per position for the caption toggle in
     * onOptionsItemSelected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; an entry may exist but be cleared or collected, so readers must
         * check get() for null before use.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Only the reference is cleared and the map entry stays; the next instantiateItem for
            // the same position replaces it.
            WeakReference<Fragment> f = fragmentRefs.get(position);
            if (f != null) {
                f.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is the length of the file array alone; the title and caption arrays
            // are indexed by the same position, so they must be at least as long or getItem
            // throws.
            return getResources().getStringArray(R.array.Gallery98031_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;

            Resources res = getResources();
            // If resources or any array is missing, null is returned as the page.
            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery98031_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery98031_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery98031_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The asset path is built the same way as in getAssetPath, e.g. file "a.jpg"
                    // gives "Gallery98031/gallery_0/a.jpg"; the current caption flag is passed in
                    // so a newly built page starts in the same caption state as the others.
                    fragment = PhotoViewerFragment.newInstance("Gallery98031/gallery_0/" + photoFiles[position],
                                                        photoTitles[position], photoCaptions[position],
                                                        captionsVisible, photoLoader);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup manager, int position) {
            // super returns the fragment the FragmentManager already holds for this position, or
            // builds one through getItem, which is why applyCaptionState also uses this method to
            // look up a page; the cast assumes every page is a PhotoViewerFragment.
            Object result = super.instantiateItem(manager, position);
            if (result != null) {
                PhotoViewerFragment f = (PhotoViewerFragment) result;
                WeakReference<Fragment> fr = fragmentRefs.get(position);
                if (fr != null) {
                    fr.clear();
                }
                // Every call re-registers the position, so the map points at the most recent
                // instance.
                fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }
            return result;
        }
    }

    /**
     * Static, so one ad manager is shared by all instances of this activity, including ones
     * recreated after rotation.
     */
    private static MivorioActivity.AdManager adManager = new MivorioActivity.AdManager();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    /**
     * Kept in a field so the rationale dialog's listener, which runs later, requests with the same
     * code.
     */
    private int storagePermissionRequestCode;
    int currentIndex = -1;
    private boolean restoreIndexFromIntent = true;
    /**
     * Fixed once per instance; when false, the wallpaper menu entries are removed and both
     * wallpaper methods do nothing.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a wallpaper stream is applied and cleared by the receiver or by a failure.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts at the default but is overwritten from the saved "CaptionState" value in onCreate and
     * onRestoreInstanceState.
     */
    private boolean captionsVisible = captionsEnabledByDefault;
    private PhotoLoader photoLoader = null;

    // Copies the photo asset into the public Pictures folder and returns the new file's URI.
    private Uri exportPhoto(int position, boolean isWallpaper) {
        // Empty when the position is outside the file array, in which case the method returns null
        // without touching storage.
        String filename = getAssetPath(position);
        Uri uri = null;

        if (filename != "") {
            Uri contentURI = Uri.parse(filename);

            if (contentURI != null) {
                String name = contentURI.getLastPathSegment();
                // The extension includes the dot, e.g. "sunset.png" gives ".png".
                String ext = name.substring(name.lastIndexOf("."));

                // For wallpaper exports the base name is replaced by a fixed one and the extension
                // kept, so "sunset.png" becomes "wallpaper.png", and a second export becomes
                // "wallpaper1.png" through uniqueFileName.
                if (isWallpaper) {
                    if (name == null || "".equals(name)) {
                        name = "wallpaper";
                        ext = ".jpg";
                    }
                    else {
                        ext = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    }
                } else {
                    if (name == null || "".equals(name)) {
                        name = "image";
                        ext = ".jpg";
                    }
                }

                File path;

                // Both branches target the same subfolder of Pictures; the public-directory call
                // is only used on versions that have it, and older ones build the path by hand
                // from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Gun");
                }
                else {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gun");
                }
                // If the folders cannot be created, opening the output file below throws and the
                // catch block deletes the file and returns null.
                if (!path.exists())
                    path.mkdirs();
                String newPhotoPath = path.getAbsolutePath();
                if (newPhotoPath != null) {
                    newPhotoPath = uniqueFileName(newPhotoPath, name, ext);
                }

                File file = null;
                if (newPhotoPath != null) {
                    uri = Uri.parse(newPhotoPath);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        AssetManager am = getResources().getAssets();
                        // AssetManager.openFd throws for assets stored compressed in the package;
                        // that ends in the catch below.
                        AssetFileDescriptor descriptor = am.openFd(filename);
                        copyStream(descriptor, file);
                        // The scanner broadcast makes the new file visible to gallery apps and
                        // MediaStore.
                        sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                        );
                    } catch (IOException io_ex) {
                        // On an IOException the partial file is deleted and null is returned.
                        io_ex.printStackTrace();
                        file.delete();
                        uri = null;
                    }
                }
            }
        }
        // Null when the position has no asset path or the copy fails.
        return uri;
    }

    // Returns the MediaStore URI of the file, inserting a new entry when none exists yet.
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();

        String[] projection = { MediaStore.MediaColumns._ID };

        // Matches rows whose DATA column equals the file's absolute path exactly.
        String selection = MediaStore.MediaColumns.DATA + "=? ";
        String[] selectionArgs = new String[] { filePath };
        String sortOrder = null;
        Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);

        Uri result = null;

        // The first matching row's id is appended to the images content URI, e.g. id 42 gives the
        // content URI ending in "/42".
        if (c != null && c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(MediaStore.MediaColumns._ID);
            int id = c.getInt(columnIndex);
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, filePath);

            result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // The cursor is closed on both the found and the insert paths before returning.
        if (c != null) {
            c.close();
        }
        return result;
    }

    // Appends a counter to the base name until no file of that name exists in the folder.
    private static String uniqueFileName(String prefix, String base, String ext) {
        String original = base + ext;
        String name = original;
        int i = 0;

        File f = new File(prefix, name);
        // Tries numbered names until one is free: if "photo.jpg" exists it checks "photo1.jpg",
        // then "photo2.jpg"; the pre-increment makes the first numbered name use 1.
        while (f.exists()) {
            name = base + ++i + ext;
            f = new File(prefix, name);
        }
        return "file://" + prefix + File.separator + name;
    }

    /**
     * The bounds check lets callers pass position + 1 from the last page without error; the page
     * is looked up through instantiateItem, which returns the held fragment or builds a new one.
     */
    private void applyCaptionState(int position, boolean isVisible, boolean noAnimation) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionsVisible(isVisible, noAnimation);
            }
        }
    }

    /**
     * Copies in 8 KB chunks until read returns -1; an IOException from copying or closing is
     * logged and rethrown so exportPhoto can delete the partial file.
     */
    private static void copyStream(AssetFileDescriptor source, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));

            byte[] tmp = new byte[8192];
            int len;

            while ((len = in.read(tmp)) != -1) {
                out.write(tmp, 0, len);
            }
        } catch (IOException io_ex) {
            io_ex.printStackTrace();
            throw io_ex;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException io_ex) {
                io_ex.printStackTrace();
                throw io_ex;
            }
        }
    }

    /**
     * Both buttons call the same listener, which tells them apart by its which argument.
     */
    private void showPermissionDialog(String msg, DialogInterface.OnClickListener listener)  {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create();
        alert.show();
    }

    /**
     * Copies the asset into app-private storage under a name made of the current time in
     * milliseconds plus the asset's extension, so every share writes a new file, then exposes it
     * as a FileProvider URI.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("image/*");
            String assetFilename = getAssetPath(position);

            if (assetFilename != "") {
                String extension = assetFilename.substring(assetFilename.lastIndexOf("."));
                String filename = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), filename);

                try {
                    InputStream inputStream = getAssets().open(assetFilename);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    FileOutputStream outputStream = new FileOutputStream(file);

                    while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.close();
                    inputStream.close();
                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider declared with that authority, or getUriForFile throws and null
                    // is returned.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    // Lets the receiving app read the content URI without holding any storage
                    // permission.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM, uri);

                    return share;
                } catch (Exception e) {
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Null when sharing is off or the copy failed; otherwise the share intent wrapped in a titled
     * app chooser.
     */
    private Intent createChooserIntent(int position) {
        if (shareEnabled) {
            Intent share = createShareIntent(position);

            if (share != null) {
                return Intent.createChooser(share, getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Returns an empty path when the position is outside the file array; callers check for that
     * before opening assets.
     */
    private String getAssetPath(int position) {
        String path = "";

        Resources res = getResources();
        String filenames[] = res.getStringArray(R.array.Gallery98031_photo_files);
        if (position >= 0 && position < filenames.length) {
            String filename = filenames[position];
            if (filename != "") {
                path = "Gallery98031/gallery_0/" + filename;
            }
        }

        return path;
    }

    /**
     * Streams the asset straight into WallpaperManager only below Gingerbread when no attach
     * intent is supported; every other case goes through setAsWallpaperViaIntent.
     */
    private void setWallpaperDirect(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachIntent()) {
                String assetPath = getAssetPath(position);

                if (assetPath != "") {
                    try {
                        // The flag is set before setStream so the change broadcast that follows is
                        // recognised by the receiver, and reset on failure so a later unrelated
                        // change shows no toast.
                        wallpaperPending = true;
                        try (InputStream stream = getResources().getAssets().open(assetPath)) {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(stream);
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                setAsWallpaperViaIntent(position);
            }
        }
    }

    /**
     * Exports the photo under a wallpaper name, resolves a MediaStore URI for the copy and offers
     * an ACTION_ATTACH_DATA chooser so the user picks the app that applies it.
     */
    private void setAsWallpaperViaIntent(int position) {
        if (wallpaperEnabled) {
            String assetPath = getAssetPath(position);

            if (assetPath != "") {
                // wallpaperEnabled is true here because of the check above, so the export always
                // uses the wallpaper naming.
                Uri uri = exportPhoto(position, wallpaperEnabled);
                // A failed export or MediaStore lookup ends in the failure toast below.
                Uri result = uri == null ? null : findOrInsertMediaUri(this, new File(uri.getPath()));

                if (result == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                } else {
                    Intent wallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaper.setDataAndType(result, "image/*");
                    // The MIME type is carried both as the intent type and as a "mimeType" extra.
                    wallpaper.putExtra("mimeType", "image/*");
                    wallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(wallpaper, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // When no activity takes the chooser, the wallpaper picker is opened if
                        // one is available, before falling back to the direct stream.
                        if (WallpaperHelper.isPickerAvailable()) {
                            WallpaperHelper.openPicker(this);
                            return;
                        }
                        // No activity can take the image: set the wallpaper directly.
                        try {
                            if (assetPath != "") {
                                try {
                                    wallpaperPending = true;
                                    try (InputStream stream = getResources().getAssets().open(assetPath)) {
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(stream);
                                    }
                                } catch (IOException e2) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e3) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Request code 2 is the one onRequestPermissionsResult handles by calling setWallpaperDirect
     * once the grant arrives. With permission already held the wallpaper is set at once; when the
     * system asks for a rationale, the dialog is shown first and only its OK button requests,
     * while Cancel does nothing.
     */
    private void checkStoragePermissionThenSet() {
        int requestCode = 2;
        storagePermissionRequestCode = requestCode;

        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String msg = getString(R.string.file_save_permission_request);
                showPermissionDialog(msg, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery98031_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery98031_Content.this.storagePermissionRequestCode);
                                break;
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            }
        }
        else {
            setWallpaperDirect(photoPager.getCurrentItem());
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    // Keeps the caption state of the pages in view while scrolling.
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        applyCaptionState(position, captionsVisible, false);
        // position + 1 is the page sliding in from the right; applyCaptionState ignores it past
        // the last page.
        applyCaptionState(position +1, captionsVisible, false);
    }

    @Override
    protected final boolean shouldShowAds() {
        return true;
    }

    @Override
    public final void onPageSelected(int position) {
        // Cleared on every page change.
        photoPager.currentPhotoView = null;
        applyCaptionState(position, captionsVisible, false);
    }

    @Override
    public final String[] getActivityClasses() {
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery98031_activity_title);
    }

    @Override
    protected final boolean showAdIfNeeded() {
        return adManager.showIfNeeded(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Maps the two unpinned detail themes to their pinned counterparts; any other theme passes
     * through unchanged.
     */
    @Override
    public final int getThemeResId() {
        int theme = super.getThemeResId();

        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }

        return theme;
    }

    @Override
    public final void initAds() {
        super.initAds();
        AdSupport.isAvailable();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = photoPager.getCurrentItem();

        // Items are told apart by group id, matching onCreateContextMenu: 1 is wallpaper and 3 is
        // share, while 2 is consumed without action.
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        checkStoragePermissionThenSet();
                    }
                    return true;

                case 2:
                    return true;

                case 3:
                    if (shareEnabled) {
                        Intent intent = createChooserIntent(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;

                default:
                    return super.onContextItemSelected(item);
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();

        // A saved flag wins over the default; a bundle without the key means captions visible.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabledByDefault;
        photoLoader = PhotoLoader.getInstance(this);
        IntentFilter wallpaperChanged = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver lives for the whole activity
        // so it catches changes made through the chooser app too.
        registerReceiver(wallpaperReceiver, wallpaperChanged);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = findViewById(R.id.pager);

        // 16 dp converted to pixels for the current screen, e.g. 32 px at density 2.0.
        int pageMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        photoPager.setPageMargin(pageMargin);

        // The adapter is set before setCurrentItem so the requested index refers to real pages.
        photoPager.setAdapter(pagerAdapter);
        photoPager.setOnPageChangeListener(this);

        if (restoreIndexFromIntent) {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The "index_position" extra selects the start page; a missing extra or -1 keeps
                // the first page.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                // false jumps to the page without the scroll animation.
                photoPager.setCurrentItem(index, false);
            }
        }

        AdSupport.isAvailable();
    }

    @Override
    public void onCreateContextMenu(ContextMenu aMenu, View aView, ContextMenu.ContextMenuInfo aMenuInfo) {
        super.onCreateContextMenu(aMenu, aView, aMenuInfo);
        aMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids 1 and 3 are the ones onContextItemSelected checks.
            aMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            aMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // The captions toggle is removed when captions are off by default, and the wallpaper
            // item when wallpaper is unsupported.
            if (!captionsEnabledByDefault) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code rather than from the menu resource, and always shown
            // in the action bar.
            item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.captions:
                int position = photoPager.getCurrentItem();

                // The current page switches without animation; the loop then updates every other
                // live page through the weak-reference map, and pages built later take the flag
                // from getItem.
                captionsVisible = !captionsVisible;
                applyCaptionState(position, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    // A cleared or missing reference leaves the fragment null, which the check
                    // below skips.
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;

                    if (i != position && photoFragment != null) {
                        photoFragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;

            case R.id.set_as_wallpaper:
                checkStoragePermissionThenSet();
                return true;

            case R.id.share:
                Intent intent = createChooserIntent(photoPager.getCurrentItem());
                if (intent != null) {
                    startActivity(intent);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // Only the first result is checked because exactly one permission is requested
                // under this code.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaperDirect(photoPager.getCurrentItem());
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the flag before super, which may recreate fragments that read it.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Same "CaptionState" key as read in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
