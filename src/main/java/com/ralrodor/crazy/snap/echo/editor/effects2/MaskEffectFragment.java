/*
 * Builds a collage of eight masked copies of one cropped photo inside a square, screen-wide
 * layout, and lets the user pan and pinch-zoom the photo inside all eight masks together.
 * onCreateView decodes eight mask drawables and scales each mask, plus a matching copy of the
 * source, to a side of mask width / 500 × screen width. It then places eight image views, starts
 * every photo matrix at a 1.2 scale and renders each view once through applyMask1–8. Each
 * applyMask draws its source copy through its matrix and keeps only the pixels under the mask's
 * alpha. The eight imageMatrix fields are shared with TouchMatrixListener, which is attached to
 * image_3 only and on every event transforms, clamps and re-renders all eight, so it relies on the
 * bitmaps and views that onCreateView sets up.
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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.EffectsCreationActivity;
import com.ralrodor.crazy.snap.echo.editor.R;

import static com.ralrodor.crazy.snap.echo.editor.EffectBitmaps.*;

public class MaskEffectFragment extends Fragment {
    private RelativeLayout rootLayout;
    /**
     * Eight views laid out by onCreateView; each one shows the output of the applyMask method with
     * the same digit.
     */
    private ImageView imageView8, imageView7, imageView6, imageView5, imageView4, imageView3, imageView2, imageView1;
    /**
     * Side length in pixels of each square mask and of its copy of the source; both bitmaps for
     * index N are scaled to maskWidthN, so they line up pixel for pixel in applyMaskN.
     */
    private int maskWidth1, maskWidth2, maskWidth3, maskWidth4, maskWidth5, maskWidth6, maskWidth7, maskWidth8;
    private int screenWidth;
    /**
     * Copied from EffectsCreationActivity.croppedBitmap on each onCreateView; it must already hold
     * a bitmap by then, because createScaledBitmap reads it eight times.
     */
    public static Bitmap sourceImage;

    /**
     * Per-view transform for drawing the source copy into its mask; set to a 1.2 scale in
     * onCreateView, then rewritten by every touch event.
     */
    Matrix imageMatrix1 = new Matrix();
    Matrix imageMatrix2 = new Matrix();
    Matrix imageMatrix3 = new Matrix();
    Matrix imageMatrix4 = new Matrix();
    Matrix imageMatrix5 = new Matrix();
    Matrix imageMatrix6 = new Matrix();
    Matrix imageMatrix7 = new Matrix();
    Matrix imageMatrix8 = new Matrix();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so rootLayout gets explicit layout params below instead of
        // params from the container.
        View rootView = layoutInflater.inflate(R.layout.effect_1, null);

        // Screen width in pixels is the base unit for every size and offset below, so the layout
        // scales with the device.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        System.gc();
        imageView1 = rootView.findViewById(R.id.image_1);
        imageView2 = rootView.findViewById(R.id.image_2);
        imageView3 = rootView.findViewById(R.id.image_3);
        imageView4 = rootView.findViewById(R.id.image_4);
        imageView5 = rootView.findViewById(R.id.image_5);
        imageView6 = rootView.findViewById(R.id.image_6);
        imageView7 = rootView.findViewById(R.id.image_7);
        imageView8 = rootView.findViewById(R.id.image_8);
        rootLayout = rootView.findViewById(R.id.root_relative);

        sourceImage = EffectsCreationActivity.croppedBitmap;

        // Square root layout, screenWidth on each side, centred in its parent; all mask views are
        // placed inside this square.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(params);


        // Masks are stored in the shared effectBitmap19–26 fields, one per view; mask_1_N pairs
        // with imageViewN and effectBitmapN.
        effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_1_1);
        effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_1_2);
        effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_1_3);
        effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_1_4);
        effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_1_5);
        effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_1_6);
        effectBitmap25 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_1_7);
        effectBitmap26 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_1_8);


        // Width is scaled by mask width / 500 × screen width, using float division so small ratios
        // survive; e.g. a 250-px mask on a 1080-px screen gives (250/500)×1080 = 540. Only width
        // is used, so every view and bitmap here is square.
        maskWidth1 = (int) (((float) effectBitmap19.getWidth() / 500) * screenWidth);
        maskWidth2 = (int) (((float) effectBitmap20.getWidth() / 500) * screenWidth);
        maskWidth3 = (int) (((float) effectBitmap21.getWidth() / 500) * screenWidth);
        maskWidth4 = (int) (((float) effectBitmap22.getWidth() / 500) * screenWidth);
        maskWidth5 = (int) (((float) effectBitmap23.getWidth() / 500) * screenWidth);
        maskWidth6 = (int) (((float) effectBitmap24.getWidth() / 500) * screenWidth);
        maskWidth7 = (int) (((float) effectBitmap25.getWidth() / 500) * screenWidth);
        maskWidth8 = (int) (((float) effectBitmap26.getWidth() / 500) * screenWidth);

        // One square copy of the source per mask, at that mask's side length, so applyMaskN draws
        // the source and its mask at the same size.
        effectBitmap1 = Bitmap.createScaledBitmap(sourceImage, maskWidth1, maskWidth1, true);
        effectBitmap2 = Bitmap.createScaledBitmap(sourceImage, maskWidth2, maskWidth2, true);
        effectBitmap3 = Bitmap.createScaledBitmap(sourceImage, maskWidth3, maskWidth3, true);
        effectBitmap4 = Bitmap.createScaledBitmap(sourceImage, maskWidth4, maskWidth4, true);
        effectBitmap5 = Bitmap.createScaledBitmap(sourceImage, maskWidth5, maskWidth5, true);
        effectBitmap6 = Bitmap.createScaledBitmap(sourceImage, maskWidth6, maskWidth6, true);
        effectBitmap7 = Bitmap.createScaledBitmap(sourceImage, maskWidth7, maskWidth7, true);
        effectBitmap8 = Bitmap.createScaledBitmap(sourceImage, maskWidth8, maskWidth8, true);

        // Each decoded mask is replaced by its scaled copy, so from here on effectBitmap19–26 are
        // exactly maskWidthN square.
        effectBitmap19 = Bitmap.createScaledBitmap(effectBitmap19, maskWidth1, maskWidth1, true);
        effectBitmap20 = Bitmap.createScaledBitmap(effectBitmap20, maskWidth2, maskWidth2, true);
        effectBitmap21 = Bitmap.createScaledBitmap(effectBitmap21, maskWidth3, maskWidth3, true);
        effectBitmap22 = Bitmap.createScaledBitmap(effectBitmap22, maskWidth4, maskWidth4, true);
        effectBitmap23= Bitmap.createScaledBitmap(effectBitmap23, maskWidth5, maskWidth5, true);
        effectBitmap24 = Bitmap.createScaledBitmap(effectBitmap24, maskWidth6, maskWidth6, true);
        effectBitmap25 = Bitmap.createScaledBitmap(effectBitmap25, maskWidth7, maskWidth7, true);
        effectBitmap26 = Bitmap.createScaledBitmap(effectBitmap26, maskWidth8, maskWidth8, true);


        // Offsets as fractions of screen width; e.g. on a 1000-px screen top1 = 66, top3 = 194,
        // top2 = 226. top1–top3 are used as negative left margins, top4, top5, top51 and top52 as
        // extra top margins.
        int top1 = (int) (screenWidth * 0.066f);
        int top3 = (int) (screenWidth * 0.19400002f);
        int top2 = (int) (screenWidth * 0.22600001f);

        int top4=(int)(screenWidth*0.222f);

        int top51=(int)(screenWidth*0.1f);
        int top5=(int)(screenWidth*0.278f);
        int top52=(int)(screenWidth*0.302f);


        // Views 1–3 take FrameLayout params and are shifted left by a negative left margin; view 1
        // moves by top1, view 2 by top3 and view 3 by top2.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(maskWidth1, maskWidth1);
        params1.setMargins(-top1, 0,0, 0);
        imageView1.setLayoutParams(params1);

        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(maskWidth2, maskWidth2);
        params2.setMargins(-top3, 0,0, 0);
        imageView2.setLayoutParams(params2);

        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(maskWidth3, maskWidth3);
        params3.setMargins(-top2, 0,0, 0);
        imageView3.setLayoutParams(params3);

        // View 4 gets no margins, so it stays at the layout's default top-left position.
        RelativeLayout.LayoutParams params4=new RelativeLayout.LayoutParams(maskWidth4,maskWidth4);
        imageView4.setLayoutParams(params4);

        // Views 5–8 are pushed to the bottom-right: left margin screenWidth − side, top margin the
        // same plus an extra offset, with right and bottom margins equal to their negatives. E.g.
        // screen 1000, side 400, top51 = 100 gives margins 600, 700, −600, −700.
        RelativeLayout.LayoutParams params5=new RelativeLayout.LayoutParams(maskWidth5,maskWidth5);
        params5.setMargins(screenWidth-maskWidth5,(screenWidth-maskWidth5)+top51,(-(screenWidth-maskWidth5)),(-((screenWidth-maskWidth5)+top51)));
        imageView5.setLayoutParams(params5);

        RelativeLayout.LayoutParams params6=new RelativeLayout.LayoutParams(maskWidth6,maskWidth6);
        params6.setMargins(screenWidth-maskWidth6,(screenWidth-maskWidth6)+top4,-(screenWidth-maskWidth6),-((screenWidth-maskWidth6)+top4));
        imageView6.setLayoutParams(params6);


        RelativeLayout.LayoutParams params7=new RelativeLayout.LayoutParams(maskWidth7,maskWidth7);
        params7.setMargins(screenWidth-maskWidth7,(screenWidth-maskWidth7)+top5,-(screenWidth-maskWidth7),-((screenWidth-maskWidth7)+top5));
        imageView7.setLayoutParams(params7);


        RelativeLayout.LayoutParams params8=new RelativeLayout.LayoutParams(maskWidth8,maskWidth8);
        params8.setMargins(screenWidth-maskWidth8,(screenWidth-maskWidth8)+top52,-(screenWidth-maskWidth8),-((screenWidth-maskWidth8)+top52));
        imageView8.setLayoutParams(params8);


        // Every photo starts 1.2× larger than its mask; limitScale later keeps this scale between
        // 1 and 3.
        imageMatrix1.setScale(1.2f,1.2f);
        imageMatrix2.setScale(1.2f,1.2f);
        imageMatrix3.setScale(1.2f,1.2f);
        imageMatrix4.setScale(1.2f,1.2f);
        imageMatrix5.setScale(1.2f,1.2f);
        imageMatrix6.setScale(1.2f,1.2f);
        imageMatrix7.setScale(1.2f,1.2f);
        imageMatrix8.setScale(1.2f,1.2f);

        // Only image_3 receives touches; its listener updates all eight matrices, so one gesture
        // moves the photo in every mask.
        imageView3.setOnTouchListener(new TouchMatrixListener());
        // First render of all eight views; the touch listener reads each view's drawable bounds,
        // so these calls must run before any touch.
        applyMask1();
        applyMask2();
        applyMask3();
        applyMask4();
        applyMask5();
        applyMask6();
        applyMask7();
        applyMask8();

        return rootView;
    }
    /**
     * Renders view 1: the source copy is drawn through imageMatrix1 onto a transparent ARGB_8888
     * bitmap the size of the mask, then trimmed to the mask's shape. The result is set on
     * imageView1 and also returned; on an Exception a toast is shown and the value returned is
     * null or whatever bitmap was created before the failure.
     */
    public Bitmap applyMask1() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            // Starts from a fully transparent bitmap, so any area the matrix leaves uncovered
            // stays transparent in the result.
            finalBitmap = Bitmap.createBitmap(effectBitmap19.getWidth(), effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // The matrix decides which part of the source lands inside the mask; at scale 1.2 only
            // the top-left part of the copy fits in the mask-sized bitmap.
            canvas.drawBitmap(effectBitmap1, imageMatrix1, paint);

            // DST_IN keeps the already-drawn photo only where the mask is opaque and multiplies
            // its alpha by the mask's alpha, so the mask itself never appears in the output, only
            // its shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(effectBitmap19, 0, 0, paint);

            // The Paint is local, so clearing the mode has no effect on later draws; it only
            // leaves this Paint back in normal drawing mode.
            paint.setXfermode(null);
            imageView1.setImageBitmap(finalBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();

        }

        return finalBitmap;
    }

    /**
     * Same steps as applyMask1, using source copy effectBitmap2, imageMatrix2 and mask
     * effectBitmap20, and showing the result in imageView2.
     */
    public Bitmap applyMask2() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(effectBitmap20.getWidth(), effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(effectBitmap2, imageMatrix2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(effectBitmap20, 0, 0, paint);

            paint.setXfermode(null);
            imageView2.setImageBitmap(finalBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();

        }

        return finalBitmap;
    }
    /**
     * Same steps as applyMask1 for view 3, the view that also owns the touch listener.
     */
    public Bitmap applyMask3() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(effectBitmap21.getWidth(), effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(effectBitmap3, imageMatrix3, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(effectBitmap21, 0, 0, paint);

            paint.setXfermode(null);
            imageView3.setImageBitmap(finalBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();

        }

        return finalBitmap;
    }
    /**
     * Same steps as applyMask1 for view 4, using effectBitmap4, imageMatrix4 and mask
     * effectBitmap22.
     */
    public Bitmap applyMask4() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(effectBitmap22.getWidth(), effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(effectBitmap4, imageMatrix4, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(effectBitmap22, 0, 0, paint);

            paint.setXfermode(null);
            imageView4.setImageBitmap(finalBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();

        }

        return finalBitmap;
    }
    /**
     * Same steps as applyMask1 for view 5, using effectBitmap5, imageMatrix5 and mask
     * effectBitmap23.
     */
    public Bitmap applyMask5() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(effectBitmap23.getWidth(), effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(effectBitmap5, imageMatrix5, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(effectBitmap23, 0, 0, paint);

            paint.setXfermode(null);
            imageView5.setImageBitmap(finalBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();

        }

        return finalBitmap;
    }
    /**
     * Same steps as applyMask1 for view 6, using effectBitmap6, imageMatrix6 and mask
     * effectBitmap24.
     */
    public Bitmap applyMask6() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(effectBitmap24.getWidth(), effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(effectBitmap6, imageMatrix6, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(effectBitmap24, 0, 0, paint);

            paint.setXfermode(null);
            imageView6.setImageBitmap(finalBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();

        }

        return finalBitmap;
    }
    /**
     * Same steps as applyMask1 for view 7, using effectBitmap7, imageMatrix7 and mask
     * effectBitmap25.
     */
    public Bitmap applyMask7() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(effectBitmap25.getWidth(), effectBitmap25.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(effectBitmap7, imageMatrix7, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(effectBitmap25, 0, 0, paint);

            paint.setXfermode(null);
            imageView7.setImageBitmap(finalBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();

        }

        return finalBitmap;
    }
    /**
     * Same steps as applyMask1 for view 8, using effectBitmap8, imageMatrix8 and mask
     * effectBitmap26.
     */
    public Bitmap applyMask8() {
        Bitmap finalBitmap = null;
        try {
            Canvas canvas = new Canvas();
            finalBitmap = Bitmap.createBitmap(effectBitmap26.getWidth(), effectBitmap26.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(finalBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(effectBitmap8, imageMatrix8, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(effectBitmap26, 0, 0, paint);

            paint.setXfermode(null);
            imageView8.setImageBitmap(finalBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();

        }

        return finalBitmap;
    }

    /**
     * Turns one-finger drags into translation and two-finger pinches into scaling, applied to all
     * eight photo matrices at once. Each move rebuilds every matrix from a snapshot taken when the
     * gesture started, so the changes measure from the start of the gesture instead of adding up
     * from one event to the next.
     */
    public class TouchMatrixListener implements View.OnTouchListener {


        // drawable sizes of the eight image views
        int width1, height1, width2, height2, width3, height3, width4, height4, width5, height5, width6, height6, width7, height7, width8, height8;

        /**
         * Copies of imageMatrix1–8 taken on finger-down or second-finger-down; every MOVE starts
         * again from these copies.
         */
        public Matrix baseMatrix1 = new Matrix();
        public Matrix baseMatrix2 = new Matrix();
        public Matrix baseMatrix3 = new Matrix();
        public Matrix baseMatrix4 = new Matrix();
        public Matrix baseMatrix5 = new Matrix();
        public Matrix baseMatrix6 = new Matrix();
        public Matrix baseMatrix7 = new Matrix();
        public Matrix baseMatrix8 = new Matrix();

        // these PointF objects are used to record the point(s) the user is touching
        PointF lastTouchPoint = new PointF();
        /**
         * Pinch pivot: the midpoint of the first two pointers when the second finger went down,
         * kept fixed for the whole pinch.
         */
        PointF midPoint = new PointF();

        /**
         * Finger spacing at the start of a pinch, the divisor for the zoom ratio; it is replaced
         * on each second-finger press, and a pinch only starts when it is above 10.
         */
        float startDistance = 1f;

        /**
         * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch; only MOVE events in mode
         * 1 or 2 change the matrices.
         */
        int touchMode = 0; // none

        /**
         * Handles one event: updates the matrices for the current mode, clamps scale and then
         * translation for each, sends them to the views and re-renders all eight masks. It always
         * returns true, so the view keeps receiving the later events of the gesture.
         */
        public boolean onTouch(View view, MotionEvent motionEvent) {

            // Bounds come from each view's current drawable, which applyMask set, so the clamp
            // sizes always match the latest rendered bitmaps.
            Rect bounds1 = imageView1.getDrawable().getBounds();
            Rect bounds2 = imageView2.getDrawable().getBounds();
            Rect bounds3 = imageView3.getDrawable().getBounds();
            Rect bounds4 = imageView4.getDrawable().getBounds();
            Rect bounds5 = imageView5.getDrawable().getBounds();
            Rect bounds6 = imageView6.getDrawable().getBounds();
            Rect bounds7 = imageView7.getDrawable().getBounds();
            Rect bounds8 = imageView8.getDrawable().getBounds();




            width3 = bounds3.right - bounds3.left;
            height3 = bounds3.bottom - bounds3.top;
            width1 = bounds1.right - bounds1.left;
            height1 = bounds1.bottom - bounds1.top;
            width2 = bounds2.right - bounds2.left;
            height2 = bounds2.bottom - bounds2.top;
            width4 = bounds4.right - bounds4.left;
            height4 = bounds4.bottom - bounds4.top;
            width5 = bounds5.right - bounds5.left;
            height5 = bounds5.bottom - bounds5.top;
            width6 = bounds6.right - bounds6.left;
            height6 = bounds6.bottom - bounds6.top;
            width7 = bounds7.right - bounds7.left;
            height7 = bounds7.bottom - bounds7.top;
            width8 = bounds8.right - bounds8.left;
            height8 = bounds8.bottom - bounds8.top;

            // Formats the event into text and has no effect on the gesture state.
            logEvent(motionEvent);
            // Raises image_3 above its siblings in the layout's drawing order on every event.
            imageView3.bringToFront();

            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                // First finger: snapshot every matrix and the touch point, then enter drag mode.
                case MotionEvent.ACTION_DOWN:
                    baseMatrix1.set(imageMatrix1);
                    baseMatrix2.set(imageMatrix2);
                    baseMatrix3.set(imageMatrix3);
                    baseMatrix4.set(imageMatrix4);
                    baseMatrix5.set(imageMatrix5);
                    baseMatrix6.set(imageMatrix6);
                    baseMatrix7.set(imageMatrix7);
                    baseMatrix8.set(imageMatrix8);
                    lastTouchPoint.set(motionEvent.getX(), motionEvent.getY());
                    touchMode = 1;
                    break;
                // Second finger: the pinch starts only if the fingers are more than 10 px apart;
                // otherwise the mode is left unchanged.
                case MotionEvent.ACTION_POINTER_DOWN:
                    startDistance = spacing(motionEvent);
                    if (startDistance > 10f) { // disambiguate from clicking
                        baseMatrix1.set(imageMatrix1);
                        baseMatrix2.set(imageMatrix2);
                        baseMatrix3.set(imageMatrix3);
                        baseMatrix4.set(imageMatrix4);
                        baseMatrix5.set(imageMatrix5);
                        baseMatrix6.set(imageMatrix6);
                        baseMatrix7.set(imageMatrix7);
                        baseMatrix8.set(imageMatrix8);
                        midPoint(midPoint, motionEvent);
                        touchMode = 2;
                    }
                    break;
                // Lifting any finger ends the gesture; after a pinch, the finger still down does
                // nothing until a new ACTION_DOWN starts a fresh drag.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:

                    // Drag: the offset is measured from the first touch point, not from the
                    // previous event, so e.g. moving from (100,100) to (130,90) translates every
                    // base matrix by (30, −10).
                    if (touchMode == 1) {
                        imageMatrix1.set(baseMatrix1);
                        imageMatrix2.set(baseMatrix2);
                        imageMatrix3.set(baseMatrix3);
                        imageMatrix4.set(baseMatrix4);
                        imageMatrix5.set(baseMatrix5);
                        imageMatrix6.set(baseMatrix6);
                        imageMatrix7.set(baseMatrix7);
                        imageMatrix8.set(baseMatrix8);
                        imageMatrix1.postTranslate(motionEvent.getX() - lastTouchPoint.x, motionEvent.getY() - lastTouchPoint.y);
                        imageMatrix2.postTranslate(motionEvent.getX() - lastTouchPoint.x, motionEvent.getY() - lastTouchPoint.y);
                        imageMatrix3.postTranslate(motionEvent.getX() - lastTouchPoint.x, motionEvent.getY() - lastTouchPoint.y);
                        imageMatrix4.postTranslate(motionEvent.getX() - lastTouchPoint.x, motionEvent.getY() - lastTouchPoint.y);
                        imageMatrix5.postTranslate(motionEvent.getX() - lastTouchPoint.x, motionEvent.getY() - lastTouchPoint.y);
                        imageMatrix6.postTranslate(motionEvent.getX() - lastTouchPoint.x, motionEvent.getY() - lastTouchPoint.y);
                        imageMatrix7.postTranslate(motionEvent.getX() - lastTouchPoint.x, motionEvent.getY() - lastTouchPoint.y);
                        imageMatrix8.postTranslate(motionEvent.getX() - lastTouchPoint.x, motionEvent.getY() - lastTouchPoint.y);


                    } else if (touchMode == 2) {
                        // Pinch: the zoom ratio is the current spacing over the starting spacing,
                        // applied around the fixed midpoint; spacings of 10 px or less are ignored
                        // to avoid huge or unstable ratios.
                        float endDistance = spacing(motionEvent);
                        if (endDistance > 10f) {
                            imageMatrix1.set(baseMatrix1);
                            imageMatrix2.set(baseMatrix2);
                            imageMatrix3.set(baseMatrix3);
                            imageMatrix4.set(baseMatrix4);
                            imageMatrix5.set(baseMatrix5);
                            imageMatrix6.set(baseMatrix6);
                            imageMatrix7.set(baseMatrix7);
                            imageMatrix8.set(baseMatrix8);
                            // E.g. a pinch that starts 200 px apart and is now 300 px apart gives
                            // scale 1.5, applied on top of the snapshot's scale.
                            float scale = (endDistance / startDistance);
                            imageMatrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix6.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix7.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix8.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }
            // The scale is clamped first because clampTranslationTo computes its range from the
            // matrix's final scale; reversing the order could let translation go out of range.
            limitScale(imageMatrix1);
            clampTranslationTo(imageMatrix1, width1, height1);
            limitScale(imageMatrix2);
            clampTranslationTo(imageMatrix2, width2, height2);
            limitScale(imageMatrix3);
            clampTranslationTo(imageMatrix3, width3, height3);
            limitScale(imageMatrix4);
            clampTranslationTo(imageMatrix4, width4, height4);
            limitScale(imageMatrix5);
            clampTranslationTo(imageMatrix5, width5, height5);
            limitScale(imageMatrix6);
            clampTranslationTo(imageMatrix6, width6, height6);
            limitScale(imageMatrix7);
            clampTranslationTo(imageMatrix7, width7, height7);
            limitScale(imageMatrix8);
            clampTranslationTo(imageMatrix8, width8, height8);
            // Each view gets its updated matrix; the applyMask calls below then redraw each bitmap
            // through the same matrix.
            imageView1.setImageMatrix(imageMatrix1);
            imageView2.setImageMatrix(imageMatrix2);
            imageView3.setImageMatrix(imageMatrix3);
            imageView4.setImageMatrix(imageMatrix4);
            imageView5.setImageMatrix(imageMatrix5);
            imageView6.setImageMatrix(imageMatrix6);
            imageView7.setImageMatrix(imageMatrix7);
            imageView8.setImageMatrix(imageMatrix8);
            // The mask bitmaps are rebuilt on every event, including DOWN and UP, so the shown
            // collage always matches the matrices.
            applyMask1();
            applyMask2();
            applyMask3();
            applyMask4();
            applyMask5();
            applyMask6();
            applyMask7();
            applyMask8();
            return true;

        }

        /**
         * Builds text in the form "event ACTION_POINTER_DOWN(pid 1)[#0(pid 0)=10,20;#1(pid
         * 1)=30,40]", listing every pointer's index, id and truncated coordinates, separated by
         * semicolons.
         */
        private void logEvent(MotionEvent motionEvent) {
            // Labels indexed by the masked action code, so an index must be below the array's
            // length of ten.
            String[] actions = {
                    "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN",
                    "POINTER_UP", "7?", "8?", "9?"
            };

            StringBuilder builder = new StringBuilder();
            // The low 8 bits are the action. For POINTER_DOWN and POINTER_UP the bits
            // above hold the pointer index, printed here as "pid".
            int toMaskedIndex = motionEvent.getAction(), actionMasked = toMaskedIndex & MotionEvent.ACTION_MASK;
            builder.append("event ACTION_").append(actions[actionMasked]);
            if (actionMasked == MotionEvent.ACTION_POINTER_DOWN || actionMasked == MotionEvent.ACTION_POINTER_UP) {
                builder.append("(pid ").append(toMaskedIndex >> 8).append(")");
            }
            builder.append("[");

            // The semicolon is added only between entries, never after the last pointer.
            for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                builder.append("#").append(i);
                builder.append("(pid ").append(motionEvent.getPointerId(i));
                builder.append(")=").append((int) motionEvent.getX(i));
                builder.append(",").append((int) motionEvent.getY(i));
                if (i + 1 < motionEvent.getPointerCount()) {
                    builder.append(";");
                }
            }
            builder.append("]");
        }

        /**
         * Straight-line distance between pointers 0 and 1, so the event must carry at least two
         * pointers; e.g. (0,0) and (30,40) give 50.
         */
        private float spacing(MotionEvent motionEvent) {
            float x = motionEvent.getX(0) - motionEvent.getX(1);
            float y = motionEvent.getY(0) - motionEvent.getY(1);
            return (float) Math.sqrt((x * x) + (y * y));
        }

        /**
         * Writes into the given PointF instead of returning a new one; e.g. (0,0) and (30,40) give
         * (15,20).
         */
        private void midPoint(PointF pointF, MotionEvent motionEvent) {
            pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        }

        /**
         * Clamps the scale terms to the range 1–3 and leaves the translation terms unchanged, so a
         * pinch that hits a limit can shift the pivot; clampTranslationTo fixes the position
         * afterwards. X and Y are clamped separately.
         */
        private void limitScale(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            if (scaleX > 3.0f) {
                scaleX = 3.0f;
            } else if (scaleX < 1.0f) {
                scaleX = 1.0f;
            }
            if (scaleY > 3.0f) {
                scaleY = 3.0f;
            } else if (scaleY < 1.0f) {
                scaleY = 1.0f;
            }
            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            matrix.setValues(values);
        }

        /**
         * Keeps the translation between −size × (scale − 1) and 0 on each axis. At scale 1 the
         * only allowed value is 0, so the photo cannot move.
         */
        private void clampTranslationTo(Matrix matrix, int width, int height) {
            float[] values = new float[9];
            matrix.getValues(values);
            float sx = values[Matrix.MSCALE_X];
            float sy = values[Matrix.MSCALE_Y];
            // The maximum works out to minTx + width × (sx − 1) = 0; e.g. width 300 and sx 1.5
            // give a range of −150 to 0.
            float minTx = (-width + 0) * (sx - 1);
            float minTy = (-height + 0) * (sy - 1);
            float maxTx = minTx + width * (sx - 1);
            float maxTy = minTy + height * (sy - 1);
            // Values outside the range snap to the nearest edge: with that range, 40 becomes 0 and
            // −200 becomes −150.
            values[Matrix.MTRANS_X] = Math.max(minTx, Math.min(maxTx, values[Matrix.MTRANS_X]));
            values[Matrix.MTRANS_Y] = Math.max(minTy, Math.min(maxTy, values[Matrix.MTRANS_Y]));
            matrix.setValues(values);
        }

    }
}
