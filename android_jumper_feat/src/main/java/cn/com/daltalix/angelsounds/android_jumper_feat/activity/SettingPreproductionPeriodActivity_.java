/*
 * Supplies SettingPreproductionPeriodActivity with its service and views, and builds intents that
 * start it. onCreate installs this instance's OnViewChangedNotifier, sets confinementService, runs
 * the parent onCreate, restores the previous notifier and only then sets the layout. Every
 * setContentView variant notifies the registered listener, which is this activity, so
 * onViewChanged looks up the picker and the text field and then calls initViews. IntentBuilder_
 * starts the activity from a support fragment, a platform fragment or a plain context, depending
 * on which one is present.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;

import net.simonvt.datepicker.DatePicker;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingPreproductionPeriodActivity_
    extends SettingPreproductionPeriodActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener, because registration in injectServices happens while
     * this notifier is the current one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping this notifier in before injectServices makes registerOnViewChangedListener
        // attach to it. The previous notifier is restored after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means that, when onViewChanged fires, the service is already
        // assigned, so initViews can use both it and the views.
        setContentView(R.layout.activity_settingpreproductionperiod);
    }

    private void injectServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate and before the layout, so it exists before initViews.
        confinementService = CachedApiService.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so onViewChanged runs whichever way the layout is set.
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

    /**
     * The builder's context becomes the fragment's activity, and the fragment itself is kept so
     * that results return to it.
     */
    public static SettingPreproductionPeriodActivity_.IntentBuilder_ intentBuilderFor(Fragment supportFragment) {
        return new SettingPreproductionPeriodActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * The cast is unchecked here; a wrong view type fails at the caller's cast with
     * ClassCastException.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views must be in the layout, because initViews uses them without null checks.
        datePicker = ((DatePicker) hasViews.internalFindViewById(R.id.datePicker));
        dateEdit = ((EditText) hasViews.internalFindViewById(R.id.et_date));
        // Runs only after both views are assigned.
        initViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingPreproductionPeriodActivity_.IntentBuilder_ >
    {

        private Fragment supportFragment;
        private android.app.Fragment appFragment;

        public IntentBuilder_(Context context) {
            super(context, SettingPreproductionPeriodActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SettingPreproductionPeriodActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         * Any other context cannot receive a result, so it starts the activity without the request
         * code. A platform fragment or plain context passes lastOptions only on API 16 and up.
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
