/*
 * Builds a square effect view that shows one cropped photo through seven mask shapes at once. Each
 * layer is a scaled copy of the photo, drawn through its own Matrix and cut to a mask bitmap with
 * PorterDuff DST_IN. onCreateView reads the photo from EffectsCreationActivity.croppedBitmap and
 * decodes the seven masks. It then sizes each layer from its mask width relative to the screen
 * width, places the layers at fixed fractions of that width, and composites each layer once.
 * Touches on the frame view go to MatrixTouchListener, which moves or pinch-scales all seven
 * matrices together, clamps them and recomposites every layer; the bitmaps live in static
 * EffectBitmaps fields that the build methods expect onCreateView to have filled.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.EffectsCreationActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

/**
 * Fragment for a seven-layer mask effect; the inner listener reads and writes the matrices, layer
 * views and layer sizes held here.
 */
public class MaskEffectFragment2 extends android.support.v4.app.Fragment {

    /**
     * Public and static, so code outside this fragment can reach the photo; onCreateView replaces
     * it from the activity's cropped bitmap on every view creation.
     */
    public static Bitmap sourceImage;
    private ImageView layer1, layer2, layer3, layer4, layer5,
                      layer6, layer7, frameView;
    private RelativeLayout rootLayout;

    /**
     * All sizes are in pixels and derive from screenWidth, so the layout scales with the device
     * width.
     */
    private int screenWidth, layerSize1, layerSize2, layerSize3, layerSize4,
                layerSize5, layerSize6, layerSize7;

