package com.welvidor.compress.Listener;

/**
 * A ViewHolder that can respond to a {@link ItemTouchHelper}
 * @see ItemTouchHelperAdapter
 */
public interface ItemTouchHelperViewHolder {
    /**
     *  Called when the {@link ItemTouchHelper} first registers an item as being moved or swiped.
     *  Implementations should update the item view to indicate it's active state.
     */

    void onItemSelected();
    /**
     * Counterpart of onItemSelected, called when the item is no longer moved or swiped, so the
     * view can drop its active state.
     */
    void onItemClear();
}
