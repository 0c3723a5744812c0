package com.welvidor.compress;

import android.app.Application;

/**
 * Starts the app-open ads with the process.
 */
public class CompressApplication extends Application {
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
