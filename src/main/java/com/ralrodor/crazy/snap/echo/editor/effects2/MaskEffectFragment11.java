/*
 * Builds a square view in which the cropped image shows through twelve mask shapes placed around
 * and past the square's edges, next to a frame image, and lets one pan-and-pinch gesture move the
 * image inside every shape at once. onCreateView loads and scales the masks, makes a square copy
 * of the source for each, lays out the twelve views and composes each layer once. Twelve layer
 * matrices hold the transforms. MaskTouchListener resets them from snapshots taken at gesture
 * start, applies the drag offset or pinch factor, clamps each layer's scale and pan, and
 * recomposes all twelve. Masks, sources and results pass through static EffectBitmaps fields.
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

/**
 * Each layer N follows one pattern: its mask sets the size of view N and of a canvas, and source
 * copy N is drawn into that canvas through layerMatrix N and then cut by the mask.
 */
public class MaskEffectFragment11 extends Fragment {
    // Overlay Image
    private ImageView frameView;
    /**
     * Layer views 1 to 12. On every touch, each one receives its layerMatrix and a newly composed
     * bitmap.
     */
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7,
            imageView8, imageView9, imageView10, imageView11, imageView12;
    /**
     * A square container as wide as the screen. Every layer margin below is measured inside it,
     * and negative margins push layers past its edges.
     */
    private RelativeLayout rootLayout;

    // Screen Width
    private int screenWidth;

    // Mask Sizes
    private int maskSize1, maskSize2, maskSize3, maskSize4, maskSize5, maskSize6, maskSize7,
            maskSize8, maskSize9, maskSize10, maskSize11, maskSize12;
    /**
     * Being static, it is shared by all instances of this class and replaced each time a view is
     * built.
     */
    public static Bitmap sourceBitmap;

