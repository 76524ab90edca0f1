/*
 * Subclass that drives StartActivity's start-up. During onCreate it installs its own notifier and
 * registers itself, runs the base onCreate, restores the previous notifier, and then sets the
 * start layout. Each setContentView overload notifies listeners, which calls afterViews and so
 * starts the user check. Calling setContentView a second time would run that check again.
 */
package com.daltalix.angelsounds.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.daltalix.angelsounds.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the layout and then reaches afterViews through the view-changed listener.
 */
public final class StartActivity_
        extends StartActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the base onCreate has initialized the helpers, so
        // afterViews can rely on them.
        setContentView(R.layout.activity_start);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller chooses T, and a wrong type fails only where the result is
        // used.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }
}
