/*
 * Subclass that fills RegInfoActivity's fields and views. readIntentExtras copies the Url, Name,
 * OpenId, UserType and regUser extras into the parent's fields. onViewChanged binds the head
 * image, nickname, age and due-date views and connects the head, date and submit clicks. onCreate
 * installs this class's notifier, registers this object and reads extras, runs the parent
 * onCreate, restores the previous notifier and sets activity_reg_info, whose setContentView fires
 * the binding. The nested IntentBuilder writes the same extra keys the reader expects and chooses
 * how to launch the screen.
 */
package com.daltalix.angelsounds.activity.loginreg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalix.angelsounds.modle.UserInfo;
import com.daltalix.angelsounds.view.other.CircleImageView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegInfoActivity_ extends RegInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView overload; it calls back onViewChanged on this object.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Static entry point; callers chain extras and then start the screen.
     */
    public static IntentBuilder intentBuilder(Context context)
    {
        return new IntentBuilder(context);
    }

    private void init_(Bundle bundle)
    {
        // Registers with whichever notifier is current. onCreate has just made
        // onViewChangedNotifier_ current, so this object receives its callbacks.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * Each key is copied only when present, so a missing key leaves the field's earlier value in
     * place, including after setIntent.
     */
    private void readIntentExtras()
    {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras returns null for an intent with no extras, and every field then keeps its
        // default.
        if(bundle != null)
        {
            if(bundle.containsKey("Url"))
                url = bundle.getString("Url");
            if(bundle.containsKey("Name"))
                name = bundle.getString("Name");
            if(bundle.containsKey("OpenId"))
                openId = bundle.getString("OpenId");
            // Bundle.getInt returns 0 when the key maps to something other than an int.
            if(bundle.containsKey("UserType"))
                userType = bundle.getInt("UserType");
            // The extra must hold a UserInfo, or the cast throws ClassCastException. If it is
            // absent, user stays null until afterViews creates one.
            if(bundle.containsKey("regUser"))
                user = (UserInfo)bundle.getSerializable("regUser");
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a mismatched view type fails with ClassCastException at the
        // assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // headImage is both a field and a click target. A missing id leaves it null, and it gets
        // no listener.
        headImage = (CircleImageView)hasViews.internalFindViewById(com.daltalix.angelsounds.R.id.imgRegHead);
        nickEdit = (EditText)hasViews.internalFindViewById(com.daltalix.angelsounds.R.id.etNick);
        ageEdit = (EditText)hasViews.internalFindViewById(com.daltalix.angelsounds.R.id.etAge);
        pregnancyDateView = (TextView)hasViews.internalFindViewById(com.daltalix.angelsounds.R.id.tvPregnancyDate);
        // The submit view is held only as a local, used to attach its listener.
        View view = hasViews.internalFindViewById(com.daltalix.angelsounds.R.id.tvSubmit);
        if(headImage != null)
            headImage.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view2)
                {
                    onHeadClick();
                }

            }
);
        if(pregnancyDateView != null)
            pregnancyDateView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view1)
                {
                    onDueDateClick();
                }

            }
);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onSubmitClick();
                }

            }
);
        // Must stay last, because afterViews writes to nickEdit and headImage, which are
        // bound above.
        afterViews();
    }

    public void onCreate(Bundle bundle)
    {
        // Keeps the previously current notifier so it can be put back after super.onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate and before the layout is set, so afterViews
        // sees them when onViewChanged runs.
        init_(bundle);
        super.onCreate(bundle);
        // Once the old notifier is restored, later registrations by other objects no longer land
        // here. setContentView still binds views because it calls onViewChangedNotifier_ directly.
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
        setContentView(com.daltalix.angelsounds.R.layout.activity_reg_info);
    }

    public void setContentView(int i)
    {
        super.setContentView(i);
        // Any later layout change rebinds views and listeners and calls afterViews again.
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
        // Re-reads extras into the fields, but views are not rebound, so afterViews does not run
        // again and the screen keeps what it already shows.
        readIntentExtras();
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder>
    {

        /**
         * Only read in startForResult; when both are null, the launch goes through the context.
         */
        private android.app.Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        /**
         * The UserInfo is stored as a Serializable extra, and readIntentExtras casts it back.
         */
        public IntentBuilder regUser(UserInfo userinfo)
        {
            return super.extra("regUser", userinfo);
        }

        public IntentBuilder url(String s)
        {
            // The key strings here must match readIntentExtras exactly, case included.
            return super.extra("Url", s);
        }

        /**
         * Tries a support fragment, then a framework fragment, then an Activity context, then a
         * plain context. A plain context cannot deliver a result, so the request code i is dropped
         * there. Options are passed only on API 16 and above, except through ActivityCompat.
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

        public IntentBuilder userType(int i)
        {
            // Stored as an int extra, which readIntentExtras reads back with getInt.
            return super.extra("UserType", i);
        }

        public IntentBuilder name(String s)
        {
            return super.extra("Name", s);
        }

        public IntentBuilder openId(String s)
        {
            return super.extra("OpenId", s);
        }

        public IntentBuilder(Context context)
        {
            // Targets RegInfoActivity_ so that extra reading and view binding run.
            super(context, RegInfoActivity_.class);
        }
    }

}
