// Stand-in for Glide's GlideBuilder: g is the decode format that a Glide module sets (null leaves
// the library's default).
package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

public class GlideBuilder {
    public DecodeFormat g;
}
