/*
 * Shows PDF files (PDFModel) for choosing a single file, with the selected field holding the
 * position of the one chosen row, or -1 for none. Each bind sets the model's flag, shadow and
 * background from whether its position equals selected. A tap either chooses the row, copying its
 * name, date, path and size into static Utility fields and calling NumberSize.visibility(true), or
 * clears it, nulling those fields and calling visibility(false). Either way every row is then
 * refreshed. setSelected changes the choice from outside and redraws only the affected rows.
 */
package com.welvidor.compress.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvidor.compress.Interface.NumberSize;
import com.welvidor.compress.Listener.Sharefilepath;
import com.welvidor.compress.Model.PDFModel;
import com.welvidor.compress.R;
import com.welvidor.compress.UtilClass.Utility;

import java.util.ArrayList;

public class PDFSingleFilesAdapter extends RecyclerView.Adapter<PDFSingleFilesAdapter.ViewHolder> {
    Context context;
    private ArrayList<PDFModel> pdfModels;
    /**
     * selected is -1 when no row is chosen, which is its value after construction.
     */
    int converter = 1, selected;
    NumberSize numberSize;
    Sharefilepath sharefilepath;


    public PDFSingleFilesAdapter(Context context, ArrayList<PDFModel> pdfModels, int converter, Sharefilepath sharefilepath, NumberSize numberSize) {
        this.context = context;
        this.pdfModels = pdfModels;
        this.converter = converter;
        this.sharefilepath = sharefilepath;
        this.numberSize = numberSize;
        selected = -1;
    }

    @Override
    public PDFSingleFilesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_item_my, parent, false);
        PDFSingleFilesAdapter.ViewHolder viewHolder = new PDFSingleFilesAdapter.ViewHolder(rowView);
        return viewHolder;


    }


    @Override
    public void onBindViewHolder(final PDFSingleFilesAdapter.ViewHolder holder, final int position) {
        final PDFModel pdfModel = pdfModels.get(position);
        holder.pdfsize.setText("" + pdfModel.getSize());
        holder.pdfName.setText(pdfModel.getPdfname());
        holder.pdftime.setText(pdfModel.getDate());
        // The flag is written back on each bind, so after a full refresh only the model at
        // selected is true. A previously chosen model is reset when its row is rebound.
        if (selected == position) {
            pdfModel.setSelected(true);
            holder.shadow.setVisibility(View.GONE);
            holder.pdf_ly.setBackground(context.getResources().getDrawable(R.drawable.rounded_sqare));
        } else {
            pdfModel.setSelected(false);
            holder.shadow.setVisibility(View.VISIBLE);
            holder.pdf_ly.setBackground(context.getResources().getDrawable(R.drawable.unrounded_sqare));
        }
        holder.pdf_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records single-file mode in shared state; the multi-file adapter writes 2.
                Utility.ConvertInto = 1;
                try {
                    // The flag reflects the last bind. For example, with selected=2, tapping row 5
                    // sets selected to 5 and fills the Utility fields with row 5's data, and the
                    // refresh clears row 2. Tapping row 5 again sets selected back to -1.
                    if (!pdfModel.getSelected()) {
                        numberSize.visibility(true);
                        selected = position;
                        Utility.pdfName = pdfModel.getPdfname();
                        Utility.pdfDate = pdfModel.getDate();
                        Utility.pdfPath = pdfModel.getPdffile().getAbsolutePath();
                        Utility.pdfSize = pdfModel.getSize();
                    } else {
                        numberSize.visibility(false);
                        selected = -1;
                        // The shared fields are nulled so that readers of Utility see no current
                        // file once the choice is cleared.
                        Utility.pdfName = null;
                        Utility.pdfDate = null;
                        Utility.pdfPath = null;
                        Utility.pdfSize = null;
                    }
                } catch (Exception e) {
                }
                // A full refresh is used because the previously chosen row can be anywhere and
                // must lose its highlight.
                notifyDataSetChanged();
            }


        });
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharefilepath.shareItem(pdfModel.getPdfname(), pdfModel.getDate(), pdfModel.getSize(), pdfModel.getPdffile().getAbsolutePath());
            }
        });

    }

    /**
     * Only the old and new rows are redrawn. Unlike a tap, this leaves the Utility fields and
     * NumberSize untouched. For example, going from 1 to 4 redraws rows 1 and 4, and going from 4
     * to -1 redraws row 4 only.
     */
    public void setSelected(int i) {
        int previous = selected;
        // Asking for the row already chosen just redraws that row once; -1 again redraws nothing.
        if (previous == i) {
            if (previous != -1) {
                notifyItemChanged(previous);
            }
            return;
        }
        selected = i;
        if (previous != -1) {
            notifyItemChanged(previous);
        }
        if (selected != -1) {
            notifyItemChanged(selected);
        }

    }



    @Override
    public int getItemCount() {
        return pdfModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView pdfName, pdfsize, pdftime;
        LinearLayout info, shadow;
        ImageView icon;
        FrameLayout pdf_ly;
        FrameLayout checklistly;

        CheckBox checkBox;

        public ViewHolder(View v) {
            super(v);
            pdfName = v.findViewById(R.id.pdfname);
            icon = v.findViewById(R.id.icon);
            pdf_ly = v.findViewById(R.id.pdfly);
            info = v.findViewById(R.id.info);
            shadow = v.findViewById(R.id.shadow);
            pdfsize = v.findViewById(R.id.pdfsize);
            pdftime = v.findViewById(R.id.pdftime);


        }
    }
}
