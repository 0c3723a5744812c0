package com.welvidor.compress.Listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implements this interface to receive events from an ItemTouchHelper
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
