package com.kx.cutout.puzzle.template.slant;

import com.kx.cutout.puzzle.Line;

/**
 * Three pieces. getThemeCount must stay equal to the number of cases; unknown themes fall back to
 * theme 0.
 */
public class ThreeSlantLayout extends NumberSlantLayout {

    public ThreeSlantLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 1:
                addLine(0, Line.Direction.HORIZONTAL, 0.4f, 0.3f);
                addLine(1, Line.Direction.HORIZONTAL, 0.6f, 0.5f);
                break;
            case 2:
                addLine(0, Line.Direction.VERTICAL, 0.55f, 0.45f);
                addLine(0, Line.Direction.HORIZONTAL, 0.55f, 0.45f);
                break;
            case 3:
                addLine(0, Line.Direction.HORIZONTAL, 0.45f, 0.55f);
                addLine(1, Line.Direction.VERTICAL, 0.55f, 0.45f);
                break;
            default:
                // The second line's ratios are of the right part's bounds, which start at 0.3.
                addLine(0, Line.Direction.VERTICAL, 0.4f, 0.3f);
                addLine(1, Line.Direction.VERTICAL, 0.6f, 0.5f);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        return 4;
    }

}
