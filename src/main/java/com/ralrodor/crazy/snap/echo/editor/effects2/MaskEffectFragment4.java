/*
 * Builds a screen-wide square collage of five copies of the cropped photo, each cut out by its own
 * mask, stepping down the diagonal under a frame image. onCreateView decodes the masks and sizes
 * each piece from its mask's width. It scales the photo and mask to that square, places the views
 * and renders every piece once. Each piece keeps its own matrix; the touch listener on the frame
 * view rewrites all five from one gesture, clamps each to its piece and renders them all again.
 * The scaled bitmaps sit in static slots of EffectBitmaps, which the render methods read at call
 * time, so onCreateView must run before any render or touch.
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
 * Shows the cropped photo through five masks (mask_14) stepping down the diagonal of a square as
 * wide as the screen, under frame_14. One gesture on the frame pans and zooms all pieces at once.
 */
public class MaskEffectFragment4 extends Fragment {

    private ImageView pieceView1, pieceView2, pieceView3, pieceView4, pieceView5;
    private ImageView frameView;
    private RelativeLayout rootLayout;
    /**
     * Public and static, and overwritten with the activity's cropped bitmap each time the view is
     * created; here it is only read to build the scaled photo copies.
     */
    public static Bitmap sourceBitmap;
    private int screenWidth;
    /**
     * One matrix per piece, mapping that piece's photo copy into its piece bitmap; all start at
     * scale 1.2 and only the touch listener changes them afterwards.
     */
    Matrix matrix1 = new Matrix(), matrix2 = new Matrix(), matrix3 = new Matrix(), matrix4 = new Matrix(), matrix5 = new Matrix();

    /**
     * Side in pixels of each square piece; it is used as the view size, the size of the scaled
     * photo and mask, and the pan bound in the listener.
     */
    private int pieceSize1, pieceSize2, pieceSize3, pieceSize4, pieceSize5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the root layout's size is set in code below instead.
        View view = inflater.inflate(R.layout.effect_3_5m, null);

