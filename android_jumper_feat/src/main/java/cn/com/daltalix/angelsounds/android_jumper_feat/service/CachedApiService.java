/*
 * Holds a single process-wide ApiService subclass, created on first request. It is built from the
 * application context while the annotation library's view-change notifier is cleared, and that
 * notifier is then restored.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CachedApiService extends ApiService {
    private static CachedApiService instance;
    private Context context;

    private CachedApiService(Context ctx) {
        this.context = ctx;
    }

    public static CachedApiService getInstance(Context ctx) {
        if (instance == null) {
            OnViewChangedNotifier scope = OnViewChangedNotifier.replaceNotifier((OnViewChangedNotifier)null);
            // Only the application context is stored, so the singleton never keeps the caller's
            // activity alive.
            instance = new CachedApiService(ctx.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(scope);
        }
        return instance;
    }

    private void initialize() {

    }

}