    /**
     * Builds the view. It sizes the root square, loads the twelve masks and scales them to screen
     * width, makes a matching square copy of the source for each, places every layer, sets the
     * starting zoom and composes all layers once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.effect_12m, null);
        // Get Screen Width
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The IDs image5_1 to image5_12 map to layers 1 to 12 in order. The layer number decides
        // which mask, matrix and margins a view gets.
        imageView1 = (ImageView) rootView.findViewById(R.id.image5_1);
        imageView2 = (ImageView) rootView.findViewById(R.id.image5_2);
        imageView3 = (ImageView) rootView.findViewById(R.id.image5_3);
        imageView4 = (ImageView) rootView.findViewById(R.id.image5_4);
        imageView5 = (ImageView) rootView.findViewById(R.id.image5_5);
        imageView6 = (ImageView) rootView.findViewById(R.id.image5_6);
        imageView7 = (ImageView) rootView.findViewById(R.id.image5_7);
        imageView8 = (ImageView) rootView.findViewById(R.id.image5_8);
        imageView9 = (ImageView) rootView.findViewById(R.id.image5_9);
        imageView10 = (ImageView) rootView.findViewById(R.id.image5_10);
        imageView11 = (ImageView) rootView.findViewById(R.id.image5_11);
        imageView12 = (ImageView) rootView.findViewById(R.id.image5_12);
        rootLayout = (RelativeLayout) rootView
                .findViewById(R.id.root_relative12m);
        // The shared cropped bitmap must be set before this view is built, because every scaled
        // copy below is made from it.
        sourceBitmap = EffectsCreationActivity.croppedBitmap;

        // Define root layout parameters
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth, screenWidth);
        // Centring the square keeps the whole effect in the middle of the parent, whatever the
        // parent's height.
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);
        frameView = (ImageView) rootView.findViewById(R.id.image5_frame);
        // The frame image is set once from a resource and never recomposed. This view also
        // receives all touches, attached further down.
        frameView.setImageResource(R.drawable.frame_5);

        // Only a request; the runtime may ignore it.
        System.gc();

        // Get mask images
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_5_1);
        // Layers 1 to 8 keep their masks in effectBitmap19 to effectBitmap26. Effect4Fragment3
        // also writes effectBitmap19 to 24, and the compose methods read these fields at each
        // call, so they use whatever was stored last.
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_5_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_5_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_5_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_5_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_5_6);
        EffectBitmaps.effectBitmap25 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_5_7);
        EffectBitmaps.effectBitmap26 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_5_8);

        // mask_5_9 to mask_5_12 go into stickerBitmap1 to stickerBitmap4. The compose methods use
        // them only as DST_IN masks, the same way they use the effect-field masks.
        EffectBitmaps.stickerBitmap1 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_5_9);
        EffectBitmaps.stickerBitmap2 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_5_10);
        EffectBitmaps.stickerBitmap3 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_5_11);
        EffectBitmaps.stickerBitmap4 = BitmapFactory.decodeResource(getResources(),
                R.drawable.mask_5_12);

        // Initialize Mask sizes based on screen width
        maskSize1 = (int) ((EffectBitmaps.effectBitmap19.getWidth() / 500.0f) * screenWidth);
        // For example, a mask 200 pixels wide on a 1080 pixel screen gives 0.4 × 1080 = 432. Only
        // the width is read, so every layer is square.
        maskSize2 = (int) ((EffectBitmaps.effectBitmap20.getWidth() / 500.0f) * screenWidth);
        maskSize3 = (int) ((EffectBitmaps.effectBitmap21.getWidth() / 500.0f) * screenWidth);
        maskSize4 = (int) ((EffectBitmaps.effectBitmap22.getWidth() / 500.0f) * screenWidth);
        maskSize5 = (int) ((EffectBitmaps.effectBitmap23.getWidth() / 500.0f) * screenWidth);
        maskSize6 = (int) ((EffectBitmaps.effectBitmap24.getWidth() / 500.0f) * screenWidth);
        maskSize7 = (int) ((EffectBitmaps.effectBitmap25.getWidth() / 500.0f) * screenWidth);
        maskSize8 = (int) ((EffectBitmaps.effectBitmap26.getWidth() / 500.0f) * screenWidth);
        maskSize9 = (int) ((EffectBitmaps.stickerBitmap1.getWidth() / 500.0f) * screenWidth);
        maskSize10 = (int) ((EffectBitmaps.stickerBitmap2.getWidth() / 500.0f) * screenWidth);
        maskSize11 = (int) ((EffectBitmaps.stickerBitmap3.getWidth() / 500.0f) * screenWidth);
        maskSize12 = (int) ((EffectBitmaps.stickerBitmap4.getWidth() / 500.0f) * screenWidth);

        // Scale the source bitmap to each mask size
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap,
                maskSize1, maskSize1, true);
        // Each copy is square at its layer's size, so a crop that is not square is stretched to
        // fit. All twelve scaled copies stay in memory together in the static fields.
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap,
                maskSize2, maskSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap,
                maskSize3, maskSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap,
                maskSize4, maskSize4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap,
                maskSize5, maskSize5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap,
                maskSize6, maskSize6, true);
        EffectBitmaps.effectBitmap7 = Bitmap.createScaledBitmap(sourceBitmap,
                maskSize7, maskSize7, true);
        EffectBitmaps.effectBitmap8 = Bitmap.createScaledBitmap(sourceBitmap,
                maskSize8, maskSize8, true);
        EffectBitmaps.effectBitmap9 = Bitmap.createScaledBitmap(sourceBitmap,
                maskSize9, maskSize9, true);
        EffectBitmaps.effectBitmap10 = Bitmap.createScaledBitmap(sourceBitmap,
                maskSize10, maskSize10, true);
        EffectBitmaps.effectBitmap11 = Bitmap.createScaledBitmap(sourceBitmap,
                maskSize11, maskSize11, true);
        EffectBitmaps.effectBitmap12 = Bitmap.createScaledBitmap(sourceBitmap,
                maskSize12, maskSize12, true);

        // Scale each mask to its target size
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(
                EffectBitmaps.effectBitmap19, maskSize1, maskSize1, true);
        // Each mask is scaled to the same square as its source copy, so at identity the mask and
        // the image cover the same pixels.
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(
                EffectBitmaps.effectBitmap20, maskSize2, maskSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(
                EffectBitmaps.effectBitmap21, maskSize3, maskSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(
                EffectBitmaps.effectBitmap22, maskSize4, maskSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(
                EffectBitmaps.effectBitmap23, maskSize5, maskSize5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(
                EffectBitmaps.effectBitmap24, maskSize6, maskSize6, true);
        EffectBitmaps.effectBitmap25 = Bitmap.createScaledBitmap(
                EffectBitmaps.effectBitmap25, maskSize7, maskSize7, true);
        EffectBitmaps.effectBitmap26 = Bitmap.createScaledBitmap(
                EffectBitmaps.effectBitmap26, maskSize8, maskSize8, true);

        EffectBitmaps.stickerBitmap1 = Bitmap.createScaledBitmap(
                EffectBitmaps.stickerBitmap1, maskSize9, maskSize9, true);
        EffectBitmaps.stickerBitmap2 = Bitmap.createScaledBitmap(
                EffectBitmaps.stickerBitmap2, maskSize10, maskSize10, true);
        EffectBitmaps.stickerBitmap3 = Bitmap.createScaledBitmap(
                EffectBitmaps.stickerBitmap3, maskSize11, maskSize11, true);
        EffectBitmaps.stickerBitmap4 = Bitmap.createScaledBitmap(
                EffectBitmaps.stickerBitmap4, maskSize12, maskSize12, true);

        // Mask layout locations
        int maskMargin1 = (int) (screenWidth * 0.11200001f);
        // Every offset is a fixed fraction of screen width, truncated to whole pixels. For
        // example, 0.09 × 1080 = 97.2 gives 97.
        int maskMargin2 = (int) (screenWidth * 0.108f);
        int maskMargin3 = (int) (screenWidth * 0.09f);
        int maskMargin4 = (int) (screenWidth * 0.081999995f);
        int maskMargin5 = (int) (screenWidth * 0.014000001f);
        int maskMargin6 = (int) (screenWidth * 0.018f);
        int maskMargin7 = (int) (screenWidth * 0.09f);
        int maskMargin8 = (int) (screenWidth * 0.081999995f);
        int stickerMargin1 = (int) (screenWidth * 0.11f);
        int stickerMargin2 = (int) (screenWidth * 0.10599999f);

        // Set Mask Parameters
        RelativeLayout.LayoutParams imageView1Params = new RelativeLayout.LayoutParams(
                maskSize1, maskSize1);
        // With no alignment rule, layer 1 sits at the square's left edge, and the negative top
        // margin lifts it maskMargin1 above the top.
        imageView1Params.setMargins(0, -maskMargin1, 0, 0);
        imageView1.setLayoutParams(imageView1Params);

        RelativeLayout.LayoutParams imageView2Params = new RelativeLayout.LayoutParams(
                maskSize2, maskSize2);
        // A left margin of screenWidth minus the layer size puts layer 2's right edge on the
        // square's right edge. With 1080 and 432 the left margin is 648.
        imageView2Params.setMargins(screenWidth - maskSize2, -maskMargin2, 0, 0);
        imageView2.setLayoutParams(imageView2Params);

        RelativeLayout.LayoutParams imageView3Params = new RelativeLayout.LayoutParams(
                maskSize3, maskSize3);
        // The negative left margin pushes layer 3 past the left edge. Its top margin is a fraction
        // of its own size: for a 432 pixel layer, 432 / 5.1 gives 84.
        imageView3Params.setMargins(-maskMargin3, (int) (maskSize3 / 5.1f), 0, 0);
        imageView3.setLayoutParams(imageView3Params);

        RelativeLayout.LayoutParams imageView4Params = new RelativeLayout.LayoutParams(
                maskSize4, maskSize4);
        // Centers layer 4 horizontally. For example, with a screen 1080 wide and a mask 540 wide
        // the margin is 540 - 270 = 270.
        imageView4Params.setMargins((int) ((screenWidth / 2)
                - (maskSize4 / 2.0f)), 0, 0, 0);
        imageView4.setLayoutParams(imageView4Params);

        RelativeLayout.LayoutParams imageView5Params = new RelativeLayout.LayoutParams(
                maskSize5, maskSize5);
        // Aligned to the parent's right edge, so the negative right margin pushes the mask past
        // that edge.
        imageView5Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView5Params.setMargins(0, (int) (maskSize3 / 4.6f), -maskMargin4, 0);
        imageView5.setLayoutParams(imageView5Params);

        RelativeLayout.LayoutParams imageView6Params = new RelativeLayout.LayoutParams(
                maskSize6, maskSize6);
        // The top margin centers layer 6 vertically on the square's midline; the negative left
        // margin pushes it past the left edge.
        imageView6Params
                .setMargins(-maskMargin5, (screenWidth / 2) - (maskSize6 / 2), 0, 0);
        imageView6.setLayoutParams(imageView6Params);

        RelativeLayout.LayoutParams imageView7Params = new RelativeLayout.LayoutParams(
                maskSize7, maskSize7);
        imageView7Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Layer 7 mirrors layer 6 on the right: it is centred on the vertical midline and pushed
        // maskMargin6 past the right edge.
        imageView7Params.setMargins(0, (screenWidth / 2) - (maskSize7 / 2),
                -maskMargin6, 0);
        imageView7.setLayoutParams(imageView7Params);

        RelativeLayout.LayoutParams imageView8Params = new RelativeLayout.LayoutParams(
                maskSize8, maskSize8);
        // Layer 8's top sits a fifth of its size below the midline. With screen 1080 and layer 400
        // that is 540 + 80 = 620.
        imageView8Params.setMargins(-maskMargin7,
                (screenWidth / 2) + (maskSize8 / 5), 0, 0);
        imageView8.setLayoutParams(imageView8Params);

        RelativeLayout.LayoutParams imageView9Params = new RelativeLayout.LayoutParams(
                maskSize9, maskSize9);
        // Centers layer 9 horizontally with its top on the square's midline.
        imageView9Params.setMargins((screenWidth / 2) - (maskSize9 / 2),
                (screenWidth / 2), 0, 0);
        imageView9.setLayoutParams(imageView9Params);

        RelativeLayout.LayoutParams imageView10Params = new RelativeLayout.LayoutParams(
                maskSize10, maskSize10);
        imageView10Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Layer 10 is right-aligned, with its top a little below the midline. With screen 1080 and
        // layer 432, 432 / 4.5 adds 96, so the top is 636.
        imageView10Params.setMargins(0, (int) ((screenWidth / 2)
                + (maskSize10 / 4.5f)), -maskMargin8, 0);
        imageView10.setLayoutParams(imageView10Params);

        RelativeLayout.LayoutParams imageView11Params = new RelativeLayout.LayoutParams(
                maskSize11, maskSize11);
        // The top margin sets the bottom edge stickerMargin1 below the square's bottom. For
        // example, screen 1080, mask 400 and margin 118 give a top margin of 798, so the mask ends
        // at 1198. The bottom margin is negative by the same amount.
        imageView11Params.setMargins(0, screenWidth - maskSize11 + stickerMargin1,
                0, -stickerMargin1);
        imageView11.setLayoutParams(imageView11Params);

        RelativeLayout.LayoutParams imageView12Params = new RelativeLayout.LayoutParams(
                maskSize12, maskSize12);
        imageView12Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Layer 12 mirrors layer 11 on the right edge, reaching stickerMargin2 past the square's
        // bottom through the same pair of top and negative bottom margins.
        imageView12Params.setMargins(0, screenWidth - maskSize12 + stickerMargin2,
                0, -stickerMargin2);
        imageView12.setLayoutParams(imageView12Params);

        // Initial zoom of each layer
        float zoomScale = 1.2f;
        // Every layer starts at 1.2, inside the 1 to 3 range that clampScale enforces. With zero
        // translation this sits at the upper pan bound, so the image starts aligned top-left and
        // can pan toward negative offsets.
        layerMatrix1.setScale(zoomScale, zoomScale);
        layerMatrix2.setScale(zoomScale, zoomScale);
        layerMatrix3.setScale(zoomScale, zoomScale);
        layerMatrix4.setScale(zoomScale, zoomScale);
        layerMatrix5.setScale(zoomScale, zoomScale);
        layerMatrix6.setScale(zoomScale, zoomScale);
        layerMatrix7.setScale(zoomScale, zoomScale);
        layerMatrix8.setScale(zoomScale, zoomScale);
        layerMatrix9.setScale(zoomScale, zoomScale);
        layerMatrix10.setScale(zoomScale, zoomScale);
        layerMatrix11.setScale(zoomScale, zoomScale);
        layerMatrix12.setScale(zoomScale, zoomScale);

        // The frame view takes every touch, so a gesture anywhere on it moves the image inside all
        // twelve layers together.
        frameView.setOnTouchListener(new MaskTouchListener());

        // Call composeLayer methods
        composeLayer1();
        // Composes each layer once so the effect shows before any touch. Until then the layer
        // matrices hold only the starting zoom.
        composeLayer2();
        composeLayer3();
        composeLayer4();
        composeLayer5();
        composeLayer6();
        composeLayer7();
        composeLayer8();
        composeLayer9();
        composeLayer10();
        composeLayer11();
        composeLayer12();

        return rootView;
    }

    /**
     * Each matrix maps its layer's scaled source copy into that layer's mask-sized canvas in
     * composeLayer. The touch listener rewrites all of them together.
     */
    Matrix layerMatrix1 = new Matrix();
    Matrix layerMatrix2 = new Matrix();
    Matrix layerMatrix3 = new Matrix();
    Matrix layerMatrix4 = new Matrix();
    Matrix layerMatrix5 = new Matrix();
    Matrix layerMatrix6 = new Matrix();
    Matrix layerMatrix7 = new Matrix();
    Matrix layerMatrix8 = new Matrix();
    Matrix layerMatrix9 = new Matrix();
    Matrix layerMatrix10 = new Matrix();
    Matrix layerMatrix11 = new Matrix();
    Matrix layerMatrix12 = new Matrix();


