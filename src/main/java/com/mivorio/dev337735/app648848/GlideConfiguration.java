package com.mivorio.dev337735.app648848;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    // Decode images as ARGB_8888 for full colour quality.
    @Override
    public final void a(GlideBuilder builder) {
        // ARGB_8888 uses four bytes per pixel, twice what RGB_565 uses.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
