/*
 * Binds the layout's views, wires the play CheckBox, starts the parent's setup and puts each piece
 * of work on the right thread. Each setContentView notifies onViewChanged, which assigns every
 * view field, links the toggle to onPlayToggle and then calls initViews. Methods that touch views
 * run the parent body on the main thread through UiThreadExecutor, because the parent calls
 * several of them from its Timer thread. loadData runs on BackgroundExecutor, and IntentBuilder_
 * starts this activity from a Context or a fragment.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlayRecorderWavActivity_ extends PlayRecorderWavActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes injectAnnotations register this activity with annotationHelper rather
        // than another active notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so the receiver and the wake lock already exist when
        // onViewChanged triggers initViews.
        setContentView(R.layout.activity_play_recoder);
    }

    private void injectAnnotations(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads notify annotationHelper, so any later content change binds the
        // fields again and runs initViews again.
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is assigned before initViews, which needs scroll, top_layout_ and the text
        // views.
        top_layout_ = ((FrameLayout) hasViews.internalFindViewById(R.id.top_layout_));
        button_fetal = ((CheckBox) hasViews.internalFindViewById(R.id.button_fetal));
        heart_rate = ((TextView) hasViews.internalFindViewById(R.id.heart_rate));
        heart_time = ((TextView) hasViews.internalFindViewById(R.id.heart_time));
        fetalCount = ((TextView) hasViews.internalFindViewById(R.id.fetalCount));
        fetal_time = ((TextView) hasViews.internalFindViewById(R.id.fetal_time));
        fetal_anima = ((ImageView) hasViews.internalFindViewById(R.id.fetal_anima));
        scroll = ((HorizontalScrollView) hasViews.internalFindViewById(R.id.scroll));
        if (button_fetal!= null) {
            // Wired before initViews, so from then on every change to the check state reaches
            // onPlayToggle.
            button_fetal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    PlayRecorderWavActivity_.this.onPlayToggle(buttonView, isChecked);
                }
            }
            );
        }
        initViews();
    }

    @Override
    void onPlaybackFinished() {
        // Called from the Timer thread; running it on the main thread means setChecked fires the
        // toggle listener there, where it can touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlayRecorderWavActivity_.super.onPlaybackFinished();
            }
        }
        , 0);
    }

    @Override
    void showHeartRate(final int showRate, final int index) {
        // The arguments are captured as finals, so the posted run shows the index that
        // playNextTick passed, even though playIndex has already moved on.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlayRecorderWavActivity_.super.showHeartRate(showRate, index);
            }
        }
        , 0);
    }

    @Override
    protected void onScrolling(final float x) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlayRecorderWavActivity_.super.onScrolling(x);
            }
        }
        , 0);
    }

    @Override
    protected void onScrollReleased() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlayRecorderWavActivity_.super.onScrollReleased();
            }
        }
        , 0);
    }

    @Override
    void setChartData(final ArrayList<Integer> heartRates2) {
        // loadData calls this from the background thread, so the chart is filled on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlayRecorderWavActivity_.super.setChartData(heartRates2);
            }
        }
        , 0);
    }

    @Override
    void advanceTime() {
        // advanceTime and showTimeAt both write heart_time, so they too go through the main-thread
        // executor. They are wrapped again even when called from showHeartRate's main-thread body.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlayRecorderWavActivity_.super.advanceTime();
            }
        }
        , 0);
    }

    @Override
    void showTimeAt(final int index) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PlayRecorderWavActivity_.super.showTimeAt(index);
            }
        }
        , 0);
    }

    @Override
    void loadData() {
        // Reading and parsing run off the main thread, so heartRates stays null for the Timer and
        // touch paths until parsing completes. Exceptions are caught inside loadData; any other
        // Throwable goes to the default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PlayRecorderWavActivity_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PlayRecorderWavActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, PlayRecorderWavActivity_.class);
        }

        /**
         * Picks the starter in this order: support fragment, framework fragment, an Activity
         * context, and otherwise a plain startActivity, where no result can come back. lastOptions
         * is passed wherever the API level allows.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }

}
