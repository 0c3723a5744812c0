/*
 * Hosts a two-tab pager that lets the user pick one PDF or several, then starts compression.
 * Choosing a tab writes the mode to Utility.ConvertInto: 1 for single, 2 for multiple. The child
 * list fragments report their selections back through the nS callback, which shows or hides the
 * next button and the counter. When next is pressed in mode 1 with Utility.pdfPath set, a quality
 * dialog opens. It stores the chosen level in Utility, builds outputPath via SinglePDF and hands
 * both to CompressFileclass. In mode 2 with at least two entries in Utility.selectemodelList, it
 * opens CompressAcitivity instead.
 */
package com.welvidor.compress.tablayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welvidor.compress.Activity.CompressAcitivity;
import com.welvidor.compress.Interface.NumberSize;
import com.welvidor.compress.Interface.Updatable;
import com.welvidor.compress.R;
import com.welvidor.compress.UtilClass.CompressFileclass;
import com.welvidor.compress.UtilClass.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Fragement extends Fragment {
    ViewPager viewPager;
    ViewPagerAdapter adapter;
    TabLayout tabs;
    private LinearLayout next;
    private TextView count;
    CharSequence Titles[] = {"Single Selection", "Multiple Selection"};
    /**
     * Target file for single-PDF compression. It is null until SinglePDF succeeds, and the
     * compress button reads it right after calling SinglePDF.
     */
    String outputPath;
    CompressFileclass compressFileclass;
    /**
     * Ends with "/", so file names can be appended to it directly in SinglePDF.
     */
    private String mediaStorageDir;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e("", "on attch");
    }

    @Override
    public void onResume() {
        Log.i("MYTESTINGGGG", " onResume() ");
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.viewpagerlayout, container, false);

        // Resolves to "<external storage>/<app name>/". mkdirs also creates any missing parent
        // folders, and its boolean result is ignored.
        mediaStorageDir = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
        File file = new File(mediaStorageDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        count = v.findViewById(R.id.count);

        next = v.findViewById(R.id.next);
        viewPager = v.findViewById(R.id.pager);
        // The adapter must be set before setupWithViewPager, because the tabs are built from the
        // adapter's page titles.
        setupViewPager(viewPager);
        tabs = v.findViewById(R.id.sliding_tabs);
        tabs.setupWithViewPager(viewPager);

        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Each tab switch hides next until the visible list reports a selection again. The
                // counter is made INVISIBLE rather than GONE on the single tab, so the layout
                // keeps its space.
                if (tab.getPosition() == 0) {

                    next.setVisibility(View.GONE);
                    count.setVisibility(View.INVISIBLE);
                    // The next button reads this mode to decide between the dialog and the
                    // multi-file activity.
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

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mode 1 without a chosen path falls through to the last branch and shows the
                // "select 1" toast. So does any value other than 1 or 2.
                if (Utility.ConvertInto == 1 && Utility.pdfPath != null) {

                    openCompressDialog();

                } else if (Utility.ConvertInto == 2) {

                    if (Utility.selectemodelList.size() >= 2) {
                        Intent i = new Intent(getActivity(), CompressAcitivity.class);
                        startActivity(i);
                        // Finishing the host activity removes it from the back stack, so back from
                        // CompressAcitivity does not return here.
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), "select minimum 2 pdf file !", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "select 1 pdf file!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;

    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager because the pages are nested inside this fragment, not
        // the activity.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        // Both pages get nS, so their selection changes drive this fragment's next button and
        // counter. These padded titles are what the tabs display.
        adapter.addFragment(new FragementSinglePdfList(nS, getActivity()), "   Single Selection   ");
        adapter.addFragment(new FragmentMultiplePdfList(nS, getActivity()), "   Multiple Selection   ");
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
    }

    /**
     * Keeps pages and titles in two parallel lists, where index equals tab position. Pages are
     * added once in setupViewPager, before the adapter is attached.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * ViewPager calls this for each page when the data set is reported changed. Every added
         * page must implement Updatable or the cast throws. Returning the default result keeps the
         * page where it is, so pages are refreshed through update rather than recreated.
         */
        @Override
        public int getItemPosition(Object object) {
            Updatable f = (Updatable) object;
            if (f != null) {
                f.update("MyTeam");
            }
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Callback that the child list fragments invoke to drive next and count.
     */
    NumberSize nS = new NumberSize() {

        @Override
        public void totalfile(int number) {

            // Example: three files selected shows "(3)" with next visible. Zero or one selection
            // hides both.
            if (number > 1) {
                next.setVisibility(View.VISIBLE);
                count.setVisibility(View.VISIBLE);
                count.setText("(" + number + ")");
            } else {
                next.setVisibility(View.GONE);
                count.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void visibility(Boolean b) {
            if (b) {
                next.setVisibility(View.VISIBLE);
            } else {
                next.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Shows a level picker for single-PDF compression. Until a level is tapped, whatever values
     * Utility already holds are used.
     */
    public void openCompressDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The window background is cleared here and set transparent after setContentView, so only
        // the inflated layout's own shape is drawn.
        dialog.getWindow().setBackgroundDrawable(null);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.compressbox, null);
        TextView low, medium, high, cancel;
        LinearLayout compress;
        low = dialoglayout.findViewById(R.id.low);
        medium = dialoglayout.findViewById(R.id.medium);
        high = dialoglayout.findViewById(R.id.high);
        cancel = dialoglayout.findViewById(R.id.cancel);
        compress = dialoglayout.findViewById(R.id.compress);
        low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each level writes a number (low 50, medium 60, high 70) and a label to Utility.
                // It then highlights its own button and resets the other two.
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        compress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // SinglePDF must run first so outputPath carries the currently chosen label.
                // Example: pdfPath "/x/a.pdf" with medium gives mediaStorageDir +
                // "Compress_medium_a.pdf".
                SinglePDF();
                // Utility.pdfPath is the input, outputPath the destination and CompressPdfValue
                // the selected level. The dialog closes right after the object is constructed.
                compressFileclass = new CompressFileclass(getActivity(), Utility.pdfPath, outputPath, Utility.CompressPdfValue);
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialoglayout);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

    }


    /**
     * Derives outputPath from the selected file's name and the current level label. If anything
     * throws, the exception is swallowed and outputPath keeps its previous value.
     */
    public void SinglePDF() {

        String name;
        try {
            File file = new File(Utility.pdfPath);

            name = file.getName();
            // Only the file name is kept, so the output always lands in the app folder whatever
            // directory the input came from.
            outputPath = mediaStorageDir + "Compress_" + Utility.CompressPdfStr + "_" + name;

        } catch (Exception e) {

        }

    }
}
