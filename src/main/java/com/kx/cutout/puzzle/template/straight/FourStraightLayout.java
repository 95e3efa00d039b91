/*
 * Splits the puzzle area into four pieces by one of six arrangements chosen from theme. Theme 1
 * gives four equal rows and theme 2 four equal columns. Themes 3 to 5 make a one-third/two-thirds
 * split and cut one of its parts into three. Theme 0, or any other value, gives a two-by-two grid.
 */
package com.kx.cutout.puzzle.template.straight;

import com.kx.cutout.puzzle.Line;

/**
 * Four pieces. getThemeCount must stay equal to the number of cases; unknown themes fall back to
 * theme 0.
 */
public class FourStraightLayout extends NumberStraightLayout {

    public FourStraightLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 1:
                cutAreaEqualPart(0, 4, Line.Direction.HORIZONTAL);
                break;
            case 2:
                cutAreaEqualPart(0, 4, Line.Direction.VERTICAL);
                break;
            case 3:
                addLine(0, Line.Direction.HORIZONTAL, 2f / 3);
                cutAreaEqualPart(1, 3, Line.Direction.VERTICAL);
                break;
            case 4:
                addLine(0, Line.Direction.VERTICAL, 2f / 3);
                cutAreaEqualPart(1, 3, Line.Direction.HORIZONTAL);
                break;
            case 5:
                addLine(0, Line.Direction.HORIZONTAL, 1f / 3);
                cutAreaEqualPart(0, 3, Line.Direction.VERTICAL);
                break;
            default:
                addLine(0, Line.Direction.HORIZONTAL, 1f / 2);
                // Area 1 is cut before area 0, since cutting area 0 first would move the other
                // half to index 2 and this line would split the wrong piece.
                addLine(1, Line.Direction.VERTICAL, 1f / 2);
                addLine(0, Line.Direction.VERTICAL, 1f / 2);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        return 6;
    }

}
