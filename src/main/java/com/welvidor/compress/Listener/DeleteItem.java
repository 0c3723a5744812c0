/*
 * Callback contract that passes one int position to its single pos method.
 */
package com.welvidor.compress.Listener;

public interface DeleteItem {

    void pos(int pos);
}
