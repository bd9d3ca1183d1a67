/*
 * Builds a collage of six copies of one cropped picture, each cut to a shape by its own mask. A
 * drag or pinch on a top view moves or zooms all six copies at once. onCreateView loads the six
 * masks and sizes each mask, and a matching copy of the source, from the mask's width as a share
 * of a 500-pixel frame spread across the screen width. It then places the six views and renders
 * each copy once. The touch listener rewrites all six matrices from one gesture, clamps them, and
 * renders all six again; the bitmaps are shared through static fields of EffectBitmaps.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.EffectsCreationActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

/**
 * Keeps six views and six matrices in parallel: view n shows source copy effectBitmapN drawn
 * through transformN and masked by effectBitmap(18+N).
 */
public class Effect4Fragment2 extends Fragment {

    /**
     * Taken from the activity's cropped bitmap in onCreateView and must be non-null there, since
     * every scaled copy is made from it.
     */
    public static Bitmap sourceBitmap;
    private ImageView effectView1, effectView2, effectView3, effectView4, effectView5, effectView6;
    /**
     * Place each source copy inside its mask, in mask pixels; one gesture changes all six by the
     * same amount.
     */
    Matrix transform1 = new Matrix(), transform2 = new Matrix(), transform3 = new Matrix(), transform4 = new Matrix(), transform5 = new Matrix(), transform6 = new Matrix();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.effect_4, null);
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        effectView1 = (ImageView) v.findViewById(R.id.image4_1);
        effectView2 = (ImageView) v.findViewById(R.id.image4_2);
        effectView3 = (ImageView) v.findViewById(R.id.image4_3);
        effectView4 = (ImageView) v.findViewById(R.id.image4_4);
        effectView5 = (ImageView) v.findViewById(R.id.image4_5);
        effectView6 = (ImageView) v.findViewById(R.id.image4_6);
        ImageView topEffect = (ImageView) v.findViewById(R.id.for_touch_4);
        RelativeLayout rootRelative = (RelativeLayout) v.findViewById(R.id.root_relative4);

        sourceBitmap = EffectsCreationActivity.croppedBitmap;
        // Makes the collage area a square as wide as the screen, centred in its parent, so the
        // margins below can be computed from screenWidth alone.
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootRelative.setLayoutParams(rootParams);
        // Only the widths of these decoded masks are used for sizing; the masks themselves are
        // replaced by scaled copies further down.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff11_mask1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff11_mask2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff11_mask3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff11_mask4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff11_mask5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff11_mask6);


        // Maps each mask's width from a 500-pixel reference frame onto the screen: a 250-pixel
        // mask on a 1080-pixel screen gives 250/500*1080 = 540. The float cast keeps the ratio
        // from becoming integer 0. Height is ignored, so every copy and mask becomes square.
        int p1 = (int)(((float) EffectBitmaps.effectBitmap19.getWidth()/500) * screenWidth);
        int p2 = (int)(((float) EffectBitmaps.effectBitmap20.getWidth()/500) * screenWidth);
        int p3 = (int)(((float) EffectBitmaps.effectBitmap21.getWidth()/500) * screenWidth);
        int p4 = (int)(((float) EffectBitmaps.effectBitmap22.getWidth()/500) * screenWidth);
        int p5 = (int)(((float) EffectBitmaps.effectBitmap23.getWidth()/500) * screenWidth);
        int p6 = (int)(((float) EffectBitmaps.effectBitmap24.getWidth()/500) * screenWidth);

        // Each source copy gets the same square size as its mask, so transform n maps copy n onto
        // mask n in matching pixel units.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, p1, p1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, p2, p2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, p3, p3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, p4, p4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, p5, p5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, p6, p6, true);


        // The masks are overwritten only after p1 to p6 have been taken from their decoded widths,
        // so the sizes come from the originals.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, p1, p1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, p2, p2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, p3, p3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, p4, p4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, p5, p5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, p6, p6, true);


        // With no margins, view 1 sits in the top-left corner of the square.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(p1, p1);
        effectView1.setLayoutParams(p);

        RelativeLayout.LayoutParams p7 = new RelativeLayout.LayoutParams(p2, p2);
        // A left margin of screenWidth-p2 puts view 2 flush against the right edge; 1080 and 540
        // give a margin of 540.
        p7.setMargins(screenWidth-p2, 0,0, 0);
        effectView2.setLayoutParams(p7);

        RelativeLayout.LayoutParams p8 = new RelativeLayout.LayoutParams(p3, p3);
        // Both margins push view 3 into the bottom-right corner.
        p8.setMargins(screenWidth-p3, screenWidth-p3,0, 0);
        effectView3.setLayoutParams(p8);

        RelativeLayout.LayoutParams p9 = new RelativeLayout.LayoutParams(p4, p4);
        // A top margin alone puts view 4 in the bottom-left corner.
        p9.setMargins(0, screenWidth-p4,0, 0);
        effectView4.setLayoutParams(p9);

        RelativeLayout.LayoutParams p10 = new RelativeLayout.LayoutParams(p5, p5);
        // A quarter of the screen width, negative and positive: 1080 gives -270 and 270.
        int testX = (int)(-(float)screenWidth*0.25f);
        int testXR = (int)((float)screenWidth*0.25f);
        // The negative left margin shifts view 5 a quarter of the screen width past the left edge,
        // with a matching right margin.
        p10.setMargins(testX, 0,testXR, 0);
        effectView5.setLayoutParams(p10);

        RelativeLayout.LayoutParams p11 = new RelativeLayout.LayoutParams(p6, p6);
        // The two margins are swapped for view 6, so it is shifted right by the same quarter.
        p11.setMargins(testXR, 0,testX, 0);
        effectView6.setLayoutParams(p11);

        // A starting scale of 1.2 with no translation draws each copy 20% larger than its mask
        // from the top-left corner. For a 540 mask, 648 pixels are drawn and the last 108 fall
        // outside. It also leaves room to pan inside clampTranslation's range.
        transform1.setScale(1.2f, 1.2f);
        transform2.setScale(1.2f, 1.2f);
        transform3.setScale(1.2f, 1.2f);
        transform4.setScale(1.2f, 1.2f);
        transform5.setScale(1.2f, 1.2f);
        transform6.setScale(1.2f, 1.2f);

        // Only this top view takes touches, and one listener drives all six matrices.
        topEffect.setOnTouchListener(new ImageTouchListener());

        // The first render gives every view a drawable, which the listener's readBounds reads on
        // each touch.
        renderMask1();
        renderMask2();
        renderMask3();
        renderMask4();
        renderMask5();
        renderMask6();

        return v;
    }

    /**
     * Draws copy 1 through transform1 into a new bitmap the size of mask 1, keeps only what lies
     * under the mask, and shows the result in view 1. Returns that bitmap; if creating it throws,
     * it returns null.
     */
    public Bitmap renderMask1(){
        Bitmap dest = null;
        try{
            Canvas canvas = new Canvas();
            // ARGB_8888 gives the result an alpha channel, which the DST_IN step needs to cut out
            // the shape.
            dest = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(),
                    EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(dest);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // The source is drawn first, so it becomes the destination that the mask is composited
            // onto.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, transform1, paint);
            // DST_IN keeps the destination pixels and multiplies their alpha by the mask's alpha,
            // so transparent mask areas erase the source and opaque areas keep it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            paint.setXfermode(null);
            effectView1.setImageBitmap(dest);
        }catch (Exception e){
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return dest;
    }

    /**
     * Same steps as renderMask1 for copy 2, transform2, mask 20 and view 2, the top-right view.
     */
    public Bitmap renderMask2(){
        Bitmap dest = null;
        try{
            Canvas canvas = new Canvas();
            dest = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(),
                    EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(dest);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, transform2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
            paint.setXfermode(null);
            effectView2.setImageBitmap(dest);
        }catch (Exception e){
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return dest;
    }

    /**
     * Same steps as renderMask1 for copy 3, transform3, mask 21 and view 3, the bottom-right view.
     */
    public Bitmap renderMask3(){
        Bitmap dest = null;
        try{
            Canvas canvas = new Canvas();
            dest = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(),
                    EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(dest);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, transform3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
            paint.setXfermode(null);
            effectView3.setImageBitmap(dest);
        }catch (Exception e){
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return dest;
    }

    /**
     * Same steps as renderMask1 for copy 4, transform4, mask 22 and view 4, the bottom-left view.
     */
    public Bitmap renderMask4(){
        Bitmap dest = null;
        try{
            Canvas canvas = new Canvas();
            dest = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(),
                    EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(dest);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, transform4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
            paint.setXfermode(null);
            effectView4.setImageBitmap(dest);
        }catch (Exception e){
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return dest;
    }

    /**
     * Same steps as renderMask1 for copy 5, transform5, mask 23 and view 5, the view shifted left.
     */
    public Bitmap renderMask5(){
        Bitmap dest = null;
        try{
            Canvas canvas = new Canvas();
            dest = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(),
                    EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(dest);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap5, transform5, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);
            paint.setXfermode(null);
            effectView5.setImageBitmap(dest);
        }catch (Exception e){
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return dest;
    }

    /**
     * Same steps as renderMask1 for copy 6, transform6, mask 24 and view 6, the view shifted
     * right.
     */
    public Bitmap renderMask6(){
        Bitmap dest = null;
        try{
            Canvas canvas = new Canvas();
            dest = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(),
                    EffectBitmaps.effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(dest);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap6, transform6, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint);
            paint.setXfermode(null);
            effectView6.setImageBitmap(dest);
        }catch (Exception e){
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return dest;
    }

    /**
     * Turns one- and two-finger gestures into a shared translation or scale for all six matrices.
     * Snapshots are taken when the first or second finger goes down, and every move is recomputed
     * from them. Changes are therefore measured from the start of the gesture, not added up move
     * by move.
     */
    public class ImageTouchListener implements View.OnTouchListener {

        /**
         * Copies of transform1 to transform6 taken when a drag or pinch begins; each move restarts
         * from these.
         */
        public Matrix savedMatrix1 = new Matrix();
        public Matrix savedMatrix2 = new Matrix();
        public Matrix savedMatrix3 = new Matrix();
        public Matrix savedMatrix4 = new Matrix();
        public Matrix savedMatrix5 = new Matrix();
        public Matrix savedMatrix6 = new Matrix();


        /**
         * Gesture state: DRAG after one finger goes down, ZOOM after a second finger lands more
         * than 10 px from the first, NONE after any finger lifts.
         */
        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        int touchMode = NONE;

        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Finger distance at the start of a pinch. It is above 10 whenever ZOOM is set, so the
         * scale division never uses a tiny divisor.
         */
        float startSpacing = 1f;
        /**
         * Drawable size of whichever view readBounds read last. clampTranslation reads it, so the
         * two must run as a pair for the same view.
         */
        int imageWidth, imageHeight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            logTouchEvent( event );
            // Raises view 3 above its siblings in its parent on every touch event.
            effectView3.bringToFront();
            switch (event.getAction()  & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Snapshots for a drag; startPoint is the reference for the offset of every
                    // later move.
                    savedMatrix1.set( transform1 );
                    savedMatrix2.set( transform2 );
                    savedMatrix3.set( transform3 );
                    savedMatrix4.set( transform4 );
                    savedMatrix5.set( transform5 );
                    savedMatrix6.set( transform6 );
                    startPoint.set( event.getX(), event.getY() );
                    touchMode = DRAG;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // POINTER_DOWN guarantees the two pointers that spacing needs. Below 10 px the
                    // mode is left as it was, so a cramped second finger does not start a pinch.
                    startSpacing = spacing( event );
                    if (startSpacing > 10.0f) {
                        savedMatrix1.set( transform1 );
                        savedMatrix2.set( transform2 );
                        savedMatrix3.set( transform3 );
                        savedMatrix4.set( transform4 );
                        savedMatrix5.set( transform5 );
                        savedMatrix6.set( transform6 );
                        // The zoom pivots on the point midway between the two fingers, fixed for
                        // the whole pinch.
                        midPointOf( midPoint, event  );
                        touchMode = ZOOM;
                    }
                    break;
                // Lifting any finger ends the gesture; a remaining finger does nothing until a new
                // ACTION_DOWN.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = NONE;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode == DRAG) {
                        transform1.set( savedMatrix1 );
                        transform2.set( savedMatrix2 );
                        transform3.set( savedMatrix3 );
                        transform4.set( savedMatrix4 );
                        transform5.set( savedMatrix5 );
                        transform6.set( savedMatrix6 );
                        // The offset is measured from the gesture start, not from the last move: a
                        // finger going from (100,100) to (130,90) shifts every matrix by (30,-10)
                        // from its snapshot.
                        transform1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        transform2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        transform3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        transform4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        transform5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        transform6.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (touchMode == ZOOM) {
                        float newSpacing = spacing( event );
                        // Moves with the fingers closer than 10 px are skipped, so the matrices
                        // keep their last values.
                        if (newSpacing > 10f) {
                            transform1.set( savedMatrix1 );
                            transform2.set( savedMatrix2 );
                            transform3.set( savedMatrix3 );
                            transform4.set( savedMatrix4 );
                            transform5.set( savedMatrix5 );
                            transform6.set( savedMatrix6 );
                            // Ratio to the starting distance: fingers going from 100 to 150 px
                            // apart scale each snapshot by 1.5 about midPoint.
                            float scale = (newSpacing / startSpacing);
                            transform1.postScale(scale, scale, midPoint.x, midPoint.y);
                            transform2.postScale(scale, scale, midPoint.x, midPoint.y);
                            transform3.postScale(scale, scale, midPoint.x, midPoint.y);
                            transform4.postScale(scale, scale, midPoint.x, midPoint.y);
                            transform5.postScale(scale, scale, midPoint.x, midPoint.y);
                            transform6.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }
            // Runs on every event, including DOWN and UP. For each matrix the scale is clamped
            // first, then the view's drawable size is read, then the translation is limited using
            // that scale and size.
            clampScale( transform1 );
            readBounds( effectView1 );
            clampTranslation( transform1 );
            clampScale( transform2 );
            readBounds( effectView2 );
            clampTranslation( transform2 );
            clampScale( transform3 );
            readBounds( effectView3 );
            clampTranslation( transform3 );
            clampScale( transform4 );
            readBounds( effectView4 );
            clampTranslation( transform4 );
            clampScale( transform5 );
            readBounds( effectView5 );
            clampTranslation( transform5 );
            clampScale( transform6 );
            readBounds( effectView6 );
            clampTranslation( transform6 );
            effectView1.setImageMatrix( transform1 );
            effectView2.setImageMatrix( transform2 );
            effectView3.setImageMatrix( transform3 );
            effectView4.setImageMatrix( transform4 );
            effectView5.setImageMatrix( transform5 );
            effectView6.setImageMatrix( transform6 );
            // Redraws every masked copy with the new matrices, so each touch event creates six new
            // bitmaps.
            renderMask1();
            renderMask2();
            renderMask3();
            renderMask4();
            renderMask5();
            renderMask6();
            // Returning true consumes the event, so the rest of the gesture keeps reaching this
            // listener.
            return true;
        }

        // Builds a description of the touch event; the result is not used.
        private void logTouchEvent(MotionEvent event) {
            String[] eventNames = {"DOWN","UP","MOVE","CANCEL","OUTSIDE","POINTER_DOWN","POINTER_UP","7?","8?","9?"};
            StringBuilder sb = new StringBuilder();
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            sb.append( "event ACTION_" ).append(eventNames[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                    || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // The bits above ACTION_POINTER_ID_SHIFT hold the index of the pointer that went
                // down or up.
                sb.append("(pid ").append( action >> MotionEvent.ACTION_POINTER_ID_SHIFT );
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
         * pointers. Fingers at (0,0) and (30,40) give 50.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float)Math.sqrt( x*x + y*y );
        }

        /**
         * Records the size of the view's drawable bounds, which clampTranslation uses as the area
         * the image must cover.
         */
        private void readBounds(ImageView view) {
            Rect bounds = view.getDrawable().getBounds();
            imageWidth = bounds.right - bounds.left;
            imageHeight = bounds.bottom - bounds.top;
        }

        /**
         * Writes into the given point instead of returning a new one; fingers at (100,200) and
         * (300,400) give (200,300).
         */
        private void midPointOf(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set( x/2, y/2 );
        }

        /**
         * Limits both scale entries to the range 1 to 3 by writing them straight into the matrix
         * values; a pinch to 4.5 is stored as 3 and one to 0.8 as 1. The translation is left
         * alone, which is why clampTranslation runs afterwards.
         */
        private void clampScale(Matrix matrix) {
            float[] val = new float[9];
            matrix.getValues( val );
            float scaleX = val[Matrix.MSCALE_X], scaleY = val[Matrix.MSCALE_Y];
            scaleX = scaleX > 3 ? 3 : scaleX < 1 ? 1 : scaleX;
            scaleY = scaleY > 3 ? 3 : scaleY < 1 ? 1 : scaleY;
            val[Matrix.MSCALE_X] = scaleX;
            val[Matrix.MSCALE_Y] = scaleY;
            matrix.setValues( val );
        }

        /**
         * Keeps the translation between -w(s-1) and 0, where w is the stored drawable width and s
         * the scale. The left edge of the scaled image then stays at or left of 0, and its right
         * edge, x + w*s, stays at or right of w.
         */
        private void clampTranslation(Matrix matrix){
            float val[] = new float[9];
            matrix.getValues(val);
            float x = val[Matrix.MTRANS_X];
            float y = val[Matrix.MTRANS_Y];
            float scaleX = val[Matrix.MSCALE_X];
            float scaleY = val[Matrix.MSCALE_Y];

            float minX =  -imageWidth*(scaleX-1);
            float minY =  -imageHeight*(scaleY-1);
            // maxX works out to 0, since it adds back exactly what minX subtracted. A width of 540
            // at scale 1.2 allows x from -108 to 0; at scale 1 both limits are 0 and panning is
            // locked.
            float maxX =  minX + imageWidth*(scaleX-1);
            float maxY =  minY + imageHeight*(scaleY-1);

            // A value above the range is clamped first and one below it second; with minX never
            // above maxX, the result always lands inside the range.
            x = x>maxX ? maxX : x;
            x = x<minX ? minX : x;

            y = y>maxY ? maxY : y;
            y = y<minY ? minY : y;

            val[Matrix.MTRANS_X] = x;
            val[Matrix.MTRANS_Y] = y;

            matrix.setValues(val);
        }
    }
}
