/*
 * Builds a square editing screen where six mask-shaped image views each show the shared photo, and
 * one drag or pinch on the frame pans and zooms all six together. onCreateView loads six masks and
 * sizes each piece from its mask width, measured against a 500-pixel design. It scales the photo
 * and mask to that square, places the pieces in three columns and two rows, and renders them once.
 * Each applyMask method draws the photo through its piece's matrix, then cuts it to the mask. The
 * inner touch listener edits all six matrices, clamps scale and pan, and re-renders every piece on
 * each event.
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
import android.graphics.Xfermode;
import android.os.Bundle;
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
 * Effect 18: the photo in six pieces, three by two, under frame3d18. A drag or pinch on the frame
 * moves and scales all six pieces together.
 */
public class ThreeDimFragment4 extends android.support.v4.app.Fragment {
    /**
     * Taken from ThreeDimActivity.sharedBitmap in onCreateView; static, so it is shared by every
     * instance of this fragment.
     */
    public static Bitmap sourceBitmap;
    /**
     * One matrix per piece, applied to that piece's photo copy before masking; the touch listener
     * moves and scales all six by the same amounts, and onCreateView starts each at 1.2x.
     */
    Matrix pieceMatrix1 = new Matrix();
    Matrix pieceMatrix2 = new Matrix();
    Matrix pieceMatrix3 = new Matrix();
    Matrix pieceMatrix4 = new Matrix();
    Matrix pieceMatrix5 = new Matrix();
    Matrix pieceMatrix6 = new Matrix();
    /**
     * frameView receives the touches; the six piece views only display masked results.
     */
    private ImageView frameView, pieceView1, pieceView2, pieceView3, pieceView4, pieceView5, pieceView6;
    /**
     * Side in pixels of each square piece, derived from its mask width; the scaled photo, the mask
     * and the view all use it, and the touch listener uses it as the base of the pan range.
     */
    private int pieceSize1, pieceSize2, pieceSize3, pieceSize4, pieceSize5, pieceSize6;
    private int screenWidth;
    private RelativeLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.effect_3d18, (ViewGroup) null);
        // Screen width drives every size here: the square root layout, each piece size and each
        // piece position.
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.pieceView1 = (ImageView) view.findViewById(R.id.image3d18_1);
        this.pieceView2 = (ImageView) view.findViewById(R.id.image3d18_2);
        this.pieceView3 = (ImageView) view.findViewById(R.id.image3d18_3);
        this.pieceView4 = (ImageView) view.findViewById(R.id.image3d18_4);
        this.pieceView5 = (ImageView) view.findViewById(R.id.image3d18_5);
        this.pieceView6 = (ImageView) view.findViewById(R.id.image3d18_6);
        this.frameView = (ImageView) view.findViewById(R.id.image3d18_frame);
        this.frameView.setImageResource(R.drawable.frame3d18);
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative3d18);
        // Must be read before the scaling below, since all six photo copies are made from it.
        sourceBitmap = ThreeDimActivity.sharedBitmap;
        // The root becomes a screenWidth by screenWidth square centred in its parent, so the
        // fractional positions below map onto a square.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.setLayoutParams(layoutParams);
        // Masks are decoded at their resource size and replaced by rescaled copies below;
        // applyMask reads these static fields, so they must hold this fragment's masks when it
        // runs.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d18_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d18_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d18_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d18_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d18_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d18_6);
        // Mask width is read as a share of a 500-pixel-wide design and scaled to the screen: a
        // 150-pixel mask on a 1080-pixel screen gives 150 / 500 * 1080 = 324. The int cast drops
        // any fraction.
        this.pieceSize1 = (int) ((EffectBitmaps.effectBitmap19.getWidth() / 500.0f) * screenWidth);
        this.pieceSize2 = (int) ((EffectBitmaps.effectBitmap20.getWidth() / 500.0f) * screenWidth);
        this.pieceSize3 = (int) ((EffectBitmaps.effectBitmap21.getWidth() / 500.0f) * screenWidth);
        this.pieceSize4 = (int) ((EffectBitmaps.effectBitmap22.getWidth() / 500.0f) * screenWidth);
        this.pieceSize5 = (int) ((EffectBitmaps.effectBitmap23.getWidth() / 500.0f) * screenWidth);
        this.pieceSize6 = (int) ((EffectBitmaps.effectBitmap24.getWidth() / 500.0f) * screenWidth);
        // Each piece gets the whole photo scaled to its square, not a sixth of it; a non-square
        // photo is stretched to fit.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize1, this.pieceSize1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize2, this.pieceSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize3, this.pieceSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize4, this.pieceSize4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize5, this.pieceSize5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize6, this.pieceSize6, true);
        // Masks are brought to the same squares so the DST_IN pass in applyMask lines up pixel for
        // pixel with the photo copy.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, this.pieceSize1, this.pieceSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, this.pieceSize2, this.pieceSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, this.pieceSize3, this.pieceSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, this.pieceSize4, this.pieceSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, this.pieceSize5, this.pieceSize5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, this.pieceSize6, this.pieceSize6, true);
        // Pieces sit in columns at 5%, 37% and 69% of the width and rows at 17% and 55%; on a
        // 1080-pixel screen that gives lefts 54, 399 and 745 and tops 183 and 594 after the int
        // casts.
        float left1 = (int) (screenWidth * 0.050f);
        float top1 = (int) (screenWidth * 0.170f);
        float left2 = screenWidth * 0.370f;
        float top2 = screenWidth * 0.170f;
        float left3 = screenWidth * 0.690f;
        float top3 = screenWidth * 0.170f;
        float left4 = screenWidth * 0.050f;
        float top4 = screenWidth * 0.550f;
        float left5 = screenWidth * 0.370f;
        float top5 = screenWidth * 0.550f;
        float left6 = screenWidth * 0.690f;
        float top6 = screenWidth * 0.550f;
        FrameLayout.LayoutParams pieceParams1 = new FrameLayout.LayoutParams(this.pieceSize1, this.pieceSize1);
        pieceParams1.setMargins((int) left1, (int) top1, 0, 0);
        this.pieceView1.setLayoutParams(pieceParams1);
        FrameLayout.LayoutParams pieceParams2 = new FrameLayout.LayoutParams(this.pieceSize2, this.pieceSize2);
        pieceParams2.setMargins((int) left2, (int) top2, (int) (-left2), (int) (-top2));
        this.pieceView2.setLayoutParams(pieceParams2);
        FrameLayout.LayoutParams pieceParams3 = new FrameLayout.LayoutParams(this.pieceSize3, this.pieceSize3);
        pieceParams3.setMargins((int) left3, (int) top3, 0, 0);
        this.pieceView3.setLayoutParams(pieceParams3);
        FrameLayout.LayoutParams pieceParams4 = new FrameLayout.LayoutParams(this.pieceSize4, this.pieceSize4);
        pieceParams4.setMargins((int) left4, (int) top4, 0, 0);
        this.pieceView4.setLayoutParams(pieceParams4);
        FrameLayout.LayoutParams pieceParams5 = new FrameLayout.LayoutParams(this.pieceSize5, this.pieceSize5);
        pieceParams5.setMargins((int) left5, (int) top5, 0, 0);
        this.pieceView5.setLayoutParams(pieceParams5);
        RelativeLayout.LayoutParams pieceParams6 = new RelativeLayout.LayoutParams(this.pieceSize6, this.pieceSize6);
        pieceParams6.setMargins((int) left6, (int) top6, 0, 0);
        this.pieceView6.setLayoutParams(pieceParams6);
        // Every piece starts at 1.2x, inside the 1 to 3 range the listener enforces, which leaves
        // a pan range of 20% of the piece from the first drag.
        this.pieceMatrix1.setScale(1.2f, 1.2f);
        this.pieceMatrix2.setScale(1.2f, 1.2f);
        this.pieceMatrix3.setScale(1.2f, 1.2f);
        this.pieceMatrix4.setScale(1.2f, 1.2f);
        this.pieceMatrix5.setScale(1.2f, 1.2f);
        this.pieceMatrix6.setScale(1.2f, 1.2f);
        // Touches go to the frame view, not the pieces, so one gesture drives all six matrices.
        this.frameView.setOnTouchListener(new MatrixTouchListener());
        // Initial render; it must follow the matrix setup above because each pass draws through
        // its matrix.
        applyMask1();
        applyMask2();
        applyMask3();
        applyMask4();
        applyMask5();
        applyMask6();
        return view;
    }

    /**
     * Renders piece 1: draws effectBitmap1 through pieceMatrix1 onto a transparent bitmap of mask
     * size, then draws the mask with DST_IN, which keeps the photo only where the mask has alpha
     * and scales it by that alpha. The result is shown in pieceView1 and returned. On an exception
     * a short toast appears and the bitmap so far is returned, null if allocation itself failed.
     */
    public Bitmap applyMask1() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            // The output matches the mask, which is pieceSize1 square after onCreateView, so the
            // mask drawn at 0,0 covers it exactly.
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // Photo first, mask second: DST_IN keeps what is already on the canvas, so swapping
            // the two draws would leave the mask shape instead of the photo.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, this.pieceMatrix1, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0.0f, 0.0f, paint);
            paint.setXfermode((Xfermode) null);
            this.pieceView1.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Same steps as applyMask1 for piece 2: effectBitmap2 through pieceMatrix2, cut by
     * effectBitmap20, shown in pieceView2.
     */
    public Bitmap applyMask2() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, this.pieceMatrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.pieceView2.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Same steps as applyMask1 for piece 3: effectBitmap3 through pieceMatrix3, cut by
     * effectBitmap21, shown in pieceView3.
     */
    public Bitmap applyMask3() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, this.pieceMatrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0.0f, 0.0f, paint);
            paint.setXfermode((Xfermode) null);
            this.pieceView3.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Same steps as applyMask1 for piece 4: effectBitmap4 through pieceMatrix4, cut by
     * effectBitmap22, shown in pieceView4.
     */
    public Bitmap applyMask4() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, this.pieceMatrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0.0f, 0.0f, paint);
            paint.setXfermode((Xfermode) null);
            this.pieceView4.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Same steps as applyMask1 for piece 5: effectBitmap5 through pieceMatrix5, cut by
     * effectBitmap23, shown in pieceView5.
     */
    public Bitmap applyMask5() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap5, this.pieceMatrix5, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0.0f, 0.0f, paint);
            paint.setXfermode((Xfermode) null);
            this.pieceView5.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Same steps as applyMask1 for piece 6: effectBitmap6 through pieceMatrix6, cut by
     * effectBitmap24, shown in pieceView6.
     */
    public Bitmap applyMask6() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap6, this.pieceMatrix6, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0.0f, 0.0f, paint);
            paint.setXfermode((Xfermode) null);
            this.pieceView6.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Turns touches on the frame into one shared pan or pinch for all six piece matrices;
     * touchMode is 0 when idle, 1 during a one-finger drag and 2 during a pinch.
     */
    public class MatrixTouchListener implements View.OnTouchListener {
        /**
         * Size of the piece being clamped; onTouch sets both before each limitTranslation call,
         * which reads them instead of taking a size argument.
         */
        int imageHeight;
        int imageWidth;
        /**
         * Snapshots of the six piece matrices taken when a drag or pinch starts; each move
         * restarts from them, so offsets count from the gesture start and do not pile up.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();
        Matrix savedMatrix6 = new Matrix();
        int touchMode = 0;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Finger spacing when the pinch began; the zoom factor divides by it.
         */
        float oldDistance = 1.0f;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // ACTION_MASK strips the pointer index bits, so a second finger going down or up
            // matches POINTER_DOWN or POINTER_UP whichever finger it is.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    this.savedMatrix1.set(ThreeDimFragment4.this.pieceMatrix1);
                    this.savedMatrix2.set(ThreeDimFragment4.this.pieceMatrix2);
                    this.savedMatrix3.set(ThreeDimFragment4.this.pieceMatrix3);
                    this.savedMatrix4.set(ThreeDimFragment4.this.pieceMatrix4);
                    this.savedMatrix5.set(ThreeDimFragment4.this.pieceMatrix5);
                    this.savedMatrix6.set(ThreeDimFragment4.this.pieceMatrix6);
                    this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                    this.touchMode = 1;
                    break;
                // Lifting any finger ends the gesture, one finger of a pinch included; the finger
                // left down does nothing until a new first touch.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    this.touchMode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.oldDistance = spacing(motionEvent);
                    // Fingers 10 pixels apart or closer don't start a pinch; touchMode then stays
                    // as it was, so a drag in progress carries on.
                    if (this.oldDistance > 10.0f) {
                        this.savedMatrix1.set(ThreeDimFragment4.this.pieceMatrix1);
                        this.savedMatrix2.set(ThreeDimFragment4.this.pieceMatrix2);
                        this.savedMatrix3.set(ThreeDimFragment4.this.pieceMatrix3);
                        this.savedMatrix4.set(ThreeDimFragment4.this.pieceMatrix4);
                        this.savedMatrix5.set(ThreeDimFragment4.this.pieceMatrix5);
                        this.savedMatrix6.set(ThreeDimFragment4.this.pieceMatrix6);
                        // The midpoint is fixed here and serves as the pivot for the whole pinch.
                        midPoint(this.midPoint, motionEvent);
                        this.touchMode = 2;
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Restores the snapshot, then translates by the total offset from the start
                    // point: a move from 100,200 to 130,190 shifts every piece by +30 and -10.
                    if (this.touchMode == 1) {
                        ThreeDimFragment4.this.pieceMatrix1.set(this.savedMatrix1);
                        ThreeDimFragment4.this.pieceMatrix2.set(this.savedMatrix2);
                        ThreeDimFragment4.this.pieceMatrix3.set(this.savedMatrix3);
                        ThreeDimFragment4.this.pieceMatrix4.set(this.savedMatrix4);
                        ThreeDimFragment4.this.pieceMatrix5.set(this.savedMatrix5);
                        ThreeDimFragment4.this.pieceMatrix6.set(this.savedMatrix6);
                        ThreeDimFragment4.this.pieceMatrix1.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment4.this.pieceMatrix2.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment4.this.pieceMatrix3.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment4.this.pieceMatrix4.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment4.this.pieceMatrix5.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment4.this.pieceMatrix6.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                    } else if (this.touchMode == 2) {
                        float spacing = spacing(motionEvent);
                        // Spacing of 10 pixels or less is skipped, which keeps the factor from
                        // collapsing toward zero when the fingers nearly meet.
                        if (spacing > 10.0f) {
                            ThreeDimFragment4.this.pieceMatrix1.set(this.savedMatrix1);
                            ThreeDimFragment4.this.pieceMatrix2.set(this.savedMatrix2);
                            ThreeDimFragment4.this.pieceMatrix3.set(this.savedMatrix3);
                            ThreeDimFragment4.this.pieceMatrix4.set(this.savedMatrix4);
                            ThreeDimFragment4.this.pieceMatrix5.set(this.savedMatrix5);
                            ThreeDimFragment4.this.pieceMatrix6.set(this.savedMatrix6);
                            // Ratio of current to starting spacing: fingers spreading from 200 to
                            // 300 pixels give 1.5, applied to the snapshot about the fixed
                            // midpoint.
                            float factor = spacing / this.oldDistance;
                            ThreeDimFragment4.this.pieceMatrix1.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment4.this.pieceMatrix2.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment4.this.pieceMatrix3.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment4.this.pieceMatrix4.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment4.this.pieceMatrix5.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment4.this.pieceMatrix6.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                        }
                    }
                    break;
            }
            // Clamping runs after every event, actions the switch ignores included. Scale is
            // bounded first because the pan limits depend on it, and each piece's size must be put
            // in imageWidth and imageHeight before its limitTranslation call. Only the live
            // matrices are clamped, so overshoot past a limit is not kept in the snapshots.
            limitScale(ThreeDimFragment4.this.pieceMatrix1);
            this.imageWidth = this.imageHeight = ThreeDimFragment4.this.pieceSize1;
            limitTranslation(ThreeDimFragment4.this.pieceMatrix1);
            limitScale(ThreeDimFragment4.this.pieceMatrix2);
            this.imageWidth = this.imageHeight = ThreeDimFragment4.this.pieceSize2;
            limitTranslation(ThreeDimFragment4.this.pieceMatrix2);
            limitScale(ThreeDimFragment4.this.pieceMatrix3);
            this.imageWidth = this.imageHeight = ThreeDimFragment4.this.pieceSize3;
            limitTranslation(ThreeDimFragment4.this.pieceMatrix3);
            limitScale(ThreeDimFragment4.this.pieceMatrix4);
            this.imageWidth = this.imageHeight = ThreeDimFragment4.this.pieceSize4;
            limitTranslation(ThreeDimFragment4.this.pieceMatrix4);
            limitScale(ThreeDimFragment4.this.pieceMatrix5);
            this.imageWidth = this.imageHeight = ThreeDimFragment4.this.pieceSize5;
            limitTranslation(ThreeDimFragment4.this.pieceMatrix5);
            limitScale(ThreeDimFragment4.this.pieceMatrix6);
            this.imageWidth = this.imageHeight = ThreeDimFragment4.this.pieceSize6;
            limitTranslation(ThreeDimFragment4.this.pieceMatrix6);
            // The clamped matrices go to the views as well as into the re-render below.
            ThreeDimFragment4.this.pieceView1.setImageMatrix(ThreeDimFragment4.this.pieceMatrix1);
            ThreeDimFragment4.this.pieceView2.setImageMatrix(ThreeDimFragment4.this.pieceMatrix2);
            ThreeDimFragment4.this.pieceView3.setImageMatrix(ThreeDimFragment4.this.pieceMatrix3);
            ThreeDimFragment4.this.pieceView4.setImageMatrix(ThreeDimFragment4.this.pieceMatrix4);
            ThreeDimFragment4.this.pieceView5.setImageMatrix(ThreeDimFragment4.this.pieceMatrix5);
            ThreeDimFragment4.this.pieceView6.setImageMatrix(ThreeDimFragment4.this.pieceMatrix6);
            // Every piece is re-composited on every touch event, so each move costs six full
            // bitmap allocations and draws.
            ThreeDimFragment4.this.applyMask1();
            ThreeDimFragment4.this.applyMask2();
            ThreeDimFragment4.this.applyMask3();
            ThreeDimFragment4.this.applyMask4();
            ThreeDimFragment4.this.applyMask5();
            ThreeDimFragment4.this.applyMask6();
            // Returning true claims the gesture, so the frame keeps receiving its later events.
            return true;
        }

        /**
         * Distance between the first two pointers; it is only called on a second finger going down
         * or while in pinch mode.
         */
        private float spacing(MotionEvent motionEvent) {
            float x = motionEvent.getX(0) - motionEvent.getX(1);
            float y = motionEvent.getY(0) - motionEvent.getY(1);
            return (float) Math.sqrt((double) ((x * x) + (y * y)));
        }

        /**
         * Writes the midpoint of the first two pointers into the given point rather than returning
         * a new one.
         */
        private void midPoint(PointF pointF, MotionEvent motionEvent) {
            pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        }

        /**
         * Clamps x and y scale to 1 to 3 each, on their own: a pinch reaching 4.0 is held at 3.0
         * and one down to 0.8 at 1.0. Reading only the scale entries is enough because these
         * matrices only ever get scales and translations. Translation is left to limitTranslation.
         */
        private void limitScale(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            float clampedScaleY = scaleY;
            float clampedScaleX = scaleX > 3.0f ? 3.0f : scaleX < 1.0f ? 1.0f : scaleX;
            if (scaleY > 3.0f) {
                clampedScaleY = 3.0f;
            } else if (scaleY < 1.0f) {
                clampedScaleY = 1.0f;
            }
            values[Matrix.MSCALE_X] = clampedScaleX;
            values[Matrix.MSCALE_Y] = clampedScaleY;
            matrix.setValues(values);
        }

        /**
         * Keeps the scaled photo covering its whole square: for piece size w and scale s, x
         * translation is held between -w(s-1) and 0, and y likewise. For w = 300 and s = 1.2 that
         * is -60 to 0; at s = 1 both bounds are 0, so no pan is possible.
         */
        private void limitTranslation(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            float originX = (-imageWidth) + 0;
            float extraScaleX = scaleX - 1.0f;
            float originY = (-imageHeight) + 0;
            float extraScaleY = scaleY - 1.0f;
            float minTransX = originX * extraScaleX;
            float minTransY = originY * extraScaleY;
            // Comes to 0, since it adds w(s-1) back onto minTransX.
            float maxTransX = 0.0f + ((imageWidth * extraScaleX) + minTransX);
            float maxTransY = (imageHeight * extraScaleY) + minTransY + 0.0f;
            // limitScale keeps s at least 1, so minTrans never exceeds maxTrans and the two checks
            // cannot conflict.
            if (transX > maxTransX) {
                transX = maxTransX;
            }
            if (transX < minTransX) {
                transX = minTransX;
            }
            if (transY > maxTransY) {
                transY = maxTransY;
            }
            if (transY < minTransY) {
                transY = minTransY;
            }
            values[Matrix.MTRANS_X] = transX;
            values[Matrix.MTRANS_Y] = transY;
            matrix.setValues(values);
        }
    }

}
