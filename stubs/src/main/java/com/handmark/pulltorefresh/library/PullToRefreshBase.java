// Replacement for Chris Banes' Android-PullToRefresh base: a layout wrapping a scrolling view.
// Dragging down while the view shows its start calls onPullDownToRefresh, dragging up while it
// shows its end calls onPullUpToRefresh; a spinner shows at that edge until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /**
     * Only DISABLED and BOTH exist in this stub; the library's Mode also offers PULL_FROM_START,
     * PULL_FROM_END and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pull down at the start and pull up at the end. */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NONE = 0;
    private static final int DOWN = 1;
    private static final int UP = 2;
    /** How far the view must follow the finger (it moves half as far) to start a refresh. */
    private static final int TRIGGER_DP = 40;

    private final T refreshableView;
    private final ProgressBar startSpinner;
    private final ProgressBar endSpinner;
    private final int touchSlop;
    private final int triggerDistance;
    /**
     * A new view pulls both ways in this stub, unlike the library, whose default mode is
     * PULL_FROM_START.
     */
    private Mode mode = Mode.BOTH;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private int pulling = NONE;
    private float startY;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = Math.round(TRIGGER_DP * getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startSpinner = spinner(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        endSpinner = spinner(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /** Creates the wrapped view; the XML attributes are handed on to it. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its very start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its very end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        startSpinner.setVisibility(GONE);
        endSpinner.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (pulling == NONE && (mode == Mode.DISABLED || listener == null || refreshing)) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pulling = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - startY;
                if (pulling == NONE) {
                    if (dy > touchSlop && isReadyForPullStart()) {
                        pulling = DOWN;
                    } else if (dy < -touchSlop && isReadyForPullEnd()) {
                        pulling = UP;
                    } else {
                        break;
                    }
                    cancelChildTouch(ev);
                }
                refreshableView.setTranslationY((pulling == DOWN ? Math.max(0, dy) : Math.min(0, dy)) / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != NONE) {
                    boolean far = Math.abs(refreshableView.getTranslationY()) >= triggerDistance;
                    int direction = pulling;
                    pulling = NONE;
                    refreshableView.setTranslationY(0);
                    if (far && ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                        refresh(direction);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void refresh(int direction) {
        refreshing = true;
        if (direction == DOWN) {
            startSpinner.setVisibility(VISIBLE);
            listener.onPullDownToRefresh(this);
        } else {
            endSpinner.setVisibility(VISIBLE);
            listener.onPullUpToRefresh(this);
        }
    }

    /** The wrapped view got the press; it is told the gesture is over now that this layout takes it. */
    private void cancelChildTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    /**
     * The refresh indicator is only a bare indeterminate spinner here, where the library shows a
     * loading layout with a label and an image.
     */
    private ProgressBar spinner(Context context, int gravity) {
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return bar;
    }
}
