/*
 * Binds the week fragment's layout and views through the AndroidAnnotations view notifier.
 * onCreate registers this object as a listener on its own notifier, and onCreateView inflates
 * fragment_home_pregnancy_week unless the superclass supplies a view. onViewCreated then fires the
 * notifier, and onViewChanged looks up each view by id, wires the today icon and calls initViews.
 * onDestroyView drops the root and every view field so the old hierarchy is not held.
 */
package com.daltalix.angelsounds.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.view.home.HorizontalDateSelecterView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PregnancyWeekFragment_ extends PregnancyWeekFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and read by findViewById; it is null before inflation and after
     * onDestroyView.
     */
    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes precedence, and the layout is inflated only when it
        // returns none.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_pregnancy_week, container, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while super.onCreate runs, so the listener registered in
        // injectExtras attaches to viewNotifier. The previous notifier is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after rootView is stored, so the id lookups in onViewChanged search the inflated
        // layout.
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    private void injectExtras(Bundle extras_) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onDestroyView() {
        // After these fields are cleared, a week reply that arrives late is dropped by its
        // getView() check.
        super.onDestroyView();
        this.rootView = null;
        this.dateSelecter = null;
        this.todayIcon = null;
        this.textViewWidth = null;
        this.userphoto = null;
        this.textViewData = null;
        this.textViewWeight = null;
        this.text_content1 = null;
        this.llTop = null;
        this.dateContainer = null;
    }

    /**
     * Returns null when no root view exists, without searching.
     */
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dateSelecter = (HorizontalDateSelecterView) hasViews.internalFindViewById(R.id.hdsv);
        todayIcon = (ImageView) hasViews.internalFindViewById(R.id.ivToday);
        textViewWidth = (TextView) hasViews.internalFindViewById(R.id.textViewWidth);
        userphoto = (ImageView) hasViews.internalFindViewById(R.id.userphoto);
        textViewData = (TextView) hasViews.internalFindViewById(R.id.textViewData);
        textViewWeight = (TextView) hasViews.internalFindViewById(R.id.textViewWeight);
        text_content1 = (TextView) hasViews.internalFindViewById(R.id.text_content1);
        llTop = (LinearLayout) hasViews.internalFindViewById(R.id.llTop);
        dateContainer = (RelativeLayout) hasViews.internalFindViewById(R.id.rlDateContainer);

        if (todayIcon != null) {
            todayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PregnancyWeekFragment_.this.scrollToSelected();
                }
            });
        }

        // initViews runs last, after all of the fields it uses have been assigned.
        initViews();
    }
}
