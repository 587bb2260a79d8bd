package androidx.emoji.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for androidx.emoji's text view, as androidx.emoji is not served: an AppCompatTextView
 * that draws emoji with the system's font.
 */
public class EmojiAppCompatTextView extends AppCompatTextView {

    public EmojiAppCompatTextView(Context context) {
        super(context);
    }
}
