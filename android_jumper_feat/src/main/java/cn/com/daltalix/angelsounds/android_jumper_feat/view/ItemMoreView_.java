/*
 * Subclass of ItemMoreView that inflates item_more_layout into itself and binds its child views.
 * Construction registers the instance with its own OnViewChangedNotifier. onFinishInflate, called
 * by the framework or by build, inflates the layout once and fires the notifier, which calls
 * onViewChanged to look up the four child views by id.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.daltalix.angelsounds.android_jumper_feat.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemMoreView_
    extends ItemMoreView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice if onFinishInflate runs more than once.
     */
    private boolean inflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public ItemMoreView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNotifier();
    }

    public ItemMoreView_(Context context) {
        super(context);
        initNotifier();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Must come before the notifier fires, since onViewChanged finds the children by id
            // inside this layout.
            inflate(getContext(), R.layout.item_more_layout, this);
            notifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void initNotifier() {
        // Registration goes to whichever notifier is current, so this one is swapped in for the
        // call and the previous one restored, keeping the listener off any outer notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Code-created instances get no framework onFinishInflate call, so build calls it to inflate
     * and bind the views.
     */
    public static ItemMoreView build(Context context) {
        ItemMoreView_ instance = new ItemMoreView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds by id; an id missing from the layout leaves that field null.
        titleTop = ((TextView) hasViews.internalFindViewById(R.id.title_top));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        secondTitle = ((TextView) hasViews.internalFindViewById(R.id.second_title));
        checkBox = ((CheckBox) hasViews.internalFindViewById(R.id.message_state));
    }

}
