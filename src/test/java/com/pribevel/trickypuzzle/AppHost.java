/*
 * Test helpers that drive the app in Robolectric the way a device would. launch resolves and
 * starts the package's launcher activity, startMain follows the activity that launcher starts, and
 * idle advances the main looper's clock so posted work and animations run. The other helpers set
 * up the stored level and read what the tests check: the grid's block views, label texts and the
 * sound pool the game plays through.
 */
package com.pribevel.trickypuzzle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.pribevel.trickypuzzle.activities.MainActivity;
import com.pribevel.trickypuzzle.helpers.SharedPreferencesHelper;
import com.pribevel.trickypuzzle.managers.SoundManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as Android would in Robolectric: the launcher's activity, then what it starts.
 */
public final class AppHost {

    private AppHost() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the package's launcher activity, as the launcher does, and lets it run.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() {
        // The intent comes from the package manager's launcher entry, so the start follows the
        // manifest rather than a named splash class.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        try {
            // The unchecked cast assumes the launcher component is an Activity. An unknown class
            // name fails the test through the AssertionError below.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            // idle(0) runs the tasks already posted during setup without moving the clock.
            idle(0);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Launches the app and opens the main screen that the splash starts, laid out and settled.
     */
    public static ActivityController<MainActivity> startMain() {
        // Takes the intent the splash started. The assertion fails if the splash opened any screen
        // other than MainActivity.
        Intent next = shadowOf(launch().get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // One second lets the main screen's start-up work and animations settle.
        idle(1000);
        return main;
    }

    /**
     * A returning player, on the given level.
     */
    public static void setLevel(int level) {
        // Only raises the level, so a player already at or past the target is left as is. For
        // example, setLevel(4) from level 1 makes three increments.
        while (SharedPreferencesHelper.getLevelNum() < level) {
            SharedPreferencesHelper.increaseLevelNum();
        }
    }

    /**
     * Taps every block that shows the level's odd text.
     */
    public static void solve(Activity activity, String oddText) {
        // blocksShowing returns a fresh list, so taps that change a block's text or visibility do
        // not disturb the loop.
        for (TextView block : blocksShowing(activity, oddText)) {
            block.performClick();
        }
    }

    /**
     * What the game's sound pool has played.
     */
    public static ShadowSoundPool sounds() {
        try {
            // Reads SoundManager's private pool by reflection, so renaming the field turns every
            // call into an AssertionError.
            Field pool = SoundManager.class.getDeclaredField("mSoundPool");
            pool.setAccessible(true);
            return shadowOf((SoundPool) pool.get(SoundManager.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle(long millis) {
        // idleFor moves the clock forward by millis and runs tasks as they fall due. The extra
        // idle then runs anything they posted for the current moment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The blocks of the question grid, row by row.
     */
    public static List<TextView> blocks(Activity activity) {
        List<TextView> blocks = new ArrayList<>();
        ViewGroup grid = activity.findViewById(R.id.layout_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Assumes each child of the grid is a row whose children are all TextViews. Any other
            // view throws ClassCastException.
            ViewGroup row = (ViewGroup) grid.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                blocks.add((TextView) row.getChildAt(j));
            }
        }
        return blocks;
    }

    public static List<TextView> blocksShowing(Activity activity, String text) {
        List<TextView> found = new ArrayList<>();
        for (TextView block : blocks(activity)) {
            if (block.getText().toString().equals(text)) {
                found.add(block);
            }
        }
        return found;
    }

    public static int visibleBlocks(Activity activity) {
        int visible = 0;
        for (View block : blocks(activity)) {
            // Blocks that are INVISIBLE or GONE are both left out of the count.
            if (block.getVisibility() == View.VISIBLE) {
                visible++;
            }
        }
        return visible;
    }
}
