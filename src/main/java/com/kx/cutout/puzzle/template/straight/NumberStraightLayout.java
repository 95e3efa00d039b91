package com.kx.cutout.puzzle.template.straight;

import com.kx.cutout.puzzle.Line;
import com.kx.cutout.puzzle.PuzzleLayout;

/**
 * Layouts cut by straight lines only; theme picks one of getThemeCount() arrangements.
 */
public abstract class NumberStraightLayout extends PuzzleLayout {

    protected int theme;

    public NumberStraightLayout(int theme) {
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

    /** Cuts the area in two at ratio of its height (HORIZONTAL) or width (VERTICAL). */
    protected void addLine(int areaIndex, Line.Direction direction, float ratio) {
        cutArea(areaIndex, direction, ratio, ratio);
    }

    /** Cuts the area into parts equal parts, which take its place in order. */
    protected void cutAreaEqualPart(int areaIndex, int parts, Line.Direction direction) {
        for (int i = 0; i < parts - 1; i++) {
            addLine(areaIndex + i, direction, 1f / (parts - i));
        }
    }
}
