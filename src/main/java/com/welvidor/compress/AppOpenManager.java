/*
 * Shows an app-open ad when the whole process returns to the foreground, on the activity last
 * started or resumed. The constructor registers the object for activity callbacks and with
 * ProcessLifecycleOwner, so it is built once from the Application. On ON_START a held ad is shown
 * and dropped; otherwise a load starts and its ad is kept for the next ON_START, so the first
 * start never shows one.
 */
package com.welvidor.compress;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground. Its ON_START is dispatched by
 * the generated AppOpenManager_LifecycleAdapter; the foreground activity, which shows the ad, is
 * tracked through the activity callbacks.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenManager";
    private final Application myApplication;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** Shows the loaded ad, or asks for one to show the next time. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Both an ad and an activity are needed; if either is missing a new load starts, and a
        // successful load replaces any ad already held.
        if (appOpenAd != null && currentActivity != null) {
            appOpenAd.show(currentActivity);
            // Dropped after showing so each ad is shown once; the next ON_START loads a fresh one.
            appOpenAd = null;
        } else {
            fetchAd();
        }
    }

    public void fetchAd() {
        AppOpenAd.load(myApplication, myApplication.getString(R.string.app_open_id), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load only logs its message at info level under TAG, which
                        // HomeTest reads; nothing retries until the next ON_START.
                        Log.i(TAG, loadAdError.getMessage());
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the tracked activity itself ends, so destroying an older activity keeps
        // the current one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
