/*
 * Shows the bundled photo assets as a grid of square thumbnails. A tap opens a detail screen, and
 * a long press offers a context menu to set the photo as wallpaper or to share it. The wallpaper
 * path first checks the storage-write permission, keeping the chosen index in selectedPosition
 * across the permission request. Before Gingerbread, when no attach intent is supported, the asset
 * is streamed straight into WallpaperManager. Otherwise it is copied to public Pictures storage,
 * registered in MediaStore and offered to other apps through an ACTION_ATTACH_DATA chooser. The
 * wallpaperPending flag links a direct wallpaper write to the receiver that shows the success
 * toast; that receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.mivorio.dev337735.app648848;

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

/**
 * Implements PhotoClickListener so the adapter's view holders can report taps back to
 * onPhotoClicked.
 */
public class Gallery98031 extends MivorioActivity implements PhotoClickListener {

	PhotoAdapter adapter;
	/**
	 * Computed once when the class loads. It is static so the static nested PhotoViewHolder can
	 * read it when deciding whether to attach a context menu.
	 */
	private static boolean wallpaperEnabled = !WallpaperSupport.isUnsupported();
	/**
	 * Read by the view holder and the share branch; nothing in this class changes it.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Set just before a direct WallpaperManager.setStream call. It is cleared on failure, or by
	 * WallpaperChangeReceiver once the change broadcast arrives.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * Thumbnail edge length in pixels, derived from the display in onCreate and passed to the
	 * adapter.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * Set to 2 before a permission request; onRequestPermissionsResult resumes the wallpaper flow
	 * only for that code.
	 */
	int permissionRequestCode;
	/**
	 * Holds the chosen adapter position while the asynchronous permission request is pending.
	 */
	private int selectedPosition;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Static, so every instance of this screen shares one consent helper.
	 */
	private static MivorioActivity.AdManager consentHelper = new MivorioActivity.AdManager();
	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it in once.
	 */
	int themeId = -1;
	/**
	 * 1 selects a grid with spacing, 0 or any other value a plain vertical list; fixed at 1 here.
	 */
	private int layoutStyle = 1;
	private int lastIndex = -1;

