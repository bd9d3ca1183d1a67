/*
 * Shows the cropped photo as six masked copies on one square, screen-wide panel. onCreateView
 * loads six mask images and sizes each one against a 500-pixel reference width. It scales a copy
 * of the photo to each mask's size and places each layer view at a corner, the top-left or the
 * centre. Each renderLayerN method draws its photo copy through its own matrix and then cuts it to
 * the mask's shape. MatrixTouchListener applies every drag or pinch to all six matrices at once,
 * clamps them, and re-renders all six layers, so the copies always move together.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.EffectsCreationActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

/**
 * Holds one image view and one transform matrix per layer; index N of a view, matrix and
 * renderLayerN always belong to the same layer.
 */
public class EffectMaskFragment extends android.support.v4.app.Fragment {
    /**
     * Copied from EffectsCreationActivity.croppedBitmap in onCreateView; each layer scales its own
     * copy from this bitmap.
     */
    public static Bitmap sourceBitmap;
    private ImageView layer1View;
    private ImageView layer2View;
    private ImageView layer3View;
    private ImageView layer4View;
    private ImageView layer5View;
    private ImageView layer6View;
    /**
     * These are read by renderLayerN when drawing and written by MatrixTouchListener on every
     * touch event. Each gesture changes all six in the same way, so only their scale and clamping
     * differ.
     */
    Matrix matrix1;
    Matrix matrix2;
    Matrix matrix3;
    Matrix matrix4;
    Matrix matrix5;
    Matrix matrix6;

    /**
     * Turns one-finger drags into translation and two-finger pinches into scaling about the pinch
     * midpoint. The change is measured from a snapshot taken when the gesture starts, not added up
     * event by event.
     */
    public class MatrixTouchListener implements View.OnTouchListener {
        /**
         * Scratch size for the one-argument limitTranslation. The two-argument overload sets it
         * just before each call, so it always holds the size of the layer being clamped.
         */
        int viewHeight;
        int viewWidth;
        /**
         * Copies of the six fragment matrices taken at ACTION_DOWN or at a qualifying
         * ACTION_POINTER_DOWN. Each MOVE restarts from these copies.
         */
        public Matrix startMatrix1 = new Matrix();
        public Matrix startMatrix2 = new Matrix();
        public Matrix startMatrix3 = new Matrix();
        public Matrix startMatrix4 = new Matrix();
        public Matrix startMatrix5 = new Matrix();
        public Matrix startMatrix6 = new Matrix();
        /**
         * 0 means no gesture, 1 means a drag from startPoint, and 2 means a pinch from
         * startDistance about midPoint.
         */
        int touchMode = 0;
        PointF startPoint = new PointF();
        /**
         * Fixed when the pinch starts, so the scale pivot does not follow the fingers during the
         * pinch.
         */
        PointF midPoint = new PointF();
        /**
         * Finger spacing when the pinch started; the divisor for the pinch scale.
         */
        float startDistance = 1.0f;

