/*
 * Builds a PopView and fills it from a layout. The constructor registers the view as a listener on
 * its own notifier. build then calls onFinishInflate, which inflates the layout into the view and
 * fires that notifier. This reaches onViewChanged, which looks up the list.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates R.layout.euipment_list, binds listView and then sets up its divider and adapter.
 */
public final class PopView_ extends PopView
        implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PopView_(Context context) {
        // PopView's constructor loads titles and icons first, but nothing is inflated yet.
        super(context);
        init_();
    }

    public static PopView build(Context context) {
        PopView_ instance = new PopView_(context);
        // Until this runs, listView is null and setOnItemClickListener throws.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a repeated onFinishInflate from inflating the layout a second time and
        // setting up the list again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.euipment_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register, then restores the
        // previous one so other views' notifiers are untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type fails where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // setupList must follow this assignment because it uses listView.
        listView = (ListView) hasViews.internalFindViewById(R.id.listView);
        setupList();
    }
}
