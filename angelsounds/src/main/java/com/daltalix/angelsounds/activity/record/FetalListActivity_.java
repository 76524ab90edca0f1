/*
 * Binds the list and upload container from activity_fetal_list and runs initViews once they are
 * found. onCreate installs its own notifier around init_ and the parent's onCreate, so the
 * listener registration goes to that notifier. It then restores the previous notifier and sets the
 * layout. Each setContentView variant fires the notifier after the content changes, which calls
 * onViewChanged and repeats the binding and initViews.
 */
package com.daltalix.angelsounds.activity.record;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.view.other.RefreshableListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FetalListActivity_ extends FetalListActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // hasViews is this activity, so lookups use findViewById. Both fields must be set before
        // initViews uses them.
        this.listView = ((RefreshableListView) hasViews.internalFindViewById(R.id.mListView));
        this.uploadContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlUpload));
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate, including its receiver registration,
        // has finished, so initViews runs after that.
        setContentView(R.layout.activity_fetal_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }
}
