/*
 * Builds a tiled collage from one source bitmap. onCreateView sizes the square root layout,
 * decodes four masks and scales the source and each mask to a square tile whose side comes from
 * the mask's width. It then places each tile view by grid margins. Each applyMask method renders
 * one tile by drawing the scaled source through that tile's matrix and keeping only the pixels the
 * mask covers. The inner touch listener turns drags and pinches into the same translate or scale
 * on every matrix, clamps each matrix, and calls all applyMask methods again after every event.
 * The tile bitmaps and masks live in shared static slots of EffectBitmaps, which onCreateView
 * writes and the applyMask methods read.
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

/**
 * Shows four copies of the source bitmap, each cut out by its own mask and placed two by two on a
 * square layout. One touch listener on the frame view pans and zooms all four copies together.
 * Positions and sizes come from a 500-unit design grid scaled to the screen width.
 */
public class TwoDimEffectFragment extends Fragment {

    /**
     * Copied from TwoDimActivity.sourceBitmap in onCreateView, and every tile is scaled from it,
     * so it must be set before this fragment's view is created.
     */
    public static Bitmap sourceBitmap;
    private ImageView imageView1, imageView2, imageView3, imageView4;
    /**
     * One matrix per tile. Gestures always change all four in the same way, so the tiles move in
     * step.
     */
    Matrix matrix1  = new Matrix();
    Matrix matrix2  = new Matrix();
    Matrix matrix3  = new Matrix();
    Matrix matrix4  = new Matrix();
    private ImageView frameView;
    private RelativeLayout rootLayout;
    /**
     * Screen width in pixels and the only factor used to convert design-grid units, so the layout
     * stays square whatever the screen height.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Side in pixels of each square tile, derived from its mask's width. The touch listener also
     * uses these as the clamp extent for matrices 2 to 4.
     */
    private int maskSize1, maskSize2, maskSize3, maskSize4;

    /**
     * Order matters here: masks are decoded before sizes are computed, sizes come before the
     * scaled bitmaps and layout params, and the matrices get their starting scale before the first
     * applyMask calls draw the tiles.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the XML root's own layout attributes are not applied here;
        // the inner RelativeLayout gets explicit params below.
        View rootView = inflater.inflate(R.layout.effect2d_20, null);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        imageView1 = (ImageView) rootView.findViewById(R.id.image2d20_1);
        imageView2 = (ImageView) rootView.findViewById(R.id.image2d20_2);
        imageView3 = (ImageView) rootView.findViewById(R.id.image2d20_3);
        imageView4 = (ImageView) rootView.findViewById(R.id.image2d20_4);
        frameView = (ImageView) rootView.findViewById(R.id.image2d20_frame);

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_relative2d20);
        sourceBitmap = TwoDimActivity.sourceBitmap;

        // A centred square whose side is the screen width, so the 500-unit grid maps onto it the
        // same way in both directions.
        RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rll.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(rll);

        // These overwrite shared static slots. TwoDimEffectFragment3 writes slots 19 to 22 with
        // its own masks, so whichever fragment last ran onCreateView decides which masks applyMask
        // uses.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_20_mask1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_20_mask2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_20_mask3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.eff2d_20_mask4);


        // The decoded mask width is read as grid units and converted to pixels. Example: a width
        // of 220 on a 1080-pixel screen gives 220/500*1080 = 475.2, truncated to 475. Only the
        // width is used, so every tile is square.
        maskSize1 = (int)((EffectBitmaps.effectBitmap19.getWidth()/500f)*screenWidth);
        maskSize2 = (int)((EffectBitmaps.effectBitmap20.getWidth()/500f)*screenWidth);
        maskSize3 = (int)((EffectBitmaps.effectBitmap21.getWidth()/500f)*screenWidth);
        maskSize4 = (int)((EffectBitmaps.effectBitmap22.getWidth()/500f)*screenWidth);

        // The source is squeezed into a square of the tile's side, so its aspect ratio is not
        // kept. These are the bitmaps applyMask draws through the matrices.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap,maskSize1,maskSize1,true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap,maskSize2,maskSize2,true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap,maskSize3,maskSize3,true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap,maskSize4,maskSize4,true);


        // Each mask is rescaled to the same square so that, in applyMask, mask and drawn source
        // share one coordinate space and the result matches the view's size. The decoded originals
        // in these slots are replaced.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19,maskSize1,maskSize1,true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20,maskSize2,maskSize2,true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21,maskSize3,maskSize3,true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22,maskSize4,maskSize4,true);


        // Offsets are in grid units: two rows of two tiles, 20 units in from the edges.
        float imageMargin1x = ((20f/500f)*screenWidth);
        float imageMargin1y = ((20f/500f)*screenWidth);

        // On a 1080-pixel screen, 20 units is 43.2 and 260 units is 561.6. The casts below
        // truncate these to 43 and 561 pixels.
        float imageMargin2x = ((260f/500f)*screenWidth);
        float imageMargin2y = ((20f/500f)*screenWidth);

        float imageMargin3x = ((20f/500f)*screenWidth);
        float imageMargin3y = ((260f/500f)*screenWidth);

        float imageMargin4x = ((260f/500f)*screenWidth);
        float imageMargin4y = ((260f/500f)*screenWidth);


        // Each view gets exactly its tile size plus a left and top margin from the grid. Right and
        // bottom margins are zero, so position inside the square root comes from these margins
        // alone.
        RelativeLayout.LayoutParams tvll1 = new RelativeLayout.LayoutParams(maskSize1, maskSize1);
        tvll1.setMargins((int) imageMargin1x, (int) imageMargin1y, 0, 0);
        imageView1.setLayoutParams(tvll1);

        RelativeLayout.LayoutParams tvll2 = new RelativeLayout.LayoutParams(maskSize2, maskSize2);
        tvll2.setMargins((int) imageMargin2x, (int) imageMargin2y, 0, 0);
        imageView2.setLayoutParams(tvll2);

        RelativeLayout.LayoutParams tvll3 = new RelativeLayout.LayoutParams(maskSize3, maskSize3);
        tvll3.setMargins((int) imageMargin3x, (int) imageMargin3y, 0, 0);
        imageView3.setLayoutParams(tvll3);

        RelativeLayout.LayoutParams tvll4 = new RelativeLayout.LayoutParams(maskSize4, maskSize4);
        tvll4.setMargins((int) imageMargin4x, (int) imageMargin4y, 0, 0);
        imageView4.setLayoutParams(tvll4);


        // A starting zoom of 1.2 leaves room to pan. For a 475-pixel tile, clampTranslate then
        // allows translations from -95 to 0 on each axis.
        matrix1.setScale(1.2f, 1.2f);
        matrix2.setScale(1.2f, 1.2f);
        matrix3.setScale(1.2f, 1.2f);
        matrix4.setScale(1.2f, 1.2f);

        // Touches are taken on the frame view, not on the tiles, so a single gesture drives all
        // four matrices.
        frameView.setOnTouchListener(new MatrixTouchListener());

        // Draws the first masked tiles. The touch listener repeats these calls after every event.
        applyMask1();
        applyMask2();
        applyMask3();
        applyMask4();

        return rootView;
    }



    /**
     * Keeps gesture state across events: snapshots of the matrices at gesture start, the mode and
     * the anchor points. Each move is computed from the snapshot rather than from the previous
     * event, so small errors do not pile up over a long drag.
     */
    public class MatrixTouchListener implements View.OnTouchListener {

