package com.kx.cutout.puzzle.template.straight;

import com.kx.cutout.puzzle.Line;

/**
 * Nine pieces. getThemeCount must stay equal to the number of cases; unknown themes fall back to
 * theme 0.
 */
public class NineStraightLayout extends NumberStraightLayout {

    public NineStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 1:
                cutAreaEqualPart(0, 3, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(2, 4, Line.Direction.VERTICAL);
                cutAreaEqualPart(1, 3, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.VERTICAL, 1f / 2);
                break;
            case 2:
                cutAreaEqualPart(0, 3, Line.Direction.HORIZONTAL);
                cutAreaEqualPart(2, 4, Line.Direction.VERTICAL);
                cutAreaEqualPart(0, 4, Line.Direction.VERTICAL);
                break;
            default:
                // Rows are cut from the last, so the indexes of the rows above stay put.
                cutAreaEqualPart(0, 3, Line.Direction.HORIZONTAL);
                for (int i = 2; i >= 0; i--) {
                    cutAreaEqualPart(i, 3, Line.Direction.VERTICAL);
                }
                break;
        }
    }

    @Override
    public int getThemeCount() {
        return 3;
    }

}
