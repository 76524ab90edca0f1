/*
 * Binds the week chart fragment to its layout and moves its requests off the main thread. onCreate
 * registers this fragment on its own OnViewChangedNotifier and stores the shared CachedApiService
 * as chartService. onViewCreated fires the notifier, so onViewChanged can look up the chart
 * layouts, containers and both week labels, hook the labels to the week pickers and call init.
 * Each of the three load methods runs on a background executor, while updateCharts is posted to
 * the UI thread.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.HateRateWeekInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TendencyChart_weekFragment_ extends TendencyChart_weekFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in viewRegistry makes the registration inside initDataService target this
        // fragment; the old notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewRegistry);
        initDataService(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int i) {
        // Returns null whenever no view is inflated, that is, before onCreateView or after
        // onDestroyView.
        return rootView == null ? null : rootView.findViewById(i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears view references so the old hierarchy is released; onViewChanged rebinds them when
        // the view is recreated. startWeek and endWeek are not reset here.
        rootView = null;
        heartChartLayout = null;
        movementChartLayout = null;
        heartContainer = null;
        movementContainer = null;
        startWeekText = null;
        endWeekText = null;
    }

    private void initDataService(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        chartService = CachedApiService.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated, when rootView is set, so the lookups in
        // onViewChanged succeed.
        viewRegistry.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        heartChartLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.chartLayout_heart);
        movementChartLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.chartLayout_movement);
        heartContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.linear_hert);
        movementContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.linear_move);
        startWeekText = (TextView) hasViews.internalFindViewById(R.id.start_week);
        endWeekText = (TextView) hasViews.internalFindViewById(R.id.end_week);
        // The null checks let a layout that lacks these ids skip the click binding instead of
        // failing.
        if (startWeekText != null) {
            startWeekText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showStartWeekPicker();
                }
            });
        }
        if (endWeekText != null) {
            endWeekText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showEndWeekPicker();
                }
            });
        }
        // init must follow the lookups, because createCharts and the chart_no labels need these
        // fields.
        init();
    }

    @Override
    void updateCharts(final ArrayList<HateRateWeekInfo> infos) {
        // Delay 0 posts the redraw to the main thread, whatever thread delivers the records.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TendencyChart_weekFragment_.super.updateCharts(infos);
            }
        }, 0);
    }

    @Override
    void loadData() {
        // The super call runs inside the task, so the superclass request code executes on a
        // background thread; failures go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    TendencyChart_weekFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadStartWeek() {
        // Same background wrapping as loadData, applied to the single start-week request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TendencyChart_weekFragment_.super.loadStartWeek();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadEndWeek() {
        // Same background wrapping, applied to the single end-week request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TendencyChart_weekFragment_.super.loadEndWeek();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