        // Builds a description of the event; the result is not used.
        private void logEvent(MotionEvent event) {
            String[] names = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder sb = new StringBuilder();
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            // The masked action code picks the label, for example 5 gives "POINTER_DOWN".
            sb.append("event ACTION_").append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // The bits above the low 8 hold the index of the pointer that went down or up.
                sb.append("(pid ").append(action >> 8).append(")");
            }
            sb.append("[");
            for (int i = 0; i < event.getPointerCount(); i++) {
                sb.append("#").append(i);
                sb.append("(pid ").append(event.getPointerId(i)).append(")");
                sb.append("=").append((int) event.getX(i));
                sb.append(",").append((int) event.getY(i));
                if (i + 1 < event.getPointerCount()) {
                    sb.append(";");
                }
            }
            sb.append("]");
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            logEvent(event);
            // Done on every event, so layer 3 is drawn above the other five layers that share the
            // parent.
            EffectMaskFragment.this.layer3View.bringToFront();
            // The low 8 bits hold the action code.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Snapshot all six matrices and the finger position so that MOVE can rebuild
                    // from a fixed base.
                    this.startMatrix1.set(EffectMaskFragment.this.matrix1);
                    this.startMatrix2.set(EffectMaskFragment.this.matrix2);
                    this.startMatrix3.set(EffectMaskFragment.this.matrix3);
                    this.startMatrix4.set(EffectMaskFragment.this.matrix4);
                    this.startMatrix5.set(EffectMaskFragment.this.matrix5);
                    this.startMatrix6.set(EffectMaskFragment.this.matrix6);
                    this.startPoint.set(event.getX(), event.getY());
                    this.touchMode = 1;
                    break;
                // Lifting any finger ends the gesture. A finger left on the screen after a pinch
                // does not drag until the next ACTION_DOWN.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    this.touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.touchMode == 1) {
                        // Reset to the snapshot and then translate by the total offset since DOWN,
                        // which avoids drift from adding small steps. Example: down at (100,100)
                        // and now at (130,90) gives a translation of (30,-10) from the snapshot.
                        EffectMaskFragment.this.matrix1.set(this.startMatrix1);
                        EffectMaskFragment.this.matrix2.set(this.startMatrix2);
                        EffectMaskFragment.this.matrix3.set(this.startMatrix3);
                        EffectMaskFragment.this.matrix4.set(this.startMatrix4);
                        EffectMaskFragment.this.matrix5.set(this.startMatrix5);
                        EffectMaskFragment.this.matrix6.set(this.startMatrix6);
                        EffectMaskFragment.this.matrix1.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                        EffectMaskFragment.this.matrix2.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                        EffectMaskFragment.this.matrix3.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                        EffectMaskFragment.this.matrix4.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                        EffectMaskFragment.this.matrix5.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                        EffectMaskFragment.this.matrix6.postTranslate(event.getX() - this.startPoint.x, event.getY() - this.startPoint.y);
                    } else if (this.touchMode == 2) {
                        // spacing reads pointers 0 and 1. Mode 2 is only entered on POINTER_DOWN
                        // and is cleared on any POINTER_UP, so two pointers are present here.
                        float newDistance = spacing(event);
                        // Spacings of 10 pixels or less are skipped, which keeps the scale ratio
                        // from blowing up when the fingers nearly touch.
                        if (newDistance > 10.0f) {
                            EffectMaskFragment.this.matrix1.set(this.startMatrix1);
                            EffectMaskFragment.this.matrix2.set(this.startMatrix2);
                            EffectMaskFragment.this.matrix3.set(this.startMatrix3);
                            EffectMaskFragment.this.matrix4.set(this.startMatrix4);
                            EffectMaskFragment.this.matrix5.set(this.startMatrix5);
                            EffectMaskFragment.this.matrix6.set(this.startMatrix6);
                            // Example: a pinch that started 200 pixels apart and is now 300 apart
                            // gives 1.5, applied on top of the snapshot.
                            float scale = newDistance / this.startDistance;
                            EffectMaskFragment.this.matrix1.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            EffectMaskFragment.this.matrix2.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            EffectMaskFragment.this.matrix3.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            EffectMaskFragment.this.matrix4.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            EffectMaskFragment.this.matrix5.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            EffectMaskFragment.this.matrix6.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Recorded even when it is too small. In that case the mode stays as it was,
                    // so an ongoing drag continues to follow pointer 0.
                    this.startDistance = spacing(event);
                    if (this.startDistance > 10.0f) {
                        this.startMatrix1.set(EffectMaskFragment.this.matrix1);
                        this.startMatrix2.set(EffectMaskFragment.this.matrix2);
                        this.startMatrix3.set(EffectMaskFragment.this.matrix3);
                        this.startMatrix4.set(EffectMaskFragment.this.matrix4);
                        this.startMatrix5.set(EffectMaskFragment.this.matrix5);
                        this.startMatrix6.set(EffectMaskFragment.this.matrix6);
                        // Fixes the pivot at the midpoint of the first two pointers.
                        calcMidPoint(this.midPoint, event);
                        this.touchMode = 2;
                        break;
                    }
                    break;
            }
            // Scale is clamped before translation because the translation bounds depend on the
            // clamped scale. This runs after every action, not only after MOVE.
            limitScale(EffectMaskFragment.this.matrix1);
            limitTranslation(EffectMaskFragment.this.matrix1, EffectMaskFragment.this.layer1View);
            limitScale(EffectMaskFragment.this.matrix2);
            limitTranslation(EffectMaskFragment.this.matrix2, EffectMaskFragment.this.layer2View);
            limitScale(EffectMaskFragment.this.matrix3);
            limitTranslation(EffectMaskFragment.this.matrix3, EffectMaskFragment.this.layer3View);
            limitScale(EffectMaskFragment.this.matrix4);
            limitTranslation(EffectMaskFragment.this.matrix4, EffectMaskFragment.this.layer4View);
            limitScale(EffectMaskFragment.this.matrix5);
            limitTranslation(EffectMaskFragment.this.matrix5, EffectMaskFragment.this.layer5View);
            limitScale(EffectMaskFragment.this.matrix6);
            limitTranslation(EffectMaskFragment.this.matrix6, EffectMaskFragment.this.layer6View);
            // Puts the clamped matrices on the views themselves, in addition to their use inside
            // renderLayerN.
            EffectMaskFragment.this.layer1View.setImageMatrix(EffectMaskFragment.this.matrix1);
            EffectMaskFragment.this.layer2View.setImageMatrix(EffectMaskFragment.this.matrix2);
            EffectMaskFragment.this.layer3View.setImageMatrix(EffectMaskFragment.this.matrix3);
            EffectMaskFragment.this.layer4View.setImageMatrix(EffectMaskFragment.this.matrix4);
            EffectMaskFragment.this.layer5View.setImageMatrix(EffectMaskFragment.this.matrix5);
            EffectMaskFragment.this.layer6View.setImageMatrix(EffectMaskFragment.this.matrix6);
            // All six composites are rebuilt on every touch event, so each event costs six new
            // bitmaps the size of the masks.
            EffectMaskFragment.this.renderLayer1();
            EffectMaskFragment.this.renderLayer2();
            EffectMaskFragment.this.renderLayer3();
            EffectMaskFragment.this.renderLayer4();
            EffectMaskFragment.this.renderLayer5();
            EffectMaskFragment.this.renderLayer6();
            // Returning true claims the gesture, so later MOVE and UP events reach this listener.
            return true;
        }

