/*
 * Lists output files (MyCreationModel) with name, size and date, and supports picking several of
 * them, with the chosen files gathered in the shared static Utility.multiDelete. Building the
 * adapter empties that collection, so each new adapter starts with nothing chosen. A row tap flips
 * the model's flag, adds or removes its file, then refreshes every row. Each bind reports the
 * collection's size through NumberSize.totalfile, so the count reaches the listener after each
 * refresh. The more control passes the item's details, its absolute path and the delete listener
 * to Sharefilepath.
 */
package com.welvidor.compress.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvidor.compress.Interface.DeleteCliclListner;
import com.welvidor.compress.Interface.NumberSize;
import com.welvidor.compress.Interface.Openfilelistner;
import com.welvidor.compress.Listener.Sharefilepath;
import com.welvidor.compress.Model.MyCreationModel;
import com.welvidor.compress.R;
import com.welvidor.compress.UtilClass.Utility;

import java.util.ArrayList;

public class PDFFilesOutputAdapter extends RecyclerView.Adapter<PDFFilesOutputAdapter.ViewHolder> {
    Context context;
    ArrayList<MyCreationModel> pdfModels = new ArrayList<>();
    Sharefilepath sharefilepath;
    DeleteCliclListner dcl;
    Openfilelistner openfilelistner;
    NumberSize numberSize;

    public PDFFilesOutputAdapter(Context context, NumberSize numberSize, ArrayList<MyCreationModel> pdfModels, DeleteCliclListner dcl, Openfilelistner openfilelistner, Sharefilepath sharefilepath) {
        this.context = context;
        this.pdfModels = pdfModels;
        this.sharefilepath = sharefilepath;
        this.dcl = dcl;
        this.openfilelistner = openfilelistner;
        this.numberSize = numberSize;
        // Files chosen on an earlier screen are dropped here, so they are neither counted nor
        // acted on in this list.
        if (Utility.multiDelete.size() != 0) {
            Utility.multiDelete.clear();
        }
    }

    @Override
    public PDFFilesOutputAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_item_out, parent, false);
        PDFFilesOutputAdapter.ViewHolder viewHolder = new PDFFilesOutputAdapter.ViewHolder(rowView);


        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final PDFFilesOutputAdapter.ViewHolder holder, int position) {
        final MyCreationModel pdfModel = pdfModels.get(position);
        holder.pdfName.setText(pdfModel.getPdfname());
        holder.pdfsize.setText(pdfModel.getSize());
        holder.pdftime.setText(pdfModel.getDate());
        // Selecting the TextView lets a marquee-ellipsized name scroll when it is too long to fit.
        holder.pdfName.setSelected(true);
        holder.moreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The path is read at click time from the model captured when this row was bound.
                sharefilepath.shareItem(dcl, pdfModel.getPdfname(), pdfModel.getDate(), pdfModel.getSize(), pdfModel.getPdffile().getAbsolutePath());

            }
        });

        // The background follows the model's flag, so a recycled row shows the state of the item
        // now bound, not the one it showed before.
        holder.ly.setBackground(pdfModel.getSelected() ? context.getResources().getDrawable(R.drawable.rounded_sqare) : context.getResources().getDrawable(R.drawable.unrounded_sqare));
        // This runs on every bind. After a tap calls notifyDataSetChanged, the rebinding rows
        // report the updated count.
        numberSize.totalfile(Utility.multiDelete.size());
        holder.ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and then mirrored into multiDelete. For example,
                // tapping an unchosen row adds its file (size 0 to 1), and tapping it again
                // removes the file (1 to 0).
                pdfModel.setSelected(!pdfModel.getSelected());
                if (pdfModel.getSelected()) {
                    Utility.multiDelete.add(pdfModel.getPdffile());
                } else {
                    Utility.multiDelete.remove(pdfModel.getPdffile());
                }
                // A full refresh rebinds every visible row, which redraws the backgrounds and
                // reports the count again.
                notifyDataSetChanged();
        }
        });}

    @Override
    public int getItemCount() {
        return pdfModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView pdfName, pdfsize, pdftime;
        LinearLayout moreItem, ly;

        public ViewHolder(View v) {
            super(v);
            pdfName = v.findViewById(R.id.pdfname);
            pdfsize = v.findViewById(R.id.pdfsize);
            pdftime = v.findViewById(R.id.pdfdate);
            moreItem = v.findViewById(R.id.moreItem);
            ly = v.findViewById(R.id.Ly);
        }
    }
}
