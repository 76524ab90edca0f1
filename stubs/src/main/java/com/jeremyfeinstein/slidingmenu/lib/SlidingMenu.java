// Replacement for jfeinstein10's SlidingMenu: a layout holding a menu (behind) and the content
// (above). Showing the menu slides the content to the right, leaving a strip of it in view; a
// horizontal swipe (in full-screen touch mode) or toggle() opens and closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {
    /** A swipe anywhere on the content opens or closes the menu. */
    public static final int TOUCHMODE_FULLSCREEN = 1;
    /** The content does not react to swipes (toggle() still works). */
    public static final int TOUCHMODE_NONE = 2;

    /**
     * The strip of content left in view is fixed at 60 dp; the library changes it through
     * setBehindOffset, which this stub lacks.
     */
    private static final int CONTENT_STRIP_DP = 60;
    private static final int SLIDE_MS = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final List<View> ignoredViews = new ArrayList<>();
    private final int touchSlop;
    private final int contentStrip;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private boolean menuShowing;
    private boolean dragging;
    private boolean ignoring;
    private float downX;
    private float downY;

    public SlidingMenu(Context context) {
        super(context);
        contentStrip = Math.round(CONTENT_STRIP_DP * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new FrameLayout(context);
        behind.setPadding(0, 0, contentStrip, 0);
        behind.setVisibility(INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the view in front (the content); it keeps its own layout params. */
    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, contentParams(view));
    }

    /** Puts the view behind the content (the menu). */
    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, contentParams(view));
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void addIgnoredView(View view) {
        if (!ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        behind.setVisibility(VISIBLE);
        // Only the content slides, and the menu is always on the left, with no fade or
        // behind-scroll effect, unlike the library, which offers setMode, setFadeEnabled and
        // setBehindScrollScale.
        above.animate().translationX(menuWidth()).setDuration(SLIDE_MS);
    }

    public void showContent() {
        menuShowing = false;
        above.animate().translationX(0).setDuration(SLIDE_MS).withEndAction(() -> {
            if (!menuShowing) {
                behind.setVisibility(INVISIBLE);
            }
        });
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                ignoring = inIgnoredView(ev);
                // With the menu open, a touch on the strip of content closes it.
                return menuShowing && ev.getX() >= above.getTranslationX();
            case MotionEvent.ACTION_MOVE:
                return startsDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return canSwipe();
            case MotionEvent.ACTION_MOVE:
                if (startsDrag(ev)) {
                    float start = menuShowing ? menuWidth() : 0;
                    float x = Math.max(0, Math.min(menuWidth(), start + ev.getX() - downX));
                    behind.setVisibility(VISIBLE);
                    above.setTranslationX(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // A drag past half way opens the menu, anything less closes it.
                    if (above.getTranslationX() > menuWidth() / 2f) {
                        showMenu();
                    } else {
                        showContent();
                    }
                } else if (menuShowing && downX >= above.getTranslationX()) {
                    showContent();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging && menuShowing) {
                    showMenu();
                } else if (dragging) {
                    showContent();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private boolean canSwipe() {
        // The library's TOUCHMODE_MARGIN (0) is not defined here, so a value of 0 stops swipes on
        // closed content just as TOUCHMODE_NONE does; in the library, that mode lets a swipe start
        // at the content's edge.
        return menuShowing || (touchModeAbove == TOUCHMODE_FULLSCREEN && !ignoring);
    }

    private boolean startsDrag(MotionEvent ev) {
        if (!dragging && canSwipe()) {
            float dx = Math.abs(ev.getX() - downX);
            dragging = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
        }
        return dragging;
    }

    private boolean inIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            if (view.isShown() && view.getGlobalVisibleRect(rect)
                    && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    private int menuWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - contentStrip);
    }

    private static ViewGroup.LayoutParams contentParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params != null ? params
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
