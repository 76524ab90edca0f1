/*
 * Builds an ErrorView whose content comes from R.layout.view_error, using the AndroidAnnotations
 * notifier to bind messageView. The constructor registers this view as a listener on its own
 * notifier; onFinishInflate, which build calls, inflates the layout once and then notifies, which
 * runs onViewChanged to look up tvError. Instances returned by build are ready for setError.
 */
package com.daltalix.angelsounds.view.other;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daltalix.angelsounds.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ErrorView_
        extends ErrorView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier componentOnViewChangedNotifier_ = new OnViewChangedNotifier();

    public ErrorView_(Context context) {
        super(context);
        init_();
    }

    public static ErrorView build(Context context) {
        ErrorView_ instance = new ErrorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static current notifier is swapped in only for the registration and then restored,
        // so the listener lands on this view's notifier and the previous one stays current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(componentOnViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second call from inflating the content twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_error, this);
            componentOnViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type must match the view that has that id.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        messageView = (TextView) hasViews.internalFindViewById(R.id.tvError);
    }

}
