/*
 * Builds a six-piece photo effect: one source bitmap is cut into six masked pieces laid over a
 * frame picture, and one touch gesture pans or pinch-zooms the photo inside all six pieces at
 * once. onCreateView loads the six masks and scales each mask, plus a copy of the source, to a
 * square whose side comes from the screen width. It then places the six image views, gives every
 * matrix a 1.2 scale and attaches TouchZoomListener to the frame view. The listener applies the
 * same change to the six shared matrices, clamps each one and calls the six buildMask methods,
 * which redraw each piece through its matrix and cut it to its mask. Masks and scaled pieces live
 * in static EffectBitmaps fields, which onCreateView fills before the first buildMask call.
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
 * Fragment whose six ImageViews each show the same photo through a different mask; the six
 * matrices below are written by TouchZoomListener and read by the buildMask methods.
 */
public class ThreeDimFragment6 extends Fragment {
    /**
     * Photo to cut up, copied from ThreeDimActivity.sharedBitmap in onCreateView; being static, it
     * is shared by every instance of this fragment.
     */
    public static Bitmap sourceBitmap;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    /**
     * Display width in pixels; the root square, the piece sizes and the piece offsets all derive
     * from it.
     */
    private int screenWidth;
    private RelativeLayout rootLayout;
    /**
     * Side in pixels of each square piece, from its mask's width over a 500 px design width times
     * screenWidth; size1 pairs with mask1, image1 and imageView1, and so on.
     */
    private int size1;
    private int size2;
    private int size3;
    private int size4;
    private int size5;
    private int size6;
    private ImageView frameView;
    /**
     * Transforms that place the scaled photo inside each piece's bitmap. They start at scale 1.2
     * and receive the same drag or zoom on each event, though each is then clamped to its own
     * piece's size.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();
    Matrix matrix6 = new Matrix();

    /** Drags and pinch-zooms all six image pieces together. */
    public class TouchZoomListener implements View.OnTouchListener {
        /**
         * Size read by clampTranslation; onTouch overwrites it before each clamp, first from
         * imageView1's drawable and then with size2 through size6.
         */
        int imageWidth;
        int imageHeight;
        /**
         * Snapshots of the six matrices taken when a drag or zoom starts; each move event restarts
         * from them, so the gesture is applied as one total change rather than summed event by
         * event.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();
        Matrix savedMatrix6 = new Matrix();
        // 0 = none, 1 = drag, 2 = zoom
        int touchMode1 = 0;
        /**
         * Where the first finger went down; drag offsets are measured from here.
         */
        PointF startPoint = new PointF();
        /**
         * Zoom pivot, halfway between the first two pointers when the second one went down.
         */
        PointF midPoint = new PointF();
        /**
         * Finger spacing when zoom began; the zoom factor is the current spacing over this value.
         * Zoom mode is only entered when it exceeds 10, so the division never uses zero.
         */
        float oldDistance1 = 1.0f;

