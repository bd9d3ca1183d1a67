/*
 * Shows one source photo as four masked layers on a square canvas and lets the user drag or
 * pinch-zoom all four copies together. onCreateView decodes four mask images, scales the shared
 * source bitmap and each mask to a matching square size, places the four layer views and starts
 * each layer matrix at a 1.2x scale. A touch listener on the frame view updates the four matrices
 * in lockstep and clamps their scale and translation. It then calls buildMask1 to buildMask4,
 * which redraw each layer by drawing the transformed source and keeping only the pixels under that
 * layer's mask. The working bitmaps sit in static fields of EffectBitmaps and this class, so they
 * are reachable outside this fragment.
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

public class Effect2dFragment extends Fragment{
    /**
     * One image matrix per layer. The touch listener applies the same drag or zoom to all four,
     * and buildMaskN draws through them. Clamping can still make them differ, because each layer
     * is clamped against its own size.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();

    private ImageView layer1View;
    private ImageView layer2View;
    private ImageView layer3View;
    private ImageView layer4View;

    /**
     * Set from TwoDimActivity.sourceBitmap in onCreateView. Because the field is static, the
     * reference outlives this fragment instance.
     */
    public static Bitmap sourceBitmap = null;

    private ImageView frameView;
    private int screenWidth;
    private int screenHeight;
    /**
     * Side length in pixels of each square layer, derived from its mask's width. For layers 2 to 4
     * the touch listener also uses it as the clamp extent.
     */
    private int size1;
    private int size2;
    private int size3;
    private int size4;


    private RelativeLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied, so onCreateView sets explicit LayoutParams below.
        View view = inflater.inflate(R.layout.effect2d_4m, null);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        layer1View = (ImageView) view.findViewById(R.id.image2d4_1);
        layer2View = (ImageView) view.findViewById(R.id.image2d4_2);
        layer3View = (ImageView) view.findViewById(R.id.image2d4_3);
        layer4View = (ImageView) view.findViewById(R.id.image2d4_4);
        frameView = (ImageView) view.findViewById(R.id.image2d4_frame);

        rootLayout = (RelativeLayout)view.findViewById(R.id.root_relative2d4m);

        sourceBitmap = TwoDimActivity.sourceBitmap;

        // The root gets screenWidth for both width and height, so the canvas is a centered square
        // whatever the screen height.
        RelativeLayout.LayoutParams roparam=new RelativeLayout.LayoutParams(screenWidth,screenWidth);
        roparam.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(roparam);

        //mask bitmap
        EffectBitmaps.effectBitmap19  = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_11_mask1);
        EffectBitmaps.effectBitmap20  = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_11_mask2);
        EffectBitmaps.effectBitmap21  = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_11_mask3);
        EffectBitmaps.effectBitmap22  = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_11_mask4);
        // Each mask's width is taken relative to 500 and scaled to the screen width. For example,
        // a 250-pixel mask on a 1080-pixel screen gives (250/500f)*1080 = 540. The float division
        // keeps the fraction, and the int cast truncates the result.
        size1 = (int) ((EffectBitmaps.effectBitmap19.getWidth() / 500f) * screenWidth);
        size2 = (int) ((EffectBitmaps.effectBitmap20.getWidth() / 500f) * screenWidth);
        size3 = (int) ((EffectBitmaps.effectBitmap21.getWidth() / 500f) * screenWidth);
        size4 = (int) ((EffectBitmaps.effectBitmap22.getWidth() / 500f) * screenWidth);

        // Each layer gets its own square copy of the source, so a non-square source is stretched.
        // The copy must match its mask's size, because buildMaskN draws the mask at 0,0 over a
        // bitmap the size of the mask.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, size1, size1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, size2, size2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, size3, size3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, size4, size4, true);
        // Replaces the decoded masks with copies scaled to the same square sizes. buildMaskN reads
        // these scaled versions.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19,size1,size1,true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20,size2,size2,true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21,size3,size3,true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22,size4,size4,true);


        RelativeLayout.LayoutParams rpt1=new RelativeLayout.LayoutParams(size1,size1);
        rpt1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rpt1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Centers layer 1 in the square root. With screenWidth 1080 and size1 540, both margins
        // are 540 - 270 = 270.
        rpt1.setMargins((screenWidth/2)-(size1 /2), (int) ((screenWidth/2)-(size1 /2f)),0,0);
        layer1View.setLayoutParams(rpt1);

        RelativeLayout.LayoutParams rpt2=new RelativeLayout.LayoutParams(size2,size2);
        rpt2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rpt2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Layers 2 to 4 use different divisors, so their top edges sit at different heights. For a
        // 500-pixel layer, 500/2.28 ≈ 219 instead of 250, which puts it about 31 pixels lower than
        // centered.
        rpt2.setMargins((int) ((screenWidth / 2) - (size2 / 2.02f)), (int) ((screenWidth / 2) - (size2 / 2.28f)), 0, 0);
        layer2View.setLayoutParams(rpt2);

        RelativeLayout.LayoutParams rpt3=new RelativeLayout.LayoutParams(size3,size3);
        rpt3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rpt3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rpt3.setMargins((int) ((screenWidth / 2) - (size3 / 2.02f)), (int) ((screenWidth / 2) - (size3 / 2.38f)), 0, 0);
        layer3View.setLayoutParams(rpt3);

        RelativeLayout.LayoutParams rpt4=new RelativeLayout.LayoutParams(size4,size4);
        rpt4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rpt4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Layer 4 also gets a negative bottom margin equal in size to its top margin.
        rpt4.setMargins((int) ((screenWidth / 2) - (size4 / 2.02f)), (int) ((screenWidth / 2) - (size4 / 2.48f)), 0, -(int) ((screenWidth / 2) - (size4 / 2.48f)));
        layer4View.setLayoutParams(rpt4);

        // Starts every layer zoomed to 1.2 with zero translation, both inside the ranges that
        // limitScale and limitTranslation enforce.
        matrix1.setScale(1.2f,1.2f);
        matrix2.setScale(1.2f,1.2f);
        matrix3.setScale(1.2f,1.2f);
        matrix4.setScale(1.2f,1.2f);

        // Touches are taken on the frame view rather than on the layers, so one gesture moves all
        // four layers together.
        frameView.setOnTouchListener(new MatrixTouchListener());

        // Renders the layers once so they show before any touch. Each call needs the matching
        // matrix and scaled bitmaps set above.
        buildMask1();
        buildMask2();
        buildMask3();
        buildMask4();

        return view;
    }









    /**
     * A non-static inner class, so it reads and changes the fragment's matrices, views and sizes
     * directly. touchMode 0 is idle, 1 is a one-finger drag and 2 is a two-finger zoom.
     */
    public class MatrixTouchListener implements View.OnTouchListener{

        /**
         * Snapshot of each layer matrix when a gesture starts. Every move is applied to this
         * snapshot, so offsets and scales never accumulate across events.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        int touchMode = 0;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        float startDistance = 1f;
        /**
         * Extent that limitTranslation clamps against. onTouch resets it for each layer just
         * before clamping that layer.
         */
        int viewWidth, viewHeight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The size comes from layer1's drawable and clamps matrix1; others use their own.
            Rect bounds = layer1View.getDrawable().getBounds();
            viewWidth = bounds.right - bounds.left;
            viewHeight = bounds.bottom - bounds.top;

            logEvent(event);

            // Raises layer 3 above its siblings on every touch event.
            layer3View.bringToFront();
            // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
            // whichever finger caused them.
            switch(event.getAction() & MotionEvent.ACTION_MASK){
                case  MotionEvent.ACTION_DOWN:
                    savedMatrix1.set(matrix1);
                    savedMatrix2.set(matrix2);
                    savedMatrix3.set(matrix3);
                    savedMatrix4.set(matrix4);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;
                case  MotionEvent.ACTION_UP:    // one finger up
                // Lifting either of two fingers returns to idle. The remaining finger then moves
                // nothing until every finger is lifted and a new ACTION_DOWN arrives.
                case MotionEvent.ACTION_POINTER_UP: // two finger off, one finger left
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:    // two fingers touch
                    startDistance = pointerDistance(event);
                    // A second finger within 10 pixels of the first is ignored, which keeps the
                    // later ratio from dividing by a near-zero distance. The previous mode, such
                    // as a one-finger drag, then continues.
                    if (startDistance > 10f) {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        savedMatrix4.set(matrix4);
                        computeMidPoint(midPoint, event);
                        touchMode = 2;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(touchMode == 1) {
                        // Resets to the snapshot, then translates by the total offset since the
                        // finger went down. For example, down at (100,200) and now at (130,180)
                        // gives a translation of (30,-20).
                        matrix1.set(savedMatrix1);
                        matrix2.set(savedMatrix2);
                        matrix3.set(savedMatrix3);
                        matrix4.set(savedMatrix4);
                        matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    }else if(touchMode == 2) {
                        float endDistance = pointerDistance(event);
                        if (endDistance>10f) {
                            matrix1.set(savedMatrix1);
                            matrix2.set(savedMatrix2);
                            matrix3.set(savedMatrix3);
                            matrix4.set(savedMatrix4);
                            // Ratio of the current finger spread to the spread at the start of the
                            // gesture. For example, 120 to 180 gives 1.5, applied around the
                            // midpoint on top of the saved scale, so a saved 1.2 becomes 1.8
                            // before clamping.
                            float scale = endDistance / startDistance;
                            matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }
            // Clamping runs on every event, including DOWN and UP. Layer 1 uses the size from its
            // drawable bounds. viewWidth and viewHeight are reassigned before each later
            // limitTranslation call, so the order of these lines matters.
            limitScale(matrix1);
            limitTranslation(matrix1);
            limitScale(matrix2);
            viewWidth = viewHeight = size2;
            limitTranslation(matrix2);
            limitScale(matrix3);
            viewWidth = viewHeight = size3;
            limitTranslation(matrix3);
            limitScale(matrix4);
            viewWidth = viewHeight = size4;
            limitTranslation(matrix4);
            layer1View.setImageMatrix(matrix1);
            layer2View.setImageMatrix(matrix2);
            layer3View.setImageMatrix(matrix3);
            layer4View.setImageMatrix(matrix4);

            // All four masked bitmaps are rebuilt on every touch event, so each event allocates
            // four new ARGB bitmaps.
            buildMask1();
            buildMask2();
            buildMask3();
            buildMask4();

            return true;
        }


        // Builds a text description of the event; the result is not used.
        private void logEvent(MotionEvent event){
            // Indexed directly by the masked action code.
            String[] event_actions = {
                    "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                    "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"
            };
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            StringBuilder sb = new StringBuilder();
            sb.append("event ACTION_" ).append(event_actions[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // Shifting the raw action right yields the pointer index carried in its upper
                // bits.
                sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                sb.append(")" );
            }
            sb.append("[" );
            for (int i = 0; i < event.getPointerCount(); i++) {
                sb.append("#" ).append(i);
                sb.append("(pid " ).append(event.getPointerId(i));
                sb.append(")=" ).append((int) event.getX(i));
                sb.append("," ).append((int) event.getY(i));
                if (i + 1 < event.getPointerCount())
                    sb.append(";" );
            }
            sb.append("]" );
        }

        /**
         * Called only when entering or staying in zoom mode, when at least two pointers are down.
         * For example, pointers at (0,0) and (30,40) give 50.
         */
        private float pointerDistance(MotionEvent event){
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Writes into the given PointF instead of allocating one. For example, (100,100) and
         * (200,300) give (150,200).
         */
        private void computeMidPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }
        /**
         * Clamps each axis's scale entry to between 1 and 3 on its own, so 3.6 becomes 3 and 0.8
         * becomes 1. Only the diagonal entries change and the translation is left as is, so the
         * clamp does not pivot around any point.
         */
        private void limitScale(Matrix matrix){
            final float MAX_SCALE = 3f;
            final float MIN_SCALE = 1f;
            float[] values = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            if (scaleX > MAX_SCALE) {
                scaleX = MAX_SCALE;
            } else if (scaleX < MIN_SCALE) {
                scaleX = MIN_SCALE;
            }
            if (scaleY > MAX_SCALE) {
                scaleY = MAX_SCALE;
            } else if (scaleY < MIN_SCALE) {
                scaleY = MIN_SCALE;
            }
            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;

            matrix.setValues(values);
        }

        // Keeps the scaled image covering the view: translation stays between -size*(scale-1) and 0.
        private void limitTranslation(Matrix matrix){
            float[] values = new float[9];
            matrix.getValues(values);

            float x = values[Matrix.MTRANS_X];
            float y = values[Matrix.MTRANS_Y];

            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            // Local copies of the fields that onTouch sets just before each call.
            final int viewWidth = this.viewWidth;
            final int viewHeight = this.viewHeight;

            // MAX_X reduces to 0, and MIN_X is -viewWidth*(scaleX-1). With viewWidth 540 and scale
            // 1.5, x stays within [-270, 0]. Because the scale is at least 1, the minimum never
            // exceeds the maximum.
            final float MAX_X = (0 - viewWidth) * (scaleX - 1) + viewWidth * (scaleX - 1);
            final float MIN_X = (0 - viewWidth) * (scaleX - 1);

            final float MAX_Y = (0 - viewHeight) * (scaleY - 1) + viewHeight * (scaleY - 1);
            final float MIN_Y = (0 - viewHeight) * (scaleY - 1);


            float translateX = x;
            float translateY = y;

            if (x > MAX_X)
                translateX = MAX_X;
            else if (x < MIN_X)
                translateX = MIN_X;

            if (y > MAX_Y)
                translateY = MAX_Y;
            else if (y < MIN_Y)
                translateY = MIN_Y;


            values[Matrix.MTRANS_X] = translateX;
            values[Matrix.MTRANS_Y] = translateY;

            matrix.setValues(values);
        }

    }

    /**
     * Draws layer 1's source copy through matrix1 onto a transparent bitmap the size of its mask.
     * It then draws the mask with DST_IN, which keeps the drawn pixels only where the mask has
     * alpha and scales them by that alpha. The result becomes layer 1's image. Callers here ignore
     * the returned bitmap.
     */
    public Bitmap buildMask1(){
        Canvas canvas;
        Paint paint;
        Bitmap modifiedBmp = null;
        try {
            canvas = new Canvas();
            modifiedBmp = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(),EffectBitmaps.effectBitmap19.getHeight(),Bitmap.Config.ARGB_8888);
            canvas.setBitmap(modifiedBmp);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            paint.setXfermode(null);
            layer1View.setImageBitmap(modifiedBmp);
        }catch (Exception e){
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return modifiedBmp;
    }

    /**
     * Same steps as buildMask1 for layer 2, using effectBitmap2, matrix2 and mask effectBitmap20.
     */
    public Bitmap buildMask2(){
        Canvas canvas;
        Paint paint;
        Bitmap modifiedBmp = null;
        try {
            canvas = new Canvas();
            modifiedBmp = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(modifiedBmp);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
            paint.setXfermode(null);
            layer2View.setImageBitmap(modifiedBmp);
        }catch (Exception e){
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return modifiedBmp;
    }

    /**
     * Same steps as buildMask1 for layer 3, using effectBitmap3, matrix3 and mask effectBitmap21.
     */
    public Bitmap buildMask3(){
        Canvas canvas;
        Paint paint;
        Bitmap modifiedBmp = null;
        try {
            canvas = new Canvas();
            modifiedBmp = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(modifiedBmp);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
            paint.setXfermode(null);
            layer3View.setImageBitmap(modifiedBmp);
        }catch (Exception e){
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();

        }
        return modifiedBmp;
    }

    /**
     * Same steps as buildMask1 for layer 4, using effectBitmap4, matrix4 and mask effectBitmap22.
     */
    public Bitmap buildMask4(){
        Canvas canvas;
        Paint paint;
        Bitmap modifiedBmp = null;
        try {
            canvas = new Canvas();
            modifiedBmp = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(modifiedBmp);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
            paint.setXfermode(null);
            layer4View.setImageBitmap(modifiedBmp);
        }catch (Exception e){
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();

        }
        return modifiedBmp;
    }


}
