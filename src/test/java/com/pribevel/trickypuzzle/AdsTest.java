/*
 * Robolectric tests of the ad and purchase paths as seen from the main screen: the rewarded video
 * card, the finish dialog's double coins button, the bottom banner and the remove-ads purchase.
 * Each test starts the app through AppHost and checks the stored level and coins, view visibility
 * and the latest dialog. Purchase state is set on the billing processor with setPurchasedForTest,
 * either before start or before a tap, to choose between the not-owned and owned paths.
 */
package com.pribevel.trickypuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.pribevel.trickypuzzle.activities.MainActivity;
import com.pribevel.trickypuzzle.dialogs.AppDialog;
import com.pribevel.trickypuzzle.helpers.SharedPreferencesHelper;
import com.pribevel.trickypuzzle.managers.PurchasesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Returns true once any captured AdsManager log entry has exactly this completion message. It
     * reads only the log, not any view.
     */
    private static boolean facebookVideoCompleted() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsManager")) {
            if (item.msg.equals("Rewarded video completed!")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theVideoCardPlaysAdMobThenFacebookThenSaysTheVideoFailed() {
        MainActivity main = AppHost.startMain().get();
        View video = main.findViewById(R.id.cv_video);

        // The first tap takes the first network's ad. The level goes to 2 and coins to 10, and no
        // completion message is logged.
        video.performClick();
        assertEquals(2, SharedPreferencesHelper.getLevelNum());
        assertEquals(10, SharedPreferencesHelper.getCoins());
        assertFalse(facebookVideoCompleted());

        // AdMob's next ad is still loading, so Facebook's plays.
        video.performClick();
        assertTrue(facebookVideoCompleted());
        assertEquals(3, SharedPreferencesHelper.getLevelNum());

        // Neither has an ad now.
        video.performClick();
        // The dialog is recognised by its title text. The level staying at 3 shows that a failed
        // video grants nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppDialog && dialog.isShowing());
        assertEquals(main.getString(R.string.fail_to_reload_video_ad_dialog_title),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, SharedPreferencesHelper.getLevelNum());
    }

    @Test
    public void doubleCoinsFromTheFinishDialogGivesFortyCoinsThenTheNextQuestion() {
        MainActivity main = AppHost.startMain().get();
        AppHost.solve(main, "🍏");
        // 1.6 s of idle time lets the finish dialog appear after the solve.
        AppHost.idle(1600);
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.btn_double_coins).performClick();
        // The expected 50 is the forty from the test's name plus the coins the solve itself gave.
        // The tap also closes the dialog.
        assertEquals(50, SharedPreferencesHelper.getCoins());
        assertFalse(dialog.isShowing());
        // 2.1 s lets the coins label catch up and the next question load. Level 2's grid has 16
        // blocks.
        AppHost.idle(2100);
        assertEquals("50", AppHost.text(main, R.id.tv_coins));
        assertEquals("Level 2", AppHost.text(main, R.id.tv_level));
        assertEquals(16, AppHost.blocks(main).size());
    }

    @Test
    public void theBannerStaysAtTheBottomUntilTheAlreadyOwnedErrorRestoresRemoveAds() {
        MainActivity main = AppHost.startMain().get();
        ViewGroup banner = main.findViewById(R.id.adViewContainer);
        View removeAds = main.findViewById(R.id.iv_remove_ads);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(banner.getHeight() > 0);
        // The banner's bottom equals its parent's height, so it sits at the very bottom of the
        // screen.
        assertEquals(((View) banner.getParent()).getHeight(), banner.getBottom());

        // Not owned: the user cancels the purchase.
        removeAds.performClick();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertFalse(SharedPreferencesHelper.isRemovedAds());

        // With the product now owned, the same tap ends in the restored state instead of a cancel.
        PurchasesManager.getInstance().getBp().setPurchasedForTest(PurchasesManager.SKU_REMOVE_ADS);
        removeAds.performClick();
        assertTrue(SharedPreferencesHelper.isRemovedAds());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, removeAds.getVisibility());
    }

    @Test
    public void boughtRemoveAdsTakesAwayTheBannerAndTheIcon() {
        MainActivity main = AppHost.startMain().get();

        PurchasesManager.getInstance().onProductPurchased(PurchasesManager.SKU_REMOVE_ADS, null);

        assertTrue(SharedPreferencesHelper.isRemovedAds());
        assertEquals(View.GONE, main.findViewById(R.id.adViewContainer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_remove_ads).getVisibility());
    }

    @Test
    public void anOwnedRemoveAdsIsRestoredAtStart() {
        PurchasesManager.getInstance().getBp().setPurchasedForTest(PurchasesManager.SKU_REMOVE_ADS);

        MainActivity main = AppHost.startMain().get();

        ViewGroup banner = main.findViewById(R.id.adViewContainer);
        assertEquals(View.GONE, banner.getVisibility());
        // Zero children means no ad view was ever added, not merely hidden.
        assertEquals(0, banner.getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.iv_remove_ads).getVisibility());
    }
}
