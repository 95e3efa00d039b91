package com.kx.cutout.puzzle;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout of areas. layout() starts from a single area 0, the whole view, and cuts areas in two;
 * each area is a convex polygon, its corners as x, y pairs in fractions of the view, running
 * clockwise on screen.
 */
public abstract class PuzzleLayout {

    private final List<float[]> areas = new ArrayList<>();

    public abstract void layout();

    public abstract int getThemeCount();

    /** The areas, laid out on first use. */
    List<float[]> getAreas() {
        if (areas.isEmpty()) {
            areas.add(new float[]{0, 0, 1, 0, 1, 1, 0, 1});
            layout();
        }
        return areas;
    }

    /**
     * Cuts an area by a line from start to end, given as ratios of the area's bounds along the
     * edges the line joins (left to right for HORIZONTAL, top to bottom for VERTICAL). The two
     * parts take the area's place in the list, top or left first.
     */
    protected void cutArea(int areaIndex, Line.Direction direction, float start, float end) {
        float[] area = areas.get(areaIndex);
        float minX = 1, minY = 1, maxX = 0, maxY = 0;
        for (int i = 0; i < area.length; i += 2) {
            minX = Math.min(minX, area[i]);
            maxX = Math.max(maxX, area[i]);
            minY = Math.min(minY, area[i + 1]);
            maxY = Math.max(maxY, area[i + 1]);
        }
        Line line;
        if (direction == Line.Direction.HORIZONTAL) {
            line = new Line(direction, minX, minY + (maxY - minY) * start, maxX, minY + (maxY - minY) * end);
        } else {
            line = new Line(direction, minX + (maxX - minX) * start, minY, minX + (maxX - minX) * end, maxY);
        }
        areas.set(areaIndex, clip(area, line, 1));
        areas.add(areaIndex + 1, clip(area, line, -1));
    }

    /** The part of the polygon where sign * line.side(x, y) <= 0. */
    private static float[] clip(float[] area, Line line, float sign) {
        float[] out = new float[area.length + 4];
        int size = 0, n = area.length / 2;
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            float ax = area[2 * i], ay = area[2 * i + 1], bx = area[2 * j], by = area[2 * j + 1];
            float fa = sign * line.side(ax, ay), fb = sign * line.side(bx, by);
            if (fa <= 0) {
                out[size++] = ax;
                out[size++] = ay;
            }
            if ((fa < 0 && fb > 0) || (fa > 0 && fb < 0)) {
                float t = fa / (fa - fb);
                out[size++] = ax + (bx - ax) * t;
                out[size++] = ay + (by - ay) * t;
            }
        }
        float[] result = new float[size];
        System.arraycopy(out, 0, result, 0, size);
        return result;
    }
}
