/*
 * Drives a repeating timer on the main looper. start posts the first tick one period later. Each
 * tick posts the next before calling the listener, so onTimeout can call stop() and cancel the
 * tick just posted. The running flag blocks double starts and makes a tick that already ran after
 * stop do nothing. formatTime turns a sample index into clock text at the same two-per-second
 * rate.
 */
package com.daltalix.timer;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * Ticks every 500 ms on the main thread while started: one tick per sample of the chart, which
 * has two samples a second.
 */
public class PollingController {
    private static final long PERIOD = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimeoutListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                // Posting before the callback means stop() inside onTimeout removes the freshly
                // posted tick.
                handler.postDelayed(this, PERIOD);
                if (listener != null) {
                    listener.onTimeout();
                }
            }
        }
    };

    public void setTimeoutListener(TimeoutListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A second start while running does not post a second chain of ticks.
        if (!running) {
            running = true;
            handler.postDelayed(tick, PERIOD);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Stops the ticks; the next start waits a whole period again.
     */
    public void reset() {
        stop();
    }

    /**
     * @return the time of a sample index as "mm:ss", e.g. 250 gives "02:05"
     */
    public String formatTime(int index) {
        // Integer division drops the half second: 251 gives 125 s, "02:05". Minutes are not
        // capped, so 7200 gives "60:00".
        int seconds = index / 2;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
