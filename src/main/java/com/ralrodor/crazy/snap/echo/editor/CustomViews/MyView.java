/*
 * ImageView drawn through its image matrix. fitImage centre-crops the image whenever a new bitmap
 * or a new view size arrives, and touch then edits the matrix. At the start of each gesture the
 * current matrix is copied to savedMatrix, and every move rebuilds the matrix from that copy plus
 * the total change since the gesture began. Because of this, per-event changes never pile up, and
 * lifting one of two fingers re-bases the copy so the image does not jump.
 */
package com.ralrodor.crazy.snap.echo.editor.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image under the shape mask: it starts centred, covering the view, then one finger moves it and
 * two fingers zoom it. getImageMatrix() gives where the image is drawn.
 */
public class MyView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private float startX, startY, startDistance, midX, midY;
    private boolean zooming;

    public MyView(Context context) {
        this(context, null);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the MATRIX scale type makes ImageView draw with setImageMatrix; the other scale
        // types ignore it.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Both this method and onSizeChanged call fitImage because either can come first; fitImage
        // returns early until a drawable and a nonzero size both exist.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void fitImage() {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float width = getDrawable().getIntrinsicWidth();
        float height = getDrawable().getIntrinsicHeight();
        // The larger ratio makes the image cover the whole view. Example: a 1000x500 image in a
        // 400x400 view gives ratios 0.4 and 0.8, so the scale is 0.8; the image becomes 800x400
        // and is shifted by (400 - 800) / 2 = -200 in x and 0 in y.
        float scale = Math.max(getWidth() / width, getHeight() / height);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - width * scale) / 2f, (getHeight() - height * scale) / 2f);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startX = event.getX();
                startY = event.getY();
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    savedMatrix.set(matrix);
                    startDistance = distance(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    // Two fingers at the same spot give a distance of 0, which would divide by
                    // zero in ACTION_MOVE, so zooming starts only when the distance is positive.
                    zooming = startDistance > 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(savedMatrix);
                // While zooming with fewer than two pointers, neither branch runs and the matrix
                // stays at the snapshot.
                if (zooming && event.getPointerCount() >= 2) {
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, midX, midY);
                } else if (!zooming) {
                    matrix.postTranslate(event.getX() - startX, event.getY() - startY);
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger goes on moving from where the zoom left the image.
                savedMatrix.set(matrix);
                zooming = false;
                // If pointer 0 lifted, pointer 1 remains, otherwise pointer 0 does. Its position
                // becomes the new drag origin.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                startX = event.getX(remaining);
                startY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the later move and pointer
        // events of the gesture arrive here.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
