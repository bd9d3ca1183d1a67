package com.ralrodor.crazy.snap.echo.editor.StickerView_String;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

/**
 * One item on a StickerViewString: a content of getStickerWidth x getStickerHeight placed on the
 * view by its matrix (move, zoom, rotate, flip).
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();

    public abstract void draw(Canvas canvas);

    public abstract int getStickerWidth();

    public abstract int getStickerHeight();

    public abstract Drawable getDrawable();

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    /**
     * The four corners on the view: left-top, right-top, left-bottom, right-bottom, as x,y pairs.
     */
    public float[] getMappedCorners() {
        float[] points = {0, 0, getStickerWidth(), 0, 0, getStickerHeight(),
                getStickerWidth(), getStickerHeight()};
        matrix.mapPoints(points);
        return points;
    }

    public PointF getMappedCenter() {
        float[] point = {getStickerWidth() / 2f, getStickerHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /**
     * True when the view point (x, y) falls on the sticker, whatever its rotation.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getStickerWidth()
                && point[1] >= 0 && point[1] <= getStickerHeight();
    }

    /**
     * Mirrors the sticker left to right about its own centre.
     */
    public void flipHorizontally() {
        matrix.preScale(-1, 1, getStickerWidth() / 2f, getStickerHeight() / 2f);
    }
}
