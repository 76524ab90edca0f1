/*
 * Subclass of DateSelectView that inflates R.layout.view_select_date and binds the three wheels
 * through the AndroidAnnotations view-change notifier. build constructs the view, registering it
 * with its own notifier, then calls onFinishInflate. That inflates the layout and triggers
 * onViewChanged, which assigns the wheels and then attaches the slide listeners. configure can be
 * called only after this.
 */
package com.daltalix.angelsounds.view.setting;

import android.content.Context;
import android.view.View;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.view.wheel.WheelView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DateSelectView_
    extends DateSelectView
    implements HasViews, OnViewChangedListener
{

    private boolean hasInflated = false;

    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public DateSelectView_(Context context) {
        super(context);
        initializeComponents();
    }

    /**
     * Creates the view in code and inflates its layout.
     */
    public static DateSelectView build(Context context) {
        DateSelectView_ view_ = new DateSelectView_(context);
        view_.onFinishInflate();
        return view_;
    }

    private void initializeComponents() {
        // This view's notifier is current only while it registers itself; the previous one is
        // restored right after.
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
        // Listeners are attached after all three assignments, since setupListeners uses each
        // wheel.
        setupListeners();
    }

    @Override
    public void onFinishInflate() {
        // Later calls skip inflation and binding, so the listeners are not attached twice.
        if (!hasInflated) {
            hasInflated = true;
            inflate(getContext(), R.layout.view_select_date, this);
            notifier.notifyViewChanged(((HasViews) this));
        }
        super.onFinishInflate();
    }

}
