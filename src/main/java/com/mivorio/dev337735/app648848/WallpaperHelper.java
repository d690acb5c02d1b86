/*
 * Version checks and the picker launch used by the wallpaper feature.
 */
package com.mivorio.dev337735.app648848;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperHelper {
    /** True where the platform's wallpaper cropper takes an image through ACTION_ATTACH_DATA (API 5). */
    public static boolean supportsAttachIntent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /** True where the platform has a wallpaper picker to fall back on (API 7 and later). */
    public static boolean isPickerAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    /** Opens the platform's wallpaper picker. */
    public static void openPicker(Activity activity) {
        // startActivity throws ActivityNotFoundException when nothing handles
        // ACTION_SET_WALLPAPER, so availability must be checked first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
