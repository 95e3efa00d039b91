package com.kx.cutout.puzzle.template.slant;

import com.kx.cutout.puzzle.Line;

/**
 * Two pieces. getThemeCount must stay equal to the number of cases; unknown themes fall back to
 * theme 0.
 */
public class TwoSlantLayout extends NumberSlantLayout {

    public TwoSlantLayout(int theme) {
        super(theme);
    }

    @Override
    public void layout() {
        switch (theme) {
            case 1:
                addLine(0, Line.Direction.HORIZONTAL, 0.6f, 0.4f);
                break;
            case 2:
                addLine(0, Line.Direction.VERTICAL, 0.4f, 0.6f);
                break;
            case 3:
                addLine(0, Line.Direction.HORIZONTAL, 0.4f, 0.6f);
                break;
            default:
                addLine(0, Line.Direction.VERTICAL, 0.6f, 0.4f);
                break;
        }
    }

    @Override
    public int getThemeCount() {
        return 4;
    }

}
