/*
 * Wraps every screen's layout in a shared frame that holds the top bar and overlay views, and
 * gives helpers to set up the bar. onCreate sets that frame as the real content view, finds its
 * views, and then calls initTopBar, so the bar's views exist before a subclass touches them. The
 * overridden setContentView puts the subclass's layout into the content area, which is why it must
 * be called after super.onCreate. The screen gets EventBus events only between onResume and
 * onPause, and an optional listener reports the soft keyboard opening and closing.
 */
package com.daltalix.angelsounds.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalix.angelsounds.R;
import com.daltalix.angelsounds.manager.ActivityCollector;
import com.daltalix.angelsounds.util.ActivityUtil;
import com.daltalix.angelsounds.util.LocaleUtil;
import com.daltalix.angelsounds.view.ViewUtil;

import de.greenrobot.event.EventBus;

/**
 * Base of the screens with the top bar (view_top_bar): title, left and right buttons, right text,
 * and over the content a no-data view and a loading view. The screen's layout goes under the bar.
 */
public abstract class TopBaseActivity extends FragmentActivity implements EventReceiver.Target {
    protected Context context;
    /**
     * context, mContext and activity all hold this same activity.
     */
    protected Context mContext;
    protected Activity activity;

    protected View topLayout;
    protected View titleBar;
    private TextView titleText, rightText, noDataView;
    private ImageView leftButton, rightButton;
    private FrameLayout content;
    private View loadingView;
    /**
     * Last state sent to onKeyboardStateChanged; it starts as closed, so nothing is sent until the
     * keyboard first opens.
     */
    private boolean keyboardOpen;
    private final EventReceiver eventReceiver = new EventReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mContext = activity = this;
        ActivityUtil.init(this);
        ViewUtil.init(this);
        LocaleUtil.updateLocale(this);
        ActivityCollector.getInstance().add(this);
        if (useEventBus()) {
            // Registering here as well as in onResume means events can arrive during creation; the
            // isRegistered check in onResume keeps it from registering twice.
            EventBus.getDefault().register(eventReceiver);
        }

        // super is called on purpose, because this class's own setContentView would put the layout
        // into content, which does not exist yet.
        super.setContentView(R.layout.view_top_bar);
        topLayout = findViewById(R.id.topLayout);
        titleBar = findViewById(R.id.titleBar);
        titleText = (TextView) findViewById(R.id.tvTopTitle);
        leftButton = (ImageView) findViewById(R.id.ivTopLeft);
        rightButton = (ImageView) findViewById(R.id.ivTopRight);
        rightText = (TextView) findViewById(R.id.tvTopRight);
        content = (FrameLayout) findViewById(R.id.flContent);
        noDataView = (TextView) findViewById(R.id.tvNoData);
        loadingView = findViewById(R.id.pbLoading);

        if (listenKeyboard()) {
            listenKeyboardState();
        }
        // Runs after all the bar views are found, so overrides can call the setters below.
        initTopBar();
    }

    /**
     * Events go to the screen in front only: it registers again when it comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (useEventBus() && !EventBus.getDefault().isRegistered(eventReceiver)) {
            EventBus.getDefault().register(eventReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs whether or not useEventBus is true, so a screen that was never registered
        // passes the check and skips the call.
        if (EventBus.getDefault().isRegistered(eventReceiver)) {
            EventBus.getDefault().unregister(eventReceiver);
        }
        // getCurrentFocus is checked first because the window token is taken from the focused
        // view.
        if (listenKeyboard() && getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(eventReceiver)) {
            EventBus.getDefault().unregister(eventReceiver);
        }
        ActivityCollector.getInstance().remove(this);
    }

    /**
     * The screen's layout goes into the content area under the bar, below the no-data and loading
     * views.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Inflating with content as the parent but without attaching it means the layout's root
        // attributes are read, and addContent then sets the size to fill the area.
        addContent(LayoutInflater.from(this).inflate(layoutResID, content, false));
    }

    @Override
    public void setContentView(View view) {
        addContent(view);
    }

    private void addContent(View view) {
        // Index 0 places the view before the no-data and loading views, and FrameLayout draws its
        // children in that order.
        content.addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets up the top bar; called once the bar is there and before the screen's layout.
     */
    public void initTopBar() {
    }

    /**
     * @return true to get the events posted on the EventBus in onEventMessage
     */
    public abstract boolean useEventBus();

    @Override
    public void onEventMessage(Object event) {
    }

    /**
     * @return true to hear of the soft keyboard opening and closing in onKeyboardStateChanged
     */
    public boolean listenKeyboard() {
        return false;
    }

    public void onKeyboardStateChanged(boolean isOpen) {
    }

    /**
     * The keyboard counts as open while it takes more than a quarter of the screen's height.
     */
    private void listenKeyboardState() {
        final View root = getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                // For example, a root height of 1920 and a visible bottom of 1100 leave 820 hidden
                // pixels, more than 480, so the keyboard counts as open.
                boolean open = height - visible.bottom > height / 4;
                // onKeyboardStateChanged runs only on a change, not on every layout pass.
                if (open != keyboardOpen) {
                    keyboardOpen = open;
                    onKeyboardStateChanged(open);
                }
            }
        });
    }

    public void setTopTitle(int resId) {
        titleText.setText(resId);
    }

    public void setTopTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * Shows the back button; it acts as the back key.
     */
    public void showLeftButton() {
        leftButton.setVisibility(View.VISIBLE);
        // Setting a new listener afterwards with setLeftButtonListener replaces this back action.
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setLeftButtonIcon(int resId) {
        leftButton.setImageResource(resId);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButton(int resId, View.OnClickListener listener) {
        rightButton.setImageResource(resId);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void setRightButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
        // A disabled button is drawn at 40% opacity so it looks disabled.
        rightButton.setAlpha(enabled ? 1f : 0.4f);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        rightText.setText(text);
        rightText.setOnClickListener(listener);
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * Covers the content with the no-data text; a tap on it calls the listener.
     */
    public void showNoDataView(View.OnClickListener listener) {
        // A null listener leaves the text shown but sets no click action.
        noDataView.setOnClickListener(listener);
        noDataView.setVisibility(View.VISIBLE);
    }

    public void hideNoDataView() {
        noDataView.setVisibility(View.GONE);
    }

    public void showLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
