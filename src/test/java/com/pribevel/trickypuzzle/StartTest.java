/*
 * Runs the app's start in Robolectric against the data folder named by the firestore.dir system
 * property. It covers the first download, skipping the download when the stored version is
 * current, the retry dialog when there is no data, and an unreachable server after an earlier
 * download. It also covers passing uncaught exceptions on, the two-press back exit and the sound
 * setting. Some tests point the property at a missing folder; restoreServer puts it back after
 * every test.
 */
package com.pribevel.trickypuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pribevel.trickypuzzle.activities.MainActivity;
import com.pribevel.trickypuzzle.database.Question;
import com.google.gson.Gson;
import com.pribevel.trickypuzzle.dialogs.AppDialog;
import com.pribevel.trickypuzzle.firestore.FSQuestion;
import com.pribevel.trickypuzzle.helpers.DatabaseHelper;
import com.pribevel.trickypuzzle.helpers.SharedPreferencesHelper;
import com.pribevel.trickypuzzle.managers.SoundManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Read when the instance is built, and JUnit builds a new instance for each test, so this
     * always holds the folder set up before any test changed it.
     */
    private final String firestoreDir = System.getProperty("firestore.dir");

    @After
    public void restoreServer() {
        // Runs after each test even when its assertions fail, so a test that broke the server
        // cannot affect the ones after it.
        System.setProperty("firestore.dir", firestoreDir);
    }

    private static Realm realm() {
        // Opens the same default Realm configuration the app writes to, so the tests see what the
        // app stored.
        return Realm.getInstance(DatabaseHelper.getDefaultRealmConfig().build());
    }

    @Test
    public void startDownloadsTheQuestionsAndShowsLevelOne() {
        MainActivity main = AppHost.startMain().get();

        // After a first start, the stored version is 1 and six questions are stored. Level one
        // then has 9 blocks, and exactly one of them shows the odd emoji.
        assertEquals(1, SharedPreferencesHelper.getDbVersion());
        assertEquals(6, realm().where(Question.class).count());
        assertEquals(3, SharedPreferencesHelper.getRatingDialogLevel());
        assertEquals("Level 1", AppHost.text(main, R.id.tv_level));
        assertEquals("0", AppHost.text(main, R.id.tv_coins));
        assertEquals("0/1", AppHost.text(main, R.id.tv_count));
        assertEquals(9, AppHost.blocks(main).size());
        assertEquals(1, AppHost.blocksShowing(main, "🍏").size());
        assertEquals(View.GONE, main.findViewById(R.id.tv_timer).getVisibility());
        // WhatsApp is not installed.
        assertEquals(View.GONE, main.findViewById(R.id.cv_whatsapp).getVisibility());
    }

    @Test
    public void aStoredVersionAsNewAsTheServersSkipsTheDownload() {
        Realm realm = realm();
        // A 2x2 question is stored under version 1. Because the stored version is as new as the
        // server's, the app keeps it: one question stays, and the grid shows 4 blocks rather than
        // 9.
        DatabaseHelper.addOrUpdateQuestion(realm, new Gson().fromJson(
                "{id: 1, type: 2, question: 'a,b', grid: '2x2', answersCount: 1}", FSQuestion.class));
        SharedPreferencesHelper.setDbVersion(1);

        MainActivity main = AppHost.startMain().get();

        assertEquals(1, realm.where(Question.class).count());
        assertEquals(4, AppHost.blocks(main).size());
    }

    @Test
    public void firstLaunchWithoutDataAsksForTheInternetAndRetries() {
        // Points the server at a folder that does not exist, so no data arrives. With no version
        // stored, the splash shows an AppDialog and starts nothing.
        System.setProperty("firestore.dir", "target/no-server");
        Activity splash = AppHost.launch().get();

        assertNull(shadowOf(splash).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppDialog && dialog.isShowing());

        // The real folder is restored before the retry is pressed, so the retry download succeeds
        // and the splash goes on to MainActivity.
        System.setProperty("firestore.dir", firestoreDir);
        dialog.findViewById(R.id.btn_positive).performClick();
        AppHost.idle(0);

        assertFalse(dialog.isShowing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, SharedPreferencesHelper.getDbVersion());
    }

    @Test
    public void anUnreachableServerAfterOneDownloadGoesStraightToTheMainScreen() {
        // Because version 1 was downloaded before, an unreachable server is not fatal: no dialog
        // appears and the main screen starts at once.
        SharedPreferencesHelper.setDbVersion(1);
        System.setProperty("firestore.dir", "target/no-server");

        Activity splash = AppHost.launch().get();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUncaughtExceptionIsHandedOnToTheProcessHandler() throws InterruptedException {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler processHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The recorder is installed before the app starts, so any handler the app sets at start
        // finds it as the previous default. The crash on the new thread must reach it exactly
        // once.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        try {
            AppHost.startMain();
            RuntimeException crash = new RuntimeException("crash");
            Thread thread = new Thread(() -> {
                throw crash;
            });
            thread.start();
            thread.join();

            assertEquals(Collections.singletonList(crash), handedOn);
        } finally {
            // Puts the JVM's own handler back so that later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(processHandler);
        }
    }

    @Test
    public void backShowsAToastFirstAndLeavesOnASecondPressWithinTwoSeconds() {
        MainActivity main = AppHost.startMain().get();

        // The first press only shows the toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.click_again_to_exit_toast_message), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // After 2.1 s the two-second window has passed, so the next press counts as a first press
        // again and does not exit.
        AppHost.idle(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());

        // This press comes within two seconds of the last one, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void soundsPlayUnlessTheSettingIsOff() {
        AppHost.startMain();
        ShadowSoundPool sounds = AppHost.sounds();
        // Clears the record so that sounds played during start do not count.
        sounds.clearPlayed();

        SoundManager.getInstance().playSound(SoundManager.SOUND_REWARD);
        assertTrue(sounds.wasResourcePlayed(R.raw.sound_reward));

        // The setting is read each time a sound plays: once it is off, the next sound is not
        // played.
        SharedPreferencesHelper.setSound(false);
        SoundManager.getInstance().playSound(SoundManager.SOUND_WRONG);
        assertFalse(sounds.wasResourcePlayed(R.raw.sound_wrong));
    }
}