        // The collage is as wide as the screen, so every size and offset below comes from this
        // pixel width.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        pieceView1 = (ImageView) view.findViewById(R.id.image35m_1);
        pieceView2 = (ImageView) view.findViewById(R.id.image35m_2);
        pieceView3 = (ImageView) view.findViewById(R.id.image35m_3);
        pieceView4 = (ImageView) view.findViewById(R.id.image35m_4);
        pieceView5 = (ImageView) view.findViewById(R.id.image35m_5);
        frameView = (ImageView) view.findViewById(R.id.image35m_frame);
        frameView.setImageResource(R.drawable.frame_14);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative35m);
        // Read once here; a later change to the activity's bitmap is not seen until the view is
        // created again.
        sourceBitmap = EffectsCreationActivity.croppedBitmap;

        // Forces the root to a square of side screenWidth, centred in its parent.
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);

        // These are shared static slots that MaskEffectFragment8 also writes, so the fragment that
        // last created its view owns their contents.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_14_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_14_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_14_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_14_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_14_5);

        // The piece size scales the mask's pixel width against a 500-unit design width.
        pieceSize1 = (int) (((float) EffectBitmaps.effectBitmap19.getWidth() / 500) * (float) screenWidth);
        pieceSize2 = (int) (((float) EffectBitmaps.effectBitmap20.getWidth() / 500) * (float) screenWidth);
        pieceSize3 = (int) (((float) EffectBitmaps.effectBitmap21.getWidth() / 500) * (float) screenWidth);
        pieceSize4 = (int) (((float) EffectBitmaps.effectBitmap22.getWidth() / 500) * (float) screenWidth);
        pieceSize5 = (int) (((float) EffectBitmaps.effectBitmap23.getWidth() / 500) * (float) screenWidth);

        // Each piece gets its own photo copy squeezed to exactly pieceSize by pieceSize, so a
        // non-square crop is stretched rather than cut.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize1, pieceSize1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize2, pieceSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize3, pieceSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize4, pieceSize4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize5, pieceSize5, true);

        // Each mask is replaced by a square copy of the same side, with its width used for both
        // sides, so photo and mask line up pixel for pixel from the origin.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, pieceSize1, pieceSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, pieceSize2, pieceSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, pieceSize3, pieceSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, pieceSize4, pieceSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, pieceSize5, pieceSize5, true);

        // The five pieces step down the diagonal from the top-left to the bottom-right corner.
        int step = (int) (0.16f * (float) screenWidth);

        // Only the top and left margins are used, so each piece is placed by its top-left corner
        // inside the root.
        RelativeLayout.LayoutParams imageLayoutParams1 = new RelativeLayout.LayoutParams(pieceSize1, pieceSize1);
        imageLayoutParams1.setMargins(0, 0, 0, 0);
        pieceView1.setLayoutParams(imageLayoutParams1);

        RelativeLayout.LayoutParams imageLayoutParams2 = new RelativeLayout.LayoutParams(pieceSize2, pieceSize2);
        imageLayoutParams2.setMargins(step, step, 0, 0);
        pieceView2.setLayoutParams(imageLayoutParams2);

        RelativeLayout.LayoutParams imageLayoutParams3 = new RelativeLayout.LayoutParams(pieceSize3, pieceSize3);
        imageLayoutParams3.setMargins(2 * step, 2 * step, 0, 0);
        pieceView3.setLayoutParams(imageLayoutParams3);

        RelativeLayout.LayoutParams imageLayoutParams4 = new RelativeLayout.LayoutParams(pieceSize4, pieceSize4);
        imageLayoutParams4.setMargins(3 * step, 3 * step, 0, 0);
        pieceView4.setLayoutParams(imageLayoutParams4);

        RelativeLayout.LayoutParams imageLayoutParams5 = new RelativeLayout.LayoutParams(pieceSize5, pieceSize5);
        // The bottom-right corner: the top and left margins are the square's side less the piece.
        imageLayoutParams5.setMargins(screenWidth - pieceSize5, screenWidth - pieceSize5, 0, 0);
        pieceView5.setLayoutParams(imageLayoutParams5);

        // Starting at 1.2 makes each photo 20 % larger than its piece, so at first the clamps
        // allow a pan of up to a fifth of the piece side.
        matrix1.setScale(1.2f, 1.2f);
        matrix2.setScale(1.2f, 1.2f);
        matrix3.setScale(1.2f, 1.2f);
        matrix4.setScale(1.2f, 1.2f);
        matrix5.setScale(1.2f, 1.2f);

        // The touch listener sits on the frame overlay, so one gesture moves all five pieces
        // together.
        frameView.setOnTouchListener(new PieceTouchListener());

        // Draws each piece once so the collage shows before any touch.
        renderPiece1();
        renderPiece2();
        renderPiece3();
        renderPiece4();
        renderPiece5();

        return view;
    }

    /**
     * Draws the photo through the matrix into a bitmap of the mask's size and keeps it only where
     * the mask is opaque (DST_IN).
     */
    private Bitmap renderPiece(Bitmap photo, Matrix matrix, Bitmap mask, ImageView pieceView) {
        // Stays null if allocation fails, and the caller then gets null back.
        Bitmap result = null;
        try {
            Canvas canvas = new Canvas();
            // The result takes the mask's size, which is the piece size set in onCreateView.
            result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // The photo is drawn first as the destination. The DST_IN pass then keeps its pixels
            // only where the mask has alpha and scales them by that alpha.
            canvas.drawBitmap(photo, matrix, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
            // Clears the mode so the paint would draw normally if reused; here the paint is local
            // to each call.
            paint.setXfermode(null);
            pieceView.setImageBitmap(result);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Each wrapper pairs one photo copy, matrix, mask slot and view by index, reading the static
     * slots at call time.
     */
    public Bitmap renderPiece1() {
        return renderPiece(EffectBitmaps.effectBitmap1, matrix1, EffectBitmaps.effectBitmap19, pieceView1);
    }

    public Bitmap renderPiece2() {
        return renderPiece(EffectBitmaps.effectBitmap2, matrix2, EffectBitmaps.effectBitmap20, pieceView2);
    }

    public Bitmap renderPiece3() {
        return renderPiece(EffectBitmaps.effectBitmap3, matrix3, EffectBitmaps.effectBitmap21, pieceView3);
    }

    public Bitmap renderPiece4() {
        return renderPiece(EffectBitmaps.effectBitmap4, matrix4, EffectBitmaps.effectBitmap22, pieceView4);
    }

    public Bitmap renderPiece5() {
        return renderPiece(EffectBitmaps.effectBitmap5, matrix5, EffectBitmaps.effectBitmap23, pieceView5);
    }

    /**
     * Drag pans and pinch zooms all five matrices together; each is clamped to its own piece's
     * size.
     */
    public class PieceTouchListener implements View.OnTouchListener {

        /**
         * Snapshots of the five matrices taken when a gesture starts. Every move restores from
         * them, so offsets and scales count from the gesture's start and are not added step by
         * step.
         */
        Matrix savedMatrix1 = new Matrix(), savedMatrix2 = new Matrix(), savedMatrix3 = new Matrix(),
                savedMatrix4 = new Matrix(), savedMatrix5 = new Matrix();
        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        /**
         * Gesture state kept across events: NONE after any finger lifts, DRAG after the first
         * finger lands, and ZOOM once a second finger lands more than 10 px from the first.
         */
        int touchMode = NONE;
        /**
         * Scratch bounds read by limitTranslate; they must be set to a piece's size just before
         * that piece's matrix is clamped.
         */
        int boundsWidth, boundsHeight;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Finger distance at pinch start, used as the divisor of the scale ratio; it is only used
         * once it exceeds 10.
         */
        float startSpacing = 1f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Runs on every event and draws piece 3 above its sibling views.
            pieceView3.bringToFront();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    saveMatrices();
                    startPoint.set(event.getX(), event.getY());
                    touchMode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A pinch starts only when the fingers are more than 10 px apart; otherwise
                    // the mode stays as it was, usually DRAG.
                    startSpacing = spacing(event);
                    if (startSpacing > 10f) {
                        saveMatrices();
                        midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        touchMode = ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture, so the finger left after a pinch does
                // nothing until all fingers lift and a new touch begins.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == DRAG) {
                        // Restoring first makes the offset absolute: a touch that went down at
                        // (100, 100) and is now at (130, 90) applies dx = 30, dy = -10 to the
                        // snapshot.
                        restoreMatrices();
                        float dx = event.getX() - startPoint.x, dy = event.getY() - startPoint.y;
                        matrix1.postTranslate(dx, dy);
                        matrix2.postTranslate(dx, dy);
                        matrix3.postTranslate(dx, dy);
                        matrix4.postTranslate(dx, dy);
                        matrix5.postTranslate(dx, dy);
                    } else if (touchMode == ZOOM) {
                        float newSpacing = spacing(event);
                        if (newSpacing > 10f) {
                            restoreMatrices();
                            // A spacing that grows from 200 px to 300 px gives 1.5, turning a
                            // snapshot scale of 1.2 into 1.8 before clamping; every matrix scales
                            // about the same pivot.
                            float scale = newSpacing / startSpacing;
                            matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }
            // Scale first: the translation limits depend on the clamped scale.
            limitScale(matrix1);
            boundsWidth = boundsHeight = pieceSize1;
            limitTranslate(matrix1);
            limitScale(matrix2);
            boundsWidth = boundsHeight = pieceSize2;
            limitTranslate(matrix2);
            limitScale(matrix3);
            boundsWidth = boundsHeight = pieceSize3;
            limitTranslate(matrix3);
            limitScale(matrix4);
            boundsWidth = boundsHeight = pieceSize4;
            limitTranslate(matrix4);
            limitScale(matrix5);
            boundsWidth = boundsHeight = pieceSize5;
            limitTranslate(matrix5);

            // Re-renders after clamping so each view shows the limited matrix.
            renderPiece1();
            renderPiece2();
            renderPiece3();
            renderPiece4();
            renderPiece5();
            // Returning true consumes the down event, which keeps the move and up events coming to
            // this listener.
            return true;
        }

        private void saveMatrices() {
            savedMatrix1.set(matrix1);
            savedMatrix2.set(matrix2);
            savedMatrix3.set(matrix3);
            savedMatrix4.set(matrix4);
            savedMatrix5.set(matrix5);
        }

        private void restoreMatrices() {
            matrix1.set(savedMatrix1);
            matrix2.set(savedMatrix2);
            matrix3.set(savedMatrix3);
            matrix4.set(savedMatrix4);
            matrix5.set(savedMatrix5);
        }

        private float spacing(MotionEvent event) {
            // Distance between pointers 0 and 1; it is only called when the event carries a second
            // pointer.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /** Limits the scale to 1..3. */
        private void limitScale(Matrix m) {
            float[] values = new float[9];
            m.getValues(values);
            // Each axis is clamped on its own; the gestures only ever apply uniform scales, so
            // both entries stay equal.
            values[Matrix.MSCALE_X] = Math.max(1f, Math.min(3f, values[Matrix.MSCALE_X]));
            values[Matrix.MSCALE_Y] = Math.max(1f, Math.min(3f, values[Matrix.MSCALE_Y]));
            m.setValues(values);
        }

        /** Keeps the translation in [-bounds * (scale - 1), 0], so the photo covers its piece. */
        private void limitTranslate(Matrix m) {
            float[] values = new float[9];
            m.getValues(values);
            // The photo copy is the piece's size, so a translation no lower than -bounds * (scale
            // - 1) keeps its right and bottom edges at or past the piece's. For example, a 432 px
            // piece at scale 1.2 allows -86.4 to 0.
            float minX = -boundsWidth * (values[Matrix.MSCALE_X] - 1);
            float minY = -boundsHeight * (values[Matrix.MSCALE_Y] - 1);
            values[Matrix.MTRANS_X] = Math.max(minX, Math.min(0f, values[Matrix.MTRANS_X]));
            values[Matrix.MTRANS_Y] = Math.max(minY, Math.min(0f, values[Matrix.MTRANS_Y]));
            m.setValues(values);
        }
    }
}
