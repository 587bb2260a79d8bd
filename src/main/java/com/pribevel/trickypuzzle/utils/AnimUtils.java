/*
 * Static, fire-and-forget view animations: a counting number, a coin badge, a shake, block grow
 * and spin effects, and fade out and fade in. No state is kept between calls. Every method wraps
 * its work in try and passes failures to Logger.e, so callers never see an exception.
 */
package com.pribevel.trickypuzzle.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.pribevel.trickypuzzle.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AnimUtils {


    /**
     * Animates the number shown in textView from source to source plus or minus amount. For
     * example, source 100, amount 30 and isAdd false count down 100, 99 … 70. With isPlusSign set
     * the text reads "+70" even when subtracting. A null textView still runs the animator but
     * skips every update.
     */
    public static void countAnimation(@Nullable TextView textView,
                                      int source,
                                      int amount,
                                      int duration,
                                      boolean isAdd,
                                      boolean isPlusSign,
                                      int startDelay) {

        final int destination = isAdd ? (source + amount) : (source - amount);
        try {

            ValueAnimator coinsAnimator = ValueAnimator.ofInt(source, destination);
            coinsAnimator.setDuration(duration);
            // startDelay and duration are in milliseconds; the first value is shown only after the
            // delay.
            coinsAnimator.setStartDelay(startDelay);
            coinsAnimator.addUpdateListener(animation -> {

                if (textView != null) {

                    try {
                        if (isPlusSign) {
                            textView.setText("+" + animation.getAnimatedValue().toString());
                        } else {
                            textView.setText(animation.getAnimatedValue().toString());
                        }
                    } catch (Exception e) {
                        Logger.e(Logger.TEST, e.getMessage(), e);
                    }
                }
            });

            coinsAnimator.start();

        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }


    }

    /**
     * The card must contain tv_add_remove_coins. For coins 50 the text is "+50" or "-50". The card
     * is made visible first, then slid up and out over 2000 ms. A null card does nothing.
     */
    public static void coinsAnimation(@Nullable CardView cv, int coins, boolean isAdd) {
        if (cv != null) {

            try {

                String text = isAdd ? ("+" + coins) : ("-" + coins);
                // If the child view is missing, tv is null and setText throws. The catch logs it,
                // and the card is left unchanged and not shown.
                TextView tv = cv.findViewById(R.id.tv_add_remove_coins);
                tv.setText(text);

                cv.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.SlideOutUp)
                        .duration(2000)
                        .playOn(cv);
            } catch (Exception e) {
                Logger.e(Logger.TEST, e.getMessage(), e);
            }
        }

    }

    /**
     * A 500 ms horizontal shake. It does not change visibility or size.
     */
    public static void shakeAnimation(View view) {
        try {

            YoYo.with(Techniques.Shake)
                    .duration(500)
                    .playOn(view);

        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }
    }


    /**
     * Grows the view to 130% on both axes over 1000 ms, optionally fading it to fully transparent
     * at the same time. Property animators keep their end values, so the view stays enlarged, and
     * invisible if faded, until something resets it.
     */
    public static void correctBlockAnimation(View view, boolean hideWithAlphaEffect) {

        try {
            List<Animator> animators = new ArrayList<>();

            if (hideWithAlphaEffect) {
                animators.add(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
            }


            animators.add(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f));
            animators.add(ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f));


            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(1000);
            animatorSet.playTogether(animators);
            animatorSet.start();

        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }
    }


    public static void hideBlockAnimation(View view) {

        try {
            // Angle is random in 100–499 degrees and duration in 500–1499 ms, so blocks hidden
            // together spin and fade differently.
            int angle = new Random().nextInt(400) + 100;
            int duration = new Random().nextInt(1000) + 500;

            List<Animator> animators = new ArrayList<>();
            // Alpha and rotation run together and keep their end values. The view ends transparent
            // but its visibility is not changed.
            animators.add(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
            animators.add(ObjectAnimator.ofFloat(view, "rotation", 0, angle));

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration);
            animatorSet.playTogether(animators);
            animatorSet.start();

        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }

    }


    public static void hideFadeAnim(View view) {
        try {
            // Clicks are disabled before the fade starts, so taps during the fade are ignored.
            view.setClickable(false);
            final AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // AlphaAnimation is a view animation and does not keep its end state, so
                    // without INVISIBLE here the view would pop back to full opacity once the fade
                    // ends.
                    view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            view.startAnimation(animation);

        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }
    }


    public static void showFadeAnim(View view) {
        try {
            view.setClickable(true);
            // Visibility is set before starting, because a hidden view would not draw the fade.
            view.setVisibility(View.VISIBLE);
            final AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(1000);
            // Keeps the final fully opaque frame after the one-second animation ends.
            animation.setFillAfter(true);
            view.startAnimation(animation);
        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }
    }

}
