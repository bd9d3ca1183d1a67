/*
 * Builds a five-panel effect in which one source picture shows through five shaped masks, placed
 * in a square as wide as the screen and stepping down and to the left. onCreateView sizes the
 * square and decodes the masks. It scales the source and each mask to its panel's size, positions
 * the views, gives every matrix a 1.2 starting zoom and renders each panel once. Touches on the
 * frame view reach MatrixTouchListener, which applies the same drag or pinch to all five matrices,
 * clamps each one and re-renders every panel. The matrices and the static EffectBitmaps fields are
 * the state shared by the listener and the renderMask methods.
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
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.TwoDimActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

public class Effect2dFragment4 extends android.support.v4.app.Fragment {
    private RelativeLayout rootLayout;
    private ImageView frameView;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    /**
     * Public and static, so other classes can read the picture taken from TwoDimActivity when the
     * view is created; every panel is scaled from it.
     */
    public static Bitmap sourceBitmap;
    private int screenHeight, screenWidth;
    /**
     * Edge length in pixels of each square panel, derived from its mask's width. Each size sets
     * the view, the scaled source and the scaled mask, so a panel's three sizes always match.
     */
    private int size1, size2, size3, size4, size5;
    /**
     * One transform per panel, used when the scaled source is drawn into that panel's bitmap; the
     * touch listener changes all five in the same way.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.effect2d_5m, null);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        this.imageView1 = (ImageView) rootView.findViewById(R.id.image2d5_1);
        this.imageView2 = (ImageView) rootView.findViewById(R.id.image2d5_2);
        this.imageView3 = (ImageView) rootView.findViewById(R.id.image2d5_3);
        this.imageView4 = (ImageView) rootView.findViewById(R.id.image2d5_4);
        this.imageView5 = (ImageView) rootView.findViewById(R.id.image2d5_5);
        this.frameView = (ImageView) rootView.findViewById(R.id.image2d5_frame);
        this.rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_relative2d5m);
        // The scaling steps below read this field, so it has to be assigned first.
        sourceBitmap = TwoDimActivity.sourceBitmap;
        // The root is a square as wide as the screen, and all offsets below are fractions of that
        // width.
        LayoutParams rootLayoutParam = new LayoutParams(this.screenWidth, this.screenWidth);
        rootLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.setLayoutParams(rootLayoutParam);
        // Masks are decoded at full resolution first because their widths decide the panel sizes
        // on the next lines. Further down they are replaced by scaled copies, which overwrite
        // these shared static fields.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_4_mask1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_4_mask2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_4_mask3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_4_mask4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_4_mask5);
        // Mask widths count as units of a 500-wide design, so a 250-pixel mask on a 1080-pixel
        // screen gives 1080 * 0.5 = 540. The float division keeps fractions until the final cast
        // truncates.
        size1 = (int) (screenWidth * (EffectBitmaps.effectBitmap19.getWidth() / 500.0f));
        size2 = (int) (screenWidth * (EffectBitmaps.effectBitmap20.getWidth() / 500.0f));
        size3 = (int) (screenWidth * (EffectBitmaps.effectBitmap21.getWidth() / 500.0f));
        size4 = (int) (screenWidth * (EffectBitmaps.effectBitmap22.getWidth() / 500.0f));
        size5 = (int) (screenWidth * (EffectBitmaps.effectBitmap23.getWidth() / 500.0f));

        // Each source copy is squared to its panel size whatever the source's aspect ratio, so a
        // non-square picture is stretched.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(this.sourceBitmap, this.size1, this.size1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(this.sourceBitmap, this.size2, this.size2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(this.sourceBitmap, this.size3, this.size3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(this.sourceBitmap, this.size4, this.size4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(this.sourceBitmap, this.size5, this.size5, true);

        // Each mask is squared to the same size as its source copy, so it exactly covers the
        // bitmap that renderMask creates from the mask's own dimensions. Only the width set the
        // size, so a non-square mask is stretched as well.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, this.size1, this.size1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, this.size2, this.size2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, this.size3, this.size3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, this.size4, this.size4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, this.size5, this.size5, true);

        // Top-left corners as fractions of the square's width, moving left and down for each
        // panel; on a 1080-pixel screen the first panel sits at 460, 110.
        float left1 = screenWidth * 0.426f;
        float top1 = screenWidth * 0.102f;
        float left2 = screenWidth * 0.344f;
        float top2 = screenWidth * 0.178f;
        float left3 = screenWidth * 0.262f;
        float top3 = screenWidth * 0.26f;
        float left4 = screenWidth * 0.18f;
        float top4 = screenWidth * 0.342f;
        float left5 = screenWidth * 0.104f;
        float top5 = screenWidth * 0.424f;
        // The margins place each view at its corner inside the RelativeLayout, and the view's
        // width and height equal the panel size.
        LayoutParams imageViewParams1 = new LayoutParams(size1, size1);
        imageViewParams1.setMargins((int) left1, (int) top1, 0, 0);
        this.imageView1.setLayoutParams(imageViewParams1);
        LayoutParams imageViewParams2 = new LayoutParams(size2, size2);
        imageViewParams2.setMargins((int) left2, (int) top2, 0, 0);
        this.imageView2.setLayoutParams(imageViewParams2);
        LayoutParams imageViewParams3 = new LayoutParams(size3, size3);
        imageViewParams3.setMargins((int) left3, (int) top3, 0, 0);
        this.imageView3.setLayoutParams(imageViewParams3);
        LayoutParams imageViewParams4 = new LayoutParams(size4, size4);
        imageViewParams4.setMargins((int) left4, (int) top4, (int) (-left4), (int) (-top4));
        this.imageView4.setLayoutParams(imageViewParams4);
        LayoutParams imageViewParams5 = new LayoutParams(size5, size5);
        imageViewParams5.setMargins((int) left5, (int) top5, (int) (-left5), (int) (-top5));
        this.imageView5.setLayoutParams(imageViewParams5);

        // A starting zoom of 1.2 gives room to pan from the first touch, because clampTranslation
        // allows (sx - 1) of the width: 108 pixels on a 540 panel. At a zoom of 1 panning would be
        // locked.
        final float vfocusx = 1.2f;
        final float vfocusy = 1.2f;


        this.matrix1.setScale(vfocusx, vfocusy);
        this.matrix2.setScale(vfocusx, vfocusy);
        this.matrix3.setScale(vfocusx, vfocusy);
        this.matrix4.setScale(vfocusx, vfocusy);
        this.matrix5.setScale(vfocusx, vfocusy);

        // Touches are read only from the frame view, yet they drive all five panels.
        frameView.setOnTouchListener(new MatrixTouchListener());

        // First render, so the panels show the picture before any touch; each call replaces its
        // view's bitmap.
        renderMask1();
        renderMask2();
        renderMask3();
        renderMask4();
        renderMask5();

        return rootView;
    }
    /**
     * Keeps drag and pinch state across events. Each gesture starts from a snapshot of the
     * matrices, so every MOVE rebuilds the transform from the snapshot plus the total movement
     * instead of adding small steps.
     */
    public class MatrixTouchListener implements View.OnTouchListener
    {

        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();
        /**
         * 0 means idle, 1 a one-finger drag and 2 a pinch; only 1 and 2 change the matrices on
         * MOVE.
         */
        int touchMode = 0;
        /**
         * lastPoint is where the drag began, and midPoint is the pinch pivot, fixed when the
         * second finger lands.
         */
        PointF lastPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Finger spacing measured at the last second-finger touch; the current spacing divided by
         * this value is the zoom factor.
         */
        float oldDistance = 1f;

        /**
         * Size read by clampTranslation. The listener sets it before each call, so it is mutable
         * state shared between the two.
         */
        int drawableWidth;
        int drawableHeight;


        @Override
        public boolean onTouch(View view, MotionEvent event) 
        {
            // Bounds are re-read on every event from imageView1's current drawable, which
            // renderMask1 sets to a size1 x size1 bitmap. clampTranslation uses this width and
            // height for matrix1; the other matrices use their own sizes.
            Rect bounds = imageView1.getDrawable().getBounds();
            drawableWidth = bounds.right - bounds.left;
            drawableHeight = bounds.bottom - bounds.top;
            logTouchEvent(event);

            // bring the third image to the front
            imageView3.bringToFront();
                
            // Masking with ACTION_MASK strips the pointer index bits, so multi-touch down and up
            // events match their cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) 
            {
                // touch begins
                case MotionEvent.ACTION_DOWN: 
                    // Snapshot taken at touch start; MOVE restores from these copies every time.
                    savedMatrix1.set(matrix1);
                    savedMatrix2.set(matrix2);
                    savedMatrix3.set(matrix3);
                    savedMatrix4.set(matrix4);
                    savedMatrix5.set(matrix5);
                    lastPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;
                // a finger lifts from the screen
                case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture. With one finger still down, movement does
                // nothing until a new touch starts.
                case MotionEvent.ACTION_UP:
                    touchMode = 0;
                    break;
                // as a finger slides on screen
                case MotionEvent.ACTION_MOVE:
                    // single finger is down
                if (touchMode == 1) 
                    {
                        // Restoring before translating makes the offset absolute: a finger 30
                        // pixels right of where it went down gives exactly 30 pixels of shift,
                        // however many MOVE events arrived.
                        matrix1.set(savedMatrix1);
                        matrix2.set(savedMatrix2);
                        matrix3.set(savedMatrix3);
                        matrix4.set(savedMatrix4);
                        matrix5.set(savedMatrix5);
                        matrix1.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y); // create the transformation in the matrix of points

                        matrix2.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y); // create the transformation in the matrix of points

                        matrix3.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y); // create the transformation in the matrix of points

                        matrix4.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y); // create the transformation in the matrix of points

                        matrix5.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y); // create the transformation in the matrix of points
                    }
                    // two fingers down and moving
                    else if (touchMode == 2) 
                    {
                        // A spacing of 10 pixels or less is ignored, which leaves the matrices as
                        // the last accepted MOVE set them.
                        float newDistance = spacing(event);
                        // scale image
                        if (newDistance > 10f) 
                        {
                            matrix1.set(savedMatrix1);
                            matrix2.set(savedMatrix2);
                            matrix3.set(savedMatrix3);
                            matrix4.set(savedMatrix4);
                            matrix5.set(savedMatrix5);
                            // Example: fingers 100 apart at the second touch and 150 apart now
                            // give 1.5, applied about the saved midpoint; clampScale later caps
                            // the result at 3.
                            float scale = newDistance / oldDistance; //set the scale ratio
                            matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
                // another finger touches the screen (event.getX(0) and event.getX(1))
                case MotionEvent.ACTION_POINTER_DOWN:
                    // At 10 pixels or less pinch mode is not entered, so the snapshots and
                    // touchMode keep their previous values.
                    oldDistance = spacing(event);
                    if (oldDistance > 10f) 
                    {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        savedMatrix4.set(matrix4);
                        savedMatrix5.set(matrix5);
                        midpoint(midPoint, event);
                        touchMode = 2;
                    }
            }

            // limit matrix border
            clampScale(matrix1);
            // Scale is clamped before translation because the translation bounds depend on the
            // final scale.
            clampTranslation(matrix1);

            clampScale(matrix2);
            // drawableWidth and drawableHeight are overwritten before each clamp, so each matrix
            // is bounded by its own panel size. Moving these lines after the calls would bound a
            // matrix by the previous panel's size.
            drawableWidth = drawableHeight = size2;
            clampTranslation(matrix2);

            clampScale(matrix3);
            drawableWidth = drawableHeight = size3;
            clampTranslation(matrix3);

            clampScale(matrix4);
            drawableWidth = drawableHeight = size4;
            clampTranslation(matrix4);

            clampScale(matrix5);
            drawableWidth = drawableHeight = size5;
            clampTranslation(matrix5);

            imageView1.setImageMatrix(matrix1); // display the transformation on screen

            imageView2.setImageMatrix(matrix2); // display the transformation on screen

            imageView3.setImageMatrix(matrix3); // display the transformation on screen

            imageView4.setImageMatrix(matrix4); // display the transformation on screen

            imageView5.setImageMatrix(matrix5); // display the transformation on screen

            // Re-rendering on every event draws the source through the updated matrices and
            // applies the masks again, creating five new bitmaps for each touch event.
            renderMask1();
            renderMask2();
            renderMask3();
            renderMask4();
            renderMask5();

            return true; // indicate event was handled
        }
        /** Builds a text description of the event; the text is not used */
        private void logTouchEvent(MotionEvent event) 
        {
            // Indexed by the masked action code, so the order follows the MotionEvent action
            // constants from 0 to 9.
            String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                    "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
            StringBuilder sb = new StringBuilder();
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            sb.append("event ACTION_" ).append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                    || actionCode == MotionEvent.ACTION_POINTER_UP)
            {
                // Shifting the raw action by ACTION_POINTER_ID_SHIFT gives the index of the
                // pointer that went down or up.
                sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                sb.append(")" );
            }
            sb.append("[" );
            // Lists each pointer as its index, its id and its truncated coordinates, separated by
            // semicolons.
            for (int i = 0; i < event.getPointerCount(); i++) 
            {
                sb.append("#" ).append(i);
                sb.append("(pid " ).append(event.getPointerId(i));
                sb.append(")=" ).append((int) event.getX(i));
                sb.append("," ).append((int) event.getY(i));
                if (i + 1 < event.getPointerCount())
                    sb.append(";" );
            }
            sb.append("]" );
        }
        /**
         * Euclidean distance between the first two pointers; for example, (0,0) and (30,40) give
         * 50. It is called only on a second-finger touch or in pinch mode.
         */
        private float spacing(MotionEvent event) 
        {
           float x = event.getX(0) - event.getX(1);
           float y = event.getY(0) - event.getY(1);
           return (float) Math.sqrt(x * x + y * y);
        }
        /**
         * Writes into the given point instead of returning a new one, so the listener reuses its
         * single midPoint; (100,200) and (300,400) give (200,300).
         */
        private void midpoint(PointF point, MotionEvent event) 
        {
           float x = event.getX(0) + event.getX(1);
           float y = event.getY(0) + event.getY(1);
           point.set(x / 2, y / 2);
        }
        /**
         * Bounds each axis scale to the range 1 to 3 by editing the matrix values directly.
         * Translation is left unchanged here, and clampTranslation bounds it afterwards.
         */
        private void clampScale(Matrix m) 
        {
            float[] values = new float[9];
            m.getValues(values);
            float sx = values[Matrix.MSCALE_X];
            float sy = values[Matrix.MSCALE_Y];
            float maxScale = 3f;
            float minScale = 1f;
            if (sx > maxScale) 
                sx = maxScale;
            else if (sx < minScale) 
                sx = minScale;
            
            if (sy > maxScale) 
                sy = maxScale;
            else if (sy < minScale) 
                sy = minScale;
            
            values[Matrix.MSCALE_X] = sx;
            values[Matrix.MSCALE_Y] = sy;
            m.setValues(values);
        }
        /**
         * Keeps the scaled picture covering its panel. With width w and scale sx the picture is
         * w*sx wide, so tx may range from -w(sx-1) up to 0; for w = 540 and sx = 1.2 that is -108
         * to 0. At sx = 1 both bounds are 0 and panning is locked.
         */
        private void clampTranslation(Matrix m)
        {
           float[] values = new float[9];
           m.getValues(values);

           float tx = values[Matrix.MTRANS_X];
           float ty = values[Matrix.MTRANS_Y];
           float sx = values[Matrix.MSCALE_X];
           float sy = values[Matrix.MSCALE_Y];

           float minX = 0 - drawableWidth * (sx - 1);
           float maxX = minX + drawableWidth * (sx - 1);
           float minY = 0 - drawableHeight * (sy - 1);
           float maxY = minY + drawableHeight * (sy - 1);

           if (tx > maxX) 
               tx = maxX;
           else if (tx < minX) 
               tx = minX;
           

           if (ty > maxY) 
               ty = maxY;
           else if (ty < minY) 
               ty = minY;
           
           values[Matrix.MTRANS_X] = tx;
           values[Matrix.MTRANS_Y] = ty;
           m.setValues(values);
        }
    }

    /**
     * Draws the first scaled source through matrix1 onto a blank bitmap the size of its mask. It
     * then draws the mask with DST_IN, which keeps the picture only where the mask is opaque and
     * scales the picture's alpha by the mask's alpha. The result becomes imageView1's content and
     * is also returned. On an exception the toast is shown, and the method returns whatever bitmap
     * was created before the failure, or null.
     */
    public Bitmap renderMask1() {
        Bitmap bitmap1 = null;
        try {
            Canvas myCanvas = new Canvas();
            bitmap1 = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            myCanvas.setBitmap(bitmap1);
            Paint myPaint = new Paint(1);
            myPaint.setAntiAlias(true);
            // Filtering smooths the source when matrix1 scales it up.
            myPaint.setFilterBitmap(true);
            myPaint.setDither(true);
            myCanvas.drawBitmap(EffectBitmaps.effectBitmap1, this.matrix1, myPaint);
            myPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            myCanvas.drawBitmap(EffectBitmaps.effectBitmap19, 0.0f, 0.0f, myPaint);
            myPaint.setXfermode(null);
            this.imageView1.setImageBitmap(bitmap1);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap1;
    }

    /**
     * Same steps as renderMask1 for the second panel: effectBitmap2 through matrix2, masked by
     * effectBitmap20 and shown in imageView2.
     */
    public Bitmap renderMask2() {
        Bitmap bitmap2 = null;
        try {
            Canvas myCanvas2 = new Canvas();
            bitmap2 = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            myCanvas2.setBitmap(bitmap2);
            Paint myPaint2 = new Paint(1);
            myPaint2.setAntiAlias(true);
            myPaint2.setFilterBitmap(true);
            myPaint2.setDither(true);
            myCanvas2.drawBitmap(EffectBitmaps.effectBitmap2, this.matrix2, myPaint2);
            myPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            myCanvas2.drawBitmap(EffectBitmaps.effectBitmap20, 0.0f, 0.0f, myPaint2);
            myPaint2.setXfermode(null);
            this.imageView2.setImageBitmap(bitmap2);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap2;
    }

    /**
     * Same steps as renderMask1 for the third panel: effectBitmap3 through matrix3, masked by
     * effectBitmap21 and shown in imageView3.
     */
    public Bitmap renderMask3() {
        Bitmap bitmap3 = null;
        try {
            Canvas myCanvas3 = new Canvas();
            bitmap3 = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            myCanvas3.setBitmap(bitmap3);
            Paint myPaint3 = new Paint(1);
            myPaint3.setAntiAlias(true);
            myPaint3.setFilterBitmap(true);
            myPaint3.setDither(true);
            myCanvas3.drawBitmap(EffectBitmaps.effectBitmap3, this.matrix3, myPaint3);
            myPaint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            myCanvas3.drawBitmap(EffectBitmaps.effectBitmap21, 0.0f, 0.0f, myPaint3);
            myPaint3.setXfermode(null);
            this.imageView3.setImageBitmap(bitmap3);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap3;
    }

    /**
     * Same steps as renderMask1 for the fourth panel: effectBitmap4 through matrix4, masked by
     * effectBitmap22 and shown in imageView4.
     */
    public Bitmap renderMask4() {
        Bitmap bitmap4 = null;
        try {
            Canvas myCanvas4 = new Canvas();
            bitmap4 = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            myCanvas4.setBitmap(bitmap4);
            Paint myPaint4 = new Paint(1);
            myPaint4.setAntiAlias(true);
            myPaint4.setFilterBitmap(true);
            myPaint4.setDither(true);
            myCanvas4.drawBitmap(EffectBitmaps.effectBitmap4, this.matrix4, myPaint4);
            myPaint4.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            myCanvas4.drawBitmap(EffectBitmaps.effectBitmap22, 0.0f, 0.0f, myPaint4);
            myPaint4.setXfermode(null);
            this.imageView4.setImageBitmap(bitmap4);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap4;
    }

    /**
     * Same steps as renderMask1 for the fifth panel: effectBitmap5 through matrix5, masked by
     * effectBitmap23 and shown in imageView5.
     */
    public Bitmap renderMask5() {
        Bitmap bitmap5 = null;
        try {
            Canvas myCanvas5 = new Canvas();
            bitmap5 = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            myCanvas5.setBitmap(bitmap5);
            Paint myPaint5 = new Paint(1);
            myPaint5.setAntiAlias(true);
            myPaint5.setFilterBitmap(true);
            myPaint5.setDither(true);
            myCanvas5.drawBitmap(EffectBitmaps.effectBitmap5, this.matrix5, myPaint5);
            myPaint5.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            myCanvas5.drawBitmap(EffectBitmaps.effectBitmap23, 0.0f, 0.0f, myPaint5);
            myPaint5.setXfermode(null);
            this.imageView5.setImageBitmap(bitmap5);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap5;
    }
}
