/*
 * Splits the area into two pieces with a single line. Theme 0, and any unlisted theme, cuts it in
 * half horizontally and theme 1 vertically. Themes 2 to 5 cut at one third or two thirds of the
 * height (2, 3) or of the width (4, 5).
 */
package com.kx.cutout.puzzle.template.straight;

import com.kx.cutout.puzzle.Line;

/**
 * Two pieces. getThemeCount must stay equal to the number of cases; unknown themes fall back to
 * theme 0.
 */
public class TwoStraightLayout extends NumberStraightLayout {

    public TwoStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 1:
                addLine(0, Line.Direction.VERTICAL, 1f / 2);
                break;
            case 2:
                addLine(0, Line.Direction.HORIZONTAL, 1f / 3);
                break;
            case 3:
                addLine(0, Line.Direction.HORIZONTAL, 2f / 3);
                break;
            case 4:
                addLine(0, Line.Direction.VERTICAL, 1f / 3);
                break;
            case 5:
                addLine(0, Line.Direction.VERTICAL, 2f / 3);
                break;
            default:
                addLine(0, Line.Direction.HORIZONTAL, 1f / 2);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        return 6;
    }

}
