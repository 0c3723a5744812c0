/*
 * Shows the chosen PDF files as a reorderable, deletable list, lets the user pick a compression
 * level, and hands the rows and that level to MultiCompressFileclass. onCreate sets up the banner
 * ad and the output folder on external storage. MultiplePDF then turns the shared
 * Utility.selectemodelList, plus one Utility.pdfPath row when Utility.ConvertInto is 1, into
 * MainModel rows, and recyclview binds them. The level picked in openCompressDialog lives in
 * static Utility fields, so it outlasts the dialog and sets both the output file name and the
 * value passed on. Leaving by back or by destroy resets Utility.ConvertInto to 0.
 */
package com.welvidor.compress.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welvidor.compress.Adapter.FilesCompressAdapter;
import com.welvidor.compress.Interface.DeleteCliclListner;
import com.welvidor.compress.Listener.DeleteItem;
import com.welvidor.compress.Listener.OnStartDragListener;
import com.welvidor.compress.Model.MainModel;
import com.welvidor.compress.R;
import com.welvidor.compress.UtilClass.CompressFileclass;
import com.welvidor.compress.UtilClass.MultiCompressFileclass;
import com.welvidor.compress.UtilClass.SimpleItemTouchHelperCallback;
import com.welvidor.compress.UtilClass.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CompressAcitivity extends AppCompatActivity implements OnStartDragListener {
    /**
     * Like outputPath, uncompressedFileLength and uncompressedFileSize, this holds only the last
     * file read by MultiplePDF, because each loop pass overwrites it.
     */
    String selectedFile;
    private RecyclerView listViewpdf;
    private LinearLayout Compresss;
    /**
     * Absolute folder path ending in "/", so that output file names can be appended to it
     * directly.
     */
    private String mediaStorageDir;
    private RadioGroup radioGroup;
    Long uncompressedFileLength;
    String fileName;
    DeleteCliclListner dcl;
    String outputPath;
    CompressFileclass compressFileclass;
    MultiCompressFileclass multiCompressFileclass;
    ImageView back;
    int width, height;
    private RadioButton single, separate;
    String uncompressedFileSize;
    private ArrayList<MainModel> mainModelslist;
    private FrameLayout adContainerView;
    SharedPreferences mSharedPrefs;
    FilesCompressAdapter pdfFilesConverterAdapter;
    String TAG = "CompressAcitivity";
    LinearLayout tvmsg;
    /**
     * Current drag helper, kept so that recyclview can detach it before making a new one; it stays
     * null until the list is first shown with rows.
     */
    ItemTouchHelper touchHelper;
    private AdView adView;

    /**
     * adView must already exist when this runs, because the size is set on it before the request
     * is loaded.
     */
    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent pixels, the unit the adaptive
     * size call takes. For example, 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compress_activity);
        // Every delete click reported through this listener rebuilds the view from mainModelslist,
        // which also shows the empty message once the last row is gone.
        this.dcl = new DeleteCliclListner() {
            @Override
            public void ondeleteclick(String str) {
                recyclview();
            }
        };
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainerView.addView(adView);
        loadBanner();

        // The list must exist before MultiplePDF, which clears and fills it.
        this.mainModelslist = new ArrayList<>();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.height = metrics.heightPixels;
        this.width = metrics.widthPixels;
        File storageDir = Environment.getExternalStorageDirectory();
        // This is set before MultiplePDF runs because each row's output path is built from it.
        this.mediaStorageDir = storageDir + "/" + getResources().getString(R.string.app_name) + "/";
        File file = new File(this.mediaStorageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // findId must run before recyclview, which reads tvmsg and listViewpdf.
        findId();
        MultiplePDF();
        // When ConvertInto is 1, one more row is added after the selectemodelList rows. That row
        // gets no date and no output path until the compress tap sets output paths for all rows.
        if (Utility.ConvertInto == 1) {
            MainModel mm = new MainModel();
            mm.setSelectedFile(Utility.pdfPath);
            mm.setFname(Utility.pdfName);
            mm.setSize(Utility.pdfSize);
            this.mainModelslist.add(mm);
        }

        recyclview();
    }

    /**
     * Rebuilds mainModelslist from scratch with one row per File in Utility.selectemodelList, in
     * that order, so calling it again adds no duplicates.
     */
    public void MultiplePDF() {
        if (mainModelslist.size() != 0) {
            mainModelslist.clear();
        }
        for (int i = 0; i < Utility.selectemodelList.size(); i++) {

            MainModel mm = new MainModel();
            this.selectedFile = Utility.selectemodelList.get(i).getAbsolutePath();
            // Any failure in this block is swallowed, and the row is still added with whatever
            // fields were set before it.
            try {
                String fname = new File(this.selectedFile).getName();
                // This name uses the level held in Utility.CompressPdfStr at load time. The
                // compress tap recomputes it with the level chosen at that point.
                this.outputPath = this.mediaStorageDir + "Compress_" + Utility.CompressPdfStr + "_" + fname;
                long lastModified = Utility.selectemodelList.get(i).lastModified();
                Date date = new Date(lastModified);
                // Dates come out as day/month/year with 24-hour time, formatted in the device's
                // default locale.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String formattedDateString = formatter.format(date);
                Log.e(TAG, "formattedDateString" + formattedDateString);
                mm.setDate(formattedDateString);
                this.uncompressedFileLength = Utility.selectemodelList.get(i).length();

                mm.setFname(fname);
                // Turns the byte count into short readable text with a unit such as KB or MB.
                this.uncompressedFileSize = Formatter.formatShortFileSize(this, this.uncompressedFileLength);
                mm.setSize(this.uncompressedFileSize);

            } catch (Exception e) {

            }
            mm.setOutputPath(outputPath);
            mm.setSelectedFile(selectedFile);
            mainModelslist.add(mm);
        }


    }

    /**
     * Rebuilds the view on every call. With no rows it shows the empty message and hides the list.
     * Otherwise it makes a fresh layout manager, adapter and drag helper around the same
     * mainModelslist.
     */
    public void recyclview() {
        if (mainModelslist.size() == 0) {
            this.tvmsg.setVisibility(View.VISIBLE);
            listViewpdf.setVisibility(View.GONE);
        } else {
            this.tvmsg.setVisibility(View.GONE);
            listViewpdf.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            listViewpdf.setLayoutManager(layoutManager);
            pdfFilesConverterAdapter = new FilesCompressAdapter(this, mainModelslist, dcl, new DeleteItem() {
                @Override
                public void pos(int pos) {
                    // pos must be a valid index into mainModelslist. After the removal the whole
                    // adapter is refreshed, not just one row.
                    mainModelslist.remove(pos);
                    pdfFilesConverterAdapter.notifyDataSetChanged();

                }
            }, this);
            listViewpdf.setAdapter(pdfFilesConverterAdapter);
            // Detaching the old helper stops two helpers from both handling drags and swipes on
            // the same RecyclerView.
            if (touchHelper != null) {
                touchHelper.attachToRecyclerView(null);
            }
            touchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(pdfFilesConverterAdapter));
            touchHelper.attachToRecyclerView(listViewpdf);
        }
    }

    public void findId() {
        this.listViewpdf = findViewById(R.id.selectedpdf);
        this.radioGroup = findViewById(R.id.radioGroup);
        this.single = findViewById(R.id.single);
        this.separate = findViewById(R.id.separate);
        this.Compresss = findViewById(R.id.convert);
        this.tvmsg = findViewById(R.id.tv_msg);
        this.back = findViewById(R.id.back_button);
        this.Compresss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With an empty list the tap ends here with a toast, and the dialog does not open.
                if (mainModelslist.size() == 0) {
                    Toast.makeText(CompressAcitivity.this, "No any PDF files found !", Toast.LENGTH_SHORT).show();
                    return;
                }
                openCompressDialog();

            }
        });
        this.back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds a new dialog on each call. The three level options only write the static Utility
     * fields and restyle themselves, and nothing is handed on until the compress row is tapped.
     */
    public void openCompressDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(null);
        View view = getLayoutInflater().inflate(R.layout.compressbox, null, false);
        final TextView low = view.findViewById(R.id.low);
        final TextView medium = view.findViewById(R.id.medium);
        final TextView high = view.findViewById(R.id.high);
        final TextView cancel = view.findViewById(R.id.cancel);
        LinearLayout Compressp = view.findViewById(R.id.compress);
        low.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The number (50, 60 or 70) goes to MultiCompressFileclass, and the matching word
                // goes into the output file name.
                Utility.CompressPdfValue = 50;
                Utility.CompressPdfStr = "low";
                // The chosen option gets the main text colour and the filled background, and the
                // other two get the muted pair.
                low.setTextColor(getResources().getColor(R.color.maintxt));
                medium.setTextColor(getResources().getColor(R.color.dbtxt));
                high.setTextColor(getResources().getColor(R.color.dbtxt));
                low.setBackground(getResources().getDrawable(R.drawable.dbrounded_sqare));
                medium.setBackground(getResources().getDrawable(R.drawable.undbrounded_sqare));
                high.setBackground(getResources().getDrawable(R.drawable.undbrounded_sqare));
            }
        });
        medium.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utility.CompressPdfValue = 60;
                Utility.CompressPdfStr = "medium";
                low.setTextColor(getResources().getColor(R.color.dbtxt));
                medium.setTextColor(getResources().getColor(R.color.maintxt));
                high.setTextColor(getResources().getColor(R.color.dbtxt));
                medium.setBackground(getResources().getDrawable(R.drawable.dbrounded_sqare));
                low.setBackground(getResources().getDrawable(R.drawable.undbrounded_sqare));
                high.setBackground(getResources().getDrawable(R.drawable.undbrounded_sqare));
            }
        });
        high.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                low.setTextColor(getResources().getColor(R.color.dbtxt));
                medium.setTextColor(getResources().getColor(R.color.dbtxt));
                high.setTextColor(getResources().getColor(R.color.maintxt));
                Utility.CompressPdfValue = 70;
                Utility.CompressPdfStr = "high";
                high.setBackground(getResources().getDrawable(R.drawable.dbrounded_sqare));
                low.setBackground(getResources().getDrawable(R.drawable.undbrounded_sqare));
                medium.setBackground(getResources().getDrawable(R.drawable.undbrounded_sqare));
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // CompressPdfValue is read at tap time, so the last level chosen, possibly from an earlier
        // dialog, is used. Each listed row's output is named with that level here, e.g. dir
        // "…/AppName/" + "Compress_" + "low" + "_" + "a.pdf" gives "…/AppName/Compress_low_a.pdf".
        Compressp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                for (MainModel mm : mainModelslist) {
                    mm.setOutputPath(mediaStorageDir + "Compress_" + Utility.CompressPdfStr + "_" + mm.getFname());
                }
                multiCompressFileclass = new MultiCompressFileclass(CompressAcitivity.this, mainModelslist, Utility.CompressPdfValue);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        // Resetting ConvertInto stops the extra Utility.pdfPath row from coming back the next time
        // this screen opens.
        Utility.ConvertInto = 0;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    public void onBackPressed() {
        // Back always starts a new MainActivity and finishes this screen, instead of returning to
        // whatever screen lay below it.
        Utility.ConvertInto = 0;
        Intent in = new Intent(CompressAcitivity.this, MainActivity.class);
        startActivity(in);
        finish();
    }

    /**
     * The adapter calls this when a row drag begins. touchHelper is non-null whenever an adapter
     * exists, because recyclview creates both in its non-empty branch.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }
}
