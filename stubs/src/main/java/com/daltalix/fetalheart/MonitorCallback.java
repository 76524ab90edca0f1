// Stand-in for the fetal-heart device SDK's monitor callback (see FetalHeartManager): the
// Bluetooth audio link dropped and is being brought back, and is back. Called on the main thread.
package com.daltalix.fetalheart;

public interface MonitorCallback {
    void onReconnecting();

    void onReconnected();
}