    // Touch Listener Class
    public class MaskTouchListener implements View.OnTouchListener {
        /**
         * Snapshots of the twelve layer matrices, taken at ACTION_DOWN and when a pinch is
         * accepted. Every MOVE rebuilds the live matrices from them.
         */
        public Matrix savedMatrix1 = new Matrix();
        public Matrix savedMatrix2 = new Matrix();
        public Matrix savedMatrix3 = new Matrix();
        public Matrix savedMatrix4 = new Matrix();
        public Matrix savedMatrix5 = new Matrix();
        public Matrix savedMatrix6 = new Matrix();
        public Matrix savedMatrix7 = new Matrix();
        public Matrix savedMatrix8 = new Matrix();
        public Matrix savedMatrix9 = new Matrix();
        public Matrix savedMatrix10 = new Matrix();
        public Matrix savedMatrix11 = new Matrix();
        public Matrix savedMatrix12 = new Matrix();

        // Touch states
        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        /**
         * DRAG after the first finger, ZOOM after a second finger more than 10 pixels away, and
         * NONE after any finger lifts.
         */
        int touchMode = NONE;

        // Remember start values for drag and pinch
        PointF startPoint = new PointF();
        /**
         * The pinch centre, fixed when the pinch starts. Every zoom step scales about this point
         * even if the fingers drift.
         */
        PointF midPoint = new PointF();
        /**
         * Finger distance at pinch start, used as the divisor of the zoom factor. Only values
         * above 10 lead to ZOOM, so it is never zero there.
         */
        float startSpacing = 1f;

