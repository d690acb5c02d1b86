/*
 * Starts an activity from the given context with the given intent, with no flags or checks added.
 */
package com.mivorio.dev337735.app648848;

import android.content.Context;
import android.content.Intent;

public final class ActivityLauncher {
    public static void launch(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
