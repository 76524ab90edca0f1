/*
 * Injects the cached API service into FeedBackActivity, binds its views and builds the intent that
 * opens it. onCreate sets the service before the parent's onCreate runs, then inflates the
 * feedback layout. Each setContentView overload tells this instance's notifier, which calls
 * onViewChanged. That method binds the text, button and input fields, sends button clicks to
 * submitFeedback and then calls initViews. IntentBuilder_ chooses how to start the screen
 * depending on what it was created from.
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
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.service.CachedApiService;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedBackActivity_
    extends FeedBackActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance; onViewChanged is registered on this notifier, not on whichever
     * notifier was current before.
     */
    private final OnViewChangedNotifier annotationHelper_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to the notifier that is current when it is called.
        // This one is swapped in before initServices_ and the previous one is restored after
        // super.onCreate. In any other order the listener would land on a different notifier and
        // the views would never be bound.
        OnViewChangedNotifier previousAnnotationHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper_);
        initServices_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper);
        setContentView(R.layout.activity_feedback);
    }

    private void initServices_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate, so the parent's onCreate can already use the service.
        service = CachedApiService.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged, so the view fields always refer to the
        // current layout.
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
        // The cast is unchecked: if a view has a different type, the ClassCastException is thrown
        // at the caller's cast, not here.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null; only the button is checked before
        // it is used.
        contentText = ((TextView) hasViews.internalFindViewById(R.id.feedback_text));
        submitButton = ((Button) hasViews.internalFindViewById(R.id.button));
        feedbackInput = ((EditText) hasViews.internalFindViewById(R.id.et_back));
        if (submitButton != null) {
            submitButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    submitFeedback();
                }

            }
            );
        }
        // Called last, so initViews can rely on all three fields being assigned.
        initViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FeedBackActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, FeedBackActivity_.class);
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
