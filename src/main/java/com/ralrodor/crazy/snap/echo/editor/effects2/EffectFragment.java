/*
 * Builds a five-piece mask effect from the cropped photo: five image views each show the photo
 * clipped by its own mask shape, laid out around a square as wide as the screen. onCreateView
 * loads the masks, scales the photo and the masks to per-view sizes in static EffectBitmaps
 * fields, positions the views and draws the first composites. One touch listener on an overlay
 * view applies the same drag or pinch to all five matrices, clamps them and redraws every
 * composite. The createMaskBitmap methods read those shared matrices, so a change in the listener
 * shows only once they rerun.
 */
package com.ralrodor.crazy.snap.echo.editor.effects2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.EffectsCreationActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

/**
 * The bitmaps it prepares live in static fields rather than in the fragment, so they outlive the
 * view and each new onCreateView overwrites them.
 */
public class EffectFragment extends Fragment {

    /**
     * The views that show the finished composites, one per mask; each is sized to its mask and
     * placed by margins in onCreateView.
     */
    private ImageView maskView1;
    private ImageView maskView2;
    private ImageView maskView3;
    private ImageView maskView4;
    private ImageView maskView5;
    /**
     * One transform per view, applied to the scaled photo inside its composite. The listener
     * changes all five together, so the views pan and zoom in step.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();

    /**
     * Read from the activity's cropped bitmap each time the view is created. Every scaled copy is
     * made from it, so croppedBitmap must already be set.
     */
    public static Bitmap sourceBitmap;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.effect_3, null);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        maskView1 = (ImageView) rootView.findViewById(R.id.image3_1);
        maskView2 = (ImageView) rootView.findViewById(R.id.image3_2);
        maskView3 = (ImageView) rootView.findViewById(R.id.image3_3);
        maskView4 = (ImageView) rootView.findViewById(R.id.image3_4);
        maskView5 = (ImageView) rootView.findViewById(R.id.image3_5);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.for_touch_3);
        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.root_relative3);
        sourceBitmap = EffectsCreationActivity.croppedBitmap;
        LayoutParams layoutParams = new LayoutParams(screenWidth, screenWidth);
        // The root becomes a square as wide as the screen, centred in its parent.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        // The masks are decoded at resource size first because their widths decide the view sizes
        // below.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.eff8_mask1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.eff8_mask2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.eff8_mask3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.eff8_mask4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.eff8_mask5);
        // Mask sizes are designed for a 500px wide screen and scaled to the real width
        int maskSize1 = (int) (EffectBitmaps.effectBitmap19.getWidth() / 500.0f * screenWidth);
        // For example, a mask 250px wide on a 1080px screen gives 250 / 500 × 1080 = 540px; the
        // cast drops any fraction.
        int maskSize2 = (int) (EffectBitmaps.effectBitmap20.getWidth() / 500.0f * screenWidth);
        int maskSize3 = (int) (EffectBitmaps.effectBitmap21.getWidth() / 500.0f * screenWidth);
        int maskSize4 = (int) (EffectBitmaps.effectBitmap22.getWidth() / 500.0f * screenWidth);
        int maskSize5 = (int) (EffectBitmaps.effectBitmap23.getWidth() / 500.0f * screenWidth);
        // Each copy of the photo is scaled to exactly its mask's square size, so under an identity
        // transform photo and mask line up pixel for pixel; a non-square photo is stretched.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, maskSize1, maskSize1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, maskSize2, maskSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, maskSize3, maskSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, maskSize4, maskSize4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, maskSize5, maskSize5, true);
        // The masks replace their decoded versions and become squares too; only the width set the
        // size, so a mask whose height differs is stretched.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, maskSize1, maskSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, maskSize2, maskSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, maskSize3, maskSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, maskSize4, maskSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, maskSize5, maskSize5, true);
        LayoutParams params1 = new LayoutParams(maskSize1, maskSize1);
        // A left margin of screenWidth - maskSize1 puts the first mask against the right edge of the
        // square.
        params1.setMargins(screenWidth - maskSize1, 0, 0, 0);
        maskView1.setLayoutParams(params1);
        // With no margins or rules, the second view sits at the top-left corner of the square.
        LayoutParams params2 = new LayoutParams(maskSize2, maskSize2);
        maskView2.setLayoutParams(params2);
        LayoutParams params3 = new LayoutParams(maskSize3, maskSize3);
        // For example, screenWidth = 1000 and maskSize3 = 600 give a top margin of 400 + 134 = 534
        // and a bottom margin of -200.
        params3.setMargins(0, (screenWidth - maskSize3) + ((int) (screenWidth * 0.134d)), 0, (int) (-screenWidth * 0.2f));
        maskView3.setLayoutParams(params3);
        LayoutParams params4 = new LayoutParams(maskSize4, maskSize4);
        // bottomOffset is 15% of the screen width. For example, it is 150px on a 1000px screen,
        // pushing masks 4 and 5 below the bottom edge by that much.
        float bottomOffset = screenWidth * 0.15f;
        params4.setMargins(0, (screenWidth - maskSize4) + ((int) bottomOffset), 0, (int) (-bottomOffset));
        maskView4.setLayoutParams(params4);
        LayoutParams params5 = new LayoutParams(maskSize5, maskSize5);
        // Each top margin subtracts the view's own size, so masks 4 and 5 end on the same bottom
        // line whatever their sizes, and with no left margin both start at the left edge.
        params5.setMargins(0, (screenWidth - maskSize5) + ((int) bottomOffset), 0, (int) (-bottomOffset));
        maskView5.setLayoutParams(params5);
        // The photo starts at 1.2, inside the 1 to 3 range the listener enforces, so it can be
        // panned at once by up to a fifth of each view's size.
        float scale = 1.2f;
        matrix1.setScale(scale, scale);
        matrix2.setScale(scale, scale);
        matrix3.setScale(scale, scale);
        matrix4.setScale(scale, scale);
        matrix5.setScale(scale, scale);
        // Touches come from the overlay view rather than the mask views, and one listener drives
        // all five matrices.
        imageView.setOnTouchListener(new TouchTransformListener());
        // These first composites fill the views before any touch. They also give each view the
        // drawable that readBounds reads.
        createMaskBitmap1();
        createMaskBitmap2();
        createMaskBitmap3();
        createMaskBitmap4();
        createMaskBitmap5();
        return rootView;
    }

    /**
     * Draws the first composite: the scaled photo through matrix1, then the mask with DST_IN,
     * which keeps the photo only where the mask is opaque and fades it where the mask is partly
     * transparent. The result goes into maskView1 and is also returned; the calls here use only
     * the side effect.
     */
    public Bitmap createMaskBitmap1() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            // The output is the mask's size, so any part of the photo the matrix moves past these
            // edges is cut off.
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            maskView1.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            // On failure the user sees a short message and the result may be null or partly drawn;
            // the view keeps its old image when the failure comes before setImageBitmap.
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Same steps as createMaskBitmap1, with the second photo copy, mask, matrix and view.
     */
    public Bitmap createMaskBitmap2() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            maskView2.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Same steps for the third set.
     */
    public Bitmap createMaskBitmap3() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            maskView3.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Same steps for the fourth set.
     */
    public Bitmap createMaskBitmap4() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            maskView4.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Same steps for the fifth set.
     */
    public Bitmap createMaskBitmap5() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            maskView5.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Turns one-finger drags into a translation and two-finger pinches into a scale, applied alike
     * to all five matrices, then clamps them and redraws every composite.
     */
    public class TouchTransformListener implements OnTouchListener {
        /**
         * Snapshots taken when a gesture starts. Each move rebuilds the live matrices from them,
         * so the offset reflects the total movement since the start and does not pile up per
         * event.
         */
        public Matrix savedMatrix1;
        public Matrix savedMatrix2;
        public Matrix savedMatrix3;
        public Matrix savedMatrix4;
        public Matrix savedMatrix5;
        /**
         * 0 means no gesture, 1 a one-finger drag, 2 a pinch.
         */
        int touchMode;
        PointF startPoint;
        /**
         * Pivot for the pinch, halfway between the first two fingers when the pinch began.
         */
        PointF midPoint;
        float startSpacing;

        /**
         * Size of the drawable last read by readBounds. It is shared by all five views, so it must
         * be reread before each clampTranslation.
         */
        int imageWidth;
        int imageHeight;

        public TouchTransformListener() {
            savedMatrix1 = new Matrix();
            savedMatrix2 = new Matrix();
            savedMatrix3 = new Matrix();
            savedMatrix4 = new Matrix();
            savedMatrix5 = new Matrix();
            touchMode = 0;
            startPoint = new PointF();
            midPoint = new PointF();
            startSpacing = 1.0f;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            logMotionEvent(event);
            // Moves the third mask view to the end of its parent's child order so it draws over
            // its siblings.
            maskView3.bringToFront();
            // The low byte is the action code. The pointer index sits in the bits above it.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // A first finger saves the current matrices and start point and begins a drag.
                case MotionEvent.ACTION_DOWN:
                    this.savedMatrix1.set(matrix1);
                    this.savedMatrix2.set(matrix2);
                    this.savedMatrix3.set(matrix3);
                    this.savedMatrix4.set(matrix4);
                    this.savedMatrix5.set(matrix5);
                    this.startPoint.set(event.getX(), event.getY());
                    this.touchMode = 1;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture; after a pinch, the remaining finger
                    // does nothing until a new first touch.
                    this.touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.touchMode == 1) {
                        matrix1.set(this.savedMatrix1);
                        matrix2.set(this.savedMatrix2);
                        matrix3.set(this.savedMatrix3);
                        matrix4.set(this.savedMatrix4);
                        matrix5.set(this.savedMatrix5);
                        // For example, a drag from (100, 100) to (130, 80) sets each matrix to its
                        // snapshot moved by (30, -20).
                        matrix1.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                        matrix2.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                        matrix3.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                        matrix4.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                        matrix5.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                        break;
                    } else if (this.touchMode == 2) {
                        // Mode 2 is set only when a second finger lands and is cleared when any
                        // finger lifts, so pointer index 1 exists here.
                        float newSpacing = calcSpacing(event);
                        // When the fingers come within 10px, the matrices keep their last values.
                        if (newSpacing > 10.0f) {
                            matrix1.set(this.savedMatrix1);
                            matrix2.set(this.savedMatrix2);
                            matrix3.set(this.savedMatrix3);
                            matrix4.set(this.savedMatrix4);
                            matrix5.set(this.savedMatrix5);
                            // For example, fingers that began 200px apart and are now 300px apart
                            // give 1.5, applied to the snapshot around the midpoint.
                            float scale = newSpacing / this.startSpacing;
                            matrix1.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            matrix2.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            matrix3.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            matrix4.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            matrix5.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger starts a pinch only if it lands more than 10px from the
                    // first; otherwise the mode stays as it was.
                    this.startSpacing = calcSpacing(event);
                    if (this.startSpacing > 10.0f) {
                        this.savedMatrix1.set(matrix1);
                        this.savedMatrix2.set(matrix2);
                        this.savedMatrix3.set(matrix3);
                        this.savedMatrix4.set(matrix4);
                        this.savedMatrix5.set(matrix5);
                        calcMidPoint(this.midPoint, event);
                        this.touchMode = 2;
                        break;
                    }
                    break;
            }
            // Runs on every event, down and up included. For each matrix the scale is clamped
            // first so the translation limits use a scale of at least 1, and readBounds must
            // refresh the shared size for that view before clampTranslation uses it.
            clampScale(matrix1);
            readBounds(maskView1);
            clampTranslation(matrix1);
            clampScale(matrix2);
            readBounds(maskView2);
            clampTranslation(matrix2);
            clampScale(matrix3);
            readBounds(maskView3);
            clampTranslation(matrix3);
            clampScale(matrix4);
            readBounds(maskView4);
            clampTranslation(matrix4);
            clampScale(matrix5);
            readBounds(maskView5);
            clampTranslation(matrix5);
            maskView1.setImageMatrix(matrix1);
            maskView2.setImageMatrix(matrix2);
            maskView3.setImageMatrix(matrix3);
            maskView4.setImageMatrix(matrix4);
            maskView5.setImageMatrix(matrix5);
            // Each view then gets a new bitmap built with its clamped matrix, five allocations per
            // touch event.
            createMaskBitmap1();
            createMaskBitmap2();
            createMaskBitmap3();
            createMaskBitmap4();
            createMaskBitmap5();
            // Returning true keeps this listener receiving the moves and ups that follow a down.
            return true;
        }

        // Builds a text description of the event; the result is not used
        private void logMotionEvent(MotionEvent event) {
            // Indexed by the action code, from 0 for down to 6 for pointer up; slots 7 to 9 hold
            // placeholder labels.
            String[] names = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder sb = new StringBuilder();
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            sb.append("event ACTION_").append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // For pointer down and up, the bits above the low byte give the index of the
                // pointer that changed.
                sb.append("(pid ").append(action >> 8).append(")");
            }
            sb.append("[");
            for (int i = 0; i < event.getPointerCount(); i++) {
                sb.append("#").append(i).append("(pid ").append(event.getPointerId(i)).append(")=").append((int) event.getX(i)).append(",").append((int) event.getY(i));
                if (i + 1 < event.getPointerCount()) {
                    sb.append(";");
                }
            }
            sb.append("]");
        }

        /**
         * Straight-line distance between the first two pointers; for example, fingers at (0, 0)
         * and (30, 40) are 50 apart.
         */
        private float calcSpacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((double) ((x * x) + (y * y)));
        }

        /**
         * Writes into the given point instead of returning one; for example, fingers at (100, 200)
         * and (300, 400) give (200, 300).
         */
        private void calcMidPoint(PointF point, MotionEvent event) {
            point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
        }

        /**
         * Stores the size in fields instead of returning it, so clampTranslation uses whichever
         * view was read last.
         */
        private void readBounds(ImageView view) {
            Rect bounds = view.getDrawable().getBounds();
            imageWidth = bounds.right - bounds.left;
            imageHeight = bounds.bottom - bounds.top;
        }

        // Keeps both scale factors between 1 and 3
        private void clampScale(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            // Only scale and translation are ever applied to these matrices, so these two entries
            // hold the whole scale.
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // For example, 3.6 becomes 3 and 0.8 becomes 1. Only the scale entries change, so the
            // translation a pinch produced around its midpoint is left for clampTranslation.
            float clampedScaleX = scaleX > 3.0f ? 3.0f : scaleX < 1.0f ? 1.0f : scaleX;
            float clampedScaleY = scaleY > 3.0f ? 3.0f : scaleY < 1.0f ? 1.0f : scaleY;
            values[Matrix.MSCALE_X] = clampedScaleX;
            values[Matrix.MSCALE_Y] = clampedScaleY;
            matrix.setValues(values);
        }

        // Limits the translation so the scaled image keeps covering the view
        private void clampTranslation(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // The upper bound maxTransX always works out to 0, so the translation stays in [-size ×
            // (scale - 1), 0]. For example, a width of 400 at scale 1.5 allows x from -200 to 0.
            float minTransX = (-((float) imageWidth)) * (scaleX - 1.0f);
            // For example, a height of 500 at the starting scale of 1.2 allows y from -100 to 0,
            // and at scale 1 allows no movement.
            float minTransY = (-((float) imageHeight)) * (scaleY - 1.0f);
            float maxTransX = (imageWidth * (scaleX - 1.0f)) + minTransX;
            float maxTransY = (imageHeight * (scaleY - 1.0f)) + minTransY;
            // Because clampScale ran first, the lower bound never exceeds the upper one, so these
            // checks cannot conflict.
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
            values[Matrix.MTRANS_X] = transX;
            values[Matrix.MTRANS_Y] = transY;
            matrix.setValues(values);
        }
    }
}
