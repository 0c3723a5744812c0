/*
 * Decides when to show a rate-the-app dialog, shows it, and records which button was pressed,
 * using counters kept in the private "PREF_MASTER" preferences; it also opens the store page and
 * shares a recommendation. showRateDialog runs canShowRateDialog, which counts calls until the
 * trigger count passes 2 and then checks the never flag, the rate and later counts, and a one-day
 * wait. Each button writes one counter, and later checks read it back. showRateDialogForced skips
 * the checks, writes no counters and hides the never button.
 */
package com.welvidor.compress.UtilClass;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;

import com.welvidor.compress.R;

public class RateShareUtil {
    /**
     * 24*60*60*1000 = 86,400,000 ms, computed in int arithmetic, which fits below
     * Integer.MAX_VALUE before widening to long.
     */
    private final long DAY_IN_MILLI = 1 * 24 * 60 * 60 * 1000;
    private final String PREF_MASTER = "PREF_MASTER";
    private final String TRIGGER_RATE_APP = "TRIGGER_RATE_APP";
    private final String NEVER_ENABLED = "NEVER_ENABLED";
    private final String LATER_COUNT = "LATER_COUNT";
    private final String LATER_COUNT_CLOCK = "LATER_COUNT_CLOCK";
    private final String RATE_CLICK = "RATE_CLICK";
    private static RateShareUtil rateDialogUtil;

    private int rateLayID = R.layout.rate_us_layout;
    private int rateButton = R.id.rate_now;
    private int laterButton = R.id.remindme;
    private int neverButton = R.id.never;

    private Activity activity;


    private SharedPreferences sharedPreferences;

    private RateShareUtil(Activity activity) {
        this.activity = activity;
        this.sharedPreferences = this.activity.getSharedPreferences(PREF_MASTER, Context.MODE_PRIVATE);
    }

    /**
     * Builds a new instance on every call, bound to the given activity; the persistent state lives
     * in the preferences, not in the object.
     */
    public static RateShareUtil getInstance(Activity activity) {

        rateDialogUtil = new RateShareUtil(activity);
        return rateDialogUtil;
    }

    /**
     * A false result may still have raised the trigger count inside canShowRateDialog.
     */
    public boolean showRateDialog() {
        if (canShowRateDialog()) {
            rateApp(false);
            return true;
        }

        return false;
    }

    public void showRateDialogForced() {
        rateApp(true);
    }

    /**
     * Each "later" tap adds one to the count and stamps the current time, which getLaterCountClock
     * turns into the earliest time of the next prompt.
     */
    private void laterClick() {
        int lCount = sharedPreferences.getInt(LATER_COUNT, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(LATER_COUNT, lCount + 1);
        editor.putLong(LATER_COUNT_CLOCK, System.currentTimeMillis());
        editor.apply();
    }

    private void rateClick() {
        int tCount = sharedPreferences.getInt(RATE_CLICK, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(RATE_CLICK, tCount + 1);
        editor.apply();
    }

    private void neverClick() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(NEVER_ENABLED, true);
        editor.apply();
    }

    private void triggerRateApp() {
        int tCount = sharedPreferences.getInt(TRIGGER_RATE_APP, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(TRIGGER_RATE_APP, tCount + 1);
        editor.apply();
    }

    private int getLaterCount() {
        return sharedPreferences.getInt(LATER_COUNT, 0);
    }

    /**
     * With no stamp stored this is 0 + 86,400,000, a moment long past, so the first prompt never
     * waits.
     */
    private long getLaterCountClock() {
        return sharedPreferences.getLong(LATER_COUNT_CLOCK, 0) + DAY_IN_MILLI;
    }

    private int getRaterCount() {
        return sharedPreferences.getInt(RATE_CLICK, 0);
    }

    private int getTriggerCount() {
        return sharedPreferences.getInt(TRIGGER_RATE_APP, 0);
    }

    private boolean isNeverEnabled() {
        return sharedPreferences.getBoolean(NEVER_ENABLED, false);
    }

    /**
     * With the trigger count at 0, the first three calls raise it to 1, 2 and 3 and return false;
     * the fourth finds 3 > 2 and runs the checks, and from then on the count is no longer raised.
     * A failing check returns false without writing anything.
     */
    private boolean canShowRateDialog() {
        if (getTriggerCount() > 2) {
            if (!isNeverEnabled()) {   //  if "never" has not been chosen

                if (getRaterCount() < 2) { //  if rate was clicked fewer than 2 times

                    if (getLaterCount() < 3) { //  if remind me was clicked fewer than 3 times

                        if (System.currentTimeMillis() > getLaterCountClock()) {  // if a day has passed since the last remind me

                            return true;
                        }
                    }
                }
            }
        } else {
            triggerRateApp();
        }
        return false;
    }

    /**
     * The dialog is shown before the listeners are attached, and each button dismisses it. With
     * fromSettings true no counter is written, so a forced prompt leaves the automatic schedule
     * unchanged.
     */
    private void rateApp(boolean fromSettings) {
        final View view = this.activity.getLayoutInflater().inflate(rateLayID, null);

        final View rate = view.findViewById(rateButton);
        final View rateLater = view.findViewById(laterButton);
        final View rateNever = view.findViewById(neverButton);

        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setView(view);

        final AlertDialog ad = alert.create();

        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ad.show();

        rate.setOnClickListener(v -> {
            ad.dismiss();
            if (!fromSettings) {
                rateClick();
            }

            redirectToStore();
        });

        rateLater.setOnClickListener(v -> {

            if (!fromSettings) {
                laterClick();
            }
            ad.dismiss();
        });

        // INVISIBLE keeps the button's space in the layout while hiding it.
        if (fromSettings) {
            rateNever.setVisibility(View.INVISIBLE);
        }

        rateNever.setOnClickListener(v -> {

            if (!fromSettings) {
                neverClick();
            }
            ad.dismiss();
        });
    }

    /**
     * The market: URI needs an installed store app; when none handles it, startActivity throws
     * ActivityNotFoundException and the same page opens as a web URL instead.
     */
    private void redirectToStore() {
        Uri marketUri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            activity.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * The store link carries a fixed package id; the app_name string supplies both the chooser
     * title and the name line of the text.
     */
    public void shareApp() {
        String  shareText = "Let me recommend you this application\n\n" +activity.getResources().getString(R.string.app_name) +"\n\n";
        shareText += "https://play.google.com/store/apps/details?id=com.welvidor.compress"+"\n\n";
        ShareCompat.IntentBuilder.from(activity)
                .setType("text/plain")
                .setChooserTitle(activity.getResources().getString(R.string.app_name))
                .setText(shareText)
                .startChooser();
    }
}
