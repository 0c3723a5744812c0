/*
 * Shows PDF files (PDFModelMulti) for multi-selection, with the chosen files held in the shared
 * static Utility.selectemodelList. Each bind recomputes the model's flag from membership in that
 * list, so a choice survives recycling and rebuilding of the adapter. Each tap sets
 * Utility.ConvertInto to 2 and toggles the flag. It then updates the background and shadow overlay
 * directly on the holder, adds or removes the file, and reports the new list size through
 * NumberSize.totalfile. The info control hands the file's details and absolute path to
 * Sharefilepath.
 */
package com.welvidor.compress.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.welvidor.compress.Interface.NumberSize;
import com.welvidor.compress.Listener.Sharefilepath;
import com.welvidor.compress.Model.PDFModelMulti;
import com.welvidor.compress.R;
import com.welvidor.compress.UtilClass.Utility;

import java.util.ArrayList;

public class PDFMultiFilesAdapter extends RecyclerView.Adapter<PDFMultiFilesAdapter.ViewHolder> {
    Context context;
    PdfReader pdfReader;
    private ArrayList<PDFModelMulti> pdfMultiModels = new ArrayList<>();
    int converter = 1;
    Sharefilepath sharefilepath;
    NumberSize numberSize;

    public PDFMultiFilesAdapter(Context context, ArrayList<PDFModelMulti> pdfMultiModels, int converter, NumberSize numberSize, Sharefilepath sharefilepath) {
        this.context = context;
        this.pdfMultiModels = pdfMultiModels;
        this.converter = converter;
        this.sharefilepath = sharefilepath;
        this.numberSize = numberSize;
    }

    @Override
    public PDFMultiFilesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_item_my, parent, false);
        PDFMultiFilesAdapter.ViewHolder viewHolder = new PDFMultiFilesAdapter.ViewHolder(rowView);

        return viewHolder;

    }


    @Override
    public void onBindViewHolder(final PDFMultiFilesAdapter.ViewHolder holder, int position) {
        // This keeps the holder in the recyclable state, which is RecyclerView's default.
        holder.setIsRecyclable(true);
        PDFModelMulti pdfModel = pdfMultiModels.get(position);
        // Concatenating with an empty string always yields a String, so setText(CharSequence) is
        // used rather than the setText(int) resource overload.
        holder.pdfsize.setText("" + pdfModel.getSize());
        holder.pdfName.setText(pdfModel.getPdfname());
        holder.pdftime.setText(pdfModel.getDate());
        // The shared list is the source of truth. The model's flag is overwritten from it on every
        // bind, whatever the model held before.
        pdfModel.setSelected(Utility.selectemodelList.contains(pdfModel.getPdffile()));
        Log.i("PDFMultiFilesAdapter", "pdfModel.getSelected()" + pdfModel.getSelected());
        // Selected rows hide the shadow overlay and unselected rows show it, so chosen files
        // appear unshaded.
        if (pdfModel.getSelected()) {
            holder.shadow.setVisibility(View.GONE);
        } else {
            holder.shadow.setVisibility(View.VISIBLE);
        }
        holder.pdf_ly.setBackground(pdfModel.getSelected() ? context.getResources().getDrawable(R.drawable.rounded_sqare) : context.getResources().getDrawable(R.drawable.unrounded_sqare));
        holder.pdf_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records multi-file mode in shared state; the single-file adapter writes 1 here
                // instead.
                Utility.ConvertInto = 2;
                try {
                    // Only this holder is updated, with no notify call. Later binds derive the
                    // same look from the shared list, so the two stay consistent.
                    pdfModel.setSelected(!pdfModel.getSelected());

                    Log.i("PDFMultiFilesAdapter", "setOnClickListener" + pdfModel.getSelected());
                    holder.pdf_ly.setBackground(pdfModel.getSelected() ? context.getResources().getDrawable(R.drawable.rounded_sqare) : context.getResources().getDrawable(R.drawable.unrounded_sqare));
                    // For example, with two files already chosen, tapping a third adds it and
                    // reports 3; tapping it again removes it and reports 2.
                    if (pdfModel.getSelected()) {
                        holder.shadow.setVisibility(View.GONE);
                        Utility.selectemodelList.add(pdfModel.getPdffile());
                        numberSize.totalfile(Utility.selectemodelList.size());
                    } else {
                        holder.shadow.setVisibility(View.VISIBLE);
                        Utility.selectemodelList.remove(pdfModel.getPdffile());
                        numberSize.totalfile(Utility.selectemodelList.size());
                    }
                } catch (Exception e) {
                }
            }


        });
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The absolute path is read from this row's model at the moment of the tap.
                sharefilepath.shareItem(pdfModel.getPdfname(), pdfModel.getDate(), pdfModel.getSize(), pdfModel.getPdffile().getAbsolutePath());
            }
        });

    }


    @Override
    public int getItemCount() {
        return pdfMultiModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView pdfName, pdfsize, pdftime;
        LinearLayout info, shadow;
        ImageView icon;
        FrameLayout pdf_ly;
        FrameLayout checklistly;

        public ViewHolder(View v) {
            super(v);
            pdfName = v.findViewById(R.id.pdfname);
            shadow = v.findViewById(R.id.shadow);
            icon = v.findViewById(R.id.icon);
            pdf_ly = v.findViewById(R.id.pdfly);
            info = v.findViewById(R.id.info);
            pdfsize = v.findViewById(R.id.pdfsize);
            pdftime = v.findViewById(R.id.pdftime);
        }
    }
}
