/*
 * Gives MivorioActivity.initAds a static load hook, which it calls only when both ad checks return
 * true.
 */
package com.mivorio.dev337735.app648848;

/** Stand-in for the banner ad service, which is not part of this build: it loads no ad. */
public final class AdBannerLoader {
    public static void load() {
    }
}