        // Size of the layer being clamped, used to limit panning
        int frameWidth;
        /**
         * Set to the current layer's mask size just before each clampTranslation call. The pan
         * range therefore depends on clamping each layer right after these are set.
         */
        int frameHeight;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Builds a description of the event and discards it; it has no effect on the gesture.
            logEvent(event);

            // Bring the third layer to the front
            imageView3.bringToFront();

            // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
            // whichever finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    // Save current matrix values
                    savedMatrix1.set(layerMatrix1);
                    savedMatrix2.set(layerMatrix2);
                    savedMatrix3.set(layerMatrix3);
                    savedMatrix4.set(layerMatrix4);
                    savedMatrix5.set(layerMatrix5);
                    savedMatrix6.set(layerMatrix6);
                    savedMatrix7.set(layerMatrix7);
                    savedMatrix8.set(layerMatrix8);
                    savedMatrix9.set(layerMatrix9);
                    savedMatrix10.set(layerMatrix10);
                    savedMatrix11.set(layerMatrix11);
                    savedMatrix12.set(layerMatrix12);

                    // The first finger's position is the reference for every later drag offset in
                    // this gesture.
                    startPoint.set(event.getX(), event.getY());
                    touchMode = DRAG;
                    break;

                case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture. Further moves do nothing until a new
                // ACTION_DOWN saves fresh start values.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = NONE;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // Calculate finger distance
                    startSpacing = spacing(event);
                    // Fingers 10 pixels apart or closer never enter ZOOM, so the gesture stays in
                    // whatever mode it had, usually DRAG. The check also keeps startSpacing away
                    // from zero, since it is later used as a divisor.
                    if (startSpacing > 10f) {
                        // Save matrix values for zoom
                        savedMatrix1.set(layerMatrix1);
                        savedMatrix2.set(layerMatrix2);
                        savedMatrix3.set(layerMatrix3);
                        savedMatrix4.set(layerMatrix4);
                        savedMatrix5.set(layerMatrix5);
                        savedMatrix6.set(layerMatrix6);
                        savedMatrix7.set(layerMatrix7);
                        savedMatrix8.set(layerMatrix8);
                        savedMatrix9.set(layerMatrix9);
                        savedMatrix10.set(layerMatrix10);
                        savedMatrix11.set(layerMatrix11);
                        savedMatrix12.set(layerMatrix12);

                        // The midpoint is updated only when the pinch is accepted. A rejected
                        // second finger leaves the earlier value in place.
                        midPoint(midPoint, event);
                        touchMode = ZOOM;
                    }
                    break;

