/*
 * Builds a three-layer masked photo effect. The source photo from TwoDimActivity is scaled into
 * three square copies, each cut to the shape of a bundled mask image with DST_IN compositing, and
 * the results are shown in three ImageViews centred in a square root layout. onCreateView must run
 * first, since it fills the shared EffectBitmaps slots and the three matrices that renderMask1 to
 * renderMask3 read. A touch listener on the frame view drags or pinch-zooms all three matrices
 * together, clamps them and re-renders every layer on each event, so the photo moves inside fixed
 * mask shapes.
 */
package com.ralrodor.crazy.snap.echo.editor.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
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

public class Effect2dMaskFragment extends android.support.v4.app.Fragment {

    /**
     * Public and static, so it is reachable without an instance; in this class it is set from
     * TwoDimActivity.sourceBitmap and read only in onCreateView to make the three scaled copies.
     */
    public static Bitmap sourceBitmap;
    private RelativeLayout rootLayout;
    private ImageView mask1Image;
    private ImageView mask2Image;
    private ImageView mask3Image;
    private ImageView frameView;
    /**
     * Shared between the render methods and MatrixTouchListener: each matrix places one scaled
     * source copy inside its mask bitmap, and the listener rewrites them in place before each
     * re-render.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    private int screenWidth;
    private int screenHeight;
    /**
     * Side in pixels of each square layer, derived from its mask image's width in onCreateView;
     * the listener also uses the second and third values as pan limit sizes.
     */
    private int mask1Size;
    private int mask2Size;
    private int mask3Size;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.effect2d_3m, null);
        DisplayMetrics timeMetrics = getResources().getDisplayMetrics();
        screenWidth = timeMetrics.widthPixels;
        screenHeight = timeMetrics.heightPixels;

        mask1Image = (ImageView) view.findViewById(R.id.image2d3_1);
        mask2Image = (ImageView) view.findViewById(R.id.image2d3_2);
        mask3Image = (ImageView) view.findViewById(R.id.image2d3_3);

        frameView = (ImageView) view.findViewById(R.id.image2d3_frame);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative2d3m);


        sourceBitmap = TwoDimActivity.sourceBitmap;

        // The root is a screenWidth by screenWidth square centred in its parent, so every layer
        // margin below is measured against screenWidth alone.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(rootParams);



        // The masks are decoded at their drawable size first because that width sets the layer
        // size below; they are replaced by scaled copies a few lines later.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_14_mask1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_14_mask2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_14_mask3);

        // Mask width is read against a 500-pixel reference square: a 250-pixel-wide mask on a
        // 1080-pixel-wide screen gives (250 / 500) * 1080 = 540. Both scaled bitmaps use this
        // value for width and height, so each layer is square whatever the mask's own height.
        mask1Size = (int) ((EffectBitmaps.effectBitmap19.getWidth() / 500.0f) * screenWidth);
        mask2Size = (int) ((EffectBitmaps.effectBitmap20.getWidth() / 500.0f) * screenWidth);
        mask3Size = (int) ((EffectBitmaps.effectBitmap21.getWidth() / 500.0f) * screenWidth);


        // Each layer gets its own copy of the source at its mask's side, so matrix translation and
        // scale act in that layer's pixel space.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, mask1Size, mask1Size, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, mask2Size, mask2Size, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, mask3Size, mask3Size, true);

        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, mask1Size, mask1Size, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, mask2Size, mask2Size, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, mask3Size, mask3Size, true);


        int mask1SizeWidth = screenWidth;
        int mask1SizeHeight =  screenWidth ;
        int mask2SizeWidth =  screenWidth ;

        /// Mask 1
        RelativeLayout.LayoutParams lpMask1Image = new RelativeLayout.LayoutParams(mask1Size, mask1Size);
        lpMask1Image.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpMask1Image.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Left and top margins centre the square layer in the root: with screenWidth 1080 and
        // mask1Size 540, 1080 / 2 - 540 / 2f = 270 on both axes. screenWidth / 2 is integer
        // division, so an odd width drops half a pixel before the float maths.
        lpMask1Image.setMargins((int) ((screenWidth / 2) - (mask1Size / 2f)),
                (int) ((screenWidth / 2) - (mask1Size / 2f))
                , 0, 0);

        mask1Image.setLayoutParams(lpMask1Image);

        /// Mask 2
        RelativeLayout.LayoutParams lpMask2Image = new RelativeLayout.LayoutParams(mask2Size, mask2Size);
        lpMask2Image.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpMask2Image.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The horizontal offset divides by 2.02 rather than 2: for a 540-pixel layer on 1080 that
        // is 540 - 267.3 = 272.7, cast to 272, about two pixels right of centre; the vertical
        // margin is centred as for the other layers.
        lpMask2Image.setMargins((int) ((screenWidth / 2) - (mask2Size / 2.02f)),
                (int) ((screenWidth / 2) - (mask2Size / 2f))
                , 0, 0);

        mask2Image.setLayoutParams(lpMask2Image);


        /// Mask 3
        RelativeLayout.LayoutParams lpMask3Image = new RelativeLayout.LayoutParams(mask3Size, mask3Size);
        lpMask3Image.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpMask3Image.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpMask3Image.setMargins((int) ((screenWidth / 2) - (mask3Size / 2f)),
                (int) ((screenWidth / 2) - (mask3Size / 2f))
                , 0, 0);

        mask3Image.setLayoutParams(lpMask3Image);


        // Matrices Scaling
        matrix1.setScale(1.2f, 1.2f);
        matrix2.setScale(1.2f, 1.2f);
        matrix3.setScale(1.2f, 1.2f);

        // Touch Listener
        frameView.setOnTouchListener(new MatrixTouchListener());

        // Initial render, so each layer shows its masked image before the first touch.
        renderMask1();
        renderMask2();
        renderMask3();

        return view;
    }


    /**
     * Produces one masked layer: the mask-sized bitmap gets the scaled source drawn through
     * matrix1, then the mask drawn with DST_IN, which keeps source pixels only where the mask is
     * opaque and scales their alpha by the mask's alpha. The result is set on mask1Image and also
     * returned. Each call allocates a new ARGB_8888 bitmap, 540 × 540 × 4 = 1,166,400 bytes for a
     * 540-pixel layer.
     */
    public Bitmap renderMask1() {
        android.graphics.Bitmap finalImage = null;
        try {
            Canvas tempCanvas = new Canvas();
            finalImage = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(),
                    EffectBitmaps.effectBitmap19.getHeight(),
                    Bitmap.Config.ARGB_8888);

            tempCanvas.setBitmap(finalImage);
            android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            tempCanvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
            // Order matters: DST_IN keeps what is already on the canvas, so the source has to be
            // drawn before the mask for the mask to cut it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            tempCanvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            paint.setXfermode(null);

            mask1Image.setImageBitmap(finalImage);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return finalImage;
    }

    /**
     * Same steps as renderMask1 for the second layer, using matrix2, the second source copy and
     * the second mask.
     */
    public Bitmap renderMask2() {
        android.graphics.Bitmap finalImage = null;

        try {
            Canvas tempCanvas = new Canvas();
            finalImage = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(),
                    EffectBitmaps.effectBitmap20.getHeight(),
                    Bitmap.Config.ARGB_8888);

            tempCanvas.setBitmap(finalImage);
            android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            tempCanvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            tempCanvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
            paint.setXfermode(null);

            mask2Image.setImageBitmap(finalImage);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return finalImage;
    }


    /**
     * Same steps as renderMask1 for the third layer, using matrix3, the third source copy and the
     * third mask.
     */
    public Bitmap renderMask3() {
        android.graphics.Bitmap finalImage = null;

        try {
            Canvas tempCanvas = new Canvas();
            finalImage = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(),
                    EffectBitmaps.effectBitmap21.getHeight(),
                    Bitmap.Config.ARGB_8888);

            tempCanvas.setBitmap(finalImage);
            android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);


            tempCanvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            tempCanvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
            paint.setXfermode(null);

            mask3Image.setImageBitmap(finalImage);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return finalImage;
    }

    // ============================================================================================
    // Touch Listener Class
    // ============================================================================================

    public class MatrixTouchListener implements View.OnTouchListener {
        /**
         * Copies of the three matrices taken when a drag or pinch starts; each move event restarts
         * from them, so the offset or scale counts from the gesture's start and does not build up
         * across events.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();

        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        /**
         * NONE, DRAG or ZOOM; only ACTION_MOVE reads it.
         */
        int touchMode = NONE;

        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Finger distance when the pinch began, used as the zoom divisor; ZOOM is entered only
         * when it exceeds 10, so the ratio never divides by a tiny value.
         */
        float oldDistance = 1f;

        /**
         * Size limitTranslate uses for the matrix being clamped; onTouch sets it per layer before
         * each call.
         */
        int imageWidth;
        int imageHeight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Panning limits use mask1's drawable bounds for matrix1, own sizes for the others. A
            // drawable must already be set, which renderMask1 does during setup.
            Rect rect = mask1Image.getDrawable().getBounds();
            imageWidth = rect.right - rect.left;
            imageHeight = rect.bottom - rect.top;

            logEvent(event);
            // Moves mask3Image to the end of its parent's child order on every event, so it draws
            // above the other two layers.
            mask3Image.bringToFront();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // The first finger down saves all matrices and the touch origin and starts a drag.
                case MotionEvent.ACTION_DOWN:
                    savedMatrix1.set(matrix1);
                    savedMatrix2.set(matrix2);
                    savedMatrix3.set(matrix3);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = DRAG;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDistance = spacing(event);
                    // A second finger within 10 pixels of the first is ignored, leaving the mode
                    // as it was.
                    if (oldDistance > 10f) {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        computeMidPoint(midPoint, event);
                        touchMode = ZOOM;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture; a finger still down after a pinch moves
                // nothing until a new first-finger ACTION_DOWN.
                case MotionEvent.ACTION_UP:
                    touchMode = NONE;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode == DRAG) {
                        matrix1.set(savedMatrix1);
                        matrix2.set(savedMatrix2);
                        matrix3.set(savedMatrix3);
                        // Every layer gets the same offset: a move from (100, 100) to (130, 90)
                        // translates each saved matrix by (30, -10).
                        matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (touchMode == ZOOM) {
                        float newDistance = spacing(event);
                        if (newDistance > 10f) {
                            matrix1.set(savedMatrix1);
                            matrix2.set(savedMatrix2);
                            matrix3.set(savedMatrix3);
                            // Ratio of current to starting finger distance: fingers 200 pixels
                            // apart moving to 300 give a scale of 1.5 about the midpoint captured
                            // at pinch start.
                            float scale = newDistance / oldDistance;
                            matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }

            // Limit zoom and panning
            limitScale(matrix1);
            // This must run before imageWidth is overwritten below, since matrix1 is clamped with
            // the mask1 drawable size read at the top of onTouch.
            limitTranslate(matrix1);

            limitScale(matrix2);
            imageWidth = imageHeight = mask2Size;
            limitTranslate(matrix2);

            limitScale(matrix3);
            imageWidth = imageHeight = mask3Size;
            limitTranslate(matrix3);

            mask1Image.setImageMatrix(matrix1);
            mask2Image.setImageMatrix(matrix2);
            mask3Image.setImageMatrix(matrix3);

            // Each event re-renders all three layers through their clamped matrices, so the masked
            // bitmaps follow the finger.
            renderMask1();
            renderMask2();
            renderMask3();

            return true;
        }

        private void logEvent(MotionEvent rawEvent) {
            String[] modes = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder sb = new StringBuilder();
            int action = rawEvent.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            sb.append("event ACTION_").append(modes[actionCode]);

            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT).append(")");
            }

            sb.append("[");
            for (int i = 0; i < rawEvent.getPointerCount(); i++) {
                sb.append("#").append(i).append("(pid ").append(rawEvent.getPointerId(i)).append(")=")
                        .append((int) rawEvent.getX(i)).append(",").append((int) rawEvent.getY(i));
                if (i + 1 < rawEvent.getPointerCount())
                    sb.append(";");
            }
            sb.append("]");
        }

        /**
         * Distance between pointer indices 0 and 1; it is reached only while a second pointer is
         * down, since lifting one resets the mode.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        private void computeMidPoint(PointF point, MotionEvent event) {
            // Midpoint of the first two pointers, written into the passed PointF so the same
            // midPoint object is reused across gestures.
            point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
        }

        /**
         * Clamps only the scale entries to between 1 and 3, leaving translation as postScale set
         * it; a pinch that reaches 3.6 is written back as 3 with the same translation, so the
         * image shrinks toward its placed top-left corner rather than the pinch midpoint.
         */
        private void limitScale(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            if (scaleX > 3) scaleX = 3;
            else if (scaleX < 1) scaleX = 1;
            if (scaleY > 3) scaleY = 3;
            else if (scaleY < 1) scaleY = 1;

            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            matrix.setValues(values);
        }

        private void limitTranslate(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float translateX = values[Matrix.MTRANS_X];
            float translateY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            int viewWidth = 0;
            int viewHeight = 0;

            // With viewWidth and viewHeight at 0, the allowed range runs from -imageWidth *
            // (scaleX - 1) up to 0: for a 540-pixel layer at scale 1.5, translateX stays within
            // -270 to 0, so the 810-pixel scaled image always covers the layer square. At scale 1
            // both bounds are 0 and panning is locked.
            float minTranslateX = (viewWidth - imageWidth) * (scaleX - 1);
            float minTranslateY = (viewHeight - imageHeight) * (scaleY - 1);
            float maxTranslateX = minTranslateX + (imageWidth * (scaleX - 1));
            float maxTranslateY = minTranslateY + (imageHeight * (scaleY - 1));

            if (translateX > maxTranslateX) translateX = maxTranslateX;
            if (translateX < minTranslateX) translateX = minTranslateX;
            if (translateY > maxTranslateY) translateY = maxTranslateY;
            if (translateY < minTranslateY) translateY = minTranslateY;

            values[Matrix.MTRANS_X] = translateX;
            values[Matrix.MTRANS_Y] = translateY;
            matrix.setValues(values);
        }
    }
}
