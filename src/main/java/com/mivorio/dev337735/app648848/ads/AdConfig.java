package com.mivorio.dev337735.app648848.ads;

/** Stand-in for the ad service's settings: no banner layout is set, since no ad shows. */
public final class AdConfig {
    public static int bannerLayout = 0;
}
