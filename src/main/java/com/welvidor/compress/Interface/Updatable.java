/*
 * Callback contract that passes one path string to its single update method.
 */
package com.welvidor.compress.Interface;

public interface Updatable {
    void update(String path);
}
