/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads, not served here).
 * It serves no ad: every load reports a failure to its callback, and the screens go on without ads.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** Reports to the callback, on the main thread as the real SDK does, that no ad came. */
    public static void noFill(AdLoadCallback<?> callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(
                () -> callback.onAdFailedToLoad(new LoadAdError("No fill.")));
    }
}
