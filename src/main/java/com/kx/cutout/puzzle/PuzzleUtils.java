/*
 * Builds the list of puzzle layouts offered for a photo count. getPuzzleLayouts asks
 * getPuzzleLayout for theme 0 of each type to learn how many themes exist, then creates one layout
 * per theme, slant before straight.
 */
package com.kx.cutout.puzzle;

import com.kx.cutout.puzzle.template.slant.ThreeSlantLayout;
import com.kx.cutout.puzzle.template.slant.TwoSlantLayout;
import com.kx.cutout.puzzle.template.straight.EightStraightLayout;
import com.kx.cutout.puzzle.template.straight.FiveStraightLayout;
import com.kx.cutout.puzzle.template.straight.FourStraightLayout;
import com.kx.cutout.puzzle.template.straight.NineStraightLayout;
import com.kx.cutout.puzzle.template.straight.SevenStraightLayout;
import com.kx.cutout.puzzle.template.straight.SixStraightLayout;
import com.kx.cutout.puzzle.template.straight.ThreeStraightLayout;
import com.kx.cutout.puzzle.template.straight.TwoStraightLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The layouts per photo count (2 to 9). Type 0 is slant, 1 straight.
 */
public class PuzzleUtils {

    /** Every theme for the count, the slant ones first where they exist. */
    public static List<PuzzleLayout> getPuzzleLayouts(int count) {
        List<PuzzleLayout> layouts = new ArrayList<>();
        if (count == 2 || count == 3) {
            // The theme-0 instance only serves to read the count, and it is cheap because its
            // areas are laid out on the first getAreas. For a count of 3, ThreeSlantLayout gives
            // four slant themes.
            int themes = getPuzzleLayout(0, count, 0).getThemeCount();
            for (int i = 0; i < themes; i++) {
                layouts.add(getPuzzleLayout(0, count, i));
            }
        }
        // Every count adds its straight themes; for 5 this appends FiveStraightLayout themes 0 to
        // 4 and nothing else.
        int themes = getPuzzleLayout(1, count, 0).getThemeCount();
        for (int i = 0; i < themes; i++) {
            layouts.add(getPuzzleLayout(1, count, i));
        }
        return layouts;
    }

    /** Slant layouts exist for 2 and 3 pieces; for other counts type 0 gives the straight one. */
    public static PuzzleLayout getPuzzleLayout(int type, int count, int theme) {
        // Any type other than 0, and type 0 for counts other than 2 and 3, falls through to the
        // straight switch.
        if (type == 0 && count == 2) return new TwoSlantLayout(theme);
        if (type == 0 && count == 3) return new ThreeSlantLayout(theme);
        switch (count) {
            case 2:
                return new TwoStraightLayout(theme);
            case 3:
                return new ThreeStraightLayout(theme);
            case 4:
                return new FourStraightLayout(theme);
            case 5:
                return new FiveStraightLayout(theme);
            case 6:
                return new SixStraightLayout(theme);
            case 7:
                return new SevenStraightLayout(theme);
            case 8:
                return new EightStraightLayout(theme);
            // A count of 9, or any count outside 2 to 8 such as 1 or 12, gets the nine-piece
            // layout.
            default:
                return new NineStraightLayout(theme);
        }
    }
}