        /**
         * Handles every event on the frame view: updates the matrices by gesture state, clamps
         * them, hands them to the views and rebuilds all six masked bitmaps; returning true keeps
         * the rest of the gesture's events coming here.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Read on every event from imageView1's current drawable. These bounds limit the
            // translation of matrix1; the other matrices use their own piece's size.
            Rect bounds = imageView1.getDrawable().getBounds();
            // The drawable here is normally the bitmap last set by buildMask1, so these bounds
            // follow that piece.
            this.imageWidth = bounds.right - bounds.left;
            this.imageHeight = bounds.bottom - bounds.top;
            logEvent(motionEvent);
            imageView1.bringToFront();
            // Masking drops the pointer index bits.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                // Finger down: snapshot all matrices and the touch point, then enter drag mode
                // (1).
                case MotionEvent.ACTION_DOWN:
                    this.savedMatrix1.set(matrix1);
                    this.savedMatrix2.set(matrix2);
                    this.savedMatrix3.set(matrix3);
                    this.savedMatrix4.set(matrix4);
                    this.savedMatrix5.set(matrix5);
                    this.savedMatrix6.set(matrix6);
                    this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                    this.touchMode1 = 1;
                    break;
                // Lifting any finger ends the gesture; a finger still down does nothing until a
                // new ACTION_DOWN, so spacing, which reads pointers 0 and 1, is never called with
                // one pointer.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    this.touchMode1 = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Zoom branch: at 10 px spacing or less the matrices are left alone, though
                    // the clamps and rebuild below still run.
                    if (this.touchMode1 != 1) {
                        if (this.touchMode1 == 2) {
                            float spacing = spacing(motionEvent);
                            if (spacing > 10.0f) {
                                matrix1.set(this.savedMatrix1);
                                matrix2.set(this.savedMatrix2);
                                matrix3.set(this.savedMatrix3);
                                matrix4.set(this.savedMatrix4);
                                matrix5.set(this.savedMatrix5);
                                matrix6.set(this.savedMatrix6);
                                // Example: fingers 100 px apart at the start and 150 now give
                                // factor 1.5, so a saved scale of 1.2 becomes 1.8 about midPoint,
                                // which clampScale lets stand since it is under 3.
                                float factor = spacing / this.oldDistance1;
                                matrix1.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                                matrix2.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                                matrix3.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                                matrix4.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                                matrix5.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                                matrix6.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                                break;
                            }
                        }
                    } else {
                        // Drag branch: restore the snapshots and translate by the total offset
                        // since ACTION_DOWN. Example: down at (100, 100), now at (130, 90), shifts
                        // every piece by (30, -10).
                        matrix1.set(this.savedMatrix1);
                        matrix2.set(this.savedMatrix2);
                        matrix3.set(this.savedMatrix3);
                        matrix4.set(this.savedMatrix4);
                        matrix5.set(this.savedMatrix5);
                        matrix6.set(this.savedMatrix6);
                        matrix1.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        matrix2.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        matrix3.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        matrix4.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        matrix5.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        matrix6.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger: measure the spacing. Closer than 10 px and the mode stays
                    // as it was, so an ongoing drag continues from its original snapshots.
                    this.oldDistance1 = spacing(motionEvent);
                    if (this.oldDistance1 > 10.0f) {
                        // Re-snapshot the matrices as they stand now, including any drag so far,
                        // so the zoom builds on them.
                        this.savedMatrix1.set(matrix1);
                        this.savedMatrix2.set(matrix2);
                        this.savedMatrix3.set(matrix3);
                        this.savedMatrix4.set(matrix4);
                        this.savedMatrix5.set(matrix5);
                        this.savedMatrix6.set(matrix6);
                        midPoint(this.midPoint, motionEvent);
                        this.touchMode1 = 2;
                        break;
                    }
                    break;
            }
            // Clamps run after every event, whatever branch ran. Each clampTranslation reads
            // imageWidth and imageHeight, so those fields are set for the matching piece before
            // each call; matrix1 uses the drawable bounds read at the top.
            clampScale(matrix1);
            clampTranslation(matrix1);
            clampScale(matrix2);
            this.imageWidth = this.imageHeight = size2;
            clampTranslation(matrix2);
            clampScale(matrix3);
            this.imageWidth = this.imageHeight = size3;
            clampTranslation(matrix3);
            clampScale(matrix4);
            this.imageWidth = this.imageHeight = size4;
            clampTranslation(matrix4);
            clampScale(matrix5);
            this.imageWidth = this.imageHeight = size5;
            clampTranslation(matrix5);
            clampScale(matrix6);
            this.imageWidth = this.imageHeight = size6;
            clampTranslation(matrix6);
            // The views get the matrices too; then each piece is redrawn from its source through
            // its matrix and recut to its mask. This runs on every event, ACTION_UP included.
            imageView1.setImageMatrix(matrix1);
            imageView2.setImageMatrix(matrix2);
            imageView3.setImageMatrix(matrix3);
            imageView4.setImageMatrix(matrix4);
            imageView5.setImageMatrix(matrix5);
            imageView6.setImageMatrix(matrix6);
            buildMask1();
            buildMask2();
            buildMask3();
            buildMask4();
            buildMask5();
            buildMask6();
            return true;
        }

        // Builds a description of the event; the text is not used further.
        private void logEvent(MotionEvent motionEvent) {
            String[] names = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder sb = new StringBuilder();
            int action = motionEvent.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            // The result reads like event ACTION_POINTER_DOWN(pid 1)[#0(pid 0)=120,340;#1(pid
            // 1)=200,310].
            sb.append("event ACTION_").append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // Bits above the low 8 of the action hold the pointer index.
                sb.append("(pid ").append(action >> 8).append(")");
            }
            sb.append("[");
            int i = 0;
            while (i < motionEvent.getPointerCount()) {
                sb.append("#").append(i);
                sb.append("(pid ").append(motionEvent.getPointerId(i));
                sb.append(")=").append((int) motionEvent.getX(i));
                sb.append(",").append((int) motionEvent.getY(i));
                int nextIndex = i + 1;
                // Semicolons go only between entries, not after the last one.
                if (nextIndex < motionEvent.getPointerCount()) {
                    sb.append(";");
                }
                i = nextIndex;
            }
            sb.append("]");
        }

        /**
         * Straight-line distance between pointers 0 and 1, so at least two pointers must be down.
         * Example: offsets of 60 and 80 give 100.
         */
        private float spacing(MotionEvent motionEvent) {
            float x = motionEvent.getX(0) - motionEvent.getX(1);
            float y = motionEvent.getY(0) - motionEvent.getY(1);
            return (float) Math.sqrt((double) ((x * x) + (y * y)));
        }

