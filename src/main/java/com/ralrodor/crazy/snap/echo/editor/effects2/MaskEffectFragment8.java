/*
 * Builds a screen-wide square collage of six copies of the cropped photo, each cut out by its own
 * mask, set at the corners, the centre and the bottom edge under a frame image. onCreateView
 * decodes the masks and takes each piece's side from its mask's width. It scales photo and mask to
 * that square, positions the views and renders every piece once. The touch listener on the frame
 * view snapshots all six matrices at gesture start, applies the pan or pinch to each, clamps each
 * by its view's drawable bounds and renders all six again. Bitmaps live in static slots of
 * EffectBitmaps that MaskEffectFragment4 also writes, so each render uses whatever those slots
 * hold at call time.
 */
package com.ralrodor.crazy.snap.echo.editor.effects2;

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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.EffectsCreationActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

/**
 * Shows the cropped photo through six masks (mask_20) on a square layout as wide as the screen,
 * under the mask_20 frame. One gesture on the frame view pans and zooms the photo inside all six
 * masks together.
 */
public class MaskEffectFragment8 extends Fragment {

    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
    private RelativeLayout rootLayout;
    private ImageView frameView;
    /**
     * Public and static, and reset from the activity's cropped bitmap each time the view is
     * created.
     */
    public static Bitmap sourceBitmap;
    /**
     * One matrix per piece, mapping its photo copy into the piece bitmap; all start at scale 1.2.
     */
    Matrix matrix1 = new Matrix(), matrix2 = new Matrix(), matrix3 = new Matrix(),
            matrix4 = new Matrix(), matrix5 = new Matrix(), matrix6 = new Matrix();
    /**
     * Side in pixels of each square piece, which is the view size and the size of its photo copy
     * and mask.
     */
    private int maskSize1, maskSize2, maskSize3, maskSize4, maskSize5, maskSize6;
    private int screenWidth;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent; the root is sized to a screen-wide square just below.
        View inflate = layoutInflater.inflate(R.layout.effect_2_6m, null);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        imageView1 = (ImageView) inflate.findViewById(R.id.image26m_1);
        imageView2 = (ImageView) inflate.findViewById(R.id.image26m_2);
        imageView3 = (ImageView) inflate.findViewById(R.id.image26m_3);
        imageView4 = (ImageView) inflate.findViewById(R.id.image26m_4);
        imageView5 = (ImageView) inflate.findViewById(R.id.image26m_5);
        imageView6 = (ImageView) inflate.findViewById(R.id.image26m_6);
        frameView = (ImageView) inflate.findViewById(R.id.image26m_frame);
        frameView.setImageResource(R.drawable.mask_20_frame);
        rootLayout = (RelativeLayout) inflate.findViewById(R.id.root_relative26m);
        // Read once; later changes to the activity's bitmap only show after the view is created
        // again.
        sourceBitmap = EffectsCreationActivity.croppedBitmap;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootLayout.setLayoutParams(params);

        // These slots and effectBitmap1 to 6 below are static and shared with MaskEffectFragment4,
        // so the fragment that last created its view owns their contents.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_20_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_20_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_20_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_20_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_20_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_20_6);

        // Mask sizes are designed for a 500px wide layout
        maskSize1 = (int) (EffectBitmaps.effectBitmap19.getWidth() / 500f * screenWidth);
        maskSize2 = (int) (EffectBitmaps.effectBitmap20.getWidth() / 500f * screenWidth);
        maskSize3 = (int) (EffectBitmaps.effectBitmap21.getWidth() / 500f * screenWidth);
        maskSize4 = (int) (EffectBitmaps.effectBitmap22.getWidth() / 500f * screenWidth);
        maskSize5 = (int) (EffectBitmaps.effectBitmap23.getWidth() / 500f * screenWidth);
        maskSize6 = (int) (EffectBitmaps.effectBitmap24.getWidth() / 500f * screenWidth);

