/*
 * Subclass of RecorderCloudListFragment that finds listView, sets recorderService, and moves some
 * calls between threads. onCreate installs its own notifier before injectServices registers this
 * fragment as a view listener with it. onViewCreated then fires onViewChanged, which sets listView
 * before the parent's onActivityCreated reads it. startPlayback, completeRefresh and
 * refreshAdapter are handed to the main thread, while deleteRecord and openRecord run on a
 * background thread.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.os.Bundle;
import android.view.View;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.CloudRecorderInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RecorderCloudListFragment_ extends RecorderCloudListFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(
            android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // With listView cleared, the parent's completeRefresh skips any answer that arrives after
        // the view is gone.
        listView = null;
    }

    private void injectServices(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate installed just before this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        recorderService = CachedApiService.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from onViewCreated, which comes before onActivityCreated. The cast fails if the
        // view with this id is of another type.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pulltorefreshListView));
    }

    @Override
    void startPlayback(final String filePath, final String jsonPath, final int moveTimes, final String addTime, final int type) {
        // Handed to the main thread because openRecord calls this from a background thread, and it
        // starts an activity.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecorderCloudListFragment_.super.startPlayback(filePath, jsonPath, moveTimes, addTime, type);
            }
        }, 0L);
    }

    @Override
    void completeRefresh() {
        // The indicator update always runs on the main thread, whichever thread calls this.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecorderCloudListFragment_.super.completeRefresh();
            }
        }, 0L);
    }

    @Override
    void refreshAdapter() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RecorderCloudListFragment_.super.refreshAdapter();
            }
        }, 0L);
    }

    @Override
    void deleteRecord(final CloudRecorderInfo info) {
        // The whole delete, including removing the item from recordings, runs off the main thread.
        // Any Throwable is passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    RecorderCloudListFragment_.super.deleteRecord(info);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void openRecord(final String rawFileName, final String rawFileUrl, final String jsonFileName, final String jsonFileUrl, final int moveTimes, final String addTime, final int type) {
        // Both downloads run here, off the main thread; startPlayback then hands the activity
        // start back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    RecorderCloudListFragment_.super.openRecord(rawFileName, rawFileUrl, jsonFileName, jsonFileUrl, moveTimes, addTime, type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