        /**
         * Straight-line distance between pointers 0 and 1. Example: offsets of 3 and 4 pixels give
         * 5.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt((double) ((x * x) + (y * y)));
        }

        /**
         * Writes the average of the first two pointers into point, reusing the caller's PointF.
         */
        private void calcMidPoint(PointF point, MotionEvent event) {
            point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
        }

        /**
         * Clamps the x and y scale entries to the range 1 to 3 each. Translation is left as it is
         * for limitTranslation to fix afterwards. Example: a pinch that reaches 3.6 is stored as
         * 3, and one that shrinks to 0.8 is stored as 1.
         */
        private void limitScale(Matrix m) {
            float[] values = new float[9];
            m.getValues(values);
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
            // Only the two scale entries change; skew and translation are written back as they
            // were read.
            m.setValues(values);
        }

        // Keeps the scaled image covering the view: translation stays between -size * (scale - 1) and 0.
        private void limitTranslation(Matrix m) {
            float[] values = new float[9];
            m.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // Example: width 540 and scale 1.2 give a minimum of -108.
            float minTransX = (-viewWidth * (scaleX - 1.0f)) + 0.0f;
            float minTransY = (-viewHeight * (scaleY - 1.0f)) + 0.0f;
            // This reduces to exactly 0. At scale 1 both bounds are 0, so the image is pinned to
            // the origin.
            float maxTransX = minTransX + (viewWidth * (scaleX - 1.0f));
            float maxTransY = minTransY + (viewHeight * (scaleY - 1.0f));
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
            m.setValues(values);
        }

