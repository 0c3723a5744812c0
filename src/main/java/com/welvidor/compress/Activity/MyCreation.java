/*
 * Scans a folder named after the app on external storage for PDF files, lists them in a
 * RecyclerView, and lets the user open, delete or act on each file through a bottom sheet.
 * LoadWordData runs the scan in the background. It is started on every onResume, after every
 * delete and from the adapter's and sheet's callbacks, and it replaces pdfList with the new
 * result. DeleteData removes the files held in Utility.multiDelete and then starts a new scan.
 * Leaving the screen goes to MainActivity behind an interstitial ad, or first goes through the
 * rate prompt when files were found.
 */
package com.welvidor.compress.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welvidor.compress.Adapter.PDFFilesOutputAdapter;
import com.welvidor.compress.Interface.DeleteCliclListner;
import com.welvidor.compress.Interface.NumberSize;
import com.welvidor.compress.Interface.Openfilelistner;
import com.welvidor.compress.Listener.Sharefilepath;
import com.welvidor.compress.Model.MyCreationModel;
import com.welvidor.compress.R;
import com.welvidor.compress.UtilClass.RateShareUtil;
import com.welvidor.compress.UtilClass.Utility;
import com.welvidor.compress.tablayout.BottomOptionLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class MyCreation extends AppCompatActivity implements BottomOptionLayout.CustomInterface {
    Context context;
    private BottomOptionLayout.CustomInterface callback;
    /**
     * Root folder for the scan. It is set in onCreate and rebuilt the same way in callbackMethod.
     */
    String mHomePath;
    /**
     * The list handed to the adapter. Each finished scan replaces it, and onBackPressed uses its
     * size to choose between leaving at once and the rate prompt.
     */
    ArrayList<MyCreationModel> pdfList;
    BottomOptionLayout bottomOptionLayout;
    PDFFilesOutputAdapter pdfFilesOutputAdapter;
    TextView pfDate, pfsize, fnametv, choosePDF;
    RecyclerView listview;
    RelativeLayout openlay, deletelay, renamlay, sharelay;
    LinearLayout optionly, bottomlay, propetyly, tv_msg;
    /**
     * Hold the most recent file's length and formatted size. getfile writes them from the
     * background thread.
     */
    Long uncompressedFileLength;
    String uncompressedFileSize;
    boolean isClicked = false;
    ImageView  back, iv_delete;
    SharedPreferences mSharedPrefs;
    private String TAG = MyCreation.class.getSimpleName();
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * The adapter reports a count here, and the delete icon is shown only while that count is
     * non-zero.
     */
    NumberSize Ns = new NumberSize() {
        @Override
        public void totalfile(int count) {
            if (count != 0) {
                iv_delete.setVisibility(View.VISIBLE);
            } else {
                iv_delete.setVisibility(View.GONE);
            }
        }

        @Override
        public void visibility(Boolean b) {

        }
    };
    /**
     * Tapping a row opens the dialog that chooses between the in-app preview and an external
     * viewer.
     */
    Openfilelistner openfilelistner = new Openfilelistner() {
        @Override
        public void open(String path) {
            Log.i(TAG, " path " + path);
            Viewerdb(path);
        }
    };
    /**
     * After a row is deleted, the list is emptied and rescanned from disk. The position string is
     * only logged.
     */
    DeleteCliclListner dcl = new DeleteCliclListner() {
        @Override
        public void ondeleteclick(String position) {
            Log.i(TAG, "listener----" + position);
            if (pdfList.size() != 0) {
                pdfList.clear();
            }
            new LoadWordData().execute();
        }
    };
    ProgressBar progressbar;
    private InterstitialAd mInterstitialAd;

    /**
     * Must run after adView exists and has been added to its container, which is the order used in
     * onCreate.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, and the cast truncates. For example, 1080 px at density 2.625
        // gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * Loads asynchronously. mInterstitialAd stays null until onAdLoaded runs, and becomes null
     * again on failure.
     */
    private void loadInterstitialAdAdMOb() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.full_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Called just before finish() on both exit paths. If no ad has loaded yet, nothing is shown
     * and the activity still leaves.
     */
    private void showInterstitialAdMob() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The sheet's fragment is not restored: its delete listener is handed over only when a
        // row's more button opens it.
        super.onCreate(null);
        setContentView(R.layout.lay_my_video_list);
        context = MyCreation.this;
        adContainerView = findViewById(R.id.ad_view_container);
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainerView.addView(adView);
        loadBanner();
        loadInterstitialAdAdMOb();
        pdfList = new ArrayList<>();
        callback = this;
        bottomOptionLayout = new BottomOptionLayout(callback);
        // Builds the scan root from the external storage root plus the app name, with a trailing
        // slash.
        mHomePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
        listview = findViewById(R.id.listview);
        tv_msg = findViewById(R.id.tv_msg);
        bottomlay = findViewById(R.id.bottomlay);
        choosePDF = findViewById(R.id.choosePDF);
        progressbar = findViewById(R.id.progressbar);
        choosePDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, PDFFilesListing.class);
                startActivity(i);
                // Opens PDFFilesListing and finishes this screen, so back from there does not
                // return here.
                finish();
            }
        });


        iv_delete = findViewById(R.id.delete);
        back = findViewById(R.id.back_button);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing while Utility.multiDelete is empty, so the confirmation only
                // appears when something is queued for deletion.
                if (Utility.multiDelete.size() != 0) {
                    AskDelete(Utility.multiDelete);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Empties the shared selection list on entry. Any exception here is swallowed.
        try {
            if (Utility.selectemodelList.size() != 0) {
                Utility.selectemodelList.clear();
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, " onResume() ");
        // Rescans on every return to the foreground, so files added or removed elsewhere show up.
        new LoadWordData().execute();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause() ");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home arrow is handled, and it goes through the same path as the back
        // key.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        // With no files, the user goes straight to MainActivity. Otherwise rate_us may show a
        // rating dialog instead of leaving.
        if (pdfList.size() == 0) {
            startActivity(new Intent(MyCreation.this, MainActivity.class));
            showInterstitialAdMob();
            finish();
        } else {
            rate_us();
        }
    }

    @Override
    public void callbackMethod(String processname) {
        Log.i(TAG, "callbackMethod " + processname);
        mHomePath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
        if (pdfList.size() != 0) {
            pdfList.clear();
        }
        pdfList = new ArrayList<>();
        new LoadWordData().execute();
        Log.i(TAG, "callbackMethod 121321");
    }

    private void AskDelete(ArrayList<File> multiDelete) {
        // Choosing Delete runs DeleteData, which deletes Utility.multiDelete off the UI thread and
        // then rescans. Cancel only closes the dialog.
        new AlertDialog.Builder(context).setMessage("Do you want to delete this file ?").setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DeleteData().execute();
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();

    }

    /**
     * Each file is resolved by name in its own folder, which may be a subfolder of mHomePath.
     * Names that no longer exist are skipped. A failure stops the loop and is only logged.
     */
    public void deleteFromExternalStorage(ArrayList<File> multiDelete) {
        try {
            for (File f : multiDelete) {
                // Rebuilding the File from parent and name points at the same path as f.
                File file = new File(f.getParentFile(), f.getName());
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            Log.e("App", "Exception while deleting file " + e.getMessage());
        }
    }


    /**
     * Shows a choice dialog for fpath. The custom image opens the in-app Preview, and the default
     * image hands the file to defaultViewer. Both choices close the dialog.
     */
    public void Viewerdb(String fpath) {
        Dialog dialog = new Dialog(MyCreation.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(null);
        View v = getLayoutInflater().inflate(R.layout.pdfviewerdb, null);
        ImageView closedb;
        ImageView custom_img;
        LinearLayout default_img;
        closedb = v.findViewById(R.id.closedb);
        closedb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        custom_img = v.findViewById(R.id.custom_img);
        default_img = v.findViewById(R.id.default_img);
        custom_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MyCreation.this, Preview.class);
                // Preview takes its input from static fields, so these must be set before
                // startActivity.
                Preview.value = false;
                Preview.output = fpath;
                startActivity(i);
                dialog.dismiss();
            }
        });
        default_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultViewer(fpath);
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        // Applied after setContentView so the dialog window shows no frame around the inflated
        // layout.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Sends the file's provider URI to any app that handles application/pdf through a chooser. If
     * no app is found, or the file cannot be shared, a toast is shown.
     */
    public void defaultViewer(String outputpath) {
        try {
            Log.i("defaultViewer", "filepath" + outputpath);
            File file = new File(outputpath);
            Intent target = new Intent(Intent.ACTION_VIEW);
            // The content URI comes from MyFileProvider with the package name as authority. The
            // read-grant flag lets the chosen app open it without storage access.
            target.setDataAndType(MyFileProvider.getUri(this, file), "application/pdf");
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent intent = Intent.createChooser(target, "Open File");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No Application available to view pdf", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Walks dir recursively and appends every file whose name ends in ".pdf" (case-sensitive) to
     * the given pdfList, which is also returned. A null or empty listing leaves it unchanged.
     */
    public ArrayList<MyCreationModel> getfile(File dir, ArrayList<MyCreationModel> pdfList) {
        try {
            File listFile[] = dir.listFiles();
            if (listFile != null && listFile.length > 0) {
                Log.i(TAG, "listFile.length " + listFile.length);
                for (int i = 0; i < listFile.length; i++) {

                    // Subfolders are searched depth-first into the same list, so PDFs at any depth
                    // end up in one flat list.
                    if (listFile[i].isDirectory()) {
                        Log.i(TAG, "getName() ifff " + listFile[i].getName());
                        getfile(listFile[i], pdfList);
                    } else {
                        if (listFile[i].getName().endsWith(".pdf")) {
                            MyCreationModel pdf = new MyCreationModel();
                            pdf.setPdffile(listFile[i]);
                            pdf.setPdfname(listFile[i].getName());
                            Log.i(TAG, "getName() " + listFile[i].getAbsoluteFile());
                            Log.i(TAG, "getName() " + listFile[i].getName());
                            Date lastModDate = new Date(listFile[i].lastModified());
                            // Uses a 12-hour clock with AM/PM and two spaces before the time, for
                            // example "05/03/2021  02:30 PM".
                            pdf.setDate(new SimpleDateFormat("dd/MM/yyyy  hh:mm a").format(lastModDate));
                            // The raw Date is kept alongside the display string.
                            pdf.setDatelastmodi(lastModDate);
                            uncompressedFileLength = listFile[i].length();
                            // Formats the byte count as a short, locale-aware string such as "1.5
                            // MB".
                            uncompressedFileSize = Formatter.formatShortFileSize(MyCreation.this, uncompressedFileLength);
                            pdf.setSize(uncompressedFileSize);
                            pdfList.add(pdf);
                        }
                    }
                }
            }
            return pdfList;
        } catch (Exception e) {
        }
        return pdfList;
    }

    /**
     * If RateShareUtil shows its dialog, the activity stays open. Otherwise it leaves for
     * MainActivity with an interstitial, the same as the empty-list exit.
     */
    public void rate_us() {
        RateShareUtil rataandshare = RateShareUtil.getInstance(MyCreation.this);
        if (!rataandshare.showRateDialog()) {
            startActivity(new Intent(MyCreation.this, MainActivity.class));
            showInterstitialAdMob();
            finish();
        }
    }

    public class LoadWordData extends AsyncTask<Void, Void, Boolean> {
        /** Filled by this task's scan alone, and shown as pdfList once the scan is done. */
        ArrayList<MyCreationModel> found = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // The shown list is emptied on the UI thread until the scan's list replaces it.
            if (pdfList.size() != 0) {
                pdfList.clear();
            }
            progressbar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the UI thread after doInBackground, so the list is swapped where the views
            // read it.
            pdfList = found;
            // The shared selection is cleared after every scan.
            if (Utility.selectemodelList.size() != 0) {
                Utility.selectemodelList.clear();
            }
            if (pdfList.size() == 0) {
                progressbar.setVisibility(View.GONE);
                listview.setVisibility(View.GONE);
                tv_msg.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE, so the icon keeps its space in the header.
                iv_delete.setVisibility(View.INVISIBLE);
            } else {
                progressbar.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                tv_msg.setVisibility(View.GONE);
                LinearLayoutManager notifyLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                listview.setLayoutManager(notifyLinearLayoutManager);
                // Sorts by MyCreationModel's natural order, then reverses it so the list shows in
                // descending order.
                Collections.sort(pdfList);
                Collections.reverse(pdfList);
                // A new adapter is built on every scan with the current list and all three
                // listeners.
                pdfFilesOutputAdapter = new PDFFilesOutputAdapter(context, Ns, pdfList, dcl, openfilelistner, new Sharefilepath() {
                    @Override
                    public void shareItem(DeleteCliclListner deleteListener, String name, String date, String size, String path) {
                        // The row's details and delete listener go to the sheet before it is
                        // shown. The isAdded check stops a second tap from adding the same
                        // fragment twice.
                        bottomOptionLayout.shareItem(deleteListener, name, date, size, path);
                        if (!bottomOptionLayout.isAdded()) {
                            bottomOptionLayout.show(getSupportFragmentManager(), " string");
                        }
                    }

                    @Override
                    public void shareItem(String name, String date, String size, String path) {

                    }

                });
                listview.setAdapter(pdfFilesOutputAdapter);
                // The compression settings are reset to 60 and "medium" whenever the scan finds at
                // least one file.
                Utility.CompressPdfValue = 60;
                Utility.CompressPdfStr = "medium";
            }
            super.onPostExecute(aBoolean);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The result is ignored. getfile fills this task's own list.
            File original_file = new File(mHomePath);
            getfile(original_file, found);
            return null;
        }
    }

    public class DeleteData extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Hides the delete icon if the list is empty, then always starts a rescan so the view
            // matches the disk.
            if (pdfList.size() == 0) {
                iv_delete.setVisibility(View.INVISIBLE);
            }
            new LoadWordData().execute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Deletion runs on the background thread and reads the shared static list directly.
            deleteFromExternalStorage(Utility.multiDelete);
            return null;
        }
    }

}