                // Each move restores the matrices saved at the gesture start and applies the total
                // offset from startPoint. This keeps deltas from adding up across successive MOVE
                // events.
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == DRAG) {
                        // Pan the image
                        layerMatrix1.set(savedMatrix1);
                        layerMatrix2.set(savedMatrix2);
                        layerMatrix3.set(savedMatrix3);
                        layerMatrix4.set(savedMatrix4);
                        layerMatrix5.set(savedMatrix5);
                        layerMatrix6.set(savedMatrix6);
                        layerMatrix7.set(savedMatrix7);
                        layerMatrix8.set(savedMatrix8);
                        layerMatrix9.set(savedMatrix9);
                        layerMatrix10.set(savedMatrix10);
                        layerMatrix11.set(savedMatrix11);
                        layerMatrix12.set(savedMatrix12);

                        // For example, with the finger down at (100, 100) and now at (130, 90),
                        // every layer gets (30, -10) on top of its snapshot, whatever earlier
                        // moves applied.
                        layerMatrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        layerMatrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        layerMatrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        layerMatrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        layerMatrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        layerMatrix6.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        layerMatrix7.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        layerMatrix8.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        layerMatrix9.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        layerMatrix10.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        layerMatrix11.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        layerMatrix12.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                    } else if (touchMode == ZOOM) {
                        // Zoom the image
                        float currentSpacing = spacing(event);
                        // Moves with the fingers 10 pixels apart or closer leave the matrices
                        // unchanged from the last accepted zoom.
                        if (currentSpacing > 10f) {
                            layerMatrix1.set(savedMatrix1);
                            layerMatrix2.set(savedMatrix2);
                            layerMatrix3.set(savedMatrix3);
                            layerMatrix4.set(savedMatrix4);
                            layerMatrix5.set(savedMatrix5);
                            layerMatrix6.set(savedMatrix6);
                            layerMatrix7.set(savedMatrix7);
                            layerMatrix8.set(savedMatrix8);
                            layerMatrix9.set(savedMatrix9);
                            layerMatrix10.set(savedMatrix10);
                            layerMatrix11.set(savedMatrix11);
                            layerMatrix12.set(savedMatrix12);
                            // The factor is measured against the spacing at the second finger's
                            // touch. For example, 200 pixels apart at the start and 300 now gives
                            // 1.5, applied about the saved midpoint.
                            float zoomFactor = currentSpacing / startSpacing;
                            layerMatrix1.postScale(zoomFactor, zoomFactor, midPoint.x, midPoint.y);
                            layerMatrix2.postScale(zoomFactor, zoomFactor, midPoint.x, midPoint.y);
                            layerMatrix3.postScale(zoomFactor, zoomFactor, midPoint.x, midPoint.y);
                            layerMatrix4.postScale(zoomFactor, zoomFactor, midPoint.x, midPoint.y);
                            layerMatrix5.postScale(zoomFactor, zoomFactor, midPoint.x, midPoint.y);
                            layerMatrix6.postScale(zoomFactor, zoomFactor, midPoint.x, midPoint.y);
                            layerMatrix7.postScale(zoomFactor, zoomFactor, midPoint.x, midPoint.y);
                            layerMatrix8.postScale(zoomFactor, zoomFactor, midPoint.x, midPoint.y);
                            layerMatrix9.postScale(zoomFactor, zoomFactor, midPoint.x, midPoint.y);
                            layerMatrix10.postScale(zoomFactor, zoomFactor, midPoint.x, midPoint.y);
                            layerMatrix11.postScale(zoomFactor, zoomFactor, midPoint.x, midPoint.y);
                            layerMatrix12.postScale(zoomFactor, zoomFactor, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }

            // Limit zoom and pan of every layer
            clampScale(layerMatrix1);
            // Each layer's pan range uses its own size, so at the same scale a larger layer can
            // pan further. At 1.5, a 432 layer moves up to 216 and a 300 layer up to 150.
            frameWidth = frameHeight = maskSize1;
            clampTranslation(layerMatrix1);
            clampScale(layerMatrix2);
            frameWidth = frameHeight = maskSize2;
            clampTranslation(layerMatrix2);
            clampScale(layerMatrix3);
            frameWidth = frameHeight = maskSize3;
            clampTranslation(layerMatrix3);
            clampScale(layerMatrix4);
            frameWidth = frameHeight = maskSize4;
            clampTranslation(layerMatrix4);
            clampScale(layerMatrix5);
            frameWidth = frameHeight = maskSize5;
            clampTranslation(layerMatrix5);
            clampScale(layerMatrix6);
            frameWidth = frameHeight = maskSize6;
            clampTranslation(layerMatrix6);
            clampScale(layerMatrix7);
            frameWidth = frameHeight = maskSize7;
            clampTranslation(layerMatrix7);
            clampScale(layerMatrix8);
            frameWidth = frameHeight = maskSize8;
            clampTranslation(layerMatrix8);
            clampScale(layerMatrix9);
            frameWidth = frameHeight = maskSize9;
            clampTranslation(layerMatrix9);
            clampScale(layerMatrix10);
            frameWidth = frameHeight = maskSize10;
            clampTranslation(layerMatrix10);
            clampScale(layerMatrix11);
            frameWidth = frameHeight = maskSize11;
            clampTranslation(layerMatrix11);
            clampScale(layerMatrix12);
            frameWidth = frameHeight = maskSize12;
            clampTranslation(layerMatrix12);

            // Apply matrices to image views
            imageView1.setImageMatrix(layerMatrix1);
            // The views receive the clamped matrices before their bitmaps are recomposed with the
            // same matrices below.
            imageView2.setImageMatrix(layerMatrix2);
            imageView3.setImageMatrix(layerMatrix3);
            imageView4.setImageMatrix(layerMatrix4);
            imageView5.setImageMatrix(layerMatrix5);
            imageView6.setImageMatrix(layerMatrix6);
            imageView7.setImageMatrix(layerMatrix7);
            imageView8.setImageMatrix(layerMatrix8);
            imageView9.setImageMatrix(layerMatrix9);
            imageView10.setImageMatrix(layerMatrix10);
            imageView11.setImageMatrix(layerMatrix11);
            imageView12.setImageMatrix(layerMatrix12);

            // Compose all layers
            composeLayer1();
            // All twelve layers are rebuilt as new bitmaps on every event, including DOWN and UP
            // where the matrices did not change.
            composeLayer2();
            composeLayer3();
            composeLayer4();
            composeLayer5();
            composeLayer6();
            composeLayer7();
            composeLayer8();
            composeLayer9();
            composeLayer10();
            composeLayer11();
            composeLayer12();

            // Returning true consumes the event, so the later MOVE and UP events of this gesture
            // keep coming to this listener.
            return true;
        }

        // Builds a description of the event; the text is not used
        private void logEvent(MotionEvent event) {
            // Indexed by the masked action code, covering codes 0 to 9.
            String[] eventTypes = {
                    "DOWN",
                    "UP",
                    "MOVE",
                    "CANCEL",
                    "OUTSIDE",
                    "POINTER_DOWN",
                    "POINTER_UP",
                    "7?",
                    "8?",
                    "9?"
            };

            StringBuilder logBuilder = new StringBuilder();
            int action = event.getAction();
            int actionType = action & MotionEvent.ACTION_MASK;

            // For example, a second finger down gives "event ACTION_POINTER_DOWN(pid 1)[#0(pid
            // 0)=100,200;#1(pid 1)=300,400]".
            logBuilder.append("event ACTION_").append(eventTypes[actionType]);
            if (actionType == MotionEvent.ACTION_POINTER_DOWN || actionType == MotionEvent.ACTION_POINTER_UP) {
                // For pointer actions the bits above ACTION_POINTER_ID_SHIFT hold the index of the
                // finger that went down or up.
                logBuilder.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT).append(")");
            }

            logBuilder.append("[");
            // Each pointer is written as its index, its pointer id and its position truncated to
            // whole pixels, with a semicolon between pointers.
            for (int i = 0; i < event.getPointerCount(); i++) {
                logBuilder.append("#").append(i)
                        .append("(pid ").append(event.getPointerId(i)).append(")")
                        .append("=").append((int) event.getX(i))
                        .append(",").append((int) event.getY(i));
                if (i + 1 < event.getPointerCount()) {
                    logBuilder.append(";");
                }
            }
            logBuilder.append("]");
        }