        /**
         * Writes the average of pointers 0 and 1 into the caller's pointF. Example: (100, 200) and
         * (300, 400) give (200, 300).
         */
        private void midPoint(PointF pointF, MotionEvent motionEvent) {
            pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        }

        // Keeps the scale between 1 and 3.
        private void clampScale(Matrix matrix) {
            // Each axis is clamped on its own and only the two scale entries are written back, so
            // translation is left as it was. Example: saved 1.2 times pinch factor 0.5 gives 0.6,
            // which is raised to 1.0.
            float clampedScaleX;
            float clampedScaleY;
            float[] values = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            if (scaleX > 3.0f) {
                clampedScaleX = 3.0f;
            } else if (scaleX < 1.0f) {
                clampedScaleX = 1.0f;
            } else {
                clampedScaleX = scaleX;
            }
            if (scaleY > 3.0f) {
                clampedScaleY = 3.0f;
            } else if (scaleY < 1.0f) {
                clampedScaleY = 1.0f;
            } else {
                clampedScaleY = scaleY;
            }
            values[Matrix.MSCALE_X] = clampedScaleX;
            values[Matrix.MSCALE_Y] = clampedScaleY;
            matrix.setValues(values);
        }

        // Limits the translation so the scaled image still covers its view.
        private void clampTranslation(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // The bounds simplify to -imageWidth * (scaleX - 1) and 0. Example: width 540 at scale
            // 1.2 allows a shift from -108 to 0; at scale 1 both bounds are 0, so no panning is
            // possible.
            float minTransX = ((0.0f - imageWidth) + 0.0f) * (scaleX - 1.0f);
            float minTransY = ((0.0f - imageHeight) + 0.0f) * (scaleY - 1.0f);
            float maxTransX = minTransX + (imageWidth * (scaleX - 1.0f));
            float clampedTransY = minTransY + (imageHeight * (scaleY - 1.0f));
            if (transX > maxTransX) {
                transX = maxTransX;
            }
            if (transX < minTransX) {
                transX = minTransX;
            }
            // The y axis follows the same rule, with clampedTransY holding the result: translation stays
            // between -imageHeight * (scaleY - 1) and 0.
            if (transY <= clampedTransY) {
                clampedTransY = transY;
            }
            if (clampedTransY < minTransY) {
                clampedTransY = minTransY;
            }
            values[Matrix.MTRANS_X] = transX;
            values[Matrix.MTRANS_Y] = clampedTransY;
            matrix.setValues(values);
        }
    }

