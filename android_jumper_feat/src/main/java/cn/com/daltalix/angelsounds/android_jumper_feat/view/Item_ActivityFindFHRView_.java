/*
 * Builds the FHR help item in code and binds its two child views into the inherited fhrNumber and
 * titleText fields. The constructor registers the instance with its own notifier. build then runs
 * onFinishInflate, which inflates the layout once and fires that notifier. The notifier calls
 * onViewChanged, which looks the children up by id. The fields stay null until then, so get
 * instances through build rather than the bare constructor.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.util.JustifyTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Item_ActivityFindFHRView_ extends Item_ActivityFindFHRView
        implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Item_ActivityFindFHRView_(Context context) {
        super(context);
        init_();
    }

    public static Item_ActivityFindFHRView build(Context context) {
        Item_ActivityFindFHRView_ instance = new Item_ActivityFindFHRView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops the layout from being inflated and bound a second time if the framework
        // also calls this method.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.activity_howtolookforfhr_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this instance's notifier makes the registration land on it, and restoring
        // the previous one leaves other views' registrations alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        fhrNumber = (TextView) hasViews.internalFindViewById(R.id.textItem);
        titleText = (JustifyTextView) hasViews.internalFindViewById(R.id.textContent);
    }
}
