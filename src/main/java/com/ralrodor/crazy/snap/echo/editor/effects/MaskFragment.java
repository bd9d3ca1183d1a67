/*
 * Builds a five-piece masked collage. The editor's source bitmap is scaled into five squares, each
 * is cut to the shape of its own mask drawable, and each is shown in one of five image views
 * placed at fixed fractions of the screen width inside a square root layout. onCreateView decodes
 * and sizes the masks, places the views, sets each layer's matrix to a 1.2 zoom and draws all five
 * layers once. A touch listener on the frame view drags or pinch-zooms all five matrices together,
 * clamps each to its own square, and redraws every layer on each event. Bitmaps are shared through
 * static fields of EffectBitmaps, so buildLayer1 to buildLayer5 need onCreateView to have filled
 * them first.
 */
package com.ralrodor.crazy.snap.echo.editor.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.TwoDimActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

public class MaskFragment extends android.support.v4.app.Fragment {
    /**
     * Read from TwoDimActivity.sourceBitmap in onCreateView; every layer is a scaled copy of this
     * bitmap.
     */
    public static Bitmap sourceImage;
    private int screenWidth;
    private RelativeLayout rootLayout;
    private ImageView frameView;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5;
    /**
     * Side length in pixels of each layer's square view, mask and scaled source. maskSize1 pairs
     * with imageView1 and effectBitmap19, and maskSize5 with imageView5 and effectBitmap23.
     */
    private int maskSize5, maskSize4, maskSize3, maskSize2, maskSize1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View control = inflater.inflate(R.layout.effect_5m, null);
        // The whole collage is sized from the screen width, so each size and offset below scales
        // with the device.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        imageView1 = (ImageView) control.findViewById(R.id.image8_1);
        imageView2 = (ImageView) control.findViewById(R.id.image8_2);
        imageView3 = (ImageView) control.findViewById(R.id.image8_3);
        imageView4 = (ImageView) control.findViewById(R.id.image8_4);
        imageView5 = (ImageView) control.findViewById(R.id.image8_5);
        frameView = (ImageView) control.findViewById(R.id.image8_frame);
        rootLayout = (RelativeLayout) control.findViewById(R.id.root_relative5m);
        sourceImage = TwoDimActivity.sourceBitmap;

        // The root is forced to a centered screenWidth by screenWidth square, matching the width
        // every size below is derived from.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(layoutParams);
// Masks go to effectBitmap19 to 23; the sources scaled to match go to effectBitmap1 to 5.
EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_2_mask1);
EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_2_mask2);
EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_2_mask3);
EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_2_mask4);
EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_2_mask5);
// Mask widths are read against a 500-unit-wide reference: a 250 pixel wide mask on a 1080 pixel
// screen gives (250 / 500) * 1080 = 540. Each layer is then a square of that side, so the mask
// heights are never read.
maskSize1 = (int) ((EffectBitmaps.effectBitmap19.getWidth() / 500f) * screenWidth);
maskSize2 = (int) ((EffectBitmaps.effectBitmap20.getWidth() / 500f) * screenWidth);
maskSize3 = (int) ((EffectBitmaps.effectBitmap21.getWidth() / 500f) * screenWidth);
maskSize4 = (int) ((EffectBitmaps.effectBitmap22.getWidth() / 500f) * screenWidth);
maskSize5 = (int) ((EffectBitmaps.effectBitmap23.getWidth() / 500f) * screenWidth);
// The source is squeezed into each square without keeping its aspect ratio, so all five layers
// show the same whole picture at different sizes.
EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceImage, maskSize1, maskSize1, true);
EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceImage, maskSize2, maskSize2, true);
EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceImage, maskSize3, maskSize3, true);
EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceImage, maskSize4, maskSize4, true);
EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceImage, maskSize5, maskSize5, true);
// Masks are rescaled to the same squares, so in each buildLayer the mask and the destination
// bitmap share one size and the mask is drawn at 0,0.
EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, maskSize1, maskSize1, true);
EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, maskSize2, maskSize2, true);
EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, maskSize3, maskSize3, true);
EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, maskSize4, maskSize4, true);
EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, maskSize5, maskSize5, true);
// Offsets are fractions of the screen width: on a 1000 pixel screen layer 1 sits 110 left and 236
// down, and layer 5 sits 594 left and 240 down. The first pair is truncated to int here; the rest
// are truncated only when passed to setMargins.
float left_align1 = (int) (screenWidth * 0.11f);
float top_align1 = (int) (screenWidth * 0.236f);
float left_align2 = screenWidth * 0.082f;
float top_align2 = screenWidth * 0.108f;
float left_align3 = screenWidth * 0.104f;
float top_align3 = screenWidth * 0.098f;
float left_align4 = screenWidth * 0.316f;
float top_align4 = screenWidth * 0.112f;
float left_align5 = screenWidth * 0.594f;
float top_align5 = screenWidth * 0.24f;
RelativeLayout.LayoutParams lpImageView1 = new RelativeLayout.LayoutParams(maskSize1, maskSize1);

