/*
 * Splits the view into five areas, with one arrangement per theme. layout() issues straight cuts
 * in order, and each call's area index refers to the list as the earlier cuts left it.
 */
package com.kx.cutout.puzzle.template.straight;

import com.kx.cutout.puzzle.Line;

/**
 * Five pieces. getThemeCount must stay equal to the number of cases; unknown themes fall back to
 * theme 0.
 */
public class FiveStraightLayout extends NumberStraightLayout {

    public FiveStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 1:
                addLine(0, Line.Direction.VERTICAL, 1f / 2);
                cutAreaEqualPart(1, 3, Line.Direction.HORIZONTAL);
                addLine(0, Line.Direction.HORIZONTAL, 1f / 2);
                break;
            case 2:
                addLine(0, Line.Direction.HORIZONTAL, 3f / 5);
                cutAreaEqualPart(1, 4, Line.Direction.VERTICAL);
                break;
            case 3:
                cutAreaEqualPart(0, 3, Line.Direction.HORIZONTAL);
                addLine(2, Line.Direction.VERTICAL, 1f / 2);
                // Area 2 is cut before area 0 so that its index is still 2 when its line goes in.
                addLine(0, Line.Direction.VERTICAL, 1f / 2);
                break;
            case 4:
                addLine(0, Line.Direction.VERTICAL, 3f / 5);
                cutAreaEqualPart(1, 4, Line.Direction.HORIZONTAL);
                break;
            default:
                addLine(0, Line.Direction.HORIZONTAL, 1f / 2);
                cutAreaEqualPart(1, 3, Line.Direction.VERTICAL);
                addLine(0, Line.Direction.VERTICAL, 1f / 2);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        // Five matches the default plus cases 1 to 4; PuzzleUtils uses this count to create themes
        // 0 to 4.
        return 5;
    }

}