    /**
     * One transform per layer, applied to that layer's scaled photo inside its mask bitmap;
     * onCreateView starts each at 1.2x and the touch listener rewrites them on every gesture.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();
    Matrix matrix6 = new Matrix();
    Matrix matrix7 = new Matrix();

    // Builds the fragment's view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.effect_2_7m, null);

        // The screen width in pixels is the single unit for the root size, the layer sizes and the
        // layer offsets below.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;

        layer1 = (ImageView) view.findViewById(R.id.image7m_1);
        layer2 = (ImageView) view.findViewById(R.id.image7m_2);
        layer3 = (ImageView) view.findViewById(R.id.image7m_3);
        layer4 = (ImageView) view.findViewById(R.id.image7m_4);
        layer5 = (ImageView) view.findViewById(R.id.image7m_5);
        layer6 = (ImageView) view.findViewById(R.id.image7m_6);
        layer7 = (ImageView) view.findViewById(R.id.image7m_7);
        frameView = (ImageView) view.findViewById(R.id.image7m_8);
        frameView.setImageResource(R.drawable.frame_13);

        rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative7m);

        // The activity's cropped bitmap must be non-null here, because all seven scaled copies
        // below are made from it.
        sourceImage = EffectsCreationActivity.croppedBitmap;
        // The root becomes a screenWidth by screenWidth square centred in its parent, which is the
        // area the width fractions below refer to.
        LayoutParams llp = new LayoutParams(screenWidth, screenWidth);
        llp.addRule(RelativeLayout.CENTER_IN_PARENT);

        rootLayout.setLayoutParams(llp);

        // The seven masks go into static slots 19 to 25, pairing mask 19 with layer 1 and so on up
        // to mask 25 with layer 7; their pixel widths decide the layer sizes.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_13_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_13_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_13_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_13_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_13_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_13_6);
        EffectBitmaps.effectBitmap25 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_13_7);

        // Each layer is as wide, as a fraction of the screen, as its mask is of 500 pixels; e.g. a
        // 250 px mask on a 1080 px screen gives (250 / 500) * 1080 = 540, and the int cast drops
        // any fraction.
        layerSize1 = (int) (((float) EffectBitmaps.effectBitmap19.getWidth() / 500) * screenWidth);
        layerSize2 = (int) (((float) EffectBitmaps.effectBitmap20.getWidth() / 500) * screenWidth);
        layerSize3 = (int) (((float) EffectBitmaps.effectBitmap21.getWidth() / 500) * screenWidth);
        layerSize4 = (int) (((float) EffectBitmaps.effectBitmap22.getWidth() / 500) * screenWidth);
        layerSize5 = (int) (((float) EffectBitmaps.effectBitmap23.getWidth() / 500) * screenWidth);
        layerSize6 = (int) (((float) EffectBitmaps.effectBitmap24.getWidth() / 500) * screenWidth);
        layerSize7 = (int) (((float) EffectBitmaps.effectBitmap25.getWidth() / 500) * screenWidth);

        // Each copy is square, layerSize by layerSize, so a non-square photo is stretched to fit;
        // slots 1 to 7 line up with masks 19 to 25.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceImage, layerSize1, layerSize1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceImage, layerSize2, layerSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceImage, layerSize3, layerSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceImage, layerSize4, layerSize4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceImage, layerSize5, layerSize5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceImage, layerSize6, layerSize6, true);
        EffectBitmaps.effectBitmap7 = Bitmap.createScaledBitmap(sourceImage, layerSize7, layerSize7, true);

        // Masks are rescaled to the same square sizes as their photo copies, so in the build
        // methods the result bitmap, the photo and the mask share one pixel grid; the reassignment
        // replaces the bitmap decoded above.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, layerSize1, layerSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, layerSize2, layerSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, layerSize3, layerSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, layerSize4, layerSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, layerSize5, layerSize5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, layerSize6, layerSize6, true);
        EffectBitmaps.effectBitmap25 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap25, layerSize7, layerSize7, true);

        //Layer Margins
        float marginL2X = (int) (screenWidth * 0.36f), marginL2Y = (int) (screenWidth * 0.14f);
        // Offsets are fixed fractions of screenWidth; e.g. on a 1080 px screen layer 3 gets 0.524
        // * 1080 = 565.92 across and 190.08 down, which become 565 and 190 when cast to int below.
        float marginL3X = (screenWidth * 0.524f), marginL3Y = (screenWidth * 0.176f);
        float marginL4X = (screenWidth * 0.506f), marginL4Y = (screenWidth * 0.446f);
        float marginL5X = 0f, marginL5Y = (screenWidth * 0.558f);
        float marginL6X = (screenWidth * 0.136f), marginL6Y = (screenWidth * 0.238f);
        float marginL7X = (screenWidth * 0.06f), marginL7Y = 0f;

        LayoutParams rp1 = new LayoutParams(layerSize1, layerSize1);
        // Layer 1 is centred in the square root; with a 1080 px screen and a 540 px layer, both
        // margins are 540 - 270 = 270. Integer division rounds each half down.
        rp1.setMargins(screenWidth / 2 - layerSize1 / 2, screenWidth / 2 - layerSize1 / 2, 0, 0);
        layer1.setLayoutParams(rp1);

        LayoutParams rp2 = new LayoutParams(layerSize2, layerSize2);
        // Each offset is set on one side and its negation on the opposite side, with the signs
        // chosen per layer to push it in its own direction.
        rp2.setMargins((int)marginL2X, (int)-marginL2Y, (int)-marginL2X, (int)marginL2Y);
        layer2.setLayoutParams(rp2);

        LayoutParams rp3 = new LayoutParams(layerSize3, layerSize3);
        rp3.setMargins((int)marginL3X, (int)marginL3Y, (int)-marginL3X, (int)-marginL3Y);
        layer3.setLayoutParams(rp3);

        FrameLayout.LayoutParams rp4 = new FrameLayout.LayoutParams(layerSize4, layerSize4);
        // Layer 4 is placed by left and top margins only, with the other two sides at zero.
        rp4.setMargins((int)marginL4X, (int)marginL4Y, 0, 0 );
        layer4.setLayoutParams(rp4);

        LayoutParams rp5 = new LayoutParams(layerSize5, layerSize5);
        rp5.setMargins((int)marginL5X, (int)marginL5Y, (int)-marginL5X, (int)-marginL5Y);
        layer5.setLayoutParams(rp5);

        LayoutParams rp6 = new LayoutParams(layerSize6, layerSize6);
        rp6.setMargins((int)-marginL6X, (int)marginL6Y, (int)marginL6X, (int)-marginL6Y );
        layer6.setLayoutParams(rp6);

        LayoutParams rp7 = new LayoutParams(layerSize7, layerSize7);
        rp7.setMargins((int)-marginL7X, (int)marginL7Y, (int)marginL7X, (int)-marginL7Y);
        layer7.setLayoutParams(rp7);

        // Every layer starts at 1.2x, inside the 1.0 to 3.0 range that clampScale enforces after
        // each touch, so the first touch does not make the image jump in scale.
        matrix1.setScale(1.2f, 1.2f);
        matrix2.setScale(1.2f, 1.2f);
        matrix3.setScale(1.2f, 1.2f);
        matrix4.setScale(1.2f, 1.2f);
        matrix5.setScale(1.2f, 1.2f);
        matrix6.setScale(1.2f, 1.2f);
        matrix7.setScale(1.2f, 1.2f);

        // A single listener on the frame view drives all seven layers, so one gesture moves every
        // masked image together.
        frameView.setOnTouchListener( new MatrixTouchListener());

        // The first composite has to come after the matrices are set, because each build method
        // draws the photo through its matrix.
        buildLayer1();
        buildLayer2();
        buildLayer3();
        buildLayer4();
        buildLayer5();
        buildLayer6();
        buildLayer7();

        return view;
    }

    /**
     * Composites layer 1: photo copy 1 drawn through matrix1, then cut to mask 19, then set on
     * layer1; the other build methods repeat these steps with their own index.
     */
    public Bitmap buildLayer1(){

        Bitmap resultBitmap = null;
        try {
            Canvas canvas = new Canvas();
            // The result takes its size from the mask, which after the rescale in onCreateView
            // equals layerSize1.
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // The photo is drawn first so that it becomes the destination that the mask then cuts.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint); // draw source image

            // DST_IN keeps the destination pixels and scales their alpha by the mask's alpha, so
            // the photo shows only where the mask is opaque and is transparent elsewhere.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); // mask images
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint); // draw mask
            paint.setXfermode(null);

            layer1.setImageBitmap(resultBitmap);

        }catch(Exception ex){
            // On failure the user sees a short toast; the return value is null if the bitmap was
            // never created, and otherwise whatever was drawn before the failure.
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as buildLayer1 for layer 2, using photo copy 2, matrix2 and mask 20.
     */
    public Bitmap buildLayer2(){

        Bitmap resultBitmap = null;
        try {
            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint); // draw source image

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); // mask images
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint); // draw mask

