/*
 * LinearLayout that reads the largest bitmap size a hardware-accelerated canvas can draw and
 * stores it in BitmapLimits' static fields. Drawing is enabled in both constructors so onDraw
 * runs, then disabled after the first draw, so the probe costs one pass.
 */
package com.mivorio.dev337735.app648848;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Software canvases, or versions without the API, leave the stored limits unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
            canvas.isHardwareAccelerated()) {
            BitmapLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
            BitmapLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
        }

        // Turns drawing off again after the first pass, so later redraws skip onDraw.
        setWillNotDraw(true);
    }
}
