/*
 * Single-method callback with no arguments and no return value.
 */
package com.torbetro.henanyaoxie.vodplayerview.activity;

public interface OnNotifyActivityListener {

    void onNotifyActivity();
}
