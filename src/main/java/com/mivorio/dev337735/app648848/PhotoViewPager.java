/*
 * A ViewPager that also holds a reference to the current page's photo view, for other code to
 * read.
 */
package com.mivorio.dev337735.app648848;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
    /** The photo view of the current page; cleared when another page is selected. */
    public View currentPhotoView;

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