// Layers 1 and 2 get negative left margins, so they start left of the root's left edge, by 110
// pixels for layer 1 on a 1000 pixel screen.
lpImageView1.setMargins((int) (-left_align1), (int) (top_align1), 0, 0);
        imageView1.setLayoutParams(lpImageView1);
RelativeLayout.LayoutParams lpImageView2 = new RelativeLayout.LayoutParams(maskSize2, maskSize2);
lpImageView2.setMargins((int) (-left_align2), (int) (top_align2), 0, 0);
        imageView2.setLayoutParams(lpImageView2);
RelativeLayout.LayoutParams lpImageView3 = new RelativeLayout.LayoutParams(maskSize3, maskSize3);
// Layers 3 to 5 get positive left and top margins, with right and bottom margins of the same size
// negated.
lpImageView3.setMargins((int) (left_align3), (int) (top_align3), (int) (-left_align3), (int) (-top_align3));
        imageView3.setLayoutParams(lpImageView3);
RelativeLayout.LayoutParams lpImageView4 = new RelativeLayout.LayoutParams(maskSize4, maskSize4);
        lpImageView4.setMargins((int) (left_align4), (int) (top_align4), (int) (-left_align4), (int) (-top_align4));
        imageView4.setLayoutParams(lpImageView4);
RelativeLayout.LayoutParams lpImageView5 = new RelativeLayout.LayoutParams(maskSize5, maskSize5);
lpImageView5.setMargins((int) (left_align5), (int) (top_align5), (int) (-left_align5), (int) (-top_align5));
        imageView5.setLayoutParams(lpImageView5);

        // Every layer starts at 1.2 times its square, which is inside the 1 to 3 range that
        // clampScale enforces later. The matrices are instance fields declared further down; they
        // are already set up when the fragment is constructed, so they exist here.
        transform1.setScale(1.2f, 1.2f);
        transform2.setScale(1.2f, 1.2f);
        transform3.setScale(1.2f, 1.2f);
        transform4.setScale(1.2f, 1.2f);
        transform5.setScale(1.2f, 1.2f);

        // Touches are taken on the frame view only, and the listener moves all five layers
        // whichever one is under the finger.
        frameView.setOnTouchListener(new MatrixTouchListener());
        // First draw of every layer, after the masks, sizes and matrices above are ready.
        buildLayer1();
        buildLayer2();
        buildLayer3();
        buildLayer4();
        buildLayer5();
        return control;
    }

    /**
     * Renders layer 1. It draws effectBitmap1 through transform1 onto a new transparent bitmap the
     * size of mask effectBitmap19, keeps only the pixels the mask covers, and shows the result in
     * imageView1. Returns the new bitmap, or null when creating it throws; any caught exception
     * also shows a short toast.
     */
    public Bitmap buildLayer1() {
        Bitmap destinationImage = null;
        try {
            Canvas canvas = new Canvas();
            destinationImage = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(destinationImage);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // The source is drawn first with the pan and zoom matrix; parts moved outside the
            // mask-sized bitmap are cut off.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, transform1, paint);
            // DST_IN keeps what is already drawn and multiplies its alpha by the mask's alpha, so
            // transparent mask pixels erase the photo and opaque ones keep it. The mask's own
            // colors are not drawn.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            // Cleared so the paint no longer carries the mask blend mode.
            paint.setXfermode(null);
            imageView1.setImageBitmap(destinationImage);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return destinationImage;
    }

    /**
     * Same steps as buildLayer1 for layer 2: effectBitmap2, transform2, mask effectBitmap20,
     * imageView2.
     */
    public Bitmap buildLayer2() {
        Bitmap destinationImage = null;
        try {
            Canvas canvas = new Canvas();
            destinationImage = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(destinationImage);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, transform2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
            paint.setXfermode(null);
            imageView2.setImageBitmap(destinationImage);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return destinationImage;
    }

    /**
     * Layer 3 version: effectBitmap3, transform3, mask effectBitmap21, imageView3.
     */
    public Bitmap buildLayer3() {
        Bitmap destinationImage = null;
        try {
            Canvas canvas = new Canvas();
            destinationImage = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(destinationImage);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, transform3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
            paint.setXfermode(null);
            imageView3.setImageBitmap(destinationImage);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return destinationImage;
    }

    /**
     * Layer 4 version: effectBitmap4, transform4, mask effectBitmap22, imageView4.
     */
    public Bitmap buildLayer4() {
        Bitmap destinationImage = null;
        try {
            Canvas canvas = new Canvas();
            destinationImage = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(destinationImage);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, transform4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
            paint.setXfermode(null);
            imageView4.setImageBitmap(destinationImage);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return destinationImage;
    }

    /**
     * Layer 5 version: effectBitmap5, transform5, mask effectBitmap23, imageView5.
     */
    public Bitmap buildLayer5() {
        Bitmap destinationImage = null;
        try {
            Canvas canvas = new Canvas();
            destinationImage = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(destinationImage);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap5, transform5, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);
            paint.setXfermode(null);
            imageView5.setImageBitmap(destinationImage);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return destinationImage;
    }

    /**
     * Pan and zoom of each layer's source inside its mask, in that layer's pixels. These are
     * written by onCreateView and MatrixTouchListener and read by buildLayer1 to buildLayer5.
     */
    Matrix transform1 = new Matrix();
    Matrix transform2 = new Matrix();
    Matrix transform3 = new Matrix();
    Matrix transform4 = new Matrix();
    Matrix transform5 = new Matrix();

    /**
     * Turns one- and two-finger gestures into a shared pan or zoom of all five layer matrices.
     * Each gesture restarts from matrices saved when it began, so moves are applied as totals
     * since the start rather than summed step by step.
     */
    public class MatrixTouchListener implements View.OnTouchListener {
        /**
         * Snapshots of transform1 to transform5, taken on ACTION_DOWN and on a valid second-finger
         * ACTION_POINTER_DOWN.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();
        /**
         * 0 means no gesture, 1 a one-finger drag, and 2 a two-finger pinch.
         */
        int touchMode = 0;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Finger spacing when the pinch began; the pinch scale is the current spacing divided by
         * this value.
         */
        float baseDistance = 1f;
        /**
         * Square side used by clampTranslation. It is set from imageView1's drawable for layer 1,
         * then overwritten with maskSize2 to maskSize5 before each later layer.
         */
        int imageWidth;
        int imageHeight;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Layer 1's clamp limits use the size of its drawable (maskSize1 square); the other
            // layers use their own mask sizes.
            Rect rect = imageView1.getDrawable().getBounds();
            imageWidth = rect.right - rect.left;
            imageHeight = rect.bottom - rect.top;
            logEvent(event);
            // Puts imageView3 on top of its siblings in drawing order on every event.
            imageView3.bringToFront();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix1.set(transform1);
                    savedMatrix2.set(transform2);
                    savedMatrix3.set(transform3);
                    savedMatrix4.set(transform4);
                    savedMatrix5.set(transform5);
                    // Drag offsets are measured from this first touch point.
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // Lifting any finger ends the gesture. A drag only starts again on a new
                    // ACTION_DOWN, so a finger left down after a pinch does not move the layers.
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    baseDistance = spacing(event);
                    // A pinch starts only when the two fingers are more than 10 pixels apart,
                    // which keeps baseDistance from being near zero in the division below.
                    if (baseDistance > 10f) {
                        savedMatrix1.set(transform1);
                        savedMatrix2.set(transform2);
                        savedMatrix3.set(transform3);
                        savedMatrix4.set(transform4);
                        savedMatrix5.set(transform5);
                        computeMidpoint(midPoint, event);
                        touchMode = 2;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each matrix is reset to its snapshot, then translated by the total offset
                    // since ACTION_DOWN: a finger at 150,200 after starting at 100,120 shifts
                    // every layer by 50,80.
                    if (touchMode == 1) {
                        transform1.set(savedMatrix1);
                        transform2.set(savedMatrix2);
                        transform3.set(savedMatrix3);
                        transform4.set(savedMatrix4);
                        transform5.set(savedMatrix5);
                        transform1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        transform2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        transform3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        transform4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        transform5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (touchMode == 2) {
                        float currentDistance = spacing(event);
                        if (currentDistance > 10f) {
                            transform1.set(savedMatrix1);
                            transform2.set(savedMatrix2);
                            transform3.set(savedMatrix3);
                            transform4.set(savedMatrix4);
                            transform5.set(savedMatrix5);
                            // Ratio of the spacing now to the spacing at the start. Fingers 200
                            // apart moving to 300 give 1.5, which is applied to the snapshot
                            // around the starting midpoint.
                            float scale = currentDistance / baseDistance;
                            transform1.postScale(scale, scale, midPoint.x, midPoint.y);
                            transform2.postScale(scale, scale, midPoint.x, midPoint.y);
                            transform3.postScale(scale, scale, midPoint.x, midPoint.y);
                            transform4.postScale(scale, scale, midPoint.x, midPoint.y);
                            transform5.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }
// Each matrix is scale-clamped first, since clampTranslation's limits depend on the clamped scale.
// imageWidth and imageHeight must hold that layer's size before its clampTranslation call.
clampScale(transform1);
            clampTranslation(transform1);
            clampScale(transform2);
            imageWidth = imageHeight = maskSize2;
            clampTranslation(transform2);
            clampScale(transform3);
            imageWidth = imageHeight = maskSize3;
            clampTranslation(transform3);
            clampScale(transform4);
            imageWidth = imageHeight = maskSize4;
            clampTranslation(transform4);
            clampScale(transform5);
            imageWidth = imageHeight = maskSize5;
            clampTranslation(transform5);

            // Shown right away; the layers below are then redrawn with the new matrices.
            imageView1.setImageMatrix(transform1);
            imageView2.setImageMatrix(transform2);
            imageView3.setImageMatrix(transform3);
            imageView4.setImageMatrix(transform4);
            imageView5.setImageMatrix(transform5);

            // Every event redraws all five layers, and each redraw makes a new bitmap.
            buildLayer1();
            buildLayer2();
            buildLayer3();
            buildLayer4();
            buildLayer5();
            // Returning true claims the touch stream, so later MOVE and UP events keep coming to
            // this listener.
            return true;
        }

/**
 * Builds a text line for the event: the action name, the pointer value from the action's high bits
 * for pointer down or up, and each pointer's id and integer position. An example is event
 * ACTION_MOVE[#0(pid 0)=120,340;#1(pid 1)=400,500].
 */
private void logEvent(MotionEvent eventToLog) {
    String[] actionNames = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
    StringBuilder sb = new StringBuilder();
    int action = eventToLog.getAction();
    int actionCode = action & MotionEvent.ACTION_MASK;
    // The masked action code indexes actionNames directly, so DOWN is 0 and POINTER_UP is 6.
    sb.append("event ACTION_").append(actionNames[actionCode]);
    if (actionCode == MotionEvent.ACTION_POINTER_DOWN
            || actionCode == MotionEvent.ACTION_POINTER_UP) {
        sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
        sb.append(")");
    }
    sb.append("[");
    for (int i = 0; i < eventToLog.getPointerCount(); i++) {
        sb.append("#").append(i);
        sb.append("(pid ").append(eventToLog.getPointerId(i));
        sb.append(")=").append((int) eventToLog.getX(i));
        sb.append(",").append((int) eventToLog.getY(i));
        if (i + 1 < eventToLog.getPointerCount()) {
            sb.append(";");
        }
    }
    sb.append("]");
}

        /**
         * Straight-line distance between the first two pointers. Callers use it only in
         * ACTION_POINTER_DOWN and in the pinch branch, when two pointers are down.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Writes the average of the first two pointers' positions into point, which is then used
         * as the fixed center of the pinch.
         */
        private void computeMidpoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Keeps the matrix's horizontal and vertical scale between 1 and 3 by overwriting those
         * entries, leaving the translation as is. A pinch to 3.6 becomes 3.0, and one to 0.8
         * becomes 1.0.
         */
        private void clampScale(Matrix matrix) {
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            float scaleX = matrixValues[Matrix.MSCALE_X];
            float scaleY = matrixValues[Matrix.MSCALE_Y];
            if (scaleX > 3.0f) {
                scaleX = 3.0f;
            } else if (scaleX < 1.0f) {
                scaleX = 1.0f;
            }
            if (scaleY > 3.0f) {
                scaleY = 3.0f;
            } else if (scaleY < 1.0f) {
                scaleY = 1.0f;
            }
            matrixValues[Matrix.MSCALE_X] = scaleX;
            matrixValues[Matrix.MSCALE_Y] = scaleY;
            matrix.setValues(matrixValues);
        }

        /**
         * Limits translation on each axis to between -size*(scale-1) and 0, where size is
         * imageWidth or imageHeight; the high end adds the same amount back to the low end, giving
         * 0. With a 540 square at scale 1.2 the range is -108 to 0, so 20 becomes 0 and -150
         * becomes -108. The scaled picture therefore always fills the whole square, and at scale 1
         * the only allowed value is 0.
         */
        private void clampTranslation(Matrix matrix) {
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            float transX = matrixValues[Matrix.MTRANS_X];
            float transY = matrixValues[Matrix.MTRANS_Y];
            float scaleX = matrixValues[Matrix.MSCALE_X];
            float scaleY = matrixValues[Matrix.MSCALE_Y];
            float minTransX = 0 + (-imageWidth + 0) * (scaleX - 1);
            float minTransY = 0 + (-imageHeight + 0) * (scaleY - 1);
            float maxTransX = minTransX + (imageWidth) * (scaleX - 1);
            float maxTransY = minTransY + (imageHeight) * (scaleY - 1);
            if (transX > maxTransX) {
                transX = maxTransX;
            }
            if (transX < minTransX) {
                transX = minTransX;
            }
            if (transY > maxTransY) {
                transY = maxTransY;
            }
            if (transY < minTransY) {
                transY = minTransY;
            }
            matrixValues[Matrix.MTRANS_X] = transX;
            matrixValues[Matrix.MTRANS_Y] = transY;
            matrix.setValues(matrixValues);
        }
    }
}