        /**
         * Taken on ACTION_DOWN and on an accepted ACTION_POINTER_DOWN. Every move restores from
         * these before applying the total offset or scale.
         */
        Matrix     savedMatrix1 = new Matrix();
        Matrix     savedMatrix2 = new Matrix();
        Matrix     savedMatrix3 = new Matrix();
        Matrix     savedMatrix4 = new Matrix();

        /**
         * 0 means no gesture, 1 a one-finger drag, 2 a pinch zoom. Mode 2 is entered only when a
         * second finger lands more than 10 pixels from the first.
         */
        int        touchMode = 0;
        PointF     startPoint = new PointF();
        PointF     midPoint = new PointF();
        /**
         * Finger spacing when the pinch began; the zoom factor is the current spacing divided by
         * it. The initial 1 never reaches a division, because mode 2 is only entered after this is
         * set above 10.
         */
        float      oldDistance = 1f;

        /**
         * Taken from imageView1's drawable on every event to clamp matrix1; others use their own.
         */
        int		    imageWidth, imageHeight;

        /**
         * Runs for every event on the frame view. It updates the gesture state, applies the change
         * to all matrices, clamps each one, then redraws every tile. Returning true keeps the
         * later MOVE and UP events of the gesture coming to this listener.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // The clamp extent for matrix1 is read from the drawable currently shown in
            // imageView1, which is the bitmap applyMask1 last set.
            Rect bounds = imageView1.getDrawable().getBounds();
            imageWidth = bounds.right - bounds.left;
            imageHeight = bounds.bottom - bounds.top;
            logEvent(event);
            // Raises tile 3 above its sibling views in the layout on every event.
            imageView3.bringToFront();

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    savedMatrix1.set( matrix1 );
                    savedMatrix2.set( matrix2 );
                    savedMatrix3.set( matrix3 );
                    savedMatrix4.set( matrix4 );
                    // Anchor for the drag: each MOVE measures its offset from this point, not from
                    // the previous event.
                    startPoint.set( event.getX(), event.getY() );
                    touchMode = 1;
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture. Moves are then ignored until a new
                    // ACTION_DOWN, even if one finger stays down.
                    touchMode = 0;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDistance = spacing(event);
                    // A second finger within 10 pixels of the first is ignored, which keeps the
                    // later division away from a near-zero spacing. The mode then stays as it was,
                    // so a drag in progress continues.
                    if( oldDistance > 10f ) {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        savedMatrix4.set(matrix4);
                        midPoint(midPoint, event);
                        touchMode = 2;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if( touchMode == 1 ) {
                        // Restore, then translate by the total offset. Example: a start point of
                        // (100,200) and a finger now at (130,180) give postTranslate(30, -20) on
                        // top of the snapshot.
                        matrix1.set( savedMatrix1 );
                        matrix1.postTranslate( event.getX() - startPoint.x, event.getY() - startPoint.y );
                        matrix2.set( savedMatrix2 );
                        matrix2.postTranslate( event.getX() - startPoint.x, event.getY() - startPoint.y );
                        matrix3.set( savedMatrix3 );
                        matrix3.postTranslate( event.getX() - startPoint.x, event.getY() - startPoint.y );
                        matrix4.set( savedMatrix4 );
                        matrix4.postTranslate( event.getX() - startPoint.x, event.getY() - startPoint.y );

                    }
                    else if( touchMode == 2 ) {
                        float newDistance = spacing(event);
                        if( newDistance > 10f ) {
                            matrix1.set( savedMatrix1 );
                            matrix2.set( savedMatrix2 );
                            matrix3.set( savedMatrix3 );
                            matrix4.set( savedMatrix4 );
                            // Example: fingers 200 pixels apart at pinch start and 300 now give
                            // 1.5. This multiplies the snapshot's scale, so 1.2 becomes 1.8 before
                            // clamping, pivoting on the midpoint fixed at pinch start.
                            float scale = (newDistance / oldDistance);

                            matrix1.postScale( scale, scale, midPoint.x, midPoint.y );
                            matrix2.postScale( scale, scale, midPoint.x, midPoint.y );
                            matrix3.postScale( scale, scale, midPoint.x, midPoint.y );
                            matrix4.postScale( scale, scale, midPoint.x, midPoint.y );
                        }
                    }
                    break;
            }

            // Clamping runs after every event, whatever its type. Scale is clamped first so the
            // translation limits are computed from the final scale.
            clampScale(matrix1);
            clampTranslate(matrix1);
            clampScale(matrix2);
            // clampTranslate reads the shared imageWidth and imageHeight fields, so they must hold
            // each tile's size just before its call. matrix1 uses the drawable bounds read at the
            // top of the method.
            imageWidth = imageHeight = maskSize2;
            clampTranslate(matrix2);
            clampScale(matrix3);
            imageWidth = imageHeight = maskSize3;
            clampTranslate(matrix3);
            clampScale(matrix4);
            imageWidth = imageHeight = maskSize4;
            clampTranslate(matrix4);
            // Each matrix is set as its view's image matrix, and applyMask also uses it to draw
            // the source.
            imageView1.setImageMatrix( matrix1 );
            imageView2.setImageMatrix( matrix2 );
            imageView3.setImageMatrix( matrix3 );
            imageView4.setImageMatrix( matrix4 );

            // Every event rebuilds all four tile bitmaps from the current matrices.
            applyMask1();
            applyMask2();
            applyMask3();
            applyMask4();

            return true;
        }

        /**
         * Limits the X and Y scale entries to the range 1 to 3 by editing them in place, leaving
         * the translation entries unchanged. Example: a pinch reaching 3.6 becomes 3, one reaching
         * 0.8 becomes 1.
         */
        private void clampScale(Matrix matrix) {

            float[]  v = new float[9];
            matrix.getValues( v );
            float     currentScaleX = v[Matrix.MSCALE_X];
            float     currentScaleY = v[Matrix.MSCALE_Y];
            float     newScaleX = currentScaleX >  3f ?  3f :  currentScaleX <  1f ?  1f :  currentScaleX;
            float     newScaleY = currentScaleY >  3f ?  3f :  currentScaleY <  1f ?  1f :  currentScaleY;
            v[Matrix.MSCALE_X] = newScaleX;
            v[Matrix.MSCALE_Y] = newScaleY;
            matrix.setValues( v );
        }

