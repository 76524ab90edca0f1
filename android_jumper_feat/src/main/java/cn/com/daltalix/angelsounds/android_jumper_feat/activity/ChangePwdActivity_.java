/*
 * Wires up ChangePwdActivity. Before the parent onCreate runs, it registers this activity for
 * view-change events and fills the service field. Setting the layout then fires onViewChanged,
 * which looks up the three password fields and the submit button, sends button clicks to
 * submitChange, and finally calls initViews. The nested IntentBuilder_ starts the screen, choosing
 * the launch route from the fragment or context it holds.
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
import android.widget.Button;
import android.widget.EditText;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangePwdActivity_
    extends ChangePwdActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This activity's own notifier. Only the three setContentView overrides fire it, so view
     * lookup happens whenever the content view is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current static notifier is swapped for this one while init_ and the parent onCreate
        // run, so listeners registered in that window attach here. The previous notifier is then
        // put back so later registrations elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier is restored. Its override then drives
        // onViewChanged, so initViews never runs before the views exist.
        setContentView(R.layout.activity_changepwd);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The service is assigned before super.onCreate, so it is already in place by the time a
        // click can reach submitChange.
        service = CachedApiService.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every content change re-runs the view lookup and initViews. This keeps
        // the fields pointing at the views actually on screen.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChangePwdActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new ChangePwdActivity_.IntentBuilder_(context);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        et_pwd = ((EditText) hasViews.internalFindViewById(R.id.et_pwd));
        et_pwd_new = ((EditText) hasViews.internalFindViewById(R.id.et_pwd_new));
        et_pwd_new_ = ((EditText) hasViews.internalFindViewById(R.id.et_pwd_new_));
        button_rest = ((Button) hasViews.internalFindViewById(R.id.button_rest));
        // If the layout has no button_rest, no click handler is attached and submitChange cannot
        // be reached from the screen.
        if (button_rest!= null) {
            button_rest.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    submitChange();
                }

            }
            );
        }
        // initViews runs last, after every view field has been assigned.
        initViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChangePwdActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ChangePwdActivity_.class);
        }

        /**
         * Tries launch routes in a fixed order: a support fragment, then a platform fragment, then
         * an Activity context. Only a plain non-Activity context uses startActivity, where
         * requestCode is dropped and no result comes back. Below Jelly Bean, lastOptions is left
         * out wherever the older call has no options parameter.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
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
