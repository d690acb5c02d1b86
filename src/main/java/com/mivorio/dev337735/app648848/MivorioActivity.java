/*
 * Gives screens a fixed creation sequence: the theme before the framework's onCreate, then the
 * layout, the title and the ad check, each one an overridable hook. Ads load only when
 * shouldShowAds and isPolicyAccepted both return true. Because isPolicyAccepted defers to
 * showAdIfNeeded, a subclass may override either name. The theme is the one the manifest names,
 * read through ThemeHelper.
 */
package com.mivorio.dev337735.app648848;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of both screens: sets the theme, the layout and the title, and starts ads, through hooks
 * the screens override. The screens name the ad consent hook differently, so it stands under both
 * names here, one calling the other.
 */
public abstract class MivorioActivity extends FragmentActivity {

    /**
     * Stand-in for the ad and consent services, which are not part of this build: no consent is
     * recorded and no ad shows.
     */
    public static class AdManager {
        public boolean checkConsent(Context context, String placement) {
            return false;
        }

        public boolean showIfNeeded(Activity activity, String placement) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate, because the framework reads it while
        // building the window.
        applyTheme();
        super.onCreate(savedInstanceState);
        // The layout is set up before the title and ads, so both follow a built content view.
        setupContentView();
        setTitle(getActivityTitle());
        initAds();
    }

    protected void applyTheme() {
        setTheme(getThemeResId());
    }

    /** Overrides the framework's own (hidden) getThemeResId, so the theme set here is the one it reports. */
    @Override
    public int getThemeResId() {
        return ThemeHelper.getThemeResId(this);
    }

    /** Shows the screen's title in the action bar, with the up arrow back to the parent screen. */
    protected void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void initAds() {
        // Both hooks return false here, so a subclass has to override shouldShowAds and one
        // consent hook before any banner loads.
        if (shouldShowAds() && isPolicyAccepted()) {
            AdBannerLoader.load();
        }
    }

    protected boolean shouldShowAds() {
        return false;
    }

    protected boolean isPolicyAccepted() {
        return showAdIfNeeded();
    }

    protected boolean showAdIfNeeded() {
        return false;
    }

    protected void setupContentView() {
    }

    protected String getActivityTitle() {
        // When getTitle is null, String.valueOf gives the text "null" instead of throwing.
        return String.valueOf(getTitle());
    }

    protected String getScreenName() {
        // The simple class name, for example Gallery98031_Content for the detail screen.
        return getClass().getSimpleName();
    }

    public String[] getActivityClasses() {
        // Empty by default, so callers get a zero-length array, never null.
        return new String[0];
    }
}
