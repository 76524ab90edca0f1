/*
 * Subclass that binds EmailVerifyActivity's views and clicks and provides a builder for launching
 * it. onCreate swaps in this instance's notifier, registers itself, runs the base onCreate,
 * restores the prior notifier, and then sets the email-verify layout. Every setContentView
 * overload then notifies listeners. onViewChanged looks up the four views, attaches click handlers
 * and calls afterViews. The nested IntentBuilder chooses how to start the screen when a result is
 * requested.
 */
package com.daltalix.angelsounds.activity.loginreg;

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

import com.daltalix.angelsounds.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmailVerifyActivity_
        extends EmailVerifyActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is kept so that it can be put back after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, so view binding happens once the base
        // onCreate has finished.
        setContentView(R.layout.activity_email_verify);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, which is this instance's because
        // replaceNotifier ran just before; swapping the two calls in onCreate would register with
        // the previous one.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is absent from the layout. The null checks below only
        // skip attaching click handlers, so the fields themselves may stay null.
        sendCodeButton = ((TextView) hasViews.internalFindViewById(R.id.tvSendAg));
        submitButton = ((TextView) hasViews.internalFindViewById(R.id.tvSubmit));
        codeEdit = ((EditText) hasViews.internalFindViewById(R.id.etCode));
        emailEdit = ((EditText) hasViews.internalFindViewById(R.id.etEmail));
        if (sendCodeButton != null) {
            sendCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSendCodeClick();
                }
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSubmitClick();
                }
            });
        }
        // afterViews runs last, after all fields are bound.
        afterViews();
    }

    /**
     * Static entry point used by other screens, for example LoginActivity's forgot-password click.
     */
    public static EmailVerifyActivity_.IntentBuilder intentBuilder(Context context) {
        return new EmailVerifyActivity_.IntentBuilder(context);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<EmailVerifyActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, EmailVerifyActivity_.class);
        }

        /**
         * Tries a support fragment, then a framework fragment, then an Activity context. The last
         * resort is a plain startActivity, in which the request code is dropped and no result
         * comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                // The options-taking overloads exist only from API 16 (JELLY_BEAN), so older
                // versions start without lastOptions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                // ActivityCompat passes the options bundle only where the running API level
                // supports it.
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned in every branch, so calls can be chained after the start.
            return new PostActivityStarter(context);
        }

    }

}
