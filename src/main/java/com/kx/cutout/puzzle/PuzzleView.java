package com.kx.cutout.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a PuzzleLayout over the view's size minus its padding. Each area is inset by the piece
 * padding (by half of it along inner lines, so the gaps between pieces are as wide as the outer
 * border), rounded by the piece radian and shows its piece's bitmap centre-cropped; the view's
 * background shows in the gaps. A tap selects a piece or leaves the selection, a drag moves the
 * picture inside its area.
 */
public class PuzzleView extends View {

    public interface OnPieceSelectedListener {
        /** piece is null and position -1 when a tap leaves the selection. */
        void onPieceSelected(Piece piece, int position);
    }

    /** A photo in one area and how far it is dragged from the area's centre, in pixels. */
    public static class Piece {
        private final Bitmap bitmap;
        private float offsetX, offsetY;

        Piece(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    private static final int EMPTY_COLOR = 0xffe0e0e0, LINE_COLOR = 0xff9e9e9e, SELECTED_COLOR = 0xff3f8cff;

    private PuzzleLayout puzzleLayout;
    private final List<Piece> pieces = new ArrayList<>();
    private float piecePadding, pieceRadian;
    private boolean needDrawLine, needDrawOuterLine, touchEnable = true;
    private int selected = -1, handling = -1;
    private OnPieceSelectedListener onPieceSelectedListener;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float density = getResources().getDisplayMetrics().density;
    private final int touchSlop;
    private float downX, downY, lastX, lastY;
    private boolean moved;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** A new layout drops the pieces and the selection. */
    public void setPuzzleLayout(PuzzleLayout puzzleLayout) {
        this.puzzleLayout = puzzleLayout;
        pieces.clear();
        selected = -1;
        handling = -1;
        invalidate();
    }

    /** Fills the areas that have no piece yet, area i taking bitmaps[i]. */
    public void addPieces(List<Bitmap> bitmaps) {
        int count = Math.min(bitmaps.size(), puzzleLayout.getAreas().size());
        for (int i = pieces.size(); i < count; i++) {
            pieces.add(new Piece(bitmaps.get(i)));
        }
        invalidate();
    }

    /** Width of the gaps and the border, in pixels. */
    public void setPiecePadding(float piecePadding) {
        this.piecePadding = piecePadding;
        invalidate();
    }

    /** Corner radius of the pieces, in pixels. */
    public void setPieceRadian(float pieceRadian) {
        this.pieceRadian = pieceRadian;
        invalidate();
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener onPieceSelectedListener) {
        this.onPieceSelectedListener = onPieceSelectedListener;
    }

    /** Drops the selection without telling the listener, so the view draws no outline. */
    public void clearHandling() {
        selected = -1;
        handling = -1;
        invalidate();
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (puzzleLayout == null) return;
        List<float[]> areas = puzzleLayout.getAreas();
        for (int i = 0; i < areas.size(); i++) {
            float[] polygon = polygon(i);
            setPath(polygon);
            Piece piece = i < pieces.size() ? pieces.get(i) : null;
            if (piece == null || piece.bitmap == null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(EMPTY_COLOR);
                canvas.drawPath(path, paint);
            } else {
                drawPiece(canvas, piece, polygon);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LINE_COLOR);
        paint.setStrokeWidth(density);
        float left = getPaddingLeft(), top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight(), height = getHeight() - top - getPaddingBottom();
        if (needDrawLine) {
            for (float[] area : areas) {
                int n = area.length / 2;
                for (int i = 0; i < n; i++) {
                    int j = (i + 1) % n;
                    if (!isOuter(area, i)) {
                        canvas.drawLine(left + area[2 * i] * width, top + area[2 * i + 1] * height,
                                left + area[2 * j] * width, top + area[2 * j + 1] * height, paint);
                    }
                }
            }
        }
        if (needDrawOuterLine) {
            canvas.drawRect(left, top, left + width, top + height, paint);
        }
        if (selected >= 0) {
            setPath(polygon(selected));
            paint.setColor(SELECTED_COLOR);
            paint.setStrokeWidth(3 * density);
            canvas.drawPath(path, paint);
        }
    }

    /** The bitmap scaled to cover the polygon's bounds, shifted by the piece's clamped offset. */
    private void drawPiece(Canvas canvas, Piece piece, float[] polygon) {
        rect.set(polygon[0], polygon[1], polygon[0], polygon[1]);
        for (int i = 2; i < polygon.length; i += 2) {
            rect.union(polygon[i], polygon[i + 1]);
        }
        if (rect.width() <= 0 || rect.height() <= 0) return;
        Bitmap bitmap = piece.bitmap;
        float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale, height = bitmap.getHeight() * scale;
        float maxX = (width - rect.width()) / 2, maxY = (height - rect.height()) / 2;
        piece.offsetX = Math.max(-maxX, Math.min(maxX, piece.offsetX));
        piece.offsetY = Math.max(-maxY, Math.min(maxY, piece.offsetY));
        float x = rect.centerX() - width / 2 + piece.offsetX, y = rect.centerY() - height / 2 + piece.offsetY;
        rect.set(x, y, x + width, y + height);
        canvas.save();
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, null, rect, bitmapPaint);
        canvas.restore();
    }

    /** Whether edge i of an area (in fractions) lies on the view's border. */
    private static boolean isOuter(float[] area, int i) {
        int j = (i + 1) % (area.length / 2);
        return (area[2 * i] == area[2 * j] && (area[2 * i] < 1e-4f || area[2 * i] > 1 - 1e-4f))
                || (area[2 * i + 1] == area[2 * j + 1] && (area[2 * i + 1] < 1e-4f || area[2 * i + 1] > 1 - 1e-4f));
    }

    /** Area index's corners in view pixels, each edge moved inwards by its share of the padding. */
    private float[] polygon(int index) {
        float[] area = puzzleLayout.getAreas().get(index);
        int n = area.length / 2;
        float left = getPaddingLeft(), top = getPaddingTop();
        float width = getWidth() - left - getPaddingRight(), height = getHeight() - top - getPaddingBottom();
        // Corners in pixels, then each edge's unit direction and inset; corners run clockwise on
        // screen, so an edge's inward normal is its direction turned by (-dy, dx).
        float[] corners = new float[2 * n], directions = new float[2 * n], insets = new float[n];
        for (int i = 0; i < n; i++) {
            corners[2 * i] = left + area[2 * i] * width;
            corners[2 * i + 1] = top + area[2 * i + 1] * height;
        }
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            float dx = corners[2 * j] - corners[2 * i], dy = corners[2 * j + 1] - corners[2 * i + 1];
            float length = (float) Math.hypot(dx, dy);
            directions[2 * i] = length == 0 ? 0 : dx / length;
            directions[2 * i + 1] = length == 0 ? 0 : dy / length;
            insets[i] = isOuter(area, i) ? piecePadding : piecePadding / 2;
        }
        if (piecePadding == 0) return corners;
        float[] polygon = new float[2 * n];
        for (int i = 0; i < n; i++) {
            // Corner i is where the moved edge before it meets the moved edge from it.
            int p = (i + n - 1) % n;
            float d1x = directions[2 * p], d1y = directions[2 * p + 1];
            float d2x = directions[2 * i], d2y = directions[2 * i + 1];
            float ax = corners[2 * i] - d1y * insets[p], ay = corners[2 * i + 1] + d1x * insets[p];
            float bx = corners[2 * i] - d2y * insets[i], by = corners[2 * i + 1] + d2x * insets[i];
            float cross = d1x * d2y - d1y * d2x;
            if (Math.abs(cross) < 1e-4f) {
                polygon[2 * i] = bx;
                polygon[2 * i + 1] = by;
            } else {
                float t = ((bx - ax) * d2y - (by - ay) * d2x) / cross;
                polygon[2 * i] = ax + d1x * t;
                polygon[2 * i + 1] = ay + d1y * t;
            }
        }
        return polygon;
    }

