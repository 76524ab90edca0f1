/*
 * Subclass of CharSelectView that inflates R.layout.view_select_date into itself and binds the
 * three wheels through the AndroidAnnotations view-change notifier. build constructs the view,
 * which registers it with its own notifier, then calls onFinishInflate. That inflates the layout
 * and notifies this view, whose onViewChanged assigns the wheels and then calls setupWheels.
 */
package com.daltalix.angelsounds.view.setting;

import android.content.Context;
import android.view.View;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.view.wheel.WheelView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CharSelectView_
    extends CharSelectView
    implements HasViews, OnViewChangedListener
{

    private boolean hasInflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public CharSelectView_(Context context) {
        super(context);
        initializeComponents();
    }

    /**
     * Creates the view in code and inflates its layout.
     */
    public static CharSelectView build(Context context) {
        CharSelectView_ view_ = new CharSelectView_(context);
        view_.onFinishInflate();
        return view_;
    }

    private void initializeComponents() {
        // Installs this view's notifier only while registering itself as the listener, then puts
        // the previous notifier back.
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
        // setupWheels runs after the assignments because it uses mWheelView1.
        setupWheels();
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps later calls from inflating and binding a second time;
        // super.onFinishInflate runs on every call.
        if (!hasInflated) {
            hasInflated = true;
            inflate(getContext(), R.layout.view_select_date, this);
            notifier.notifyViewChanged(((HasViews) this));
        }
        super.onFinishInflate();
    }

}
