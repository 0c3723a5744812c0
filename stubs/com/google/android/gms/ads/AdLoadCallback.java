/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here).
 * It serves no ad: every load reports a failure to its callback, and the screens go on without ads.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
