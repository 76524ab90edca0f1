/*
 * Subclass of MyInfoActivity that supplies its layout, binds its row containers and click
 * handlers, and offers an intent builder to start it. onCreate installs its own
 * OnViewChangedNotifier around super.onCreate so that init_ registers this activity as the
 * listener, then calls setContentView. Each setContentView overload notifies that listener, whose
 * onViewChanged looks up the containers, attaches the click listeners and calls initViews.
 * refreshHeadImage is moved onto the UI thread.
 */
package com.daltalix.angelsounds.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daltalix.angelsounds.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyInfoActivity_ extends MyInfoActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during onCreate and calls them after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Entry point for starting this screen, for example MyInfoActivity_.intent(ctx).start().
     */
    public static MyInfoActivity_.IntentBuilder_ intent(Context context) {
        return new MyInfoActivity_.IntentBuilder_(context);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the content is set lets onViewChanged find the rows. Any later
        // setContentView binds them again and runs initViews again.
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
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register with this activity's notifier, and restoring the previous
        // one afterwards leaves the outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set last, so onViewChanged and initViews run after super.onCreate has
        // finished.
        setContentView(R.layout.activity_my_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Containers are looked up by id, and a row that is not found stays null.
        this.rlHead = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlHead));
        this.rlEmail = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlEmail));
        this.rlNick = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlNick));
        this.rlAge = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlAge));
        this.rlCountry = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlCountry));
        this.rlPregnancyDate = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlPregnancyDate));
        // Only the avatar, country and due-date rows get click listeners; the email, nickname and
        // age rows get none here.
        if (this.rlHead != null) {
            this.rlHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyInfoActivity_.this.onHeadClick();
                }
            });
        }
        if (this.rlCountry != null) {
            this.rlCountry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyInfoActivity_.this.onCountryClick();
                }
            });
        }
        if (this.rlPregnancyDate != null) {
            this.rlPregnancyDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyInfoActivity_.this.onDueDateClick();
                }
            });
        }
        // initViews runs after the containers are assigned, since it adds the row views into them.
        initViews();
    }

    @Override
    void refreshHeadImage() {
        // Posts the Glide load to the UI thread with an empty id and no delay, so the load runs
        // there whichever thread uploadHead's callback calls it from.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyInfoActivity_.super.refreshHeadImage();
            }
        }, 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<MyInfoActivity_.IntentBuilder_> {

        /**
         * Fragments to start from; startForResult prefers them to the context so the result is
         * delivered to the fragment.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyInfoActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then framework fragment (with options from Jelly
            // Bean on), then an Activity context. Any other context starts the activity without a
            // request code, so no result comes back.
            if (this.fragmentSupport_ != null) {
                this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
            } else {
                if (this.fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
                    } else {
                        this.fragment_.startActivityForResult(this.intent, requestCode);
                    }
                } else {
                    if ((this.context instanceof Activity)) {
                        android.support.v4.app.ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        this.context.startActivity(this.intent, this.lastOptions);
                    } else {
                        this.context.startActivity(this.intent);
                    }
                }
            }
            return new PostActivityStarter(this.context);
        }
    }
}
