/*
 * Builds a five-piece masked collage from one cropped photo and lets the user pan and pinch all
 * five pieces together. onCreateView decodes five mask images. It scales the photo and each mask
 * to a per-piece square size, places five piece views inside a screen-wide square layout, and
 * renders each piece once. Each renderPiece method draws its scaled photo copy through that
 * piece's matrix, cuts it to the mask shape and shows the result in its view. The touch listener
 * on the frame view changes the five shared matrices in step, clamps them and re-renders every
 * piece, reading the static EffectBitmaps fields that onCreateView fills first.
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

public class MaskEffectFragment7 extends android.support.v4.app.Fragment
{
    /**
     * One view per masked piece; size and position are set in onCreateView, and content is set by
     * the matching renderPiece method.
     */
    private ImageView pieceView1, pieceView2, pieceView3,pieceView4,pieceView5;
    private ImageView frameView;
    private RelativeLayout rootLayout;
    /**
     * Set from the activity's cropped bitmap on each onCreateView; all five scaled photo copies
     * are made from it.
     */
    public static Bitmap sourceBitmap;
    private int screenWidth;
    /**
     * Per-piece transform of the photo inside its mask. renderPiece draws through it, and
     * PieceTouchListener rewrites it on every touch event.
     */
    Matrix matrix1 = new Matrix(), matrix2 = new Matrix(), matrix3 = new Matrix(), matrix4 = new Matrix(), matrix5 = new Matrix();

    /**
     * Square edge in pixels of each piece, derived from its mask's width. The touch listener also
     * uses it as the clamp bounds for that piece's translation.
     */
    private int pieceSize1, pieceSize2, pieceSize3,pieceSize4,pieceSize5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.effect_5m, null);

        // Every size and offset below is derived from this width, so the layout scales with the
        // device.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        pieceView1 = (ImageView) view.findViewById(R.id.image8_1);
        pieceView2 = (ImageView) view.findViewById(R.id.image8_2);
        pieceView3 = (ImageView) view.findViewById(R.id.image8_3);
        pieceView4 = (ImageView) view.findViewById(R.id.image8_4);
        pieceView5 = (ImageView) view.findViewById(R.id.image8_5);
        frameView = (ImageView) view.findViewById(R.id.image8_frame);
        frameView.setImageResource(R.drawable.mask_19_frame);
        rootLayout = (RelativeLayout)view.findViewById(R.id.root_relative5m);
        sourceBitmap = EffectsCreationActivity.croppedBitmap;


        // The root is a screenWidth square centered in its parent, so fractions of screenWidth
        // used for margins map to fixed spots in it.
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(screenWidth,screenWidth);
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);

        // The static mask fields are replaced on each onCreateView; their decoded widths set the
        // piece sizes below.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(),R.drawable.mask_19_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(),R.drawable.mask_19_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(),R.drawable.mask_19_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(),R.drawable.mask_19_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(),R.drawable.mask_19_5);

        // Mask widths are measured against a 500-pixel-wide reference: a 250-pixel mask on a
        // 1080-pixel screen gives 250/500*1080 = 540. The float cast before dividing keeps the
        // fraction, so a mask narrower than 500 does not drop to zero.
        pieceSize1 = (int)(((float)EffectBitmaps.effectBitmap19.getWidth()/500)*(float)screenWidth);
        pieceSize2 = (int)(((float)EffectBitmaps.effectBitmap20.getWidth()/500)*(float)screenWidth);
        pieceSize3 = (int)(((float)EffectBitmaps.effectBitmap21.getWidth()/500)*(float)screenWidth);
        pieceSize4 = (int)(((float)EffectBitmaps.effectBitmap22.getWidth()/500)*(float)screenWidth);
        pieceSize5 = (int)(((float)EffectBitmaps.effectBitmap23.getWidth()/500)*(float)screenWidth);

        // Each piece gets its own square copy of the photo at its piece size, so a non-square
        // photo is stretched to a square here.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap,pieceSize1,pieceSize1,true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap,pieceSize2,pieceSize2,true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap,pieceSize3,pieceSize3,true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap,pieceSize4,pieceSize4,true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap,pieceSize5,pieceSize5,true);


        // The masks are resized to exactly the size of the photo copies, so the DST_IN pass in
        // renderPiece lines up pixel for pixel; renderPiece also takes its output size from these.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19,pieceSize1,pieceSize1,true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20,pieceSize2,pieceSize2,true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21,pieceSize3,pieceSize3,true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22,pieceSize4,pieceSize4,true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23,pieceSize5,pieceSize5,true);

        // Offsets are fractions of screenWidth: on a 1080-pixel screen, 0.424 gives 457 and 0.058
        // gives 62.
        int mask1_shift_left = (int)(0.424f*(float)screenWidth);
        int mask1_shift_up = (int)(0.058f*(float)screenWidth);
        int mask1_shift_right = (int)(0.51f*(float)screenWidth);
        int mask1_shift_bottom = (int)(0.506f*(float)screenWidth);
        int mask1_shift_bottom2 = (int)(0.472f*(float)screenWidth);


        RelativeLayout.LayoutParams imageLayoutParams1 = new RelativeLayout.LayoutParams(pieceSize1,pieceSize1);
        // With no alignment rule the view starts at the layout's top-left. A margin on one side
        // with the same negative margin on the opposite side shifts it by that amount, so piece 1
        // moves down by 0.424 of the width.
        imageLayoutParams1.setMargins(0,mask1_shift_left,0,-mask1_shift_left);
        pieceView1.setLayoutParams(imageLayoutParams1);

        RelativeLayout.LayoutParams imageLayoutParams2 = new RelativeLayout.LayoutParams(pieceSize2,pieceSize2);
        // Negative top margin shifts piece 2 up by 0.058 of the width.
        imageLayoutParams2.setMargins(0,-mask1_shift_up,0,mask1_shift_up);
        pieceView2.setLayoutParams(imageLayoutParams2);

        RelativeLayout.LayoutParams imageLayoutParams3= new RelativeLayout.LayoutParams(pieceSize3,pieceSize3);
        // Piece 3 shifts right by 0.51 of the width.
        imageLayoutParams3.setMargins(mask1_shift_right,0,-mask1_shift_right,0);
        pieceView3.setLayoutParams(imageLayoutParams3);

        RelativeLayout.LayoutParams imageLayoutParams4= new RelativeLayout.LayoutParams(pieceSize4,pieceSize4);
        // Piece 4 shifts right by 0.506 and down by 0.472 of the width.
        imageLayoutParams4.setMargins(mask1_shift_bottom,mask1_shift_bottom2,-mask1_shift_bottom,-mask1_shift_bottom2);
        pieceView4.setLayoutParams(imageLayoutParams4);

        RelativeLayout.LayoutParams imageLayoutParams5= new RelativeLayout.LayoutParams(pieceSize5,pieceSize5);
        // Piece 5 uses no margins and sits at the center of the square.
        imageLayoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
        pieceView5.setLayoutParams(imageLayoutParams5);

        // Starting at 1.2x gives the photo room to pan. At scale 1, limitTranslate allows no
        // movement at all.
        matrix1.setScale(1.2f,1.2f);
        matrix2.setScale(1.2f,1.2f);
        matrix3.setScale(1.2f,1.2f);
        matrix4.setScale(1.2f,1.2f);
        matrix5.setScale(1.2f,1.2f);




        // Touches on the frame view drive all five pieces at once.
        frameView.setOnTouchListener(new PieceTouchListener());

        // The first render must follow the matrix and mask setup above, because renderPiece reads
        // both.
        renderPiece1();
        renderPiece2();
        renderPiece3();
        renderPiece4();
        renderPiece5();



        return view;
    }

    /**
     * Returns piece 1 as a mask-sized ARGB bitmap and also puts it in pieceView1. If an Exception
     * is thrown, a short toast is shown and the method returns what it had made so far, which is
     * null if creating the bitmap itself threw.
     */
    public Bitmap renderPiece1() {
        Bitmap bitmap = null;
        try {
            Canvas maskCanvas = new Canvas();
            // Output size comes from the scaled mask, so it is a pieceSize1 square.
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(),
                    EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas.setBitmap(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // The photo copy is drawn first and placed by matrix1. Parts moved outside the canvas
            // are lost, and uncovered areas stay transparent.
            maskCanvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);

            // DST_IN keeps the drawn photo only where the mask is opaque: result alpha is photo
            // alpha times mask alpha, and the colour comes from the photo. A transparent mask
            // pixel erases, and a half-transparent one halves the alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskCanvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);

            paint.setXfermode(null);

            // This is called on every touch event, so a new bitmap is allocated and replaces the
            // view's previous one each time.
            pieceView1.setImageBitmap(bitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as renderPiece1 for piece 2: photo copy 2, matrix2, the second mask and
     * pieceView2.
     */
    public Bitmap renderPiece2() {
        Bitmap bitmap = null;
        try {
            Canvas maskCanvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(),
                    EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas.setBitmap(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            maskCanvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskCanvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);

            paint.setXfermode(null);

            pieceView2.setImageBitmap(bitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as renderPiece1 for piece 3 with matrix3 and the third mask.
     */
    public Bitmap renderPiece3() {
        Bitmap bitmap = null;
        try {
            Canvas maskCanvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(),
                    EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas.setBitmap(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            maskCanvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskCanvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);

            paint.setXfermode(null);

            pieceView3.setImageBitmap(bitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as renderPiece1 for piece 4 with matrix4 and the fourth mask.
     */
    public Bitmap renderPiece4() {
        Bitmap bitmap = null;
        try {
            Canvas maskCanvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(),
                    EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas.setBitmap(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            maskCanvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskCanvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);

            paint.setXfermode(null);

            pieceView4.setImageBitmap(bitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as renderPiece1 for the centered piece 5 with matrix5 and the fifth mask.
     */
    public Bitmap renderPiece5() {
        Bitmap bitmap = null;
        try {
            Canvas maskCanvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(),
                    EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas.setBitmap(bitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            maskCanvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskCanvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);

            paint.setXfermode(null);

            pieceView5.setImageBitmap(bitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(),"Large Image",Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Drives drag and pinch on all five matrices at once. Each gesture rebuilds the current
     * matrices from a snapshot taken when it starts, then clamps and re-renders.
     */
    public class PieceTouchListener implements View.OnTouchListener
    {
        /**
         * Read by limitTranslate and reassigned to each piece's size right before that piece is
         * clamped.
         */
        int boundsWidth;
        int boundsHeight;
        /**
         * Matrices as they were when the current gesture began. Every move restarts from these
         * instead of adding small steps.
         */
        Matrix startMatrix1 = new Matrix(), startMatrix2 = new Matrix(), startMatrix3 = new Matrix(), startMatrix4 = new Matrix(), startMatrix5 = new Matrix();

        /**
         * 0 means idle, 1 one-finger drag, 2 two-finger pinch.
         */
        int touchMode = 0;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Finger distance when the pinch began; it is the divisor of the pinch scale.
         */
        float startSpacing = 1f;


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            logEvent(event);

            // bringToFront moves piece 3 to the end of its parent's child list so it draws over
            // its siblings; this runs on every event.
            pieceView3.bringToFront();

            //Handle touch events here
            switch (event.getAction() & MotionEvent.ACTION_MASK){
                // First finger down: snapshot all matrices and the touch point, then enter drag
                // mode.
                case MotionEvent.ACTION_DOWN:
                    //Touch Started
                    startMatrix1.set(matrix1);
                    startMatrix2.set(matrix2);
                    startMatrix3.set(matrix3);
                    startMatrix4.set(matrix4);
                    startMatrix5.set(matrix5);
                    startPoint.set(event.getX(),event.getY());
                    touchMode = 1;
                    break;

                // Lifting any finger ends the gesture. After a pinch the remaining finger does not
                // drag until a new first-finger down.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    //Touch Ended
                    touchMode = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    //Touch Moving
                    if(touchMode == 1){
                        // Restore the snapshot, then translate by the total offset since the
                        // finger went down. Moving from (100,100) to (130,90) gives (30,-10), so
                        // repeated move events never compound.
                        matrix1.set(startMatrix1);
                        matrix2.set(startMatrix2);
                        matrix3.set(startMatrix3);
                        matrix4.set(startMatrix4);
                        matrix5.set(startMatrix5);
                        matrix1.postTranslate(event.getX()-startPoint.x,event.getY()-startPoint.y);
                        matrix2.postTranslate(event.getX()-startPoint.x,event.getY()-startPoint.y);
                        matrix3.postTranslate(event.getX()-startPoint.x,event.getY()-startPoint.y);
                        matrix4.postTranslate(event.getX()-startPoint.x,event.getY()-startPoint.y);
                        matrix5.postTranslate(event.getX()-startPoint.x,event.getY()-startPoint.y);
                    }else if(touchMode==2){
                        float newSpacing = spacing(event);
                        // Distances of 10 pixels or less are skipped, so the ratio is never taken
                        // from fingers almost on one spot.
                        if(newSpacing>10){
                            matrix1.set(startMatrix1);
                            matrix2.set(startMatrix2);
                            matrix3.set(startMatrix3);
                            matrix4.set(startMatrix4);
                            matrix5.set(startMatrix5);
                            // Fingers 100 pixels apart at the start and 150 now give 1.5. This
                            // scale is applied to the snapshot around the midpoint fixed when the
                            // pinch began.
                            float pinchScale = newSpacing/startSpacing;
                            matrix1.postScale(pinchScale,pinchScale,midPoint.x,midPoint.y);
                            matrix2.postScale(pinchScale,pinchScale,midPoint.x,midPoint.y);
                            matrix3.postScale(pinchScale,pinchScale,midPoint.x,midPoint.y);
                            matrix4.postScale(pinchScale,pinchScale,midPoint.x,midPoint.y);
                            matrix5.postScale(pinchScale,pinchScale,midPoint.x,midPoint.y);
                        }
                    }
                    break;

                // Second finger down starts a pinch only if the fingers are more than 10 pixels
                // apart. Otherwise the mode stays as it was.
                case MotionEvent.ACTION_POINTER_DOWN:
                    startSpacing = spacing(event);
                    if(startSpacing>10){
                        // A fresh snapshot lets the pinch start from wherever a drag left the
                        // pieces.
                        startMatrix1.set(matrix1);
                        startMatrix2.set(matrix2);
                        startMatrix3.set(matrix3);
                        startMatrix4.set(matrix4);
                        startMatrix5.set(matrix5);
                        computeMidPoint(midPoint,event);
                        touchMode = 2;
                    }
                    break;
            }

            // Clamping runs after every event, DOWN and UP included. Scale is clamped first so the
            // translation range uses the final scale. boundsWidth must be set to the piece's own
            // size between the two calls, because limitTranslate reads it.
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
            pieceView1.setImageMatrix(matrix1);
            pieceView2.setImageMatrix(matrix2);
            pieceView3.setImageMatrix(matrix3);
            pieceView4.setImageMatrix(matrix4);
            pieceView5.setImageMatrix(matrix5);

            // Re-render every piece with the clamped matrices.
            renderPiece1();
            renderPiece2();
            renderPiece3();
            renderPiece4();
            renderPiece5();

            // Returning true consumes the down event, so the frame view keeps receiving the move
            // and up events of this gesture.
            return true;
        }

        // Builds a text description of the event; the result is not used.
        private void logEvent( MotionEvent event ) {
            // Indexed by the masked action code: ACTION_POINTER_DOWN is 5, which gives
            // "POINTER_DOWN".
            String[] actionNames =
                    {   "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" , "POINTER_DOWN" , "POINTER_UP" ,
                            "7?" , "8?" , "9?"     };

            StringBuilder sb = new StringBuilder();
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            sb.append( "event ACTION_" ).append( actionNames[ actionCode ] );

            if( actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP ) {
                // Bits above the action mask hold the index of the finger that went down or up.
                sb.append( "(pid " ).append( action >> MotionEvent.ACTION_POINTER_ID_SHIFT );
                sb.append( ")" );
            }

            sb.append( "[" );
            // Appends each pointer as "#index(pid id)=x,y", separated by semicolons.
            for( int i = 0; i < event.getPointerCount(); i++ ) {
                sb.append( "#" ).append( i );
                sb.append( "(pid " ).append( event.getPointerId( i ) );
                sb.append( ")=" ).append( (int) event.getX( i ) );
                sb.append( "," ).append( (int) event.getY( i ) );
                if( i + 1 < event.getPointerCount() )
                    sb.append( ";" );
            }
            sb.append( "]" );


        }

        /**
         * Straight-line distance between pointers 0 and 1: (0,0) and (30,40) give 50. It needs two
         * pointers and is only called after a second finger is down.
         */
        private float spacing(MotionEvent event){
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float)Math.sqrt(x*x+y*y);
        }

        /**
         * Averages the first two pointers into the given point without allocating: (100,200) and
         * (300,400) give (200,300).
         */
        private void computeMidPoint(PointF point,MotionEvent event){
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x/2,y/2);
        }

        // Keeps the scale between 1x and 3x.
        private void limitScale(Matrix m) {
            // Reads only the two diagonal scale entries. A pinch of 0.5 on 1.2 gives 0.6, clamped
            // to 1; a pinch of 3 gives 3.6, clamped to 3. Translation is left for limitTranslate.
            float[] values = new float[9];
            m.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            if (scaleX > 3f) {
                scaleX = 3f;
            } else if (scaleX < 1f) {
                scaleX = 1f;
            }
            if (scaleY > 3f) {
                scaleY = 3f;
            } else if (scaleY < 1f) {
                scaleY = 1f;
            }
            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            m.setValues(values);
        }

        // Keeps the translation within the range allowed by the current scale.
        private void limitTranslate(Matrix m) {
            float[] values = new float[9];
            m.getValues(values);
            float translateX = values[Matrix.MTRANS_X];
            float translateY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            float offsetLeft = 0;
            float offsetTop = 0;
            float maxTransX, maxTransY;
            float minTransX, minTransY;
            // With both offsets 0, the allowed range is from -bounds*(scale-1) up to 0. For bounds
            // 540 and scale 1.2 that is -108 to 0. A bounds-wide image scaled by scale then keeps
            // its left edge at or before 0 and its right edge at or past bounds, leaving no empty
            // strip. At scale 1 both ends are 0, so panning is locked.
            minTransX = offsetLeft + (-boundsWidth + offsetLeft)*(scaleX-1);
            minTransY = offsetTop + (-boundsHeight + offsetTop)*(scaleY-1);
            maxTransX = minTransX + boundsWidth*(scaleX-1);
            maxTransY = minTransY + boundsHeight*(scaleY-1);
            if (translateX > maxTransX) {
                translateX = maxTransX;
            }
            if (translateX < minTransX) {
                translateX = minTransX;
            }
            if (translateY > maxTransY) {
                translateY = maxTransY;
            }
            if (translateY < minTransY) {
                translateY = minTransY;
            }
            // Only the two translation entries are written back; scale is kept as limitScale left
            // it.
            values[Matrix.MTRANS_X] = translateX;
            values[Matrix.MTRANS_Y] = translateY;
            m.setValues(values);
        }

    }

}
