/*
 * Builds a recorder tab button in code. The order matters: the super constructor stores label
 * first. create then calls onFinishInflate, which inflates record_tab_button and fires this
 * instance's notifier. That runs onViewChanged, which binds text and calls refreshText, so the
 * label shows without any further call. Buttons made with the one-argument constructor have no
 * label and no layout params.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Item_Recorder_TabButton_ extends Item_Recorder_TabButton
        implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Item_Recorder_TabButton_(Context context) {
        super(context);
        init_();
    }

    public Item_Recorder_TabButton_(Context context, String label) {
        super(context, label);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating and binding twice if the framework calls onFinishInflate again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.record_tab_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registering while this instance's notifier is current keeps the callback tied to this
        // button only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static Item_Recorder_TabButton create(Context context, String label) {
        Item_Recorder_TabButton_ instance = new Item_Recorder_TabButton_(context, label);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text = (TextView) hasViews.internalFindViewById(R.id.text);
        // refreshText needs text to be bound on the line above, and it relies on label having been
        // set in the constructor.
        refreshText();
    }
}
