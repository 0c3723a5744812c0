/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here).
 * It serves no ad: every load reports a failure to its callback, and the screens go on without ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/** A banner that stays empty. */
public class AdView extends FrameLayout {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("AdView", "no banner for " + adUnitId);
    }
}
