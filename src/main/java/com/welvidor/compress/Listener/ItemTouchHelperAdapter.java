package com.welvidor.compress.Listener;

/**
 * Interface for the touch helper to communicate with the Adapter
 */
public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);

    /**
     * The boolean result tells the touch helper whether the move was accepted.
     */
    boolean onItemMove(int srcPosition, int targetPosition);
}
