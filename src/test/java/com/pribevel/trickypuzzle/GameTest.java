/*
 * Robolectric tests of play on the main screen: solving a level by tapping its odd blocks, the
 * finish dialog and its next button, the timed question, the hint and the rating dialog. Levels
 * and coins are set through SharedPreferencesHelper before startMain, so the screen opens on the
 * wanted question. AppHost.idle moves time forward so delayed work such as the finish dialog and
 * the countdown can run. Results are read from the views, the stored preferences, the latest
 * dialog and, for the hint, the Realm copy of the question.
 */
package com.pribevel.trickypuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.pribevel.trickypuzzle.activities.MainActivity;
import com.pribevel.trickypuzzle.dialogs.AppDialog;
import com.pribevel.trickypuzzle.dialogs.FinishLevelDialog;
import com.pribevel.trickypuzzle.helpers.DatabaseHelper;
import com.pribevel.trickypuzzle.helpers.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import io.realm.Realm;
import nl.dionsegijn.konfetti.KonfettiView;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Reads the stored count through a fresh Realm instance on the default configuration, so it
     * checks what was written to the database rather than the views.
     */
    private static int visibleInRealm(int questionId) {
        Realm realm = Realm.getInstance(DatabaseHelper.getDefaultRealmConfig().build());
        return DatabaseHelper.getQuestionById(realm, questionId).getNumOfVisibleBlocks();
    }

    /**
     * Counts the blocks that still take taps. Both the timeout and the hint show up here as blocks
     * that are no longer clickable.
     */
    private static int clickableBlocks(MainActivity main) {
        int clickable = 0;
        for (TextView block : AppHost.blocks(main)) {
            if (block.isClickable()) {
                clickable++;
            }
        }
        return clickable;
    }

    @Test
    public void tappingTheSolutionBlocksSolvesTheLevel() {
        AppHost.setLevel(2);
        MainActivity main = AppHost.startMain().get();
        // Level 2's odd text is Q and it has two solution blocks. The played-sound list is cleared
        // so the wrong-tap check sees only this test's sounds.
        List<TextView> solutions = AppHost.blocksShowing(main, "Q");
        assertEquals(2, solutions.size());
        AppHost.sounds().clearPlayed();

        // A wrong tap plays the wrong sound and leaves the count at 0/2.
        AppHost.blocksShowing(main, "O").get(0).performClick();
        assertTrue(AppHost.sounds().wasResourcePlayed(R.raw.sound_wrong));
        assertEquals("0/2", AppHost.text(main, R.id.tv_count));

        solutions.get(0).performClick();
        assertEquals("1/2", AppHost.text(main, R.id.tv_count));
        // One of the two solutions does not finish the level, so the stored level is still 2.
        assertEquals(2, SharedPreferencesHelper.getLevelNum());

        solutions.get(1).performClick();
        assertEquals("2/2", AppHost.text(main, R.id.tv_count));
        // The last solution raises the stored level and coins at once, before the delayed dialog.
        // 2.1 s later the coins label reads 10 and the finish dialog shows.
        assertEquals(3, SharedPreferencesHelper.getLevelNum());
        assertEquals(10, SharedPreferencesHelper.getCoins());
        assertTrue(((KonfettiView) main.findViewById(R.id.view_konfetti)).isActive());

        AppHost.idle(2100);
        assertEquals("10", AppHost.text(main, R.id.tv_coins));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FinishLevelDialog && dialog.isShowing());
    }

    @Test
    public void leavingTheGameRightAfterASolveDropsTheFinishDialog() {
        ActivityController<MainActivity> main = AppHost.startMain();

        AppHost.solve(main.get(), "🍏");
        // Destroying the activity before the 1.6 s delay passes must keep the finish dialog from
        // ever showing.
        main.pause().stop().destroy();
        AppHost.idle(1600);

        assertFalse(ShadowDialog.getLatestDialog() instanceof FinishLevelDialog);
    }

    @Test
    public void nextFromTheFinishDialogOpensTheNextQuestionWithAnInterstitialEveryThirdLevel() {
        MainActivity main = AppHost.startMain().get();

        AppHost.solve(main, "🍏");
        AppHost.idle(1600);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_next).performClick();
        AppHost.idle(1000);
        assertFalse(dialog.isShowing());
        assertEquals("Level 2", AppHost.text(main, R.id.tv_level));
        assertEquals("0/2", AppHost.text(main, R.id.tv_count));
        assertEquals(16, AppHost.blocks(main).size());
        // No TAG log is expected after level 1's next. After level 2's next, the first TAG entry
        // is the shown-ad message.
        assertTrue(ShadowLog.getLogsForTag("TAG").isEmpty());

        AppHost.solve(main, "Q");
        AppHost.idle(1600);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
        AppHost.idle(1000);
        assertEquals("Level 3", AppHost.text(main, R.id.tv_level));
        assertEquals("The ad was shown.", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }

    @Test
    public void aTimedQuestionCountsDownPausesAndEndsWithOnlyRetryLeft() {
        AppHost.setLevel(4);
        ActivityController<MainActivity> controller = AppHost.startMain();
        MainActivity main = controller.get();
        TextView timer = main.findViewById(R.id.tv_timer);
        assertEquals(View.VISIBLE, timer.getVisibility());

        // Level 4 is timed, and after 5 s the timer is still black. Its text is then compared
        // across a 5 s pause to show the countdown froze.
        AppHost.idle(5000);
        assertEquals(Color.BLACK, timer.getCurrentTextColor());
        String paused = timer.getText().toString();
        controller.pause();
        AppHost.idle(5000);
        assertEquals(paused, timer.getText().toString());

        controller.resume();
        AppHost.idle(12000);
        // 12 s more of running time, 17 s in all not counting the pause, turns the text red.
        assertEquals(Color.RED, timer.getCurrentTextColor());

        AppHost.idle(4000);
        // 4 s later the countdown ends: the grid hides and no block takes taps.
        assertEquals("00:00", timer.getText().toString());
        assertEquals(0, clickableBlocks(main));
        View grid = main.findViewById(R.id.layout_grid);
        assertEquals(View.INVISIBLE, grid.getVisibility());

        AppHost.idle(1000);
        View retry = main.findViewById(R.id.btn_retry);
        View area = main.findViewById(R.id.layout_question);
        int[] retryAt = new int[2];
        int[] areaAt = new int[2];
        retry.getLocationInWindow(retryAt);
        area.getLocationInWindow(areaAt);
        // A second after the timeout, the retry button must lie fully inside the question area's
        // vertical bounds.
        assertTrue(retryAt[1] >= areaAt[1] && retryAt[1] + retry.getHeight() <= areaAt[1] + area.getHeight());

        retry.performClick();
        AppHost.idle(0);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Retry brings the grid back with all 25 blocks clickable.
        assertEquals(25, clickableBlocks(main));
        // The host runs the grid's 1 s fade at once, so the new countdown is a second in.
        assertTrue(Float.parseFloat(timer.getText().toString()) > 18);
    }

    @Test
    public void theHintHidesHalfTheVisibleBlocksForFiftyCoinsAndARetryKeepsThem() {
        AppHost.setLevel(4);
        SharedPreferencesHelper.setCoins(40);
        MainActivity main = AppHost.startMain().get();
        View hint = main.findViewById(R.id.cv_hint);

        hint.performClick();
        // With 40 coins, below the hint's price of 50, the tap changes nothing.
        assertEquals(40, SharedPreferencesHelper.getCoins());
        assertEquals(25, clickableBlocks(main));

        SharedPreferencesHelper.setCoins(1000);
        hint.performClick();
        assertEquals(950, SharedPreferencesHelper.getCoins());
        // With enough coins the hint takes 50 and hides 12 of the 25 blocks. That leaves 13, and
        // the same 13 is saved in Realm.
        assertEquals(13, clickableBlocks(main));
        assertEquals(13, visibleInRealm(4));

        // 13 -> 7 -> 4 -> 2; half of 2 is no more than the one answer, so the last click keeps them.
        for (int i = 0; i < 4; i++) {
            hint.performClick();
        }
        // 950 less three charges of 50 is 800, so the fourth click cost nothing.
        assertEquals(800, SharedPreferencesHelper.getCoins());
        assertEquals(2, visibleInRealm(4));

        // 21 s lets the countdown run out so retry shows. After retry, the two blocks the hint
        // left stay visible, one of them the odd F.
        AppHost.idle(21000);
        main.findViewById(R.id.btn_retry).performClick();
        assertEquals(2, AppHost.visibleBlocks(main));
        assertEquals(1, AppHost.blocksShowing(main, "F").size());
    }

    @Test
    public void theRatingDialogAtItsLevelGivesAHundredCoinsOnceOpensTheStoreAndCountsUpOnReturn() {
        AppHost.setLevel(3);
        SharedPreferencesHelper.setCoins(20);
        ActivityController<MainActivity> controller = AppHost.startMain();
        MainActivity main = controller.get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppDialog && dialog.isShowing());
        // At level 3 with 20 coins, the rating dialog opens at start and offers 100 coins.
        assertEquals(main.getString(R.string.review_reward_dialog_message, 100),
                ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog.isShowing());
        // The positive button closes the dialog, adds 100 to make 120 and opens the store listing
        // with a view intent.
        assertEquals(120, SharedPreferencesHelper.getCoins());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pribevel.trickypuzzle", store.getDataString());

        // Pausing and resuming, as on return from the store, lets the coins label count up to 120
        // within 2.1 s.
        controller.pause().resume();
        AppHost.idle(2100);
        assertEquals("120", AppHost.text(main, R.id.tv_coins));

        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.idle(1000);
        // A second main screen shows no new dialog, so the reward is offered only once.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
