/*
 * Called once per PollingController tick, on the main thread.
 */
package com.daltalix.timer;

public interface TimeoutListener {
    void onTimeout();
}
