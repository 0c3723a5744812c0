/*
 * Backs a reorderable, dismissable RecyclerView of MainModel entries that show a name and a size.
 * The adapter stores the caller's list by reference, so the ItemTouchHelperAdapter hooks
 * onItemMove and onItemDismiss change that list in place and then notify the view. A tap on a
 * row's delete icon reports to two callbacks in order: DeleteItem receives the row's current
 * position, then DeleteCliclListner receives a fixed string. The ViewHolder turns light grey in
 * onItemSelected and takes back its resource colour in onItemClear.
 */
package com.welvidor.compress.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvidor.compress.Interface.DeleteCliclListner;
import com.welvidor.compress.Listener.DeleteItem;
import com.welvidor.compress.Listener.ItemTouchHelperAdapter;
import com.welvidor.compress.Listener.ItemTouchHelperViewHolder;
import com.welvidor.compress.Listener.OnStartDragListener;
import com.welvidor.compress.Model.MainModel;
import com.welvidor.compress.R;

import java.util.ArrayList;
import java.util.Collections;

public class FilesCompressAdapter extends RecyclerView.Adapter<FilesCompressAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    private OnStartDragListener mDragStartListener;
    Context context;
    ArrayList<MainModel> mainModelslist = new ArrayList<>();
    DeleteItem deleteItem;
    View rowView;
    DeleteCliclListner deleteCliclListner;

    public FilesCompressAdapter(Context ctx, ArrayList<MainModel> list,DeleteCliclListner deleteCliclListner, DeleteItem deleteItem, OnStartDragListener dragStartListener) {
        context = ctx;
        // The list is kept by reference, not copied, so swaps and removals made here are seen by
        // whoever holds the same list.
        mainModelslist = list;
        this.deleteItem = deleteItem;
        mDragStartListener = dragStartListener;
        this.deleteCliclListner=deleteCliclListner;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView fName,pdfsize,pdftime;
        ImageView icon,delete;
        CardView linearLayout;
        public ViewHolder(View v) {
            super(v);
            fName = v.findViewById(R.id.fname);
            linearLayout = v.findViewById(R.id.Mainly);
            icon=v.findViewById(R.id.icon);
            delete=v.findViewById(R.id.delete);
            pdfsize=v.findViewById(R.id.pdfsize);
        }

        @Override
        public void onItemSelected() {
            linearLayout.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // The inner class is non-static, so it can read the adapter's context to look up the
            // colour resource.
            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.myfileUnselecteditem));
        }
    }

    @Override
    public FilesCompressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_convert_item, parent, false);
        FilesCompressAdapter.ViewHolder viewHolder = new FilesCompressAdapter.ViewHolder(view);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FilesCompressAdapter.ViewHolder holder, final int position) {
        MainModel mainModel = mainModelslist.get(position);
        holder.fName.setText(mainModel.getFname());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, not taken from the bound position,
                // because moves and removals shift rows after binding. For example, a row bound at
                // 3 and then dragged to 1 reports 1. It returns RecyclerView.NO_POSITION (-1) when
                // the holder has no current position.
                deleteItem.pos(holder.getAdapterPosition());
                // Only a fixed string goes here; the position was already delivered through
                // DeleteItem on the line before.
                deleteCliclListner.ondeleteclick("noooo");
            }
        });
        holder.pdfsize.setText(mainModel.getSize());


    }


    @Override
    public int getItemCount() {
        return mainModelslist.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // The entry is removed from the list before the notify call, so the RecyclerView's new
        // count matches getItemCount.
        mainModelslist.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int srcPosition, int targetPosition) {
        // swap exchanges only the two given entries; for example, moving 2 to 3 in [a,b,c,d] gives
        // [a,b,d,c]. Returning true accepts the move.
        Collections.swap(mainModelslist, srcPosition, targetPosition);
        notifyItemMoved(srcPosition, targetPosition);
        return true;
    }

}
