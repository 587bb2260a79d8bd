/*
 * Robolectric tests of the settings dialog opened from the main screen's settings icon: the sound
 * switch, the privacy policy link, reset game and remove ads. Each test reads its result from the
 * stored preferences, the Realm question data, the main screen's labels or the intent the activity
 * started.
 */
package com.pribevel.trickypuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pribevel.trickypuzzle.activities.MainActivity;
import com.pribevel.trickypuzzle.dialogs.AppDialog;
import com.pribevel.trickypuzzle.dialogs.SettingsDialog;
import com.pribevel.trickypuzzle.helpers.DatabaseHelper;
import com.pribevel.trickypuzzle.helpers.SharedPreferencesHelper;
import com.pribevel.trickypuzzle.managers.PurchasesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Fails unless the tap leaves a showing SettingsDialog as the latest dialog.
     */
    private static Dialog openSettings(MainActivity main) {
        main.findViewById(R.id.iv_settings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingsDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void settingsTurnTheSoundOffAndOpenThePrivacyPolicy() {
        MainActivity main = AppHost.startMain().get();
        Dialog settings = openSettings(main);

        // One tap on the switch must leave the sound preference off.
        settings.findViewById(R.id.switch_sound).performClick();
        assertFalse(SharedPreferencesHelper.isSoundWork());

        settings.findViewById(R.id.btn_privacy_policy).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link opens as a view intent on the URL from the preferences.
        assertEquals("https://games-studio.example/privacy", link.getDataString());
    }

    @Test
    public void resetGameAfterConfirmingGoesBackToLevelOneWithTheQuestionsReset() {
        AppHost.setLevel(2);
        SharedPreferencesHelper.setCoins(100);
        MainActivity main = AppHost.startMain().get();
        // The hint on level 2 halves question 2's 16 visible blocks to 8 in Realm, which gives the
        // reset something to undo.
        main.findViewById(R.id.cv_hint).performClick();
        Realm realm = Realm.getInstance(DatabaseHelper.getDefaultRealmConfig().build());
        assertEquals(8, DatabaseHelper.getQuestionById(realm, 2).getNumOfVisibleBlocks());
        Dialog settings = openSettings(main);

        settings.findViewById(R.id.btn_reset_game).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AppDialog && confirm.isShowing());
        // Only the confirm dialog's positive button starts the reset. One second lets it finish
        // and the screen reload.
        confirm.findViewById(R.id.btn_positive).performClick();
        AppHost.idle(1000);

        assertFalse(settings.isShowing());
        assertEquals(1, SharedPreferencesHelper.getLevelNum());
        // After the reset, question 2's count is back to all 16 blocks. The screen shows level 1,
        // whose grid has 9 blocks, and the coins label reads 50.
        assertEquals(16, DatabaseHelper.getQuestionById(realm, 2).getNumOfVisibleBlocks());
        assertEquals("Level 1", AppHost.text(main, R.id.tv_level));
        assertEquals("50", AppHost.text(main, R.id.tv_coins));
        assertEquals(9, AppHost.blocks(main).size());
    }

    @Test
    public void removeAdsInSettingsRunsTheBillingFlowAndIsGoneOnceRemoved() {
        MainActivity main = AppHost.startMain().get();
        // The product is owned before the tap, so the flow finds the purchase and removes the ads.
        PurchasesManager.getInstance().getBp().setPurchasedForTest(PurchasesManager.SKU_REMOVE_ADS);
        Dialog settings = openSettings(main);

        settings.findViewById(R.id.btn_remove_ads).performClick();
        assertTrue(SharedPreferencesHelper.isRemovedAds());
        assertEquals(View.GONE, main.findViewById(R.id.adViewContainer).getVisibility());

        settings.dismiss();
        // A settings dialog opened after the purchase hides its remove ads button.
        assertEquals(View.GONE, openSettings(main).findViewById(R.id.btn_remove_ads).getVisibility());
    }
}
