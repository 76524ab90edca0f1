/*
 * Subclass of SettingTabView that inflates view_setting_tab into itself once and binds ivIcon,
 * tvTitle, tvData and tvArrow by id. Construction registers the row with its own
 * OnViewChangedNotifier; onFinishInflate inflates the layout and fires the notifier, which calls
 * onViewChanged. build runs both steps, so a row made in code is ready for setViews when it
 * returns.
 */
package com.daltalix.angelsounds.view.setting;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalix.angelsounds.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingTabView_
    extends SettingTabView
    implements HasViews, OnViewChangedListener
{

    private boolean hasInflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public SettingTabView_(Context context) {
        super(context);
        initializeComponents();
    }

    /**
     * Creates the row in code and inflates its layout.
     */
    public static SettingTabView build(Context context) {
        SettingTabView_ view_ = new SettingTabView_(context);
        view_.onFinishInflate();
        return view_;
    }

    private void initializeComponents() {
        // Registration goes to the current static notifier, so this row's own is swapped in just
        // for the call and the previous one put back.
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
        ivIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIcon));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvData = ((TextView) hasViews.internalFindViewById(R.id.tvData));
        tvArrow = ((TextView) hasViews.internalFindViewById(R.id.tvArrow));
    }

    @Override
    public void onFinishInflate() {
        // Guards against a second inflation if onFinishInflate runs again after build's call.
        if (!hasInflated) {
            hasInflated = true;
            inflate(getContext(), R.layout.view_setting_tab, this);
            notifier.notifyViewChanged(((HasViews) this));
        }
        super.onFinishInflate();
    }

}
