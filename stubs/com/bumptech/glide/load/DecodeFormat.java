// Stand-in for Glide's DecodeFormat: the format a Glide module may ask photos to be decoded in.
package com.bumptech.glide.load;

public enum DecodeFormat {
    PREFER_ARGB_8888
}
