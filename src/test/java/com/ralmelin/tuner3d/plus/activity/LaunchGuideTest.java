/*
 * Checks the splash screen's launch routing and the onboarding guide. The splash counts launches
 * in shared preferences. On the first launch it broadcasts a shortcut install request, caches the
 * default chords as JSON and starts the guide after a delay. On later launches it opens the mode
 * screen named by the stored play mode, or tap mode when none is stored. The guide tests swipe the
 * pager, tap its dots and press the entry image after moving to the last dot.
 */
package com.ralmelin.tuner3d.plus.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ralmelin.plus.tuner3d.R;
import com.ralmelin.tuner3d.plus.Chords;
import com.ralmelin.tuner3d.plus.TestSupport;
import com.ralmelin.tuner3d.plus.model.ChordDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class LaunchGuideTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("guitar_share_data", Context.MODE_PRIVATE);
    }

    private static Activity launch(Class<? extends Activity> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Advances the main looper clock by the given time and runs what falls due, so delayed starts
     * can be checked on either side of their delay.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns null when nothing has been started, so a test can assert that a delay has not yet
     * passed.
     */
    private static Class<?> started(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void firstLaunchCountsShowsGuideAfterDelayAddsShortcutAndCachesDefaultChords() throws Exception {
        Activity splash = launch(SplashActivity.class);

        assertEquals(1, prefs().getInt("KEY_START_TIMES_INT", 0));
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        // A missing key reads as "[]", which gives an empty array and fails the name comparison.
        // The cached array must list Chords.CHORD_NAMES in order.
        ChordDef[] cached = new Gson().fromJson(prefs().getString("KEY_CHORDS_STR", "[]"), ChordDef[].class);
        String[] names = new String[cached.length];
        for (int i = 0; i < cached.length; i++) {
            names[i] = cached[i].getFullName();
        }
        assertArrayEquals(Chords.CHORD_NAMES, names);

        // Nothing has started at 1400 ms, and the guide has started by 1600 ms, so the splash
        // delay falls between the two.
        idle(1400);
        assertNull(started(splash));
        idle(200);
        assertEquals(GuideActivity.class, started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchOpensTheModeUsedLast() throws Exception {
        // Simulates one earlier launch and a stored play mode value that is expected to lead to
        // chords mode.
        prefs().edit().putInt("KEY_START_TIMES_INT", 1).putInt("KEY_PLAY_MODE_INT", 5062).commit();
        Activity splash = launch(SplashActivity.class);
        idle(1600);
        assertEquals(2, prefs().getInt("KEY_START_TIMES_INT", 0));
        // The shortcut broadcast is sent only on the first launch.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertEquals(ChordsModeActivity.class, started(splash));

        // With no play mode stored, the splash falls back to tap mode.
        prefs().edit().remove("KEY_PLAY_MODE_INT").commit();
        splash = launch(SplashActivity.class);
        idle(1600);
        assertEquals(TapModeActivity.class, started(splash));
    }

    @Test
    public void dotsFollowASwipeAndATappedDotTurnsToItsPage() {
        Activity guide = launch(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        ViewGroup dots = guide.findViewById(R.id.ll);
        assertDot(dots, 0);

        TestSupport.touch(pager, MotionEvent.ACTION_DOWN, 500, 180);
        // Drags left from x 500 to x 100 in 50 px steps, 10 ms apart so the pager measures a drag
        // speed; it then gets 1 s to settle on page 1.
        for (int x = 450; x >= 100; x -= 50) {
            idle(10);
            TestSupport.touch(pager, MotionEvent.ACTION_MOVE, x, 180);
        }
        TestSupport.touch(pager, MotionEvent.ACTION_UP, 100, 180);
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertDot(dots, 1);

        // Dot 3 is the last of the four, and tapping it must turn the pager straight to page 3.
        View dot = dots.getChildAt(3);
        TestSupport.tap(dot, dot.getWidth() / 2f, dot.getHeight() / 2f);
        idle(1000);
        assertEquals(3, pager.getCurrentItem());
        assertDot(dots, 3);
    }

    private static void assertDot(ViewGroup dots, int current) {
        // Exactly the current page's dot is selected, and the other three are not.
        for (int i = 0; i < 4; i++) {
            assertEquals("dot " + i, i == current, dots.getChildAt(i).isSelected());
        }
    }

    @Test
    public void lastPageEntryOpensTheModeScreen() throws Exception {
        Activity guide = launch(GuideActivity.class);
        ((ViewGroup) guide.findViewById(R.id.ll)).getChildAt(3).performClick();
        idle(1000);
        // After the last dot is clicked and the pager settles, the entry image must open tap mode
        // and close the guide.
        guide.findViewById(R.id.guide_entry_img).performClick();
        assertEquals(TapModeActivity.class, started(guide));
        assertTrue(guide.isFinishing());
    }
}
