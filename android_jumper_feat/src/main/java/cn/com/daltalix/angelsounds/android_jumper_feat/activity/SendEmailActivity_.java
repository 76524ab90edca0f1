/*
 * Binds SendEmailActivity to the activity_restpasswrod layout with the AndroidAnnotations runtime
 * and injects the cached ApiService before the parent onCreate. After the layout is set,
 * onViewChanged finds the code field, the resend label and the submit button, routes their clicks
 * to resendCode and verifyCode, and calls initViews, which immediately requests the first code.
 * The startCountdown override delays each tick by one second on the UI thread, which is what paces
 * the parent's countdown. IntentBuilder_ launches this screen from a fragment, an activity or a
 * plain context.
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
import android.widget.EditText;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SendEmailActivity_ extends SendEmailActivity implements HasViews, OnViewChangedListener {
    /**
     * Notifier owned by this instance. It calls onViewChanged whenever content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current so the registration in injectDependencies reaches this instance. The
        // previous notifier is restored after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, and its initViews call is what sends the first
        // code request.
        setContentView(R.layout.activity_restpasswrod);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        initApiService();
    }

    private void initApiService() {
        // Assigned before super.onCreate, because initViews calls sendCode right after views are
        // bound and needs the service.
        userService = CachedApiService.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type fails with ClassCastException at the
        // assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The code input uses the et_phone id and the resend label uses the registe id. Either may
        // be null if missing from the layout.
        codeInput = (EditText) hasViews.internalFindViewById(R.id.et_phone);
        resendButton = (TextView) hasViews.internalFindViewById(R.id.registe);
        // Only its click is needed, so it is kept as a plain View.
        View button_rest = hasViews.internalFindViewById(R.id.button_rest);
        if (resendButton != null) {
            resendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SendEmailActivity_.this.resendCode();
                }
            });
        }
        if (button_rest != null) {
            button_rest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SendEmailActivity_.this.verifyCode();
                }
            });
        }
        // Runs after all listeners are attached, so the email is read and the first code requested
        // on a fully bound screen.
        initViews();
    }

    @Override
    void startCountdown() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SendEmailActivity_.super.startCountdown();
            }
        }, 1000L);
    }

    /**
     * Builds intents for SendEmailActivity_ and launches them through the first available
     * launcher.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, SendEmailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Each branch returns right after launching, in this order: support fragment, platform
            // fragment, non-Activity context, Activity. A non-Activity context cannot deliver
            // results, so it uses startActivity and the request code is dropped. lastOptions is
            // passed only on API 16 and up, or on the Activity path.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
                return new PostActivityStarter(context);
            }
            if (fragment != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
                return new PostActivityStarter(context);
            }
            if (!(context instanceof Activity)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
                return new PostActivityStarter(context);
            }
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            return new PostActivityStarter(context);
        }
    }
}
