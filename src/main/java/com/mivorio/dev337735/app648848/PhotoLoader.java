/*
 * Decodes asset photos on one background thread and keeps them in a memory cache keyed by asset
 * path, which load checks first. On a miss, a queued task measures the photo, picks a power-of-two
 * sample size against BitmapLimits, and decodes in the format learned from GlideConfiguration. It
 * then caches the result and posts it to the callback on the main thread. There is one instance
 * per process, built from the application context.
 */
package com.mivorio.dev337735.app648848;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes the photo assets off the main thread, in the format the app's Glide module sets and no
 * larger than BitmapLimits allows, and keeps them in a memory cache.
 */
public class PhotoLoader {
    /**
     * Package-visible and not final so tests can clear it; getInstance rebuilds it when it is
     * null.
     */
    static PhotoLoader instance;

    private final Resources resources;
    private final AssetManager assets;
    private final Bitmap.Config config;
    private final LruCache<String, BitmapDrawable> cache;
    /**
     * A single thread decodes one photo at a time, in request order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so two first calls can't build two loaders. The application context keeps the
     * loader from holding on to an activity.
     */
    public static synchronized PhotoLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoLoader(context.getApplicationContext());
        }
        return instance;
    }

    private PhotoLoader(Context context) {
        resources = context.getResources();
        assets = context.getAssets();
        // Runs the app's Glide module against a recording builder only to learn which decode
        // format it asks for.
        FormatRecordingBuilder builder = new FormatRecordingBuilder(context);
        new GlideConfiguration().applyOptions(context, builder);
        // Unless a module sets the format, Glide 3 decodes in RGB_565.
        config = builder.decodeFormat == DecodeFormat.PREFER_ARGB_8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // The cache may hold an eighth of the heap limit, counted in bytes. With a 64 MB limit
        // that is 8 MB, enough for two 1024x1024 ARGB_8888 photos of 4 MB each.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counts bytes to match the byte budget above; the default would count each entry
                // as 1.
                return value.getBitmap().getByteCount();
            }
        };
    }

    /** Keeps the decode format that a Glide module sets, which Glide's own builder doesn't tell. */
    static class FormatRecordingBuilder extends GlideBuilder {
        DecodeFormat decodeFormat;

        FormatRecordingBuilder(Context context) {
            super(context);
        }

        @Override
        public GlideBuilder setDecodeFormat(DecodeFormat decodeFormat) {
            // Returns the parent's result so the builder chain keeps working.
            this.decodeFormat = decodeFormat;
            return super.setDecodeFormat(decodeFormat);
        }
    }

    /**
     * Returns the cached photo, or null while the photo is decoded; the callback then gets it on
     * the main thread.
     */
    public BitmapDrawable load(final String path, final ThumbnailCallback callback) {
        // Only the cache is read on the calling thread; a miss returns null at once.
        BitmapDrawable cached = cache.get(path);
        if (cached != null) {
            return cached;
        }
        // Two calls for the same uncached path each queue a decode. The second one repeats the
        // work and overwrites the cache entry.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(path);
                // A failed decode isn't cached, so a later load tries again.
                if (drawable != null) {
                    cache.put(path, drawable);
                }
                // The callback runs on the main thread even after a failure, with null, which
                // ThumbnailCallback ignores.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPhotoLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions into outWidth and outHeight and allocates
            // no pixels.
            options.inJustDecodeBounds = true;
            decodeAsset(path, options);
            // Halve the size until the photo fits the largest bitmap the display draws.
            options.inSampleSize = 1;
            // Example: a 5000x3000 photo against 2048 caps. 5000/1 and 5000/2 are too wide, while
            // 5000/4 = 1250 fits, so inSampleSize becomes 4. If the bounds pass fails, outWidth is
            // -1 and the loop stops at 1.
            while (options.outWidth / options.inSampleSize > BitmapLimits.maxBitmapWidth
                    || options.outHeight / options.inSampleSize > BitmapLimits.maxBitmapHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // BitmapFactory treats the config as a preference, not a guarantee.
            options.inPreferredConfig = config;
            Bitmap bitmap = decodeAsset(path, options);
            // A null bitmap from unreadable data gives null, not an empty drawable.
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            // A missing asset or a read error gives null, the same as undecodable data.
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decodeAsset(String path, BitmapFactory.Options options) throws IOException {
        // Each pass opens its own stream, because the bounds pass has already consumed the first
        // one.
        InputStream in = assets.open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The stream is closed even when decoding throws.
            in.close();
        }
    }
}
