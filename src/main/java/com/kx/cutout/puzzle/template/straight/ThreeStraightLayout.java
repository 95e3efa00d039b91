/*
 * Splits the puzzle frame into three areas according to the chosen theme, either by cutting area 0
 * into three equal strips or by halving area 0 with one line and then halving area 0 or area 1
 * with a second line in the other direction.
 */
package com.kx.cutout.puzzle.template.straight;

import com.kx.cutout.puzzle.Line;

public class ThreeStraightLayout extends NumberStraightLayout {

	public ThreeStraightLayout(int theme) {
		super(theme);
	}

	@Override
	public void layout() {
		switch (theme) {
		case 0: {
			cutAreaEqualPart(0, 3, Line.Direction.HORIZONTAL);
			break;
		}
		case 1: {
			cutAreaEqualPart(0, 3, Line.Direction.VERTICAL);
			break;
		}
		case 2: {
			addLine(0, Line.Direction.HORIZONTAL, 1f * 1 / 2);
			addLine(0, Line.Direction.VERTICAL, 1f * 1 / 2);
			break;
		}
		case 3: {
			addLine(0, Line.Direction.HORIZONTAL, 1f * 1 / 2);
			addLine(1, Line.Direction.VERTICAL, 1f * 1 / 2);
			break;
		}
		case 4:{
			addLine(0, Line.Direction.VERTICAL, 1f * 1 / 2);
			addLine(0, Line.Direction.HORIZONTAL, 1f * 1 / 2);
			break;
		}
		case 5:{
			addLine(0, Line.Direction.VERTICAL, 1f * 1 / 2);
			addLine(1, Line.Direction.HORIZONTAL, 1f * 1 / 2);
			break;
		}
		// Any theme outside 0 to 5 falls back to the same layout as theme 0.
		default: {
			cutAreaEqualPart(0, 3, Line.Direction.HORIZONTAL);
			break;
		}
		}
	}

	@Override
	public int getThemeCount() {
		return 6;
	}

}
