/*
 * Builds visual elements: a confetti burst across a KonfettiView, and square text cells for puzzle
 * grids.
 */
package com.pribevel.trickypuzzle.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.emoji.widget.EmojiAppCompatTextView;

import com.pribevel.trickypuzzle.R;
import com.pribevel.trickypuzzle.database.Question;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class UiUtils {

    public static void showKonfetti(KonfettiView konfettiView) {
        try {
            // Emits 200 squares and circles in every direction from random points across the
            // view's bounds, each fading out within two seconds. The view must already be laid
            // out; otherwise its width and height are 0 and every particle starts at the corner.
            konfettiView.build()
                    .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 10f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(2000L)
                    .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                    .addSizes(new Size(12, 5f))
                    .setPosition(0f, Float.valueOf(konfettiView.getWidth()), 0f, Float.valueOf(konfettiView.getHeight()))
                    .burst(200);
        } catch (Exception e) {
            Logger.e(Logger.TEST, e.getMessage(), e);
        }
    }

    /**
     * Creates a square, emoji-capable text cell whose side is blockWidthHeight pixels, such as the
     * value returned by SizeUtils.getBlockSize.
     */
    public static View createBlockTextView(Context context, String text, int blockWidthHeight, int type) {

        AppCompatTextView view = new EmojiAppCompatTextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(blockWidthHeight, blockWidthHeight);
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 200);
        // Uniform autosizing shrinks the text from 200 dp down in 1 dp steps until it fits the
        // fixed square, so any text fits one cell. It relies on the exact size set in the layout
        // params above.
        view.setAutoSizeTextTypeUniformWithConfiguration(1, 200, 1, 1);

        /*
         * Text in letters game is using special font
         * */
        if (type == Question.TYPE.LETTER.getValue()) {
            view.setTypeface(ResourcesCompat.getFont(context, R.font.monospace));
        }


        view.setText(text);
        return view;
    }


}
