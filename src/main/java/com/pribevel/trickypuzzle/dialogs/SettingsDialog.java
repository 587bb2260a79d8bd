/*
 * Builds the settings dialog from stored preferences and routes its actions. The sound switch
 * writes the preference on every change. Reset game asks for confirmation, then resets the stored
 * game through the Realm it was given. Remove ads logs an analytics event before handing off to
 * the listener. Only reset and remove ads reach the listener, which is called without a null
 * check, so it must be given.
 */
package com.pribevel.trickypuzzle.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.SwitchCompat;

import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.helpers.DatabaseHelper;
import com.pribevel.trickypuzzle.helpers.SharedPreferencesHelper;
import com.pribevel.trickypuzzle.managers.FirebaseAnalyticsManager;
import com.pribevel.trickypuzzle.managers.NavigationHelper;
import com.pribevel.trickypuzzle.utils.DialogUtils;

import io.realm.Realm;

/**
 * Settings: sound on and off, reset game (after a confirm dialog), remove ads (not shown once ads
 * are removed) and the privacy policy link.
 */
public class SettingsDialog extends Dialog {

    private final Realm mRealm;
    private final IOnSettingsDialogListener mListener;

    public SettingsDialog(Context context, Realm realm, IOnSettingsDialogListener listener) {
        super(context);
        mRealm = realm;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings);

        SwitchCompat soundSwitch = findViewById(R.id.switch_sound);
        soundSwitch.setChecked(SharedPreferencesHelper.isSoundWork());
        soundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> SharedPreferencesHelper.setSound(isChecked));

        findViewById(R.id.btn_reset_game).setOnClickListener(v ->
                DialogUtils.showResetGameDialog(getContext(), () ->
                        DatabaseHelper.resetGame(mRealm, () -> {
                            // This runs only after the confirm dialog's positive choice and the
                            // reset's completion callback. The settings dialog closes before the
                            // listener refreshes the game behind it.
                            dismiss();
                            mListener.onResetGame();
                        })));

        View removeAdsBtn = findViewById(R.id.btn_remove_ads);
        // Visibility is read once, when the dialog's views are created, so a purchase made while
        // this dialog is open does not hide the button.
        removeAdsBtn.setVisibility(SharedPreferencesHelper.isRemovedAds() ? View.GONE : View.VISIBLE);
        removeAdsBtn.setOnClickListener(v -> {
            FirebaseAnalyticsManager.getInstance().logRemoveAdsClickedEvent(FirebaseAnalyticsManager.RemoveAdsClickedTypes.settings);
            mListener.onRemoveAds();
        });

        findViewById(R.id.btn_privacy_policy).setOnClickListener(v ->
                NavigationHelper.openUrl(getContext(), SharedPreferencesHelper.getPrivacyPolicyUrl()));
    }

    public interface IOnSettingsDialogListener {
        void onResetGame();

        void onRemoveAds();
    }
}
