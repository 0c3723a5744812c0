/*
 * Displays the PDF whose path is in the static field output, with an adaptive banner ad and an
 * interstitial shown on the way out. Before loading the view it opens the file with iText's
 * PdfReader. A file flagged as encrypted, or one that throws while being opened, gets a password
 * dialog that reloads the view with the typed password. The static output and value fields are set
 * by other screens before this activity starts: value selects where back leads. The interstitial
 * loads asynchronously from onCreate and is shown on back only if it has finished loading.
 */
package com.welvidor.compress.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.itextpdf.text.pdf.PdfReader;
import com.welvidor.compress.R;

import java.io.File;

public class Preview extends AppCompatActivity {
    /**
     * Path of the file to show; onCreate reads it without checking for null.
     */
    public static String output;
    PDFView pdfView;
    Context context;
    File file;

    /**
     * Always false; onCreate decides on encryption from the reader directly.
     */
    boolean isEcrypted = false;
    String TAG = "Full_ads";
    //———ADS———
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * When false, back leads to MyCreation; when true, back leads to PDFFilesListing.
     */
    public static boolean value;
    /**
     * Null until a load succeeds, and reset to null when a load fails, so showInterstitialAdMob
     * can test it.
     */
    private InterstitialAd mInterstitialAd;
//———ADS———


    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 3.0 gives 360.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);


    }

    /**
     * Loading is asynchronous, so a back press before onAdLoaded runs finds mInterstitialAd still
     * null and shows nothing.
     */
    private void loadInterstitialAdAdMOb() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.full_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    private void showInterstitialAdMob() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }


    /**
     * Sets up ads and the action bar first, then checks encryption, then loads the view; the
     * returns in the check stop the unprotected load from running.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
        pdfView = findViewById(R.id.pdfView);
        context = this;

        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);

        // The unit id must be set before loadBanner calls loadAd, and the view is placed in its
        // container first.
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainerView.addView(adView);
        loadBanner();

        loadInterstitialAdAdMOb();


        ActionBar actionBar = getSupportActionBar();
        View view = getLayoutInflater().inflate(R.layout.app_tittlebar, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView mTitleTextView = view.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText(getResources().getString(R.string.Preview));
        actionBar.setCustomView(view, layoutParams);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        //set menu icon
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The reader is opened only to read its encryption flag and is closed straight away; the
        // flag is read after close.
        try {
            file = new File(output);
            PdfReader pdfReader = new PdfReader(output);
            Log.i("Preview", "pdfReader.isEncrypted()" + pdfReader.isEncrypted());
            pdfReader.close();
            if (pdfReader.isEncrypted()) {
                confirmPassword(output, file.getName());
                return;
            }

        } catch (Exception e) {
            // Any failure while opening also leads to the password prompt rather than an error
            // message.
            Log.i("Preview", "Exception" + e.getMessage());
            confirmPassword(output, file.getName());
            return;
        }
        // Unencrypted path: the file is shown through a content URI from MyFileProvider, with no
        // password and vertical scrolling.
        try {
            Log.i("Preview", "output" + output);
            pdfView.fromUri(MyFileProvider.getUri(context, new File(output))).swipeHorizontal(false).password(null).load();
        } catch (Exception e) {
            Toast.makeText(Preview.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must either try a
     * password or cancel.
     */
    private void confirmPassword(String path, String name) {
        FilePasswordDialog_Ring dialog = new FilePasswordDialog_Ring(Preview.this, getResources(), path, name);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }


    /**
     * Reads a password for the file at orginal_path and reloads the activity's PDFView with it;
     * cancelling leaves the preview for MainActivity.
     */
    public class FilePasswordDialog_Ring extends Dialog {
        EditText edit_filename;
        String orginal_path;


        public FilePasswordDialog_Ring(final Context context, Resources resources, String orginal_path, String file_name) {
            super(context);
            this.orginal_path = orginal_path;
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.enter_password);
            TextView txt_file_name = this.findViewById(R.id.txt_display_title);
            txt_file_name.setText(file_name);
            edit_filename = findViewById(R.id.filename);
            edit_filename.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Index 2 is the right drawable in getCompoundDrawables, whose order is left,
                    // top, right, bottom. For example, a field 600 px wide with a 48 px icon
                    // clears on taps at x 552 or more.
                    final int DRAWABLE_RIGHT = 2;

                    // Tapping the right-hand drawable clears the field
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A tap counts as hitting the icon when its X in the field falls within the
                        // icon's width of the field's right edge. The layout must set a right
                        // drawable for this lookup.
                        if (event.getX() >= (edit_filename.getWidth() - edit_filename.getCompoundDrawables()[DRAWABLE_RIGHT]
                                .getBounds().width())) {

                            edit_filename.getText().clear();
                            return true;
                        }
                    }
                    return false;
                }
            });
            // Text is selected both on gaining and on losing focus; select-all-on-focus is
            // switched on only when focus arrives.
            edit_filename.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((EditText) v).setSelectAllOnFocus(true);
                    }
                    ((EditText) v).selectAll();
                }
            });
            // The layout's save and cancel views get the two listeners defined below.
            this.findViewById(R.id.save).setOnClickListener(saveListener);
            this.findViewById(R.id.cancel).setOnClickListener(cancelListener);
        }


        private View.OnClickListener saveListener = new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Loading runs asynchronously, so a wrong password shows up later through
                    // onError as a toast, as a failure to start loading does at once. The dialog
                    // is dismissed whatever the outcome.
                    pdfView.fromUri(MyFileProvider.getUri(context, new File(orginal_path)))
                            .swipeHorizontal(false).password(edit_filename.getText().toString())
                            .onError(new OnErrorListener() {
                                @Override
                                public void onError(Throwable t) {
                                    Toast.makeText(Preview.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            })
                            .onPageError(new OnPageErrorListener() {
                                @Override
                                public void onPageError(int page, Throwable t) {
                                    Toast.makeText(Preview.this, t.getMessage() + " Page " + page, Toast.LENGTH_SHORT).show();

                                }
                            })
                            .load();
                } catch (Exception e) {
                    Toast.makeText(Preview.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                dismiss();
            }
        };

        /**
         * Finishes the preview as well as the dialog, so a file without a password leads back to
         * MainActivity.
         */
        private View.OnClickListener cancelListener = new View.OnClickListener() {
            public void onClick(View v) {
                Intent returnIntent = new Intent(Preview.this, MainActivity.class);
                startActivity(returnIntent);
                finish();
                dismiss();
            }
        };


    }

    /**
     * Starts the next screen, then shows the interstitial if one has loaded, then finishes this
     * one. The destination depends only on the static value field.
     */
    @Override
    public void onBackPressed() {
        if (!value) {
            startActivity(new Intent(Preview.this, MyCreation.class));
            showInterstitialAdMob();
            finish();
        } else {
            startActivity(new Intent(Preview.this, PDFFilesListing.class));
            showInterstitialAdMob();
            finish();
        }

    }

    /**
     * The back arrow enabled in onCreate arrives here as android.R.id.home and follows the same
     * route as the system back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
