/*
 * Shared, mutable caps that PhotoLoader reads on every decode; the tests reset them to 2048.
 */
package com.mivorio.dev337735.app648848;

/**
 * The largest bitmap the display can draw, as MaxTextureSizeLinearLayout reads it from a
 * hardware canvas; 2048 until then.
 */
public final class BitmapLimits {
    public static int maxBitmapWidth = 2048;
    public static int maxBitmapHeight = 2048;
}
