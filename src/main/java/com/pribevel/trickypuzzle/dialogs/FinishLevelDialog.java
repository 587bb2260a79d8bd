package com.pribevel.trickypuzzle.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.pribevel.trickypuzzle.R;

/**
 * Shown when a level is solved: the next button goes on to the next question, the double coins
 * button asks for a video; the dialog stays until one of them is used.
 */
public class FinishLevelDialog extends Dialog {

    private final IOnFinishLevelDialogListener mListener;

    public FinishLevelDialog(Context context, IOnFinishLevelDialogListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_finish_level);
        // Back and outside taps can't close it, so only next or double coins leave it.
        setCancelable(false);

        findViewById(R.id.btn_next).setOnClickListener(v -> {
            // Dismissed first, so the next question loads with the dialog already gone.
            dismiss();
            mListener.onNextQuestion();
        });
        // GameFragment dismisses the dialog once the video is watched.
        findViewById(R.id.btn_double_coins).setOnClickListener(v -> mListener.onWatchVideo());
    }

    public interface IOnFinishLevelDialogListener {
        void onNextQuestion();

        void onWatchVideo();
    }
}
