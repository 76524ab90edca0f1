/*
 * Tracks each touch gesture itself, then passes every event on to ListView so the list still
 * scrolls. On the first move that goes downward at the top or upward at the end, and that
 * pullState allows, the gesture is bound to the header or the footer indicator; later moves update
 * its text and the armed flag, and release either starts a refresh or hides the indicators again.
 * While refreshing is true the gesture handling is skipped until setOnRefreshComplete clears it.
 */
package com.daltalix.angelsounds.view.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalix.angelsounds.R;

/**
 * A ListView that refreshes when pulled down at its top or pulled up at its end, with the same
 * pull states as RefreshableView: 1000 pull up, 1001 pull down, 1002 both; any other value (1003)
 * turns pulling off. The listener runs on the UI thread; setOnRefreshComplete ends the refresh.
 */
public class RefreshableListView extends ListView {

    private final View headerView, footerView;
    private final ProgressBar headerProgress, footerProgress;
    private final ImageView headerArrow, footerArrow;
    private final TextView headerDescription, footerDescription;
    /**
     * 60 dp in px; at a density of 3 that is 180 px of pull before release refreshes.
     */
    private final int triggerDistance;

    private OnRefreshListener refreshListener;
    private int pullState = 1002;
    /**
     * Set before the listener is called and cleared only by setOnRefreshComplete; while true,
     * touches cannot start a new pull.
     */
    private boolean refreshing;
    private float touchStartY;
    /**
     * 1 while pulling down at the top, -1 while pulling up at the end, 0 otherwise.
     */
    private int pullDirection;
    /**
     * True when the latest move went past triggerDistance in the bound direction, so pulling back
     * before release cancels the refresh.
     */
    private boolean armed;

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);

        headerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh, null);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.progress_bar);
        headerArrow = (ImageView) headerView.findViewById(R.id.arrow);
        headerDescription = (TextView) headerView.findViewById(R.id.description);
        footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.progress_bar);
        footerArrow = (ImageView) footerView.findViewById(R.id.arrow);
        footerDescription = (TextView) footerView.findViewById(R.id.description);
        // Turned half round so the footer arrow points the other way from the header's.
        footerArrow.setRotation(180);

        // Wrapped so that hiding the indicators leaves no room in the list.
        addHeaderView(wrap(headerView), null, false);
        addFooterView(wrap(footerView), null, false);
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    private View wrap(View view) {
        FrameLayout holder = new FrameLayout(getContext());
        holder.addView(view);
        return holder;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * @param state 1000 pull up, 1001 pull down, 1002 both, other values neither
     */
    public void setPullState(int state) {
        pullState = state;
    }

    /**
     * Shows the refreshing header and calls the listener, as a pull down would.
     */
    public void startRefresh() {
        // Checks neither pullState nor the touch state, so it works even when pulling is off.
        showRefreshing(headerView, headerProgress, headerArrow, headerDescription);
    }

    public void setOnRefreshComplete() {
        // Also used when a pull ends without reaching triggerDistance.
        refreshing = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    private void showRefreshing(View view, ProgressBar progress, ImageView arrow, TextView description) {
        refreshing = true;
        view.setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        arrow.setVisibility(GONE);
        description.setText(R.string.refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private boolean atTop() {
        // The header wrapper is position 0, so this holds only when the top of the header is in
        // view; an empty list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private boolean atEnd() {
        // getCount includes the header and footer, so the footer must be the last visible row with
        // its bottom inside the list.
        return getLastVisiblePosition() == getCount() - 1
                && (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                pullDirection = 0;
                armed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getY() - touchStartY;
                if (pullDirection == 0) {
                    // The direction is chosen once per gesture; moving back past the start later
                    // keeps it, and the negative distance just disarms.
                    if (distance > 0 && atTop() && (pullState == 1001 || pullState == 1002)) {
                        pullDirection = 1;
                    } else if (distance < 0 && atEnd() && (pullState == 1000 || pullState == 1002)) {
                        pullDirection = -1;
                    }
                }
                if (pullDirection == 1) {
                    showPulling(headerView, headerProgress, headerArrow, headerDescription,
                            distance > triggerDistance, R.string.pull_to_refresh);
                } else if (pullDirection == -1) {
                    showPulling(footerView, footerProgress, footerArrow, footerDescription,
                            -distance > triggerDistance, R.string.pull_pu_to_refresh);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (armed && pullDirection == 1) {
                    showRefreshing(headerView, headerProgress, headerArrow, headerDescription);
                } else if (armed && pullDirection == -1) {
                    showRefreshing(footerView, footerProgress, footerArrow, footerDescription);
                } else if (pullDirection != 0) {
                    // A pull that was started but not armed hides its indicator again.
                    setOnRefreshComplete();
                }
                pullDirection = 0;
                armed = false;
                break;
        }
        // Always passed on, so ListView keeps scrolling and flinging as usual during a pull.
        return super.onTouchEvent(event);
    }

    private void showPulling(View view, ProgressBar progress, ImageView arrow, TextView description,
                             boolean far, int pullText) {
        armed = far;
        view.setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        arrow.setVisibility(VISIBLE);
        description.setText(far ? R.string.release_to_refresh : pullText);
    }

    /**
     * Called on the UI thread when a refresh starts.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