            paint.setXfermode(null);

            layer2.setImageBitmap(resultBitmap);

        }catch(Exception ex){
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as buildLayer1 for layer 3, using photo copy 3, matrix3 and mask 21.
     */
    public Bitmap buildLayer3(){

        Bitmap resultBitmap = null;
        try {
            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint); // draw source image

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); // mask images
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint); // draw mask

            paint.setXfermode(null);

            layer3.setImageBitmap(resultBitmap);

        }catch(Exception ex){
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as buildLayer1 for layer 4, using photo copy 4, matrix4 and mask 22.
     */
    public Bitmap buildLayer4(){

        Bitmap resultBitmap = null;
        try {
            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint); // draw source image

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); // mask images
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint); // draw mask

            paint.setXfermode(null);

            layer4.setImageBitmap(resultBitmap);

        }catch(Exception ex){
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as buildLayer1 for layer 5, using photo copy 5, matrix5 and mask 23.
     */
    public Bitmap buildLayer5(){

        Bitmap resultBitmap = null;
        try {
            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint); // draw source image

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); // mask images
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint); // draw mask

            paint.setXfermode(null);

            layer5.setImageBitmap(resultBitmap);

        }catch(Exception ex){
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as buildLayer1 for layer 6, using photo copy 6, matrix6 and mask 24.
     */
    public Bitmap buildLayer6(){

        Bitmap resultBitmap = null;
        try {
            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap6, matrix6, paint); // draw source image

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); // mask images
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint); // draw mask

            paint.setXfermode(null);

            layer6.setImageBitmap(resultBitmap);

        }catch(Exception ex){
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as buildLayer1 for layer 7, using photo copy 7, matrix7 and mask 25.
     */
    public Bitmap buildLayer7(){

        Bitmap resultBitmap = null;
        try {
            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap25.getWidth(), EffectBitmaps.effectBitmap25.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap7, matrix7, paint); // draw source image

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN)); // mask images
            canvas.drawBitmap(EffectBitmaps.effectBitmap25, 0, 0, paint); // draw mask

            paint.setXfermode(null);

            layer7.setImageBitmap(resultBitmap);

        }catch(Exception ex){
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * View.OnTouchListener implementation for matrix-based zoom/pan
     */
    public class MatrixTouchListener implements View.OnTouchListener {
        int viewWidth, viewHeight; // Size of the layer being clamped.

        /**
         * Copies of the seven matrices taken when a drag or pinch starts; each move event rebuilds
         * the live matrices from these, so motion is measured from the start of the gesture.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();
        Matrix savedMatrix6 = new Matrix();
        Matrix savedMatrix7 = new Matrix();

        /**
         * Gesture state, one of NONE, DRAG or ZOOM; only ACTION_MOVE reads it.
         */
        int mode = 0;

        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;

        /**
         * startPoint is the first finger's position at ACTION_DOWN, midPoint is the pinch pivot,
         * and oldDistance is the finger spacing when the pinch began.
         */
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        float oldDistance = 1f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Bounds of the first layer's drawable.
            Rect drawableRect = layer1.getDrawable().getBounds();
            // Assumes layer1 already holds a drawable, which buildLayer1 sets. The other layers are
            // bounded by their own sizes below.
            viewWidth = drawableRect.right - drawableRect.left;
            viewHeight = drawableRect.bottom - drawableRect.top;

            logEvent(event);

            // Runs on every touch event and raises layer3 above its sibling views in its parent.
            layer3.bringToFront();

            int action = event.getAction();
            // Masking strips the pointer-index bits, so a second finger going down or up matches
            // ACTION_POINTER_DOWN or ACTION_POINTER_UP whichever pointer it is.
            int actionCode = action & MotionEvent.ACTION_MASK;

            switch (actionCode) {

                case MotionEvent.ACTION_DOWN:
                    // A new gesture snapshots every matrix and the touch point and enters DRAG.
                    savedMatrix1.set(matrix1);
                    savedMatrix2.set(matrix2);
                    savedMatrix3.set(matrix3);
                    savedMatrix4.set(matrix4);
                    savedMatrix5.set(matrix5);
                    savedMatrix6.set(matrix6);
                    savedMatrix7.set(matrix7);
                    startPoint.set(event.getX(), event.getY());
                    mode = DRAG;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        // Restoring the snapshot before translating applies the total offset since
                        // ACTION_DOWN, not the step since the last event; e.g. down at (100,100)
                        // and now at (130,90) gives a shift of (30,-10) from the snapshot.
                        matrix1.set(savedMatrix1);
                        matrix2.set(savedMatrix2);
                        matrix3.set(savedMatrix3);
                        matrix4.set(savedMatrix4);
                        matrix5.set(savedMatrix5);
                        matrix6.set(savedMatrix6);
                        matrix7.set(savedMatrix7);

                        matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix6.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix7.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                    } else if (mode == ZOOM) {
                        // The pinch scale is the current finger spacing over the spacing at the
                        // start; e.g. 200 px growing to 300 px gives 1.5x about the midpoint.
                        // Spacings of 10 px or less are ignored.
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            matrix1.set(savedMatrix1);
                            matrix2.set(savedMatrix2);
                            matrix3.set(savedMatrix3);
                            matrix4.set(savedMatrix4);
                            matrix5.set(savedMatrix5);
                            matrix6.set(savedMatrix6);
                            matrix7.set(savedMatrix7);

                            float scale = newDist / oldDistance;
                            matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix6.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix7.postScale(scale, scale, midPoint.x, midPoint.y);

                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture, so after a pinch the remaining finger
                    // does nothing until a new ACTION_DOWN.
                    mode = NONE;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger starts a zoom only if the fingers are more than 10 px apart.
                    // The fresh snapshot makes the zoom start from the current state, including
                    // any drag already done.
                    oldDistance = spacing(event);
                    if (oldDistance > 10f) {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        savedMatrix4.set(matrix4);
                        savedMatrix5.set(matrix5);
                        savedMatrix6.set(matrix6);
                        savedMatrix7.set(matrix7);

                        midPoint(midPoint, event);
                        mode = ZOOM;
                    }
                    break;
            }

            // Clamping runs after every event type. Layer 1 is bounded by the drawable size
            // measured above, and each later layer by its own layerSize, which has to be stored in
            // viewWidth and viewHeight before its clampTranslate call.
            clampScale(matrix1);
            clampTranslate(matrix1);
            clampScale(matrix2);
            viewWidth = viewHeight = layerSize2;
            clampTranslate(matrix2);
            clampScale(matrix3);
            viewWidth = viewHeight = layerSize3;
            clampTranslate(matrix3);
            clampScale(matrix4);
            viewWidth = viewHeight = layerSize4;
            clampTranslate(matrix4);
            clampScale(matrix5);
            viewWidth = viewHeight = layerSize5;
            clampTranslate(matrix5);
            clampScale(matrix6);
            viewWidth = viewHeight = layerSize6;
            clampTranslate(matrix6);
            clampScale(matrix7);
            viewWidth = viewHeight = layerSize7;
            clampTranslate(matrix7);

            // Each view is handed its own clamped matrix.
            layer1.setImageMatrix(matrix1);
            layer2.setImageMatrix(matrix2);
            layer3.setImageMatrix(matrix3);
            layer4.setImageMatrix(matrix4);
            layer5.setImageMatrix(matrix5);
            layer6.setImageMatrix(matrix6);
            layer7.setImageMatrix(matrix7);

            // Every touch event recomposites all seven layers so the masked images follow the new
            // matrices; this allocates seven new ARGB_8888 bitmaps per event.
            buildLayer1();
            buildLayer2();
            buildLayer3();
            buildLayer4();
            buildLayer5();
            buildLayer6();
            buildLayer7();

            // Returning true consumes the event, which keeps later move and up events of the
            // gesture coming to this listener.
            return true; // indicate event was handled
        }

        /**
         * Builds a text description of the event: the action name, the pointer number for pointer
         * down or up, then each pointer's id and integer coordinates.
         */
        private void logEvent(MotionEvent event) {
            // The array is indexed by the masked action code, so its order follows the MotionEvent
            // constants, where DOWN is 0, UP is 1, MOVE is 2 and so on.
            String[] eventNames = new String[]{
                "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"
            };

            StringBuilder builder = new StringBuilder();
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;

            builder.append("event ACTION_" ).append(eventNames[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                    || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // Shifting the raw action by ACTION_POINTER_ID_SHIFT leaves the bits above the
                // action code, which hold the index of the pointer that changed.
                builder.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                builder.append(")" );
            }
            builder.append("[" );
            for (int i = 0; i < event.getPointerCount(); i++) {
                builder.append("#" ).append(i);
                builder.append("(pid " ).append(event.getPointerId(i));
                builder.append(")=" ).append((int) event.getX(i));
                builder.append("," ).append((int) event.getY(i));
                if (i + 1 < event.getPointerCount())
                    builder.append(";" );
            }
            builder.append("]" );
        }

        /** Determine the space between the first two fingers */
        private float spacing(MotionEvent event) {
            // Straight-line distance between pointers 0 and 1; e.g. fingers at (0,0) and (30,40)
            // give 50. It needs two pointers, which holds because it runs only on a second finger
            // down or while in ZOOM.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float)Math.sqrt(x * x + y * y);
        }

        /** Calculate the mid point of the first two fingers */
        private void midPoint(PointF point, MotionEvent event) {
            // Averages the first two pointers into the caller's PointF, so no new object is made
            // per event; e.g. (100,200) and (300,400) give (200,300).
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /** Limit scaling */
        private void clampScale(Matrix m) {
            // Zoom is held between 1.0x, which keeps the photo from shrinking below its layer
            // size, and 3.0x.
            final float minScale = 1.0f;
            final float maxScale = 3.0f;

            float[] v = new float[9];
            m.getValues(v);
            float currentScaleX = v[Matrix.MSCALE_X];
            float currentScaleY = v[Matrix.MSCALE_Y];

            float destScaleX = currentScaleX;
            float destScaleY = currentScaleY;
            // Each axis is clamped on its own, but since every scale here is uniform both axes
            // stay equal. The translation entries are left as they are, so the clamp works on
            // scale alone.
            if(currentScaleX > maxScale){
                destScaleX = maxScale;
            }else if(currentScaleX < minScale){
                destScaleX = minScale;
            }

            if(currentScaleY > maxScale){
                destScaleY = maxScale;
            }else if (currentScaleY < minScale) {
                destScaleY = minScale;
            }

            v[Matrix.MSCALE_X] = destScaleX;
            v[Matrix.MSCALE_Y] = destScaleY;
            m.setValues(v);
        }

        /** Limit translation */
        private void clampTranslate(Matrix m) {
            // Works with the viewWidth and viewHeight set just before the call, and expects scale
            // to be at least 1, which the clampScale call before it ensures.
            final float minW = -viewWidth, minH = -viewHeight;

            float[] v = new float[9];
            m.getValues(v);

            float currentX = v[Matrix.MTRANS_X];
            float currentY = v[Matrix.MTRANS_Y];
            float currentScaleX = v[Matrix.MSCALE_X];
            float currentScaleY = v[Matrix.MSCALE_Y];

            // With width w and scale s the lower bound is -w(s-1) and the upper bound works out to
            // 0; e.g. w = 540 and s = 1.5 allow offsets from -270 to 0, so the scaled image always
            // covers the 0 to w range.
            float lowerBoundX = minW * (currentScaleX - 1);
            float lowerBoundY = minH * (currentScaleY - 1);
            float upperBoundX = minW * (currentScaleX - 1) + viewWidth * (currentScaleX - 1);
            float upperBoundY = minH * (currentScaleY - 1) + viewHeight * (currentScaleY - 1);

            // Out-of-range offsets are pulled back to the nearest bound; at scale 1 both bounds
            // are 0, so any pan is cancelled and the image cannot move.
            float destX = currentX > upperBoundX ? upperBoundX : currentX;
            destX = destX < lowerBoundX ? lowerBoundX : destX;
            float destY = currentY > upperBoundY ? upperBoundY : currentY;
            destY = destY < lowerBoundY ? lowerBoundY : destY;

            v[Matrix.MTRANS_X] = destX;
            v[Matrix.MTRANS_Y] = destY;
            m.setValues(v);
        }
    }
}
