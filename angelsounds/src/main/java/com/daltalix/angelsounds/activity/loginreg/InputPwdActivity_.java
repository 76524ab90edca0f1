/*
 * Subclass that reads the email extra, binds InputPwdActivity's views and submit click, and offers
 * a builder for launching the screen. onCreate installs this instance's notifier, registers itself
 * and reads extras, all before the base onCreate. It then restores the previous notifier and sets
 * the password layout. Each setContentView overload fires onViewChanged, which binds the four
 * views and calls afterViews. setIntent re-reads the extras, and withEmail is how
 * EmailVerifyActivity passes in the email that turns on reset mode.
 */
package com.daltalix.angelsounds.activity.loginreg;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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

public final class InputPwdActivity_
        extends InputPwdActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_pwd_input);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading extras before super.onCreate means email is already set while the base class's
        // onCreate runs.
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras or no "email" key, email keeps its current value, which starts as null
        // and means registration.
        if (extras_!= null) {
            if (extras_.containsKey("email")) {
                // getString returns null when the value under the key is not a String.
                this.email = extras_.getString("email");
            }
        }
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
        // These four fields are what afterViews and onSubmitClick use, so they must be bound
        // before afterViews runs.
        emailEdit = ((EditText) hasViews.internalFindViewById(R.id.etEmail));
        pwdEdit = ((EditText) hasViews.internalFindViewById(R.id.etPwd));
        pwdConfirmEdit = ((EditText) hasViews.internalFindViewById(R.id.etPwdAg));
        submitButton = ((TextView) hasViews.internalFindViewById(R.id.tvSubmit));
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSubmitClick();
                }
            });
        }
        // afterViews uses emailEdit and submitButton, so it must run after they are bound.
        afterViews();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only email is refreshed here; afterViews does not run again, so the views keep whatever
        // state they had from the first binding.
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static InputPwdActivity_.IntentBuilder intentBuilder(Context context) {
        return new InputPwdActivity_.IntentBuilder(context);
    }

    public static class IntentBuilder extends ActivityIntentBuilder<InputPwdActivity_.IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, InputPwdActivity_.class);
        }

        public InputPwdActivity_.IntentBuilder withEmail(String email) {
            // Stores the email under the "email" key that readIntentExtras looks for.
            return super.extra("email", email);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment, then a framework fragment, then an Activity context. The
            // last resort is a plain startActivity, in which the request code is dropped.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                // The options overloads need API 16 (JELLY_BEAN), so older versions start without
                // lastOptions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    fragment.startActivityForResult(intent, requestCode);
                }
            } else if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // A new starter is returned in every branch, so calls can be chained after the start.
            return new PostActivityStarter(context);
        }

    }

}
