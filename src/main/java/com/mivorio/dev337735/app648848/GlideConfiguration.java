/*
 * Glide module that sets Glide's bitmap decode format in applyOptions and registers no custom
 * loaders or decoders in registerComponents, leaving Glide's other defaults in place.
 */
package com.mivorio.dev337735.app648848;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    // Decode images as ARGB_8888 for full colour quality.
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
