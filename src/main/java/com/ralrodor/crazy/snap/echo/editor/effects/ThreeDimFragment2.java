/*
 * Builds a square editor in which one photo shows through six shaped masks at once, and dragging
 * or pinching moves and zooms the photo inside all six together. When the view is created, each
 * mask is decoded and its tile size is set to the mask's width divided by 500, times the screen
 * width. The photo is resized to each tile square, and each layer view is placed at fixed
 * fractions of the screen. Six matrices hold each layer's photo scale and offset: the touch
 * listener on the frame overlay edits all six in step and clamps them, then each buildLayer method
 * redraws its tile as the transformed photo cut by its mask with DST_IN. Bitmaps are kept in the
 * shared static EffectBitmaps slots, which this view overwrites each time it is created.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.ThreeDimActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

public class ThreeDimFragment2 extends android.support.v4.app.Fragment {
    private ImageView layer1View;
    private ImageView layer2View;
    private ImageView layer3View;
    private ImageView layer4View;
    private ImageView layer5View;
    private ImageView layer6View;
    private RelativeLayout rootLayout;

    private ImageView frameView;
    private int screenWidth;
    /**
     * Side in pixels of each square tile. The resized photo, the scaled mask and the composite for
     * the same layer all share it, so they line up pixel for pixel.
     */
    private int maskSize1, maskSize2, maskSize3, maskSize4, maskSize5, maskSize6;
    /**
     * Per-layer photo transform, read by buildLayerN and edited by the touch listener. Being
     * fields, they let each new gesture continue from where the last one left the photo.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();
    Matrix matrix6 = new Matrix();
    /**
     * Photo to cut, copied from the activity's shared bitmap when the view is created; it must
     * already hold an image then, since it is resized right away below.
     */
    public static Bitmap sourceBitmap;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with a null parent, so layout_ attributes on the XML root are not applied; the
        // square size is instead set in code further down.
        View inflate = layoutInflater.inflate(R.layout.effect_6m, null);
        // Every tile size and margin below is a fraction of this width, so the layout keeps its
        // proportions across devices.
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.layer1View = (ImageView) inflate.findViewById(R.id.image2_1);
        this.layer2View = (ImageView) inflate.findViewById(R.id.image2_2);
        this.layer3View = (ImageView) inflate.findViewById(R.id.image2_3);
        this.layer4View = (ImageView) inflate.findViewById(R.id.image2_4);
        this.layer5View = (ImageView) inflate.findViewById(R.id.image2_5);
        this.layer6View = (ImageView) inflate.findViewById(R.id.image2_6);
        this.frameView = (ImageView) inflate.findViewById(R.id.image6m_8);

        // Overlay frame drawn above the layers
        frameView.setImageResource(R.drawable.frame3d16);

        this.rootLayout = (RelativeLayout) inflate.findViewById(R.id.root_relative2);
        sourceBitmap = ThreeDimActivity.sharedBitmap;

        // The container becomes a centred square as wide as the screen, the same square the margin
        // fractions below refer to.
        RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        LP.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(LP);

        // Load mask bitmaps and scale them to the screen width
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d16_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d16_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d16_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d16_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d16_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d16_6);

        // The native mask widths must be read here, before the masks are replaced by scaled
        // copies. Example: a 200 px wide mask on a 1080 px screen gives (200 / 500) × 1080 = 432
        // px.
        maskSize1 = (int) (((float) EffectBitmaps.effectBitmap19.getWidth() / 500.0f) * (float) screenWidth);
        maskSize2 = (int) (((float) EffectBitmaps.effectBitmap20.getWidth() / 500.0f) * (float) screenWidth);
        maskSize3 = (int) (((float) EffectBitmaps.effectBitmap21.getWidth() / 500.0f) * (float) screenWidth);
        maskSize4 = (int) (((float) EffectBitmaps.effectBitmap22.getWidth() / 500.0f) * (float) screenWidth);
        maskSize5 = (int) (((float) EffectBitmaps.effectBitmap23.getWidth() / 500.0f) * (float) screenWidth);
        maskSize6 = (int) (((float) EffectBitmaps.effectBitmap24.getWidth() / 500.0f) * (float) screenWidth);

        // Each layer gets its own copy of the photo resized to exactly its tile square; width and
        // height are set to the same value, so a non-square photo is stretched to fit.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, maskSize1, maskSize1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, maskSize2, maskSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, maskSize3, maskSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, maskSize4, maskSize4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, maskSize5, maskSize5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, maskSize6, maskSize6, true);

        // Each mask is resized to the same square as its photo copy, so drawing it at (0, 0) in
        // buildLayerN covers the whole composite canvas.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, maskSize1, maskSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, maskSize2, maskSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, maskSize3, maskSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, maskSize4, maskSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, maskSize5, maskSize5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, maskSize6, maskSize6, true);

        // Values are used in pairs, the first as the left margin and the second as the top margin
        // of one layer. Example on a 1080 px screen: layer 1 sits 144 px from the left and 88 px
        // from the top, after truncation.
        float leftMargin1 = (int) (screenWidth * 0.134F);
        float leftMargin2 = (int) (screenWidth * 0.082F);
        float leftMargin3 = screenWidth * 0.196F;
        float leftMargin4 = screenWidth * 0.306F;
        float leftMargin5 = screenWidth * 0.12F;
        float leftMargin6 = screenWidth * 0.572F;
        float leftMargin7 = screenWidth * 0.64F;
        float leftMargin8 = screenWidth * 0.094F;
        float leftMargin9 = screenWidth * 0.694F;
        float leftMargin10 = screenWidth * 0.326F;
        float leftMargin11 = screenWidth * 0.53F;
        float leftMargin12 = screenWidth * 0.578F;

        FrameLayout.LayoutParams fLP;

        // Each layer is positioned only by its margins, with its size fixed to its tile square.
        fLP = new FrameLayout.LayoutParams(maskSize1, maskSize1);
        fLP.setMargins((int) leftMargin1, (int) leftMargin2, 0, 0);
        layer1View.setLayoutParams(fLP);

        fLP = new FrameLayout.LayoutParams(maskSize2, maskSize2);
        fLP.setMargins((int) leftMargin3, (int) leftMargin4, (int) -leftMargin3, (int) -leftMargin4);
        layer2View.setLayoutParams(fLP);

        fLP = new FrameLayout.LayoutParams(maskSize3, maskSize3);
        fLP.setMargins((int) leftMargin5, (int) leftMargin6, 0, 0);
        layer3View.setLayoutParams(fLP);

        fLP = new FrameLayout.LayoutParams(maskSize4, maskSize4);
        fLP.setMargins((int) leftMargin7, (int) leftMargin8, 0, 0);
        layer4View.setLayoutParams(fLP);

        fLP = new FrameLayout.LayoutParams(maskSize5, maskSize5);
        fLP.setMargins((int) leftMargin9, (int) leftMargin10, 0, 0);
        layer5View.setLayoutParams(fLP);

        // Unlike the first five layers, this one is given RelativeLayout params; the params class
        // has to suit the layout that holds the view.
        RelativeLayout.LayoutParams rLP = new RelativeLayout.LayoutParams(maskSize6, maskSize6);
        rLP.setMargins((int) leftMargin11, (int) leftMargin12, 0, 0);
        layer6View.setLayoutParams(rLP);

        // Initial scale of every layer
        matrix1.setScale(1.2f, 1.2f);
        // At 1.2, limitTranslate allows offsets from -0.2 tile widths up to 0; a 400 px tile can
        // slide 80 px each way along an axis.
        matrix2.setScale(1.2f, 1.2f);
        matrix3.setScale(1.2f, 1.2f);
        matrix4.setScale(1.2f, 1.2f);
        matrix5.setScale(1.2f, 1.2f);
        matrix6.setScale(1.2f, 1.2f);

        // The frame overlay takes the touches for all six layers, so one gesture moves every
        // photo. The build calls that follow render the first composites before the view is shown.
        frameView.setOnTouchListener(new MatrixTouchListener());
        buildLayer1();
        buildLayer2();
        buildLayer3();
        buildLayer4();
        buildLayer5();
        buildLayer6();

        return inflate;
    }

    /**
     * Gesture handler that turns one-finger drags into translations and two-finger pinches into
     * scaling about the finger midpoint, applied equally to all six layer matrices.
     */
    public class MatrixTouchListener implements View.OnTouchListener {
        /**
         * Matrix states captured when a gesture starts; each MOVE rebuilds the live matrices from
         * these rather than adding to the previous event's result.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();
        Matrix savedMatrix6 = new Matrix();
        /**
         * Tile side used by limitTranslate; onTouch sets it before each clamp, so each layer is
         * bounded by its own tile size.
         */
        int frameWidth;
        int frameHeight;

        /**
         * Gesture state: DRAG after the first finger goes down, ZOOM after a second finger lands
         * far enough away, NONE once any finger lifts.
         */
        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        int touchMode = NONE;

        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Finger distance when the pinch began; the pinch scale is the current distance divided by
         * this.
         */
        float oldDist = 1f;

        @Override
        public boolean onTouch(View touchView, MotionEvent touchEvent) {
            // Bounds come from layer1View's current drawable, a tile bitmap the size of maskSize1.
            // These bounds clamp matrix1; the other tiles are clamped with their own maskSize.
            Rect bounds = layer1View.getDrawable().getBounds();
            frameWidth = bounds.right - bounds.left;
            frameHeight = bounds.bottom - bounds.top;

            logEvent(touchEvent);
            // Moves layer1View to the end of its parent's child list, so it draws above its
            // siblings.
            layer1View.bringToFront();

            switch (touchEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The total finger movement since this point is applied to these snapshots on
                    // every MOVE, so rounding errors do not build up over a long drag.
                    savedMatrix1.set(matrix1);
                    savedMatrix2.set(matrix2);
                    savedMatrix3.set(matrix3);
                    savedMatrix4.set(matrix4);
                    savedMatrix5.set(matrix5);
                    savedMatrix6.set(matrix6);
                    startPoint.set(touchEvent.getX(), touchEvent.getY());
                    touchMode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger closer than 10 px is ignored and the gesture stays a drag;
                    // the same threshold keeps oldDist away from zero before it is used as a
                    // divisor.
                    oldDist = spacing(touchEvent);
                    if (oldDist > 10f) {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        savedMatrix4.set(matrix4);
                        savedMatrix5.set(matrix5);
                        savedMatrix6.set(matrix6);
                        midPoint(midPoint, touchEvent);
                        touchMode = ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; a finger still down moves nothing until a
                // new first touch starts a fresh drag.
                case MotionEvent.ACTION_UP:
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == DRAG) {
                        matrix1.set(savedMatrix1);
                        matrix2.set(savedMatrix2);
                        matrix3.set(savedMatrix3);
                        matrix4.set(savedMatrix4);
                        matrix5.set(savedMatrix5);
                        matrix6.set(savedMatrix6);
                        // Example: finger down at (100, 100), now at (130, 90), so every matrix is
                        // its snapshot shifted 30 px right and 10 px up.
                        matrix1.postTranslate(touchEvent.getX() - startPoint.x, touchEvent.getY() - startPoint.y);
                        matrix2.postTranslate(touchEvent.getX() - startPoint.x, touchEvent.getY() - startPoint.y);
                        matrix3.postTranslate(touchEvent.getX() - startPoint.x, touchEvent.getY() - startPoint.y);
                        matrix4.postTranslate(touchEvent.getX() - startPoint.x, touchEvent.getY() - startPoint.y);
                        matrix5.postTranslate(touchEvent.getX() - startPoint.x, touchEvent.getY() - startPoint.y);
                        matrix6.postTranslate(touchEvent.getX() - startPoint.x, touchEvent.getY() - startPoint.y);
                    } else if (touchMode == ZOOM) {
                        float newDist = spacing(touchEvent);
                        if (newDist > 10f) {
                            matrix1.set(savedMatrix1);
                            matrix2.set(savedMatrix2);
                            matrix3.set(savedMatrix3);
                            matrix4.set(savedMatrix4);
                            matrix5.set(savedMatrix5);
                            matrix6.set(savedMatrix6);
                            // Example: fingers 100 px apart at the start and now 150 px apart give
                            // 1.5, so a snapshot scaled 1.2 becomes 1.8 about the midpoint.
                            float scale = newDist / oldDist;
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

            // Clamp scale and translation, then update the views
            limitScale(matrix1);
            // Scale is clamped first because limitTranslate's range is built from the clamped
            // scale; with scale at least 1 its lower bound never exceeds its upper bound.
            limitTranslate(matrix1);
            limitScale(matrix2);
            // The remaining tiles differ in size, so the bound is switched to each tile's side
            // before its translation is clamped.
            frameWidth = frameHeight = maskSize2;
            limitTranslate(matrix2);
            limitScale(matrix3);
            frameWidth = frameHeight = maskSize3;
            limitTranslate(matrix3);
            limitScale(matrix4);
            frameWidth = frameHeight = maskSize4;
            limitTranslate(matrix4);
            limitScale(matrix5);
            frameWidth = frameHeight = maskSize5;
            limitTranslate(matrix5);
            limitScale(matrix6);
            frameWidth = frameHeight = maskSize6;
            limitTranslate(matrix6);

            layer1View.setImageMatrix(matrix1);
            layer2View.setImageMatrix(matrix2);
            layer3View.setImageMatrix(matrix3);
            layer4View.setImageMatrix(matrix4);
            layer5View.setImageMatrix(matrix5);
            layer6View.setImageMatrix(matrix6);

            // Every touch event, DOWN and UP included, rebuilds all six composites, allocating six
            // new bitmaps each time.
            buildLayer1();
            buildLayer2();
            buildLayer3();
            buildLayer4();
            buildLayer5();
            buildLayer6();

            // Returning true claims the gesture; Android sends the MOVE and pointer events only to
            // a listener that consumed the DOWN.
            return true;
        }

        /**
         * Builds a readable line naming the action and listing each pointer's id and whole-pixel
         * position; the action code, with pointer bits masked off, indexes the name table.
         */
        private void logEvent(MotionEvent event) {
            String[] strings = new String[]{"DOWN", "UP", "MOVE", "CANCEL",
                    "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder sb = new StringBuilder();
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            sb.append("event ACTION_").append(strings[actionCode]);
            if ((actionCode == MotionEvent.ACTION_POINTER_DOWN) || (actionCode == MotionEvent.ACTION_POINTER_UP)) {
                // For pointer down and up, the bits above the action code give the pointer that
                // changed, read by shifting them down.
                sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT).append(")");
            }
            sb.append("[");
            for (int i = 0; i < event.getPointerCount(); i++) {
                sb.append("#").append(i).append("(pid ").append(event.getPointerId(i)).append(")=")
                        .append((int) event.getX(i)).append(",").append((int) event.getY(i));
                if (i + 1 < event.getPointerCount())
                    sb.append(";");
            }
            sb.append("]");
        }

        /**
         * Straight-line distance between the first two pointers, so the event must carry at least
         * two. Example: (0, 0) and (30, 40) give 50.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Writes the average of the first two pointer positions into the given point. Example:
         * (100, 200) and (300, 400) give (200, 300).
         */
        private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Clamps the x and y scale entries to [1, 3] in place. These entries hold the true scale
         * here because the matrices are only ever scaled and translated.
         */
        private void limitScale(Matrix m) {
            float[] values = new float[9];
            m.getValues(values);
            float x = values[Matrix.MSCALE_X];
            float y = values[Matrix.MSCALE_Y];
            float[] sc = new float[]{x, y};
            for (int i = 0; i < sc.length; i++) {
                // Example: a pinch reaching 3.5 is held at 3, and one shrinking to 0.8 is held at
                // 1, so the photo never gets smaller than its tile.
                if (sc[i] > 3)
                    sc[i] = 3;
                else if (sc[i] < 1)
                    sc[i] = 1;
            }
            values[Matrix.MSCALE_X] = sc[0];
            values[Matrix.MSCALE_Y] = sc[1];
            m.setValues(values);
        }

        /**
         * Clamps the offset so the scaled photo always covers its tile. A photo of side frameWidth
         * × scale covers [0, frameWidth] only when the offset lies between -frameWidth × (scale -
         * 1) and 0.
         */
        private void limitTranslate(Matrix m) {
            float[] values = new float[9];
            m.getValues(values);
            float x = values[Matrix.MTRANS_X];
            float y = values[Matrix.MTRANS_Y];
            float[] clamped = new float[]{x, y};
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            float left = -frameWidth + 0;
            float top = -frameHeight + 0;
            // Example: a 400 px tile at scale 1.5 gives a lower bound of -200 px; at scale 1 both
            // bounds are 0 and the photo cannot move.
            left = left * (scaleX - 1);
            top = top * (scaleY - 1);
            // Adding the same span back to the lower bound makes both upper bounds 0.
            float right = left + frameWidth * (scaleX - 1);
            float bottom = top + frameHeight * (scaleY - 1);
            float[] limit = new float[]{left, top};
            float[] limit2 = new float[]{right, bottom};
            // The upper bound is applied first and the lower bound second, so the lower bound
            // would win if the two ever crossed.
            for (int i = 0; i < clamped.length; i++) {
                if (clamped[i] > limit2[i])
                    clamped[i] = limit2[i];
                if (clamped[i] < limit[i])
                    clamped[i] = limit[i];
            }
            values[Matrix.MTRANS_X] = clamped[0];
            values[Matrix.MTRANS_Y] = clamped[1];
            m.setValues(values);
        }
    }

    /**
     * Draws the photo through matrix1 onto a clear canvas the size of mask 1, then keeps only the
     * pixels under the mask and shows the result in layer1View.
     */
    public Bitmap buildLayer1() {
        Bitmap buildModBitmap = null;
        try {
            Canvas canvas = new Canvas();
            // ARGB_8888 gives the canvas an alpha channel, which the mask step needs to leave the
            // area outside the shape transparent.
            buildModBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(buildModBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // Parts of the tile the moved or scaled photo does not reach stay transparent.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
            // DST_IN keeps the photo already drawn only where the mask has alpha, weighted by that
            // alpha, and draws none of the mask's own colour.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            paint.setXfermode(null);

            layer1View.setImageBitmap(buildModBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        // Null if allocation failed, otherwise the composite, which is already set on layer1View.
        return buildModBitmap;
    }

    /**
     * Same steps as buildLayer1 for layer 2, using its photo copy, matrix2 and the second mask.
     */
    public Bitmap buildLayer2() {
        Bitmap buildModBitmap = null;
        try {
            Canvas canvas = new Canvas();
            buildModBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(buildModBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
            paint.setXfermode(null);

            layer2View.setImageBitmap(buildModBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return buildModBitmap;
    }

    /**
     * Same steps as buildLayer1 for layer 3, using its photo copy, matrix3 and the third mask.
     */
    public Bitmap buildLayer3() {
        Bitmap buildModBitmap = null;
        try {
            Canvas canvas = new Canvas();
            buildModBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(buildModBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
            paint.setXfermode(null);

            layer3View.setImageBitmap(buildModBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return buildModBitmap;
    }

    /**
     * Same steps as buildLayer1 for layer 4, using its photo copy, matrix4 and the fourth mask.
     */
    public Bitmap buildLayer4() {
        Bitmap buildModBitmap = null;
        try {
            Canvas canvas = new Canvas();
            buildModBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(buildModBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
            paint.setXfermode(null);

            layer4View.setImageBitmap(buildModBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return buildModBitmap;
    }

    /**
     * Same steps as buildLayer1 for layer 5, using its photo copy, matrix5 and the fifth mask.
     */
    public Bitmap buildLayer5() {
        Bitmap buildModBitmap = null;
        try {
            Canvas canvas = new Canvas();
            buildModBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(buildModBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);
            paint.setXfermode(null);

            layer5View.setImageBitmap(buildModBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return buildModBitmap;
    }

    /**
     * Same steps as buildLayer1 for layer 6, using its photo copy, matrix6 and the sixth mask.
     */
    public Bitmap buildLayer6() {
        Bitmap buildModBitmap = null;
        try {
            Canvas canvas = new Canvas();
            buildModBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(buildModBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap6, matrix6, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint);
            paint.setXfermode(null);

            layer6View.setImageBitmap(buildModBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        // As in the other builders, null means allocation failed; otherwise this is the bitmap now
        // shown in layer6View.
        return buildModBitmap;
    }
}
