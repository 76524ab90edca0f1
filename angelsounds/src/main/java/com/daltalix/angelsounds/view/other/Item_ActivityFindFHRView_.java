/*
 * Builds an Item_ActivityFindFHRView whose content comes from R.layout.item_howtolookforfhr,
 * binding numberView and contentView through the AndroidAnnotations notifier. The constructor
 * registers this view on its own notifier; onFinishInflate, called by build, inflates the layout
 * once and notifies, which runs onViewChanged to look up both views. setNumber and setTitleText
 * can be used only after that binding.
 */
package com.daltalix.angelsounds.view.other;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daltalix.angelsounds.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Item_ActivityFindFHRView_
        extends Item_ActivityFindFHRView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier componentOnViewChangedNotifier_ = new OnViewChangedNotifier();

    public static Item_ActivityFindFHRView build(Context context) {
        Item_ActivityFindFHRView_ instance = new Item_ActivityFindFHRView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public Item_ActivityFindFHRView_(Context context) {
        super(context);
        init_();
    }

    private void init_() {
        // Swapping the static current notifier just for the registration puts this listener on the
        // view's own notifier, and restoring it leaves the previous one current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(componentOnViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps repeated calls from inflating the item layout more than once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_howtolookforfhr, this);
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
        numberView = (TextView) hasViews.internalFindViewById(R.id.textItem);
        // The two ids must exist in the inflated item layout, otherwise findViewById yields null
        // and the setters fail.
        contentView = (JustifyTextView) hasViews.internalFindViewById(R.id.textContent);
    }

}