        // Each photo copy is squeezed to an exact square of its piece's side, which stretches a
        // non-square crop.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, maskSize1, maskSize1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, maskSize2, maskSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, maskSize3, maskSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, maskSize4, maskSize4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, maskSize5, maskSize5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, maskSize6, maskSize6, true);

        // Each mask is rescaled to the same square, with its width used for both sides, so photo
        // and mask share origin and size.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, maskSize1, maskSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, maskSize2, maskSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, maskSize3, maskSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, maskSize4, maskSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, maskSize5, maskSize5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, maskSize6, maskSize6, true);

        // Overhang for the outer pieces; on a 1080 px screen it is (int) 64.8 = 64.
        int shift = (int) (0.06f * screenWidth);

        // Pieces 1 to 4 sit in the corners, 5 in the centre; 6 lies across the bottom edge.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(maskSize1, maskSize1);
        // Piece 1 starts shift px above and left of the square, so it hangs past the top-left
        // corner.
        layoutParams1.setMargins(-shift, -shift, 0, 0);
        imageView1.setLayoutParams(layoutParams1);

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(maskSize2, maskSize2);
        // Piece 2 hangs past the top-right corner: with a 1080 px side, a 400 px piece and shift
        // 64, its left edge is at 744 and its right edge at 1144.
        layoutParams2.setMargins(screenWidth - maskSize2 + shift, -shift, 0, 0);
        imageView2.setLayoutParams(layoutParams2);

        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(maskSize3, maskSize3);
        // Piece 3 is centred on both axes of the square.
        layoutParams3.setMargins((screenWidth / 2) - (maskSize3 / 2), (screenWidth / 2) - (maskSize3 / 2), 0, 0);
        imageView3.setLayoutParams(layoutParams3);

        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(maskSize4, maskSize4);
        // Piece 4 hangs past the left edge and is raised so that its bottom sits shift px above
        // the square's bottom.
        layoutParams4.setMargins(-shift, screenWidth - maskSize4 - shift, 0, 0);
        imageView4.setLayoutParams(layoutParams4);

        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(maskSize5, maskSize5);
        // Piece 5 sits in the bottom-right corner, pushed shift px past the right edge and raised
        // shift px above the bottom.
        layoutParams5.setMargins(screenWidth - maskSize5 + shift, screenWidth - maskSize5 - shift, 0, 0);
        imageView5.setLayoutParams(layoutParams5);

        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(maskSize6, maskSize6);
        // Piece 6 is centred horizontally and pushed shift px below the bottom edge. It takes
        // RelativeLayout params while pieces 1 to 5 take FrameLayout params; each type has to suit
        // the view's parent in effect_2_6m.
        layoutParams6.setMargins((screenWidth / 2) - (maskSize6 / 2), screenWidth - maskSize6 + shift, 0, -shift);
        imageView6.setLayoutParams(layoutParams6);

        // The 1.2 start makes each photo 20 % larger than its piece, leaving room to pan before
        // the clamp stops it.
        matrix1.setScale(1.2f, 1.2f);
        matrix2.setScale(1.2f, 1.2f);
        matrix3.setScale(1.2f, 1.2f);
        matrix4.setScale(1.2f, 1.2f);
        matrix5.setScale(1.2f, 1.2f);
        matrix6.setScale(1.2f, 1.2f);

        // Touches go to the frame view, so one gesture drives every piece.
        frameView.setOnTouchListener(new MatrixTouchListener());

        applyMask1();
        applyMask2();
        applyMask3();
        applyMask4();
        applyMask5();
        applyMask6();

