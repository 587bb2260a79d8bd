/*
 * Builds a message dialog from strings given at construction and reports each button tap to one
 * listener, passing itself so the listener decides whether to dismiss. The texts are final, while
 * the title image and the listener can be set afterwards. onCreate reads both only when it builds
 * the views, so the image must be set before the dialog is first shown.
 */
package com.pribevel.trickypuzzle.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.trickypuzzle.R;

/**
 * The app's general dialog: an optional title image, a title (hidden when empty), a message, a
 * positive button and a negative button (hidden when its text is empty).
 */
public class AppDialog extends Dialog {

    private final String mTitle;
    private final String mMessage;
    private final String mPositiveText;
    private final String mNegativeText;
    private int mTitleImageRes;
    private ApplicationDialogListener mListener;

    public AppDialog(Context context, String title, String message, String positiveText, String negativeText) {
        super(context);
        mTitle = title;
        mMessage = message;
        mPositiveText = positiveText;
        mNegativeText = negativeText;
    }

    public void setmTitleImageRes(int titleImageRes) {
        mTitleImageRes = titleImageRes;
    }

    public void setOnClickListener(ApplicationDialogListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app);

        ImageView titleIv = findViewById(R.id.iv_title);
        // Zero means no image, and the view's visibility is then left as the layout sets it.
        if (mTitleImageRes != 0) {
            titleIv.setImageResource(mTitleImageRes);
            titleIv.setVisibility(View.VISIBLE);
        }

        TextView titleTv = findViewById(R.id.tv_title);
        titleTv.setText(mTitle);
        titleTv.setVisibility(isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_message)).setText(mMessage);

        Button positiveBtn = findViewById(R.id.btn_positive);
        positiveBtn.setText(mPositiveText);
        // Neither button dismisses the dialog by itself, so without a listener a tap leaves it
        // open and does nothing.
        positiveBtn.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onPositiveClicked(this);
        });

        Button negativeBtn = findViewById(R.id.btn_negative);
        negativeBtn.setText(mNegativeText);
        // Only the negative button can be hidden. The positive one always shows, even when its
        // text is empty.
        negativeBtn.setVisibility(isEmpty(mNegativeText) ? View.GONE : View.VISIBLE);
        negativeBtn.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onNegativeClicked(this);
        });
    }

    /**
     * Null and the empty string count the same, so either one hides the title or the negative
     * button.
     */
    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public interface ApplicationDialogListener {
        void onPositiveClicked(AppDialog dialog);

        void onNegativeClicked(AppDialog dialog);
    }
}
