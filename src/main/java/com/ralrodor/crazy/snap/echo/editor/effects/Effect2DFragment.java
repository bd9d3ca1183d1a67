/*
 * Builds a five-panel photo effect: the source image is cut through five mask shapes and shown in
 * five overlapping ImageViews across a square, screen-wide area. Each panel's size comes from its
 * mask's width against a 500-pixel reference, the source and the mask are scaled to that same
 * square, and the panel is composited by drawing the source through its matrix and keeping only
 * pixels where the mask has alpha. One touch listener on the frame view drags or pinch-zooms all
 * five matrices together, clamps them and recomposites every panel. Bitmaps are shared through
 * static fields of EffectBitmaps and TwoDimActivity.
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
import android.support.v4.app.Fragment;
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

public class Effect2DFragment extends Fragment {
    /**
     * Static copy of TwoDimActivity.sourceBitmap, taken in onCreateView; every panel's source copy
     * is scaled from it.
     */
    public static Bitmap sourceBitmap;

    /**
     * One transform per panel, applied to the scaled source before masking; the touch listener
     * gives all five the same drag or zoom.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();

    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5;
    /**
     * Side length in pixels of each square panel, which is also the size of its scaled source and
     * scaled mask.
     */
    private int scaledSize1, scaledSize2, scaledSize3, scaledSize4, scaledSize5;
    private int couterscreenWidth;
    private ImageView curr_Screen_frame;
    private RelativeLayout mainRender;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.effect2d_5m, null);
        // Every size and offset below is proportional to this screen width in pixels.
        couterscreenWidth = getResources().getDisplayMetrics().widthPixels;
        imageView1 = view.findViewById(R.id.image2d5_1);
        imageView2 = view.findViewById(R.id.image2d5_2);
        imageView3 = view.findViewById(R.id.image2d5_3);
        imageView4 = view.findViewById(R.id.image2d5_4);
        imageView5 = view.findViewById(R.id.image2d5_5);
        curr_Screen_frame = view.findViewById(R.id.image2d5_frame);
        mainRender = view.findViewById(R.id.root_relative2d5m);

        // TwoDimActivity.sourceBitmap must already hold the image when this view is created, since
        // every scaled copy is made from it.
        sourceBitmap = TwoDimActivity.sourceBitmap;

        // The render area is a square as wide as the screen, centered in its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(couterscreenWidth, couterscreenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mainRender.setLayoutParams(params);

        // Masks are decoded at resource size first so that their widths can set each panel's size;
        // they are replaced by scaled copies further down.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(),R.drawable.eff2d_1_mask1);
       EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(),R.drawable.eff2d_1_mask2);
       EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(),R.drawable.eff2d_1_mask3);
       EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(),R.drawable.eff2d_1_mask4);
       EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(),R.drawable.eff2d_1_mask5);

        // Panel side equals mask width / 500 × screen width; e.g. a 250-pixel-wide mask on a
        // 1080-pixel screen gives 0.5 × 1080 = 540 px.
        scaledSize1 = (int) (((float) EffectBitmaps.effectBitmap19.getWidth() / 500) * couterscreenWidth);
        scaledSize2 = (int) (((float) EffectBitmaps.effectBitmap20.getWidth() / 500) * couterscreenWidth);
        scaledSize3 = (int) (((float) EffectBitmaps.effectBitmap21.getWidth() / 500) * couterscreenWidth);
        scaledSize4 = (int) (((float) EffectBitmaps.effectBitmap22.getWidth() / 500) * couterscreenWidth);
        scaledSize5 = (int) (((float) EffectBitmaps.effectBitmap23.getWidth() / 500) * couterscreenWidth);

        // Each copy of the source is squeezed to the square panel size, without keeping its aspect
        // ratio.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, (scaledSize1), (scaledSize1), true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, (scaledSize2), (scaledSize2), true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, (scaledSize3), (scaledSize3), true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, (scaledSize4), (scaledSize4), true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, (scaledSize5), (scaledSize5), true);

        // Masks are scaled to exactly the size of their source copies, so the DST_IN pass lines
        // them up pixel for pixel from the origin.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap( EffectBitmaps.effectBitmap19, scaledSize1, scaledSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap( EffectBitmaps.effectBitmap20, scaledSize2, scaledSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap( EffectBitmaps.effectBitmap21, scaledSize3, scaledSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap( EffectBitmaps.effectBitmap22, scaledSize4, scaledSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap( EffectBitmaps.effectBitmap23, scaledSize5, scaledSize5, true);


        params = new RelativeLayout.LayoutParams(scaledSize1, scaledSize1);
        // Offsets are fractions of the screen width; on a 1080-pixel screen slideDistance1 is
        // (int) 187.92 = 187 px.
        int slideDistance1 = (int) (couterscreenWidth * 0.174F); // Translation1
        int slideDistance2 = (int) (couterscreenWidth * 0.086F);   // Translation2
        int slideDistance3 = (int) (couterscreenWidth * 0.122F);    // Translation3
        int slideDistance4 = (int) (couterscreenWidth * 0.152F);   // Translation4

        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // A negative left margin pushes the panel partly past the left edge of the square; panel 2
        // does the same by a smaller amount.
        params.setMargins(-slideDistance1, 0, 0, 0);
        imageView1.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(scaledSize2, scaledSize2);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(-slideDistance2, 0, 0, 0);
        imageView2.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(scaledSize3, scaledSize3);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Places panel 3 near the horizontal center; with a 1080-pixel screen and a 540-pixel
        // panel, 540 − 540 / 2.1 ≈ 282.86, truncated to 282.
        int paddingLeft = (int) (couterscreenWidth / 2 - (scaledSize3 / 2.1f));
        params.setMargins(paddingLeft, 0, 0, 0);
        imageView3.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(scaledSize4, scaledSize4);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Panels 4 and 5 are anchored to the right edge, and negative right margins push them
        // partly past it.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, -slideDistance3, 0);
        imageView4.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(scaledSize5, scaledSize5);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 0, -slideDistance4, 0);
        imageView5.setLayoutParams(params);

        // A starting zoom of 1.2 lies inside the 1 to 3 range that limitScale enforces, so the
        // first touch does not snap the scale.
        matrix1.setScale(1.2f, 1.2f);
        matrix2.setScale(1.2f, 1.2f);
        matrix3.setScale(1.2f, 1.2f);
        matrix4.setScale(1.2f, 1.2f);
        matrix5.setScale(1.2f, 1.2f);

        // Gestures are read from the frame view that covers the panels, so one touch moves every
        // panel.
        curr_Screen_frame.setOnTouchListener(new MaskTouchListener());

        // Composites each panel once so the effect shows before any touch.
        applyMask1();
        applyMask2();
        applyMask3();
        applyMask4();
        applyMask5();

        return view;
    }

    /**
     * Turns touches into a shared drag or pinch-zoom of the five matrices. touchMode is 0 when
     * idle, 1 while dragging with one finger and 2 while pinching; the saved matrices hold the
     * state at the start of the gesture, and each move rebuilds from them, so offsets are measured
     * from the gesture start rather than added up across move events.
     */
    public class MaskTouchListener implements View.OnTouchListener {
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();

        int touchMode = 0;

        int imageWidth, imageHeight;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        float oldDistance = 1f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // imageView1's drawable size sets layer 1's limits; the other layers use their own.
            Rect drawableBounds = imageView1.getDrawable().getBounds();
            imageWidth = drawableBounds.right - drawableBounds.left;  // Handle translation when image translate more than exact size
            imageHeight = drawableBounds.bottom - drawableBounds.top;

            logEvent(event);
            // Raised on every touch so the middle panel always draws above its overlapping
            // neighbours.
            imageView3.bringToFront();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Snapshots all five transforms and the finger position; later moves are
                    // measured from this point.
                    savedMatrix1.set(matrix1);
                    savedMatrix2.set(matrix2);
                    savedMatrix3.set(matrix3);
                    savedMatrix4.set(matrix4);
                    savedMatrix5.set(matrix5);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A pinch starts only when the two fingers are more than 10 px apart, which
                    // keeps the later ratio from dividing by a tiny distance; closer fingers leave
                    // the mode unchanged.
                    oldDistance = spacing(event);
                    if (oldDistance > 10f) {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        savedMatrix4.set(matrix4);
                        savedMatrix5.set(matrix5);
                        calculateMidPoint(midPoint, event);
                        touchMode = 2;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture; moves of a remaining finger do nothing
                    // until the next ACTION_DOWN.
                    touchMode = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Drag: each transform is reset to its snapshot and then shifted by the total
                    // finger offset, e.g. moving from (100, 100) to (130, 90) shifts all five by
                    // (30, −10).
                    if (touchMode == 1) {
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
                    } else if (touchMode == 2) {
                        float newDistance = spacing(event);
                        if (newDistance > 10f) {
                            matrix1.set(savedMatrix1);
                            matrix2.set(savedMatrix2);
                            matrix3.set(savedMatrix3);
                            matrix4.set(savedMatrix4);
                            matrix5.set(savedMatrix5);
                            // The zoom factor is the current finger spacing over the spacing at
                            // the start of the pinch, applied about the starting midpoint; spacing
                            // growing from 200 px to 300 px gives 1.5.
                            float scale = newDistance / oldDistance;
                            matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }

            // Scale is clamped before translation because the translation bounds depend on the
            // final scale. limitTranslation reads the imageWidth and imageHeight fields, so they
            // are set to each panel's size before its call; panel 1 uses the bounds measured at
            // the top.
            limitScale(matrix1);
            limitTranslation(matrix1);
            limitScale(matrix2);
            imageWidth = imageHeight = scaledSize2;
            limitTranslation(matrix2);
            limitScale(matrix3);
            imageWidth = imageHeight = scaledSize3;
            limitTranslation(matrix3);
            limitScale(matrix4);
            imageWidth = imageHeight = scaledSize4;
            limitTranslation(matrix4);
            limitScale(matrix5);
            imageWidth = imageHeight = scaledSize5;
            limitTranslation(matrix5);

            // Sets each view's matrix; the recomposite below then gives each view a new bitmap
            // built from the same matrices. Each applyMask call allocates a fresh bitmap, and this
            // happens for every touch event.
            imageView1.setImageMatrix(matrix1);
            imageView2.setImageMatrix(matrix2);
            imageView3.setImageMatrix(matrix3);
            imageView4.setImageMatrix(matrix4);
            imageView5.setImageMatrix(matrix5);

            applyMask1();
            applyMask2();
            applyMask3();
            applyMask4();
            applyMask5();

            return true;
        }

        /**
         * Formats the action name, the pointer index for pointer-down and pointer-up, and each
         * pointer's id and position, e.g. "event ACTION_MOVE[#0(pid 0)=120,340]".
         */
        private void logEvent(MotionEvent event) {
            String[] eventNames = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder logMessage = new StringBuilder();
            int eventAction = event.getAction();
            int actionCode = eventAction & MotionEvent.ACTION_MASK;
            logMessage.append("event ACTION_").append(eventNames[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                logMessage.append("(pid ").append(eventAction >> MotionEvent.ACTION_POINTER_INDEX_SHIFT).append(")");
            }
            logMessage.append("[");
            for (int i = 0; i < event.getPointerCount(); i++) {
                logMessage.append("#").append(i).append("(pid ").append(event.getPointerId(i)).append(")=").append((int) event.getX(i)).append(",").append((int) event.getY(i));
                if (i + 1 < event.getPointerCount()) {
                    logMessage.append(";");
                }
            }
            logMessage.append("]");
        }

        /**
         * Euclidean distance between the first two pointers, e.g. (0, 0) and (30, 40) give 50. It
         * is called only on pointer-down and in pinch mode, when at least two pointers are down.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Midpoint of the first two pointers, used as the fixed point of the pinch.
         */
        private void calculateMidPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Clamps the x and y scale entries to the range 1 to 3 by writing them straight into the
         * matrix, leaving translation alone; a pinch reaching 4.2 is set back to 3, and 0.8 is set
         * back to 1.
         */
        private void limitScale(Matrix matrix) {
            float values[] = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            if (scaleX > 3f) {
                scaleX = 3f;
            } else if (scaleX < 1f) {
                scaleX = 1f;
            }

            if (scaleY > 3f) {
                scaleY = 3f;
            } else if (scaleY < 1f) {
                scaleY = 1f;
            }

            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            matrix.setValues(values);
        }

        private void limitTranslation(Matrix matrix) {
            float values[] = new float[9];
            matrix.getValues(values);
            float translateX = values[Matrix.MTRANS_X];
            float translateY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            // The bounds reduce to −size × (scale − 1) ≤ translate ≤ 0, so the zoomed image covers
            // the panel from its origin to its far edge. For example, size 540 at scale 1.2 allows
            // x from −108 to 0, so a translate of 50 becomes 0 and −200 becomes −108.
            float minX = 0 - (imageWidth * (scaleX - 1)) + (0 * scaleX);
            float minY = 0 - (imageHeight * (scaleY - 1)) + (0 * scaleY);
            float maxX = minX + (imageWidth * (scaleX - 1));
            float maxY = minY + (imageHeight * (scaleY - 1));

            if (translateX > maxX) {
                translateX = maxX;
            }
            if (translateX < minX) {
                translateX = minX;
            }
            if (translateY > maxY) {
                translateY = maxY;
            }
            if (translateY < minY) {
                translateY = minY;
            }

            values[Matrix.MTRANS_X] = translateX;
            values[Matrix.MTRANS_Y] = translateY;
            matrix.setValues(values);
        }
    }

    /**
     * Builds panel 1: a new ARGB_8888 bitmap of the mask's size receives the scaled source drawn
     * through matrix1, then the mask drawn with DST_IN, which keeps the drawn pixels only where
     * the mask has alpha. The result becomes imageView1's bitmap and is returned. Any exception
     * shows a "Large Image" toast, and the result is null if the bitmap was never allocated.
     */
    public Bitmap applyMask1() {
        Canvas cs;
        Bitmap bitmapMask = null;
        try {
            cs = new Canvas();
            bitmapMask = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            cs.setBitmap(bitmapMask);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            cs.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
            // DST_IN must come after the source is drawn, because it trims what is already on the
            // canvas.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            cs.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            paint.setXfermode(null);
            imageView1.setImageBitmap(bitmapMask);
        } catch (Exception e) {
        Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmapMask;
    }

    /**
     * Same compositing as applyMask1 for panel 2, using source effectBitmap2, mask effectBitmap20
     * and matrix2.
     */
    public Bitmap applyMask2() {
        Canvas cs;
        Bitmap bitmapMask = null;
        try {
            cs = new Canvas();
            bitmapMask = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            cs.setBitmap(bitmapMask);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            cs.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            cs.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
            paint.setXfermode(null);
            imageView2.setImageBitmap(bitmapMask);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmapMask;
    }

    /**
     * Same compositing as applyMask1 for panel 3, using source effectBitmap3, mask effectBitmap21
     * and matrix3.
     */
    public Bitmap applyMask3() {
        Canvas cs;
        Bitmap bitmapMask = null;
        try{
            cs = new Canvas();
            bitmapMask = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            cs.setBitmap(bitmapMask);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            cs.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            cs.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
            paint.setXfermode(null);
            imageView3.setImageBitmap(bitmapMask);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmapMask;
    }

    /**
     * Same compositing as applyMask1 for panel 4, using source effectBitmap4, mask effectBitmap22
     * and matrix4.
     */
    public Bitmap applyMask4() {
        Canvas cs;
        Bitmap bitmapMask = null;
        try {
            cs = new Canvas();
            bitmapMask = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            cs.setBitmap(bitmapMask);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            cs.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            cs.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
            paint.setXfermode(null);
            imageView4.setImageBitmap(bitmapMask);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmapMask;
    }

    /**
     * Same compositing as applyMask1 for panel 5, using source effectBitmap5, mask effectBitmap23
     * and matrix5.
     */
    public Bitmap applyMask5() {

       Canvas cs;
        Bitmap bitmapMask = null;
        try {
            cs = new Canvas();
            bitmapMask = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            cs.setBitmap(bitmapMask);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            cs.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            cs.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);
            paint.setXfermode(null);
            imageView5.setImageBitmap(bitmapMask);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmapMask;
    }
}
