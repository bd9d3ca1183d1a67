/*
 * Builds a four-piece collage from one source image: each piece is the source scaled to a square,
 * shaped by its own mask bitmap and laid out at fixed offsets inside a square area as wide as the
 * screen. onCreateView sizes the pieces from the mask widths, fills the shared EffectBitmaps slots
 * with scaled copies of the source and the masks, and draws each piece once through renderMask1 to
 * renderMask4. A touch listener on the frame view then drags or pinch-zooms all four matrices
 * together, clamps them, and redraws every piece after each touch event. The matrices and mask
 * sizes are fields shared between the fragment and the listener.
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
import android.util.DisplayMetrics;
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

public class Effect2dFragment6 extends android.support.v4.app.Fragment {


    /**
     * Holds the same Bitmap reference as TwoDimActivity.sourceBitmap, taken when the view is
     * created; the four scaled copies below are all made from it.
     */
    public static Bitmap sourceBitmap;

    /**
     * One transform per piece, applied when the scaled source is drawn under its mask; the touch
     * listener rewrites all four in step.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    private ImageView imageView1, imageView2, imageView3, imageView4, frameView;
    /**
     * maskSizeN is the square side in pixels of piece N, both for its view and for the bitmaps
     * drawn into it.
     */
    private int maskSize1, maskSize2, maskSize3, maskSize4, screenHeight, screenWidth;
    private RelativeLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(R.layout.effect2d_4m, null);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();

        // Only the width drives the layout: the root square, the mask sizes and the margins are
        // all derived from it, and the height is read but not used here.
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        imageView1 = (ImageView) localView.findViewById(R.id.image2d4_1);
        imageView2 = (ImageView) localView.findViewById(R.id.image2d4_2);
        imageView3 = (ImageView) localView.findViewById(R.id.image2d4_3);
        imageView4 = (ImageView) localView.findViewById(R.id.image2d4_4);
        frameView = (ImageView) localView.findViewById(R.id.image2d4_frame);

        rootLayout = (RelativeLayout) localView.findViewById(R.id.root_relative2d4m);

        sourceBitmap = TwoDimActivity.sourceBitmap;

        // The root is a square of screenWidth, centred in its parent, and all
        // offsets below are fractions of that width.
        android.widget.RelativeLayout.LayoutParams localLayoutParams = new android.widget.RelativeLayout.LayoutParams(screenWidth, screenWidth);
        localLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(localLayoutParams);

        // These decoded masks are replaced a few lines down by copies scaled to the piece size, so
        // the same static slots end up holding the scaled masks.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff2d_6_mask1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff2d_6_mask2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff2d_6_mask3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff2d_6_mask4);

        // mask sizes are designed against a 500px wide layout
        float ratioM1 = EffectBitmaps.effectBitmap19.getWidth() / 500.0F;
        float ratioM2 = EffectBitmaps.effectBitmap20.getWidth() / 500.0F;
        float ratioM3 = EffectBitmaps.effectBitmap21.getWidth() / 500.0F;
        float ratioM4 = EffectBitmaps.effectBitmap22.getWidth() / 500.0F;

        // Worked example: a mask 250 px wide gives a ratio of 0.5, so on a 1080 px wide screen the
        // piece is (int)(0.5 * 1080) = 540 px square.
        maskSize1 = (int) (ratioM1 * screenWidth);
        maskSize2 = (int) (ratioM2 * screenWidth);
        maskSize3 = (int) (ratioM3 * screenWidth);
        maskSize4 = (int) (ratioM4 * screenWidth);

        // Each scaled copy is square whatever the source's aspect ratio, so a non-square source is
        // stretched to fit.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, maskSize1, maskSize1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, maskSize2, maskSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, maskSize3, maskSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, maskSize4, maskSize4, true);

        // Only the mask width set the ratio, yet the mask is scaled to a square too, so a mask
        // that is not square is stretched in height.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, maskSize1, maskSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, maskSize2, maskSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, maskSize3, maskSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, maskSize4, maskSize4, true);

        // Offsets as fractions of the root width; on a 1080 px screen temp1 is 509.76 and temp2 is
        // 99.36, which become margins of 509 and 99 px.
        float temp1 = screenWidth * 0.472F;
        float temp2 = screenWidth * 0.092F;
        float temp3 = screenWidth * 0.248F;
        float temp4 = screenWidth * 0.148F;
        float temp5 = screenWidth * 0.058F;
        float temp6 = screenWidth * 0.18F;
        float temp7 = screenWidth * 0.172F;
        float temp8 = screenWidth * 0.18F;

        android.widget.RelativeLayout.LayoutParams localLayoutParams1 = new android.widget.RelativeLayout.LayoutParams(maskSize1, maskSize1);
        // A positive left and top margin paired with the same negative right and bottom moves the
        // view by that amount without shrinking its space in the layout.
        localLayoutParams1.setMargins((int) temp1, (int) temp2, (int) -temp1, (int) -temp2);
        imageView1.setLayoutParams(localLayoutParams1);

        android.widget.RelativeLayout.LayoutParams localLayoutParams2 = new android.widget.RelativeLayout.LayoutParams(maskSize2, maskSize2);
        localLayoutParams2.setMargins((int) temp3, (int) temp4, (int) -temp3, (int) -temp4);
        imageView2.setLayoutParams(localLayoutParams2);

        android.widget.RelativeLayout.LayoutParams localLayoutParams3 = new android.widget.RelativeLayout.LayoutParams(maskSize3, maskSize3);
        localLayoutParams3.setMargins((int) temp5, (int) temp6, (int) -temp5, (int) -temp6);
        imageView3.setLayoutParams(localLayoutParams3);

        android.widget.RelativeLayout.LayoutParams localLayoutParams4 = new android.widget.RelativeLayout.LayoutParams(maskSize4, maskSize4);

        // Unlike the first three pieces, this one has a negative left and a positive right margin,
        // so it shifts to the left by temp7 while moving down by temp8.
        localLayoutParams4.setMargins((int) -temp7, (int) temp8, (int) temp7, (int) -temp8);

        imageView4.setLayoutParams(localLayoutParams4);

        // Starting at 1.2 lets the scaled source overhang each mask by 20 percent, so a drag has
        // room to move before limitTranslation stops it; at scale 1 the allowed translation range
        // is zero.
        float scale = 1.2F;

        matrix1.setScale(scale, scale);
        matrix2.setScale(scale, scale);
        matrix3.setScale(scale, scale);
        matrix4.setScale(scale, scale);

        // Touches are read on the frame view alone, and each one moves all four pieces together.
        frameView.setOnTouchListener(new MatrixTouchListener());

        // The first render must happen here, because the touch listener reads imageView1's
        // drawable bounds and expects a drawable to be present.
        renderMask1();
        renderMask2();
        renderMask3();
        renderMask4();

        return localView;
    }

    /**
     * Draws the first scaled source through matrix1 onto a transparent bitmap the size of its
     * mask, keeps only the parts the mask covers, shows the result in imageView1 and returns it.
     */
    public Bitmap renderMask1() {
        Bitmap localBitmap = null;
        try {
            Canvas localCanvas = new Canvas();
            // The output takes the scaled mask's size, so any part of the transformed source that
            // falls outside it is cropped.
            localBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            localCanvas.setBitmap(localBitmap);
            Paint localPaint = new Paint(1);

            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);

            // DST_IN keeps the pixels already drawn and multiplies their alpha by the mask's
            // alpha, so areas where the mask is transparent become transparent.
            localCanvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            localCanvas.drawBitmap(EffectBitmaps.effectBitmap19, 0.0F, 0.0F, localPaint);
            // Clearing the transfer mode puts the Paint back to normal drawing once the mask step
            // is done.
            localPaint.setXfermode(null);


            imageView1.setImageBitmap(localBitmap);
        } catch (Exception localException) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return localBitmap;
    }

    /**
     * Same steps as renderMask1, for the second piece: matrix2, effectBitmap2 under mask
     * effectBitmap20, shown in imageView2.
     */
    public Bitmap renderMask2() {
        Bitmap localBitmap = null;
        try {
            Canvas localCanvas = new Canvas();
            localBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            localCanvas.setBitmap(localBitmap);
            Paint localPaint = new Paint(1);

            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);

            localCanvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            localCanvas.drawBitmap(EffectBitmaps.effectBitmap20, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);

            imageView2.setImageBitmap(localBitmap);
        } catch (Exception localException) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return localBitmap;
    }

    /**
     * Same steps for the third piece: matrix3, effectBitmap3 under mask effectBitmap21, shown in
     * imageView3.
     */
    public Bitmap renderMask3() {
        Bitmap localBitmap = null;
        try {
            Canvas localCanvas = new Canvas();
            localBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            localCanvas.setBitmap(localBitmap);
            Paint localPaint = new Paint(1);

            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);

            localCanvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            localCanvas.drawBitmap(EffectBitmaps.effectBitmap21, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);

            imageView3.setImageBitmap(localBitmap);
        } catch (Exception localException) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return localBitmap;
    }

    /**
     * Same steps for the fourth piece: matrix4, effectBitmap4 under mask effectBitmap22, shown in
     * imageView4.
     */
    public Bitmap renderMask4() {
        Bitmap localBitmap = null;
        try {
            Canvas localCanvas = new Canvas();
            localBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            localCanvas.setBitmap(localBitmap);
            Paint localPaint = new Paint(1);

            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);

            localCanvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            localCanvas.drawBitmap(EffectBitmaps.effectBitmap22, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);

            imageView4.setImageBitmap(localBitmap);
        } catch (Exception localException) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return localBitmap;
    }

    /**
     * Turns one-finger drags into translation and two-finger pinches into scaling of all four
     * matrices, then clamps them and redraws. Each gesture is applied from matrices saved when it
     * began, not added step by step.
     */
    public class MatrixTouchListener implements View.OnTouchListener {

        /**
         * Copies of the four matrices taken when a gesture starts; every move event resets the
         * live matrices to these before applying the new offset or scale.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();

        int touchMode = 0; // 0 = none, 1 = drag, 2 = pinch
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * The finger spacing when a pinch began; the ratio of the current spacing to it gives the
         * scale.
         */
        float startDistance = 1F;



        /**
         * Size used by limitTranslation; it is overwritten for each matrix in turn inside onTouch,
         * so it only holds a meaningful value for the matrix being clamped.
         */
        int imageWidth, imageHeight;


        @Override
        public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
            // matrix1 uses imageView1's drawable size, the others their own. imageView1 must
            // already hold a drawable, which renderMask1 sets during view creation.
            Rect localRect = imageView1.getDrawable().getBounds();
            this.imageWidth = (localRect.right - localRect.left);
            this.imageHeight = (localRect.bottom - localRect.top);

            // Called for its side effects alone; the description it builds is thrown away.
            logEvent(paramMotionEvent);

            // Moves imageView3 to the top of its parent's drawing order on every touch.
            imageView3.bringToFront();


            // Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP match a second
            // finger going down or up whatever its index.
            switch (paramMotionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Saving here makes the drag offset measured from where the finger first went
                    // down.
                    this.savedMatrix1.set(matrix1);
                    this.savedMatrix2.set(matrix2);
                    this.savedMatrix3.set(matrix3);
                    this.savedMatrix4.set(matrix4);


                    this.startPoint.set(paramMotionEvent.getX(), paramMotionEvent.getY());
                    // If a second finger lands less than 11 px away, the mode stays 1 and the drag
                    // carries on.
                    this.touchMode = 1;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // Spacings of 10 px or less are ignored, which avoids a tiny start distance
                    // that would turn small finger moves into very large scale ratios.
                    this.startDistance = spacing(paramMotionEvent);

                    if (this.startDistance > 10.0F) {
                        this.savedMatrix1.set(matrix1);
                        this.savedMatrix2.set(matrix2);
                        this.savedMatrix3.set(matrix3);
                        this.savedMatrix4.set(matrix4);

                        computeMidPoint(this.midPoint, paramMotionEvent);
                        this.touchMode = 2;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting either finger of a pinch sets the mode to 0, so the remaining finger
                    // does nothing until a new ACTION_DOWN.
                    this.touchMode = 0;
                    break;

                case MotionEvent.ACTION_UP:
                    this.touchMode = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (this.touchMode == 1) {
                        // Restoring the saved state first makes the translation absolute; a move
                        // of 30 px right from startPoint always gives savedMatrix translated by
                        // exactly 30.
                        matrix1.set(this.savedMatrix1);
                        matrix2.set(this.savedMatrix2);
                        matrix3.set(this.savedMatrix3);
                        matrix4.set(this.savedMatrix4);

                        matrix1.postTranslate(paramMotionEvent.getX() - this.startPoint.x, paramMotionEvent.getY() - this.startPoint.y);
                        matrix2.postTranslate(paramMotionEvent.getX() - this.startPoint.x, paramMotionEvent.getY() - this.startPoint.y);
                        matrix3.postTranslate(paramMotionEvent.getX() - this.startPoint.x, paramMotionEvent.getY() - this.startPoint.y);
                        matrix4.postTranslate(paramMotionEvent.getX() - this.startPoint.x, paramMotionEvent.getY() - this.startPoint.y);
                    } else if (this.touchMode == 2) {

                        float newDistance = spacing(paramMotionEvent);
                        if (newDistance > 10.0F) {
                            matrix1.set(this.savedMatrix1);
                            matrix2.set(this.savedMatrix2);
                            matrix3.set(this.savedMatrix3);
                            matrix4.set(this.savedMatrix4);
                            // Example: fingers that start 200 px apart and move to 300 px give a
                            // scale of 1.5, applied about the pinch midpoint on top of the saved
                            // matrices.
                            float scale = newDistance / this.startDistance;
                            matrix1.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            matrix2.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            matrix3.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            matrix4.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                        }
                    }
                    break;
            }

            // Scale is clamped before translation because the allowed translation range depends on
            // the clamped scale. The first piece uses the size of imageView1's drawable, the other
            // three their mask size.
            limitScale(matrix1);
            limitTranslation(matrix1);

            limitScale(matrix2);
            this.imageWidth = this.imageHeight = maskSize2;
            limitTranslation(matrix2);

            limitScale(matrix3);
            this.imageWidth = this.imageHeight = maskSize3;
            limitTranslation(matrix3);

            limitScale(matrix4);
            this.imageWidth = this.imageHeight = maskSize4;
            limitTranslation(matrix4);

            // The views are also given the matrices, though the pieces are redrawn through the
            // same matrices just below.
            imageView1.setImageMatrix(matrix1);
            imageView2.setImageMatrix(matrix2);
            imageView3.setImageMatrix(matrix3);
            imageView4.setImageMatrix(matrix4);

            // Every touch event, including each move, makes four new bitmaps.
            renderMask1();
            renderMask2();
            renderMask3();
            renderMask4();
            // Returning true keeps the frame view receiving the rest of the gesture's events.
            return true;
        }


        // builds a text description of the touch event; the result is not used
        private void logEvent(MotionEvent paramMotionEvent) {
            // Indexes are action codes after masking; only codes 0 to 9 have entries.
            String[] names = new String[10];
            names[MotionEvent.ACTION_DOWN] = "DOWN";
            names[MotionEvent.ACTION_UP] = "UP";
            names[MotionEvent.ACTION_MOVE] = "MOVE";
            names[MotionEvent.ACTION_CANCEL] = "CANCEL";
            names[MotionEvent.ACTION_OUTSIDE] = "OUTSIDE";
            names[MotionEvent.ACTION_POINTER_DOWN] = "POINTER_DOWN";
            names[6] = "POINTER_UP";
            names[7] = "7?";
            names[8] = "8?";
            names[9] = "9?";
            StringBuilder localStringBuilder = new StringBuilder();
            int action = paramMotionEvent.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            localStringBuilder.append("event ACTION_").append(names[actionCode]);
            if ((actionCode == MotionEvent.ACTION_POINTER_DOWN) || (actionCode == MotionEvent.ACTION_POINTER_UP))
                localStringBuilder.append("(pid ").append(action >> 8).append(")");
            localStringBuilder.append("[");

            // Appends each pointer's index, id and rounded coordinates, separated by semicolons.
            for (int k = 0; ; k++) {
                if (k >= paramMotionEvent.getPointerCount())
                    break;
                localStringBuilder.append("#").append(k).append("(pid ").append(paramMotionEvent.getPointerId(k)).append(")=").append((int) paramMotionEvent.getX(k)).append(",").append((int) paramMotionEvent.getY(k));
                if (k + 1 < paramMotionEvent.getPointerCount())
                    localStringBuilder.append(";");
            }
            localStringBuilder.append("]");
        }

        /**
         * Distance between pointers 0 and 1, so the event must carry at least two pointers.
         */
        private float spacing(MotionEvent paramMotionEvent) {
            float x = paramMotionEvent.getX(0) - paramMotionEvent.getX(1);
            float y = paramMotionEvent.getY(0) - paramMotionEvent.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Writes the average of pointers 0 and 1 into the given point, which becomes the pivot for
         * pinch scaling.
         */
        private void computeMidPoint(PointF paramPointF, MotionEvent paramMotionEvent) {
            float x = paramMotionEvent.getX(0) + paramMotionEvent.getX(1);
            float y = paramMotionEvent.getY(0) + paramMotionEvent.getY(1);
            paramPointF.set(x / 2.0F, y / 2.0F);
        }

        // keeps the scale factors between 1 and 3
        private void limitScale(Matrix paramMatrix) {
            float[] values = new float[9];
            paramMatrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];


            // Only the diagonal scale entries are changed and translation is left as it was; for
            // example a pinch of 4 on the starting scale 1.2 gives 4.8, which is cut to 3.
            if (scaleX > 3.0F) {
                scaleX = 3.0F;

            } else if (scaleX < 1.0F)
                scaleX = 1.0F;

            if (scaleY > 3.0F) {


                scaleY = 3.0F;


            } else if (scaleY < 1.0F)
                scaleY = 1.0F;


            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;


            paramMatrix.setValues(values);
        }

        // keeps the translation inside the area covered by the scaled image
        private void limitTranslation(Matrix paramMatrix) {
            float[] values = new float[9];
            paramMatrix.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // The allowed range works out to [-size*(scale-1), 0]; with size 300 and scale 1.2
            // that is [-60, 0], so the scaled image always covers the area from 0 to size. At
            // scale 1 both bounds are 0 and any translation is removed.
            float minTransX = (-imageWidth + 0) * (scaleX - 1.0F);
            float minTransY = (-imageHeight + 0) * (scaleY - 1.0F);
            float maxTransX = minTransX + imageWidth * (scaleX - 1.0F);
            float maxTransY = minTransY + imageHeight * (scaleY - 1.0F);
            if (transX > maxTransX)
                transX = maxTransX;
            if (transX < minTransX)
                transX = minTransX;
            if (transY > maxTransY)
                transY = maxTransY;
            if (transY < minTransY)
                transY = minTransY;
            values[Matrix.MTRANS_X] = transX;
            values[Matrix.MTRANS_Y] = transY;
            paramMatrix.setValues(values);
        }
    }
}
