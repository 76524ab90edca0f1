package cn.com.daltalix.angelsounds.android_jumper_feat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one screen wide each, turned by a swipe. Swiping on from the last page
 * reports the page count to the listener and springs back.
 */
public class SwitchLayout extends ViewGroup {

    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private float lastMotionX;
    private int currentScreen;
    private OnViewChangeListener onViewChangeListener;

    public SwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        onViewChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastMotionX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy((int) (lastMotionX - event.getX()), 0);
                lastMotionX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                    snapToScreen(currentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY) {
                    snapToScreen(currentScreen + 1);
                } else {
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    private void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount()));
        currentScreen = Math.min(whichScreen, getChildCount() - 1);
        int delta = currentScreen * getWidth() - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
        invalidate();
        if (onViewChangeListener != null) {
            onViewChangeListener.onViewChange(whichScreen);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
