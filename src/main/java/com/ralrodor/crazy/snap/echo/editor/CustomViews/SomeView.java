/*
 * Drawing surface for the freehand cut-out trace. ACTION_DOWN starts a stroke and clears the redo
 * stack, moves extend that stroke, and ACTION_UP ends it. traceChanged runs on finger up, undo,
 * redo and reset: it rebuilds the static points list from every stroke and refreshes
 * CroppingActivity's static buttons. Undo and redo move whole stroke objects between the strokes
 * list and the undone list, which acts as a stack.
 */
package com.ralrodor.crazy.snap.echo.editor.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.ralrodor.crazy.snap.echo.editor.Activities.CroppingActivity;
import com.ralrodor.crazy.snap.echo.editor.PathWithPoints;

import java.util.ArrayList;
import java.util.List;

/**
 * Freehand trace over CroppingActivity.currentBitmap, drawn at the view's origin. Each finger
 * stroke is one PathWithPoints; points holds the points of every stroke in order, in
 * currentBitmap pixels, and CroppingActivity closes them into the cut-out outline. Strokes can be
 * undone, redone and reset; CroppingActivity's undo, redo and reset buttons follow what is
 * possible.
 */
public class SomeView extends View {

    /**
     * Static and rebuilt from scratch in traceChanged, so it matches strokes after an undo, redo
     * or reset. During a stroke it lags behind: the new stroke's points appear only at ACTION_UP.
     */
    public static List<Point> points = new ArrayList<>();
    /** Unrotated source that CroppingActivity.rotateBitmap keeps; null until the first rotation. */
    public static Bitmap sourceBitmap;

    private final ArrayList<PathWithPoints> strokes = new ArrayList<>();
    /**
     * Used as a stack: undo pushes onto it, redo pops the most recent entry, and a new stroke
     * empties it.
     */
    private final ArrayList<PathWithPoints> undone = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SomeView(Context context) {
        this(context, null);
    }

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        // A width of 3 dp, converted to pixels with the screen density.
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        // The black shadow keeps the white line visible over light parts of the photo.
        linePaint.setShadowLayer(2, 0, 0, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (CroppingActivity.currentBitmap != null) {
            // The bitmap is drawn unscaled at the origin, so touch coordinates over the bitmap
            // equal its pixel coordinates; this is why the stroke points can serve as bitmap
            // pixels.
            canvas.drawBitmap(CroppingActivity.currentBitmap, 0, 0, null);
        }
        for (PathWithPoints stroke : strokes) {
            canvas.drawPath(stroke, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                PathWithPoints stroke = new PathWithPoints();
                stroke.moveTo(event.getX(), event.getY());
                strokes.add(stroke);
                // Drawing a new stroke discards the redo history.
                undone.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                // Relies on ACTION_DOWN having added a stroke; the move extends the latest one.
                strokes.get(strokes.size() - 1).lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                strokes.get(strokes.size() - 1).lineTo(event.getX(), event.getY());
                // Points and buttons refresh only when the finger lifts, not on every move.
                traceChanged();
                break;
            default:
                break;
        }
        // Redrawing on every event makes the line follow the finger.
        invalidate();
        return true;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // The same stroke object is moved rather than copied, so redo restores exactly the
            // same points.
            undone.add(strokes.remove(strokes.size() - 1));
            traceChanged();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            traceChanged();
        }
    }

    public void reset() {
        strokes.clear();
        undone.clear();
        traceChanged();
    }

    private void traceChanged() {
        points.clear();
        for (PathWithPoints stroke : strokes) {
            points.addAll(stroke.getPoints());
        }
        // Undo and reset both need at least one stroke; redo needs at least one undone stroke.
        setButtonEnabled(CroppingActivity.undoButton, !strokes.isEmpty());
        setButtonEnabled(CroppingActivity.resetButton, !strokes.isEmpty());
        setButtonEnabled(CroppingActivity.redoButton, !undone.isEmpty());
        invalidate();
    }

    private static void setButtonEnabled(Button button, boolean enabled) {
        // A null button is skipped and nothing is changed.
        if (button != null) {
            // Disabled buttons are dimmed to 20% alpha and made unclickable rather than
            // setEnabled(false).
            button.setAlpha(enabled ? 1.0f : 0.2f);
            button.setClickable(enabled);
        }
    }
}
