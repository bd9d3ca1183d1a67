/*
 * Builds a square collage in which four copies of one source picture each show through their own
 * mask image, laid out beside a frame view, and lets the user pan and pinch-zoom all four at once
 * by touching the frame. onCreateView sizes the pieces from the mask widths relative to the screen
 * width, scales the source and the masks to those sizes into the shared EffectBitmaps slots,
 * positions the piece views and draws each piece once. The touch listener changes the four image
 * matrices together, clamps each one against its own piece size and calls the four render methods
 * again. The render methods combine source and mask into fresh bitmaps, so the matrices they read
 * must already be clamped.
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

/**
 * Holds one view, one size and one matrix per piece, and items with the same number belong
 * together: piece 3 uses pieceView3, pieceSize3, matrix3, source copy effectBitmap3 and mask
 * effectBitmap21.
 */
public class Effect2dFragment5 extends android.support.v4.app.Fragment {
    private RelativeLayout rootLayout;

    private ImageView pieceView1, pieceView2, pieceView3, pieceView4;
    private ImageView frameView;

    /**
     * Edge length in pixels of each square piece, set in onCreateView and reused by the listener
     * as the translation limit for pieces 2 to 4.
     */
    private int pieceSize1, pieceSize2, pieceSize3, pieceSize4;

    /**
     * Per-piece transforms applied to the scaled source when compositing; they start at scale 1.2
     * and the listener always changes all four together.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();

    /**
     * Static copy of the activity's source picture, read only in onCreateView, so later changes
     * show up only when the view is created again.
     */
    public static Bitmap sourceBitmap;

    /**
     * Only the width drives layout here, so the collage is a square of screenWidth on each side.
     */
    private int screenWidth, screenHeight;

    // Creates the fragment's view: four masked copies of the source image placed over a frame.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.effect2d_4m, null);

        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        pieceView1 = (ImageView) view.findViewById(R.id.image2d4_1);
        pieceView2 = (ImageView) view.findViewById(R.id.image2d4_2);
        pieceView3 = (ImageView) view.findViewById(R.id.image2d4_3);
        pieceView4 = (ImageView) view.findViewById(R.id.image2d4_4);

        frameView = (ImageView) view.findViewById(R.id.image2d4_frame);

        rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative2d4m);

        // The activity's source must be set before this view is created, since every piece is
        // scaled from it below.
        sourceBitmap = TwoDimActivity.sourceBitmap;


        // Makes the container a screenWidth by screenWidth square centred in its parent, matching
        // the square pieces and the width-relative offsets below.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(layoutParams1);

        // Masks are decoded on each view creation into shared EffectBitmaps slots, replacing
        // whatever those slots held.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_5_mask1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_5_mask2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_5_mask3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_5_mask4);

        // Each edge scales the mask width from a 500-unit design width to the screen: a 250-pixel
        // mask on a 1080-pixel screen gives 250 / 500 * 1080 = 540. Only the width is used, so a
        // non-square mask is stretched to a square below.
        pieceSize1 = (int) ((((float) EffectBitmaps.effectBitmap19.getWidth() / (float) 500)) * screenWidth);
        pieceSize2 = (int) ((((float) EffectBitmaps.effectBitmap20.getWidth() / (float) 500)) * screenWidth);
        pieceSize3 = (int) ((((float) EffectBitmaps.effectBitmap21.getWidth() / (float) 500)) * screenWidth);
        pieceSize4 = (int) ((((float) EffectBitmaps.effectBitmap22.getWidth() / (float) 500)) * screenWidth);

        // Source and mask are scaled to the same square, so in the render methods the mask lines
        // up with the canvas at 0,0 and the source is drawn under it through the matrix.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize1, pieceSize1,
                true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize2, pieceSize2,
                true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize3, pieceSize3,
                true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize4, pieceSize4,
                true);

        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, pieceSize1, pieceSize1,
                true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, pieceSize2, pieceSize2,
                true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, pieceSize3, pieceSize3,
                true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, pieceSize4, pieceSize4,
                true);

        // Top-left offsets of each piece as fractions of the screen width; on a 1080-pixel screen
        // piece 1 lands at 30, 105 after truncation.
        float pieceX1 = screenWidth * 0.028f;
        float pieceY1 = screenWidth * 0.098f;
        float pieceX2 = screenWidth * 0.068f;
        float pieceY2 = screenWidth * 0.034f;
        float pieceX3 = screenWidth * 0.206f;
        float pieceY3 = screenWidth * 0.068f;
        float pieceX4 = screenWidth * 0.336f;
        float pieceY4 = screenWidth * 0.22f;

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(pieceSize1, pieceSize1);
        layoutParams2.setMargins((int) pieceX1, (int) pieceY1, 0, 0);
        pieceView1.setLayoutParams(layoutParams2);

        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(pieceSize2, pieceSize2);
        layoutParams3.setMargins((int) pieceX2, (int) pieceY2, 0, 0);
        pieceView2.setLayoutParams(layoutParams3);

        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(pieceSize3, pieceSize3);
        layoutParams4.setMargins((int) pieceX3, (int) pieceY3, 0, 0);
        pieceView3.setLayoutParams(layoutParams4);

        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(pieceSize4, pieceSize4);
        // Piece 4 also gets matching negative right and bottom margins, while the other three set
        // only left and top.
        layoutParams5.setMargins((int) pieceX4, (int) pieceY4, (int) -pieceX4, (int) -pieceY4);
        pieceView4.setLayoutParams(layoutParams5);

        // Starting at scale 1.2 leaves room to pan: for a 540-pixel piece limitTranslation allows
        // offsets from -108 to 0.
        matrix1.setScale(1.2f, 1.2f);
        matrix2.setScale(1.2f, 1.2f);
        matrix3.setScale(1.2f, 1.2f);
        matrix4.setScale(1.2f, 1.2f);

        // Only the frame view receives touches, and each gesture on it moves all four pieces
        // together.
        frameView.setOnTouchListener(new MatrixTouchListener());

        // Draws the first pieces with scale 1.2 and zero translation.
        renderPiece1();
        renderPiece2();
        renderPiece3();
        renderPiece4();


        return view;
    }


    /**
     * Turns one-finger drags into a shared translation and two-finger pinches into a shared scale
     * about the midpoint between the fingers. Each gesture starts from snapshots of the matrices,
     * so every move applies the total change since the gesture began instead of adding per-event
     * steps.
     */
    public class MatrixTouchListener implements View.OnTouchListener {

        /**
         * Snapshots taken when a gesture starts; each move restores the matrices from them before
         * applying the new transform.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();

        /**
         * Size read by limitTranslation; onTouch reassigns it per piece, so it is only meaningful
         * just before each limitTranslation call.
         */
        int viewWidth, viewHeight;

        static final int NONE = 0;

        static final int DRAG = 1;

        static final int ZOOM = 2;

        /**
         * NONE until a finger lands, DRAG after the first finger, ZOOM after a second finger lands
         * more than 10 pixels from the first.
         */
        int mode = NONE;

        PointF startPoint = new PointF();

        PointF midPoint = new PointF();

        /**
         * Finger distance when ZOOM began; newDist / oldDist is the zoom factor, so fingers going
         * from 100 to 150 pixels apart scale by 1.5.
         */
        float oldDist = 1f;


        @Override
        public boolean onTouch(View v, MotionEvent rawEvent) {
            // Piece 1's drawable bounds set the translation limits for matrix1; the other pieces
            // use their own sizes before their limits are applied.
            Rect pieceRect = pieceView1.getDrawable().getBounds();
            this.viewWidth = pieceRect.right - pieceRect.left;
            this.viewHeight = pieceRect.bottom - pieceRect.top;

            logEvent(rawEvent);

            // Moves piece 3 to the top of its parent's drawing order on every event.
            pieceView3.bringToFront();

            // Masking drops the pointer index bits so POINTER_DOWN and POINTER_UP match whichever
            // finger caused them.
            switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    savedMatrix1.set(matrix1);
                    savedMatrix2.set(matrix2);
                    savedMatrix3.set(matrix3);
                    savedMatrix4.set(matrix4);
                    startPoint.set(rawEvent.getX(), rawEvent.getY());
                    mode = DRAG;
                    break;

                // Fingers 10 pixels apart or closer do not start a pinch, which also keeps
                // oldDist, later a divisor, away from zero.
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = spacing(rawEvent);
                    if (oldDist > 10f) {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        savedMatrix4.set(matrix4);
                        midPointOf(midPoint, rawEvent);
                        mode = ZOOM;
                    }
                    break;

                // UP falls through to POINTER_UP, so lifting any finger ends the gesture and a
                // remaining finger does not drag until a new DOWN.
                case MotionEvent.ACTION_UP:

                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        matrix1.set(savedMatrix1);
                        matrix2.set(savedMatrix2);
                        matrix3.set(savedMatrix3);
                        matrix4.set(savedMatrix4);

                        // The offset is measured from startPoint, so dragging 40 pixels right puts
                        // each piece 40 pixels right of where it was at DOWN.
                        matrix1.postTranslate(rawEvent.getX() - startPoint.x, rawEvent.getY() - startPoint.y);
                        matrix2.postTranslate(rawEvent.getX() - startPoint.x, rawEvent.getY() - startPoint.y);
                        matrix3.postTranslate(rawEvent.getX() - startPoint.x, rawEvent.getY() - startPoint.y);
                        matrix4.postTranslate(rawEvent.getX() - startPoint.x, rawEvent.getY() - startPoint.y);
                    } else if (mode == ZOOM) {
                        float newDist = spacing(rawEvent);
                        // Frames where the fingers come within 10 pixels are skipped, leaving the
                        // matrices unchanged.
                        if (newDist > 10f) {
                            matrix1.set(savedMatrix1);
                            matrix2.set(savedMatrix2);
                            matrix3.set(savedMatrix3);
                            matrix4.set(savedMatrix4);
                            float tscale = newDist / oldDist;

                            // Scaling about midPoint keeps the spot between the fingers fixed, so
                            // translation changes along with scale.
                            matrix1.postScale(tscale, tscale, midPoint.x, midPoint.y);

                            matrix2.postScale(tscale, tscale, midPoint.x, midPoint.y);
                            matrix3.postScale(tscale, tscale, midPoint.x, midPoint.y);
                            matrix4.postScale(tscale, tscale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }

            // Clamping runs after every event, DOWN and UP included, and before rendering. Each
            // limitTranslation uses the viewWidth set just before it, so piece 1 must go first
            // while viewWidth still holds its drawable bounds.
            limitScale(matrix1);
            limitTranslation(matrix1);

            limitScale(matrix2);
            viewWidth = viewHeight = pieceSize2;
            limitTranslation(matrix2);

            limitScale(matrix3);
            viewWidth = viewHeight = pieceSize3;
            limitTranslation(matrix3);

            limitScale(matrix4);
            viewWidth = viewHeight = pieceSize4;
            limitTranslation(matrix4);

            // The clamped matrices go to the views, and then the pieces are composited again with
            // them.
            pieceView1.setImageMatrix(matrix1);
            pieceView2.setImageMatrix(matrix2);
            pieceView3.setImageMatrix(matrix3);
            pieceView4.setImageMatrix(matrix4);

            renderPiece1();
            renderPiece2();
            renderPiece3();
            renderPiece4();

            return true;
        }


        /**
         * Builds a text line with the action name, the pointer id for pointer events, and each
         * pointer's index, id and truncated position.
         */
        private void logEvent(MotionEvent rawEvent) {

            // Indexed by the masked action code, so the order follows MotionEvent's action
            // constants starting from DOWN at 0.
            String[] actions = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder sb = new StringBuilder();
            int action = rawEvent.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            sb.append("event ACTION_").append(actions[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);   // >> is right shift
                sb.append(")");
            }
            sb.append("[");
            for (int i = 0; i < rawEvent.getPointerCount(); i++) {
                sb.append("#").append(i);
                sb.append("(pid ").append(rawEvent.getPointerId(i));
                sb.append(")=").append((int) rawEvent.getX(i));
                sb.append(",").append((int) rawEvent.getY(i));
                if (i + 1 < rawEvent.getPointerCount())
                    sb.append(";");
            }
            sb.append("]");
        }


        /**
         * Distance between the first two pointers, which must both exist: fingers at 0,0 and 30,40
         * give 50.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }


        /**
         * Writes the average of the first two pointers into the given point: 0,0 and 30,40 give
         * 15,20.
         */
        private void midPointOf(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }


        /**
         * Clamps each axis's scale to the range 1 to 3 on its own and leaves translation as it is,
         * so limitTranslation must run afterwards; a pinch that would reach 4.8 stops at 3.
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

        // Keeps the scaled image covering the view: translation stays between -size * (scale - 1) and 0.
        private void limitTranslation(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float currentX = values[Matrix.MTRANS_X];
            float currentY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];

            float scaleY = values[Matrix.MSCALE_Y];


            // For size 540 at scale 2, minX is -540 and maxX works out to 0; at scale 1 both are
            // 0, so panning is locked.
            float minX = -viewWidth * (scaleX - 1);
            float maxX = minX + viewWidth * (scaleX - 1);

            float minY = -viewHeight * (scaleY - 1);

            float maxY = minY + viewHeight * (scaleY - 1);

            // Because scale is at least 1 after limitScale, minX is never above maxX and the two
            // checks cannot conflict.
            if (currentX > maxX) {
                currentX = maxX;
            }
            if (currentX < minX) {
                currentX = minX;
            }
            if (currentY > maxY) {
                currentY = maxY;
            }
            if (currentY < minY) {
                currentY = minY;
            }
            values[Matrix.MTRANS_X] = currentX;
            values[Matrix.MTRANS_Y] = currentY;
            matrix.setValues(values);
        }
    }

    /**
     * Composites piece 1: the scaled source is drawn through matrix1 onto a transparent canvas the
     * size of its mask, then the mask is drawn with DST_IN, which keeps the picture only where the
     * mask is opaque and fades it where the mask is partly transparent. The result replaces
     * pieceView1's image and is also returned.
     */
    public Bitmap renderPiece1() {
        Bitmap pieceBitmap = null;

        try {
            Canvas canvas = new Canvas();
            // ARGB_8888 gives the canvas an alpha channel that starts fully transparent, so areas
            // outside the mask stay see-through.
            pieceBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(),
                    EffectBitmaps.effectBitmap19.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(pieceBitmap);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setAntiAlias(true);
            maskPaint.setFilterBitmap(true);
            maskPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, maskPaint);
            // The source must already be on the canvas here, since DST_IN keeps the existing
            // pixels scaled by the mask's alpha.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, maskPaint);
            maskPaint.setXfermode(null);

            pieceView1.setImageBitmap(pieceBitmap);
        } catch (Exception e) {
            // Any exception while building the piece shows a short toast, and the method returns
            // whatever pieceBitmap holds, which is null if creation itself failed.
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return pieceBitmap;

    }

    /**
     * Same composite as renderPiece1, using matrix2, source copy effectBitmap2 and mask
     * effectBitmap20, and updating pieceView2.
     */
    public Bitmap renderPiece2() {
        Bitmap pieceBitmap = null;

        try {
            Canvas canvas = new Canvas();
            pieceBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(),
                    EffectBitmaps.effectBitmap20.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(pieceBitmap);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setAntiAlias(true);
            maskPaint.setFilterBitmap(true);
            maskPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, maskPaint);

            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, maskPaint);
            maskPaint.setXfermode(null);

            pieceView2.setImageBitmap(pieceBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return pieceBitmap;

    }

    /**
     * Same composite as renderPiece1, using matrix3, source copy effectBitmap3 and mask
     * effectBitmap21, and updating pieceView3.
     */
    public Bitmap renderPiece3() {
        Bitmap pieceBitmap = null;

        try {
            Canvas canvas = new Canvas();
            pieceBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(),
                    EffectBitmaps.effectBitmap21.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(pieceBitmap);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setAntiAlias(true);
            maskPaint.setFilterBitmap(true);
            maskPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, maskPaint);

            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, maskPaint);
            maskPaint.setXfermode(null);

            pieceView3.setImageBitmap(pieceBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return pieceBitmap;

    }

    /**
     * Same composite as renderPiece1, using matrix4, source copy effectBitmap4 and mask
     * effectBitmap22, and updating pieceView4.
     */
    public Bitmap renderPiece4() {
        Bitmap pieceBitmap = null;

        try {
            Canvas canvas = new Canvas();
            pieceBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(),
                    EffectBitmaps.effectBitmap22.getHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(pieceBitmap);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setAntiAlias(true);
            maskPaint.setFilterBitmap(true);
            maskPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, maskPaint);

            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, maskPaint);
            maskPaint.setXfermode(null);

            pieceView4.setImageBitmap(pieceBitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return pieceBitmap;

    }
}
