/*
 * Builds a six-piece collage from one bitmap. Each piece is the source image scaled to a square,
 * drawn through a transform matrix, cut to a mask shape and shown in its own ImageView under a
 * frame image. onCreateView sizes and places the pieces from the screen width, stores scaled masks
 * and pieces in static EffectBitmaps fields, and renders every piece once. A touch listener on the
 * frame view then drags or pinch-zooms all six matrices together, clamps each one, and re-renders
 * every piece through the same mask methods. The piece matrices are the state shared between the
 * fragment and the listener, and the render methods read the bitmaps that onCreateView stores
 * first.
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

public class ThreeDimFragment3 extends android.support.v4.app.Fragment {
    /**
     * Static, so it keeps the bitmap beyond this instance; onCreateView fills it from the activity
     * and scales it into the six pieces.
     */
    public static Bitmap sourceBitmap;
    /**
     * Transform for piece 1 in its bitmap's pixel space; the listener writes these six matrices
     * and applyMask reads them, so a change shows on the next render.
     */
    Matrix pieceMatrix1 = new Matrix();
    Matrix pieceMatrix2 = new Matrix();
    Matrix pieceMatrix3 = new Matrix();
    Matrix pieceMatrix4 = new Matrix();
    Matrix pieceMatrix5 = new Matrix();
    Matrix pieceMatrix6 = new Matrix();
    private ImageView frameView, pieceView1, pieceView2, pieceView3, pieceView4, pieceView5, pieceView6;
    /**
     * Side length in pixels of each square piece, derived from its mask width; the listener also
     * uses it as the clamp size for that piece's translation.
     */
    private int pieceSize1, pieceSize2, pieceSize3, pieceSize4, pieceSize5, pieceSize6;
    private int screenWidth;
    private RelativeLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.effect_6m, (ViewGroup) null);
        // Every size and offset below is a fraction of this width, so the composition is a square
        // of screenWidth by screenWidth.
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.pieceView1 = (ImageView) view.findViewById(R.id.image2_1);
        this.pieceView2 = (ImageView) view.findViewById(R.id.image2_2);
        this.pieceView3 = (ImageView) view.findViewById(R.id.image2_3);
        this.pieceView4 = (ImageView) view.findViewById(R.id.image2_4);
        this.pieceView5 = (ImageView) view.findViewById(R.id.image2_5);
        this.pieceView6 = (ImageView) view.findViewById(R.id.image2_6);
        this.frameView = (ImageView) view.findViewById(R.id.image6m_8);
        this.frameView.setImageResource(R.drawable.frame3d17);
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative2);
        // The scaling below reads this bitmap with no null check, so the activity must have set it
        // before this view is created.
        sourceBitmap = ThreeDimActivity.sharedBitmap;
        // Makes the root a centered square as wide as the screen, matching the fractional
        // positions used for the pieces.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.setLayoutParams(layoutParams);
        // Masks are decoded at their drawable size first because that width sets each piece's
        // size.
        EffectBitmaps.mask1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d17_1);
        EffectBitmaps.mask2 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d17_2);
        EffectBitmaps.mask3 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d17_3);
        EffectBitmaps.mask4 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d17_4);
        EffectBitmaps.mask5 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d17_5);
        EffectBitmaps.mask6 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d17_6);
        // Mask width divided by 500 gives the share of the screen width the piece takes: a 250 px
        // mask on a 1080 px screen gives (250 / 500) * 1080 = 540. The float division keeps the
        // fraction until the int cast truncates.
        this.pieceSize1 = (int) ((EffectBitmaps.mask1.getWidth() / 500.0f) * screenWidth);
        this.pieceSize2 = (int) ((EffectBitmaps.mask2.getWidth() / 500.0f) * screenWidth);
        this.pieceSize3 = (int) ((EffectBitmaps.mask3.getWidth() / 500.0f) * screenWidth);
        this.pieceSize4 = (int) ((EffectBitmaps.mask4.getWidth() / 500.0f) * screenWidth);
        this.pieceSize5 = (int) ((EffectBitmaps.mask5.getWidth() / 500.0f) * screenWidth);
        this.pieceSize6 = (int) ((EffectBitmaps.mask6.getWidth() / 500.0f) * screenWidth);
        // Each piece is the whole source squeezed to a square, so a non-square source is
        // stretched; filtering smooths the downscale.
        EffectBitmaps.piece1 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize1, this.pieceSize1, true);
        EffectBitmaps.piece2 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize2, this.pieceSize2, true);
        EffectBitmaps.piece3 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize3, this.pieceSize3, true);
        EffectBitmaps.piece4 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize4, this.pieceSize4, true);
        EffectBitmaps.piece5 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize5, this.pieceSize5, true);
        EffectBitmaps.piece6 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize6, this.pieceSize6, true);
        // Masks are rescaled to the same square as their piece so the DST_IN pass in applyMask
        // lines up pixel for pixel; the decoded mask is replaced in the same static field.
        EffectBitmaps.mask1 = Bitmap.createScaledBitmap(EffectBitmaps.mask1, this.pieceSize1, this.pieceSize1, true);
        EffectBitmaps.mask2 = Bitmap.createScaledBitmap(EffectBitmaps.mask2, this.pieceSize2, this.pieceSize2, true);
        EffectBitmaps.mask3 = Bitmap.createScaledBitmap(EffectBitmaps.mask3, this.pieceSize3, this.pieceSize3, true);
        EffectBitmaps.mask4 = Bitmap.createScaledBitmap(EffectBitmaps.mask4, this.pieceSize4, this.pieceSize4, true);
        EffectBitmaps.mask5 = Bitmap.createScaledBitmap(EffectBitmaps.mask5, this.pieceSize5, this.pieceSize5, true);
        EffectBitmaps.mask6 = Bitmap.createScaledBitmap(EffectBitmaps.mask6, this.pieceSize6, this.pieceSize6, true);
        // Offsets are fractions of the screen width; for 1080 px, left1 = (int) 369.36 = 369 and
        // top1 = (int) 483.84 = 483. Only this pair is truncated here, the rest are truncated when
        // passed to setMargins.
        float left1 = (int) (screenWidth * 0.342f);
        float top1 = (int) (screenWidth * 0.448f);
        float left2 = screenWidth * 0.372f;
        float top2 = screenWidth * 0.278f;
        float left3 = screenWidth * 0.098f;
        float top3 = screenWidth * 0.424f;
        float left4 = screenWidth * 0.16f;
        float top4 = screenWidth * 0.188f;
        float left5 = screenWidth * 0.392f;
        float top5 = screenWidth * 0.034f;
        float left6 = screenWidth * 0.612f;
        float top6 = screenWidth * 0.088f;
        // Each piece view is exactly its piece size, so the rendered bitmap fills it 1:1, and it
        // is placed by its left and top margins.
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
        // All pieces start zoomed to 1.2, inside the [1, 3] range the listener enforces; with no
        // translation the image sits at the top-left, at the upper bound of 0 that
        // limitTranslation allows, leaving 20% of each piece free for panning.
        this.pieceMatrix1.setScale(1.2f, 1.2f);
        this.pieceMatrix2.setScale(1.2f, 1.2f);
        this.pieceMatrix3.setScale(1.2f, 1.2f);
        this.pieceMatrix4.setScale(1.2f, 1.2f);
        this.pieceMatrix5.setScale(1.2f, 1.2f);
        this.pieceMatrix6.setScale(1.2f, 1.2f);
        // Touches land on the frame view rather than on the pieces, so one gesture moves all six
        // together.
        this.frameView.setOnTouchListener(new MatrixTouchListener());
        // First render, so the pieces show before any touch; each call reads the mask and piece
        // bitmaps set above.
        applyMask1();
        applyMask2();
        applyMask3();
        applyMask4();
        applyMask5();
        applyMask6();
        return view;
    }

    /**
     * Renders piece 1: draws its scaled source through pieceMatrix1 onto a transparent canvas the
     * size of mask 1, cuts it to the mask's alpha and shows the result in pieceView1. Returns the
     * new bitmap, or after an exception whatever was built so far, which is null if the bitmap
     * could not be created.
     */
    public Bitmap applyMask1() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            // A fresh ARGB_8888 bitmap starts fully transparent and has the alpha channel that
            // DST_IN needs; one is made on every call, so each touch event allocates six.
            bitmap = Bitmap.createBitmap(EffectBitmaps.mask1.getWidth(), EffectBitmaps.mask1.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            // Flag 1 is Paint.ANTI_ALIAS_FLAG; bitmap filtering smooths the image when the matrix
            // scales it.
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // With scale at least 1 and translation kept in [-size * (scale - 1), 0] by the
            // listener, the drawn image covers the whole canvas before it is masked.
            canvas.drawBitmap(EffectBitmaps.piece1, this.pieceMatrix1, paint);
            // DST_IN keeps the piece pixels and multiplies their alpha by the mask's alpha, so
            // transparent mask areas become transparent and the piece takes the mask's shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.mask1, 0.0f, 0.0f, paint);
            paint.setXfermode((Xfermode) null);
            // Replacing the view's bitmap is what makes a drag or zoom visible.
            this.pieceView1.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Same steps as applyMask1 for piece 2, using mask2, piece2, pieceMatrix2 and pieceView2.
     */
    public Bitmap applyMask2() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.mask2.getWidth(), EffectBitmaps.mask2.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.piece2, this.pieceMatrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.mask2, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.pieceView2.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Same steps as applyMask1 for piece 3, using mask3, piece3, pieceMatrix3 and pieceView3.
     */
    public Bitmap applyMask3() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.mask3.getWidth(), EffectBitmaps.mask3.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.piece3, this.pieceMatrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.mask3, 0.0f, 0.0f, paint);
            paint.setXfermode((Xfermode) null);
            this.pieceView3.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Same steps as applyMask1 for piece 4, using mask4, piece4, pieceMatrix4 and pieceView4.
     */
    public Bitmap applyMask4() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.mask4.getWidth(), EffectBitmaps.mask4.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.piece4, this.pieceMatrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.mask4, 0.0f, 0.0f, paint);
            paint.setXfermode((Xfermode) null);
            this.pieceView4.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Same steps as applyMask1 for piece 5, using mask5, piece5, pieceMatrix5 and pieceView5.
     */
    public Bitmap applyMask5() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.mask5.getWidth(), EffectBitmaps.mask5.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.piece5, this.pieceMatrix5, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.mask5, 0.0f, 0.0f, paint);
            paint.setXfermode((Xfermode) null);
            this.pieceView5.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Same steps as applyMask1 for piece 6, using mask6, piece6, pieceMatrix6 and pieceView6.
     */
    public Bitmap applyMask6() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.mask6.getWidth(), EffectBitmaps.mask6.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.piece6, this.pieceMatrix6, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.mask6, 0.0f, 0.0f, paint);
            paint.setXfermode((Xfermode) null);
            this.pieceView6.setImageBitmap(bitmap);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
            return bitmap;
        }
    }

    /**
     * Inner class so it can read and write the fragment's piece matrices and sizes; one instance
     * handles every gesture and keeps its state between events.
     */
    public class MatrixTouchListener implements View.OnTouchListener {
        /**
         * Size of the piece being clamped; onTouch sets both to that piece's size just before each
         * limitTranslation call, so this shared pair must be set in that order.
         */
        int imageHeight;
        int imageWidth;
        /**
         * Snapshots of the piece matrices taken when a drag or pinch starts; each MOVE restarts
         * from them, so changes are measured from the gesture's start rather than added up per
         * event.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();
        Matrix savedMatrix6 = new Matrix();
        /**
         * 0 = no gesture, 1 = one-finger drag, 2 = two-finger pinch.
         */
        int touchMode = 0;
        /**
         * Where the drag began, in frame view coordinates.
         */
        PointF startPoint = new PointF();
        /**
         * Pinch centre, fixed when the second finger comes down.
         */
        PointF midPoint = new PointF();
        /**
         * Finger spacing at pinch start; by the time mode 2 is set it holds a value above 10, so
         * the zoom factor never divides by a near-zero distance.
         */
        float oldDistance = 1.0f;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            logEvent(motionEvent);
            // Raises pieceView4 above its siblings on every event, before the event is handled.
            ThreeDimFragment3.this.pieceView4.bringToFront();
            // The mask drops the pointer index bits, so POINTER_DOWN and POINTER_UP match
            // for any finger.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                // Starts a drag: snapshots all six matrices and the finger position.
                case MotionEvent.ACTION_DOWN:
                    this.savedMatrix1.set(ThreeDimFragment3.this.pieceMatrix1);
                    this.savedMatrix2.set(ThreeDimFragment3.this.pieceMatrix2);
                    this.savedMatrix3.set(ThreeDimFragment3.this.pieceMatrix3);
                    this.savedMatrix4.set(ThreeDimFragment3.this.pieceMatrix4);
                    this.savedMatrix5.set(ThreeDimFragment3.this.pieceMatrix5);
                    this.savedMatrix6.set(ThreeDimFragment3.this.pieceMatrix6);
                    this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                    this.touchMode = 1;
                    break;
                // Lifting any finger ends the gesture; if one finger stays down, MOVE events do
                // nothing until a new DOWN, and the matrices keep their last values.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    this.touchMode = 0;
                    break;
                // A pinch starts only if the two fingers are more than 10 px apart; otherwise the
                // mode set by DOWN stays and the snapshots are not retaken.
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.oldDistance = spacing(motionEvent);
                    if (this.oldDistance > 10.0f) {
                        // Retaking the snapshot here makes the zoom start from wherever the drag
                        // left the matrices.
                        this.savedMatrix1.set(ThreeDimFragment3.this.pieceMatrix1);
                        this.savedMatrix2.set(ThreeDimFragment3.this.pieceMatrix2);
                        this.savedMatrix3.set(ThreeDimFragment3.this.pieceMatrix3);
                        this.savedMatrix4.set(ThreeDimFragment3.this.pieceMatrix4);
                        this.savedMatrix5.set(ThreeDimFragment3.this.pieceMatrix5);
                        this.savedMatrix6.set(ThreeDimFragment3.this.pieceMatrix6);
                        midPoint(this.midPoint, motionEvent);
                        this.touchMode = 2;
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.touchMode == 1) {
                        // Restores the snapshot, then translates by the total offset since DOWN: a
                        // finger at (300, 200) after starting at (250, 260) moves every piece by
                        // (50, -60).
                        ThreeDimFragment3.this.pieceMatrix1.set(this.savedMatrix1);
                        ThreeDimFragment3.this.pieceMatrix2.set(this.savedMatrix2);
                        ThreeDimFragment3.this.pieceMatrix3.set(this.savedMatrix3);
                        ThreeDimFragment3.this.pieceMatrix4.set(this.savedMatrix4);
                        ThreeDimFragment3.this.pieceMatrix5.set(this.savedMatrix5);
                        ThreeDimFragment3.this.pieceMatrix6.set(this.savedMatrix6);
                        // The same pixel offset goes to every piece whatever its size; the
                        // per-piece clamp afterwards may cut it differently for each.
                        ThreeDimFragment3.this.pieceMatrix1.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment3.this.pieceMatrix2.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment3.this.pieceMatrix3.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment3.this.pieceMatrix4.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment3.this.pieceMatrix5.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment3.this.pieceMatrix6.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                    } else if (this.touchMode == 2) {
                        float spacing = spacing(motionEvent);
                        // Spacings of 10 px or less are skipped, keeping the last matrices.
                        if (spacing > 10.0f) {
                            ThreeDimFragment3.this.pieceMatrix1.set(this.savedMatrix1);
                            ThreeDimFragment3.this.pieceMatrix2.set(this.savedMatrix2);
                            ThreeDimFragment3.this.pieceMatrix3.set(this.savedMatrix3);
                            ThreeDimFragment3.this.pieceMatrix4.set(this.savedMatrix4);
                            ThreeDimFragment3.this.pieceMatrix5.set(this.savedMatrix5);
                            ThreeDimFragment3.this.pieceMatrix6.set(this.savedMatrix6);
                            // Zoom is relative to the spacing at pinch start: fingers going from
                            // 200 to 300 px apart give 1.5, so a saved scale of 1.2 becomes 1.8
                            // about the pinch centre.
                            float factor = spacing / this.oldDistance;
                            ThreeDimFragment3.this.pieceMatrix1.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment3.this.pieceMatrix2.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment3.this.pieceMatrix3.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment3.this.pieceMatrix4.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment3.this.pieceMatrix5.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment3.this.pieceMatrix6.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                        }
                    }
                    break;
            }
            // Runs on every event, DOWN and UP included. limitScale must come before
            // limitTranslation, because the translation bounds depend on the scale and form a
            // valid range only once the scale is at least 1.
            limitScale(ThreeDimFragment3.this.pieceMatrix1);
            // Sets the size that limitTranslation reads for this piece.
            this.imageWidth = this.imageHeight = ThreeDimFragment3.this.pieceSize1;
            limitTranslation(ThreeDimFragment3.this.pieceMatrix1);
            limitScale(ThreeDimFragment3.this.pieceMatrix2);
            this.imageWidth = this.imageHeight = ThreeDimFragment3.this.pieceSize2;
            limitTranslation(ThreeDimFragment3.this.pieceMatrix2);
            limitScale(ThreeDimFragment3.this.pieceMatrix3);
            this.imageWidth = this.imageHeight = ThreeDimFragment3.this.pieceSize3;
            limitTranslation(ThreeDimFragment3.this.pieceMatrix3);
            limitScale(ThreeDimFragment3.this.pieceMatrix4);
            this.imageWidth = this.imageHeight = ThreeDimFragment3.this.pieceSize4;
            limitTranslation(ThreeDimFragment3.this.pieceMatrix4);
            limitScale(ThreeDimFragment3.this.pieceMatrix5);
            this.imageWidth = this.imageHeight = ThreeDimFragment3.this.pieceSize5;
            limitTranslation(ThreeDimFragment3.this.pieceMatrix5);
            limitScale(ThreeDimFragment3.this.pieceMatrix6);
            this.imageWidth = this.imageHeight = ThreeDimFragment3.this.pieceSize6;
            limitTranslation(ThreeDimFragment3.this.pieceMatrix6);
            // The matrices are handed to the views, then each piece is re-rendered through
            // applyMask so the new transform is drawn inside its mask.
            ThreeDimFragment3.this.pieceView1.setImageMatrix(ThreeDimFragment3.this.pieceMatrix1);
            ThreeDimFragment3.this.pieceView2.setImageMatrix(ThreeDimFragment3.this.pieceMatrix2);
            ThreeDimFragment3.this.pieceView3.setImageMatrix(ThreeDimFragment3.this.pieceMatrix3);
            ThreeDimFragment3.this.pieceView4.setImageMatrix(ThreeDimFragment3.this.pieceMatrix4);
            ThreeDimFragment3.this.pieceView5.setImageMatrix(ThreeDimFragment3.this.pieceMatrix5);
            ThreeDimFragment3.this.pieceView6.setImageMatrix(ThreeDimFragment3.this.pieceMatrix6);
            ThreeDimFragment3.this.applyMask1();
            ThreeDimFragment3.this.applyMask2();
            ThreeDimFragment3.this.applyMask3();
            ThreeDimFragment3.this.applyMask4();
            ThreeDimFragment3.this.applyMask5();
            ThreeDimFragment3.this.applyMask6();
            // Consumes every event so the frame keeps receiving the rest of the gesture.
            return true;
        }

        // Builds a description of the touch event; the result is not used.
        private void logEvent(MotionEvent motionEvent) {
            // Indexed by the masked action code; only codes 0 to 9 have names here.
            String[] names = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder sb = new StringBuilder();
            int action = motionEvent.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            sb.append("event ACTION_").append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // Shifting right by 8 drops the action code and leaves the pointer index bits that
                // POINTER_DOWN and POINTER_UP carry.
                sb.append("(pid ").append(action >> 8);
                sb.append(")");
            }
            sb.append("[");
            // Appends each pointer as #index(pid id)=x,y, with semicolons between pointers.
            for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                sb.append("#").append(i);
                sb.append("(pid ").append(motionEvent.getPointerId(i));
                sb.append(")=").append((int) motionEvent.getX(i));
                sb.append(",").append((int) motionEvent.getY(i));
                if (i + 1 < motionEvent.getPointerCount()) {
                    sb.append(";");
                }
            }
            sb.append("]");
        }

        /**
         * Distance between the first two pointers, reached on POINTER_DOWN and in pinch mode,
         * where two pointers are down. For (100, 100) and (400, 500) it gives sqrt(300^2 + 400^2)
         * = 500.
         */
        private float spacing(MotionEvent motionEvent) {
            float x = motionEvent.getX(0) - motionEvent.getX(1);
            float y = motionEvent.getY(0) - motionEvent.getY(1);
            return (float) Math.sqrt((double) ((x * x) + (y * y)));
        }

        /**
         * Writes the average of the first two pointers into pointF; for (100, 100) and (400, 500)
         * that is (250, 300).
         */
        private void midPoint(PointF pointF, MotionEvent motionEvent) {
            pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        }

        // Clamps the scale factors to the range [1, 3].
        private void limitScale(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            // Reading these entries as the zoom works because these matrices only ever get scales
            // and translations.
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            float clampedScaleY = scaleY;
            // Only the two scale entries change and translation is left for limitTranslation, so a
            // pinch reaching 3.6 is cut to 3.0 without moving the offset.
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

        // Keeps the translation within the range the current scale allows, so the image keeps covering its view.
        private void limitTranslation(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // imageWidth and imageHeight are set to the size of the piece being clamped before
            // this runs.
            float originX = (-imageWidth) + 0;
            float extraScaleX = scaleX - 1.0f;
            float originY = (-imageHeight) + 0;
            float extraScaleY = scaleY - 1.0f;
            // The allowed translation is [-size * (scale - 1), 0], since the maximum adds size *
            // (scale - 1) back to the minimum. For a 540 px piece at scale 1.2 that is [-108, 0],
            // so the 648 px image can slide 108 px and still cover the piece; at scale 1 both
            // limits are 0.
            float minTransX = originX * extraScaleX;
            float minTransY = originY * extraScaleY;
            float maxTransX = 0.0f + ((imageWidth * extraScaleX) + minTransX);
            float maxTransY = (imageHeight * extraScaleY) + minTransY + 0.0f;
            // Checking max then min lands inside the range because min is at most max whenever
            // scale is at least 1, which limitScale ensures first.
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
            // Writes back only the translation entries, leaving the clamped scale untouched.
            values[Matrix.MTRANS_X] = transX;
            values[Matrix.MTRANS_Y] = transY;
            matrix.setValues(values);
        }
    }

}
