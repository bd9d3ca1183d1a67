/*
 * Builds a five-panel 3D effect from one shared photo: each panel shows the photo cut to the shape
 * of its own mask image, placed at a fixed spot inside a square one screen-width wide, alongside a
 * frame image. onCreateView copies the photo from ThreeDimActivity.sharedBitmap, scales it and
 * five mask drawables to per-panel square sizes kept in the static EffectBitmaps fields, positions
 * the five image views and renders each panel once. The five Matrix fields hold each panel's pan
 * and zoom and are shared by the applyMask renderers and the touch listener. Touches on the frame
 * view drag or pinch all five matrices together, clamp them and re-render every panel on each
 * event.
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
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrodor.crazy.snap.echo.editor.Activities.ThreeDimActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

public class ThreeDimEffectFragment5 extends android.support.v4.app.Fragment {

    /**
     * Copied from ThreeDimActivity.sharedBitmap in onCreateView; every panel's photo is scaled
     * from it, so it has to be set before this fragment's view is created.
     */
    public static Bitmap sourceBitmap;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView frameView;
    private RelativeLayout rootLayout;
    /**
     * Side lengths in pixels of the five square panels, each derived from its mask's width; each
     * one sizes the scaled photo, the scaled mask, the image view and the pan limits of the same
     * panel.
     */
    private int scaledSize1;
    private int scaledSize2;
    private int scaledSize3;
    private int scaledSize4;
    private int scaledSize5;
    /**
     * Display width in pixels; the root layout is a square of this side, and every panel size and
     * offset is a fraction of it.
     */
    private int screenWidth;
    /**
     * Per-panel transforms, shared by the applyMask methods, which draw the photo through them,
     * and by MatrixTouchListener, which edits them; onCreateView starts each at scale 1.2 with no
     * offset.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.effect_5m, null);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        imageView1 = (ImageView) view.findViewById(R.id.image8_1);
        imageView2 = (ImageView) view.findViewById(R.id.image8_2);
        imageView3 = (ImageView) view.findViewById(R.id.image8_3);
        imageView4 = (ImageView) view.findViewById(R.id.image8_4);
        imageView5 = (ImageView) view.findViewById(R.id.image8_5);
        frameView = (ImageView) view.findViewById(R.id.image8_frame);
        frameView.setImageResource(R.drawable.frame3d14);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative5m);
        // Has to run before the createScaledBitmap calls below, which read this static copy.
        sourceBitmap = ThreeDimActivity.sharedBitmap;
        // Forces the panel area into a centered square one screen-width wide, the same basis the
        // panel sizes and offsets below use.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(rootParams);
        // Masks go into EffectBitmaps slots 19 to 23, one per panel; their decoded widths fix each
        // panel's size.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d14_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d14_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d14_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d14_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d14_5);
        // Panel side = mask width / 500 * screen width, so masks are sized against a 500-pixel
        // reference. For a 250-pixel mask on a 1080-pixel screen: 250 / 500 * 1080 = 540.
        float scaleFactor = 500.0F;
        scaledSize1 = (int) ((float) EffectBitmaps.effectBitmap19.getWidth() / scaleFactor * (float) screenWidth);
        scaledSize2 = (int) ((float) EffectBitmaps.effectBitmap20.getWidth() / scaleFactor * (float) screenWidth);
        scaledSize3 = (int) ((float) EffectBitmaps.effectBitmap21.getWidth() / scaleFactor * (float) screenWidth);
        scaledSize4 = (int) ((float) EffectBitmaps.effectBitmap22.getWidth() / scaleFactor * (float) screenWidth);
        scaledSize5 = (int) ((float) EffectBitmaps.effectBitmap23.getWidth() / scaleFactor * (float) screenWidth);
        // The photo is stretched to each panel's square, ignoring its aspect ratio, into
        // EffectBitmaps slots 1 to 5; the pan limits later assume exactly these sizes.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(ThreeDimEffectFragment5.sourceBitmap, scaledSize1, scaledSize1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(ThreeDimEffectFragment5.sourceBitmap, scaledSize2, scaledSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(ThreeDimEffectFragment5.sourceBitmap, scaledSize3, scaledSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(ThreeDimEffectFragment5.sourceBitmap, scaledSize4, scaledSize4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(ThreeDimEffectFragment5.sourceBitmap, scaledSize5, scaledSize5, true);
        // Each mask is rescaled to the same square as its panel's photo so the DST_IN pass in
        // applyMask lines them up pixel for pixel.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, scaledSize1, scaledSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, scaledSize2, scaledSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, scaledSize3, scaledSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, scaledSize4, scaledSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, scaledSize5, scaledSize5, true);
        // Offsets are fixed fractions of screen width used as left and top margins. For the first
        // panel on a 1080-pixel screen: 1080 * 0.154 = 166.32, truncated to 166, and 1080 * 0.056
        // = 60.48, truncated to 60.
        float positionX1 = (float) ((int) ((float) screenWidth * 0.154F));
        float positionY1 = (float) ((int) ((float) screenWidth * 0.056F));
        float positionX2 = (float) screenWidth * 0.64F;
        float positionY2 = (float) screenWidth * 0.076F;
        float positionX3 = (float) screenWidth * 0.314F;
        float positionY3 = (float) screenWidth * 0.352F;
        float positionX4 = (float) screenWidth * 0.642F;
        float positionY4 = (float) screenWidth * 0.516F;
        float positionX5 = (float) screenWidth * 0.132F;
        float positionY5 = (float) screenWidth * 0.66F;
        // Each view gets its panel's square size, the same size as the masked bitmap drawn into
        // it.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(scaledSize1, scaledSize1);
        layoutParams1.setMargins((int) positionX1, (int) positionY1, 0, 0);
        imageView1.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(scaledSize2, scaledSize2);
        layoutParams2.setMargins((int) positionX2, (int) positionY2, (int) (-positionX2), (int) (-positionY2));
        imageView2.setLayoutParams(layoutParams2);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(scaledSize3, scaledSize3);
        layoutParams3.setMargins((int) positionX3, (int) positionY3, 0, 0);
        imageView3.setLayoutParams(layoutParams3);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(scaledSize4, scaledSize4);
        layoutParams4.setMargins((int) positionX4, (int) positionY4, 0, 0);
        imageView4.setLayoutParams(layoutParams4);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(scaledSize5, scaledSize5);
        layoutParams5.setMargins((int) positionX5, (int) positionY5, 0, 0);
        imageView5.setLayoutParams(layoutParams5);
        // Starting at 1.2 leaves room to pan: clampTranslation allows movement only by the part of
        // the image enlarged beyond scale 1, so at scale 1 the image could not move at all.
        matrix1.setScale(1.2F, 1.2F);
        matrix2.setScale(1.2F, 1.2F);
        matrix3.setScale(1.2F, 1.2F);
        matrix4.setScale(1.2F, 1.2F);
        matrix5.setScale(1.2F, 1.2F);
        // The listener sits on the frame view, so one gesture there transforms all five panels at
        // once.
        frameView.setOnTouchListener(new MatrixTouchListener());
        // Renders every panel once so the effect shows before any touch.
        applyMask1();
        applyMask2();
        applyMask3();
        applyMask4();
        applyMask5();
        return view;
    }

    /**
     * Renders panel 1: draws the scaled photo through matrix1 onto a transparent bitmap the size
     * of its mask, then draws the mask with DST_IN, which keeps the photo only where the mask has
     * alpha, weighted by that alpha, and shows the result in imageView1. On an exception it shows
     * a short "Large Image" toast and returns whatever bitmap was made so far, null if the failure
     * came before it was created; the callers here ignore the result.
     */
    public Bitmap applyMask1() {
        Bitmap maskedBitmap1 = null;
        try {
            Bitmap scaledBitmap1 = EffectBitmaps.effectBitmap19;
            Canvas canvas1 = new Canvas();
            maskedBitmap1 = Bitmap.createBitmap(scaledBitmap1.getWidth(), scaledBitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            canvas1.setBitmap(maskedBitmap1);
            // Flag 1 is Paint.ANTI_ALIAS_FLAG; bitmap filtering smooths the photo when the matrix
            // scales it.
            Paint paint1 = new Paint(1);
            paint1.setAntiAlias(true);
            paint1.setFilterBitmap(true);
            paint1.setDither(true);
            canvas1.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint1);
            paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas1.drawBitmap(scaledBitmap1, 0.0F, 0.0F, paint1);
            paint1.setXfermode(null);
            imageView1.setImageBitmap(maskedBitmap1);
        } catch (Exception e) {
            android.widget.Toast.makeText(getActivity(), "Large Image", android.widget.Toast.LENGTH_SHORT).show();
        }
        return maskedBitmap1;
    }

    /**
     * Same steps as applyMask1 for panel 2, with effectBitmap2, mask effectBitmap20, matrix2 and
     * imageView2.
     */
    public Bitmap applyMask2() {
        Bitmap maskedBitmap2 = null;
        try {
            Bitmap scaledBitmap2 = EffectBitmaps.effectBitmap20;
            Canvas canvas2 = new Canvas();
            maskedBitmap2 = Bitmap.createBitmap(scaledBitmap2.getWidth(), scaledBitmap2.getHeight(), Bitmap.Config.ARGB_8888);
            canvas2.setBitmap(maskedBitmap2);
            Paint paint2 = new Paint(1);
            paint2.setAntiAlias(true);
            paint2.setFilterBitmap(true);
            paint2.setDither(true);
            canvas2.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint2);
            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas2.drawBitmap(scaledBitmap2, 0.0F, 0.0F, paint2);
            paint2.setXfermode(null);
            imageView2.setImageBitmap(maskedBitmap2);
        } catch (Exception e) {
            android.widget.Toast.makeText(getActivity(), "Large Image", android.widget.Toast.LENGTH_SHORT).show();
        }
        return maskedBitmap2;
    }

    /**
     * Same steps as applyMask1 for panel 3, with effectBitmap3, mask effectBitmap21, matrix3 and
     * imageView3.
     */
    public Bitmap applyMask3() {
        Bitmap maskedBitmap3 = null;
        try {
            Bitmap scaledBitmap3 = EffectBitmaps.effectBitmap21;
            Canvas canvas3 = new Canvas();
            maskedBitmap3 = Bitmap.createBitmap(scaledBitmap3.getWidth(), scaledBitmap3.getHeight(), Bitmap.Config.ARGB_8888);
            canvas3.setBitmap(maskedBitmap3);
            Paint paint3 = new Paint(1);
            paint3.setAntiAlias(true);
            paint3.setFilterBitmap(true);
            paint3.setDither(true);
            canvas3.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint3);
            paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas3.drawBitmap(scaledBitmap3, 0.0F, 0.0F, paint3);
            paint3.setXfermode(null);
            imageView3.setImageBitmap(maskedBitmap3);
        } catch (Exception e) {
            android.widget.Toast.makeText(getActivity(), "Large Image", android.widget.Toast.LENGTH_SHORT).show();
        }
        return maskedBitmap3;
    }

    /**
     * Same steps as applyMask1 for panel 4, with effectBitmap4, mask effectBitmap22, matrix4 and
     * imageView4.
     */
    public Bitmap applyMask4() {
        Bitmap maskedBitmap4 = null;
        try {
            Bitmap scaledBitmap4 = EffectBitmaps.effectBitmap22;
            Canvas canvas4 = new Canvas();
            maskedBitmap4 = Bitmap.createBitmap(scaledBitmap4.getWidth(), scaledBitmap4.getHeight(), Bitmap.Config.ARGB_8888);
            canvas4.setBitmap(maskedBitmap4);
            Paint paint4 = new Paint(1);
            paint4.setAntiAlias(true);
            paint4.setFilterBitmap(true);
            paint4.setDither(true);
            canvas4.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint4);
            paint4.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas4.drawBitmap(scaledBitmap4, 0.0F, 0.0F, paint4);
            paint4.setXfermode(null);
            imageView4.setImageBitmap(maskedBitmap4);
        } catch (Exception e) {
            android.widget.Toast.makeText(getActivity(), "Large Image", android.widget.Toast.LENGTH_SHORT).show();
        }
        return maskedBitmap4;
    }

    /**
     * Same steps as applyMask1 for panel 5, with effectBitmap5, mask effectBitmap23, matrix5 and
     * imageView5.
     */
    public Bitmap applyMask5() {
        Bitmap maskedBitmap5 = null;
        try {
            Bitmap scaledBitmap5 = EffectBitmaps.effectBitmap23;
            Canvas canvas5 = new Canvas();
            maskedBitmap5 = Bitmap.createBitmap(scaledBitmap5.getWidth(), scaledBitmap5.getHeight(), Bitmap.Config.ARGB_8888);
            canvas5.setBitmap(maskedBitmap5);
            Paint paint5 = new Paint(1);
            paint5.setAntiAlias(true);
            paint5.setFilterBitmap(true);
            paint5.setDither(true);
            canvas5.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint5);
            paint5.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas5.drawBitmap(scaledBitmap5, 0.0F, 0.0F, paint5);
            paint5.setXfermode(null);
            imageView5.setImageBitmap(maskedBitmap5);
        } catch (Exception e) {
            android.widget.Toast.makeText(getActivity(), "Large Image", android.widget.Toast.LENGTH_SHORT).show();
        }
        return maskedBitmap5;
    }

    /**
     * Pan and pinch-zoom handler that moves all five panel matrices together. mode is 0 for idle,
     * 1 for a one-finger drag and 2 for a two-finger zoom. Each gesture rebuilds the matrices from
     * the copies saved at its start, so moves apply the total change since then rather than adding
     * up per event.
     */
    public class MatrixTouchListener implements View.OnTouchListener {

        /**
         * Snapshots of the panel matrices at gesture start; every MOVE resets the live matrices to
         * these before applying its change.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();

        int mode = 0;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Finger distance at the start of a pinch and divisor of the zoom ratio; zoom mode is only
         * entered when it exceeds 10 pixels.
         */
        float oldDistance = 1F;
        /**
         * Side of the panel being clamped; onTouch sets both just before each clampTranslation
         * call.
         */
        int imageWidth;
        int imageHeight;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            logEvent(event);
            // Moves the fifth panel's view to the top of its parent's child order on every touch
            // event.
            imageView5.bringToFront();
            // Masking removes the pointer index, leaving the standard MotionEvent action codes.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // A new gesture snapshots all matrices and the finger position; later drag MOVE
                // events measure from here.
                case MotionEvent.ACTION_DOWN:
                    savedMatrix1.set(matrix1);
                    savedMatrix2.set(matrix2);
                    savedMatrix3.set(matrix3);
                    savedMatrix4.set(matrix4);
                    savedMatrix5.set(matrix5);
                    startPoint.set(event.getX(), event.getY());
                    mode = 1;
                    break;
                // A second finger starts a zoom only if the fingers are more than 10 pixels apart,
                // which keeps the scale ratio from dividing by a near-zero distance; the midpoint
                // taken here stays the zoom pivot for the whole pinch.
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDistance = spacing(event);
                    if (oldDistance > 10f) {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        savedMatrix4.set(matrix4);
                        savedMatrix5.set(matrix5);
                        midPointOf(midPoint, event);
                        mode = 2;
                    }
                    break;
                // Lifting either finger of a pinch stops all transforming until the next
                // ACTION_DOWN, even while one finger stays down.
                case MotionEvent.ACTION_POINTER_UP:
                    mode = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    mode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Drag: reset to the snapshot, then translate by the total movement since
                    // ACTION_DOWN; a finger going from (100, 200) to (130, 180) gives an offset of
                    // (30, -20).
                    if (mode == 1) {
                        matrix1.set(savedMatrix1);
                        matrix2.set(savedMatrix2);
                        matrix3.set(savedMatrix3);
                        matrix4.set(savedMatrix4);
                        matrix5.set(savedMatrix5);
                        matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (mode == 2) {
                        float newDistance = spacing(event);
                        if (newDistance > 10f) {
                            matrix1.set(savedMatrix1);
                            matrix2.set(savedMatrix2);
                            matrix3.set(savedMatrix3);
                            matrix4.set(savedMatrix4);
                            matrix5.set(savedMatrix5);
                            // Ratio is relative to the pinch start and is applied to the snapshot
                            // about the start midpoint; fingers going from 100 to 150 pixels apart
                            // give 1.5, turning a snapshot scale of 1.2 into 1.8 before clamping.
                            float scale = newDistance / oldDistance;
                            matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
            }
            // Runs on every event, not only MOVE. Scale is clamped first because the pan limits
            // depend on the final scale, and imageWidth and imageHeight must hold the panel's size
            // before each clampTranslation call since that method reads them.
            clampScale(matrix1);
            imageWidth = imageHeight = scaledSize1;
            clampTranslation(matrix1);
            clampScale(matrix2);
            imageWidth = imageHeight = scaledSize2;
            clampTranslation(matrix2);
            clampScale(matrix3);
            imageWidth = imageHeight = scaledSize3;
            clampTranslation(matrix3);
            clampScale(matrix4);
            imageWidth = imageHeight = scaledSize4;
            clampTranslation(matrix4);
            clampScale(matrix5);
            imageWidth = imageHeight = scaledSize5;
            clampTranslation(matrix5);
            imageView1.setImageMatrix(matrix1);
            imageView2.setImageMatrix(matrix2);
            imageView3.setImageMatrix(matrix3);
            imageView4.setImageMatrix(matrix4);
            imageView5.setImageMatrix(matrix5);
            // Re-renders all five panels, allocating five new bitmaps, on every touch event.
            applyMask1();
            applyMask2();
            applyMask3();
            applyMask4();
            applyMask5();
            // Returning true consumes the event, so the listener keeps getting the rest of the
            // gesture after ACTION_DOWN.
            return true;
        }

        // Builds a text description of the touch event; the result is not used.
        private void logEvent(MotionEvent event) {
            // Names are indexed by the masked action code; for pointer events the bits above the
            // low byte, action >> 8, give the pointer index.
            String[] label = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder logBuilder = new StringBuilder();
            int action = event.getAction();
            int actionInt = action & MotionEvent.ACTION_MASK;
            logBuilder.append("event ACTION_").append(label[actionInt]);
            if (actionInt == MotionEvent.ACTION_POINTER_DOWN || actionInt == MotionEvent.ACTION_POINTER_UP) {
                logBuilder.append("(pid ").append(action >> 8).append(")");
            }
            logBuilder.append("[");
            for (int i = 0; i < event.getPointerCount(); ++i) {
                logBuilder.append("#").append(i).append("(pid ").append(event.getPointerId(i));
                logBuilder.append(")=").append((int) event.getX(i));
                logBuilder.append(",").append((int) event.getY(i));
                if (i + 1 < event.getPointerCount()) {
                    logBuilder.append(";");
                }
            }
            logBuilder.append("]");
        }

        /**
         * Straight-line distance between the first two pointers; it is only called on
         * ACTION_POINTER_DOWN or in zoom mode, when at least two are down.
         */
        private float spacing(MotionEvent event) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((double) (dx * dx + dy * dy));
        }

        /**
         * Writes the average of the first two pointers into the given point, reusing it instead of
         * allocating a new one.
         */
        private void midPointOf(PointF point, MotionEvent event) {
            point.set((event.getX(0) + event.getX(1)) / 2F, (event.getY(0) + event.getY(1)) / 2F);
        }
        /**
         * Clamps the x and y scale entries to between 1 and 3; the matrices only ever get scale
         * and translate, so these entries are the zoom. A pinch to 3.6 is cut to 3.0. The
         * translation is left as it is, which is why clampTranslation runs after this.
         */
        private void clampScale(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            scaleX = scaleX > 3.0F ? 3.0F : scaleX < 1.0F ? 1.0F : scaleX;
            scaleY = scaleY > 3.0F ? 3.0F : scaleY < 1.0F ? 1.0F : scaleY;
            values[Matrix.MSCALE_X] = (scaleX);
            values[Matrix.MSCALE_Y] = (scaleY);
            matrix.setValues(values);
        }

        // Keeps the translation between the negative overflow of the scaled image and zero.
        private void clampTranslation(Matrix matrix) {
            // With scale s and side w the allowed range is -w * (s - 1) up to 0, as maxX adds the
            // same overhang back to minX; for w = 540 and s = 1.2 that is -108 to 0, so the scaled
            // image always covers the panel square.
            float[] values = new float[9];
            matrix.getValues(values);
            float translateX = values[Matrix.MTRANS_X];
            float translateY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            float minX = (0 - imageWidth) * (scaleX - 1);
            float minY = (0 - imageHeight) * (scaleY - 1);
            float maxX = minX + imageWidth * (scaleX - 1);
            float maxY = minY + imageHeight * (scaleY - 1);
            translateX = translateX > maxX ? maxX : translateX < minX ? minX : translateX;
            translateY = translateY > maxY ? maxY : translateY < minY ? minY : translateY;
            values[Matrix.MTRANS_X] = (translateX);
            values[Matrix.MTRANS_Y] = (translateY);
            matrix.setValues(values);
        }
    }
}
