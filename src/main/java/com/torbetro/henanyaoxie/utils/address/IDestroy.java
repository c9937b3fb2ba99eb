/*
 * Declares one no-argument onDestroy callback for implementing classes to provide.
 */
package com.torbetro.henanyaoxie.utils.address;

public interface IDestroy {
    public void onDestroy();
}
