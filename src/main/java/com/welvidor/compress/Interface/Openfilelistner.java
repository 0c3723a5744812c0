/*
 * Callback contract that passes one path string to its single open method.
 */
package com.welvidor.compress.Interface;

public interface Openfilelistner {
    void open(String path);
}
