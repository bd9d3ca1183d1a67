/*
 * Builds a six-panel photo effect: the photo is scaled to six square sizes, each copy is cut to a
 * mask shape and shown in its own image view, with a frame image on top. onCreateView loads and
 * sizes the masks and photo copies, lays out the views and renders every slot. Each renderSlot
 * method draws its photo copy through its own Matrix and keeps only the pixels under its mask.
 * ImageTouchListener, attached to the frame view, turns one-finger drags and two-finger pinches
 * into the same translation or scale on all six matrices, clamps them and re-renders every slot.
 * Bitmaps pass between these steps through static fields of EffectBitmaps, so onCreateView must
 * prepare them before any render call.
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
import android.support.v4.app.Fragment;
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

/**
 * Holds the six slot matrices and views; the inner listener changes the matrices and calls back
 * into the render methods.
 */
public class ThreeDimFragment9 extends Fragment {
    /**
     * Source photo for every slot, taken by reference from ThreeDimActivity.sharedBitmap in
     * onCreateView.
     */
    public static Bitmap photo;
    /**
     * One transform per slot: renderSlotN draws its photo copy through matrixN. The listener
     * applies the same drag or pinch to all six, but clampTranslate bounds each by its own slot
     * size, so their translations can differ.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();
    Matrix matrix6 = new Matrix();
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;
    private ImageView frameView;
    private int screenWidth;
    private RelativeLayout rootLayout;
    /**
     * Side length in pixels of each slot. Mask and photo copy N are both scaled to sizeN by sizeN,
     * and the listener uses it as the translation bound.
     */
    private int size1, size2, size3, size4, size5, size6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the root's XML layout parameters are not applied;
        // rootLayout gets its size in code below.
        View v = inflater.inflate(R.layout.effect_6m, null);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        imageView1 = (ImageView) v.findViewById(R.id.image2_1);
        imageView2 = (ImageView) v.findViewById(R.id.image2_2);
        imageView3 = (ImageView) v.findViewById(R.id.image2_3);
        imageView4 = (ImageView) v.findViewById(R.id.image2_4);
        imageView5 = (ImageView) v.findViewById(R.id.image2_5);
        imageView6 = (ImageView) v.findViewById(R.id.image2_6);
        frameView = (ImageView) v.findViewById(R.id.image6m_8);
        frameView.setImageResource(R.drawable.frame3d9);
        rootLayout = (RelativeLayout) v.findViewById(R.id.root_relative2);

        // Assigned, not copied; the scaling below makes new bitmaps from it.
        photo = ThreeDimActivity.sharedBitmap;
        // Makes the drawing area a centred square as wide as the screen, so every
        // fraction-of-width offset below lands on the same spot on any screen width.
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(
                screenWidth, screenWidth);
        frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(frameParams);

        // The masks are decoded first because their widths set the slot sizes.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_3d9_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_3d9_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_3d9_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_3d9_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_3d9_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_3d9_6);

        // Masks are sized against a 500-pixel-wide frame; each size is the mask's share of that
        // width times the screen width. For a 250-pixel mask on a 1080-pixel screen: 250 / 500 *
        // 1080 = 540. Only the width is used, so every slot is square.
        size1 = (int) (((float) EffectBitmaps.effectBitmap19.getWidth() / 500.0f) * ((float) screenWidth));
        size2 = (int) (((float) EffectBitmaps.effectBitmap20.getWidth() / 500.0f) * ((float) screenWidth));
        size3 = (int) (((float) EffectBitmaps.effectBitmap21.getWidth() / 500.0f) * ((float) screenWidth));
        size4 = (int) (((float) EffectBitmaps.effectBitmap22.getWidth() / 500.0f) * ((float) screenWidth));
        size5 = (int) (((float) EffectBitmaps.effectBitmap23.getWidth() / 500.0f) * ((float) screenWidth));
        size6 = (int) (((float) EffectBitmaps.effectBitmap24.getWidth() / 500.0f) * ((float) screenWidth));

