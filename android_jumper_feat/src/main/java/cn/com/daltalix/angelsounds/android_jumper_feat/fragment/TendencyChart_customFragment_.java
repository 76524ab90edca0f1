/*
 * Binds the custom-range tendency chart fragment to its layout and moves its work between threads.
 * onCreate installs this instance's OnViewChangedNotifier, registers the fragment on it and stores
 * the shared CachedApiService as pushService. After the superclass view exists, onViewCreated
 * fires that notifier, and onViewChanged looks up four chart layouts and the start and end date
 * texts, attaches the date-picker clicks and calls refresh. requestRecords runs on a background
 * executor and showRecords is posted back to the UI thread, so loading stays off the main thread
 * while chart drawing stays on it.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class TendencyChart_customFragment_ extends TendencyChart_customFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps a static current notifier, so the registration inside
        // initDataService lands in this instance's viewRegistry. The previous notifier is restored
        // afterward so other components built in the same pass keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewRegistry);
        initDataService(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public View findViewById(int id) {
        // Lookups go through the inflated root, so they return null before onCreateView and after
        // onDestroyView.
        return ((rootView == null) ? null : rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view fields drops references to the destroyed hierarchy; onViewChanged
        // assigns them again when a new view is created.
        rootView = null;
        lineChartTop = null;
        fetalChartTop = null;
        fetalChartBottom = null;
        lineChartBottom = null;
        startDateView = null;
        endDateView = null;
    }

    private void initDataService(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pushService = CachedApiService.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated so rootView is set and the lookups in onViewChanged find
        // the widgets.
        viewRegistry.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lineChartTop = (RelativeLayout) hasViews.internalFindViewById(R.id.chartLayout_heart);
        fetalChartTop = (RelativeLayout) hasViews.internalFindViewById(R.id.chartLayout_movement);
        fetalChartBottom = (RelativeLayout) hasViews.internalFindViewById(R.id.linear_move);
        lineChartBottom = (RelativeLayout) hasViews.internalFindViewById(cn.com.daltalix.angelsounds.android_jumper_feat.R.id.linear_hert);
        startDateView = (TextView) hasViews.internalFindViewById(cn.com.daltalix.angelsounds.android_jumper_feat.R.id.sustom_satrt);
        endDateView = (TextView) hasViews.internalFindViewById(cn.com.daltalix.angelsounds.android_jumper_feat.R.id.sustom_end);
        // A layout without this id yields null here, and the click binding is simply skipped.
        if (startDateView != null) {
            startDateView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showStartDatePicker();
                }
            });
        }
        if (endDateView != null) {
            endDateView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showEndDatePicker();
                }
            });
        }
        // refresh runs only after every field above is assigned, so the superclass sees bound
        // views.
        refresh();
    }

    @Override
    void showRecords(final ArrayList<HateRateDayInfo> records) {
        // Posting with delay 0 makes the chart update run on the main thread even when records
        // arrive from the background task.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TendencyChart_customFragment_.super.showRecords(records);
            }
        }, 0);
    }

    @Override
    void requestRecords() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    TendencyChart_customFragment_.super.requestRecords();
                } catch (Throwable e) {
                    // Any failure in the background task is handed to the default
                    // uncaught-exception handler rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