	/**
	 * Copies a bundled photo into Pictures/Gun on external storage and returns the file URI of the
	 * copy, or null when the photo entry is empty. On wallpaper requests the copy is named
	 * wallpaper plus the asset's extension. When the copy throws, the partial file is deleted and
	 * null is returned.
	 */
	private Uri copyAssetToGallery(int index, boolean saveAsWallpaper) {
		// An empty result means the array entry for this index is blank.
		String assetPath = getPhotoPath(index);
        Uri retVal = null;
        if (assetPath != "") {
            retVal = Uri.parse(assetPath);
        }

		File copyDest = null;
		if (retVal != null) {
			String fileExt;
			String lastSegment = retVal.getLastPathSegment();
			// The extension keeps its dot and comes from the last dot, e.g. "photo_3.png" gives
			// ".png".
			fileExt = lastSegment.substring(lastSegment.lastIndexOf("."));
			String namePart = lastSegment;
			// A wallpaper copy is renamed "wallpaper" but keeps the asset's extension, so repeated
			// copies become wallpaper.png, wallpaper1.png and so on.
			if (saveAsWallpaper) {
				if (lastSegment != null && !"".equals(lastSegment)) {
					namePart = "wallpaper";
					fileExt = lastSegment.substring(lastSegment.lastIndexOf("."));
				} else {
					namePart = "wallpaper";
					fileExt = ".jpg";
				}
			} else {
				if (lastSegment == null || "".equals(lastSegment)) {
					namePart = "image";
					fileExt = ".jpg";
				}
			}

			File targetDir;

			// getExternalStoragePublicDirectory exists from API 8 on. Older builds assemble the
			// same Pictures/Gun path by hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Gun");
			} else {
				targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Gun");
			}
			// The mkdirs result is ignored. If the directory is missing, opening the output file
			// throws an IOException, which the catch below handles.
			if (!targetDir.exists()) {
				targetDir.mkdirs();
			}

			String targetDirPath = targetDir.getAbsolutePath();
			String fileName = null;
			if (targetDirPath != null) {
				fileName = uniqueFilePath(targetDirPath, namePart, fileExt);
			}
			if (fileName != null) {
				retVal = Uri.parse(fileName);
				if (retVal != null) {
					copyDest = new File(retVal.getPath());
				}
			} else {
				retVal = null;
			}

			if (copyDest != null) {
				try {
					// openFd throws for an asset stored compressed in the package. That
					// IOException takes the catch branch, so no copy is returned.
					AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetPath);
					copyStream(assetDescriptor, copyDest);
					// A media scan request for the new file lets it appear in gallery apps.
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					mediaScanIntent.setData(retVal);
					sendBroadcast(mediaScanIntent);
				} catch (IOException e) {
					e.printStackTrace();
					// Removing the partial file keeps a broken copy from occupying a name that
					// uniqueFilePath would otherwise skip.
					copyDest.delete();
					retVal = null;
				}
			}
		}
		return retVal;
	}

	/**
	 * Looks up the MediaStore image row whose _data column equals the file's absolute path and
	 * returns its content URI, e.g. EXTERNAL_CONTENT_URI with "/42" appended. If there is no row
	 * and the file exists, it inserts a row carrying only DATA and returns the inserted URI. It
	 * returns null when there is neither a row nor a file. The cursor is closed on both paths.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file) {
		Uri retVal = null;
		String filePath = file.getAbsolutePath();
		Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, "_data=? ",
				new String[]{filePath}, null);
		if (cur != null && cur.moveToFirst()) {
			int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
			retVal = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else {
			//insert it
			if (file.exists()) {
				ContentValues fileValues = new ContentValues();
				fileValues.put(MediaStore.Images.Media.DATA, filePath);
				retVal = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileValues);
			}
		}
		if (cur != null) {
			cur.close();
		}
		return retVal;
	}

	private static String uniqueFilePath(String targetPath, String prefix, String ext) {
		String fName = prefix + ext;
		File file = new File(targetPath, fName);
		int i = 0;
		while (file.exists()) {
			i++;
			fName = prefix + i + ext;
			file = new File(targetPath, fName);
		}

		return "file://" + targetPath + File.separator + fName;
	}

	/**
	 * Copies the asset in 8 KB chunks. Errors are logged and rethrown so the caller can delete the
	 * partial file and report failure. Both streams are closed in finally.
	 */
	private static void copyStream(AssetFileDescriptor descriptor, File fileCopy) throws IOException {

		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8 * 1024];

			in = new BufferedInputStream(descriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(fileCopy));

			int count = -1;
			// read returns -1 at end of stream. Only count bytes are written, so a short final
			// chunk carries no leftover buffer data.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}

		}

	}

	/**
	 * Maps a grid position to an asset path under Gallery98031/gallery_0/, or returns "" for a
	 * blank entry. The index must be within the bounds of Gallery98031_photo_files. The adapter
	 * lists a different array, and its positions are used here directly, so entries of the two
	 * arrays correspond by position.
	 */
	private String getPhotoPath(int index) {
        String retVal = "";
        String[] photoFiles;
        photoFiles = getResources().getStringArray(R.array.Gallery98031_photo_files);
        if (!"".equals(photoFiles[index])) {
            retVal = "Gallery98031/gallery_0/" + photoFiles[index];
        }
        return retVal;
    }

	private void setAsWallpaper(int index) {
		if (wallpaperEnabled) {
			// Writes the stream directly only on pre-Gingerbread builds that lack attach-intent
			// support. Every other build goes through the chooser in launchSetAsIntent.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsAttachIntent()) {

				//try direct API
				String assetPath = getPhotoPath(index);
				if (assetPath != "") {
					try {
						// Setting the flag before the write means the resulting wallpaper-changed
						// broadcast triggers the success toast.
						wallpaperPending = true;
						// try-with-resources closes the asset stream even when setStream throws.
						try (InputStream imageStream = getResources().getAssets().open(assetPath)) {
							WallpaperManager.getInstance(this).setStream(imageStream);
						}
					} catch (IOException e1) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
				}
			} else {
				launchSetAsIntent(index);
			}
		}
	}

	/**
	 * Copies the asset to public storage under a wallpaper name and resolves a MediaStore content
	 * URI for it. It then offers that URI through an ACTION_ATTACH_DATA chooser. If no activity
	 * handles the chooser, it falls back to the system picker or, failing that, a direct
	 * setStream. This path does not set wallpaperPending before the chooser, so changes made
	 * through another app produce no toast.
	 */
	private void launchSetAsIntent(int index) {
		if (wallpaperEnabled) {
			String assetPath = getPhotoPath(index);

			if (assetPath != "") {

                //this may result in an error if the filename has any problematic characters in it
                Uri copyUri = copyAssetToGallery(index, wallpaperEnabled);
                    
				// A content URI from MediaStore, together with the grant flags below, lets the
				// receiving app read the image; a null copy skips the lookup and shows the failure
				// toast.
				Uri mediaUri = copyUri == null ? null : findOrInsertMediaUri(Gallery98031.this, new File(copyUri.getPath()));
				if (mediaUri == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaUri, "image/*");
					// The "mimeType" extra repeats the type for receivers that read it from the
					// extras.
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chosen app start in its own task.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						startActivity(chooserIntent);
					} catch (android.content.ActivityNotFoundException ex) {
						if (WallpaperHelper.isPickerAvailable()) {
							WallpaperHelper.openPicker(this);
						} else {
							try {
								if (assetPath != "") {
									try {
										wallpaperPending = true;
										try (InputStream imageStream = getResources().getAssets().open(assetPath)) {
											WallpaperManager.getInstance(this).setStream(imageStream);
										}
									} catch (IOException e1) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e) {
								return;
							}
						}
					}
				}
			}
		}

	}

	@Override
	public void onPhotoClicked(int position) {
		try {
			final Class<?> activityCls = Class.forName("com.mivorio.dev337735.app648848.Gallery98031_Content");
			final Intent activity = new Intent(this, activityCls);
			activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.putExtra("index_position", position);
			ActivityLauncher.launch(this, activity);
		} catch (ClassNotFoundException ignore) {
        }
	}

	@Override
	protected boolean shouldShowAds() {
		return true;
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getScreenName() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery98031_activity_title);
	}

	@Override
	protected boolean isPolicyAccepted() {
		return consentHelper.checkConsent(this, "none");
	}

	@Override
	protected void setupContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void initAds() {
		super.initAds();

		AdBannerLoader.load();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemIndex = item.getItemId();
		if (itemIndex != -1) {
			switch (item.getGroupId()) {
			case 1: //wallpaper
				if (wallpaperEnabled) {
					// The request code and position are stored before any asynchronous request, so
					// onRequestPermissionsResult can resume with the same item.
					permissionRequestCode = 2;
					selectedPosition = itemIndex;
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED){
						// When a rationale is due, a dialog explains why the permission is needed.
						// Only the positive button goes on to request it; cancel ends the flow.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String msg = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if(which == DialogInterface.BUTTON_POSITIVE)
										ActivityCompat.requestPermissions(Gallery98031.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												Gallery98031.this.permissionRequestCode);
								}
							};

							new AlertDialog.Builder(this)
									.setMessage(msg)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create()
									.show();
						} else {
							ActivityCompat.requestPermissions(
									this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}
					} else {
						// With the permission already granted, the wallpaper is set at once.
						setAsWallpaper(selectedPosition);
					}
				}
				return true;
			// Group 2 is consumed here without any action.
			case 2: //view
				return true;
			case 3: //share
				if (shareEnabled) {
					Intent share = null;
					if (shareEnabled) {
						share = new Intent(android.content.Intent.ACTION_SEND);
						share.setType("image/jpeg");
                        String filePath = getPhotoPath(itemIndex);
                        if (filePath != "") {
                            // The share URI is the app's file asset provider authority with the
                            // asset path appended. The MIME type is image/jpeg whatever the file's
                            // extension.
                            Uri filePathUri = Uri.parse("content://com.mivorio.dev337735.app648848.provider.FileAssetProvider/" + filePath);
                            share.putExtra(Intent.EXTRA_STREAM, filePathUri);
                            share = Intent.createChooser(share, getString(R.string.share_using));
                        } else {
                            // A blank array entry leaves share null, so nothing is started.
                            share = null;
                        }
					}
					if(share != null) {
						startActivity(share);
					}
				}
				return true;
			}
		}
        
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final IntentFilter pendingIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// This registration is paired with unregisterReceiver in onDestroy; the two must stay
		// together.
		registerReceiver(wallpaperChangeReceiver, pendingIntentFilter);

		if (themeId == -1) {
			themeId = ThemeHelper.getThemeResId(this);
		}
		this.applyTheme();

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			// Thumbnails target a third of the shorter side, then columns are rounded up. At
			// 1080x1920, min(360,640)=360 gives 3 columns of 360. At 1920x1080, the edge is 360
			// and 1920/360=5 is below 5.33, so the count becomes 6.
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / columnWidth;
			if(columnCount < (double)display.getWidth() / columnWidth) {
				columnCount++;
			}
			// Recomputing the width from the rounded-up count makes the columns fill the screen
			// width, up to integer rounding; in the landscape example the width becomes 320.
			columnWidth = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch(layoutStyle) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
		    case 1:
		    	layoutManager = new GridLayoutManager(this, columnCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);			    	
			}
			recyclerView.setLayoutManager(layoutManager);
			// The adapter uses columnWidth as the square thumbnail size and this activity as its
			// click listener.
			adapter = new PhotoAdapter(this, columnWidth, this);

			if (layoutStyle == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		AdBannerLoader.load();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangeReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// permission was granted
				setAsWallpaper(selectedPosition);
			}
			return;
		}
		default: {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Lists the file names in Gallery98031_photo_index_files and loads each thumbnail through the
	 * shared PhotoLoader from the same asset folder that getPhotoPath uses.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private PhotoLoader imageLoader = null;
		int filesArrayId = R.array.Gallery98031_photo_index_files;
		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;
		private PhotoClickListener clickListener;

		public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			imageLoader = PhotoLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(filesArrayId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
			if (holder != null && holder.thumbnail != null ) {
				// The view is tagged with the requested path while a load may still be pending.
				// When load returns a drawable at once, it is shown directly and the tag is
				// cleared.
				String photoPath = "Gallery98031/gallery_0/" + photoFiles[i];
				ThumbnailCallback thumbCallBack = new ThumbnailCallback(holder.thumbnail, photoPath);
				holder.thumbnail.setTag(photoPath);
				BitmapDrawable loadVal = imageLoader.load(photoPath, thumbCallBack);
				if (loadVal != null) {
					holder.thumbnail.setImageDrawable(loadVal);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v, thumbnailSize, clickListener);
		}

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			private PhotoClickListener listener;
			ImageView thumbnail = null;

			/**
			 * The context menu is attached only when wallpaper or share is enabled. The thumbnail
			 * is given square layout params of thumbnailSize by thumbnailSize.
			 */
			public PhotoViewHolder(View view, int thumbnailSize, PhotoClickListener clickListener) {
				super(view);
				listener = clickListener;
				view.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = view.findViewById(R.id.thumbnail);
				if(this.thumbnail != null) {
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View view) {
				if(listener != null) {
					// getAdapterPosition returns -1 (NO_POSITION) when the holder is unbound, and
					// that value is passed on unchanged.
					int position = getAdapterPosition();
					listener.onPhotoClicked(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The position becomes each menu item's id. Groups 1 and 3 match the wallpaper and
				// share cases in onContextItemSelected.
				int i = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, i, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, i, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * An inner class, so it reads and clears the activity's wallpaperPending. It toasts only for a
	 * change this screen started, then clears the flag so later changes are not reported.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}


}
