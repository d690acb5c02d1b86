/*
 * Builds each detail page in code: a fitted photo fed from PhotoLoader, with a dark panel of title
 * and caption along the bottom. Everything the page shows travels in its arguments bundle, so a
 * page the framework recreates can rebuild itself. Only the loader is passed directly, and it is
 * fetched again when missing. setCaptionsVisible writes the new state into the arguments before it
 * touches the view, so the choice outlives the view.
 */
package com.mivorio.dev337735.app648848;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One page of the detail screen: the photo, with its title and caption over its foot. */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Not kept in the arguments, so it is lost whenever the framework rebuilds the fragment.
     */
    private PhotoLoader loader;
    /**
     * Package-visible, like the two text views, so tests can read the page's views.
     */
    ImageView photoView;
    TextView titleView;
    TextView captionView;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, PhotoLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Set directly on the fragment. A page made any other way has no loader until onCreateView
        // fetches the shared one.
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (loader == null) {
            // A page the framework restored after a recreate was not handed a loader.
            loader = PhotoLoader.getInstance(getActivity());
        }
        FrameLayout page = new FrameLayout(getActivity());

        String path = args.getString(ARG_PATH);
        photoView = new ImageView(getActivity());
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The tag binds the view to this path, and ThumbnailCallback checks it before it sets a
        // late result.
        photoView.setTag(path);
        // A cached photo comes back at once. Otherwise this returns null, and the callback sets
        // the photo later on the main thread.
        BitmapDrawable cached = loader.load(path, new ThumbnailCallback(photoView, path));
        if (cached != null) {
            photoView.setImageDrawable(cached);
        }
        // A long press on the photo opens the screen's menu.
        getActivity().registerForContextMenu(photoView);
        page.addView(photoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        // ARGB colour: alpha 0xAA, about two-thirds opaque, over black.
        panel.setBackgroundColor(0xAA000000);
        // 12 dp in pixels, truncated: 12 px at density 1, 18 px at 1.5.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding);
        titleView = new TextView(getActivity());
        titleView.setTextColor(Color.WHITE);
        // The size is in sp, the unit setTextSize uses by default.
        titleView.setTextSize(18);
        titleView.setText(args.getString(ARG_TITLE));
        captionView = new TextView(getActivity());
        captionView.setTextColor(Color.WHITE);
        captionView.setText(args.getString(ARG_CAPTION));
        panel.addView(titleView);
        panel.addView(captionView);
        // GONE rather than INVISIBLE, so a hidden panel takes no space.
        panel.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        page.addView(panel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Kept so setCaptionsVisible can reach the panel later.
        captionPanel = panel;
        return page;
    }

    /** Shows or hides the title and caption, fading unless noAnimation; a page made later follows it too. */
    public void setCaptionsVisible(boolean visible, boolean noAnimation) {
        // Stored first, so a page whose view isn't built yet, or is rebuilt later, reads the new
        // state in onCreateView. The arguments exist because newInstance always sets them.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // There is nothing to change or animate when no view is built yet or the panel is already
        // in the asked state.
        if (captionPanel == null || (captionPanel.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        // The end state is set first; the animation then only draws the fade, from 0 to 1 or from
        // 1 to 0.
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!noAnimation) {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            // The platform's short animation time, in milliseconds.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionPanel.startAnimation(fade);
        }
    }
}
