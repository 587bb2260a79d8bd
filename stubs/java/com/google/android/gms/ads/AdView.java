package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the AdMob SDK, an ad service (no served version holds the old RewardedAd beside the
 * newer InterstitialAd.load): loads succeed and report on the main thread.
 * A loaded banner is a plain placeholder: a grey bar that says "Ad".
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    // The placeholder needs neither the unit id nor the size: its container is sized by the app.
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * This works without a unit id or size, unlike AdMob, which throws when they are unset.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            removeAllViews();
            setBackgroundColor(Color.LTGRAY);
            TextView label = new TextView(getContext());
            label.setText("Ad");
            label.setTextColor(Color.BLACK);
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