    /**
     * Sets up the whole effect in one pass in a fixed order: sizes come from the decoded masks,
     * scaled bitmaps from the sizes, and the first buildMask calls need every bitmap and matrix in
     * place.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.effect_6m, null);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.imageView1 = (ImageView) view.findViewById(R.id.image2_1);
        this.imageView2 = (ImageView) view.findViewById(R.id.image2_2);
        this.imageView3 = (ImageView) view.findViewById(R.id.image2_3);
        this.imageView4 = (ImageView) view.findViewById(R.id.image2_4);
        this.imageView5 = (ImageView) view.findViewById(R.id.image2_5);
        this.imageView6 = (ImageView) view.findViewById(R.id.image2_6);
        this.frameView = (ImageView) view.findViewById(R.id.image6m_8);
        this.frameView.setImageResource(R.drawable.frame3d20);
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative2);
        // Read from the activity's static field, which has to be set before this fragment creates
        // its view.
        sourceBitmap = ThreeDimActivity.sharedBitmap;
        // The root is a square as wide as the screen and is centred in its parent. All
        // offsets below are measured inside it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.setLayoutParams(layoutParams);
        EffectBitmaps.mask1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d20_1);
        EffectBitmaps.mask2 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d20_2);
        EffectBitmaps.mask3 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d20_3);
        EffectBitmaps.mask4 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d20_4);
        EffectBitmaps.mask5 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d20_5);
        EffectBitmaps.mask6 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d20_6);
        // Mask sizes are designed for a 500px wide layout
        this.size1 = (int) ((EffectBitmaps.mask1.getWidth() / 500.0f) * screenWidth);
        // Example: a 250 px wide mask on a 1080 px screen gives (250 / 500) * 1080 = 540; the int
        // cast drops any fraction.
        this.size2 = (int) ((EffectBitmaps.mask2.getWidth() / 500.0f) * screenWidth);
        this.size3 = (int) ((EffectBitmaps.mask3.getWidth() / 500.0f) * screenWidth);
        this.size4 = (int) ((EffectBitmaps.mask4.getWidth() / 500.0f) * screenWidth);
        this.size5 = (int) ((EffectBitmaps.mask5.getWidth() / 500.0f) * screenWidth);
        this.size6 = (int) ((EffectBitmaps.mask6.getWidth() / 500.0f) * screenWidth);
        // Each piece gets its own copy of the photo scaled to size by size, so a non-square photo
        // is stretched to a square; the piece's matrix then moves within that copy.
        EffectBitmaps.image1 = Bitmap.createScaledBitmap(sourceBitmap, this.size1, this.size1, true);
        EffectBitmaps.image2 = Bitmap.createScaledBitmap(sourceBitmap, this.size2, this.size2, true);
        EffectBitmaps.image3 = Bitmap.createScaledBitmap(sourceBitmap, this.size3, this.size3, true);
        EffectBitmaps.image4 = Bitmap.createScaledBitmap(sourceBitmap, this.size4, this.size4, true);
        EffectBitmaps.image5 = Bitmap.createScaledBitmap(sourceBitmap, this.size5, this.size5, true);
        EffectBitmaps.image6 = Bitmap.createScaledBitmap(sourceBitmap, this.size6, this.size6, true);
        // Masks are rescaled to the same squares, so in buildMask the mask, the output bitmap and
        // the photo under an identity matrix all line up at the origin.
        EffectBitmaps.mask1 = Bitmap.createScaledBitmap(EffectBitmaps.mask1, this.size1, this.size1, true);
        EffectBitmaps.mask2 = Bitmap.createScaledBitmap(EffectBitmaps.mask2, this.size2, this.size2, true);
        EffectBitmaps.mask3 = Bitmap.createScaledBitmap(EffectBitmaps.mask3, this.size3, this.size3, true);
        EffectBitmaps.mask4 = Bitmap.createScaledBitmap(EffectBitmaps.mask4, this.size4, this.size4, true);
        EffectBitmaps.mask5 = Bitmap.createScaledBitmap(EffectBitmaps.mask5, this.size5, this.size5, true);
        EffectBitmaps.mask6 = Bitmap.createScaledBitmap(EffectBitmaps.mask6, this.size6, this.size6, true);
        // Offsets are fractions of screenWidth, so positions inside the square root keep their
        // proportions on any screen. Example on 1080 px: piece 4 sits 360 px across and 252 px
        // down after the int casts.
        float left1 = (int) (screenWidth * 0.454f);
        float top1 = (int) (screenWidth * 0.04f);
        float left2 = screenWidth * 0.286f;
        float top2 = screenWidth * 0.056f;
        float left3 = screenWidth * 0.064f;
        float top3 = screenWidth * 0.082f;
        float left4 = screenWidth * 0.334f;
        float top4 = screenWidth * 0.234f;
        float left5 = screenWidth * 0.31f;
        float top5 = screenWidth * 0.502f;
        float left6 = screenWidth * 0.566f;
        float top6 = screenWidth * 0.684f;
        // Each view is sized to its piece and placed by its top and left margins.
        FrameLayout.LayoutParams imageViewParams1 = new FrameLayout.LayoutParams(this.size1, this.size1);
        imageViewParams1.setMargins((int) left1, (int) top1, 0, 0);
        this.imageView1.setLayoutParams(imageViewParams1);
        FrameLayout.LayoutParams imageViewParams2 = new FrameLayout.LayoutParams(this.size2, this.size2);
        imageViewParams2.setMargins((int) left2, (int) top2, (int) (-left2), (int) (-top2));
        this.imageView2.setLayoutParams(imageViewParams2);
        FrameLayout.LayoutParams imageViewParams3 = new FrameLayout.LayoutParams(this.size3, this.size3);
        imageViewParams3.setMargins((int) left3, (int) top3, 0, 0);
        this.imageView3.setLayoutParams(imageViewParams3);
        FrameLayout.LayoutParams imageViewParams4 = new FrameLayout.LayoutParams(this.size4, this.size4);
        imageViewParams4.setMargins((int) left4, (int) top4, 0, 0);
        this.imageView4.setLayoutParams(imageViewParams4);
        FrameLayout.LayoutParams imageViewParams5 = new FrameLayout.LayoutParams(this.size5, this.size5);
        imageViewParams5.setMargins((int) left5, (int) top5, 0, 0);
        this.imageView5.setLayoutParams(imageViewParams5);
        // imageView6 gets RelativeLayout params while the others get FrameLayout params, so each
        // type has to suit that view's parent in effect_6m.
        RelativeLayout.LayoutParams imageViewParams6 = new RelativeLayout.LayoutParams(this.size6, this.size6);
        imageViewParams6.setMargins((int) left6, (int) top6, 0, 0);
        this.imageView6.setLayoutParams(imageViewParams6);
        // Starting at 1.2 leaves room to pan: with a 540 px piece, up to 108 px on each axis.
        this.matrix1.setScale(1.2f, 1.2f);
        this.matrix2.setScale(1.2f, 1.2f);
        this.matrix3.setScale(1.2f, 1.2f);
        this.matrix4.setScale(1.2f, 1.2f);
        this.matrix5.setScale(1.2f, 1.2f);
        this.matrix6.setScale(1.2f, 1.2f);
        // Gestures are read from the frame view only, and they move all six pieces.
        this.frameView.setOnTouchListener(new TouchZoomListener());
        // First draw of all pieces, so they show before any touch.
        buildMask1();
        buildMask2();
        buildMask3();
        buildMask4();
        buildMask5();
        buildMask6();
        return view;
    }

    /**
     * Draws image1 through matrix1 onto a transparent bitmap the size of mask1, then draws mask1
     * with DST_IN, which keeps the photo only where the mask has alpha and scales it by that
     * alpha; areas the photo does not reach stay transparent.
     */
    public Bitmap buildMask1() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.mask1.getWidth(), EffectBitmaps.mask1.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            // Flag 1 is Paint.ANTI_ALIAS_FLAG; bitmap filtering smooths the photo as the matrix
            // scales it.
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.image1, this.matrix1, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.mask1, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.imageView1.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as buildMask1 for piece 2: image2 through matrix2, cut by mask2, shown in
     * imageView2.
     */
    public Bitmap buildMask2() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.mask2.getWidth(), EffectBitmaps.mask2.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.image2, this.matrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.mask2, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.imageView2.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Piece 3: image3 through matrix3, cut by mask3 with DST_IN, shown in imageView3; on failure
     * it returns null and leaves the view as it was.
     */
    public Bitmap buildMask3() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.mask3.getWidth(), EffectBitmaps.mask3.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.image3, this.matrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.mask3, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.imageView3.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Piece 4, built like buildMask1 from image4, matrix4 and mask4 into imageView4.
     */
    public Bitmap buildMask4() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.mask4.getWidth(), EffectBitmaps.mask4.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.image4, this.matrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.mask4, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.imageView4.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Piece 5, from image5, matrix5 and mask5 into imageView5; the output matches mask5's size,
     * which onCreateView set to size5.
     */
    public Bitmap buildMask5() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.mask5.getWidth(), EffectBitmaps.mask5.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.image5, this.matrix5, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.mask5, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.imageView5.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Piece 6, from image6, matrix6 and mask6 into imageView6; like the others it is called once
     * from onCreateView and again after every touch event.
     */
    public Bitmap buildMask6() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.mask6.getWidth(), EffectBitmaps.mask6.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.image6, this.matrix6, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.mask6, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.imageView6.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }
}