        // The photo is squeezed into a square of each slot size whatever its aspect ratio; these
        // copies are what the matrices move and scale.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(photo,
                size1, size1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(photo,
                size2, size2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(photo,
                size3, size3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(photo,
                size4, size4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(photo,
                size5, size5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(photo,
                size6, size6, true);

        // The masks are rescaled to the same squares, replacing the decoded bitmaps, so each
        // render output, sized from its mask, lines up pixel for pixel with its photo copy at an
        // identity transform.
        EffectBitmaps.effectBitmap19 = Bitmap
                .createScaledBitmap(EffectBitmaps.effectBitmap19, size1,
                        size1, true);
        EffectBitmaps.effectBitmap20 = Bitmap
                .createScaledBitmap(EffectBitmaps.effectBitmap20, size2,
                        size2, true);
        EffectBitmaps.effectBitmap21 = Bitmap
                .createScaledBitmap(EffectBitmaps.effectBitmap21, size3,
                        size3, true);
        EffectBitmaps.effectBitmap22 = Bitmap
                .createScaledBitmap(EffectBitmaps.effectBitmap22, size4,
                        size4, true);
        EffectBitmaps.effectBitmap23 = Bitmap
                .createScaledBitmap(EffectBitmaps.effectBitmap23, size5,
                        size5, true);
        EffectBitmaps.effectBitmap24 = Bitmap
                .createScaledBitmap(EffectBitmaps.effectBitmap24, size6,
                        size6, true);

        // Offsets of each slot's top-left corner as fractions of the screen width. This first pair
        // is truncated to int before widening back to float, e.g. 1080 * 0.124 = 133.92 becomes
        // 133; the other pairs keep the fraction until setMargins casts them.
        float _mar1a = (int) (screenWidth * 0.124f);
        float _mar1b = (int) (screenWidth * 0.144f);

        float _mar2a = (float) (screenWidth * 0.358f);
        float _mar2b = (float) (screenWidth * 0.106f);

        float _mar3a = (float) (screenWidth * 0.608f);
        float _mar3b = (float) (screenWidth * 0.142f);

        float _mar4a = (float) (screenWidth * 0.414f);
        float _mar4b = (float) (screenWidth * 0.314f);

        float _mar5a = (float) (screenWidth * 0.596f);
        float _mar5b = (float) (screenWidth * 0.336f);

        float _mar6a = (float) (screenWidth * 0.502f);
        float _mar6b = (float) (screenWidth * 0.534f);

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(size1,
                size1);
        params1.setMargins((int) _mar1a, (int) _mar1b, 0, 0);
        imageView1.setLayoutParams(params1);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(size2,
                size2);
        // Here the right and bottom margins are the negated left and top offsets, where the other
        // slots use 0.
        params2.setMargins((int) _mar2a, (int) _mar2b, (int) -(_mar2a),
                (int) -(_mar2b));
        imageView2.setLayoutParams(params2);

        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(size3,
                size3);
        params3.setMargins((int) _mar3a, (int) _mar3b, 0, 0);
        imageView3.setLayoutParams(params3);

        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(size4,
                size4);
        params4.setMargins((int) _mar4a, (int) _mar4b, 0, 0);
        imageView4.setLayoutParams(params4);

        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(size5,
                size5);
        params5.setMargins((int) _mar5a, (int) _mar5b, 0, 0);
        imageView5.setLayoutParams(params5);

        // A RelativeLayout params object, where the other five views get FrameLayout ones; the
        // parent that lays this view out reads these params, so their class has to fit that parent
        // in effect_6m.
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(
                size6, size6);
        params6.setMargins((int) _mar6a, (int) _mar6b, 0, 0);
        imageView6.setLayoutParams(params6);

        // Every slot starts zoomed to 1.2, inside the 1 to 3 range clampScale allows. That leaves
        // clampTranslate a range of 0.2 times the slot size: for a 540 slot, x and y may go from
        // -108 to 0.
        matrix1.setScale(1.2f, 1.2f);
        matrix2.setScale(1.2f, 1.2f);
        matrix3.setScale(1.2f, 1.2f);
        matrix4.setScale(1.2f, 1.2f);
        matrix5.setScale(1.2f, 1.2f);
        matrix6.setScale(1.2f, 1.2f);

        // Touches are taken on the frame view alone, and one gesture moves all six slots together.
        frameView.setOnTouchListener(new ImageTouchListener());

        // First render; the render methods read the sizes, bitmaps and matrices set above, so they
        // must run after them.
        renderSlot1();
        renderSlot2();
        renderSlot3();
        renderSlot4();
        renderSlot5();
        renderSlot6();

        return v;
    }

    /**
     * Renders slot 4: a transparent bitmap the size of mask effectBitmap22 receives photo copy 4
     * drawn through matrix4, and then the mask is composited over it. Returns the new bitmap, null
     * if creating it failed, or a partly drawn bitmap if a later step threw.
     */
    public Bitmap renderSlot4() {
        Bitmap output = null;
        try {
            Canvas canvas = new Canvas();
            // ARGB_8888 keeps an alpha channel, which the DST_IN step below needs to cut the shape
            // out.
            output = Bitmap.createBitmap(
                    EffectBitmaps.effectBitmap22.getWidth(),
                    EffectBitmaps.effectBitmap22.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(output);

            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // Any part of the photo that the matrix moves outside the mask-sized bitmap is
            // clipped. At scale 1.2 with no translation, the top-left of the enlarged copy fills
            // the bitmap.
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);

            // DST_IN keeps the photo pixels and multiplies their alpha by the mask's alpha, so the
            // photo vanishes where the mask is transparent and stays unchanged where it is opaque.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);

            paint.setXfermode(null);

            imageView4.setImageBitmap(output);
        } catch (Exception e) {

            // Any exception above is only reported as a short toast, and the image view keeps its
            // previous bitmap.
            Toast.makeText(getActivity(),
                    "Large Image", Toast.LENGTH_SHORT).show();
        }
        return output;
    }

    /**
     * Same steps as renderSlot4 for slot 5: photo copy 5 through matrix5, masked by
     * effectBitmap23, shown in imageView5.
     */
    public Bitmap renderSlot5() {
        Bitmap output = null;
        try {
            Canvas canvas = new Canvas();
            output = Bitmap.createBitmap(
                    EffectBitmaps.effectBitmap23.getWidth(),
                    EffectBitmaps.effectBitmap23.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(output);

            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);

            paint.setXfermode(null);

            imageView5.setImageBitmap(output);
        } catch (Exception e) {

            Toast.makeText(getActivity(),
                    "Large Image", Toast.LENGTH_SHORT).show();
        }
        return output;
    }

    /**
     * Same steps as renderSlot4 for slot 3: photo copy 3 through matrix3, masked by
     * effectBitmap21, shown in imageView3.
     */
    public Bitmap renderSlot3() {
        Bitmap output = null;
        try {
            Canvas canvas = new Canvas();
            output = Bitmap.createBitmap(
                    EffectBitmaps.effectBitmap21.getWidth(),
                    EffectBitmaps.effectBitmap21.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(output);

            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);

            paint.setXfermode(null);

            imageView3.setImageBitmap(output);
        } catch (Exception e) {

            Toast.makeText(getActivity(),
                    "Large Image", Toast.LENGTH_SHORT).show();
        }
        return output;
    }

    /**
     * Same steps as renderSlot4 for slot 2: photo copy 2 through matrix2, masked by
     * effectBitmap20, shown in imageView2.
     */
    public Bitmap renderSlot2() {
        Bitmap output = null;
        try {
            Canvas canvas = new Canvas();
            output = Bitmap.createBitmap(
                    EffectBitmaps.effectBitmap20.getWidth(),
                    EffectBitmaps.effectBitmap20.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(output);

            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);

            paint.setXfermode(null);

            imageView2.setImageBitmap(output);
        } catch (Exception e) {

            Toast.makeText(getActivity(),
                    "Large Image", Toast.LENGTH_SHORT).show();
        }
        return output;
    }

    /**
     * Same steps as renderSlot4 for slot 6: photo copy 6 through matrix6, masked by
     * effectBitmap24, shown in imageView6.
     */
    public Bitmap renderSlot6() {
        Bitmap output = null;
        try {
            Canvas canvas = new Canvas();
            output = Bitmap.createBitmap(
                    EffectBitmaps.effectBitmap24.getWidth(),
                    EffectBitmaps.effectBitmap24.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(output);

            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap6, matrix6, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint);

            paint.setXfermode(null);

            imageView6.setImageBitmap(output);
        } catch (Exception e) {

            Toast.makeText(getActivity(),
                    "Large Image", Toast.LENGTH_SHORT).show();
        }
        return output;
    }

    /**
     * Same steps as renderSlot4 for slot 1: photo copy 1 through matrix1, masked by
     * effectBitmap19, shown in imageView1.
     */
    public Bitmap renderSlot1() {
        Bitmap output = null;
        try {
            Canvas canvas = new Canvas();
            output = Bitmap.createBitmap(
                    EffectBitmaps.effectBitmap19.getWidth(),
                    EffectBitmaps.effectBitmap19.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(output);

            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);

            paint.setXfermode(null);

            imageView1.setImageBitmap(output);
        } catch (Exception e) {

            Toast.makeText(getActivity(),
                    "Large Image", Toast.LENGTH_SHORT).show();
        }
        return output;
    }

    /**
     * Turns gestures on the frame view into edits of the fragment's six matrices. Between events
     * it keeps the saved matrices, start point, midpoint, start distance and touch mode.
     */
    public class ImageTouchListener implements View.OnTouchListener {

        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();
        Matrix savedMatrix6 = new Matrix();
        // Remember some things for zooming
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Finger spacing when the pinch began; the pinch scale is the current spacing divided by
         * this.
         */
        float startDistance = 1f;
        /**
         * 0 is idle, 1 is a one-finger drag, 2 is a pinch; set on down and up events and read on
         * moves.
         */
        int touchMode = 0;
        //Bounds variable
        int imageWidth, imageHeight;

        /**
         * Each move rebuilds the matrices from the copies saved at gesture start plus the total
         * movement so far, so rounding does not build up across moves. Whatever the action, all
         * six matrices are then clamped, set on their views and re-rendered. Returning true keeps
         * the rest of the gesture coming to this listener.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Describe the touch event
            logEvent(event);
            //bring the fourth slot to the front when touched
            imageView4.bringToFront();
            // Handle touch events here...
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // First finger down: all matrices and the touch point are saved as the base for
                // dragging.
                case MotionEvent.ACTION_DOWN:
                    savedMatrix1.set(matrix1);
                    savedMatrix2.set(matrix2);
                    savedMatrix3.set(matrix3);
                    savedMatrix4.set(matrix4);
                    savedMatrix5.set(matrix5);
                    savedMatrix6.set(matrix6);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;
                // A second finger starts a pinch only if the two fingers are more than 10 pixels
                // apart; closer than that, the mode stays as it was.
                case MotionEvent.ACTION_POINTER_DOWN:
                    startDistance = spacing(event);
                    if (startDistance > 10f) {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        savedMatrix4.set(matrix4);
                        savedMatrix5.set(matrix5);
                        savedMatrix6.set(matrix6);
                        midPoint(midPoint, event);
                        touchMode = 2;
                    }
                    break;
                // Lifting any finger ends the gesture; a finger still down after a pinch does
                // nothing until a new first-finger down.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Drag: the total offset from the start point is added to each saved matrix. A
                    // start at (100, 200) and a current point of (130, 180) shift each by (30,
                    // -20).
                    if ((touchMode == 1)) // Move image
                    {
                        matrix1.set(savedMatrix1);
                        matrix2.set(savedMatrix2);
                        matrix3.set(savedMatrix3);
                        matrix4.set(savedMatrix4);
                        matrix5.set(savedMatrix5);
                        matrix6.set(savedMatrix6);
                        matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix6.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (touchMode == 2) {
                        // Pinch: the ratio of current to start spacing scales each saved matrix
                        // about the starting midpoint. Spacing of 10 or less is ignored, which
                        // keeps the ratio from falling toward zero. For example, 150 / 100 = 1.5
                        // turns a saved scale of 1.2 into 1.8.
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            matrix1.set(savedMatrix1);
                            matrix2.set(savedMatrix2);
                            matrix3.set(savedMatrix3);
                            matrix4.set(savedMatrix4);
                            matrix5.set(savedMatrix5);
                            matrix6.set(savedMatrix6);
                            float scale = newDist / startDistance;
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

            // Scale is clamped before translation because the translation bounds depend on the
            // scale; imageWidth and imageHeight must hold this slot's size between the two calls.
            clampScale(matrix1);
            imageWidth = imageHeight = size1;
            clampTranslate(matrix1);
            clampScale(matrix2);
            imageWidth = imageHeight = size2;
            clampTranslate(matrix2);
            clampScale(matrix3);
            imageWidth = imageHeight = size3;
            clampTranslate(matrix3);
            clampScale(matrix4);
            imageWidth = imageHeight = size4;
            clampTranslate(matrix4);
            clampScale(matrix5);
            imageWidth = imageHeight = size5;
            clampTranslate(matrix5);
            clampScale(matrix6);
            imageWidth = imageHeight = size6;
            clampTranslate(matrix6);

            // The matrices go to the views here and are also used to re-render each slot's bitmap
            // below.
            imageView1.setImageMatrix(matrix1);
            imageView2.setImageMatrix(matrix2);
            imageView3.setImageMatrix(matrix3);
            imageView4.setImageMatrix(matrix4);
            imageView5.setImageMatrix(matrix5);
            imageView6.setImageMatrix(matrix6);
            renderSlot1();
            renderSlot2();
            renderSlot3();
            renderSlot4();
            renderSlot5();
            renderSlot6();
            return true; // indicate event was handled
        }

        // Builds a text description of an event; the result is not used
        private void logEvent(MotionEvent mEvent) {
            // Indexed by the masked action code, so the names follow the MotionEvent action values
            // from 0 to 9.
            String names[] = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                    "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder sb = new StringBuilder();
            int action = mEvent.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            sb.append("event ACTION_").append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                    || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // For pointer down and up events, the upper bits of the action hold the index of
                // the pointer that changed.
                sb.append("(pid ").append(
                        action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                sb.append(")");
            }
            sb.append("[");
            for (int i = 0; i < mEvent.getPointerCount(); i++) {
                sb.append("#").append(i);
                sb.append("(pid ").append(mEvent.getPointerId(i));
                sb.append(")=").append((int) mEvent.getX(i));
                sb.append(",").append((int) mEvent.getY(i));
                if (i + 1 < mEvent.getPointerCount())
                    sb.append(";");
            }
            sb.append("]");
        }

        // Determine the space between the first two fingers
        private float spacing(MotionEvent event) {
            // Reads pointers 0 and 1, so two pointers must be down. onTouch calls this only on a
            // second-finger down and on moves in pinch mode, which ends when a finger lifts.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        // Calculate the mid point of the first two fingers
        private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Forces the x and y scale entries into the range 1 to 3 by rewriting them in the value
         * array, leaving the translation as it is. A pinch that reaches 3.6 is set back to 3.
         */
        private void clampScale(Matrix m) {
            float newx, newy;

            float[] val = new float[9];
            m.getValues(val);
            float curx = val[Matrix.MSCALE_X];
            float cury = val[Matrix.MSCALE_Y];
            newx = curx;
            newy = cury;
            if (curx > 3) {
                newx = 3;
            } else if (curx < 1) {
                newx = 1;
            }
            if (cury > 3) {
                newy = 3;
            } else if (cury < 1) {
                newy = 1;
            }
            val[Matrix.MSCALE_X] = newx;
            val[Matrix.MSCALE_Y] = newy;
            m.setValues(val);
        }

        // Keeps the translation within the range allowed by the current scale
        private void clampTranslate(Matrix m) {
            float newx, newy;
            float[] val = new float[9];
            m.getValues(val);
            float curx = val[Matrix.MTRANS_X];
            float cury = val[Matrix.MTRANS_Y];
            newx = curx;
            newy = cury;

            // With scale s and side w, the range runs from -w(s-1) to minx + w(s-1), which is 0.
            // The enlarged copy can slide left or up by at most its extra size, and never right or
            // down. For w = 540 and s = 3 the range is -1080 to 0; at s = 1 only 0 is allowed.
            float minx = -imageWidth;
            minx *= val[Matrix.MSCALE_X] - 1;

            float miny = -imageHeight;
            miny *= val[Matrix.MSCALE_Y] - 1;

            float maxx = minx + imageWidth * (val[Matrix.MSCALE_X] - 1);
            float maxy = miny + imageHeight * (val[Matrix.MSCALE_Y] - 1);

            // Both checks run, but because clampScale keeps the scale at 1 or more, minx is never
            // above maxx, so at most one of each pair applies.
            if (curx > maxx) {
                newx = maxx;
            }
            if (curx < minx) {
                newx = minx;
            }
            if (cury > maxy) {
                newy = maxy;
            }
            if (cury < miny) {
                newy = miny;
            }
            val[Matrix.MTRANS_X] = newx;
            val[Matrix.MTRANS_Y] = newy;
            m.setValues(val);
        }
    }
}
