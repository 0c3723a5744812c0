/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here).
 * It serves no ad: every load reports a failure to its callback, and the screens go on without ads.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked (in dp), 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }
}
