/*
 * Subclass of DigitalSelectView that inflates R.layout.view_select_date and binds the three wheels
 * through the AndroidAnnotations view-change notifier. build constructs the view, which registers
 * it with its own notifier, then calls onFinishInflate. That inflates the layout and triggers
 * onViewChanged, which assigns the wheels and then adds the item-selected listeners. The setWheel
 * methods depend on that binding.
 */
package com.daltalix.angelsounds.view.setting;

import android.content.Context;
import android.view.View;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.view.wheel.WheelView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DigitalSelectView_
    extends DigitalSelectView
    implements HasViews, OnViewChangedListener
{

    private boolean hasInflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public DigitalSelectView_(Context context) {
        super(context);
        initializeComponents();
    }

    /**
     * Creates the view in code and inflates its layout.
     */
    public static DigitalSelectView build(Context context) {
        DigitalSelectView_ view_ = new DigitalSelectView_(context);
        view_.onFinishInflate();
        return view_;
    }

    private void initializeComponents() {
        // Registers this view on its own notifier by making it current briefly, then restores the
        // previous one.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mWheelView1 = ((WheelView) hasViews.internalFindViewById(R.id.mWheelView1));
        mWheelView2 = ((WheelView) hasViews.internalFindViewById(R.id.mWheelView2));
        mWheelView3 = ((WheelView) hasViews.internalFindViewById(R.id.mWheelView3));
        // The listeners read both mWheelView1 and mWheelView2, so they are added after both are
        // assigned.
        setupListeners();
    }

    @Override
    public void onFinishInflate() {
        // Any later call skips inflation and binding, so the listeners are not set twice.
        if (!hasInflated) {
            hasInflated = true;
            inflate(getContext(), R.layout.view_select_date, this);
            notifier.notifyViewChanged(((HasViews) this));
        }
        super.onFinishInflate();
    }

}