        // Keeps the translation within the range allowed by the current scale.
        private void clampTranslate(Matrix matrix) {

            // The allowed range is -(scale-1)*size up to 0; right always works out to 0 because it
            // adds left back. Example: size 475 and scale 1.2 give -95 to 0, so -120 becomes -95
            // and +10 becomes 0. Inside this range the scaled image still covers the whole tile.
            float[]  v = new float[9];
            matrix.getValues( v );
            float     currentTransX = v[Matrix.MTRANS_X];
            float     currentTransY = v[Matrix.MTRANS_Y];
            float     currentScaleX = v[Matrix.MSCALE_X];
            float     currentScaleY = v[Matrix.MSCALE_Y];

            float     left = 0;
            float     right = 0;
            float     top = 0;
            float     bottom = 0;
            left = (-imageWidth + left) * (currentScaleX - 1);
            right = (currentScaleX - 1) * imageWidth + left;

            top = (-imageHeight + top) * (currentScaleY - 1);
            bottom = (currentScaleY - 1) * imageHeight + top;

            float     newTransX = currentTransX > right ? right
                    : currentTransX < left ? left
                    : currentTransX;
            float     newTransY = currentTransY > bottom ? bottom
                    : currentTransY < top ? top
                    : currentTransY;
            v[Matrix.MTRANS_X] = newTransX;
            v[Matrix.MTRANS_Y] = newTransY;
            matrix.setValues( v );
        }

