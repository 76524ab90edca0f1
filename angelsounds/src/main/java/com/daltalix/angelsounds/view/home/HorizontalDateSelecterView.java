/*
 * Shows a horizontal strip of date labels, three item slots wide, which the user drags or flings
 * and which settles with one item centered and enlarged. setContainerWidth must be called before
 * setDatas, because item sizes and the view's own measured width come from it; setDatas builds one
 * child per string and posts a scroll to the chosen item. Touch handling and scrollToItem start a
 * Scroller animation, and computeScroll advances it each frame, reapplies scaling and dimming
 * through updateItemScales, and fires the listener when the animation ends. selectedIndex is kept
 * one below the centered child, since a scroll offset of selectedIndex * itemWidth puts child
 * selectedIndex in the left slot.
 */
package com.daltalix.angelsounds.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平日期选择组件
 */
public class HorizontalDateSelecterView extends FrameLayout {

    /**
     * Coordinates of the previous touch event, updated after every event so each ACTION_MOVE
     * scrolls by the delta since the last one; the first move is measured from the ACTION_DOWN
     * point.
     */
    private int lastTouchX = 0;
    private int lastTouchY = 0;

    private Scroller scroller;
    private VelocityTracker velocityTracker;

    /**
     * X of the ACTION_DOWN; on ACTION_UP a fling only steps one item when the finger has moved
     * less than half an item from here.
     */
    private int downX = 0;

    /**
     * A scroll slot, not a data index: when settled scrollX equals selectedIndex * itemWidth and
     * the centered child is selectedIndex + 1. setDatas briefly stores the data index here until
     * the posted scrollToItem converts it.
     */
    private int selectedIndex;             // 当前选中项
    /**
     * Set only through setContainerWidth; each item is a third of it, so three items fill the
     * view.
     */
    private int containerWidth;            // 组件宽度
    /**
     * Measured width of a laid-out child, set in onLayout; zero until the first layout, which
     * updateItemScales checks for.
     */
    private int itemWidth;                 // 内容组件宽度
    private float maxScale = 1.4f;         // 中间日期缩放的最大比例
    private float dimAlpha = 0.4f;         // 两边日期的变暗程度
    /**
     * Set when a settle animation starts and cleared by any DOWN, MOVE or other non-UP touch
     * action, so computeScroll reports a selection only after an animation the user didn't
     * interrupt.
     */
    private boolean pendingCallback;       // 是否需要执行回调
    private List<String> datas;
    private OnDateSelectListener callBack;

    /**
     * Cached label size, read from preferences in init; a value not above zero makes
     * getTextSizeInSp compute and save one.
     */
    private float textSizeSp;

    public HorizontalDateSelecterView(Context context) {
        super(context);
        init();
    }

    public HorizontalDateSelecterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalDateSelecterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // ============================日期选择监听器=================================

    public interface OnDateSelectListener {
        void onSelected(int index);
    }

    // ================================私有接口===============================

    // 获取内容宽度
    private float measureTextWidth(float textSizeSp) {
        // A throwaway TextView supplies a paint at the given size, so the width of the fixed
        // sample label tracks the size passed in.
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        float textWidth = tv.getPaint().measureText("22周+天");
        return textWidth;
    }

