/*
 * Subclass of MyInfoView that inflates view_my_info into itself once and then fills the five
 * inherited view fields by id. The constructor registers the view with its own
 * OnViewChangedNotifier; onFinishInflate inflates the layout and fires that notifier, which runs
 * onViewChanged. The fields stay null until onFinishInflate has run, which build does right after
 * construction.
 */
package com.daltalix.angelsounds.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalix.angelsounds.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyInfoView_
    extends MyInfoView
    implements HasViews, OnViewChangedListener
{

    private boolean hasInflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public MyInfoView_(Context context) {
        super(context);
        initializeComponents();
    }

    /**
     * Creates the row in code and inflates its layout.
     */
    public static MyInfoView build(Context context) {
        MyInfoView_ view_ = new MyInfoView_(context);
        view_.onFinishInflate();
        return view_;
    }

    private void initializeComponents() {
        // Registration goes to whichever notifier is current, so this view's own is swapped in
        // just for the call and the previous one restored.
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
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvData = ((TextView) hasViews.internalFindViewById(R.id.tvData));
        ivAvatar = ((ImageView) hasViews.internalFindViewById(R.id.ivAvatar));
        etInput = ((EditText) hasViews.internalFindViewById(R.id.etInput));
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIcon));
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate, after build's call, from inflating the layout
        // twice.
        if (!hasInflated) {
            hasInflated = true;
            inflate(getContext(), R.layout.view_my_info, this);
            notifier.notifyViewChanged(((HasViews) this));
        }
        super.onFinishInflate();
    }

}
