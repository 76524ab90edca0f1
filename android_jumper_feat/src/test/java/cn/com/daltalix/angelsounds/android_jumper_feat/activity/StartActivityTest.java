/*
 * Drives a first launch on an English device through the splash, every intro page and into the
 * main screen, then launches again and expects the intro to be skipped. Each screen change is
 * found by moving the main looper forward and popping the next intent the application recorded.
 * The steps depend on that queue, so they must run in this order: a screen that is skipped or left
 * unread would shift every later check by one.
 */
package cn.com.daltalix.angelsounds.android_jumper_feat.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import cn.com.daltalix.angelsounds.android_jumper_feat.Launch;
import cn.com.daltalix.angelsounds.android_jumper_feat.R;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.HomeFragment_;
import cn.com.daltalix.angelsounds.android_jumper_feat.fragment.MenuFragment_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class StartActivityTest {
    /**
     * Shared by nextScreen: Robolectric records each activity started on this application, and
     * getNextStartedActivity hands them back one at a time in start order.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstEnglishRunShowsTheIntroOnceThenTheMainScreenWithHomeInFrontAndTheMenuBehind() {
        Robolectric.buildActivity(StartActivity_.class).setup();
        Intent intro = nextScreen();
        assertEquals(SwitchActivity.class.getName(), intro.getComponent().getClassName());
        SwitchActivity switchActivity = Robolectric.buildActivity(SwitchActivity.class, intro).setup().get();
        ViewGroup pages = switchActivity.findViewById(R.id.switchLayoutID);
        // Each Launch.swipeLeft call turns one page, and the activity must finish only on the last
        // swipe; with 3 pages the checks expect false, false, true.
        for (int page = 0; page < pages.getChildCount(); page++) {
            Launch.swipeLeft(pages);
            assertEquals(page == pages.getChildCount() - 1, switchActivity.isFinishing());
        }
        Intent main = nextScreen();
        assertEquals(FragmentChangeActivity_.class.getName(), main.getComponent().getClassName());
        FragmentChangeActivity_ mainScreen = Robolectric.buildActivity(FragmentChangeActivity_.class, main).setup().get();
        FragmentManager fragments = mainScreen.getSupportFragmentManager();
        // The main screen must open with HomeFragment_ in the content frame and MenuFragment_ in
        // the menu frame, with the sliding menu closed.
        assertTrue(fragments.findFragmentById(R.id.content_frame) instanceof HomeFragment_);
        assertTrue(fragments.findFragmentById(R.id.menu_frame) instanceof MenuFragment_);
        assertFalse(mainScreen.getSlidingMenu().isMenuShowing());

        // The second launch runs in the same test, after the intro was completed, and must go
        // straight to the main screen.
        Robolectric.buildActivity(StartActivity_.class).setup();
        assertEquals(FragmentChangeActivity_.class.getName(), nextScreen().getComponent().getClassName());
    }

    /** Runs the main looper past the 3 s splash and takes the screen it starts. */
    private Intent nextScreen() {
        // If the splash ever waits longer than three seconds, getNextStartedActivity returns null
        // and the caller's getComponent throws.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(app).getNextStartedActivity();
    }
}