        // Calculate distance between two touch points
        private float spacing(MotionEvent event) {
            // Needs two pointers. It is called on POINTER_DOWN and while in ZOOM, and any finger
            // lifting ends ZOOM, so pointer 1 exists at each call.
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }

        // Calculate midpoint between two touch points
        private void midPoint(PointF result, MotionEvent event) {
            // For example, fingers at (100, 200) and (300, 400) give a midpoint of (200, 300).
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            result.set(x / 2, y / 2);
        }

        // Limit zoom scale
        private void clampScale(Matrix matrix) {
            // For example, a pinch that takes the scale to 3.6 is set back to 3, and one that
            // takes it to 0.7 is set up to 1.
            float[] values = new float[9];
            matrix.getValues(values);

            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            // Each axis is held to the range 1 to 3 on its own. Only the scale entries are
            // rewritten; the translation left by a postScale about the midpoint is kept as it is.
            if (scaleX > 3) {
                scaleX = 3;
            } else if (scaleX < 1) {
                scaleX = 1;
            }

            if (scaleY > 3) {
                scaleY = 3;
            } else if (scaleY < 1) {
                scaleY = 1;
            }

            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            matrix.setValues(values);
        }

        // Limit pan translation
        private void clampTranslation(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);

            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            // The image may move only by the amount it overflows the drawable size
            float minX = -frameWidth * (scaleX - 1.0f);
            float minY = -frameHeight * (scaleY - 1.0f);

