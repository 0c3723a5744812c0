/*
 * Shows the device's PDFs in two tabs, one for picking a single file and one for picking several,
 * and records which tab is active in Utility.ConvertInto (1 or 2). The tab fragments report
 * selection changes through the nS callback, which shows or hides the next button and the
 * selection count. Tapping next either opens a level dialog that builds an output path and
 * constructs a CompressFileclass for Utility.pdfPath, or, with at least two entries in
 * Utility.selectemodelList, moves on to CompressAcitivity. State passes through static fields on
 * Utility rather than through intents. The sort menu reorders only the single-selection tab's
 * list.
 */
package com.welvidor.compress.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvidor.compress.Adapter.PDFSingleFilesAdapter;
import com.welvidor.compress.Interface.NumberSize;
import com.welvidor.compress.Model.PDFModel;
import com.welvidor.compress.R;
import com.welvidor.compress.UtilClass.CompressFileclass;
import com.welvidor.compress.UtilClass.Utility;
import com.welvidor.compress.tablayout.FragementSinglePdfList;
import com.welvidor.compress.tablayout.FragmentMultiplePdfList;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PDFFilesListing extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    private RecyclerView pdfRecyclview;
    private PDFSingleFilesAdapter pdfFilesAdapter;
    private ImageView sorting, backbtn;
    private TextView count;
    private String mediaStorageDir;
    private File file;
    /**
     * Starts empty and is replaced in onMenuItemClick by the single-selection fragment's own list
     * object, so sorting it reorders that fragment's data directly.
     */
    private ArrayList<PDFModel> pdfList = new ArrayList<>();
    private String TAG = "PDFFilesListing";
    private LinearLayout next;

    private PDFModel pdfModel = null;
    private RadioGroup radioGroup;
    private RadioButton single, separate;
    ViewPager viewPager;
    TabLayout tabs;
    ViewPagerAdapter adapter;
    CharSequence Titles[] = {"Single Selection", "Multiple Selection"};
    public static String CURRENT_FRAGMENT = "current_fragment";
    String uncompressedFileSize;
    Long uncompressedFileLength;
    CompressFileclass compressFileclass;
    String outputPath;
    int height, width;
    /**
     * Callback handed to both tab fragments so they can drive this activity's next button and
     * count label.
     */
    NumberSize nS = new NumberSize() {
        // The count and the next button appear only from two files up. For example, 3 shows "(3)",
        // while 1 or 0 hides next and makes the count INVISIBLE, which keeps its layout space.
        @Override
        public void totalfile(int filesize) {
            Log.i(TAG, "NumberSize" + filesize);
            if (filesize > 1) {
                next.setVisibility(View.VISIBLE);
                count.setVisibility(View.VISIBLE);
                count.setText("(" + filesize + ")");
            } else {
                next.setVisibility(View.GONE);
                count.setVisibility(View.INVISIBLE);
            }
        }

        // Toggles only the next button; the count label is left as it is.
        @Override
        public void visibility(Boolean flag) {
            if (flag) {
                next.setVisibility(View.VISIBLE);
            } else {
                next.setVisibility(View.GONE);

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are not restored: setupViewPager makes the ones this screen calls.
        super.onCreate(null);
        setContentView(R.layout.activity_pdffiles_listing);
        // Output folder is the app-name directory under external storage, with a trailing slash so
        // SinglePDF can append a file name directly; mkdirs creates any missing parents.
        mediaStorageDir = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
        File mFile = new File(mediaStorageDir);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        // Screen size in pixels is stored in height and width; nothing else in this class reads
        // them.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        // Must follow setContentView, because findId looks up views in this layout and builds the
        // tabs.
        findId();


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mode 1 needs a chosen path before the dialog opens. Mode 2 needs two or more
                // selections. Any other value, such as 0 before a tab has been selected, ends in
                // the final toast.
                if (Utility.ConvertInto == 1 && Utility.pdfPath != null) {
                    openCompressDialog();
                } else if (Utility.ConvertInto == 2) {
                    if (Utility.selectemodelList.size() >= 2) {
                        Intent intent = new Intent(PDFFilesListing.this, CompressAcitivity.class);
                        startActivity(intent);
                        // Finishing here removes this screen from the back stack once the
                        // multi-file flow starts.
                        finish();

                    } else {
                        Toast.makeText(PDFFilesListing.this, "select minimum 2 pdf file !", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PDFFilesListing.this, "select 1 pdf file!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Only request code 44 is passed on, and only to the fragment on the page currently shown,
     * found by pager index; other codes stop at super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 44)
            adapter.mFragmentList.get(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back always goes to MainActivity and closes this screen instead of returning to whatever
     * started it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(PDFFilesListing.this, MainActivity.class));
        finish();
    }


    @Override
    protected void onDestroy() {
        // Resets the shared mode so a later screen does not inherit this one's tab choice.
        Utility.ConvertInto = 0;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findId() {
        count = findViewById(R.id.count);
        next = findViewById(R.id.next);
        sorting = findViewById(R.id.listing);

        backbtn = findViewById(R.id.back_button);
        // Points at the root of external storage; nothing else in this class reads it.
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

        radioGroup = findViewById(R.id.radioGroup);
        single = findViewById(R.id.single);
        separate = findViewById(R.id.separate);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sorting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });

        // The selection list is static, so it is emptied before the tabs are built to drop picks
        // left from an earlier visit.
        Utility.selectemodelList.clear();

        viewPager = findViewById(R.id.pager);
        setupViewPager(viewPager);

        tabs = findViewById(R.id.sliding_tabs);

        // Creates one tab per adapter page, titled by getPageTitle.
        tabs.setupWithViewPager(viewPager);

        // This listener is attached after setupWithViewPager, so ConvertInto changes only on a
        // later tab change, not for the tab shown at start. Either way the next button is hidden
        // until a fragment reports a selection through nS.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    next.setVisibility(View.GONE);
                    count.setVisibility(View.INVISIBLE);
                    Utility.ConvertInto = 1;
                } else {
                    next.setVisibility(View.GONE);
                    count.setVisibility(View.VISIBLE);
                    Utility.ConvertInto = 2;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * The order of addFragment calls fixes the indexes the rest of the class relies on: 0 is the
     * single list and 1 the multiple list, and both are cast by index elsewhere.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragementSinglePdfList(nS, PDFFilesListing.this), "   Single Selection   ");
        adapter.addFragment(new FragmentMultiplePdfList(nS, PDFFilesListing.this), "   Multiple Selection   ");
        // With only two pages, a limit of 2 keeps both fragments alive while the other is shown,
        // so either can be reached through mFragmentList at any time.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Moving to page 0 calls removeSelected on the multiple-selection fragment. Moving to
            // page 1 does nothing here.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    ((FragmentMultiplePdfList) adapter.mFragmentList.get(1)).removeSelected();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sorts only the single-selection tab. It reads that fragment's list and adapter at click time
     * and gives up with false if the adapter has not been built yet.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        FragementSinglePdfList singleList = (FragementSinglePdfList) adapter.mFragmentList.get(0);
        pdfList = singleList.pdfSingleList;
        pdfFilesAdapter = singleList.pdfFilesAdapter;
        if (pdfFilesAdapter == null) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.sortbyalpabets:
                // Each option sorts pdfList in place, ascending, and then refreshes the adapter.
                // Names are compared as strings, ignoring case; dates and sizes by their values.
                Collections.sort(pdfList, new Comparator<PDFModel>() {
                    @Override
                    public int compare(PDFModel pdfModel, PDFModel t1) {
                        return pdfModel.getPdfname().compareToIgnoreCase(t1.getPdfname());
                    }
                });
                pdfFilesAdapter.notifyDataSetChanged();
                break;
            case R.id.sortbydate:
                Collections.sort(pdfList, new Comparator<PDFModel>() {
                    @Override
                    public int compare(PDFModel pdfModel, PDFModel t1) {
                        return pdfModel.compareTo(t1);
                    }
                });
                pdfFilesAdapter.notifyDataSetChanged();
                break;
            // Orders by File.length ascending. For example, 1024 bytes sorts before 2048, and a
            // missing file reports length 0, so it sorts first.
            case R.id.sortbysize:
                Collections.sort(pdfList, new Comparator<PDFModel>() {
                    @Override
                    public int compare(PDFModel pdfModel, PDFModel t1) {
                        return Long.compare(pdfModel.getPdffile().length(), t1.getPdffile().length());
                    }
                });
                pdfFilesAdapter.notifyDataSetChanged();
                break;

        }
        // Returns false in every case, so the click is never reported as handled.
        return false;
    }

    /**
     * Builds the destination as mediaStorageDir + "Compress_" + level label + "_" + source file
     * name. For example, a source "/x/report.pdf" at medium gives "<dir>Compress_medium_report.pdf".
     */
    public void SinglePDF() {
        // If Utility.pdfPath is null, the File constructor throws and the exception is swallowed,
        // leaving outputPath with its previous value.
        try {
            File file = new File(Utility.pdfPath);
            String name = file.getName();
            outputPath = mediaStorageDir + "Compress_" + Utility.CompressPdfStr + "_" + name;
        } catch (Exception e) {
        }

    }

    /**
     * Shows a level chooser whose three options each write a matching pair to Utility (low 50,
     * medium 60, high 70) and highlight only the tapped option. If none is tapped, the earlier
     * values in Utility are used.
     */
    public void openCompressDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The background is set to null here and then to a transparent resource after
        // setContentView, so no default dialog frame shows around the custom layout.
        dialog.getWindow().setBackgroundDrawable(null);

        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.compressbox, null);


        final TextView low = convertView.findViewById(R.id.low);
        final TextView medium = convertView.findViewById(R.id.medium);
        final TextView high = convertView.findViewById(R.id.high);

        final TextView cancel = convertView.findViewById(R.id.cancel);
        final LinearLayout compress = convertView.findViewById(R.id.compress);


        low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.CompressPdfValue = 50;
                Utility.CompressPdfStr = "low";
                low.setTextColor(getResources().getColor(R.color.maintxt));
                medium.setTextColor(getResources().getColor(R.color.dbtxt));
                high.setTextColor(getResources().getColor(R.color.dbtxt));
                low.setBackground(getResources().getDrawable(R.drawable.dbrounded_sqare));
                medium.setBackground(getResources().getDrawable(R.drawable.undbrounded_sqare));
                high.setBackground(getResources().getDrawable(R.drawable.undbrounded_sqare));

            }
        });
        medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                low.setTextColor(getResources().getColor(R.color.dbtxt));
                medium.setTextColor(getResources().getColor(R.color.maintxt));
                high.setTextColor(getResources().getColor(R.color.dbtxt));

                Utility.CompressPdfValue = 60;
                Utility.CompressPdfStr = "medium";
                medium.setBackground(getResources().getDrawable(R.drawable.dbrounded_sqare));
                low.setBackground(getResources().getDrawable(R.drawable.undbrounded_sqare));
                high.setBackground(getResources().getDrawable(R.drawable.undbrounded_sqare));
            }
        });

        high.setOnClickListener(new View.OnClickListener() {
            @Override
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
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // SinglePDF must run first so that outputPath matches the current path and level label
        // before both are passed, with the level value, to the CompressFileclass constructor.
        compress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SinglePDF();
                compressFileclass = new CompressFileclass(PDFFilesListing.this, Utility.pdfPath, outputPath, Utility.CompressPdfValue);
                Log.i(TAG, "pdfPath " + Utility.pdfPath);
                Log.i(TAG, "outputPath " + outputPath);

                dialog.dismiss();
            }
        });
        dialog.setContentView(convertView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * This activity is the menu listener, so choices from R.menu.sort arrive at onMenuItemClick.
     */
    public void showMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.sort);
        popup.show();
    }


    /**
     * The action-bar home item reuses onBackPressed and so leads to MainActivity; the item is
     * still passed to super afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Serves prebuilt fragment instances rather than creating them in getItem, and exposes
     * mFragmentList so the activity can reach each tab by index.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * Only the fragment on the current page is moved to the resumed state; the offscreen one
         * stays started.
         */
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Keeps the fragment and title lists in step, so index i gives both the page and its tab
         * title.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }


    }
}
