/*
 * Builds a recording row in code. The constructor registers the instance with its own notifier.
 * build then calls onFinishInflate, which inflates item_recorder into this layout and fires the
 * notifier. onViewChanged then fills the six inherited view fields by id. Only after build returns
 * can the inherited setters run without null views.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Item_Recorder_View_ extends Item_Recorder_View
        implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public Item_Recorder_View_(Context context) {
        super(context);
        init_();
    }

    public static Item_Recorder_View build(Context context) {
        Item_Recorder_View_ instance = new Item_Recorder_View_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation is guarded, so a second onFinishInflate call neither adds another copy of the
        // layout nor rebinds the fields.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_recorder, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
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
        // Each id needs a widget of the cast type in item_recorder. An id that is absent leaves
        // its field null, and a different widget type throws ClassCastException.
        date = (TextView) hasViews.internalFindViewById(R.id.date);
        time = (TextView) hasViews.internalFindViewById(R.id.time);
        xinlu = (TextView) hasViews.internalFindViewById(R.id.xinlu);
        text = (TextView) hasViews.internalFindViewById(R.id.text);
        state = (TextView) hasViews.internalFindViewById(R.id.state);
        imageView1 = (ImageView) hasViews.internalFindViewById(R.id.imageView1);
    }
}
