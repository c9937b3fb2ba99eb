/*
 * Holds one duration value; its setter returns the same object so calls can be chained.
 */
package com.torbetro.henanyaoxie.view;

public class ProgressObject {
    int duration;

    public int getDuration() {
        return duration;
    }

    public ProgressObject setDuration(int duration) {
        this.duration = duration;
        return this;
    }
}
