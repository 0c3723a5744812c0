/*
 * Callback contract that passes a file's name, date, size and path, with or without a
 * DeleteCliclListner.
 */
package com.welvidor.compress.Listener;

import com.welvidor.compress.Interface.DeleteCliclListner;

public interface Sharefilepath {
    void shareItem(DeleteCliclListner deleteCliclListner, String fileName, String date, String size, String path);

    void shareItem(String fileName, String date, String size, String path);
}
