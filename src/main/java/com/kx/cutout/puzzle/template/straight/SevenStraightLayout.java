/*
 * Splits the area into seven pieces. Theme 1 cuts it in half horizontally, then one half into four
 * columns and the other into three, and theme 2 does the same turned sideways. Theme 0, or any
 * other value, makes three rows and cuts the third and first of them into three columns, leaving
 * the middle row whole.
 */
package com.kx.cutout.puzzle.template.straight;

import com.kx.cutout.puzzle.Line;

/**
 * Seven pieces. getThemeCount must stay equal to the number of cases; unknown themes fall back to
 * theme 0.
 */
public class SevenStraightLayout extends NumberStraightLayout {

    public SevenStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 1:
                addLine(0, Line.Direction.HORIZONTAL, 1f / 2);
                // The second half is cut before the first; cutting area 0 into three first would
                // push it to index 3.
                cutAreaEqualPart(1, 4, Line.Direction.VERTICAL);
                cutAreaEqualPart(0, 3, Line.Direction.VERTICAL);
                break;
            case 2:
                addLine(0, Line.Direction.VERTICAL, 1f / 2);
                cutAreaEqualPart(1, 4, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(0, 3, Line.Direction.HORIZONTAL);
                break;
            default:
                cutAreaEqualPart(0, 3, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(2, 3, Line.Direction.VERTICAL);
                cutAreaEqualPart(0, 3, Line.Direction.VERTICAL);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        return 3;
    }

}
