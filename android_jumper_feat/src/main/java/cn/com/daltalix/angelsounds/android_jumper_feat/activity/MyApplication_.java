/*
 * Stores the running application in a static field before the parent onCreate runs, so getInstance
 * works during and after startup. Both showToast variants are reposted to the UI thread with no
 * delay, so they can be called from any thread.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import org.androidannotations.api.UiThreadExecutor;

public final class MyApplication_ extends MyApplication {
    /**
     * Null until onCreate has started.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        init_();
        super.onCreate();
    }

    private void init_() {
    }

    @Override
    public void showToast(final String msg) {
        UiThreadExecutor.runTask("", new  Runnable() {
            @Override
            public void run() {
                MyApplication_.super.showToast(msg);
            }
        }, 0);

    }

    @Override
    public void showToast(final int msg) {
        UiThreadExecutor.runTask("", new  Runnable() {
            @Override
            public void run() {
                MyApplication_.super.showToast(msg);
            }
        }, 0);

    }

}
