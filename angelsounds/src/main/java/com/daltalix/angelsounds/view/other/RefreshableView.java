/*
 * Wraps a ListView between a header and a footer inflated from the same layout, and turns vertical
 * drags on the list into pull-to-refresh gestures at either end. The header is hidden by a
 * negative top margin equal to its height, set once in onLayout; onTouch then moves the header
 * margin down or the footer margin up, and an integer state records which side is pulled and
 * whether releasing would refresh. On any other touch action, an AsyncTask steps the margin 50 px
 * at a time either to the refreshing position, where it sets REFRESHING and calls
 * OnRefreshListener, or back to rest, where it sets state 5. Callers end a refresh with
 * setOnRefreshComplete.
 */
package com.daltalix.angelsounds.view.other;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.socks.library.KLog;

/**
 * Class representing a custom pull-to-refresh view wrapping a ListView with a header and a footer.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

    /**
     * The list built in the constructor; this view is its touch listener, so only touches on the
     * list drive the gesture.
     */
    private ListView listView;

    private OnRefreshListener refreshListener;
    private OnHintInputListener hintListener;

    // Whether we think that we are currently able to refresh the data
    private boolean ableToPull;
    /**
     * Raw screen y where the current pull began; every offset in onTouch is measured from it.
     */
    private float touchStartY;

    private MarginLayoutParams headerParams;//为什么要用一个以父窗格为模板的参数？因为我们需要调整头视图的上下占位框
    private MarginLayoutParams footerParams;//为什么要用一个以父窗格为模板的参数？因为我们需要调整尾视图的上下占位框
    private View headerView, footerView;

    private ProgressBar headerProgress, footerProgress;
    private ImageView headerArrow, footerArrow;
    private TextView headerDescription, footerDescription;

    /**
     * Negative header height, the top margin that hides the header completely.
     */
    private int headerHiddenMargin;
    /**
     * Header height in pixels: the footer refresh task parks the footer margin at -refreshHeight,
     * and footer pulls past it become releasable.
     */
    private int refreshHeight;
    /**
     * State codes: 0 header pull, 1 header release, 2 footer pull, 3 footer release, REFRESHING,
     * and 5 for idle, set by the restore tasks; lastState is the state the views were last updated
     * for.
     */
    private int state = 5, lastState = state;
    private int pullState = 1002;//设置拉动刷新的状态//1000//上拉刷新,1001//下拉刷新,1002//上下拉均可刷新

    private static final int REFRESHING = 4;
    /**
     * Latest downward offset applied to the header.
     */
    int pullDistance;
    /**
     * Minimum finger travel in pixels before a move counts; shorter header pulls are ignored and
     * footer pulls must reach at least this much.
     */
    private int touchSlop;
    /**
     * Guards onLayout so the later layouts requested by every setLayoutParams during a drag never
     * re-hide the header or reset refreshHeight.
     */
    private boolean layoutDone;

    /**
     * Adds header, list and footer in vertical order at indexes 0, 1 and 2; the list matches the
     * parent's size, so the footer comes into view only when its top margin turns negative.
     */
    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);

       // get various views
       headerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh, null,true);
       headerProgress = (ProgressBar) headerView.findViewById(R.id.progress_bar);
       headerArrow = (ImageView) headerView.findViewById(R.id.arrow);
       headerDescription = (TextView) headerView.findViewById(R.id.description);

       // A second inflation of the same layout, so header and footer have separate arrow, progress
       // and text views.
       footerView = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh, null,true);
       footerProgress = (ProgressBar) footerView.findViewById(R.id.progress_bar);
       footerArrow = (ImageView) footerView.findViewById(R.id.arrow);
       footerDescription = (TextView) footerView.findViewById(R.id.description);

       // some miscellaneous setup
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        setOrientation(VERTICAL);//垂直排列

        listView = new ListView(context);//初始化包装的LISTVIEW
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // and now add everything to the view
        listView.setOnTouchListener(this);

        addView(headerView, 0);
        addView(listView, 1);//将包装的LISTVIEW添加进来
        addView(footerView, 2);

        // The list is kept unpressed and unfocusable.
        listView.setPressed(false);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
    }

    // The header's height is only known after layout, so it is hidden here, once.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);//pass to super class to calculate children size firstly.

        // We need to hide the header here, in onLayout(), because we need to know how big it is.
        // We can't do that in the constructor, as the views have not yet been measured.
        if (changed && !layoutDone) {
            // 我们需要在onLayout中实现我们的隐藏操作。OnLayout是我们知道需要隐藏它多少的有效位置，因为它在构造函数中未求计算大小。
            headerHiddenMargin = -headerView.getHeight();
            headerParams = (MarginLayoutParams) headerView.getLayoutParams();
            headerParams.topMargin = headerHiddenMargin;//隐藏它
            // Example: a 120 px header gives headerHiddenMargin -120 and refreshHeight 120.
            refreshHeight = -headerHiddenMargin;//initial can trigger height.-----the top margin of header view from parent view

            footerParams = (MarginLayoutParams) footerView.getLayoutParams();
            // A footer margin of 0 is its resting place; footer pulls only make it negative.
            footerParams.topMargin = 0;
            layoutDone = true;
        }
    }

    // true == we think we are already able to refresh
    private void setIsAbleToPull(MotionEvent event) {
        // Pulling is allowed when the list has no laid-out rows, or shows position 0 with its top
        // exactly at 0. On the first event that finds the list at the top, touchStartY is reset so
        // the offset counts from where the top was reached, not from where the finger went down.
        // Footer pulls in onTouch also need ableToPull, so they act only when the first row is at
        // the top as well as the last row showing.
        View firstChild = listView.getChildAt(0);
        if (firstChild != null) {
            if (listView.getFirstVisiblePosition() == 0 && firstChild.getTop() == 0) {//列表已滚动到顶部
                if (!ableToPull) {
                    touchStartY = event.getRawY();
                }
                ableToPull = true;
            } else {
                // The list has scrolled away from the top, so a partly shown header is snapped
                // back to hidden.
                if (headerParams.topMargin != headerHiddenMargin) {
                    headerParams.topMargin = headerHiddenMargin;
                    headerView.setLayoutParams(headerParams);
                }
                ableToPull = false;
            }
        } else {
            // listview is empty
            ableToPull = true;
        }
    }

    /**
     * Returns true only while state is 0 to 3, so the list does not scroll during a pull;
     * otherwise returns false and the list handles the touch itself.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {//be used for refresh or pending refresh state changed.
        // Must run before the switch, because it can reset touchStartY and decides whether any
        // pull handling happens.
        setIsAbleToPull(event); //检测是否可以拖动
        // The hint listener hears every ACTION_DOWN, even when no pull is possible.
        notifyHintInput(event);  //当手指按下时,通知活动输入启动

        boolean consumed = false;
        if (ableToPull) {//如果可以拖动
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN://登记 y 坐标,以此判断方向
                    touchStartY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // Positive means the finger moved down: start 300, now 420 gives offset 120.
                    int offset = (int) (event.getRawY() - touchStartY);
                    if (offset > 0 && (pullState == 1001 || pullState == 1002)) {
                        // pulling the header down
                        if (offset <= 0 && headerParams.topMargin <= headerHiddenMargin || offset < touchSlop) {
                            return consumed;
                        }
                        // While refreshing the header is not moved, and since REFRESHING is not
                        // among states 0 to 3 the touch is not consumed.
                        if (state != REFRESHING) {
                            // The state comes from the margin left by the previous move: hidden
                            // -120 plus offset 150 gives margin 30, so the next move reports state
                            // 1, release to refresh.
                            if (headerParams.topMargin > 0) {
                                state = 1;
                            } else {
                                state = 0;
                            }
                            // The header follows the finger one to one from its hidden margin.
                            headerParams.topMargin = headerHiddenMargin + offset;
                            pullDistance = offset;
                            headerView.setLayoutParams(headerParams);
                        }
                        break;
                    }
                    if (offset < 0 && (pullState == 1000 || pullState == 1002)) {
                        // pulling the footer up, only once the list shows its last row
                        if (footerParams.topMargin <= 0 && offset <= -touchSlop
                                && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                            if (state != REFRESHING) {
                                KLog.a("-------------------topMargin " + footerParams.topMargin);
                                // Uses the margin from the previous move: with refreshHeight 120,
                                // a margin of -130 gives state 3 and -100 gives state 2.
                                if (footerParams.topMargin < -refreshHeight) {
                                    state = 3;
                                } else {
                                    state = 2;
                                }
                                // The raw negative offset becomes the footer margin, lifting the
                                // footer that many pixels into view.
                                footerParams.topMargin = offset / 1;
                                footerView.setLayoutParams(footerParams);
                            }
                            break;
                        }
                        // A footer pull that misses the slop, the last-row or the margin test
                        // returns false so the list scrolls.
                        return consumed;
                    }
                    break;
                }
                default:
                	// Release (up, cancel or any other action): states 1 and 3 animate to
                	// refreshing, 0 and 2 animate back, and REFRESHING or 5 start nothing. The
                	// state is left as it is here, so the block below still consumes this event.
                	switch (state)
                    {
                        case 1: {
                            new HeaderRefreshTask().execute();
                        }
                            break;
                        case 0: {
                            new HeaderRestoreTask().execute();
                        }
                            break;
                        case 3: {
                            new FooterRefreshTask().execute();
                        }
                            break;
                        case 2: {
                            new FooterRestoreTask().execute();
                        }
                            break;
                    }
            	 break;
            }

            // lastState is updated after the views, so updateViewsForState sees each transition
            // exactly once.
            if (state == 0 || state == 1 || state == 2 || state == 3)
            {
                updateViewsForState();
                lastState = state;
                consumed = true;
            }
        }

        return consumed;
    }

    /**
     * 设置拉动刷新的状态
     *
     * @param state 1000//上拉刷新,1001//下拉刷新,1002//上下拉均可刷新
     */
    public void setPullState(int state)
    {
        // Only 1000, 1001 and 1002 are compared in onTouch, so any other value disables both
        // directions.
        pullState = state;
    }

    // These are the functions that handle the refreshing by animating the view in and out
    class HeaderRefreshTask extends AsyncTask<Void, Integer, Void>
    {
        /**
         * Lowers the header margin 50 px per step about every 2 ms until it reaches 0: from 130 it
         * publishes 80 and 30, then stops at 0. It then sets REFRESHING and publishes 0 once more
         * so the refreshing text appears at the final position before onRefresh is called.
         */
        @Override
        protected Void doInBackground(Void... params) {
            int topMargin = headerParams.topMargin;
            while (true) {
                topMargin = topMargin - 50;
                if (topMargin <= 0) {
                    topMargin = 0;
                    break;
                }
                publishProgress(topMargin);
                waitMillis(2);
            }
            state = REFRESHING;
            publishProgress(0);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            // While the state is still 1, as recorded at release, this is a no-op; it changes the
            // views only after REFRESHING is set.
            updateViewsForState();//显示刷新文字,隐藏箭头显示文字并变换
            headerParams.topMargin = topMargin[0];
            headerView.setLayoutParams(headerParams);
        }
    }

    class HeaderRestoreTask extends AsyncTask<Void, Integer, Integer>
    {
        /**
         * Lowers the header margin 50 px per step until headerHiddenMargin: with hidden -120, from
         * -20 it publishes -70 and returns -120, which onPostExecute applies. A header already
         * hidden returns at once.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            int topMargin = headerParams.topMargin;
            while (true) {
                topMargin = topMargin - 50;
                if (topMargin <= headerHiddenMargin) {
                    topMargin = headerHiddenMargin;
                    break;
                }
                publishProgress(topMargin);
                waitMillis(2);
            }
            return topMargin;
        }

        @Override
        protected void onProgressUpdate(Integer... topMargin) {
            headerParams.topMargin = topMargin[0];
            headerView.setLayoutParams(headerParams);
        }

        @Override
        protected void onPostExecute(Integer topMargin) {
            headerParams.topMargin = topMargin;
            headerView.setLayoutParams(headerParams);
            // Back to idle, so the next pull recomputes its state from scratch.
            state = 5;
        }
    }
    class FooterRefreshTask extends AsyncTask<Void, Integer, Void>
    {
        /**
         * Raises the footer margin 50 px per step to -refreshHeight: with refreshHeight 120, from
         * -200 it publishes -150 and stops; the final -120 is published after REFRESHING is set,
         * before onRefresh is called.
         */
        @Override
        protected Void doInBackground(Void... params) {
            int topMargin = footerParams.topMargin;
            while (true) {
                topMargin = topMargin + 50;
                if (topMargin >= -refreshHeight) {
                    topMargin = -refreshHeight;
                    break;
                }
                publishProgress(topMargin);
                waitMillis(2);
            }
            state = REFRESHING;
            publishProgress(-refreshHeight);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... topMargin)
        {
            updateViewsForState();
            footerParams.topMargin = topMargin[0];
            footerView.setLayoutParams(footerParams);
        }
    }
    class FooterRestoreTask extends AsyncTask<Void, Integer, Integer>
    {
        @Override
        protected Integer doInBackground(Void... params)
        {
            // Raises the footer margin 50 px per step until it reaches 0, its resting place;
            // onPostExecute applies 0 and sets idle.
            int topMargin = footerParams.topMargin;
            while (true) {
                topMargin = topMargin + 50;
                if (topMargin >= 0) {
                    topMargin = 0;
                    break;
                }
                publishProgress(topMargin);
                waitMillis(2);
            }
            return topMargin;
        }
        @Override
        protected void onProgressUpdate(Integer... topMargin)
        {
            footerParams.topMargin = topMargin[0];
            footerView.setLayoutParams(footerParams);
        }

       @Override
        protected void onPostExecute(Integer topMargin)
       {
            footerParams.topMargin = topMargin;
            footerView.setLayoutParams(footerParams);
            state = 5;
        }
    }

    /**
     * Pauses the task's background loop between steps; an interruption is printed and the loop
     * goes on.
     */
    private void waitMillis(int milli)
    {
        try {
            Thread.sleep(milli);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // change the interface depending on what state we are currently in
    //在执行头视图拖拽的时候实时更改头视图状态,用户反馈
	private void updateViewsForState() {
        if (lastState != state) {//状态发生改变，执行一次
            if (state == 0/*PULL*/) {
                headerDescription.setText(getResources().getString(R.string.pull_to_refresh));
                headerArrow.setVisibility(View.VISIBLE);
                headerProgress.setVisibility(View.GONE);
                rotateHeaderArrow();
            } else if (state == 1/*RELEASE*/) {
                headerDescription.setText(getResources().getString(R.string.release_to_refresh));
                headerArrow.setVisibility(View.VISIBLE);
                headerProgress.setVisibility(View.GONE);
                rotateHeaderArrow();
            } else if (state == 2) {
                footerDescription.setText(getResources().getString(R.string.pull_pu_to_refresh));
                footerArrow.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
                rotateFooterArrow();
            } else if (state == 3) {
                footerDescription.setText(getResources().getString(R.string.release_to_refresh));
                footerArrow.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
                rotateFooterArrow();
            } else if (state == REFRESHING) {
                headerDescription.setText(getResources().getString(R.string.refreshing));
                headerProgress.setVisibility(View.VISIBLE);
                headerArrow.clearAnimation();
                headerArrow.setVisibility(View.GONE);
                footerDescription.setText(getResources().getString(R.string.refreshing));
                footerProgress.setVisibility(View.VISIBLE);
                footerArrow.clearAnimation();
                footerArrow.setVisibility(View.GONE);
            }
        }
    }

    // notifies the hint input listener when a touch goes down
	private void notifyHintInput(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (hintListener != null) {
                hintListener.onHintInput();
            }
        }
    }

    // rotates the header arrow according to the current state
    private void rotateHeaderArrow() {
        // Rotates the arrow about its centre over 100 ms: state 0 turns it 180 to 360 degrees,
        // state 1 turns it 0 to 180, and setFillAfter keeps the final angle. Any other state gives
        // a zero-degree rotation.
        RotateAnimation animation;
        float pivotX = headerArrow.getWidth() / 2f;
        float pivotY = headerArrow.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;

        if (state == 0)
        {
            fromDegrees = 180f;
            toDegrees = 360f;
        }
        else if (state == 1) {
            fromDegrees = 0f;
            toDegrees = 180f;
        }

        animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        headerArrow.startAnimation(animation);
    }

    // rotates the footer arrow according to the current state
    private void rotateFooterArrow() {
        // Same as the header rotation, with the directions swapped: state 2 turns 0 to 180 degrees
        // and state 3 turns 180 to 360.
        RotateAnimation animation;
        float pivotX = footerArrow.getWidth() / 2f;
        float pivotY = footerArrow.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;

        if (state == 2)
        {
            fromDegrees = 0f;
            toDegrees = 180f;
        }
        else if (state == 3) {
            fromDegrees = 180f;
            toDegrees = 360f;
        }

        animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        footerArrow.startAnimation(animation);
    }


    /**
     * Callers set the adapter and item listeners on this list; its touch listener is already this
     * view.
     */
    public ListView getListView() {
        return listView;
    }

    public void setOnHintInputListener(OnHintInputListener hintInputListener) {
        hintListener = hintInputListener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Ends a refresh: slides the header and footer back, and pulls are taken again.
     */
    public void setOnRefreshComplete() {
        // Both restore tasks start whichever side refreshed; the side already at rest finishes at
        // once, and each task ends by setting state 5.
        new HeaderRestoreTask().execute();
        new FooterRestoreTask().execute();
    }

    public interface OnHintInputListener {
        void onHintInput();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
