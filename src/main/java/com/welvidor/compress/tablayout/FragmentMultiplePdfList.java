/*
 * Multiple-selection tab built on the single tab's fragment: it inflates the shared layout without
 * the picker bar, runs the parent's quickList off the main thread, then shows the loaded rows
 * newest first through PDFMultiFilesAdapter. newRow is overridden to make PDFModelMulti rows, and
 * the load casts every row to that type. A row's info callback goes to the parent's infobox.
 */
package com.welvidor.compress.tablayout;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvidor.compress.Adapter.PDFMultiFilesAdapter;
import com.welvidor.compress.Interface.DeleteCliclListner;
import com.welvidor.compress.Interface.NumberSize;
import com.welvidor.compress.Listener.Sharefilepath;
import com.welvidor.compress.Model.PDFModel;
import com.welvidor.compress.Model.PDFModelMulti;
import com.welvidor.compress.R;
import com.welvidor.compress.UtilClass.Utility;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Tab that lists the same MediaStore PDFs as the single tab, of which several can be chosen; the
 * choice is kept in Utility.selectemodelList. A row's info button opens the single tab's info box.
 */
public class FragmentMultiplePdfList extends FragementSinglePdfList {
    private ArrayList<PDFModelMulti> pdfMultiList = new ArrayList<>();
    /**
     * Null until a load finds at least one file; removeSelected checks for that.
     */
    private PDFMultiFilesAdapter pdfMultiFilesAdapter;

    /**
     * The framework uses a public no-argument constructor when it recreates the fragment.
     */
    public FragmentMultiplePdfList() {
    }

    public FragmentMultiplePdfList(NumberSize numberSize, Context context) {
        super(numberSize, context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This replaces the parent's onCreateView, so the inherited view fields are set here
        // before the load touches them.
        View view = inflater.inflate(R.layout.fragment_pdf, container, false);
        pBar = view.findViewById(R.id.progressbar);
        listview = view.findViewById(R.id.listview);
        tv_msg = view.findViewById(R.id.tv_msg);
        // Only the single tab takes a file from the system picker.
        view.findViewById(R.id.bottomlay).setVisibility(View.GONE);
        // A new list for each created view, which onPostExecute copies from once quickList has
        // run.
        pdfSingleList = new ArrayList<>();
        new LoadMultiData().execute();
        return view;
    }

    @Override
    PDFModel newRow() {
        return new PDFModelMulti();
    }

    /**
     * Empties the choice and redraws the rows, which read it back on binding.
     */
    public void removeSelected() {
        Utility.selectemodelList.clear();
        if (pdfMultiFilesAdapter != null) {
            pdfMultiFilesAdapter.notifyDataSetChanged();
        }
    }

    public class LoadMultiData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            pBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            quickList();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pBar.setVisibility(View.GONE);
            // Cleared first so a repeated load does not add the rows twice.
            pdfMultiList.clear();
            for (PDFModel pdfModel : pdfSingleList) {
                // Every row must be a PDFModelMulti, as newRow makes them, or this cast throws
                // ClassCastException.
                pdfMultiList.add((PDFModelMulti) pdfModel);
            }
            // With no files the message replaces the list and the method returns before any
            // adapter is made.
            if (pdfMultiList.size() == 0) {
                listview.setVisibility(View.GONE);
                tv_msg.setVisibility(View.VISIBLE);
                return;
            }
            listview.setVisibility(View.VISIBLE);
            tv_msg.setVisibility(View.GONE);
            // Newest first, as on the single tab.
            Collections.sort(pdfMultiList);
            // The sort follows compareTo, oldest last-modified date first, so the reverse puts the
            // newest on top.
            Collections.reverse(pdfMultiList);
            listview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            pdfMultiFilesAdapter = new PDFMultiFilesAdapter(context, pdfMultiList, 2, numberSize, new Sharefilepath() {
                @Override
                public void shareItem(String name, String date, String size, String path) {
                    // The callback gives name, date, size, path while infobox takes name, size,
                    // date, path, so date and size swap places here.
                    infobox(name, size, date, path);
                }

                // Calls that carry a delete listener do nothing on this tab.
                @Override
                public void shareItem(DeleteCliclListner deleteCliclListner, String name, String date, String size, String path) {

                }
            });
            listview.setAdapter(pdfMultiFilesAdapter);
        }
    }
}
