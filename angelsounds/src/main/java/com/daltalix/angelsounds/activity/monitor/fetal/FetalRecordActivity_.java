/*
 * Binds the views of activity_fetal_record to FetalRecordActivity's fields and connects click
 * handlers to its action methods. onCreate installs this instance's notifier, registers itself as
 * listener, runs super.onCreate and then restores the previous notifier. setContentView comes
 * last, and it and the other two overloads fire notifyViewChanged, so onViewChanged looks up every
 * view. Because of that order, the parent's onCreate runs while all view fields are still null.
 * resetRecordView is rerouted through UiThreadExecutor.
 */
package com.daltalix.angelsounds.activity.monitor.fetal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.chart.ADFetalHeartChart;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FetalRecordActivity_
        extends FetalRecordActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-activity notifier, so the registration in init_ targets this instance only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this one around init_ and super.onCreate and
        // then put back, so registerOnViewChangedListener attaches to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last; the overridden setContentView then triggers onViewChanged, which fills every
        // view field.
        setContentView(R.layout.activity_fetal_record);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong class fails with ClassCastException at the
        // explicit cast in onViewChanged.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is absent from the layout. Fields are assigned
        // regardless, but listeners below are attached only to views that were found.
        bleLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llOpenBle));
        topLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llTop));
        hasTocoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llHasToco));
        noTocoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llNoToco));
        fhrLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llFhr));
        tocoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llToco));
        noTocoRelative = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlNoToco));
        fhrText = ((TextView) hasViews.internalFindViewById(R.id.tvFhr));
        fhrText1 = ((TextView) hasViews.internalFindViewById(R.id.tvFhr1));
        moveValueText = ((TextView) hasViews.internalFindViewById(R.id.tvToco));
        timeText = ((TextView) hasViews.internalFindViewById(R.id.tvTime));
        startButton = ((TextView) hasViews.internalFindViewById(R.id.tvStart));
        recordingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llRecording));
        moveImage = ((ImageView) hasViews.internalFindViewById(R.id.imgMove));
        moveText = ((TextView) hasViews.internalFindViewById(R.id.tvMove));
        zeroText = ((TextView) hasViews.internalFindViewById(R.id.tvZero));
        zeroLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlZero));
        mAdFetalHeartChart = ((ADFetalHeartChart) hasViews.internalFindViewById(R.id.mAdFetalHeartChart));

        // These three click targets are used only for listeners, so they are looked up locally
        // rather than stored in fields.
        View view_imgBle = hasViews.internalFindViewById(R.id.imgBle);
        View view_rlStop = hasViews.internalFindViewById(R.id.rlStop);
        View view_rlMove = hasViews.internalFindViewById(R.id.rlMove);

        if (view_imgBle != null) {
            view_imgBle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FetalRecordActivity_.this.imgBle();
                }
            });
        }

        if (startButton != null) {
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FetalRecordActivity_.this.tvStart();
                }
            });
        }

        if (view_rlStop != null) {
            view_rlStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FetalRecordActivity_.this.rlStop();
                }
            });
        }

        if (view_rlMove != null) {
            view_rlMove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FetalRecordActivity_.this.rlMove();
                }
            });
        }

        if (zeroLayout != null) {
            zeroLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FetalRecordActivity_.this.rlZero();
                }
            });
        }
    }

    @Override
    void resetRecordView() {
        // Runs the parent's reset through UiThreadExecutor with an empty id and zero delay, so
        // callers on other threads get their view changes on the main thread. The reset may
        // therefore finish after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FetalRecordActivity_.super.resetRecordView();
            }
        }, 0L);
    }

}
