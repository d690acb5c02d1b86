/*
 * Launches the app's launcher activity under Robolectric and prints its title and, for each grid
 * cell on screen, the photo name at that cell's position. The activity is found by resolving a
 * MAIN/LAUNCHER intent limited to the app's package, then built with that same intent.
 */
package com.mivorio.dev337735.app648848;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android's launcher does and prints what the index screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first matching activity; when none matches, get(0) throws
        // IndexOutOfBoundsException.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo;
        launcher.setClassName(info.packageName, info.name);
        Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher)
                .setup().get();
        // Runs the tasks posted to the main looper during setup, so that work is done before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + screen.getTitle());
        RecyclerView grid = screen.findViewById(R.id.recycler);
        String[] photos = screen.getResources().getStringArray(R.array.Gallery98031_photo_index_files);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The grid's children are only the cells on screen, so child i is at adapter position
            // first-visible plus i; for example, 6 + 2 = 8.
            int position = grid.getFirstVisiblePosition() + i;
            System.out.println("cell " + position + ": " + photos[position]);
        }
    }
}
