/*
 * Injects the cached API service into FragmentChangeActivity and changes where two of its methods
 * run. connectBondedDevice is sent to a background executor. resetHeadset is posted to the UI
 * thread one second later, which gives the Bluetooth proxy callback time to set the connection
 * state first. The service is assigned before the parent's onCreate, and the setContentView
 * overloads still notify a notifier, even though this class registers no view listener of its own.
 * IntentBuilder_ chooses how to start the screen depending on what it was created from.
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
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentChangeActivity_
    extends FragmentChangeActivity
    implements HasViews
{

    /**
     * No listener is registered on this notifier here, so notifying it binds no views for this
     * class.
     */
    private final OnViewChangedNotifier annotationHelper_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier during super.onCreate keeps views inflated there tied to this
        // instance; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousAnnotationHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper_);
        initServices_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper);
        setContentView(R.layout.content_frame);
    }

    private void initServices_(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the parent can use the service from its first line.
        appService = CachedApiService.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper_.notifyViewChanged(this);
    }

    @Override
    public void resetHeadset() {
        // The 1000 ms delay is the time allowed for onServiceConnected to mark a connection (state
        // 3); after that the parent closes the proxy and shows the error dialog if needed.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FragmentChangeActivity_.super.resetHeadset();
            }

        }
        , 1000L);
    }

    @Override
    void connectBondedDevice() {
        // The paired-device search runs off the main thread, so onResume returns without waiting
        // for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    FragmentChangeActivity_.super.connectBondedDevice();
                } catch (Throwable e) {
                    // Background errors go to the default uncaught-exception handler, so they
                    // behave like a crash on that thread instead of being lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FragmentChangeActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, FragmentChangeActivity_.class);
        }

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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of the wrong type fails at the caller's cast, not here.
        return (T) findViewById(id);
    }

}
