/*
 * Callback contract that passes one path string to its ondeleteclick method.
 */
package com.welvidor.compress.Interface;

public interface DeleteCliclListner {

    void ondeleteclick(String mPath);
}
