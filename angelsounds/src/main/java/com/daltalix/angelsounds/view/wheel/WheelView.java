/*
 * Keeps the wheel's position as currentItem plus offset, a distance in px of at most half a row.
 * Dragging feeds moveBy directly; on release a fast enough finger starts a Scroller fling,
 * otherwise settle slides offset back to zero. computeScroll, run with each redraw, feeds the
 * scroller's steps to moveBy and moves from fling to settle to rest, where notifySelected tells
 * both listeners. onDraw paints seven rows around the current one from those two values.
 */
package com.daltalix.angelsounds.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.daltalix.angelsounds.R;

/**
 * A vertical wheel of texts: the current item sits in the middle between two lines, with its label
 * after it. Dragging or flinging moves the items; the wheel always comes to rest on one item and
 * then tells its listeners. The current item may be set before the adapter; it is kept in range
 * once the adapter is there.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_FLING = 1;
    /**
     * The three states of computeScroll: idle, a fling in progress, and the closing slide that
     * brings offset to zero.
     */
    private static final int SCROLL_SETTLE = 2;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label;
    private String selContent;
    private float centerTextSize;
    private float outerTextSize;

    /**
     * Distance in px the items have moved past the current item; positive shows later items.
     */
    private float offset;
    private float lastTouchY;
    /**
     * The scroller's position at the last step; both fling and settle start from 0, so the
     * difference is the move since then.
     */
    private int lastScrollY;
    private int scrollMode = SCROLL_NONE;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnItemSelectedListener itemSelectedListener;
    private OnWheelSlideListener wheelSlideListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        setTextSize(20, 16);
    }

    /**
     * Sizes in sp of the middle item and of the others.
     */
    public void setTextSize(int centerSize, int outerSize) {
        float scale = getResources().getDisplayMetrics().scaledDensity;
        centerTextSize = centerSize * scale;
        outerTextSize = outerSize * scale;
        // Row height and the measured size both come from the centre size, so a new layout is
        // needed.
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /**
     * The item with this text is drawn in the highlight colour.
     */
    public void setSelContent(String selContent) {
        this.selContent = selContent;
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Reapplied so an index set before the adapter is brought into range now.
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Stops any running fling or settle without telling the listeners.
        scroller.forceFinished(true);
        scrollMode = SCROLL_NONE;
        offset = 0;
        // With no items the index is kept as given, since toRange needs a count.
        currentItem = getItemsCount() > 0 ? toRange(index) : index;
        invalidate();
    }

    /**
     * Sets the item after the running slide has settled, as listeners do when they correct a value.
     */
    public void setCurrentItemPostDelayed(final int index) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread after 100 ms; setCurrentItem cuts off a slide still
                // running then.
                setCurrentItem(index);
            }
        }, 100);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setWheelSlideListener(OnWheelSlideListener listener) {
        wheelSlideListener = listener;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int toRange(int index) {
        int count = getItemsCount();
        if (cyclic) {
            // Wraps both ways: with 12 items, -1 gives 11 and 13 gives 1.
            return ((index % count) + count) % count;
        }
        // Clamps instead: -3 gives 0, and 15 with 12 items gives 11.
        return Math.max(0, Math.min(count - 1, index));
    }

    private int getItemHeight() {
        // Two centre text sizes per row, so 20 sp at a scaled density of 2 gives 40 px text and 80
        // px rows.
        return (int) (centerTextSize * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for four centre text sizes wide and five rows high; resolveSize lets the parent's
        // limits win.
        int width = resolveSize((int) (centerTextSize * 4), widthMeasureSpec);
        int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        paint.setColor(ContextCompat.getColor(getContext(), R.color.text_bg_3));
        // Two lines a row height apart frame the middle row.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        // Runs from -3 to 3, one row more than visible on each side, so rows sliding in are drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = toRange(index);
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            // With 80 px rows, an offset of 30 puts row 0 at 30 px above the centre, still the
            // centre row, and row 1 at 50 px below.
            float y = centerY + i * itemHeight - offset;
            boolean center = Math.abs(y - centerY) < itemHeight / 2f;
            paint.setTextSize(center ? centerTextSize : outerTextSize);
            int color = center ? R.color.text_bg_4 : R.color.text_bg_3;
            if (TextUtils.equals(text, selContent)) {
                color = R.color.btn_on;
            }
            paint.setColor(ContextCompat.getColor(getContext(), color));
            // Ascent is negative, so this baseline centres the text's height on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text, centerX, baseline, paint);

            if (center && !TextUtils.isEmpty(label)) {
                // Starts a quarter of the outer size after the centre text's right edge; the
                // alignment is set back because the loop relies on centre.
                float labelX = centerX + paint.measureText(text) / 2 + outerTextSize / 4;
                paint.setTextSize(outerTextSize);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, labelX, baseline, paint);
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }

    /**
     * Moves the items by dy px, stepping the current item each half item height. Returns false
     * when a non-cyclic wheel is held at its first or last item.
     */
    private boolean moveBy(float dy) {
        int count = getItemsCount();
        int itemHeight = getItemHeight();
        offset += dy;
        // Example: with 80 px rows an offset of 50 steps to the next item and leaves -30. A
        // non-cyclic wheel stops stepping at its last or first item.
        while (offset > itemHeight / 2f && (cyclic || currentItem < count - 1)) {
            currentItem = toRange(currentItem + 1);
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2f && (cyclic || currentItem > 0)) {
            currentItem = toRange(currentItem - 1);
            offset += itemHeight;
        }
        invalidate();
        // At an end the offset past it is dropped, so the wheel cannot be pulled beyond its first
        // or last item at all.
        if (!cyclic && ((currentItem == count - 1 && offset > 0) || (currentItem == 0 && offset < 0))) {
            offset = 0;
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                scrollMode = SCROLL_NONE;
                lastTouchY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive dy, which shows later items.
                moveBy(lastTouchY - event.getY());
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    lastScrollY = 0;
                    scrollMode = SCROLL_FLING;
                    // Negated because an upward fling has negative velocity but should show later
                    // items; the wide bounds leave the ends to moveBy.
                    scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    settle();
                }
                break;
        }
        // Always true so the rest of the gesture keeps coming here.
        return true;
    }

    @Override
    public void computeScroll() {
        if (scrollMode == SCROLL_NONE) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // A fling that hits an end is cut short; the next call then finds the scroller done
            // and settles. A settle is never cut.
            if (!moveBy(y - lastScrollY) && scrollMode == SCROLL_FLING) {
                scroller.forceFinished(true);
            }
            lastScrollY = y;
            invalidate();
        } else if (scrollMode == SCROLL_FLING) {
            settle();
        } else {
            scrollMode = SCROLL_NONE;
            // Clears any rounding left by the settle, whose distance was rounded to whole px.
            offset = 0;
            invalidate();
            notifySelected();
        }
    }

    /**
     * Slides the nearest item into the middle, then tells the listeners.
     */
    private void settle() {
        // After moveBy the offset is at most half a row, so the current item is the nearest; an
        // offset of 30 gives a scroll of -30 over 200 ms.
        int distance = -Math.round(offset);
        if (distance == 0) {
            scrollMode = SCROLL_NONE;
            offset = 0;
            invalidate();
            notifySelected();
            return;
        }
        lastScrollY = 0;
        scrollMode = SCROLL_SETTLE;
        scroller.startScroll(0, 0, 0, distance, 200);
        invalidate();
    }

    private void notifySelected() {
        if (itemSelectedListener != null) {
            // Both get the same index, the item selected listener first.
            itemSelectedListener.onItemSelected(currentItem);
        }
        if (wheelSlideListener != null) {
            wheelSlideListener.onWheelSlide(currentItem);
        }
    }

    /**
     * Told the wheel's index each time a slide comes to rest.
     */
    public interface OnWheelSlideListener {
        void onWheelSlide(int index);
    }
}
