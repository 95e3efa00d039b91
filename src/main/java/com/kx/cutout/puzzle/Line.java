package com.kx.cutout.puzzle;

/**
 * A cut through an area, from one edge of the area's bounds to the opposite one, in fractions of
 * the view. A HORIZONTAL line runs from the left edge to the right and cuts the area into top and
 * bottom; a VERTICAL one runs from the top edge to the bottom and cuts it into left and right.
 */
public class Line {

    public enum Direction {
        HORIZONTAL, VERTICAL
    }

    final Direction direction;
    final float startX, startY, endX, endY;

    Line(Direction direction, float startX, float startY, float endX, float endY) {
        this.direction = direction;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    /** Negative above a HORIZONTAL line or left of a VERTICAL one, positive on the other side. */
    float side(float x, float y) {
        if (direction == Direction.HORIZONTAL) {
            return y - (startY + (endY - startY) * (x - startX) / (endX - startX));
        }
        return x - (startX + (endX - startX) * (y - startY) / (endY - startY));
    }
}