    /** path = the polygon with each corner rounded by the radian, at most half its shorter edge. */
    private void setPath(float[] polygon) {
        path.reset();
        int n = polygon.length / 2;
        for (int i = 0; i < n; i++) {
            int a = (i + n - 1) % n, b = (i + 1) % n;
            float x = polygon[2 * i], y = polygon[2 * i + 1];
            float ax = polygon[2 * a] - x, ay = polygon[2 * a + 1] - y, bx = polygon[2 * b] - x, by = polygon[2 * b + 1] - y;
            float la = (float) Math.hypot(ax, ay), lb = (float) Math.hypot(bx, by);
            float r = Math.min(pieceRadian, Math.min(la, lb) / 2);
            float ra = la == 0 ? 0 : r / la, rb = lb == 0 ? 0 : r / lb;
            if (i == 0) {
                path.moveTo(x + ax * ra, y + ay * ra);
            } else {
                path.lineTo(x + ax * ra, y + ay * ra);
            }
            path.quadTo(x, y, x + bx * rb, y + by * rb);
        }
        path.close();
    }

    /** The piece whose inset area holds the point, or -1. */
    private int findPiece(float x, float y) {
        for (int i = 0; i < pieces.size(); i++) {
            float[] polygon = polygon(i);
            int n = polygon.length / 2;
            boolean inside = true;
            for (int j = 0; j < n && inside; j++) {
                int k = (j + 1) % n;
                inside = (polygon[2 * k] - polygon[2 * j]) * (y - polygon[2 * j + 1])
                        - (polygon[2 * k + 1] - polygon[2 * j + 1]) * (x - polygon[2 * j]) >= 0;
            }
            if (inside) return i;
        }
        return -1;
    }

    private void select(int index) {
        if (index == selected) return;
        selected = index;
        invalidate();
        if (onPieceSelectedListener != null) {
            onPieceSelectedListener.onPieceSelected(index < 0 ? null : pieces.get(index), index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || puzzleLayout == null) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                handling = findPiece(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) break;
                moved = true;
                if (handling >= 0) {
                    pieces.get(handling).offsetX += x - lastX;
                    pieces.get(handling).offsetY += y - lastY;
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the selected piece or between the pieces leaves the selection.
                if (!moved) select(handling == selected ? -1 : handling);
                break;
        }
        return true;
    }
}
