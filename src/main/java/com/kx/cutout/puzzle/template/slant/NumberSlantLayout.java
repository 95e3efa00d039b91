package com.kx.cutout.puzzle.template.slant;

import com.kx.cutout.puzzle.Line;
import com.kx.cutout.puzzle.PuzzleLayout;

/**
 * Layouts whose lines may slant; theme picks one of getThemeCount() arrangements.
 */
public abstract class NumberSlantLayout extends PuzzleLayout {

    protected int theme;

    public NumberSlantLayout(int theme) {
        this.theme = theme;
    }

    public int getTheme() {
        return theme;
    }

    /**
     * Cuts the area in two by a line from start to end, ratios of its bounds: on the left and
     * right edges for HORIZONTAL, on the top and bottom edges for VERTICAL.
     */
    protected void addLine(int areaIndex, Line.Direction direction, float start, float end) {
        cutArea(areaIndex, direction, start, end);
    }
}