        return inflate;
    }

    /**
     * Draws the scaled photo through matrix into a bitmap the size of the mask, cuts it to the
     * mask's alpha and shows it in the view.
     */
    private Bitmap applyMask(Bitmap photo, Matrix matrix, Bitmap mask, ImageView view) {
        // Null until allocation succeeds, and returned as is when that fails.
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            // The result takes the mask's size, which equals the piece side set in onCreateView.
            bitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(photo, matrix, paint);
            // DST_IN keeps the photo already drawn only where the mask is opaque and scales its
            // alpha by the mask's, so the piece takes the mask's shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
            view.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Each wrapper binds one piece's photo copy, matrix, mask slot and view by index, reading the
     * static slots at call time.
     */
    public Bitmap applyMask1() {
        return applyMask(EffectBitmaps.effectBitmap1, matrix1, EffectBitmaps.effectBitmap19, imageView1);
    }

    public Bitmap applyMask2() {
        return applyMask(EffectBitmaps.effectBitmap2, matrix2, EffectBitmaps.effectBitmap20, imageView2);
    }

    public Bitmap applyMask3() {
        return applyMask(EffectBitmaps.effectBitmap3, matrix3, EffectBitmaps.effectBitmap21, imageView3);
    }

    public Bitmap applyMask4() {
        return applyMask(EffectBitmaps.effectBitmap4, matrix4, EffectBitmaps.effectBitmap22, imageView4);
    }

    public Bitmap applyMask5() {
        return applyMask(EffectBitmaps.effectBitmap5, matrix5, EffectBitmaps.effectBitmap23, imageView5);
    }

    public Bitmap applyMask6() {
        return applyMask(EffectBitmaps.effectBitmap6, matrix6, EffectBitmaps.effectBitmap24, imageView6);
    }

    /**
     * One gesture state drives all six matrices. Each event restores them from a snapshot taken at
     * gesture start and applies the whole offset or scale since then.
     */
    public class MatrixTouchListener implements View.OnTouchListener {

        /**
         * Scratch bounds for clampTranslate, taken from a view's drawable just before that view's
         * matrix is clamped.
         */
        int boundsWidth, boundsHeight;
        /**
         * Snapshots taken on the first down and on a valid second finger. Each move restores from
         * them, so the whole change since then is applied once.
         */
        Matrix savedMatrix1 = new Matrix(), savedMatrix2 = new Matrix(), savedMatrix3 = new Matrix(),
                savedMatrix4 = new Matrix(), savedMatrix5 = new Matrix(), savedMatrix6 = new Matrix();

        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        /**
         * NONE after any finger lifts, DRAG after the first finger lands, ZOOM after a second
         * finger lands more than 10 px away.
         */
        int touchMode = NONE;

        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Spacing at pinch start, used as the divisor of the scale ratio.
         */
        float startSpacing = 1f;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Piece 1's bounds are read up front, and pieces 2 to 6 are set through setBounds just
            // before their own clamps, so this order must be kept.
            Rect bounds1 = imageView1.getDrawable().getBounds();
            boundsWidth = (bounds1.right - bounds1.left);
            boundsHeight = (bounds1.bottom - bounds1.top);

            // Draws piece 3, the centred one, above its siblings on every event.
            imageView3.bringToFront();
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    saveMatrices();
                    startPoint.set(motionEvent.getX(), motionEvent.getY());
                    touchMode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    startSpacing = getSpacing(motionEvent);
                    // A spacing of 10 px or less is ignored and the previous mode is kept, so a
                    // second finger landing close to the first does not start a pinch.
                    if (startSpacing > 10f) {
                        saveMatrices();
                        computeMidPoint(midPoint, motionEvent);
                        touchMode = ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture, and the remaining finger is ignored
                    // until a fresh down event.
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == DRAG) {
                        // Restores before translating, so a touch moving from (200, 200) to (250,
                        // 180) shifts every snapshot by (50, -20) in total.
                        restoreMatrices();
                        float dx = motionEvent.getX() - startPoint.x, dy = motionEvent.getY() - startPoint.y;
                        matrix1.postTranslate(dx, dy);
                        matrix2.postTranslate(dx, dy);
                        matrix3.postTranslate(dx, dy);
                        matrix4.postTranslate(dx, dy);
                        matrix5.postTranslate(dx, dy);
                        matrix6.postTranslate(dx, dy);
                    } else if (touchMode == ZOOM) {
                        float newDistance = getSpacing(motionEvent);
                        if (newDistance > 10f) {
                            restoreMatrices();
                            // A spacing of 150 px at start and 225 px now gives 1.5, so a snapshot
                            // scale of 1.2 becomes 1.8 before clamping; all six matrices scale
                            // about the same midpoint.
                            float scale = newDistance / startSpacing;
                            matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix6.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }
            // Runs on every event, down and up included. Each piece has its own bounds, so the
            // same pan can be cut off at a different point for each piece.
            clampScale(matrix1);
            clampTranslate(matrix1);
            clampScale(matrix2);
            setBounds(imageView2);
            clampTranslate(matrix2);
            clampScale(matrix3);
            setBounds(imageView3);
            clampTranslate(matrix3);
            clampScale(matrix4);
            setBounds(imageView4);
            clampTranslate(matrix4);
            clampScale(matrix5);
            setBounds(imageView5);
            clampTranslate(matrix5);
            clampScale(matrix6);
            setBounds(imageView6);
            clampTranslate(matrix6);

            // Re-renders all six so the views show the clamped matrices.
            applyMask1();
            applyMask2();
            applyMask3();
            applyMask4();
            applyMask5();
            applyMask6();
            // Consuming the down event keeps the following move and up events coming here.
            return true;
        }

        /**
         * The width and height of the view's current drawable bounds become the limits for the
         * next clampTranslate.
         */
        private void setBounds(ImageView imageView) {
            Rect bounds = imageView.getDrawable().getBounds();
            boundsWidth = (bounds.right - bounds.left);
            boundsHeight = (bounds.bottom - bounds.top);
        }

        private void saveMatrices() {
            savedMatrix1.set(matrix1);
            savedMatrix2.set(matrix2);
            savedMatrix3.set(matrix3);
            savedMatrix4.set(matrix4);
            savedMatrix5.set(matrix5);
            savedMatrix6.set(matrix6);
        }

        private void restoreMatrices() {
            matrix1.set(savedMatrix1);
            matrix2.set(savedMatrix2);
            matrix3.set(savedMatrix3);
            matrix4.set(savedMatrix4);
            matrix5.set(savedMatrix5);
            matrix6.set(savedMatrix6);
        }

        private float getSpacing(MotionEvent motionEvent) {
            // Needs a second pointer; it is only called on a pointer-down and during ZOOM, which
            // any lifted finger ends.
            float x = motionEvent.getX(0) - motionEvent.getX(1);
            float y = motionEvent.getY(0) - motionEvent.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        private void computeMidPoint(PointF pointF, MotionEvent motionEvent) {
            // The pinch pivot is the average of pointers 0 and 1, in the frame view's coordinates.
            float x = motionEvent.getX(0) + motionEvent.getX(1);
            float y = motionEvent.getY(0) + motionEvent.getY(1);
            pointF.set(x / 2, y / 2);
        }

        /** Limits the scale to 1..3. */
        private void clampScale(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            // Each scale entry is clamped separately; the gestures only apply uniform scales, so
            // both entries stay equal.
            values[Matrix.MSCALE_X] = Math.max(1f, Math.min(3f, values[Matrix.MSCALE_X]));
            values[Matrix.MSCALE_Y] = Math.max(1f, Math.min(3f, values[Matrix.MSCALE_Y]));
            matrix.setValues(values);
        }

        /** Keeps the translation in [-bounds * (scale - 1), 0], so the photo covers its piece. */
        private void clampTranslate(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            // With bounds of 400 and a scale of 1.5, minX = -200, so the x translation stays
            // between -200 and 0.
            float minX = -boundsWidth * (values[Matrix.MSCALE_X] - 1);
            float minY = -boundsHeight * (values[Matrix.MSCALE_Y] - 1);
            values[Matrix.MTRANS_X] = Math.max(minX, Math.min(0f, values[Matrix.MTRANS_X]));
            values[Matrix.MTRANS_Y] = Math.max(minY, Math.min(0f, values[Matrix.MTRANS_Y]));
            matrix.setValues(values);
        }
    }
}
