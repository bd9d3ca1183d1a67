/*
 * Renders one photo through eight shaped masks at once and lets the user pan and pinch-zoom the
 * photo inside every mask with a single gesture. onCreateView decodes the eight mask drawables and
 * sizes each one, plus a matching copy of the shared source bitmap, relative to the screen width.
 * It places eight image views at fixed screen-relative offsets and composes each view's bitmap
 * through applyMask1 to applyMask8, which draw a source copy through its own matrix and then cut
 * it to the mask shape. Touches on the frame view go to MatrixTouchListener, which changes all
 * eight matrices together, clamps them and recomposes every mask. The bitmaps are held in static
 * fields of EffectBitmaps, where code outside this class can also reach them.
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
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.ThreeDimActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

public class ThreeDimEffectFragment2 extends android.support.v4.app.Fragment {

    /**
     * One transform per mask, mapping that mask's scaled source copy into its output bitmap. All
     * eight start equal and every gesture applies the same change to each of them. Translation is
     * clamped against each mask's own size, so the matrices can drift apart once a limit is hit.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();
    Matrix matrix6 = new Matrix();
    Matrix matrix7 = new Matrix();
    Matrix matrix8 = new Matrix();

    /**
     * Views that show the composed result of each mask, in the same numbering as the matrices and
     * mask sizes.
     */
    private ImageView maskView1;
    private ImageView maskView2;
    private ImageView maskView3;
    private ImageView maskView4;
    private ImageView maskView5;
    private ImageView maskView6;
    private ImageView maskView7;
    private ImageView maskView8;
    /**
     * Screen width in pixels: the reference for every size and offset below. The root layout
     * becomes a square of this side.
     */
    private int screenWidth;
    private ImageView frameView;
    /**
     * Static, so the bitmap assigned by the most recent onCreateView is what every instance and
     * other class sees.
     */
    public static Bitmap sourceBitmap;
    private RelativeLayout rootLayout;
    /**
     * Side in pixels of each square mask and of its source copy: the mask's decoded width scaled
     * from a 500-pixel reference to the screen width.
     */
    private int maskSize1,maskSize2,maskSize3,maskSize4,maskSize5,maskSize6,maskSize7,maskSize8;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        View view = layoutInflater.inflate(R.layout.effect_8m, null);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        maskView1 = (ImageView) view.findViewById(R.id.image8m_1);
        maskView2 = (ImageView) view.findViewById(R.id.image8m_2);
        maskView3 = (ImageView) view.findViewById(R.id.image8m_3);
        maskView4 = (ImageView) view.findViewById(R.id.image8m_4);
        maskView5 = (ImageView) view.findViewById(R.id.image8m_5);
        maskView6 = (ImageView) view.findViewById(R.id.image8m_6);
        maskView7 = (ImageView) view.findViewById(R.id.image8m_7);
        maskView8 = (ImageView) view.findViewById(R.id.image8m_8);
        frameView = (ImageView) view.findViewById(R.id.image8m_frame);
        // The frame view is the one that receives the touch listener further down, so gestures are
        // read from it rather than from the mask views.
        frameView.setImageResource(R.drawable.frame3d8);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative8m);
        // The source is taken from the activity's static field, so that field must already hold a
        // bitmap when this view is created.
        sourceBitmap = ThreeDimActivity.sharedBitmap;
        // Makes the root a screen-wide square, so the fractions of screenWidth used below position
        // the masks inside a square canvas.
        RelativeLayout.LayoutParams initPar= new RelativeLayout.LayoutParams(screenWidth,screenWidth);
        initPar.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(initPar);

        // The decoded masks go into static slots 19 to 26, replacing whatever they held, each time
        // the view is created.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d8_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d8_2);
        EffectBitmaps.effectBitmap21  = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d8_3);
        EffectBitmaps.effectBitmap22  = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d8_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d8_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d8_6);
        EffectBitmaps.effectBitmap25 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d8_7);
        EffectBitmaps.effectBitmap26 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d8_8);


        // Only the mask's width is used, and the view is square. Example: a mask 200 px wide on a
        // 1080 px screen gives 200/500 × 1080 = 432; the cast truncates any fraction.
        maskSize1= (int) ((EffectBitmaps.effectBitmap19.getWidth()/500f)*screenWidth);
        maskSize2= (int) ((EffectBitmaps.effectBitmap20.getWidth()/500f)*screenWidth);
        maskSize3= (int) ((EffectBitmaps.effectBitmap21.getWidth()/500f)*screenWidth);
        maskSize4= (int) ((EffectBitmaps.effectBitmap22.getWidth()/500f)*screenWidth);
        maskSize5= (int) ((EffectBitmaps.effectBitmap23.getWidth()/500f)*screenWidth);
        maskSize6= (int) ((EffectBitmaps.effectBitmap24.getWidth()/500f)*screenWidth);
        maskSize7= (int) ((EffectBitmaps.effectBitmap25.getWidth()/500f)*screenWidth);
        maskSize8= (int) ((EffectBitmaps.effectBitmap26.getWidth()/500f)*screenWidth);


        // One source copy per mask, squashed to that mask's square size whatever the source's
        // aspect ratio. This lets each matrix work in its own mask's pixel space, where scale 1
        // with no translation fills the mask exactly.
        EffectBitmaps.effectBitmap1=Bitmap.createScaledBitmap(sourceBitmap,maskSize1, maskSize1, true);
        EffectBitmaps.effectBitmap2=Bitmap.createScaledBitmap(sourceBitmap,maskSize2, maskSize2, true);
        EffectBitmaps.effectBitmap3=Bitmap.createScaledBitmap(sourceBitmap,maskSize3, maskSize3, true);
        EffectBitmaps.effectBitmap4=Bitmap.createScaledBitmap(sourceBitmap,maskSize4, maskSize4, true);
        EffectBitmaps.effectBitmap5=Bitmap.createScaledBitmap(sourceBitmap,maskSize5, maskSize5, true);
        EffectBitmaps.effectBitmap6=Bitmap.createScaledBitmap(sourceBitmap,maskSize6, maskSize6, true);
        EffectBitmaps.effectBitmap7=Bitmap.createScaledBitmap(sourceBitmap,maskSize7, maskSize7, true);
        EffectBitmaps.effectBitmap8=Bitmap.createScaledBitmap(sourceBitmap,maskSize8, maskSize8, true);

        // Masks are resized to the same square as their source copy, so the DST_IN draw at (0,0)
        // in applyMask covers the whole output bitmap.
        EffectBitmaps.effectBitmap19=Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19,maskSize1, maskSize1, true);
        EffectBitmaps.effectBitmap20=Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20,maskSize2, maskSize2, true);
        EffectBitmaps.effectBitmap21=Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21,maskSize3, maskSize3, true);
        EffectBitmaps.effectBitmap22=Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22,maskSize4, maskSize4, true);
        EffectBitmaps.effectBitmap23=Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23,maskSize5, maskSize5, true);
        EffectBitmaps.effectBitmap24=Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24,maskSize6, maskSize6, true);
        EffectBitmaps.effectBitmap25=Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap25,maskSize7, maskSize7, true);
        EffectBitmaps.effectBitmap26=Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap26,maskSize8, maskSize8, true);

        // Offsets are fractions of the screen width, so the arrangement scales with the device.
        // Example: 1080 × 0.072 = 77.76, stored as 77. The other pairs stay floats and are cast
        // where they are used.
        int frameLeft=(int) (screenWidth*0.072f);
        int frameTop=(int) (screenWidth*0.056f);

        float frameLeft2=(screenWidth*0.088f);
        float frameTop2=(screenWidth*0.09f);

        float frameLeft3=(screenWidth*0.212f);
        float frameTop3=(screenWidth*0.318f);

        float frameLeft4=(screenWidth*0.216f);
        float frameTop4=(screenWidth*0.224f);

        float frameLeft5=(screenWidth*0.524f);
        float frameTop5=(screenWidth*0.246f);

        float frameLeft6=(screenWidth*0.574f);
        float frameTop6=(screenWidth*0.288f);

        float frameLeft7=(screenWidth*0.338f);
        float frameTop7=(screenWidth*0.54f);

        float frameLeft8=(screenWidth*0.336f);
        float frameTop8=(screenWidth*0.458f);



        // No alignment rules are added, so each view sits at the root's top-left corner and its
        // left and top margins act as its offset.
        RelativeLayout.LayoutParams linPar = new RelativeLayout.LayoutParams(maskSize1, maskSize1);
        linPar.setMargins(frameLeft, frameTop, 0, 0);
        maskView1.setLayoutParams(linPar);

        RelativeLayout.LayoutParams linPar2 = new RelativeLayout.LayoutParams(maskSize2, maskSize2);
        // View 2 gets a negative left margin, and negative right and bottom ones too. Example: on
        // a 1080 px screen the left margin is (int)-95.04 = -95.
        linPar2.setMargins((int)-frameLeft2, (int) frameTop2, (int)-frameLeft2,(int) -frameTop2);
        maskView2.setLayoutParams(linPar2);

        RelativeLayout.LayoutParams linPar3 = new RelativeLayout.LayoutParams(maskSize3, maskSize3);
        linPar3.setMargins((int) frameLeft3, (int) frameTop3, 0, 0);
        maskView3.setLayoutParams(linPar3);

        RelativeLayout.LayoutParams linPar4 = new RelativeLayout.LayoutParams(maskSize4, maskSize4);
        linPar4.setMargins((int) frameLeft4, (int) frameTop4, 0, 0);
        maskView4.setLayoutParams(linPar4);

        RelativeLayout.LayoutParams linPar5 = new RelativeLayout.LayoutParams(maskSize5, maskSize5);
        linPar5.setMargins((int) frameLeft5, (int) frameTop5, 0, 0);
        maskView5.setLayoutParams(linPar5);

        RelativeLayout.LayoutParams linPar6 = new RelativeLayout.LayoutParams(maskSize6, maskSize6);
        // View 6 combines positive left and top margins with negative right and bottom ones.
        linPar6.setMargins((int) frameLeft6, (int) frameTop6, (int) -frameLeft6,(int) -frameTop6);
        maskView6.setLayoutParams(linPar6);

        RelativeLayout.LayoutParams linPar7 = new RelativeLayout.LayoutParams(maskSize7, maskSize7);
        linPar7.setMargins((int) frameLeft7, (int) frameTop7, 0, 0);
        maskView7.setLayoutParams(linPar7);

        RelativeLayout.LayoutParams linPar8 = new RelativeLayout.LayoutParams(maskSize8, maskSize8);
        linPar8.setMargins((int) frameLeft8, (int) frameTop8, 0, 0);
        maskView8.setLayoutParams(linPar8);

        // Starting at 1.2 makes each copy 20% larger than its mask, leaving room to pan.
        // clampTranslation then allows a shift between -0.2 × size and 0 on each axis (for a 432
        // px mask, -86.4 to 0); at scale 1 no pan is possible.
        matrix1.setScale(1.2f,1.2f);
        matrix2.setScale(1.2f,1.2f);
        matrix3.setScale(1.2f,1.2f);
        matrix4.setScale(1.2f,1.2f);
        matrix5.setScale(1.2f,1.2f);
        matrix6.setScale(1.2f,1.2f);
        matrix7.setScale(1.2f,1.2f);
        matrix8.setScale(1.2f,1.2f);

        // This one listener reads and writes all eight of the fragment's matrices, so a single
        // gesture moves the photo in every mask.
        frameView.setOnTouchListener(new MatrixTouchListener());
        // First composition of all masks. It has to come after the bitmaps are scaled and the
        // matrices set, because it reads both.
        applyMask1();
        applyMask2();
        applyMask3();
        applyMask4();
        applyMask5();
        applyMask6();
        applyMask7();
        applyMask8();


        return  view;
    }


    /**
     * Composes mask 1: the source copy is drawn through matrix1 onto a transparent canvas the size
     * of the mask, then the mask is drawn with DST_IN so the photo survives only where the mask is
     * opaque. Returns the new bitmap, which the callers here ignore. If an exception is thrown it
     * shows a toast and returns whatever was assigned before the throw, or null if allocation
     * itself failed.
     */
    public Bitmap applyMask1() {

        Bitmap finalBitmap=null;

        try {
            Canvas canvas = new Canvas();
            // A fresh ARGB_8888 bitmap on each call; the alpha channel is needed for the mask cut.
            finalBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // The matrix positions the copy relative to the canvas origin. Any part pushed outside
            // the canvas bounds is simply not drawn.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1,matrix1,paint);

            // DST_IN keeps the already drawn photo pixels, multiplying their alpha by the mask's.
            // Example: mask alpha 0 clears the pixel, mask alpha 128 roughly halves its opacity,
            // mask alpha 255 keeps it as is.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);

            paint.setXfermode(null);
            maskView1.setImageBitmap(finalBitmap);

        }catch (Exception e){
            // Any exception from creating or drawing the bitmap ends up here, leaving the view's
            // previous image in place.
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return finalBitmap;
    }

    /**
     * Same composition as applyMask1, for mask 2: effectBitmap2 is drawn through matrix2, cut by
     * effectBitmap20 and shown in maskView2.
     */
    public Bitmap applyMask2() {

        Bitmap finalBitmap=null;

        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap2,matrix2,paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);

            paint.setXfermode(null);
            maskView2.setImageBitmap(finalBitmap);

        }catch (Exception e){
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return finalBitmap;
    }
    /**
     * Same composition as applyMask1, for mask 3: effectBitmap3 is drawn through matrix3, cut by
     * effectBitmap21 and shown in maskView3.
     */
    public Bitmap applyMask3() {

        Bitmap finalBitmap=null;

        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap3,matrix3,paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);

            paint.setXfermode(null);
            maskView3.setImageBitmap(finalBitmap);

        }catch (Exception e){
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return finalBitmap;
    }
    /**
     * Same composition as applyMask1, for mask 4: effectBitmap4 is drawn through matrix4, cut by
     * effectBitmap22 and shown in maskView4.
     */
    public Bitmap applyMask4() {

        Bitmap finalBitmap=null;

        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap4,matrix4,paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);

            paint.setXfermode(null);
            maskView4.setImageBitmap(finalBitmap);

        }catch (Exception e){
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return finalBitmap;
    }
    /**
     * Same composition as applyMask1, for mask 5: effectBitmap5 is drawn through matrix5, cut by
     * effectBitmap23 and shown in maskView5.
     */
    public Bitmap applyMask5() {

        Bitmap finalBitmap=null;

        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap5,matrix5,paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);

            paint.setXfermode(null);
            maskView5.setImageBitmap(finalBitmap);

        }catch (Exception e){
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return finalBitmap;
    }
    /**
     * Same composition as applyMask1, for mask 6: effectBitmap6 is drawn through matrix6, cut by
     * effectBitmap24 and shown in maskView6.
     */
    public Bitmap applyMask6() {

        Bitmap finalBitmap=null;

        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap6,matrix6,paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint);

            paint.setXfermode(null);
            maskView6.setImageBitmap(finalBitmap);

        }catch (Exception e){
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return finalBitmap;
    }
    /**
     * Same composition as applyMask1, for mask 7: effectBitmap7 is drawn through matrix7, cut by
     * effectBitmap25 and shown in maskView7.
     */
    public Bitmap applyMask7() {

        Bitmap finalBitmap=null;

        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap25.getWidth(), EffectBitmaps.effectBitmap25.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap7,matrix7,paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap25, 0, 0, paint);

            paint.setXfermode(null);
            maskView7.setImageBitmap(finalBitmap);

        }catch (Exception e){
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return finalBitmap;
    }

    /**
     * Same composition as applyMask1, for mask 8: effectBitmap8 is drawn through matrix8, cut by
     * effectBitmap26 and shown in maskView8.
     */
    public Bitmap applyMask8() {

        Bitmap finalBitmap=null;

        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap26.getWidth(), EffectBitmaps.effectBitmap26.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap8,matrix8,paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap26, 0, 0, paint);

            paint.setXfermode(null);
            maskView8.setImageBitmap(finalBitmap);

        }catch (Exception e){
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return finalBitmap;
    }

    /**
     * Turns one-finger drags and two-finger pinches into the same translate or scale for all eight
     * matrices. After every event it clamps the matrices and recomposes the masks.
     */
    public class MatrixTouchListener implements View.OnTouchListener{

        /**
         * Snapshots taken when a drag or pinch starts. Each move rebuilds the live matrices from
         * these, so the change is always measured from the gesture's start and never piles up
         * across events.
         */
        Matrix startMatrix1 = new Matrix();
        Matrix startMatrix2 = new Matrix();
        Matrix startMatrix3 = new Matrix();
        Matrix startMatrix4 = new Matrix();
        Matrix startMatrix5 = new Matrix();
        Matrix startMatrix6 = new Matrix();
        Matrix startMatrix7 = new Matrix();
        Matrix startMatrix8 = new Matrix();
        /**
         * 0 means idle, 1 means dragging with one finger, 2 means pinching with two.
         */
        int touchMode = 0;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Finger spacing when the pinch began; it is the denominator of the pinch scale.
         */
        float startDistance = 1f;
        /**
         * Side of the mask currently being clamped. It must be set just before each
         * clampTranslation call, because that method reads these fields rather than taking a
         * parameter.
         */
        int boundsWidth;
        int boundsHeight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            logEvent(event);

            // Runs on every touch event, raising view 3 to the top of its siblings' drawing order.
            maskView3.bringToFront();

            // Masking strips the pointer-index bits, so second-finger down and up events match
            // their cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Snapshot taken at first touch, together with the start point; the drag delta
                    // is measured from here.
                    startMatrix1.set(matrix1);
                    startMatrix2.set(matrix2);
                    startMatrix3.set(matrix3);
                    startMatrix4.set(matrix4);
                    startMatrix5.set(matrix5);
                    startMatrix6.set(matrix6);
                    startMatrix7.set(matrix7);
                    startMatrix8.set(matrix8);

                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;
                // Lifting any finger ends both drag and pinch. The finger that stays down does
                // nothing until a new ACTION_DOWN starts another gesture.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A pinch starts only when the fingers are more than 10 px apart. Otherwise
                    // the mode stays as it was, normally the one-finger drag.
                    startDistance = getSpacing(event);
                    if (startDistance > 10f) {
                        startMatrix1.set(matrix1);
                        startMatrix2.set(matrix2);
                        startMatrix3.set(matrix3);
                        startMatrix4.set(matrix4);
                        startMatrix5.set(matrix5);
                        startMatrix6.set(matrix6);
                        startMatrix7.set(matrix7);
                        startMatrix8.set(matrix8);

                        // The pinch pivot is fixed at the midpoint where the fingers first landed;
                        // later finger motion changes only the scale.
                        calculateMidPoint(midPoint, event);
                        touchMode = 2;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each drag move resets to the snapshot and applies the total offset from the
                    // start point. Example: start x 100 and current x 130 give +30 px, however
                    // many moves came in between.
                    if (touchMode == 1) {
                        matrix1.set(startMatrix1);
                        matrix2.set(startMatrix2);
                        matrix3.set(startMatrix3);
                        matrix4.set(startMatrix4);
                        matrix5.set(startMatrix5);
                        matrix6.set(startMatrix6);
                        matrix7.set(startMatrix7);
                        matrix8.set(startMatrix8);

                        matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix6.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix7.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix8.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

                    } else if (touchMode == 2) {
                        float endDistance = getSpacing(event);
                        // The 10 px guard keeps the spacing far from zero, so the ratio below
                        // cannot blow up.
                        if (endDistance > 10f) {
                            matrix1.set(startMatrix1);
                            matrix2.set(startMatrix2);
                            matrix3.set(startMatrix3);
                            matrix4.set(startMatrix4);
                            matrix5.set(startMatrix5);
                            matrix6.set(startMatrix6);
                            matrix7.set(startMatrix7);
                            matrix8.set(startMatrix8);

                            // Example: the fingers start 200 px apart and are now 300 px apart,
                            // giving scale 1.5 about the start midpoint. clampScale then caps the
                            // total scale at 3.
                            float scale = endDistance / startDistance;
                            matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix6.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix7.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix8.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }
            // Runs on every event, including DOWN and UP. Scale is clamped before translation
            // because the translation bounds depend on the clamped scale.
            clampScale(matrix1);
            boundsWidth = boundsHeight = maskSize1;
            clampTranslation(matrix1);

            clampScale(matrix2);
            boundsWidth = boundsHeight = maskSize2;
            clampTranslation(matrix2);

            clampScale(matrix3);
            boundsWidth = boundsHeight = maskSize3;
            clampTranslation(matrix3);

            clampScale(matrix4);
            boundsWidth = boundsHeight = maskSize4;
            clampTranslation(matrix4);

            clampScale(matrix5);
            boundsWidth = boundsHeight = maskSize5;
            clampTranslation(matrix5);

            clampScale(matrix6);
            boundsWidth = boundsHeight = maskSize6;
            clampTranslation(matrix6);

            clampScale(matrix7);
            boundsWidth = boundsHeight = maskSize7;
            clampTranslation(matrix7);

            clampScale(matrix8);
            boundsWidth = boundsHeight = maskSize8;
            clampTranslation(matrix8);

            // The clamped matrices are also handed to the views, as well as being used inside
            // applyMask.
            maskView1.setImageMatrix(matrix1);
            maskView2.setImageMatrix(matrix2);
            maskView3.setImageMatrix(matrix3);
            maskView4.setImageMatrix(matrix4);
            maskView5.setImageMatrix(matrix5);
            maskView6.setImageMatrix(matrix6);
            maskView7.setImageMatrix(matrix7);
            maskView8.setImageMatrix(matrix8);



            // Every event recomposes all eight masks, so the displayed photo follows the finger.
            // Each pass allocates eight new bitmaps.
            applyMask1();
            applyMask2();
            applyMask3();
            applyMask4();
            applyMask5();
            applyMask6();
            applyMask7();
            applyMask8();


            // Returning true consumes the event, so the later moves and ups of the gesture keep
            // arriving here.
            return true;
        }

        // Builds a description of the event; the text is not used further.
        private void logEvent(MotionEvent event) {
            String[] s = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                    "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder sb = new StringBuilder();
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            // The action code selects its label from the array, which covers codes 0 to 9.
            sb.append("event ACTION_").append(s[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                    || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // Shifting the raw action right by ACTION_POINTER_INDEX_SHIFT yields the index of
                // the pointer that went down or up.
                sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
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
         * Straight-line distance between pointers 0 and 1, so the event must carry at least two
         * pointers. It is called only on a second-finger down and in pinch mode. Example:
         * (100,100) and (400,500) give √(300² + 400²) = 500.
         */
        private float getSpacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Writes the average of the first two pointers into the given point. Example: (100,100)
         * and (400,500) give (250,300).
         */
        private void calculateMidPoint(PointF mid, MotionEvent event){
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            mid.set(x / 2, y / 2);
        }

        /**
         * Limits each axis's zoom to the range 1 to 3 on its own. Example: a scale of 3.6 after a
         * pinch becomes 3, and 0.8 becomes 1.
         */
        private void clampScale(Matrix matrix){
            float[] v = new float[9];
            matrix.getValues(v);

            float MIN_ZOOM=1f;
            float MAX_ZOOM=3f;

            // With only scale and translate operations applied, the diagonal entries are the zoom
            // factors.
            float scaleX = v[Matrix.MSCALE_X];
            float scaleY = v[Matrix.MSCALE_Y];

            if(scaleX > MAX_ZOOM)
                scaleX = MAX_ZOOM;
            else if(scaleX < MIN_ZOOM)
                scaleX = MIN_ZOOM;

            if(scaleY > MAX_ZOOM)
                scaleY = MAX_ZOOM;
            else if(scaleY < MIN_ZOOM)
                scaleY = MIN_ZOOM;

            v[Matrix.MSCALE_X] = scaleX;
            v[Matrix.MSCALE_Y] = scaleY;
            // Only the scale entries are replaced and the translation is kept. The result is then
            // brought back into range by clampTranslation.
            matrix.setValues(v);
        }

        // Keeps the translation inside the range the scaled image can cover.
        private void clampTranslation(Matrix matrix){
            float[] v = new float[9];
            matrix.getValues(v);
            float tx = v[Matrix.MTRANS_X];
            float ty = v[Matrix.MTRANS_Y];

            float scaleX = v[Matrix.MSCALE_X];
            float scaleY = v[Matrix.MSCALE_Y];

            float MIN_ZOOM=1f;

            // With every alignment offset at zero, the bounds below reduce to the range -size ×
            // (scale - 1) to 0.
            int POST_ALIGN_X = 0;
            int PRE_ALIGN_X = 0;
            int POST_ALIGN_Y = 0;
            int PRE_ALIGN_Y = 0;

            // Example: a 432 px mask at scale 1.2 gives boundLeft = -432 × 0.2 = -86.4 and
            // boundRight = 0. The scaled copy's left edge never moves right of the mask's edge,
            // and its right edge never moves left of it.
            float boundLeft = (-boundsWidth + POST_ALIGN_X) * (scaleX - MIN_ZOOM);
            float boundRight = (-boundsWidth + PRE_ALIGN_X) * (scaleX - MIN_ZOOM) + boundsWidth * (scaleX - MIN_ZOOM);
            float boundTop = (-boundsHeight + POST_ALIGN_Y) * (scaleY - MIN_ZOOM);
            float boundBottom = (-boundsHeight + PRE_ALIGN_Y) * (scaleY - MIN_ZOOM) + boundsHeight * (scaleY - MIN_ZOOM);

            // clampScale has already made the scale at least 1, so boundLeft ≤ boundRight holds
            // and the two checks cannot conflict.
            if(tx > boundRight)
                tx = boundRight;
            if(tx < boundLeft)
                tx = boundLeft;
            if(ty > boundBottom)
                ty = boundBottom;
            if(ty < boundTop)
                ty = boundTop;

            v[Matrix.MTRANS_X] = tx;
            v[Matrix.MTRANS_Y] = ty;

            matrix.setValues(v);
        }

    }
}
