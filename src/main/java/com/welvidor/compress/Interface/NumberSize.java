/*
 * Callback contract with two notifications: an int count and a Boolean flag.
 */
package com.welvidor.compress.Interface;

public interface NumberSize {
    public void totalfile(int count);

    void visibility(Boolean count);
}
