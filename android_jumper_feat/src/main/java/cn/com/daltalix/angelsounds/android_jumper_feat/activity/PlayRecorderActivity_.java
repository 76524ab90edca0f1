/*
 * Extends the playback screen to bind its views and move work between threads. onCreate registers
 * this object for a view-changed callback, so setContentView(R.layout.fragment_recoder) leads to
 * onViewChanged. That method looks up the views, wires the check box to onPlayToggled and only
 * then calls initViews. UI updates that come from the timer and playback threads are reposted to
 * the UI thread, while loadData and monitorPlayback run on a background executor. IntentBuilder_
 * launches this screen from a context or a fragment.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public final class PlayRecorderActivity_ extends PlayRecorderActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during onCreate and is notified after every setContentView
     * call.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that the static registration in restoreState lands
        // on it. The previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousLifecycleHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousLifecycleHelper);
        // Called after the notifier has been swapped back. It still reaches onViewChanged because
        // lifecycleHelper already holds this listener.
        setContentView(R.layout.fragment_recoder);
    }

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    /**
     * All three overloads notify, so the views are rebound whichever form is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a mismatch surfaces as a
        // ClassCastException at the caller.
        return (T) findViewById(id);
    }

    /**
     * A lookup returns null when the layout lacks that id. Only the check box is null-checked
     * before it is wired.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        chartLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.chartLayout));
        fetalButton = ((CheckBox) hasViews.internalFindViewById(R.id.button_fetal));
        heartRateView = ((TextView) hasViews.internalFindViewById(R.id.heart_rate));
        heartTimeView = ((TextView) hasViews.internalFindViewById(R.id.heart_time));
        fetalCountView = ((TextView) hasViews.internalFindViewById(R.id.fetalCount));
        fetalTimeView = ((TextView) hasViews.internalFindViewById(R.id.fetal_time));
        fetalAnimaView = ((ImageView) hasViews.internalFindViewById(R.id.fetal_anima));

        if (fetalButton != null) {
            fetalButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    onPlayToggled(compoundButton, isChecked);
                }
            });
        }

        // Runs last because initViews and the chart setup it triggers use the fields bound above.
        initViews();
    }

    /**
     * Called from the timer and playback threads. The setChecked it performs touches a view, so it
     * is posted to the UI thread with no delay.
     */
    @Override
   void onPlaybackFinished() {
        UiThreadExecutor.runTask("", new  Runnable() {
            @Override
            public void run() {
                PlayRecorderActivity_ .super.onPlaybackFinished();
            }
        }, 0);

    }

    /**
     * Each tick's view updates pass through here. Because updateTimer is also overridden, the
     * inner call to it is posted again as a separate task.
     */
    @Override
   void updateHeartRate(final int beat) {
        UiThreadExecutor.runTask("", new  Runnable() {
            @Override
            public void run() {
                PlayRecorderActivity_ .super.updateHeartRate(beat);
            }
        }, 0);

    }

    /**
     * loadData runs in the background and draws through this method, so the chart is filled on the
     * UI thread.
     */
    @Override
    void drawChart(final ArrayList<Integer> list) {
        UiThreadExecutor.runTask("", new  Runnable() {
            @Override
            public void run() {
                PlayRecorderActivity_ .super.drawChart(list);
            }
        }, 0);

    }

    @Override
    void updateTimer() {
        UiThreadExecutor.runTask("", new  Runnable() {
            @Override
            public void run() {
                PlayRecorderActivity_ .super.updateTimer();
            }
        }, 0);

    }

    /**
     * Runs the parent's polling loop as a background task, so startPlayback returns to the UI
     * thread right away. Any throwable is passed to the default uncaught handler.
     */
    @Override
     void monitorPlayback() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0,
                "CaculateData"
        ) {
            @Override
            public void execute() {
                try {
                    PlayRecorderActivity_ .super.monitorPlayback();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });

    }

    /**
     * File reading and JSON parsing happen off the UI thread, so initViews returns before dataList
     * is set.
     */
    @Override
     void loadData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PlayRecorderActivity_ .super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });

    }

    /**
     * Starts PlayRecorderActivity_ with an intent the caller fills in. startForResult uses the
     * first launcher it finds: a support fragment, then a platform fragment, then an Activity
     * context, and otherwise a plain start.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_
            > {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, PlayRecorderActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent
                        , requestCode);
            } else if (fragment != null) {
                // Launch options are passed only on API 16 and above, where the overload that
                // takes a Bundle exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent
                            , requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent
                            , requestCode);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent
                        , requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // A plain Context has no startActivityForResult, so the request code is
                    // dropped and the activity is started normally.
                    context.startActivity(intent
                            , lastOptions);
                } else {
                    context.startActivity(intent
                    );
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
