/*
 * Builds a message list row in code. The constructor registers the instance with its own notifier.
 * build calls onFinishInflate, which inflates activity_msglist_item into this view and fires the
 * notifier. onViewChanged then fills the inherited time and content fields by id. The setTime and
 * setContent setters only work after that, so create rows through build.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Item_MsgListView_ extends Item_MsgListView
        implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Item_MsgListView_(Context context) {
        super(context);
        init_();
    }

    public static Item_MsgListView build(Context context) {
        Item_MsgListView_ instance = new Item_MsgListView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation and binding happen once per instance, even if onFinishInflate is called again
        // later.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.activity_msglist_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The registration goes to this instance's notifier, and the previous current notifier is
        // put back afterwards.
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
        time = (TextView) hasViews.internalFindViewById(R.id.time);
        content = (TextView) hasViews.internalFindViewById(R.id.content);
    }
}
