/*
 * Tests of PhotoLoader decoding, of the BitmapLimits cap that MaxTextureSizeLinearLayout feeds,
 * and of the audio receiver in InterstitialHelperBase. The loader singleton and the limits are
 * static, so they are reset before and after every case. That keeps one case's format or cap from
 * leaking into the next. Decodes go through the real loader and are awaited through its callback.
 */
package com.mivorio.dev337735.app648848;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.mivorio.dev337735.app648848.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoDecodingAndAudioTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshLoaderAndLimits() {
        PhotoLoader.instance = null;
        BitmapLimits.maxBitmapWidth = 2048;
        BitmapLimits.maxBitmapHeight = 2048;
    }

    @Test
    public void photosDecodeInTheFormatGlideConfigurationSets() throws Exception {
        // ARGB_8888 can only come from GlideConfiguration asking for PREFER_ARGB_8888; otherwise
        // the loader picks RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, decode("photo_red.jpg").getConfig());
    }

    @Test
    public void aViewBoundToAnotherPhotoMeanwhileKeepsIt() throws Exception {
        ImageView view = new ImageView(context);
        String path = PHOTO_FOLDER + "photo_blue.jpg";
        view.setTag(path);
        PhotoLoader loader = PhotoLoader.getInstance(context);
        // The first load misses the cache and queues a decode.
        assertNull(loader.load(path, new ThumbnailCallback(view, path)));
        // Rebinding the view before the result arrives must make the callback skip it.
        view.setTag(PHOTO_FOLDER + "photo_red.jpg");

        // Polls up to 500 times at 10 ms, about 5 s in all, until the photo is cached. The posted
        // callback is still waiting on the main looper at that point.
        for (int i = 0; i < 500 && loader.load(path, new ThumbnailCallback(view, path)) == null; i++) {
            Thread.sleep(10);
        }
        // Delivers the posted callbacks; the tag no longer matches, so none of them sets an image.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
    }

    @Test
    public void maxTextureSizeFromAHardwareCanvasCapsDecoding() throws Exception {
        // A hardware canvas passed to onDraw reports its limits into BitmapLimits, here 40 by 40.
        MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(context, null);
        layout.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 40;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 40;
            }
        });
        assertEquals(40, BitmapLimits.maxBitmapWidth);
        // The layout stops drawing once it has taken the limits.
        assertTrue(layout.willNotDraw());

        // 96 x 64 is halved until it fits 40 x 40.
        Bitmap photo = decode("photo_red.jpg");
        // 96 and 96/2 = 48 both exceed 40, while 96/4 = 24 fits and 64/4 = 16, so inSampleSize 4
        // gives 24 x 16.
        assertEquals(24, photo.getWidth());
        assertEquals(16, photo.getHeight());
    }

    @Test
    public void audioPauseClearsTheWaitOnlyWhileAwaiting() {
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.lastAudioItem = earlier;
        // Not awaiting, so a pause must leave the last item as it was.
        InterstitialHelperBase.awaitingAudio = false;
        // The action and extra names are hidden (empty) in the receiver; the state travels there.
        Intent paused = new Intent("").putExtra("", PlaybackStates.PlaybackState.Paused.name());
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();

        receiver.onReceive(context, paused);
        assertSame(earlier, InterstitialHelperBase.lastAudioItem);

        // Awaiting, so the same pause ends the wait and replaces the last item.
        InterstitialHelperBase.awaitingAudio = true;
        receiver.onReceive(context, paused);
        assertFalse(InterstitialHelperBase.awaitingAudio);
        assertNotSame(earlier, InterstitialHelperBase.lastAudioItem);
    }

    private Bitmap decode(String file) throws InterruptedException {
        ImageView view = new ImageView(context);
        String path = PHOTO_FOLDER + file;
        view.setTag(path);
        // Asserts a cache miss, which holds because the loader is reset before each case.
        assertNull(PhotoLoader.getInstance(context).load(path, new ThumbnailCallback(view, path)));
        return waitForBitmap(view);
    }
}
