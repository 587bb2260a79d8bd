package com.pribevel.trickypuzzle.data_obj;

import android.view.View;

/**
 * One block of the question grid; a new block is visible and not a solution.
 */
public class Block {
    /**
     * Set for the answersCount blocks that show the odd text; the rest show the common text.
     */
    private boolean solution = false;
    private boolean visible = true;
    private View view;
    private String txt;

    public boolean isSolution() {
        return solution;
    }

    public void setSolution(boolean solution) {
        this.solution = solution;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
