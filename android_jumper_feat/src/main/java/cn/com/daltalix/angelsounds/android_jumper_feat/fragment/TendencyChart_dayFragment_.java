/*
 * Binds the day chart fragment to its layout and splits its work between threads. onCreate
 * registers this fragment on its own OnViewChangedNotifier and takes the shared CachedApiService
 * as chartService. onViewCreated fires the notifier, and onViewChanged looks up the chart layouts,
 * containers, date text and scroll view, wires the date click to showDatePicker and calls init.
 * loadData runs on a background executor and updateCharts is posted to the UI thread.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.bean.HateRateDayInfo;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TendencyChart_dayFragment_ extends TendencyChart_dayFragment
        implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes initDataService register into viewRegistry. Restoring the
        // previous notifier keeps other components' registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewRegistry);
        initDataService(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since lookups go through
        // rootView.
        return (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View fields are cleared so the destroyed hierarchy is not kept; onViewChanged sets them
        // again for a new view.
        rootView = null;
        heartChartLayout = null;
        movementChartLayout = null;
        heartContainer = null;
        movementContainer = null;
        dateText = null;
        scrollView = null;
    }

    private void initDataService(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        chartService = CachedApiService.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so the rootView lookups in onViewChanged find the
        // widgets.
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
        heartContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.linear);
        movementContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.linear_move);
        dateText = (TextView) hasViews.internalFindViewById(R.id.day);
        scrollView = (HorizontalScrollView) hasViews.internalFindViewById(R.id.scroll);
        if (dateText != null) {
            dateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });
        }
        // init comes last because createCharts needs the layouts and dateText assigned above.
        init();
    }

    @Override
    void updateCharts(final ArrayList<HateRateDayInfo> infos) {
        // Whatever thread calls updateCharts, the chart update itself runs on the main thread,
        // with no delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TendencyChart_dayFragment_.super.updateCharts(infos);
            }
        }, 0);
    }

    @Override
    void loadData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TendencyChart_dayFragment_.super.loadData();
                } catch (Throwable e) {
                    // Exceptions thrown while the request is set up go to the default
                    // uncaught-exception handler instead of being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