        // Builds a textual description of the event; the result is not used.
        private void logEvent(MotionEvent event) {

            String[]  eventNames = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                    "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
            StringBuilder       sb = new StringBuilder();
            int        action = event.getAction();
            int        actionCode = action & MotionEvent.ACTION_MASK;
            // Produces text such as "event ACTION_MOVE[#0(pid 0)=120,340;#1(pid 1)=400,500]".
            sb.append( "event ACTION_" ).append( eventNames[actionCode] );

            if( actionCode == MotionEvent.ACTION_POINTER_DOWN
                    || actionCode == MotionEvent.ACTION_POINTER_UP ) {
                // For pointer down and up events, appends the part of the action above
                // ACTION_POINTER_ID_SHIFT, which identifies the pointer that changed.
                sb.append( "(pid " ).append( action >> MotionEvent.ACTION_POINTER_ID_SHIFT );
                sb.append( ")" );
            }

            sb.append( "[" );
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
         * Euclidean distance between the first two pointers; for example, (100,100) and (400,500)
         * give 500. It is only called on POINTER_DOWN or in mode 2, and in both cases at least two
         * pointers are down.
         */
        private float spacing(MotionEvent event) {
            float     x = event.getX( 0 ) - event.getX( 1 );
            float     y = event.getY( 0 ) - event.getY( 1 );
            return (float) Math.sqrt( x * x + y * y );
        }

        /**
         * Writes into the given PointF instead of returning a new one; for example, (100,100) and
         * (300,500) give (200,300). The result stays fixed as the pivot for the rest of the pinch.
         */
        private void midPoint(PointF point, MotionEvent event) {
            float     x = event.getX( 0 ) + event.getX( 1 );
            float     y = event.getY( 0 ) + event.getY( 1 );
            point.set( x / 2, y / 2 );
        }
    }


    /**
     * Draws the scaled source through matrix1 onto an empty bitmap the size of mask 1, then paints
     * the mask in DST_IN mode. That keeps drawn pixels only where the mask is opaque and scales
     * their alpha by the mask's. The result is shown in imageView1 and returned.
     */
    public Bitmap applyMask1() {
        Bitmap result = null;
        try {
            Canvas mCanvas = new Canvas();
            // ARGB_8888 has an alpha channel, which lets areas outside the mask stay transparent.
            result = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas.setBitmap(result);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            mCanvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
            // Switched only after the source is drawn: the source must land in the normal mode,
            // and only the mask draw cuts it.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            mCanvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            paint.setXfermode(null);
            imageView1.setImageBitmap(result);

        } catch (Exception e) {
            // On any Exception a short toast is shown. The method then returns null, or the new
            // bitmap if it was already created, and the view keeps its previous image.
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Same steps as applyMask1, using tile bitmap 2, matrix2, mask slot 20 and imageView2.
     */
    public Bitmap applyMask2() {
        Bitmap result = null;
        try {
            Canvas mCanvas = new Canvas();
            result = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas.setBitmap(result);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            mCanvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            mCanvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
            paint.setXfermode(null);
            imageView2.setImageBitmap(result);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Same steps as applyMask1, using tile bitmap 3, matrix3, mask slot 21 and imageView3.
     */
    public Bitmap applyMask3() {
        Bitmap result = null;
        try {
            Canvas mCanvas = new Canvas();
            result = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas.setBitmap(result);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            mCanvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            mCanvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
            paint.setXfermode(null);
            imageView3.setImageBitmap(result);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return result;
    }


    /**
     * Same steps as applyMask1, using tile bitmap 4, matrix4, mask slot 22 and imageView4.
     */
    public Bitmap applyMask4() {
        Bitmap result = null;

        try {
            Canvas mCanvas = new Canvas();
            result = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas.setBitmap(result);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            mCanvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            mCanvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
            paint.setXfermode(null);
            imageView4.setImageBitmap(result);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

}
