/*
 * Holds a one-way cancel flag, synchronized so that other threads see the change.
 */
package com.privorix.sdclip.model.onekey;

public class CancelController {

    private boolean isCanceled = false;

    public synchronized boolean isCanceled() {
        return isCanceled;
    }

    public synchronized void cancel() {
        isCanceled = true;
    }
}
