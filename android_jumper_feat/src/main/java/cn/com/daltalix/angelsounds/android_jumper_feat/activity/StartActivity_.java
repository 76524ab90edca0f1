/*
 * Gives StartActivity its splash layout and runs its navigation after a delay. onCreate installs
 * this instance's notifier, registers the activity, runs the parent onCreate, restores the
 * notifier and sets the start layout. Setting the layout calls onViewChanged, which calls
 * openNext. The override of openNextScreen posts the parent's navigation to the UI thread after
 * 3000 ms, so openNext in the parent reaches the delayed version. IntentBuilder_ builds intents
 * for this class.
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

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StartActivity_
    extends StartActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in registerCallbacks goes into onViewChangedNotifier_ because that notifier
        // is current during the call. The previous one is restored right after the parent
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerCallbacks(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout is what starts the countdown, through onViewChanged and openNext.
        setContentView(R.layout.start);
    }

    private void registerCallbacks(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong type fails at the caller.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // openNext calls openNextScreen, which dispatches to the delayed override below instead of
        // navigating at once.
        openNext();
    }

    // Opens the next screen on the UI thread after a 3 second delay
    @Override
    void openNextScreen() {
        // The first argument is the task id, given as an empty string; 3000L is the delay in
        // milliseconds.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches StartActivity's navigation. An unqualified call
                // would post this same task again instead of navigating.
                StartActivity_.super.openNextScreen();
            }


        }
        , 3000L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment appFragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, StartActivity_.class);
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context
         * with the request code. Any other context starts the activity without one. lastOptions
         * goes on the Activity path and, from API 16, on the platform-fragment and plain-context
         * paths.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (appFragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        appFragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        appFragment.startActivityForResult(intent, requestCode);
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
