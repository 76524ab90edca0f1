/*
 * Extends the login screen to copy the optional "resetPwd" extra into prefilledPassword, bind the
 * email and password fields, and connect five clickable views to the login, register,
 * forgot-password, Twitter and Facebook handlers. onCreate installs this class's own
 * OnViewChangedNotifier as the current one and registers this object with it. It then reads the
 * extras, runs the parent onCreate, puts the previous notifier back and sets the activity_login
 * layout. Every setContentView overload fires the notifier, so onViewChanged binds the views and
 * finishes with afterViews. The nested IntentBuilder builds the Intent for this class and starts
 * it from a fragment, an activity or a plain context.
 */
package com.daltalix.angelsounds.activity.loginreg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Listener registry for this activity: init_ registers this object into it while it is the
     * current notifier, and each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Static entry point; callers chain extras such as resetPwd before starting the screen.
     */
    public static IntentBuilder intentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * Also called from setIntent. When the key is absent, prefilledPassword keeps whatever value
     * it already had.
     */
    private void readIntentExtras()
    {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras returns null when the intent carries no extras, so the null check comes before
        // containsKey.
        if(bundle != null && bundle.containsKey("resetPwd"))
            prefilledPassword = bundle.getString("resetPwd");
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        emailEdit = (EditText)hasViews.internalFindViewById(com.daltalix.angelsounds.R.id.etEmail);
        pwdEdit = (EditText)hasViews.internalFindViewById(com.daltalix.angelsounds.R.id.etPwd);
        // The five clickable views are held only as locals. An id missing from the layout yields
        // null, and that view simply gets no listener.
        View view = hasViews.internalFindViewById(com.daltalix.angelsounds.R.id.tvLogin);
        View view1 = hasViews.internalFindViewById(com.daltalix.angelsounds.R.id.tvReg);
        View view2 = hasViews.internalFindViewById(com.daltalix.angelsounds.R.id.tvForget);
        View view3 = hasViews.internalFindViewById(com.daltalix.angelsounds.R.id.imgTwitter);
        View view4 = hasViews.internalFindViewById(com.daltalix.angelsounds.R.id.imgFacebook);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view6)
                {
                    onLoginClick();
                }

            }
);
        if(view1 != null)
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view5)
                {
                    onRegisterClick();
                }

            }
);
        if(view2 != null)
            view2.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view4)
                {
                    onForgetClick();
                }

            }
);
        if(view3 != null)
            view3.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view3)
                {
                    loginTwitter();
                }

            }
);
        if(view4 != null)
            view4.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view2)
                {
                    loginFacebook();
                }

            }
);
        // Runs last, after both fields and all listeners are in place, so afterViews can rely on
        // emailEdit and pwdEdit.
        afterViews();
    }

    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the previously current notifier, which is put back after
        // super.onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras are already in fields during the parent's
        // setup.
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        // Called after the old notifier is restored; it still binds views, because the overridden
        // setContentView fires onViewChangedNotifier_ directly.
        setContentView(com.daltalix.angelsounds.R.layout.activity_login);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // Re-reads extras so prefilledPassword follows the replacement intent; views are not
        // rebound here.
        readIntentExtras();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        /**
         * These two fields are only read in startForResult; when both are null, the start goes
         * through the context.
         */
        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder resetPwd(String s)
        {
            return super.extra("resetPwd", s);
        }

        /**
         * Targets are tried in order: support fragment, framework fragment, an Activity context,
         * then a plain context. A plain context cannot return a result, so it uses startActivity
         * and the request code i is dropped. Launch options are passed only on API 16 and above,
         * except through ActivityCompat.
         */
        @Override
        public PostActivityStarter startForResult(int i)
        {
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, i);
            else
            if(fragment != null)
            {
                if(android.os.Build.VERSION.SDK_INT >= 16)
                    fragment.startActivityForResult(intent, i, lastOptions);
                else
                    fragment.startActivityForResult(intent, i);
            } else
            if(context instanceof Activity)
            {
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            } else
            {
                if(android.os.Build.VERSION.SDK_INT >= 16)
                    context.startActivity(intent, lastOptions);
                else
                    context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder(Context context)
        {
            // The Intent targets LoginActivity_ rather than LoginActivity, so extra reading and
            // view binding take place.
            super(context, LoginActivity_.class);
        }
    }

}
