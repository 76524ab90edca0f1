/*
 * Adds to FindfetalheartActivity by supplying its service, binding its views and running image
 * display on the UI thread. onCreate injects the cached API service while a notifier is
 * temporarily swapped in, then inflates the layout. Each setContentView overload tells that
 * notifier, which calls onViewChanged. That method binds the list and the image, sends clicks on
 * the image and the play view to onButtonClick, and last calls initViews, which starts the data
 * request. showImage is overridden so callers on any thread still touch the ImageView on the main
 * thread.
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
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FindfetalheartActivity_
    extends FindfetalheartActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance; registering onViewChanged here keeps binding tied to this
     * activity.
     */
    private final OnViewChangedNotifier annotationHelper_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener is registered on whichever notifier is current, so this one is swapped in
        // before initServices_ and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousAnnotationHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper_);
        initServices_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper);
        setContentView(R.layout.activity_howtolookforfhr);
    }

    private void initServices_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so the parent already has the service when its initViews
        // calls loadData.
        heartService = CachedApiService.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of the wrong type fails at the caller's cast.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        center = ((ImageView) hasViews.internalFindViewById(R.id.center));
        // The play view is only given a click handler, so no typed field is kept for it.
        View view_play = hasViews.internalFindViewById(R.id.play);
        if (center!= null) {
            center.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Both handlers share onButtonClick, which tells the views apart by id.
                    FindfetalheartActivity_.this.onButtonClick(view);
                }

            }
            );
        }
        if (view_play!= null) {
            view_play.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FindfetalheartActivity_.this.onButtonClick(view);
                }

            }
            );
        }
        // Runs after binding, because initViews starts a request whose reply needs listView and
        // center to be set.
        initViews();
    }

    @Override
    void showImage(final String url) {
        // Posted to the main thread with no delay; the parent's image loading runs there.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FindfetalheartActivity_.super.showImage(url);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FindfetalheartActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, FindfetalheartActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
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
