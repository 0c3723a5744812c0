/*
 * Robolectric tests for the home screen and what hangs off it: the launcher target and its
 * storage-permission request, the intent each home button starts, the privacy page's asset, the
 * call-count and later/never rules of the rate dialog kept in the PREF_MASTER preferences, and the
 * app-open ad load that a process start triggers. Native graphics mode lets the first test draw
 * the real screen into a PNG.
 */
package com.welvidor.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.welvidor.compress.Activity.MainActivity;
import com.welvidor.compress.Activity.MyCreation;
import com.welvidor.compress.Activity.PDFFilesListing;
import com.welvidor.compress.Activity.PrivacyPolicy;
import com.welvidor.compress.UtilClass.RateShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Also the README's start command: it saves the home screen as target/home.png. */
    @Test
    public void launcherStartsTheHomeScreen() throws Exception {
        // The launcher intent comes from the manifest, so this also checks that MainActivity is
        // the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Runs the work posted to the main looper before the permission and the drawing are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing grants the write permission in this test, so onCreate requests it, and it comes
        // first in the request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; drawing real pixels into it needs the
        // native graphics mode set on the class.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The relative path resolves against the working directory, so a target folder must exist
        // there or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void homeEntriesOpenTheirScreensAndDialogs() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PDFFilesListing.class.getName(), clickAndGetStarted(home, R.id.compressPdf).getComponent().getClassName());
        assertEquals(MyCreation.class.getName(), clickAndGetStarted(home, R.id.myFiles).getComponent().getClassName());
        assertEquals(PrivacyPolicy.class.getName(), clickAndGetStarted(home, R.id.privacyPolicy).getComponent().getClassName());

        // Sharing wraps an ACTION_SEND inside a chooser; its text must name the app and carry this
        // package's store id.
        Intent chooser = clickAndGetStarted(home, R.id.shareApp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.app_name)));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.welvidor.compress"));

        // The forced rate dialog hides "never" and opens the store on "rate".
        home.findViewById(R.id.rateApp).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(View.INVISIBLE, rate.findViewById(R.id.never).getVisibility());
        rate.findViewById(R.id.rate_now).performClick();
        // Rate opens this package's store page by its market URI.
        assertEquals("market://details?id=com.welvidor.compress", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyPolicyLoadsItsAsset() throws Exception {
        Activity page = Robolectric.buildActivity(PrivacyPolicy.class).setup().get();
        WebView web = page.findViewById(R.id.privacypolicyweb);
        assertEquals("file:///android_asset/privacypolicy.html", shadowOf(web).getLastLoadedUrl());
        // The asset is read straight from the package to check that it mentions ads.
        try (InputStream in = app.getAssets().open("privacypolicy.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("ads"));
        }
    }

    @Test
    public void rateDialogComesAfterThreeCallsUntilRatedTwice() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RateShareUtil rate = RateShareUtil.getInstance(activity);
        // The first three calls only count and the fourth shows the dialog; rating once still lets
        // it show again, and a second rating stops it.
        assertFalse(rate.showRateDialog());
        assertFalse(rate.showRateDialog());
        assertFalse(rate.showRateDialog());
        assertTrue(rate.showRateDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        assertTrue(rate.showRateDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_now).performClick();
        assertFalse(rate.showRateDialog());
    }

    @Test
    public void rateDialogWaitsADayAfterLaterAndStopsAfterNever() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RateShareUtil rate = RateShareUtil.getInstance(activity);
        for (int i = 0; i < 3; i++) {
            rate.showRateDialog();
        }
        assertTrue(rate.showRateDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.remindme).performClick();
        // Later hides the dialog until a day has passed since the click.
        assertFalse(rate.showRateDialog());

        // a day and a second later
        activity.getSharedPreferences("PREF_MASTER", 0).edit()
                .putLong("LATER_COUNT_CLOCK", System.currentTimeMillis() - 86_401_000L).commit();
        // 86,401,000 ms is one day of 86,400,000 ms plus 1,000, so the stored clock reads just
        // over a day old and the dialog is due again.
        assertTrue(rate.showRateDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.never).performClick();
        // Never stops the dialog from then on.
        assertFalse(rate.showRateDialog());
    }

    @Test
    public void processStartAsksTheAdStandInForAnAppOpenAd() {
        // The system creates this provider when the process starts; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Reaching ON_START for the process makes AppOpenManager start a load, as no ad is held;
        // the load fails, and its logged message is what the test looks for.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream().anyMatch(log -> log.msg.equals("No fill.")));
    }

    /**
     * Clicks the view and returns the intent the activity started next, or null if it started
     * none.
     */
    private static Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
