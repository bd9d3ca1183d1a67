/*
 * Builds a screen of five photo layers, each showing the cropped photo through its own mask shape,
 * which the user pans and pinches together. onCreateView sizes a square area to the screen width.
 * It scales the five masks and five copies of the photo to matching square sizes, places the views
 * and composes each layer once. A touch listener on an overlay view edits five shared matrices,
 * one per layer, starting each from a snapshot taken at the gesture start; it then clamps their
 * scale and offset and recomposes every layer. Bitmaps pass in and out through static fields of
 * EffectBitmaps and EffectsCreationActivity, so the photo must be set there before this view is
 * created.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.EffectsCreationActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

public class MaskEffectFragment3 extends android.support.v4.app.Fragment {

    /**
     * Static, so it holds the last photo copied in by any instance of this fragment. It is read
     * only in onCreateView as the source for the five scaled layer copies.
     */
    public static Bitmap croppedBitmap;
    /**
     * One matrix per layer. Each maps the layer's photo copy onto its mask in buildMask and is
     * also set as that layer's image matrix. The touch listener changes all five by the same drag
     * or pinch.
     */
    Matrix layerMatrix1 = new Matrix();
    Matrix layerMatrix2 = new Matrix();
    Matrix layerMatrix3 = new Matrix();
    Matrix layerMatrix4 = new Matrix();
    Matrix layerMatrix5 = new Matrix();
    private ImageView maskView1;
    private ImageView maskView2;
    private ImageView maskView3;
    private ImageView maskView4;
    private ImageView maskView5;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.effect_3, null);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        this.maskView1 = (ImageView) rootView.findViewById(R.id.image3_1);
        this.maskView2 = (ImageView) rootView.findViewById(R.id.image3_2);
        this.maskView3 = (ImageView) rootView.findViewById(R.id.image3_3);
        this.maskView4 = (ImageView) rootView.findViewById(R.id.image3_4);
        this.maskView5 = (ImageView) rootView.findViewById(R.id.image3_5);

        ImageView overlayView = (ImageView) rootView.findViewById(R.id.for_touch_3);

        RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.root_relative3);


        croppedBitmap = EffectsCreationActivity.croppedBitmap;

        // The layer area is a square of screenWidth on each side, centred in its parent. The
        // corner margins given to layers 3 to 5 below assume this size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        relativeLayout.setLayoutParams(layoutParams);


        // The masks are decoded at resource size first because their raw widths set each layer's
        // on-screen size below. The same static slots are then overwritten with scaled copies, so
        // buildMask always reads the scaled masks.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.eff9_mask1);// eff9_mask1
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.eff9_mask2);// eff9_mask2
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.eff9_mask3);// eff9_mask3
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.eff9_mask4);// eff9_mask4
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.eff9_mask5);// eff9_mask5


        // Each mask's pixel width is read as a share of 500 and scaled to the width screenWidth.
        // Example: a 250 px mask with screenWidth = 1080 gives 540. The width is used for both
        // sides, so every layer is square and the mask's height is ignored.
        float effectBitmap_1_widthPx = (( EffectBitmaps.effectBitmap19.getWidth() / 500f ) * screenWidth);
        float effectBitmap_2_widthPx = (( EffectBitmaps.effectBitmap20.getWidth() / 500f ) * screenWidth);
        float effectBitmap_3_widthPx = (( EffectBitmaps.effectBitmap21.getWidth() / 500f ) * screenWidth);
        float effectBitmap_4_widthPx = (( EffectBitmaps.effectBitmap22.getWidth() / 500f ) * screenWidth);
        float effectBitmap_5_widthPx = (( EffectBitmaps.effectBitmap23.getWidth() / 500f ) * screenWidth);

        // The photo copy and its mask get the same square size. At the starting 1.2 scale a 540 px
        // copy is drawn 648 px wide, overflowing the mask by 108 px, which leaves room to pan.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(croppedBitmap,(int)effectBitmap_1_widthPx,(int)effectBitmap_1_widthPx,true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(croppedBitmap,(int)effectBitmap_2_widthPx,(int)effectBitmap_2_widthPx,true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(croppedBitmap,(int)effectBitmap_3_widthPx,(int)effectBitmap_3_widthPx,true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(croppedBitmap,(int)effectBitmap_4_widthPx,(int)effectBitmap_4_widthPx,true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(croppedBitmap,(int)effectBitmap_5_widthPx,(int)effectBitmap_5_widthPx,true);

        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19,(int)effectBitmap_1_widthPx,(int)effectBitmap_1_widthPx,true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20,(int)effectBitmap_2_widthPx,(int)effectBitmap_2_widthPx,true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21,(int)effectBitmap_3_widthPx,(int)effectBitmap_3_widthPx,true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22,(int)effectBitmap_4_widthPx,(int)effectBitmap_4_widthPx,true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23,(int)effectBitmap_5_widthPx,(int)effectBitmap_5_widthPx,true);

        // Each view is sized to its mask, so the composed bitmap shows at its own size.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((int)effectBitmap_1_widthPx, (int)effectBitmap_1_widthPx);

        maskView1.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2;

        layoutParams2 = new RelativeLayout.LayoutParams((int)effectBitmap_2_widthPx,(int)effectBitmap_2_widthPx);
        maskView2.setLayoutParams(layoutParams2);

        RelativeLayout.LayoutParams layoutParams3 ;
        layoutParams3 = new RelativeLayout.LayoutParams((int)effectBitmap_3_widthPx,(int)effectBitmap_3_widthPx );
        // The left and top margins of screenWidth - size put layers 3 to 5 in the bottom-right
        // corner of the screenWidth by screenWidth square. Layers 1 and 2 have no rule, so they
        // stay at the top-left.
        layoutParams3.setMargins((screenWidth - (int)effectBitmap_3_widthPx ),(screenWidth - (int)effectBitmap_3_widthPx ),0,0);
        maskView3.setLayoutParams(layoutParams3);



        RelativeLayout.LayoutParams layoutParams4 ;
        layoutParams4 = new RelativeLayout.LayoutParams((int)effectBitmap_4_widthPx,(int)effectBitmap_4_widthPx );
        layoutParams4.setMargins((screenWidth- (int)effectBitmap_4_widthPx),(screenWidth - (int)effectBitmap_4_widthPx ),0,0);
        maskView4.setLayoutParams(layoutParams4);



        RelativeLayout.LayoutParams layoutParams5 ;
        layoutParams5 = new RelativeLayout.LayoutParams((int)effectBitmap_5_widthPx,(int)effectBitmap_5_widthPx );
        layoutParams5.setMargins((screenWidth- (int)effectBitmap_5_widthPx ),(screenWidth- (int)effectBitmap_5_widthPx ),0,0);
        maskView5.setLayoutParams(layoutParams5);

        // Every layer starts at 1.2x with no offset. This is inside the 1 to 3 range that
        // clampScale enforces, and clampTranslate's range of minus width times 0.2 up to 0 allows
        // an offset of 0.
        layerMatrix1.setScale(1.2f, 1.2f);

        layerMatrix2.setScale(1.2f, 1.2f);

        layerMatrix3.setScale(1.2f, 1.2f);

        layerMatrix4.setScale(1.2f, 1.2f);

        layerMatrix5.setScale(1.2f, 1.2f);

        // Touches go to the overlay only. One listener moves all five layers together, so they
        // always share the same pan and zoom.
        overlayView.setOnTouchListener(new MatrixTouchListener());

        // Composing here gives each mask view a drawable before the first touch and shows the
        // starting 1.2x framing.
        buildMask1();
        buildMask2();
        buildMask3();
        buildMask4();
        buildMask5();

        return rootView;
    }


    /**
     * Composes layer 1 into a new bitmap the size of mask 1. The photo copy is first drawn through
     * layerMatrix1. Mask 1 is then drawn with DST_IN, which keeps the photo pixels only where the
     * mask has alpha, scaled by that alpha. The result replaces the view's image. On any Exception
     * it shows a short toast and returns null if the failure came before the bitmap was created,
     * or else the partly drawn bitmap. buildMask2 to buildMask5 do the same with their own photo
     * copy, matrix, mask and view.
     */
    public Bitmap buildMask1() {
        Bitmap buildLayers = null;
        try {
            Canvas canvas = new Canvas();
            buildLayers = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(buildLayers);
            // Flag 1 is Paint.ANTI_ALIAS_FLAG; filtering smooths the photo when the matrix scales
            // it.
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, this.layerMatrix1, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0.0f, 0.0f, paint);
            // The paint is local, so clearing the mode only matters if more drawing were added
            // after the mask pass.
            paint.setXfermode(null);
            this.maskView1.setImageBitmap(buildLayers);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return buildLayers;
    }

    public Bitmap buildMask2() {
        Bitmap buildLayers = null;
        try {
            Canvas canvas = new Canvas();
            buildLayers = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(buildLayers);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, this.layerMatrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.maskView2.setImageBitmap(buildLayers);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return buildLayers;
    }

    public Bitmap buildMask3() {
        Bitmap buildLayers = null;
        try {
            Canvas canvas = new Canvas();
            buildLayers = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(buildLayers);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, this.layerMatrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.maskView3.setImageBitmap(buildLayers);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return buildLayers;
    }

    public Bitmap buildMask4() {
        Bitmap buildLayers = null;
        try {
            Canvas canvas = new Canvas();
            buildLayers = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(buildLayers);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, this.layerMatrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.maskView4.setImageBitmap(buildLayers);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return buildLayers;
    }

    public Bitmap buildMask5() {
        Bitmap buildLayers = null;
        try {
            Canvas canvas = new Canvas();
            buildLayers = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(buildLayers);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap5, this.layerMatrix5, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.maskView5.setImageBitmap(buildLayers);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return buildLayers;
    }

    /**
     * Turns one- and two-finger gestures into a shared pan or zoom of all five layer matrices.
     * touchMode 0 means idle, 1 means a drag and 2 means a pinch. The saved matrices are snapshots
     * taken when a gesture starts. Each move restarts from them and applies the total change since
     * the start, so small per-event errors do not add up.
     */
    public class MatrixTouchListener implements View.OnTouchListener {
        public Matrix savedMatrix1 = new Matrix();
        public Matrix savedMatrix2 = new Matrix();
        public Matrix savedMatrix3 = new Matrix();
        public Matrix savedMatrix4 = new Matrix();
        public Matrix savedMatrix5 = new Matrix();
        /**
         * Set by readBounds for the layer being clamped and read by clampTranslate right after, so
         * the two calls must stay paired per layer.
         */
        int bitmapHeight;
        int bitmapWidth;
        PointF midPoint = new PointF();
        PointF startPoint = new PointF();
        /**
         * Finger distance when the pinch began. It is the divisor for the zoom factor and is only
         * used once it has passed the 10 px check.
         */
        float startSpacing = 1.0f;
        int touchMode = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Each layer is clamped against its own view's drawable bounds. The views must
            // already hold drawables, which the buildMask calls set during creation.
            logEvent(motionEvent);
            // Moves maskView3 to the end of its parent's child order, so it draws above its
            // siblings there, on every event.
            maskView3.bringToFront();
            // The low 8 bits hold the action without the pointer index.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                // A first finger down snapshots all five matrices and the touch point and starts a
                // drag.
                case MotionEvent.ACTION_DOWN:
                    this.savedMatrix1.set(layerMatrix1);
                    this.savedMatrix2.set(layerMatrix2);
                    this.savedMatrix3.set(layerMatrix3);
                    this.savedMatrix4.set(layerMatrix4);
                    this.savedMatrix5.set(layerMatrix5);
                    this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                    this.touchMode = 1;
                    break;
                // Lifting any finger ends the gesture. After a pinch the finger still down does
                // not drag until a new first-finger down starts over.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    this.touchMode = 0;
                    break;
                // Drag: from the snapshot, each layer is shifted by the finger's total travel. For
                // a start of (100, 200) and a current point of (130, 180), every layer moves 30
                // right and 20 up.
                case MotionEvent.ACTION_MOVE:
                    if (this.touchMode == 1) {
                        layerMatrix1.set(this.savedMatrix1);
                        layerMatrix2.set(this.savedMatrix2);
                        layerMatrix3.set(this.savedMatrix3);
                        layerMatrix4.set(this.savedMatrix4);
                        layerMatrix5.set(this.savedMatrix5);
                        layerMatrix1.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        layerMatrix2.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        layerMatrix3.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        layerMatrix4.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        layerMatrix5.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        break;
                    }
                    // Pinch: zoom is current spacing over starting spacing, about the midpoint
                    // saved at pointer-down. For a start of 200 px and a current spacing of 300
                    // px, every layer scales 1.5x from its snapshot. Spacing of 10 px or less
                    // leaves the matrices as they were.
                    if (this.touchMode == 2) {
                        float spacing = spacing(motionEvent);
                        if (spacing > 10.0f) {
                            layerMatrix1.set(this.savedMatrix1);
                            layerMatrix2.set(this.savedMatrix2);
                            layerMatrix3.set(this.savedMatrix3);
                            layerMatrix4.set(this.savedMatrix4);
                            layerMatrix5.set(this.savedMatrix5);

                            float scale = spacing / this.startSpacing;
                            layerMatrix1.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            layerMatrix2.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            layerMatrix3.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            layerMatrix4.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            layerMatrix5.postScale(scale, scale, this.midPoint.x, this.midPoint.y);

                        }
                    }
                    break;
                // A second finger starts a pinch only if the fingers are more than 10 px apart.
                // Otherwise the mode stays as it was, so a drag goes on.
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.startSpacing = spacing(motionEvent);
                    if (this.startSpacing > 10.0f) {
                        this.savedMatrix1.set(layerMatrix1);
                        this.savedMatrix2.set(layerMatrix2);
                        this.savedMatrix3.set(layerMatrix3);
                        this.savedMatrix4.set(layerMatrix4);
                        this.savedMatrix5.set(layerMatrix5);
                        midPoint(this.midPoint, motionEvent);
                        this.touchMode = 2;
                        break;
                    }
                    break;
            }
            // Clamping runs after every event, not only moves. Scale is clamped first because the
            // pan limits depend on the final scale and on this layer's own bounds.
            clampScale(layerMatrix1);
            readBounds(maskView1);
            clampTranslate(layerMatrix1);

            clampScale(layerMatrix2);
            readBounds(maskView2);
            clampTranslate(layerMatrix2);

            clampScale(layerMatrix3);
            readBounds(maskView3);
            clampTranslate(layerMatrix3);

            clampScale(layerMatrix4);
            readBounds(maskView4);
            clampTranslate(layerMatrix4);

            clampScale(layerMatrix5);
            readBounds(maskView5);
            clampTranslate(layerMatrix5);


            // The image matrix is set on each view as well as being used inside buildMask.
            maskView1.setImageMatrix(layerMatrix1);
            maskView2.setImageMatrix(layerMatrix2);
            maskView3.setImageMatrix(layerMatrix3);
            maskView4.setImageMatrix(layerMatrix4);
            maskView5.setImageMatrix(layerMatrix5);

            // Every event recomposes all five full-size layers with the new matrices.
            buildMask1();
            buildMask2();
            buildMask3();
            buildMask4();
            buildMask5();

            return true;
        }

        /**
         * Builds a text description of the event: the action name, the pointer index for pointer
         * down and up (the bits above the low 8), then each pointer's id and whole-pixel position,
         * separated by semicolons. An example is "event ACTION_MOVE[#0(pid 0)=120,340;#1(pid
         * 1)=300,410]". The action code indexes the names array directly.
         */
        private void logEvent(MotionEvent motionEvent) {
            String[] names = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder stringBuilder = new StringBuilder();
            int action = motionEvent.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            stringBuilder.append("event ACTION_").append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                stringBuilder.append("(pid ").append(action >> 8).append(")");
            }
            stringBuilder.append("[");
            int i = 0;
            while (i < motionEvent.getPointerCount()) {
                stringBuilder.append("#").append(i).append("(pid ").append(motionEvent.getPointerId(i)).append(")=").append((int) motionEvent.getX(i)).append(",").append((int) motionEvent.getY(i));
                i++;
                if (i < motionEvent.getPointerCount()) {
                    stringBuilder.append(";");
                }
            }
            stringBuilder.append("]");
        }

        /**
         * Stores the width and height of the view's current drawable bounds for the next
         * clampTranslate.
         */
        private void readBounds(ImageView imageView) {
            Rect bounds = imageView.getDrawable().getBounds();
            this.bitmapWidth = bounds.right - bounds.left;
            this.bitmapHeight = bounds.bottom - bounds.top;
        }

        /**
         * Straight-line distance between the first two pointers, so the event must carry at least
         * two. Pointers 30 px apart across and 40 px down give 50.
         */
        private float spacing(MotionEvent motionEvent) {
            float x = motionEvent.getX(0) - motionEvent.getX(1);
            float y = motionEvent.getY(0) - motionEvent.getY(1);
            return (float) Math.sqrt((double) ((x * x) + (y * y)));
        }

        /**
         * Writes the average of the first two pointers' positions into the given point. Pointers
         * at (100, 100) and (300, 200) give (200, 150).
         */
        private void midPoint(PointF pointF, MotionEvent motionEvent) {
            pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        }

        /**
         * Limits the matrix's x and y scale entries to between 1 and 3 on their own, without
         * changing the translation. A pinch to 0.8 becomes 1 and one to 3.5 becomes 3.
         */
        private void clampScale(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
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
            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            matrix.setValues(values);
        }

        /**
         * Keeps the offset in the range minus size times (scale - 1) up to 0 on each axis, so the
         * scaled image still covers its bounds box. For a width of 540 at scale 1.2, x runs from
         * -108 to 0: -150 becomes -108 and 20 becomes 0. At scale 1 the range shrinks to 0, so no
         * pan is possible.
         */
        private void clampTranslate(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            float minTransX = (-bitmapWidth * (scaleX - 1.0f)) + 0.0f;
            float minTransY = (-bitmapHeight * (scaleY - 1.0f)) + 0.0f;
            // Adding minTransX back cancels the positive term, so maxTransX always works out to 0.
            float maxTransX = (bitmapWidth * (scaleX - 1.0f)) + minTransX;
            float maxTransY = (bitmapHeight * (scaleY - 1.0f)) + minTransY;
            if (transX > maxTransX) {
                transX = maxTransX;
            }
            if (transX < minTransX) {
                transX = minTransX;
            }
            if (transY > maxTransY) {
                transY = maxTransY;
            }
            float clampedTransY = transY < minTransY ? minTransY : transY;
            values[Matrix.MTRANS_X] = transX;
            values[Matrix.MTRANS_Y] = clampedTransY;
            matrix.setValues(values);
        }
    }
}
