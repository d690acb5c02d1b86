/*
 * A single version check for wallpaper support, read from the running platform's API level.
 */
package com.mivorio.dev337735.app648848;

import android.os.Build;

public final class WallpaperSupport {
    /** True where the platform has no WallpaperManager (before API 5). */
    public static boolean isUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
