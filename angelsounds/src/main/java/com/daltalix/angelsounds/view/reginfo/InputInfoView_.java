/*
 * Subclass of InputInfoView that inflates R.layout.view_input_info into itself and binds
 * nickInput, birthView, heightView and tvNext by id through the AndroidAnnotations view-change
 * notifier. build creates the view and calls onFinishInflate. That inflates the layout and
 * notifies this view, so onViewChanged fills the fields. The fields are null until then, so
 * InputInfoView's getters and setters work only after this sequence.
 */
package com.daltalix.angelsounds.view.reginfo;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalix.angelsounds.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InputInfoView_
    extends InputInfoView
    implements HasViews, OnViewChangedListener
{

    private boolean hasInflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public InputInfoView_(Context context) {
        super(context);
        initializeComponents();
    }

    /**
     * Creates the view in code and inflates its layout.
     */
    public static InputInfoView build(Context context) {
        InputInfoView_ view_ = new InputInfoView_(context);
        view_.onFinishInflate();
        return view_;
    }

    private void initializeComponents() {
        // Swaps this view's own notifier in as the current one just long enough to register this
        // view as its listener, then restores the previous notifier so other views under
        // construction keep theirs.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type must match the view with that id, or a
        // ClassCastException is thrown where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        nickInput = ((EditText) hasViews.internalFindViewById(R.id.etNick));
        birthView = ((TextView) hasViews.internalFindViewById(R.id.tvBirth));
        heightView = ((TextView) hasViews.internalFindViewById(R.id.tvHeight));
        tvNext = ((TextView) hasViews.internalFindViewById(R.id.tvNext));
    }

    @Override
    public void onFinishInflate() {
        // hasInflated makes any later call skip inflating and notifying, so the children are not
        // added and bound twice; super.onFinishInflate still runs on every call.
        if (!hasInflated) {
            hasInflated = true;
            inflate(getContext(), R.layout.view_input_info, this);
            notifier.notifyViewChanged(((HasViews) this));
        }
        super.onFinishInflate();
    }
}