        // Bounds the matrix using the size of the given layer's own drawable.
        private void limitTranslation(Matrix m, ImageView layerView) {
            // The drawable is the bitmap last set by renderLayerN, so its size equals the mask
            // size. This needs every layer view to hold a drawable already, which the renders at
            // the end of onCreateView supply.
            Rect bounds = layerView.getDrawable().getBounds();
            this.viewWidth = bounds.right - bounds.left;
            this.viewHeight = bounds.bottom - bounds.top;
            limitTranslation(m);
        }
    }

    /**
     * Creates the matrices as identity; onCreateView then sets their starting scale.
     */
    public EffectMaskFragment() {
        this.matrix1 = new Matrix();
        this.matrix2 = new Matrix();
        this.matrix3 = new Matrix();
        this.matrix4 = new Matrix();
        this.matrix5 = new Matrix();
        this.matrix6 = new Matrix();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are set here by hand.
        View view = inflater.inflate(R.layout.effect_4, null);
        // Screen width in pixels. It sets the side of the square panel and the scale of every
        // mask.
        int width = getResources().getDisplayMetrics().widthPixels;
        this.layer1View = (ImageView) view.findViewById(R.id.image4_1);
        this.layer2View = (ImageView) view.findViewById(R.id.image4_2);
        this.layer3View = (ImageView) view.findViewById(R.id.image4_3);
        this.layer4View = (ImageView) view.findViewById(R.id.image4_4);
        this.layer5View = (ImageView) view.findViewById(R.id.image4_5);
        this.layer6View = (ImageView) view.findViewById(R.id.image4_6);
        ImageView forTouchView = (ImageView) view.findViewById(R.id.for_touch_4);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.root_relative4);
        // The activity's cropped bitmap must already be set before this view is built, because
        // every layer is scaled from it.
        sourceBitmap = EffectsCreationActivity.croppedBitmap;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        // The root becomes a screen-wide square centred in its parent.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.setLayoutParams(params);
        // Each mask is decoded at its resource size and replaced below by a scaled copy in the
        // same static field.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.eff14_mask1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.eff14_mask2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.eff14_mask3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.eff14_mask4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.eff14_mask5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.eff14_mask6);

        // Each mask keeps its share of a 500-pixel reference width. Example: a mask 250 pixels
        // wide on a 1080-pixel screen gives 0.5 × 1080 = 540.
        float scaleFactorWidth = EffectBitmaps.effectBitmap19.getWidth() / 500.0f;
        float floatWidth = width;
        int mask1Width = (int) (scaleFactorWidth * floatWidth);
        int mask2Width = (int) ((EffectBitmaps.effectBitmap20.getWidth() / 500.0f) * floatWidth);
        int mask3Width = (int) ((EffectBitmaps.effectBitmap21.getWidth() / 500.0f) * floatWidth);
        int mask4Width = (int) ((EffectBitmaps.effectBitmap22.getWidth() / 500.0f) * floatWidth);
        int mask5Width = (int) ((EffectBitmaps.effectBitmap23.getWidth() / 500.0f) * floatWidth);
        int mask6Width = (int) ((EffectBitmaps.effectBitmap24.getWidth() / 500.0f) * floatWidth);

        // Each photo copy is made square at its mask's width, whatever the source's aspect ratio,
        // so it matches the square mask.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, mask1Width, mask1Width, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, mask2Width, mask2Width, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, mask3Width, mask3Width, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, mask4Width, mask4Width, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, mask5Width, mask5Width, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, mask6Width, mask6Width, true);

        // The masks are scaled to the same squares as the photo copies, so DST_IN at (0,0) lines
        // up pixel for pixel with each layer's bitmap.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, mask1Width, mask1Width, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, mask2Width, mask2Width, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, mask3Width, mask3Width, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, mask4Width, mask4Width, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, mask5Width, mask5Width, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, mask6Width, mask6Width, true);

        // Layer 1 has no margins, so it sits at the top-left of the panel.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(mask1Width, mask1Width);
        this.layer1View.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(mask2Width, mask2Width);
        // A left margin of width minus the mask width puts layer 2 flush with the right edge at
        // the top.
        params2.setMargins(width - mask2Width, 0, 0, 0);
        this.layer2View.setLayoutParams(params2);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(mask3Width, mask3Width);
        // Both margins push layer 3 into the bottom-right corner.
        params3.setMargins(width - mask3Width, width - mask3Width, 0, 0);
        this.layer3View.setLayoutParams(params3);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(mask4Width, mask4Width);
        // Only the top margin is set, so layer 4 sits at the bottom-left.
        params4.setMargins(0, width - mask4Width, 0, 0);
        this.layer4View.setLayoutParams(params4);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(mask5Width, mask5Width);
        // Like layer 1, layer 5 has no margins and sits at the top-left.
        this.layer5View.setLayoutParams(params5);
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(mask6Width, mask6Width);
        // Centred by half the spare space. Example: width 1080 and mask 540 give margins of 270.
        params6.setMargins((width - mask6Width) / 2, (width - mask6Width) / 2, 0, 0);
        this.layer6View.setLayoutParams(params6);
        // Starting above scale 1 leaves room to drag. At scale 1.2 a 540-pixel layer can move 108
        // pixels on each axis.
        this.matrix1.setScale(1.2f, 1.2f);
        this.matrix2.setScale(1.2f, 1.2f);
        this.matrix3.setScale(1.2f, 1.2f);
        this.matrix4.setScale(1.2f, 1.2f);
        this.matrix5.setScale(1.2f, 1.2f);
        this.matrix6.setScale(1.2f, 1.2f);
        // A single touch view drives all six layers; the layer views themselves get no listener
        // here.
        forTouchView.setOnTouchListener(new MatrixTouchListener());
        // The first render gives each view the drawable that limitTranslation later reads for its
        // bounds.
        renderLayer1();
        renderLayer2();
        renderLayer3();
        renderLayer4();
        renderLayer5();
        renderLayer6();
        return view;
    }

    /**
     * Builds layer 1: a transparent bitmap the size of mask 1, with photo copy 1 drawn through
     * matrix1 and then cut to the mask's alpha. It returns the composite, or null if creating the
     * bitmap threw.
     */
    public Bitmap renderLayer1() {
        Bitmap bmp = null;
        try {
            Canvas canvas = new Canvas();
            bmp = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bmp);
            // Flag 1 is Paint.ANTI_ALIAS_FLAG.
            Paint pointPaint = new Paint(1);
            pointPaint.setAntiAlias(true);
            pointPaint.setFilterBitmap(true);
            pointPaint.setDither(true);
            // Drawn through the matrix, so any part moved outside the mask-sized bitmap is
            // clipped.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, this.matrix1, pointPaint);
            // DST_IN keeps the photo already drawn only where the mask has alpha and scales its
            // alpha by the mask's. The result takes the mask's shape.
            pointPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0.0f, 0.0f, pointPaint);
            pointPaint.setXfermode(null);
            this.layer1View.setImageBitmap(bmp);
        } catch (Exception e) {
            // Any exception while building the composite shows this message, and the view keeps
            // whatever image it had before.
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bmp;
    }

    /**
     * Same steps as renderLayer1, for mask 20, photo copy 2, matrix2 and layer 2.
     */
    public Bitmap renderLayer2() {
        Bitmap bmp = null;
        try {
            Canvas canvas = new Canvas();
            bmp = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bmp);
            Paint pointPaint = new Paint(1);
            pointPaint.setAntiAlias(true);
            pointPaint.setFilterBitmap(true);
            pointPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, this.matrix2, pointPaint);
            pointPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0.0f, 0.0f, pointPaint);
            pointPaint.setXfermode(null);
            this.layer2View.setImageBitmap(bmp);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bmp;
    }

    /**
     * Same steps as renderLayer1, for mask 21, photo copy 3, matrix3 and layer 3.
     */
    public Bitmap renderLayer3() {
        Bitmap bmp = null;
        try {
            Canvas canvas = new Canvas();
            bmp = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bmp);
            Paint pointPaint = new Paint(1);
            pointPaint.setAntiAlias(true);
            pointPaint.setFilterBitmap(true);
            pointPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, this.matrix3, pointPaint);
            pointPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0.0f, 0.0f, pointPaint);
            pointPaint.setXfermode(null);
            this.layer3View.setImageBitmap(bmp);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bmp;
    }

    /**
     * Same steps as renderLayer1, for mask 22, photo copy 4, matrix4 and layer 4.
     */
    public Bitmap renderLayer4() {
        Bitmap bmp = null;
        try {
            Canvas canvas = new Canvas();
            bmp = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bmp);
            Paint pointPaint = new Paint(1);
            pointPaint.setAntiAlias(true);
            pointPaint.setFilterBitmap(true);
            pointPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, this.matrix4, pointPaint);
            pointPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0.0f, 0.0f, pointPaint);
            pointPaint.setXfermode(null);
            this.layer4View.setImageBitmap(bmp);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bmp;
    }

    /**
     * Same steps as renderLayer1, for mask 23, photo copy 5, matrix5 and layer 5.
     */
    public Bitmap renderLayer5() {
        Bitmap bmp = null;
        try {
            Canvas canvas = new Canvas();
            bmp = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bmp);
            Paint pointPaint = new Paint(1);
            pointPaint.setAntiAlias(true);
            pointPaint.setFilterBitmap(true);
            pointPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap5, this.matrix5, pointPaint);
            pointPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0.0f, 0.0f, pointPaint);
            pointPaint.setXfermode(null);
            this.layer5View.setImageBitmap(bmp);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bmp;
    }

    /**
     * Same steps as renderLayer1, for mask 24, photo copy 6, matrix6 and layer 6.
     */
    public Bitmap renderLayer6() {
        Bitmap bmp = null;
        try {
            Canvas canvas = new Canvas();
            bmp = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bmp);
            Paint pointPaint = new Paint(1);
            pointPaint.setAntiAlias(true);
            pointPaint.setFilterBitmap(true);
            pointPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap6, this.matrix6, pointPaint);
            pointPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0.0f, 0.0f, pointPaint);
            pointPaint.setXfermode(null);
            this.layer6View.setImageBitmap(bmp);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        // Returns null only if createBitmap threw; otherwise it returns the composite set on layer
        // 6.
        return bmp;
    }
}
