/*
 * Builds a collage that shows one cropped photo through six shaped masks, laid out over a square
 * area as wide as the screen, and lets one touch gesture on the frame image pan and pinch-zoom the
 * photo inside every mask at once. onCreateView loads the masks, scales each mask and a copy of
 * the photo to one common square size per piece, positions the six views, gives each piece a 1.2x
 * matrix and draws every piece once. Each applyMask method draws the photo copy through its matrix
 * and then cuts it to its mask with DST_IN. MatrixTouchListener changes all six matrices from a
 * single gesture, clamps them and then redraws every piece. The photo copies and masks are kept in
 * static EffectBitmaps fields.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.EffectsCreationActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

public class MaskEffectFragment9 extends android.support.v4.app.Fragment {

    /**
     * Piece N is shown in imageViewN and uses matrixN, maskSizeN, the photo copy effectBitmapN and
     * the mask effectBitmap(18+N), so piece 1 pairs with effectBitmap19 and piece 6 with
     * effectBitmap24.
     */
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    private RelativeLayout rootLayout;
    private ImageView frameView;


    /**
     * Static, so every instance shares it and other classes can read it; onCreateView assigns it
     * from EffectsCreationActivity.croppedBitmap.
     */
    public static Bitmap sourceBitmap;
    /**
     * These start as identity matrices, get a 1.2x scale in onCreateView, are changed by the touch
     * listener and are read by each applyMask call when it draws the photo.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();
    Matrix matrix6 = new Matrix();
    /**
     * Each value is the side in pixels of both the square photo copy and the square mask for one
     * piece.
     */
    private int maskSize1, maskSize2, maskSize3, maskSize4, maskSize5, maskSize6;
    /**
     * Display width in pixels; the root layout is made this size in both directions, so every
     * margin below is worked out from it.
     */
    private int screenWidth;

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated with no parent, so the layout_* attributes of the inflated root
        // are not applied here.
        View inflate = layoutInflater.inflate(R.layout.effect_6m, null);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        imageView1 = inflate.findViewById(R.id.image2_1);
        imageView2 = inflate.findViewById(R.id.image2_2);
        imageView3 = inflate.findViewById(R.id.image2_3);
        imageView4 = inflate.findViewById(R.id.image2_4);
        imageView5 = inflate.findViewById(R.id.image2_5);
        imageView6 = inflate.findViewById(R.id.image2_6);


        // This only asks the VM to run a collection before the bitmap decoding below; the VM is
        // free to skip it.
        System.gc();

        frameView = inflate.findViewById(R.id.image6m_8);
        frameView.setImageResource(R.drawable.frame_4);

        rootLayout = inflate.findViewById(R.id.root_relative2);


        // This must be non-null by now, because every photo copy below is scaled from it.
        sourceBitmap = EffectsCreationActivity.croppedBitmap;

        // Makes the collage area a square of screenWidth by screenWidth, centered in its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth,screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        rootLayout.setLayoutParams(params);

        // The masks go into static EffectBitmaps slots, so each run of onCreateView replaces
        // whatever those slots held before.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_4_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_4_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_4_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_4_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_4_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_4_6);

        // Mask sizes are designed for a 500px wide layout
        maskSize1 = (int) (EffectBitmaps.effectBitmap19.getWidth()/500f * screenWidth);
        maskSize2 = (int) (EffectBitmaps.effectBitmap20.getWidth()/500f * screenWidth);
        maskSize3 = (int) (EffectBitmaps.effectBitmap21.getWidth()/500f * screenWidth);
        maskSize4 = (int) (EffectBitmaps.effectBitmap22.getWidth()/500f * screenWidth);
        maskSize5 = (int) (EffectBitmaps.effectBitmap23.getWidth()/500f * screenWidth);
        maskSize6 = (int) (EffectBitmaps.effectBitmap24.getWidth()/500f * screenWidth);


        // Each photo copy is forced into a maskSize square whatever its aspect ratio; for example,
        // a mask 250 px wide on a 1080 px screen gives 250/500×1080 = 540, so a 1200×900 crop
        // becomes 540×540.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, maskSize1, maskSize1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, maskSize2, maskSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, maskSize3, maskSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, maskSize4, maskSize4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, maskSize5, maskSize5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, maskSize6, maskSize6, true);

        // Each mask is rescaled to the same square as its photo copy so the DST_IN pass lines them
        // up pixel for pixel. The mask height is ignored, and the scaled mask replaces the decoded
        // one in the same field.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19,maskSize1, maskSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20,maskSize2, maskSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21,maskSize3, maskSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22,maskSize4, maskSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23,maskSize5, maskSize5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24,maskSize6, maskSize6, true);

        // These offsets are fractions of the screen width; on a 1080 px screen they come to 237,
        // 120 and 105. transY5 is used as a horizontal offset for piece 6.
        int transY4 = (int) (0.22f * screenWidth);
        int transX5 = (int) (0.11200001f * screenWidth);
        int transY5 = (int) (0.098000005f * screenWidth);


        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(maskSize1,maskSize1);
        // On a 1080 px screen with maskSize1 = 540, the left margin is 540 − 270 − 1 = 269 and the
        // top is 540 − 540/2.81 ≈ 347, so the piece sits a little below center.
        layoutParams1.setMargins((screenWidth/2)-(maskSize1/2) -1, (int) ((screenWidth/2) - (maskSize1 /2.81f)), 0, 0);
        imageView1.setLayoutParams(layoutParams1);


        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(maskSize2,maskSize2);
        // Dividing by 1.99 instead of 2 moves the piece slightly left of center, and dividing by
        // 2.46 sets its top edge.
        layoutParams2.setMargins((int)((screenWidth/2) - (maskSize2/1.99)),(int)((screenWidth/2) - (maskSize2/2.46f)) ,0,0);
        imageView2.setLayoutParams(layoutParams2);

        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(maskSize3, maskSize3);
        layoutParams3.setMargins((screenWidth/2) - (maskSize3/2), (screenWidth/2)-(maskSize3/2) ,0,0);
        imageView3.setLayoutParams(layoutParams3);

        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(maskSize4, maskSize4);
        // Piece 4 sits at the left edge and is pulled up by transY4, so part of it lies above the
        // top of the square.
        layoutParams4.setMargins(0, -transY4 ,0,0);
        imageView4.setLayoutParams(layoutParams4);

        FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(maskSize5, maskSize5);
        // Piece 5 is pulled left by transX5 + 1 px and sits on the bottom edge, because its top
        // margin is screenWidth − maskSize5.
        layoutParams5.setMargins(-transX5-1, screenWidth - maskSize5,0,0);
        imageView5.setLayoutParams(layoutParams5);

        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(maskSize6, maskSize6);
        // Piece 6 sits on the bottom edge, and its left margin pushes it past the right edge by
        // transY5 + 1 px. The right margin is the negative of that left margin.
        layoutParams6.setMargins(screenWidth - maskSize6 + transY5 + 1, screenWidth - maskSize6,-(screenWidth - maskSize6 + transY5 + 1)  ,0);
        imageView6.setLayoutParams(layoutParams6);

        // A starting scale of 1.2 lies inside clampScale's range, and it gives each piece room to
        // pan; with 540 px bounds, clampTranslate then allows translateX from −108 to 0.
        matrix1.setScale(1.2f ,1.2f);
        matrix2.setScale(1.2f ,1.2f);
        matrix3.setScale(1.2f ,1.2f);
        matrix4.setScale(1.2f ,1.2f);
        matrix5.setScale(1.2f ,1.2f);
        matrix6.setScale(1.2f ,1.2f);

        // The listener is attached only to the frame view, so a gesture anywhere on the frame
        // moves all six pieces together.
        frameView.setOnTouchListener(new MatrixTouchListener());

        // This first render must happen before any touch arrives, because onTouch reads the
        // drawable bounds of every piece view.
        applyMask1();
        applyMask2();
        applyMask3();
        applyMask4();
        applyMask5();
        applyMask6();

        return inflate;
    }


    /**
     * Returns a new bitmap the size of mask 1, holding the photo drawn through matrix1 and kept
     * only where the mask is opaque, and shows it in imageView1.
     */
    public Bitmap applyMask1() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(),
                    EffectBitmaps.effectBitmap19.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);


            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);


            // Drawing through matrix1 applies the current pan and zoom; at 1.2x a 540 px copy
            // covers 648 px, and the canvas crops it to 540.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);

            // Keep only the photo pixels covered by the mask
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            // Clears the transfer mode from the paint after the mask pass.
            paint.setXfermode(null);


            imageView1.setImageBitmap(bitmap);
        } catch (Exception e) {
            // If createBitmap itself throws, null is returned; if a later step throws, the bitmap
            // already made is returned but not shown.
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }


        return bitmap;
    }

    /**
     * Same steps as applyMask1, for piece 2: photo effectBitmap2, mask effectBitmap20, matrix2,
     * imageView2.
     */
    public Bitmap applyMask2() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(),
                    EffectBitmaps.effectBitmap20.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);


            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);


            canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
            paint.setXfermode(null);


            imageView2.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }


        return bitmap;
    }

    /**
     * Same steps as applyMask1, for piece 3: photo effectBitmap3, mask effectBitmap21, matrix3,
     * imageView3.
     */
    public Bitmap applyMask3() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(),
                    EffectBitmaps.effectBitmap21.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);


            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);


            canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
            paint.setXfermode(null);


            imageView3.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }


        return bitmap;
    }

    /**
     * Same steps as applyMask1, for piece 4: photo effectBitmap4, mask effectBitmap22, matrix4,
     * imageView4.
     */
    public Bitmap applyMask4() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(),
                    EffectBitmaps.effectBitmap22.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);


            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);


            canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
            paint.setXfermode(null);


            imageView4.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }


        return bitmap;
    }

    /**
     * Same steps as applyMask1, for piece 5: photo effectBitmap5, mask effectBitmap23, matrix5,
     * imageView5.
     */
    public Bitmap applyMask5() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(),
                    EffectBitmaps.effectBitmap23.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);


            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);


            canvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);
            paint.setXfermode(null);


            imageView5.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }


        return bitmap;
    }

    /**
     * Same steps as applyMask1, for piece 6: photo effectBitmap6, mask effectBitmap24, matrix6,
     * imageView6.
     */
    public Bitmap applyMask6() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(),
                    EffectBitmaps.effectBitmap24.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);


            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);


            canvas.drawBitmap(EffectBitmaps.effectBitmap6, matrix6, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint);
            paint.setXfermode(null);


            imageView6.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }


        return bitmap;
    }


    /**
     * An inner class, so it works directly on the fragment's six matrices and views; one gesture
     * drives all of them.
     */
    public class MatrixTouchListener implements View.OnTouchListener{

        /**
         * These fields pass each piece's drawable size to clampTranslate, which has no size
         * parameter.
         */
        int boundsWidth,boundsHeight;
        /**
         * These hold each matrix as it was at the start of a drag or pinch. Each MOVE rebuilds the
         * matrix from this snapshot plus the full change since then, so changes are not added up
         * event after event.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();
        Matrix savedMatrix6 = new Matrix();


        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        /**
         * Only DRAG or ZOOM lets a MOVE change the matrices; NONE ignores MOVE until the next
         * DOWN.
         */
        int touchMode = NONE;

        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        float startSpacing = 1f;


        /**
         * Updates the matrices for the current gesture step, clamps every matrix, then redraws all
         * six pieces. It returns true, so this view keeps receiving the rest of the gesture.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {



            // Each piece view must already hold a drawable, which the applyMask calls in
            // onCreateView provide. These bounds come from the bitmaps drawn on the previous
            // event.
            Rect bounds1 = imageView1.getDrawable().getBounds();
            Rect bounds2 = imageView2.getDrawable().getBounds();
            Rect bounds3 = imageView3.getDrawable().getBounds();
            Rect bounds4 = imageView4.getDrawable().getBounds();
            Rect bounds5 = imageView5.getDrawable().getBounds();
            Rect bounds6 = imageView6.getDrawable().getBounds();


            // Limits start from imageView1's drawable and are reset from each view's own drawable
            // before its matrix is clamped.
            boundsWidth = (bounds1.right - bounds1.left);
            boundsHeight = (bounds1.bottom - bounds1.top);



            logEvent(motionEvent);



            // bringToFront moves piece 3 to the end of its parent's child list, so it draws above
            // its siblings.
            imageView3.bringToFront();
            // Masking with ACTION_MASK removes the pointer-index bits, so POINTER_DOWN and
            // POINTER_UP match for any finger.
            switch(motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix1.set(matrix1);
                    savedMatrix2.set(matrix2);
                    savedMatrix3.set(matrix3);
                    savedMatrix4.set(matrix4);
                    savedMatrix5.set(matrix5);
                    savedMatrix6.set(matrix6);
                    startPoint.set(motionEvent.getX(), motionEvent.getY());
                    touchMode = DRAG;
                    break;
                // When fingers are 10 px apart or less, no zoom starts and the mode stays as it
                // was; this keeps startSpacing away from values near zero before it becomes a
                // divisor.
                case MotionEvent.ACTION_POINTER_DOWN:
                    startSpacing = getSpacing(motionEvent);
                    if (startSpacing > 10f) {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        savedMatrix4.set(matrix4);
                        savedMatrix5.set(matrix5);
                        savedMatrix6.set(matrix6);
                        computeMidPoint(midPoint, motionEvent);
                        touchMode = ZOOM;
                    }
                    break;
                // After one finger of a pinch lifts, the mode is NONE, so the remaining finger
                // does not drag until a new DOWN.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode  == DRAG) {
                        matrix1.set(savedMatrix1);
                        matrix2.set(savedMatrix2);
                        matrix3.set(savedMatrix3);
                        matrix4.set(savedMatrix4);
                        matrix5.set(savedMatrix5);
                        matrix6.set(savedMatrix6);
                        // The offset is measured from the DOWN point, for example (300,400) −
                        // (250,380) = a shift of (50,20) from the saved matrix.
                        matrix1.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                        matrix2.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                        matrix3.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                        matrix4.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                        matrix5.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                        matrix6.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                    } else if (touchMode  == ZOOM) {
                        float newDistance = getSpacing(motionEvent);
                        if (newDistance > 10f) {
                            matrix1.set(savedMatrix1);
                            matrix2.set(savedMatrix2);
                            matrix3.set(savedMatrix3);
                            matrix4.set(savedMatrix4);
                            matrix5.set(savedMatrix5);
                            matrix6.set(savedMatrix6);
                            // If the fingers started 200 px apart and are now 300 px apart, the
                            // scale is 1.5, applied to the saved matrix around the first midpoint.
                            float scale = newDistance / startSpacing;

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
            // Clamping runs on every event, including DOWN and UP. Scale is clamped before
            // translation because the translation limits depend on the scale.
            clampScale(matrix1);
            clampTranslate(matrix1);

            clampScale(matrix2);
            // The size fields must be reset before each clampTranslate call, since that method
            // reads them.
            boundsWidth = (bounds2.right - bounds2.left);
            boundsHeight = (bounds2.bottom - bounds2.top);
            clampTranslate(matrix2);

            clampScale(matrix3);
            boundsWidth = (bounds3.right - bounds3.left);
            boundsHeight = (bounds3.bottom - bounds3.top);
            clampTranslate(matrix3);

            clampScale(matrix4);
            boundsWidth = (bounds4.right - bounds4.left);
            boundsHeight = (bounds4.bottom - bounds4.top);
            clampTranslate(matrix4);

            clampScale(matrix5);
            boundsWidth = (bounds5.right - bounds5.left);
            boundsHeight = (bounds5.bottom - bounds5.top);
            clampTranslate(matrix5);

            clampScale(matrix6);
            boundsWidth = (bounds6.right - bounds6.left);
            boundsHeight = (bounds6.bottom - bounds6.top);
            clampTranslate(matrix6);

            // These calls set each view's image matrix, and the applyMask calls below also draw
            // the photo through the same matrices.
            imageView1.setImageMatrix(matrix1);
            imageView2.setImageMatrix(matrix2);
            imageView3.setImageMatrix(matrix3);
            imageView4.setImageMatrix(matrix4);
            imageView5.setImageMatrix(matrix5);
            imageView6.setImageMatrix(matrix6);


            // Every touch event allocates and draws six new bitmaps.
            applyMask1();
            applyMask2();
            applyMask3();
            applyMask4();
            applyMask5();
            applyMask6();




            return true;
        }
        /**
         * Builds a text line such as "event ACTION_POINTER_DOWN(pid 1)[#0(pid 0)=120,340;#1(pid
         * 1)=400,500]". eventNames is indexed by the masked action code, so it covers codes 0 to
         * 9.
         */
        private void logEvent(MotionEvent motionEvent) {
            String[] eventNames = { "DOWN" ,"UP" ,"MOVE" ,"CANCEL" ,"OUTSIDE",
                    "POINTER_DOWN" ,"POINTER_UP" ,"7?" ,"8?" ,"9?" };
            StringBuilder stringBuilder = new StringBuilder();
            int action = motionEvent.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;

            stringBuilder.append("event ACTION_" ).append(eventNames[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // Shifting the raw action right by ACTION_POINTER_ID_SHIFT yields the pointer
                // index bits that ACTION_MASK removed.
                stringBuilder.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                stringBuilder.append(")" );
            }
            stringBuilder.append("[" );
            for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                stringBuilder.append("#" ).append(i);
                stringBuilder.append("(pid " ).append(motionEvent.getPointerId(i));
                stringBuilder.append(")=" ).append((int) motionEvent.getX(i));
                stringBuilder.append("," ).append((int) motionEvent.getY(i));
                if (i + 1 < motionEvent.getPointerCount())
                    stringBuilder.append(";" );
            }
            stringBuilder.append("]" );

        }

        /**
         * Returns the distance between pointers 0 and 1, so at least two pointers must be down;
         * for example, (0,0) and (30,40) give 50.
         */
        private float getSpacing(MotionEvent motionEvent) {
            float x = motionEvent.getX(0) - motionEvent.getX(1);
            float y = motionEvent.getY(0) - motionEvent.getY(1);
            return (float)Math.sqrt(x * x + y * y);
        }

        /**
         * Writes the average of pointers 0 and 1 into pointF; for example, (100,200) and (300,400)
         * give (200,300).
         */
        private void computeMidPoint(PointF pointF, MotionEvent motionEvent) {
            float x = motionEvent.getX(0) + motionEvent.getX(1);
            float y = motionEvent.getY(0) + motionEvent.getY(1);
            pointF.set(x / 2, y / 2);
        }

        // Keeps the scale between 1x and 3x
        private void clampScale(Matrix matrix) {
            // X and Y are clamped separately by overwriting only the scale cells. For example, 1.2
            // × 3 = 3.6 becomes 3, and 1.2 × 0.5 = 0.6 becomes 1.
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            float scaleX = matrixValues[Matrix.MSCALE_X];
            float scaleY = matrixValues[Matrix.MSCALE_Y];
            float maxScale = 3;
            float minScale = 1;
            if (scaleX > maxScale)
                scaleX = maxScale;
            else if (scaleX < minScale)
                scaleX = minScale;
            if (scaleY > maxScale)
                scaleY = maxScale;
            else if (scaleY < minScale)
                scaleY = minScale;
            matrixValues[Matrix.MSCALE_X] = scaleX;
            matrixValues[Matrix.MSCALE_Y] = scaleY;
            matrix.setValues(matrixValues);
        }

        // Limits the translation so the scaled image still covers its bounds
        private void clampTranslate(Matrix matrix) {
            // Keeps translateX between −boundsWidth×(scaleX−1) and 0, and translateY between
            // −boundsHeight×(scaleY−1) and 0. At scale 1 both ranges are just 0, so no panning is
            // allowed.
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            float translateX = matrixValues[Matrix.MTRANS_X];
            float translateY = matrixValues[Matrix.MTRANS_Y];
            float padding = 0;
            float bottomEdge = 0;
            float rightEdge = 0;
            float topEdge = 0;
            float scaleX = matrixValues[Matrix.MSCALE_X];
            float scaleY = matrixValues[Matrix.MSCALE_Y];
            // With padding at 0, leftEdge becomes −boundsWidth×(scaleX−1) and bottomEdge stays 0.
            // By the code, bottomEdge is the upper limit for translateX and rightEdge is the upper
            // limit for translateY.
            float leftEdge = bottomEdge - boundsWidth + padding;
            leftEdge *= scaleX - 1;
            bottomEdge += padding;
            bottomEdge *= scaleX - 1;
            topEdge = rightEdge - boundsHeight + padding;
            topEdge *= scaleY - 1;
            rightEdge += padding;
            rightEdge *= scaleY - 1;
            // With 540 px bounds at scale 1.2, a translateX of 20 becomes 0 and −150 becomes −108.
            if (translateX > bottomEdge)
                translateX = bottomEdge;
            if (translateX < leftEdge)
                translateX = leftEdge;
            if (translateY > rightEdge)
                translateY = rightEdge;
            if (translateY < topEdge)
                translateY = topEdge;
            matrixValues[Matrix.MTRANS_X] = translateX;
            matrixValues[Matrix.MTRANS_Y] = translateY;
            matrix.setValues(matrixValues);
        }

    }
}
