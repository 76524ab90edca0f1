/*
 * Subclass of SettingActivity that sets its layout, binds the four row containers and gives each
 * one a click handler. onCreate swaps in its own OnViewChangedNotifier while super.onCreate runs
 * so that init_ registers this activity with it, then calls setContentView. Every setContentView
 * overload then notifies, and onViewChanged looks up the rows, attaches the listeners and calls
 * afterViews.
 */
package com.daltalix.angelsounds.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daltalix.angelsounds.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingActivity_ extends SettingActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so each call binds the rows again and runs afterViews again.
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
    public void onCreate(Bundle savedInstanceState) {
        // Restoring the previous notifier after super.onCreate keeps the swap local to this
        // activity's setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting content last triggers onViewChanged, so the binding and afterViews come after
        // super.onCreate.
        setContentView(R.layout.activity_setting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looked up by id; a row that is not found stays null and is given no listener.
        this.rlFeedBack = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlFeedBack));
        this.rlLanguage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlLanguage));
        this.rlUpdate = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlUpdate));
        this.rlLogOut = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlLogOut));
        // Each row maps to one handler: feedback, language, update check and log out.
        if (this.rlFeedBack != null) {
            this.rlFeedBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onFeedBackClick();
                }
            });
        }
        if (this.rlLanguage != null) {
            this.rlLanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onLanguageClick();
                }
            });
        }
        if (this.rlUpdate != null) {
            this.rlUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.onUpdateClick();
                }
            });
        }
        if (this.rlLogOut != null) {
            this.rlLogOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingActivity_.this.logOut();
                }
            });
        }
        // afterViews needs the containers just assigned, so it comes last.
        afterViews();
    }
}
