/*
 * Reads an activity's theme from the package manager, that is, from the manifest rather than from
 * the activity's current state.
 */
package com.mivorio.dev337735.app648848;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ThemeHelper {
    /** The theme that the manifest gives the activity, or else the application's theme. */
    public static int getThemeResId(Context context) {
        // Only an activity has a component the manifest can name; any other context goes to the
        // application's theme.
        if (context instanceof Activity) {
            try {
                // getThemeResource falls back to the application's theme when the activity sets
                // none, and it returns 0 when neither sets one.
                return context.getPackageManager()
                        .getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // Not declared: the application's theme applies.
            }
        }
        return context.getApplicationInfo().theme;
    }
}
