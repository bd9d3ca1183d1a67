/*
 * Shows the cropped source image five times, each clipped by its own mask shape, inside a square
 * as wide as the screen with a frame image on the same layout. onCreateView decodes the five masks
 * and sizes each slot in proportion to its mask's width, with 500 pixels standing for the full
 * screen width. It places the five views and renders each composite by drawing a scaled copy of
 * the source through a matrix and keeping only the pixels the mask covers. Touches on the frame
 * view drag or pinch-zoom all five matrices together, clamp them, then re-render every composite.
 * The masks and scaled copies sit in static EffectBitmaps fields, and the five matrices are shared
 * between the fragment and its touch listener.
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
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class MaskEffectFragment5 extends Fragment {

    /**
     * Display width in pixels; it is both the side of the square root layout and the base for
     * every slot size and margin.
     */
    private int screenSize;
    private RelativeLayout rootLayout;
    private ImageView maskView1, maskView2, maskView3, maskView4, maskView5;
    private ImageView frameView;
    /**
     * Static, and reassigned from EffectsCreationActivity.croppedBitmap each time the view is
     * created.
     */
    public static Bitmap sourceBitmap;
    /**
     * Side length in pixels of each square slot; the view, the scaled source copy and the scaled
     * mask of a slot all share it.
     */
    private int size1,size2,size3,size4,size5;


    /**
     * Placement of the source copy inside each slot, read by the matching renderMask method and
     * changed by the touch listener.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.effect_5m, null);
        screenSize = getResources().getDisplayMetrics().widthPixels;

        maskView1 = (ImageView) rootView.findViewById(R.id.image8_1);
        maskView2 = (ImageView) rootView.findViewById(R.id.image8_2);
        maskView3 = (ImageView) rootView.findViewById(R.id.image8_3);
        maskView4 = (ImageView) rootView.findViewById(R.id.image8_4);
        maskView5 = (ImageView) rootView.findViewById(R.id.image8_5);
        frameView = (ImageView) rootView.findViewById(R.id.image8_frame);

        frameView.setImageResource(R.drawable.mask_16_frame);


        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_relative5m);
        // EffectsCreationActivity.croppedBitmap must already hold an image here, because every
        // slot's scaled copy is made from it.
        sourceBitmap = EffectsCreationActivity.croppedBitmap;

        // Forces the root layout to a centred square whose side is the screen width.
        RelativeLayout.LayoutParams lpRoot = new RelativeLayout.LayoutParams(screenSize, screenSize);
        lpRoot.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(lpRoot);

        // These fields first hold the masks at decoded size; they are replaced by slot-sized
        // copies further down.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_16_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_16_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_16_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_16_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_16_5);

        // The float divisor avoids integer division: a mask 250 px wide on a 1080 px screen gives
        // 250 / 500 × 1080 = 540. Only the width is used, so every slot is square.
        size1 = (int) ((EffectBitmaps.effectBitmap19.getWidth() / 500.0f) * screenSize);
        size2 = (int) ((EffectBitmaps.effectBitmap20.getWidth() / 500.0f) * screenSize);
        size3 = (int) ((EffectBitmaps.effectBitmap21.getWidth() / 500.0f) * screenSize);
        size4 = (int) ((EffectBitmaps.effectBitmap22.getWidth() / 500.0f) * screenSize);
        size5 = (int) ((EffectBitmaps.effectBitmap23.getWidth() / 500.0f) * screenSize);

        // Each slot gets its own square copy of the source, so a non-square source is stretched to
        // fit.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap,size1,size1,true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap,size2,size2,true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap,size3,size3,true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap,size4,size4,true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap,size5,size5,true);


        // Masks are scaled to the same size as their slot so the DST_IN step in renderMask lines
        // up pixel for pixel with the target bitmap.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19,size1,size1,true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20,size2,size2,true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21,size3,size3,true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22,size4,size4,true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23,size5,size5,true);

        // Slot 1 is pushed against the right edge: with screen 1080 and size 540 the left margin
        // is 540.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(size1, size1);
        layoutParams1.setMargins(screenSize - (size1), 0,0 , 0);
        maskView1.setLayoutParams(layoutParams1);


        // Slot 2 takes the bottom-right corner, using both left and top margins of screenSize
        // minus its size.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(size2, size2);
        layoutParams2.setMargins(screenSize - (size2),screenSize - (size2),0,(0));
        maskView2.setLayoutParams(layoutParams2);


        // Slot 3 is moved down by its top margin to the bottom-left corner, with a negative bottom
        // margin of the same amount.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(size3, size3);
        layoutParams3.setMargins(0, screenSize - (size3),0,-(screenSize- (size3)));
        maskView3.setLayoutParams(layoutParams3);


        // Slot 4 stays in the top-left corner.
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(size4, size4);
        layoutParams4.setMargins(0,0,0,0);
        maskView4.setLayoutParams(layoutParams4);


        // screenSize/2 is integer division and the float result is truncated: screen 1080 and size
        // 400 give margins 540 − 229.9 → 310 and 540 − 173.9 → 366.
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(size5, size5);
        layoutParams5.setMargins((int)((screenSize/2)-(size5/1.74f)),(int)((screenSize/2)-(size5/2.3f)),0,0);
        maskView5.setLayoutParams(layoutParams5);


        // Every slot starts zoomed to 1.2, inside the 1..3 range that limitScale enforces; at zero
        // translation that also stays inside limitTranslate's bounds.
        matrix1.setScale(1.2f,1.2f);
        matrix2.setScale(1.2f,1.2f);
        matrix3.setScale(1.2f,1.2f);
        matrix4.setScale(1.2f,1.2f);
        matrix5.setScale(1.2f,1.2f);


        // Only the frame view receives touches, and each gesture moves all five images at once.
        frameView.setOnTouchListener(new TransformTouchListener());

        // Composites are drawn once here so the slots show content before the first touch.
        renderMask1();
        renderMask2();
        renderMask3();
        renderMask4();
        renderMask5();


        return rootView;
    }

    /**
     * Turns one- and two-finger gestures into changes of the five shared matrices, keeping
     * per-gesture state in its own fields.
     */
    public class TransformTouchListener implements View.OnTouchListener {

        /**
         * Snapshots taken when a gesture starts; every move restarts from them so deltas are
         * applied to the starting state and do not pile up.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();


        /**
         * Set to the current slot's size just before each limitTranslate call, because that method
         * reads these fields and not a parameter.
         */
        int   imageWidth, imageHeight;
        /**
         * 0 means no gesture, 1 dragging, 2 zooming.
         */
        int touchMode = 0;

        /**
         * Finger position at ACTION_DOWN; drag offsets are measured from here, not from the
         * previous move.
         */
        PointF lastPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Spacing of the first two fingers when the second went down; the zoom factor is the
         * current spacing divided by this.
         */
        float oldDistance = 1.0f;


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            logEvent(event);
            maskView3.bringToFront();
            // Masking strips the pointer index from the action.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // Snapshots every matrix and the start point, then enters drag mode.
                case MotionEvent.ACTION_DOWN:
                    savedMatrix1.set(matrix1);
                    savedMatrix2.set(matrix2);
                    savedMatrix3.set(matrix3);
                    savedMatrix4.set(matrix4);
                    savedMatrix5.set(matrix5);
                    lastPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;
                // Ends the gesture; after one of two fingers lifts, the remaining finger does not
                // drag until a new ACTION_DOWN.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Example: down at (100,100) and now at (130,90) gives a translation of
                    // (30,−10) applied to each snapshot.
                    if (touchMode == 1) {
                        matrix1.set(savedMatrix1);
                        matrix2.set(savedMatrix2);
                        matrix3.set(savedMatrix3);
                        matrix4.set(savedMatrix4);
                        matrix5.set(savedMatrix5);

                        matrix1.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        matrix2.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        matrix3.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        matrix4.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        matrix5.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);



                        break;
                    } else if (touchMode == 2) {
                        // Spacings of 10 px or less leave the matrices unchanged for this move.
                        float newDistance = fingerDistance(event);
                        if (newDistance > 10.0f) {
                            matrix1.set(savedMatrix1);
                            matrix2.set(savedMatrix2);
                            matrix3.set(savedMatrix3);
                            matrix4.set(savedMatrix4);
                            matrix5.set(savedMatrix5);

                            // Zoom mode is only entered when oldDistance was above 10, so the
                            // division has a non-zero divisor: spacing 200 growing to 300 scales
                            // by 1.5 around midPoint.
                            float tScale = newDistance / oldDistance;
                            matrix1.postScale(tScale, tScale, midPoint.x, midPoint.y);
                            matrix2.postScale(tScale, tScale, midPoint.x, midPoint.y);
                            matrix3.postScale(tScale, tScale, midPoint.x, midPoint.y);
                            matrix4.postScale(tScale, tScale, midPoint.x, midPoint.y);
                            matrix5.postScale(tScale, tScale, midPoint.x, midPoint.y);


                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Measures the first two pointers; if they are 10 px apart or closer the mode
                    // stays as it was.
                    oldDistance = fingerDistance(event);
                    if (oldDistance > 10.0f) {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        savedMatrix4.set(matrix4);
                        savedMatrix5.set(matrix5);
                        calcMidPoint(midPoint, event);
                        touchMode = 2;
                        break;
                    }
                    break;
                default:
                    break;
            }
            // Runs after every event, whatever the action; scale is clamped first so the
            // translation limits use the clamped scale, and imageWidth/imageHeight must be set
            // before each limitTranslate call.
            limitScale(matrix1);
            imageWidth = imageHeight = size1;
            limitTranslate(matrix1);
            limitScale(matrix2);
            imageWidth = imageHeight = size2;
            limitTranslate(matrix2);
            limitScale(matrix3);
            imageWidth = imageHeight = size3;
            limitTranslate(matrix3);
            limitScale(matrix4);
            imageWidth = imageHeight = size4;
            limitTranslate(matrix4);
            limitScale(matrix5);
            imageWidth = imageHeight = size5;
            limitTranslate(matrix5);

            // The matrices are also given to the views, then each composite is rebuilt from them.
            maskView1.setImageMatrix(matrix1);
            maskView2.setImageMatrix(matrix2);
            maskView3.setImageMatrix(matrix3);
            maskView4.setImageMatrix(matrix4);
            maskView5.setImageMatrix(matrix5);

            // Each call allocates a new composite bitmap the size of its mask.
            renderMask1();
            renderMask2();
            renderMask3();
            renderMask4();
            renderMask5();
            // Returning true consumes the event, so the view keeps getting the moves and ups of
            // the gesture.
            return true;

        }



        /**
         * Straight-line distance between pointers 0 and 1, e.g. offsets 30 and 40 give 50; it
         * needs two pointers and is called only on second-finger down and in zoom mode.
         */
        private float fingerDistance(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((double) ((x * x) + (y * y)));
        }

        /**
         * Calculate the mid point of the first two fingers
         */
        private void calcMidPoint(PointF point, MotionEvent event) {
            // Example: fingers at x 100 and 300 give a midpoint x of 200.
            point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
        }

        /**
         * Limit the scale to the range 1..3.
         */
        private void limitScale(Matrix m) {
            // Only the two scale entries are rewritten and translation is left as is; a scale of
            // 3.6 becomes 3.0 and 0.8 becomes 1.0.
            float[] values = new float[9];
            m.getValues(values);
            float tScaleX = values[Matrix.MSCALE_X];
            float tScaleY = values[Matrix.MSCALE_Y];

            if (tScaleX > 3.0f) {
                tScaleX = 3.0f;
            } else if (tScaleX < 1.0f) {
                tScaleX = 1.0f;
            }
            if (tScaleY > 3.0f) {
                tScaleY = 3.0f;
            } else if (tScaleY < 1.0f) {
                tScaleY = 1.0f;
            }
            values[Matrix.MSCALE_X] = tScaleX;
            values[Matrix.MSCALE_Y] = tScaleY;
            m.setValues(values);
        }

        /**
         * Limit the translate so the scaled image keeps covering its view.
         */
        private void limitTranslate(Matrix m) {
            float[] values = new float[9];
            m.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            // With size 540 and scale 1.5, leftLimit is −270 and rightLimit 0, so the scaled image
            // edges never move inside the slot; at scale 1 both limits are 0 and the image is
            // pinned.
            float leftLimit = (-imageWidth + 0) * (scaleX - 1.0f);
            float topLimit = (-imageHeight + 0) * (scaleY - 1.0f);
            float rightLimit = leftLimit + imageWidth * (scaleX - 1.0f);
            float bottomLimit = topLimit + imageHeight * (scaleY - 1.0f);

            if (transX > rightLimit) {
                transX = rightLimit;
            }
            if (transX < leftLimit) {
                transX = leftLimit;
            }
            if (transY > bottomLimit) {
                transY = bottomLimit;
            }
            if (transY < topLimit) {
                transY = topLimit;
            }
            values[Matrix.MTRANS_X] = transX;
            values[Matrix.MTRANS_Y] = transY;
            m.setValues(values);
        }

        /**
         * Describe an event for debugging
         */
        private void logEvent(MotionEvent event) {
            // The names array is indexed by the masked action code.
            String[] names = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder sb = new StringBuilder();
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            sb.append("event ACTION_").append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // Bits above the low eight of the action hold the pointer index for pointer-down
                // and pointer-up events.
                sb.append("(pid ").append(action >> 8).append(")");
            }
            sb.append("[");
            for (int i = 0; i < event.getPointerCount(); i++) {
                sb.append("#").append(i);
                sb.append("(pid ").append(event.getPointerId(i));
                sb.append(")=").append((int) event.getX(i));
                sb.append(",").append((int) event.getY(i));
                if (i + 1 < event.getPointerCount()) {
                    sb.append(";");
                }
            }
            sb.append("]");
        }
    }

    /**
     * Draws the slot 1 source copy through matrix1 into a blank bitmap the mask's size, then keeps
     * only the pixels the mask covers and shows the result in maskView1. Any exception shows a
     * short toast; the return value is null if bitmap creation failed and the partly built bitmap
     * if a later step failed.
     */
    public Bitmap renderMask1() {

        Bitmap target = null;
        Canvas canvas;
        Paint paint;

        try {


            canvas = new Canvas();
            // ARGB_8888 keeps an alpha channel, so pixels outside the mask stay transparent.
            target = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(target);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);

            // keep only the part of the image covered by the mask
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            // Clears the transfer mode so later draws with this paint are not masked.
            paint.setXfermode(null);

            maskView1.setImageBitmap(target);


        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }


        return target;
    }

    /**
     * Same steps as renderMask1 for slot 2: effectBitmap2 through matrix2, clipped by
     * effectBitmap20, shown in maskView2.
     */
    public Bitmap renderMask2() {

        Bitmap target = null;
        Canvas canvas;
        Paint paint;
        try {


            canvas = new Canvas();
            target = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(target);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
                paint.setXfermode(null);

            maskView2.setImageBitmap(target);


        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return target;
    }

    /**
     * Same steps as renderMask1 for slot 3: effectBitmap3 through matrix3, clipped by
     * effectBitmap21, shown in maskView3.
     */
    public Bitmap renderMask3() {

        Bitmap target = null;
        Canvas canvas;
        Paint paint;

        try {


            canvas = new Canvas();
            target = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(target);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
                paint.setXfermode(null);

            maskView3.setImageBitmap(target);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return target;
    }

    /**
     * Same steps as renderMask1 for slot 4: effectBitmap4 through matrix4, clipped by
     * effectBitmap22, shown in maskView4.
     */
    public Bitmap renderMask4() {

        Bitmap target = null;
        Canvas canvas;
        Paint paint;

        try {


            canvas = new Canvas();
            target = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(target);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
                paint.setXfermode(null);

            maskView4.setImageBitmap(target);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return target;
    }
    /**
     * Same steps as renderMask1 for slot 5: effectBitmap5 through matrix5, clipped by
     * effectBitmap23, shown in maskView5.
     */
    public Bitmap renderMask5() {

        Bitmap target = null;
        Canvas canvas;
        Paint paint;

        try {


            canvas = new Canvas();
            target = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(target);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);
                paint.setXfermode(null);

            maskView5.setImageBitmap(target);


        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return target;
    }
}
