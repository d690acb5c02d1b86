// Stand-in for Glide's GlideModule under its obfuscated build's name: a(builder) applies the
// module's settings to a GlideBuilder.
package com.bumptech.glide.d;

import com.bumptech.glide.GlideBuilder;

public interface a {
    void a(GlideBuilder builder);
}