    private View createItemView(String content, int index) {
        // Clamping keeps the layout params below from going negative.
        if (containerWidth < 0) {
            containerWidth = 0;
        }
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_home_dateselect_content, this, false);
        // Each item is a third of the container wide and an eighth tall; with containerWidth 1080
        // that is 360 by 135 px.
        view.getLayoutParams().width = containerWidth / 3;
        view.getLayoutParams().height = containerWidth / 8;
        // 内容设置
        TextView tv = (TextView) view.findViewById(R.id.title);
        // The title starts dimmed; updateItemScales later sets alpha on the item's root view,
        // which combines with this title alpha.
        tv.setAlpha(dimAlpha);
        tv.setText(content);
        return view;
    }

    // 初始化操作
    private void init() {
        scroller = new Scroller(getContext());
        // Recycled in onDetachedFromWindow, obtained again in onAttachedToWindow.
        velocityTracker = VelocityTracker.obtain();
        // 计算字体sp
        textSizeSp = PrefUtil.getFloat(getContext(), "sp_text_size", -1f);
    }


    // 开始动画
    private void startScrollAnim(int dx, int duration) {
        // Animates from the current scrollX by dx; invalidate triggers a redraw whose
        // computeScroll call moves the view frame by frame.
        scroller.startScroll(getScrollX(), 0, dx, 0, duration);
        invalidate();
    }

    // 刷新内容
    private void refreshItems() {
        // Rebuilds every child from datas, dropping the old ones together with any scale or alpha
        // set on them.
        removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            addView(createItemView(datas.get(i), i));
        }
        // The scroll is posted rather than run now because scrollToItemWithDuration depends on
        // itemWidth, which onLayout sets from the new children; at this point selectedIndex still
        // holds the data index from setDatas.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToItem(selectedIndex);
            }
        });
    }

    // 更新放大，缩小内容
    private void updateItemScales() {
        // Nothing to scale until onLayout has set itemWidth from a laid-out child.
        if (itemWidth == 0) {
            return;
        }
        int scrollX = getScrollX();
        // Rounds scrollX / itemWidth to the nearest slot, half away from zero, because integer
        // division truncates toward zero. With itemWidth 300, scrollX 160 gives 1 and -160 gives
        // -1.
        int index_middle = scrollX >= 0 ? (scrollX + itemWidth / 2) / itemWidth
                : (scrollX - itemWidth / 2) / itemWidth;
        // Unrounded slot position, used below to measure how far the scroll sits from the nearest
        // slot.
        double d_middle = scrollX * 1.0 / itemWidth;
        // Stops when the child that would be centered, index_middle + 1, doesn't exist.
        if (index_middle < -1 || index_middle + 1 >= getChildCount()) {
            return;
        }
        // 确定缩放比例，保留两位小数
        float scale = Math.max(1, maxScale - Math.abs((float) d_middle - index_middle));
        // The scale falls from maxScale by the fractional distance from the slot and never goes
        // below 1; with itemWidth 300 and scrollX 330, index_middle is 1 and d_middle 1.1, so
        // child 2 gets 1.3, and beyond 0.4 of an item away the scale stays 1. Rounding keeps two
        // decimals, so 1.2345 becomes 1.23.
        scale = Math.round(scale * 100) / 100f;
        View view_middle = getChildAt(index_middle + 1);
        view_middle.setScaleX(Math.max(1, scale));
        view_middle.setScaleY(Math.max(1, scale));
        view_middle.setAlpha(1);

        // 变暗处理
        if (index_middle + 2 < getChildCount()) {
            // Resets up to two children on each side of the middle one to normal size and dimmed,
            // so a child enlarged in an earlier frame shrinks back as it leaves the middle.
            View childRight_01 = getChildAt(index_middle + 2);
            childRight_01.setAlpha(dimAlpha);
            childRight_01.setScaleX(1);
            childRight_01.setScaleY(1);
        }
        if (index_middle + 3 < getChildCount()) {
            View childRight_02 = getChildAt(index_middle + 3);
            childRight_02.setAlpha(dimAlpha);
            childRight_02.setScaleX(1);
            childRight_02.setScaleY(1);
        }
        // index_middle is the middle child's left neighbour and is -1 when child 0 is centered,
        // hence the non-negative checks.
        if (index_middle >= 0) {
            View childLeft_01 = getChildAt(index_middle);
            childLeft_01.setAlpha(dimAlpha);
            childLeft_01.setScaleX(1);
            childLeft_01.setScaleY(1);
        }
        if (index_middle - 1 >= 0) {
            View childLeft_02 = getChildAt(index_middle - 1);
            childLeft_02.setAlpha(dimAlpha);
            childLeft_02.setScaleX(1);
            childLeft_02.setScaleY(1);
        }
    }

    private float getAverageItemWidth() {
        // Target label width is a third of the container less 20 dp; with containerWidth 1080 at
        // density 3 that is 360 - 60 = 300 px.
        return (float) (containerWidth * 1.0 / 3 - getResources().getDisplayMetrics().density * 20);
    }

    // 获取适合的字体大小
    private float getTextSizeInSp() {
        // Returns the cached size when one was computed before, in this view or earlier through
        // preferences.
        if (textSizeSp > 0) {
            return textSizeSp;
        } else {
            // 从8倍屏幕密度开始调整
            float size_px = 8 * getResources().getDisplayMetrics().density;
            // Starting at 8 times the density, the size steps by 1 until the sample label's width
            // crosses the target: when it starts narrower it grows and then backs off 1.5, and
            // when it starts as wide or wider it shrinks and then takes 0.5 more off.
            if (measureTextWidth(size_px) < getAverageItemWidth()) {
                // 如果像素值对应的文字实际宽度，小于标准宽度，则递增+1
                while (measureTextWidth(size_px) < getAverageItemWidth()) {
                    size_px += 1;
                }
                size_px -= 1.5f;
            } else {
                // 如果像素值对应的文字实际宽度，大于等于标准宽度，则递减-1
                while (measureTextWidth(size_px) > getAverageItemWidth()) {
                    size_px -= 1;
                }
                size_px -= 0.5f;
            }
            // Saved both in the field and in preferences under sp_text_size, so later views skip
            // the measuring loop.
            textSizeSp = size_px;
            // 保存整个宽度的字体大小,只需要计算一次
            PrefUtil.putFloat(getContext(), "sp_text_size", textSizeSp);
            return size_px;
        }
    }


    /**
     * 滚动到指定的内容
     *
     * @param index -1<=index<=子视图数-1
     */
    public void scrollToItem(int index) {
        scrollToItemWithDuration(index, 500);
    }

    /**
     * 以动画的形式滚动到指定的内容
     *
     * @param index    -1<=index<=子视图数-1
     * @param duration 动画持续时间
     */
    public void scrollToItemWithDuration(int index, float duration) {
        // Nothing can be scrolled to until setDatas has added children.
        if (getChildCount() == 0) {
            return;
        }
        if (index < -1 || index > getChildCount() - 1) {
            return;
        }
        // Converts the child index into the slot one to its left, so the requested child lands in
        // the middle third; for index 0 the target scroll is -itemWidth, which leaves the left
        // slot empty.
        index = index - 1;
        selectedIndex = index;
        int dx = selectedIndex * itemWidth - getScrollX();
        // The listener is told through computeScroll once the animation finishes, with
        // selectedIndex + 1, which equals the index passed in.
        pendingCallback = true;
        startScrollAnim(dx, (int) duration);
    }

    // ===========================以下属于重写的方法============================

    // 重写computeScroll()方法
    @Override
    public void computeScroll() {
        // 每次刷新时更新缩放
        updateItemScales();
        // Runs on every draw: while the scroller is running, the view jumps to its current
        // position and asks for another frame; once it has finished, a pending selection is
        // reported once and then cleared.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (pendingCallback && callBack != null) {
            // 产生回调
            callBack.onSelected(selectedIndex + 1);
            pendingCallback = false;
        }
    }

    public OnDateSelectListener getCallBack() {
        return callBack;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public List<String> getDatas() {
        // Returns the owned list itself; changing it does not rebuild the children.
        return datas;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tracker recycled on detach is replaced here, so a view attached to a window again can
        // track touches.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the tracker; a recycled one goes back to the shared pool and is not used again.
        velocityTracker.recycle();
        velocityTracker = null;
        super.onDetachedFromWindow();
    }

    // 处理父类拦截事件（但没有处理时会调用下面的OnTouchEvent()方法）
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 请求父级View不要拦截本级View的事件
        getParent().requestDisallowInterceptTouchEvent(true);
        // Asking the parent not to intercept keeps a scrolling parent from taking over drags that
        // start on this view.
        return super.onInterceptTouchEvent(ev);
    }

    // 重写OnLayout()，水平依次排列所有子视图
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places children left to right from x 0 at their measured widths, past the view's own
        // bounds, and scrolling brings the later ones into view. itemWidth ends up as the last
        // visible child's width, which matches the others because createItemView sizes them all
        // alike.
        int childCount = getChildCount();
        int childLeft = 0;
        // 开始layout子视图
        for (int k = 0; k < childCount; k++) {
            View child = getChildAt(k);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                itemWidth = childWidth;
                child.layout(childLeft, 0, childLeft + childWidth,
                        child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    // 计算宽度决策
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With children present the measured width is always containerWidth, whatever the width
        // spec. The height is the first child's height, except when the height is not AT_MOST and
        // the width is AT_MOST, where the spec height is used. With no children the view measures
        // 0 by 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getWidth();
        int childCount = getChildCount();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if (childCount == 0) {
            setMeasuredDimension(0, 0);
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            // 高度自适应
            View childView = getChildAt(0);
            int childHeight = childView.getMeasuredHeight();
            setMeasuredDimension(containerWidth, childView.getMeasuredHeight());
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            // 宽度不用指定
            int wid = childCount * getChildAt(0).getMeasuredWidth();
            setMeasuredDimension(containerWidth, heightSpecSize);
        } else {
            // 默认情况如下
            View childView = getChildAt(0);
            int childWidth = childCount * childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            setMeasuredDimension(containerWidth, childHeight);
        }
    }

    // 重写onTouchEvent(),处理触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes into the tracker so that ACTION_UP can read the release velocity.
        velocityTracker.addMovement(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下时记录当前x坐标
                pendingCallback = false;
                // A new touch cancels any pending selection report, and the down point is kept for
                // the fling test on release.
                downX = x;
                // 停止正在进行的滚动
                if (!scroller.isFinished()) {
                    // Stopping the running settle lets the drag start from where the strip is now.
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                pendingCallback = false;
                /*
                 * 1.scrollBy (int x, int y): scrollBy实际上也是调用了scrollTo，只不过是在当前的mScrollX，mScrollY基础上加上了偏移量
                 * 2.scrollTo (int x, int y): 移动到一个具体的坐标点，而不是令视图移动多少距离
                 * 3.scrollX：The left edge of the displayed part of your view, in pixels.//视图左侧水平坐标，像素！！
                 * 4.scrollY：The top edge of the displayed part of your view, in pixels.
                 */
                int dx = x - lastTouchX;
                int dy = y - lastTouchY;
                // Only horizontal movement scrolls, and the content follows the finger, so scrollX
                // moves opposite to the finger.
                scrollBy(-dx, 0);
                updateItemScales();
                break;
            case MotionEvent.ACTION_UP:
                pendingCallback = true;
                int scrollX = getScrollX();
                int dx0 = 0;
                int duration = 500;
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                // A release of at least 200 px/s after moving less than half an item steps one
                // slot against the finger's direction, so a rightward flick, with positive
                // velocity, shows the previous item. Otherwise the slot nearest scrollX is chosen,
                // rounding half away from zero.
                if (Math.abs(xVelocity) >= 200
                        && Math.abs(x - downX) < itemWidth / 2) {
                    // 松手的时候，速度>=200
                    selectedIndex = xVelocity > 0 ? selectedIndex - 1
                            : selectedIndex + 1;
                } else {
                    // 按滚动距离取最近的一项
                    selectedIndex = scrollX >= 0 ? (scrollX + itemWidth / 2)
                            / itemWidth : (scrollX - itemWidth / 2) / itemWidth;
                }
                // Clamping the slot to -1 through childCount - 2 keeps the centered child within 0
                // through childCount - 1; with 5 children a slot of 7 becomes 3, centering child
                // 4.
                selectedIndex = Math.max(-1,
                        Math.min(selectedIndex, getChildCount() - 2));
                dx0 = selectedIndex * itemWidth - scrollX;
                startScrollAnim(dx0, duration);
                // Clearing keeps this gesture's movements out of the next gesture's velocity.
                velocityTracker.clear();
                break;
            default:
                // Other actions, including cancel, drop any pending report without starting a
                // settle animation.
                pendingCallback = false;
                break;
        }
        lastTouchX = x;
        lastTouchY = y;
        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    // 设置回调接口
    public void setCallBack(OnDateSelectListener callBack) {
        this.callBack = callBack;
    }

    // 设置控件的宽度（必须手动设置）
    public void setContainerWidth(int containerWidth) {
        // Must be set before setDatas, since child sizes and the measured width derive from it; at
        // zero every item is 0 px wide.
        this.containerWidth = containerWidth;
    }

    // 设置数据源
    public void setDatas(List<String> datas, int selectedIndex) {
        // An index outside the list, or any index with a null list, falls back to 0.
        if (selectedIndex < 0 || datas == null || selectedIndex >= datas.size()) {
            selectedIndex = 0;
        }
        // A null list is replaced by three placeholder labels so the strip still has items.
        if (datas == null) {
            datas = new ArrayList<String>();
            datas.add("内容呢？");
            datas.add("内容呢？");
            datas.add("内容呢？");
        }
        // The caller's list is copied into one owned list that is reused across calls.
        if (this.datas == null) {
            this.datas = new ArrayList<String>();
        } else {
            this.datas.clear();
        }
        this.datas.addAll(datas);
        this.selectedIndex = selectedIndex;
        refreshItems();
    }

}
