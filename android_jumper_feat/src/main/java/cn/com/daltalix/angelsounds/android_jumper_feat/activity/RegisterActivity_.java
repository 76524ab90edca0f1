/*
 * Binds RegisterActivity to the activity_registe layout and to the cached ApiService using the
 * AndroidAnnotations runtime. onCreate makes its own OnViewChangedNotifier current, registers
 * itself as listener and fetches the service, runs the parent onCreate, restores the previous
 * notifier, and then sets the layout. Every setContentView variant notifies that listener, so
 * onViewChanged looks up the views, attaches click and check listeners, and finally calls
 * initViews. IntentBuilder_ builds intents that target this class and chooses how to launch them.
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
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterActivity_
        extends RegisterActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. Listeners registered while it is current are told every time content
     * is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration inside injectDependencies goes to whichever notifier is current, so the
        // swap must happen first. The previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored. The overrides below still reach onViewChanged
        // because they call this instance's own notifier directly.
        setContentView(R.layout.activity_registe);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        initApiService();
    }

    private void initApiService() {
        // Assigned before super.onCreate, so userService is ready by the time initViews or any
        // click uses it.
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
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The email field uses the et_phone id. Views missing from the layout come back as null.
        // The listener hookups below skip those, but the fields themselves stay null.
        emailEdit = ((EditText) hasViews.internalFindViewById(R.id.et_phone));
        passwordEdit = ((EditText) hasViews.internalFindViewById(R.id.et_password));
        areaButton = ((Button) hasViews.internalFindViewById(R.id.button_area));
        registerButton = ((Button) hasViews.internalFindViewById(R.id.button_register));
        View view_showPassword = hasViews.internalFindViewById(R.id.showPassword);
        if (areaButton != null) {
            areaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.onButtonClick(view);
                }
            });
        }
        if (registerButton != null) {
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegisterActivity_.this.onButtonClick(view);
                }
            });
        }
        // The show-password view is cast to CompoundButton, so the layout must give it a checkable
        // widget type.
        if (view_showPassword != null) {
            ((CompoundButton) view_showPassword).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    RegisterActivity_.this.togglePasswordVisibility(compoundButton, isChecked);
                }

            });
        }

        // Called last so initViews sees every field bound and every listener attached. It runs
        // again whenever content is set a second time.
        initViews();

    }

    /**
     * Builds intents for this screen. startForResult launches through the first launcher that is
     * available.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order is support fragment, then platform fragment, then the context. lastOptions
            // is passed only on the platform-fragment path for API 16 and up, and on the Activity
            // path. A non-Activity context falls back to a plain startActivity, and the request
            // code is dropped.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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
            // Wraps the same context for any calls made after the start.
            return new PostActivityStarter(context);
        }

    }
}
