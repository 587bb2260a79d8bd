/*
 * Returns the side of the largest square cell that fits a grid of the given rows and columns.
 * Width comes from the screen width and height from the layout, each less 5 dp padding per side.
 * For example, at 480 dpi 10 dp is 30 px: with a 1080 px width and 5 columns (1080 − 30) / 5 =
 * 210, and with a 900 px height and 6 rows (900 − 30) / 6 = 145, so 145 is returned. The layout
 * must already be measured, and zero rows or columns divide by zero.
 */
package com.pribevel.trickypuzzle.utils;

import android.widget.LinearLayout;

public class SizeUtils {


    public static int getBlockSize(LinearLayout ll, int numberOfRows, int numberOfColumns) {

        int padding = MyUtils.dpToPx(5) * 2;
        int maxWidth = MyUtils.getScreenWidth() - padding;
        int maxBlockWidth = maxWidth / numberOfColumns;
        int maxBlockHeight = (ll.getHeight() - (MyUtils.dpToPx(5) * 2)) / numberOfRows;
        int blockWidthHeight = Math.min(maxBlockHeight, maxBlockWidth);
        return blockWidthHeight;
    }


}