            // maxX works out to zero, so x is held between minX and 0. For a 432 layer at scale
            // 1.2, that is -86.4 to 0.
            float maxX = minX + frameWidth * (scaleX - 1.0f);
            float maxY = minY + frameHeight * (scaleY - 1.0f);

            float adjustedX = transX;
            float adjustedY = transY;

            // The upper bound is checked before the lower one. After clampScale the scale is at
            // least 1, so minX never exceeds maxX and the two checks cannot conflict.
            if (adjustedX > maxX) {
                adjustedX = maxX;
            }
            if (adjustedX < minX) {
                adjustedX = minX;
            }
            if (adjustedY > maxY) {
                adjustedY = maxY;
            }
            if (adjustedY < minY) {
                adjustedY = minY;
            }

            values[Matrix.MTRANS_X] = adjustedX;
            values[Matrix.MTRANS_Y] = adjustedY;
            matrix.setValues(values);
        }
    }

    // Compose Layer 1
    public Bitmap composeLayer1() {
        // Stays null if createBitmap throws, and that null is then returned.
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            // The canvas takes the mask's size, so any part of the transformed image outside the
            // mask's square is dropped.
            finalBitmap = Bitmap.createBitmap(
                    EffectBitmaps.effectBitmap19.getWidth(),
                    EffectBitmaps.effectBitmap19.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            // Bitmap filtering smooths the image when layerMatrix1 scales it. The paint is created
            // anew on each call.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, layerMatrix1, paint);
            // DST_IN keeps the image already drawn only where the mask is opaque: the result's
            // alpha is the image alpha times the mask alpha. The order matters, so the image must
            // be drawn first and the mask second.
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            paint.setXfermode(null);
            // Replaces the view's previous composite. A new bitmap is allocated on every call.
            imageView1.setImageBitmap(finalBitmap);
        } catch (Exception e) {
            // Any Exception from the steps above ends here as a short toast. If setImageBitmap was
            // not reached, the view keeps its previous bitmap.
            Toast.makeText(getActivity(), "Large Image",
                    Toast.LENGTH_SHORT).show();
        }
        // Calls in this class ignore the result, since the view already holds it.
        return finalBitmap;
    }

    // Compose Layer 2
    public Bitmap composeLayer2() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            // The canvas size is read from the scaled mask, which equals maskSize2 because the
            // mask was scaled to that square.
            finalBitmap = Bitmap.createBitmap(
                    EffectBitmaps.effectBitmap20.getWidth(),
                    EffectBitmaps.effectBitmap20.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // At the starting zoom, a 432 pixel copy draws 518.4 pixels wide, so 86.4 pixels fall
            // outside the canvas on the right and at the bottom.
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, layerMatrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
            paint.setXfermode(null);
            imageView2.setImageBitmap(finalBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image",
                    Toast.LENGTH_SHORT).show();
        }
        return finalBitmap;
    }

    // Compose Layer 3
    public Bitmap composeLayer3() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(
                    EffectBitmaps.effectBitmap21.getWidth(),
                    EffectBitmaps.effectBitmap21.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, layerMatrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));
            // Drawn at 0,0 and at the canvas's own size, the mask covers every pixel, so only its
            // opaque shape keeps any of the image.
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
            paint.setXfermode(null);
            imageView3.setImageBitmap(finalBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image",
                    Toast.LENGTH_SHORT).show();
        }
        return finalBitmap;
    }

    // Compose Layer 4
    public Bitmap composeLayer4() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(
                    EffectBitmaps.effectBitmap22.getWidth(),
                    EffectBitmaps.effectBitmap22.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // The same finger move adds the same pixel offset to every layer matrix, so the image
            // shifts by equal pixel counts in this layer and in every other, whatever their sizes.
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, layerMatrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
            paint.setXfermode(null);
            imageView4.setImageBitmap(finalBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image",
                    Toast.LENGTH_SHORT).show();
        }
        return finalBitmap;
    }

    // Compose Layer 5
    public Bitmap composeLayer5() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(
                    EffectBitmaps.effectBitmap23.getWidth(),
                    EffectBitmaps.effectBitmap23.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // The pinch centre is in frame-view coordinates and is applied unchanged inside each
            // layer's own canvas, so the same point serves as the centre in every shape.
            canvas.drawBitmap(EffectBitmaps.effectBitmap5, layerMatrix5, paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);
            paint.setXfermode(null);
            imageView5.setImageBitmap(finalBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image",
                    Toast.LENGTH_SHORT).show();
        }
        return finalBitmap;
    }

    // Compose Layer 6
    public Bitmap composeLayer6() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(
                    EffectBitmaps.effectBitmap24.getWidth(),
                    EffectBitmaps.effectBitmap24.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // Under DST_IN, the mask's transparent areas clear the image, so corners of this
            // square canvas outside the shape end fully transparent.
            canvas.drawBitmap(EffectBitmaps.effectBitmap6, layerMatrix6, paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint);
            paint.setXfermode(null);
            imageView6.setImageBitmap(finalBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image",
                    Toast.LENGTH_SHORT).show();
        }
        return finalBitmap;
    }

    // Compose Layer 7
    public Bitmap composeLayer7() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(
                    EffectBitmaps.effectBitmap25.getWidth(),
                    EffectBitmaps.effectBitmap25.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // At scale 1 with zero translation, the maskSize7 copy fills this canvas exactly,
            // which is the smallest zoom clampScale allows.
            canvas.drawBitmap(EffectBitmaps.effectBitmap7, layerMatrix7, paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap25, 0, 0, paint);
            paint.setXfermode(null);
            imageView7.setImageBitmap(finalBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image",
                    Toast.LENGTH_SHORT).show();
        }
        return finalBitmap;
    }

    // Compose Layer 8
    public Bitmap composeLayer8() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(
                    EffectBitmaps.effectBitmap26.getWidth(),
                    EffectBitmaps.effectBitmap26.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap8, layerMatrix8, paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap26, 0, 0, paint);
            paint.setXfermode(null);
            imageView8.setImageBitmap(finalBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image",
                    Toast.LENGTH_SHORT).show();
        }
        return finalBitmap;
    }

    // Compose Layer 9
    public Bitmap composeLayer9() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(
                    EffectBitmaps.stickerBitmap1.getWidth(),
                    EffectBitmaps.stickerBitmap1.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // Layers 9 to 12 pair effectBitmap9 to effectBitmap12 with stickerBitmap1 to
            // stickerBitmap4 as masks. Layers 1 to 8 use effectBitmap19 to effectBitmap26.
            canvas.drawBitmap(EffectBitmaps.effectBitmap9, layerMatrix9, paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap1, 0, 0, paint);
            paint.setXfermode(null);
            imageView9.setImageBitmap(finalBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image",
                    Toast.LENGTH_SHORT).show();
        }
        return finalBitmap;
    }

    // Compose Layer 10
    public Bitmap composeLayer10() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(
                    EffectBitmaps.stickerBitmap2.getWidth(),
                    EffectBitmaps.stickerBitmap2.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // Layer 10's source copy and its sticker mask were both scaled to maskSize10, so at
            // identity they overlap exactly.
            canvas.drawBitmap(EffectBitmaps.effectBitmap10, layerMatrix10, paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap2, 0, 0, paint);
            paint.setXfermode(null);
            imageView10.setImageBitmap(finalBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image",
                    Toast.LENGTH_SHORT).show();
        }
        return finalBitmap;
    }

    // Compose Layer 11
    public Bitmap composeLayer11() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(
                    EffectBitmaps.stickerBitmap3.getWidth(),
                    EffectBitmaps.stickerBitmap3.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap11, layerMatrix11, paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap3, 0, 0, paint);
            paint.setXfermode(null);
            imageView11.setImageBitmap(finalBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image",
                    Toast.LENGTH_SHORT).show();
        }
        return finalBitmap;
    }

    // Compose Layer 12
    public Bitmap composeLayer12() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(
                    EffectBitmaps.stickerBitmap4.getWidth(),
                    EffectBitmaps.stickerBitmap4.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap12, layerMatrix12, paint);
            paint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap4, 0, 0, paint);
            paint.setXfermode(null);
            // Layer 12 is the last one composed on each touch pass, after twelve bitmap
            // allocations in all.
            imageView12.setImageBitmap(finalBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image",
                    Toast.LENGTH_SHORT).show();
        }
        return finalBitmap;
    }
}
