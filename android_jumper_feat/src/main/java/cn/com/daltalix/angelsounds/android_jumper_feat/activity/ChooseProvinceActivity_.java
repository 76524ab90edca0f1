/*
 * Wires up ChooseProvinceActivity. It fills the service field and registers for view changes
 * before the parent onCreate runs, then sets the layout. The layout's view-change event looks up
 * the side bar and the list and calls initViews, which reads the mode extra and starts loading.
 * The nested IntentBuilder_ launches the picker, using startForResult so the caller gets the
 * chosen location back in onActivityResult.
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
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;
import cn.com.daltalix.angelsounds.android_jumper_feat.view.SideBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseProvinceActivity_
    extends ChooseProvinceActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier during init_ and the parent onCreate is what lets
        // the registration in init_ attach here. The old notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored. The override below then triggers onViewChanged, and
        // in turn initViews, which reads getIntent, so the "city" extra must already be on the
        // launching intent.
        setContentView(R.layout.activity_chooseprovince);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before any view work because initViews calls loadData, which in country mode
        // calls the service immediately.
        service = CachedApiService.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change re-runs the view lookup, so sideBar and listView always refer to the
        // views currently on screen.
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

    /**
     * Entry point for callers that want to open the picker, normally followed by startForResult.
     */
    public static ChooseProvinceActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new ChooseProvinceActivity_.IntentBuilder_(context);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are assigned before initViews, which calls methods on each. The layout must
        // therefore contain sideBar and listView.
        sideBar = ((SideBar) hasViews.internalFindViewById(R.id.sideBar));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        initViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChooseProvinceActivity_.IntentBuilder_>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ChooseProvinceActivity_.class);
        }

        /**
         * The launch route depends on what the builder holds, checked in order: support fragment,
         * platform fragment, Activity, then plain context. Only the plain-context route cannot
         * return a result. On older systems lastOptions is left out where the call has no options
         * parameter.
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
