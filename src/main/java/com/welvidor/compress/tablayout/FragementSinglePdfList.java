/*
 * Lists PDF files from shared storage in a RecyclerView and lets the user open one or pick one
 * with the system file picker. onCreateView starts LoadWordData, whose background step quickList
 * queries MediaStore for paths ending in .pdf and fills pdfSingleList. onPostExecute then sorts
 * that list and builds a PDFSingleFilesAdapter, or shows the empty message instead. The adapter's
 * shareItem callback leads from infobox to Viewerdb and then to either the Preview activity or
 * defaultViewer's chooser. A file chosen in the picker is written into Utility's static fields and
 * marked selected through the shared pdfSingleList and pdfFilesAdapter fields.
 */
package com.welvidor.compress.tablayout;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvidor.compress.Activity.MyFileProvider;
import com.welvidor.compress.Activity.Preview;
import com.welvidor.compress.Adapter.PDFSingleFilesAdapter;
import com.welvidor.compress.Interface.DeleteCliclListner;
import com.welvidor.compress.Interface.NumberSize;
import com.welvidor.compress.Interface.Updatable;
import com.welvidor.compress.Listener.Sharefilepath;
import com.welvidor.compress.Model.PDFModel;
import com.welvidor.compress.R;
import com.welvidor.compress.UtilClass.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class FragementSinglePdfList extends Fragment implements Updatable {
    public RecyclerView listview;
    /**
     * Shared across threads in a fixed order: onPreExecute clears it on the main thread, quickList
     * appends to it on the worker thread, and only then does onPostExecute sort it and hand this
     * same instance to the adapter.
     */
    public ArrayList<PDFModel> pdfSingleList;
    ProgressBar pBar;
    LinearLayout optionly,bottomlay,propetyly;
    TextView pfDate, pfsize;
    boolean isClicked = false;
    private String TAG = "FragementSinglePdfList";
    String mHomePath;
    SharedPreferences mSharedPrefs;
    /**
     * Null until a load finds at least one PDF, which is why onPause and onActivityResult check it
     * first. An empty reload leaves the previous adapter in place.
     */
    public PDFSingleFilesAdapter pdfFilesAdapter;
    Context context;
    /**
     * hh is the 12-hour clock, so "a" adds the AM/PM marker. SimpleDateFormat is not thread-safe,
     * so quickList, off the main thread, formats with its own copy; onActivityResult uses this one.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
    private LinearLayout next;
    LinearLayout tv_msg;
    NumberSize numberSize;
    /**
     * The system re-creates fragments through this no-argument constructor. onAttach then fills in
     * context again, but numberSize is only ever set by the two-argument constructor.
     */
    public FragementSinglePdfList() {
    }
    public FragementSinglePdfList(NumberSize numberSize,Context context) {
        this.context=context;
        this.numberSize = numberSize;
    }
    private File file;
    View add;
    int height, width;

    TextView fnametv;
    Long uncompressedFileLength;
    String uncompressedFileSize;
    RelativeLayout RLpropertylay,renamlay,sharelay,deletelay;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Replaces any context given to the constructor with the attaching one. quickList and the
        // adapter both use this field.
        this.context = context;
        Log.e("", "on attch");
    }

    @Override
    public void onResume() {
        Log.i("MYTESTINGGGG", " onResume() ");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(pdfFilesAdapter!=null)
        {
            // -1 selects no row, so leaving the screen clears the highlight.
            pdfFilesAdapter.setSelected(-1);
        }

    }

    private PDFModel pdfModel = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf, container, false);
        Log.i("MYTESTINGGGG", " onCreateView ");
        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());


        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        pBar = view.findViewById(R.id.progressbar);
        Log.i(TAG, "mHomePath" + mHomePath);
        listview = view.findViewById(R.id.listview);
        tv_msg = view.findViewById(R.id.tv_msg);
        bottomlay=view.findViewById(R.id.bottomlay);

        add = view.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Let the user pick a single local PDF
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.setType("application/pdf");
                // The picker's answer arrives in onActivityResult with request code 44.
                startActivityForResult(intent, 44);
            }
        });
        // A new list is made each time the view is built, so rows from an earlier view never mix
        // into this load.
        pdfSingleList = new ArrayList<>();
        // Loading runs off the main thread, so listview stays without a new adapter until
        // onPostExecute.
        new LoadWordData().execute();
        return view;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code with an OK result takes this path. A cancelled pick changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            ArrayList<String> files = new ArrayList<>();

            if (uri!= null) {
                Log.e("uri", uri.toString());
                // Utility.getPathFromUri turns the content URI into a filesystem path. A null path
                // ends the method at the check below.
                files.add(Utility.getPathFromUri(context, uri));
            }
            // Nothing is chosen when the picker gives no URI, or one with no file path.
            if (files.isEmpty() || files.get(0) == null) {
                return;
            }
            Utility.ConvertInto = 1;
            PDFModel pdfModel = new PDFModel();
            File f = new File(files.get(0));
            // datelastmodi and date hold the same modification time, once as a Date and once as
            // display text.
            pdfModel.setDatelastmodi(new Date(f.lastModified()));
            pdfModel.setDate(formatter.format(new Date(f.lastModified())));
            pdfModel.setPdffile(f);
            pdfModel.setPdfname(f.getName());
            pdfModel.setSelected(true);
            pdfModel.setSize(Formatter.formatShortFileSize(context, f.length()));
            // The pick is published through Utility's static fields rather than returned. These
            // values remain until the next pick overwrites them.
            Utility.pdfName=pdfModel.getPdfname();
            Utility.pdfDate=pdfModel.getDate();
            Utility.pdfPath=pdfModel.getPdffile().getAbsolutePath();
            Utility.pdfSize=pdfModel.getSize();
            // indexOf relies on PDFModel.equals. When no listed row equals this new model, index
            // is -1, the same value onPause uses to clear the selection.
            final int index = pdfSingleList.indexOf(pdfModel);
               numberSize.visibility(true);
            if (pdfFilesAdapter != null) {
                pdfFilesAdapter.setSelected(index);
            }
        }

    }

    /**
     * Shows a row's details in a cancelable dialog. The open button passes the captured path on to
     * Viewerdb and dismisses this dialog.
     */
    public void infobox(String name, String size, String date, String path) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(null);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.info_pop, null);

        TextView fname = v.findViewById(R.id.fname);
        TextView openpdf = v.findViewById(R.id.openpdf);
        TextView fsize = v.findViewById(R.id.fsize);
        TextView fdate = v.findViewById(R.id.fdate);
        TextView fpath = v.findViewById(R.id.fpath);

        fname.setText(name);
        fsize.setText(size);
        fdate.setText(date);
        fpath.setText(path);

        openpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Viewerdb(path);
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Offers two ways to open fpath. custom_img starts the Preview activity, and default_img goes
     * through defaultViewer. Either choice dismisses this dialog afterwards.
     */
    public void Viewerdb(String fpath) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(null);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.pdfviewerdb, null);
        ImageView custom = v.findViewById(R.id.custom_img);
        LinearLayout default_img = v.findViewById(R.id.default_img);
        ImageView closedb = v.findViewById(R.id.closedb);

        closedb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path reaches Preview through its static fields, not intent extras, so both
                // are assigned before startActivity.
                Preview.output = fpath;
                Preview.value = true;
                Intent intent = new Intent(getActivity(), Preview.class);
                startActivity(intent);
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
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

    }
    public void defaultViewer(String fpath) {
        try {
            Log.i("defaultViewer", "filepath" + fpath);
            File document = new File(fpath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // MyFileProvider.getUri wraps the file in a content URI.
            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read that URI, and
            // FLAG_ACTIVITY_NO_HISTORY keeps the viewer off the back stack once the user leaves
            // it.
            intent.setDataAndType(MyFileProvider.getUri(getActivity(), document), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, "Open File");
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), "No Application available to view pdf", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Log.i("defaultViewer", " Exception  " + ex.getMessage());
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, with doInBackground on a worker
     * between them. That order empties the list, fills it, and only then shows it.
     */
    public class LoadWordData extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            if (pdfSingleList.size() != 0) {
                pdfSingleList.clear();
            }
            pBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            pBar.setVisibility(View.GONE);

            // An empty result hides the RecyclerView and shows tv_msg. No adapter is created in
            // that case.
            if (pdfSingleList.size() == 0) {
                listview.setVisibility(View.GONE);
                tv_msg.setVisibility(View.VISIBLE);
            } else {
                listview.setVisibility(View.VISIBLE);
                tv_msg.setVisibility(View.GONE);
                // The display order comes from PDFModel's own compareTo, inverted by reverse, not
                // from the query's DATE_MODIFIED order. Collections.sort is stable, so rows that
                // compare equal keep their query order before the reverse flips them.
                Collections.sort(pdfSingleList);
                Collections.reverse(pdfSingleList);
                LinearLayoutManager linlm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                listview.setLayoutManager(linlm);
                // infobox takes size before date, the opposite of shareItem's parameter order, so
                // the arguments are swapped here on purpose. Only this four-argument callback
                // reacts to rows.
                pdfFilesAdapter = new PDFSingleFilesAdapter(context, pdfSingleList, 1, new Sharefilepath() {
                    @Override
                    public void shareItem(String name, String date, String size, String path) {
                        infobox(name, size, date, path);

                    }

                    @Override
                    public void shareItem(DeleteCliclListner deleteCliclListner,String name, String date, String size, String path) {

                    }
                }, numberSize);

                listview.setAdapter(pdfFilesAdapter);

            }
            super.onPostExecute(aBoolean);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            quickList();
            // The null result is never read; onPostExecute judges emptiness from the list itself.
            return null;
        }
    }

    @Override
    public void update(String path) {
        // Only logs the path. The list is neither reloaded nor changed.
        Log.e("update123", "update 0" + path);
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        if (isFragmentVisible_) {
            // Re-attach to rebuild the view when the tab becomes visible
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // Detaching and attaching runs onCreateView again, which makes a new list and starts
            // another LoadWordData. Each time the tab becomes visible, its rows are therefore
            // rebuilt from MediaStore.
            ft.detach(this).attach(this).commit();
        }
    }

    /**
     * Walks dir depth-first, finishing each subfolder before the next entry. It appends files
     * whose names end with lower-case .pdf and do not contain Compress_, so REPORT.PDF is skipped.
     * Duplicates are judged by name alone: with a/x.pdf and b/x.pdf, only the first one reached is
     * kept.
     */
    public void getfile(File dir) {
        // listFiles gives null for an unreadable folder or a non-directory; the check skips those.
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    getfile(listFile[i]);
                    Log.i(TAG, "listFile[i] iff" + listFile[i]);

                } else {
                    if (listFile[i].getName().endsWith(".pdf")) {
                        if(!listFile[i].getName().contains("Compress_")) {
                            // Each match is built in the pdfModel field, not a local, so that
                            // field ends on the last PDF visited.
                            pdfModel = new PDFModel();
                            pdfModel.setPdffile(listFile[i]);
                            pdfModel.setPdfname(listFile[i].getName());
                                Date lastmodi = new Date(listFile[i].lastModified());
                                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                                String date = formatter.format(lastmodi);
                                pdfModel.setDate(date);
                                pdfModel.setDatelastmodi(lastmodi);

                            uncompressedFileLength = listFile[i].length();
                            uncompressedFileSize = Formatter.formatShortFileSize(getActivity(), uncompressedFileLength);
                            pdfModel.setSize(uncompressedFileSize);

                            if (!contains(pdfSingleList, listFile[i].getName())) {
                                pdfSingleList.add(pdfModel);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the LoadWordData worker thread and appends straight to pdfSingleList without
     * clearing it, relying on onPreExecute to have done that. Of the projected columns, only DATA
     * is read.
     */
    void quickList() {
        SimpleDateFormat formatter = (SimpleDateFormat) this.formatter.clone();
        Cursor cursor = null;
        Uri uri;
        String CONDITION = MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf'";
        // The query's newest-first order does not survive; onPostExecute re-sorts the list.
        String ORDER = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
        String[] projection = {MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.MIME_TYPE};
        uri = MediaStore.Files.getContentUri("external");
        // A null cursor or zero rows leaves the list empty, which onPostExecute shows as the empty
        // message.
        cursor = context.getContentResolver().query(uri, projection, CONDITION, null, ORDER);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String filepath = null;
                        try {
                            filepath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                        } catch (CursorIndexOutOfBoundsException e) {
                            // Falls back to getColumnIndexOrThrow when the first lookup raises
                            // CursorIndexOutOfBoundsException. Any other exception leaves filepath
                            // null.
                            filepath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                        } catch (Exception e) {

                        }
                        Log.e("path", filepath);
                        File f = new File(filepath);
                        PDFModel pdfModel = newRow();
                        pdfModel.setDate(formatter.format(new Date(f.lastModified())));
                        pdfModel.setDatelastmodi(new Date(f.lastModified()));
                        pdfModel.setPdffile(f);
                        pdfModel.setPdfname(f.getName());
                        pdfModel.setSelected(false);
                        pdfModel.setSize(Formatter.formatShortFileSize(context, f.length()));
                        // Skip files too small to be a real PDF
                        if(f.length()>150) {
                            pdfSingleList.add(pdfModel);
                        }

                    } while (cursor.moveToNext());

                }

            }
        } finally {
            // Runs even when building a row throws, so the cursor is always released.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The row quickList makes for each PDF.
     */
    PDFModel newRow() {
        return new PDFModel();
    }

    /**
     * Linear scan comparing names exactly and case-sensitively, so Report.pdf and report.pdf count
     * as different files. An empty list returns false. Because getfile calls it once per match,
     * that walk grows quadratically with the number of PDFs.
     */
    boolean contains(ArrayList<PDFModel> list, String title) {
        for (PDFModel item : list) {
            if (item.getPdfname().equals(title)) {
                return true;
            }
        }
        return false;
    }

}
