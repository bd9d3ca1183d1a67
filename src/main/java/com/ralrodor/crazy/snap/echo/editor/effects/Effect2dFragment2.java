/*
 * Shows one source picture as four masked layers stacked in a square area, and lets a drag or a
 * pinch on a frame view pan and zoom all four at once. onCreateView reads the static source bitmap
 * from TwoDimActivity, so that bitmap must already be set. It decodes four masks into shared
 * static slots in EffectBitmaps and sizes everything against a 500px design width. Each buildLayer
 * method draws its scaled source through its matrix and cuts it to its mask. The touch listener
 * changes the four shared matrices, clamps them and rebuilds every layer on each event.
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

public class Effect2dFragment2 extends Fragment {

    public static Bitmap sourceBitmap;
    private ImageView imageView1, imageView2, imageView3, imageView4, frameView;

    private int scaledSize1, scaledSize2, scaledSize3, scaledSize4;
    private int screenWidth, screenHeight;
    private RelativeLayout rootLayout;
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.effect2d_4m, null);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        imageView1 = (ImageView) v.findViewById(R.id.image2d4_1);
        imageView2 = (ImageView) v.findViewById(R.id.image2d4_2);
        imageView3 = (ImageView) v.findViewById(R.id.image2d4_3);
        imageView4 = (ImageView) v.findViewById(R.id.image2d4_4);
        frameView = (ImageView) v.findViewById(R.id.image2d4_frame);
        rootLayout = (RelativeLayout) v.findViewById(R.id.root_relative2d4m);

        sourceBitmap = TwoDimActivity.sourceBitmap;

        // The root area is a square with the screen width as its side, centred in its parent, so
        // all later sizes and margins work within a screenWidth by screenWidth box.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(rootParams);

        // These slots hold the masks at their drawable size only briefly; later lines replace them
        // with the scaled copies.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_13_mask1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_13_mask2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_13_mask3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_13_mask4);

        // mask sizes are designed for a 500px wide layout
        scaledSize1 = (int) (EffectBitmaps.effectBitmap19.getWidth() / 500f * screenWidth);
        scaledSize2 = (int) (EffectBitmaps.effectBitmap20.getWidth() / 500f * screenWidth);
        scaledSize3 = (int) (EffectBitmaps.effectBitmap21.getWidth() / 500f * screenWidth);
        scaledSize4 = (int) (EffectBitmaps.effectBitmap22.getWidth() / 500f * screenWidth);

        // Each source copy is forced to a square of its mask's scaled size, so a non-square source
        // is stretched to fit.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, scaledSize1, scaledSize1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, scaledSize2, scaledSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, scaledSize3, scaledSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, scaledSize4, scaledSize4, true);

        // This must come after the scaledSize lines, which read the masks' original widths;
        // scaling first would apply the 500px ratio a second time.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, scaledSize1, scaledSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, scaledSize2, scaledSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, scaledSize3, scaledSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, scaledSize4, scaledSize4, true);


        // The margins centre each view in the square root: with screenWidth 1080 and a scaled size
        // of 864, both margins are 540 - 432 = 108.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scaledSize1, scaledSize1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(screenWidth / 2 - scaledSize1 / 2, (int) (screenWidth / 2 - scaledSize1 / 2f), 0, 0);
        imageView1.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(scaledSize2, scaledSize2);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.setMargins((int) (screenWidth / 2 - scaledSize2 / 2f), (int) (screenWidth / 2 - scaledSize2 / 2f), 0, 0);
        imageView2.setLayoutParams(layoutParams2);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(scaledSize3, scaledSize3);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams3.setMargins((int) (screenWidth / 2 - scaledSize3 / 2f), (int) (screenWidth / 2 - scaledSize3 / 2f), 0, 0);
        imageView3.setLayoutParams(layoutParams3);

        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(scaledSize4, scaledSize4);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams4.setMargins(screenWidth / 2 - scaledSize4 / 2, (int) (screenWidth / 2 - scaledSize4 / 2f), 0, 0);
        imageView4.setLayoutParams(layoutParams4);


        // Each layer starts zoomed to 1.2 about the top-left corner; 1.2 lies within the 1 to 3
        // range kept by limitScale, so the first touch leaves it unchanged.
        matrix1.setScale(1.2f, 1.2f);
        matrix2.setScale(1.2f, 1.2f);
        matrix3.setScale(1.2f, 1.2f);
        matrix4.setScale(1.2f, 1.2f);


        // A single listener on the frame view receives every gesture and moves all four layers
        // together, so the image views themselves need no listeners.
        frameView.setOnTouchListener(new MatrixTouchListener());

        // Layers are rendered once here so the views have content before any touch arrives.
        buildLayer1();
        buildLayer2();
        buildLayer3();
        buildLayer4();

        return v;
    }

    /**
     * Returns a bitmap the size of the first mask: the first scaled source is drawn through
     * matrix1, then the mask is drawn with DST_IN, so only source pixels where the mask has alpha
     * survive. If a step throws, a toast is shown and the result is null when creation failed, or
     * the partly drawn bitmap otherwise. Callers in this class ignore the return value.
     */
    public Bitmap buildLayer1() {
        Bitmap finalBmp = null;
        try {
            Canvas canvas = new Canvas();
            finalBmp = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBmp);
            Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            imagePaint.setAntiAlias(true);
            imagePaint.setFilterBitmap(true);
            imagePaint.setDither(true);

            // The pan and zoom are applied here, in the pixel space of the layer bitmap; anything
            // the matrix moves outside the mask-sized bitmap is cut off.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, imagePaint);

            // keep only the part of the image that lies inside the mask
            imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, imagePaint);
            imagePaint.setXfermode(null);
            imageView1.setImageBitmap(finalBmp);
        }
        catch (Exception e ) {
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }

        return finalBmp;

    }

    /**
     * The same steps as buildLayer1, using the second mask, the second scaled source and matrix2,
     * and writing into imageView2.
     */
    public Bitmap buildLayer2() {
        Bitmap finalBmp = null;
        try {
            Canvas canvas = new Canvas();
            finalBmp = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBmp);
            Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            imagePaint.setAntiAlias(true);
            imagePaint.setFilterBitmap(true);
            imagePaint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, imagePaint);

            imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, imagePaint);
            imagePaint.setXfermode(null);
            imageView2.setImageBitmap(finalBmp);
        }
        catch (Exception e){
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return finalBmp;
    }

    /**
     * The same steps as buildLayer1, using the third mask, the third scaled source and matrix3,
     * and writing into imageView3.
     */
    public Bitmap buildLayer3() {
        Bitmap finalBmp = null;
        try {
            Canvas canvas = new Canvas();
            finalBmp = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBmp);
            Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            imagePaint.setAntiAlias(true);
            imagePaint.setFilterBitmap(true);
            imagePaint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, imagePaint);

            imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, imagePaint);
            imagePaint.setXfermode(null);
            imageView3.setImageBitmap(finalBmp);
        }
        catch (Exception e){
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return finalBmp;
    }

    /**
     * The same steps as buildLayer1, using the fourth mask, the fourth scaled source and matrix4,
     * and writing into imageView4.
     */
    public Bitmap buildLayer4() {
        Bitmap finalBmp = null;
        try {
            Canvas canvas = new Canvas();
            finalBmp = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBmp);
            Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            imagePaint.setAntiAlias(true);
            imagePaint.setFilterBitmap(true);
            imagePaint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, imagePaint);

            imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, imagePaint);
            imagePaint.setXfermode(null);
            imageView4.setImageBitmap(finalBmp);
        }
        catch (Exception e){
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return finalBmp;
    }

    /**
     * The saved matrices are snapshots taken when a gesture starts. Each move rebuilds the live
     * matrices from them instead of adding small steps, so the offsets do not pile up from one
     * event to the next.
     */
    public class MatrixTouchListener implements View.OnTouchListener {
        int imageWidth, imageHeight;
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        /**
         * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch.
         */
        int mode = 0;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * The finger spacing when the pinch began; the pinch scale is measured against it.
         */
        float oldDistance = 1f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Bounds are taken from layer 1's drawable and used to limit the translation of
            // matrix1; the other layers use their own sizes.
            Rect bounds = imageView1.getDrawable().getBounds();
            // imageWidth and imageHeight are shared with limitTranslation, and the lines after the
            // switch overwrite them for each later layer.
            imageWidth = bounds.right - bounds.left;
            imageHeight = bounds.bottom - bounds.top;
            logEvent(event);
            // This runs on every event and moves imageView3 to the end of its parent's child
            // order, so it draws over its siblings.
            imageView3.bringToFront();
            // Masking removes the pointer index bits, so a second finger going down or up matches
            // the POINTER cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix1.set(matrix1);
                    savedMatrix2.set(matrix2);
                    savedMatrix3.set(matrix3);
                    savedMatrix4.set(matrix4);
                    startPoint.set(event.getX(), event.getY());
                    mode = 1;
                    break;
                // A pinch starts only when the two fingers are more than 10px apart; otherwise the
                // mode and snapshots stay as they were.
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDistance = spacing(event);
                    if (oldDistance > 10f) {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        savedMatrix4.set(matrix4);
                        midPoint(midPoint, event);
                        mode = 2;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == 1) {

                        // Restoring the snapshot and then translating by the whole offset from the
                        // start point means a finger that went from (100,200) to (130,180) gives a
                        // shift of (30,-20) from the gesture's start.
                        matrix1.set(savedMatrix1);
                        matrix2.set(savedMatrix2);
                        matrix3.set(savedMatrix3);
                        matrix4.set(savedMatrix4);
                        matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                    } else if (mode == 2) {
                        // The scale is a ratio to the start spacing, about the midpoint fixed at
                        // pointer-down: fingers moving from 200px to 300px apart give 1.5. The
                        // 10px check stops tiny or zero spacings from producing extreme ratios.
                        float newDistance = spacing(event);
                        if (newDistance > 10f) {
                            matrix1.set(savedMatrix1);
                            matrix2.set(savedMatrix2);
                            matrix3.set(savedMatrix3);
                            matrix4.set(savedMatrix4);
                            float scale = newDistance / oldDistance;
                            matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;

                // Any finger lifting ends the gesture, so after a pinch the finger left down moves
                // nothing until a new ACTION_DOWN.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    mode = 0;
                    break;
            }

            // Clamping runs on every event, including DOWN and UP. Scale is clamped before
            // translation because the translation bounds depend on the final scale.
            limitScale(matrix1);
            limitTranslation(matrix1);
            limitScale(matrix2);
            // Layers two to four bound their translation by their own scaled size, set here just
            // before each call.
            imageWidth = imageHeight = scaledSize2;
            limitTranslation(matrix2);
            limitScale(matrix3);
            imageWidth = imageHeight = scaledSize3;
            limitTranslation(matrix3);
            limitScale(matrix4);
            imageWidth = imageHeight = scaledSize4;
            limitTranslation(matrix4);

            // Every event also re-renders all four layer bitmaps below, so the matrices are baked
            // into the drawn pixels.
            imageView1.setImageMatrix(matrix1);
            imageView2.setImageMatrix(matrix2);
            imageView3.setImageMatrix(matrix3);
            imageView4.setImageMatrix(matrix4);

            buildLayer1();
            buildLayer2();
            buildLayer3();
            buildLayer4();

            // Returning true claims the gesture, so the later MOVE and UP events keep coming to
            // this listener.
            return true;
        }

        // builds a description of the event; the result is not used
        private void logEvent(MotionEvent event) {
            // The names are looked up by the masked action code, which is also their index in this
            // array.
            String[] eventNames = {
                    "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                    "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"
            };
            StringBuilder sb = new StringBuilder();
            int index = event.getAction();
            int maskedIndex = index & MotionEvent.ACTION_MASK;
            sb.append("event ACTION_").append(eventNames[maskedIndex]);
            if (maskedIndex == MotionEvent.ACTION_POINTER_DOWN
                    || maskedIndex == MotionEvent.ACTION_POINTER_UP) {
                // Shifting by ACTION_POINTER_ID_SHIFT keeps the pointer index bits, so action
                // 0x0105 gives 1.
                sb.append("(pid ").append(index >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                sb.append(")");
            }
            sb.append("[");
            for (int i = 0; i < event.getPointerCount(); i++) {
                sb.append("#").append(i);
                sb.append("(pid ").append(event.getPointerId(i));
                sb.append(")=").append((int) event.getX(i));
                sb.append(",").append((int) event.getY(i));
                if (i + 1 < event.getPointerCount())
                    sb.append(";");
            }
            sb.append("]");
        }

        /**
         * The straight-line distance between pointers 0 and 1, so it is only called when two
         * pointers are down: points (0,0) and (30,40) give 50.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * The result is written into the given PointF, the average of pointers 0 and 1: (0,0) and
         * (30,40) give (15,20).
         */
        private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        // clamps the scale to the range 1..3
        private void limitScale(Matrix m) {
            // Only the two scale entries change; the translation entries are left as they are.
            float[] values = new float[9];
            m.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            if (scaleX > 3f)
                scaleX = 3f;
            else if (scaleX < 1f)
                scaleX = 1f;
            if (scaleY > 3f)
                scaleY = 3f;
            else if (scaleY < 1.0f)
                scaleY = 1.0f;
            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            m.setValues(values);
        }

        // keeps the scaled image covering the view
        private void limitTranslation(Matrix m) {
            float[] values = new float[9];
            m.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            // The bounds reduce to a range from -size*(scale-1) up to 0: with size 864 and scale
            // 1.5, translation is held within -432 to 0, and at scale 1 it is fixed at 0.
            float minX = 0 + (-imageWidth + 0) * (values[Matrix.MSCALE_X] - 1);
            float minY = 0 + (-imageHeight + 0) * (values[Matrix.MSCALE_Y] - 1);
            float maxX = minX + imageWidth * (values[Matrix.MSCALE_X] - 1);
            float maxY = minY + imageHeight * (values[Matrix.MSCALE_Y] - 1);
            if (transX > maxX)
                transX = maxX;
            if (transX < minX)
                transX = minX;
            if (transY > maxY)
                transY = maxY;
            if (transY < minY)
                transY = minY;
            values[Matrix.MTRANS_X] = transX;
            values[Matrix.MTRANS_Y] = transY;
            m.setValues(values);
        }


    }

}
