/*
 * Builds a square view in which the cropped image shows through six mask shapes set on a ring
 * around the centre, and lets one pan-and-pinch gesture move the image inside all six at once.
 * onCreateView loads and scales the masks, makes a square copy of the source at each mask's size,
 * places the tiles and composes each one through renderMask. Six shared Matrix fields hold the
 * image transforms. On each touch the inner listener rebuilds them from snapshots taken at gesture
 * start, clamps their scale and pan, and recomposes every tile. Bitmaps pass through static
 * EffectBitmaps fields, so they hold whatever was stored there last.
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
 * Cuts the cropped image into six mask-shaped tiles (eff12) on a ring around the centre. All six
 * tiles share one pan and zoom gesture on the overlay view.
 */
public class Effect4Fragment3 extends Fragment {

    /**
     * Assigned from EffectsCreationActivity.croppedBitmap each time the view is built, and every
     * scaled tile copy is made from it. Because it is static, all instances of this class share
     * one value.
     */
    public static Bitmap sourceBitmap;
    private ImageView effectView1, effectView2, effectView3, effectView4, effectView5, effectView6;
    /**
     * One transform per tile, mapping that tile's source copy into its mask-sized canvas.
     * renderMask reads them and ImageTouchListener rewrites all six together. They start as
     * identity and get a 1.2 scale in onCreateView.
     */
    Matrix transform1 = new Matrix(), transform2 = new Matrix(), transform3 = new Matrix(), transform4 = new Matrix(), transform5 = new Matrix(), transform6 = new Matrix();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.effect_3_4, null);
        // The screen width in pixels drives every size and offset below, so the effect fills a
        // square as wide as the screen.
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        effectView1 = (ImageView) v.findViewById(R.id.image34_1);
        effectView2 = (ImageView) v.findViewById(R.id.image34_2);
        effectView3 = (ImageView) v.findViewById(R.id.image34_3);
        effectView4 = (ImageView) v.findViewById(R.id.image34_4);
        effectView5 = (ImageView) v.findViewById(R.id.image34_5);
        effectView6 = (ImageView) v.findViewById(R.id.image34_6);
        // An overlay that only receives touches. The tiles have no listener of their own, so a
        // gesture anywhere on this view moves every tile.
        ImageView topEffect = (ImageView) v.findViewById(R.id.for_touch_34);
        RelativeLayout rootRelative = (RelativeLayout) v.findViewById(R.id.root_relative34);

        // If croppedBitmap is null here, the first createScaledBitmap below throws and the view is
        // not built.
        sourceBitmap = EffectsCreationActivity.croppedBitmap;
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootRelative.setLayoutParams(rootParams);
        // MaskEffectFragment11 also writes effectBitmap19 to effectBitmap24, so the masks are
        // decoded again here instead of being taken from those fields.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff12_mask1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff12_mask2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff12_mask3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff12_mask4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff12_mask5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(this.getResources(), R.drawable.eff12_mask6);

        // Each mask width is treated as a share of a 500-unit square and scaled to the screen.
        int p1 = (int)(((float) EffectBitmaps.effectBitmap19.getWidth()/500) * screenWidth);
        // For example, a mask 150 pixels wide on a 1080 pixel screen gives (150 / 500) × 1080 =
        // 324, so tile 2 is 324 pixels square.
        int p2 = (int)(((float) EffectBitmaps.effectBitmap20.getWidth()/500) * screenWidth);
        int p3 = (int)(((float) EffectBitmaps.effectBitmap21.getWidth()/500) * screenWidth);
        int p4 = (int)(((float) EffectBitmaps.effectBitmap22.getWidth()/500) * screenWidth);
        int p5 = (int)(((float) EffectBitmaps.effectBitmap23.getWidth()/500) * screenWidth);
        int p6 = (int)(((float) EffectBitmaps.effectBitmap24.getWidth()/500) * screenWidth);

        // Each source copy is forced square at its mask's size, so a crop that is not square is
        // stretched rather than trimmed.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, p1, p1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, p2, p2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, p3, p3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, p4, p4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, p5, p5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, p6, p6, true);

        // Each mask is scaled to the same square as its source copy, so the two line up pixel for
        // pixel under an identity transform. Only the width was read, so a mask that is not square
        // gets stretched as well.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, p1, p1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, p2, p2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, p3, p3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, p4, p4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, p5, p5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, p6, p6, true);

        // Six tiles on a ring around the centre, one every 60 degrees: far = 0.32 of the width is
        // the ring's radius, near and rise are its cosine and sine parts at 60 degrees.
        int centre = screenWidth / 2;
        // For example, with screenWidth 1000: centre 500, far 320, near 160 and rise 277. Since
        // 160² + 277² is about 320², all six tile centres sit about 320 pixels from the middle.
        int far = (int)(0.32f * screenWidth);
        int near = (int)(0.16f * screenWidth);
        int rise = (int)(0.277f * screenWidth);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(p1, p1);
        // The margins give the tile's top-left corner, and subtracting half the tile size centres
        // it on its ring point. With width 1000 and p1 200, tile 1 spans x 720 to 920 and y 400 to
        // 600, at angle 0.
        p.setMargins(centre + far - p1 / 2, centre - p1 / 2, 0, 0);
        effectView1.setLayoutParams(p);

        RelativeLayout.LayoutParams p7 = new RelativeLayout.LayoutParams(p2, p2);
        // Screen y grows downward, so the tiles run clockwise: 2 lower right, 3 lower left, 4
        // left, 5 upper left, 6 upper right.
        p7.setMargins(centre + near - p2 / 2, centre + rise - p2 / 2, 0, 0);
        effectView2.setLayoutParams(p7);

        RelativeLayout.LayoutParams p8 = new RelativeLayout.LayoutParams(p3, p3);
        p8.setMargins(centre - near - p3 / 2, centre + rise - p3 / 2, 0, 0);
        effectView3.setLayoutParams(p8);

        RelativeLayout.LayoutParams p9 = new RelativeLayout.LayoutParams(p4, p4);
        p9.setMargins(centre - far - p4 / 2, centre - p4 / 2, 0, 0);
        effectView4.setLayoutParams(p9);

        RelativeLayout.LayoutParams p10 = new RelativeLayout.LayoutParams(p5, p5);
        p10.setMargins(centre - near - p5 / 2, centre - rise - p5 / 2, 0, 0);
        effectView5.setLayoutParams(p10);

        RelativeLayout.LayoutParams p11 = new RelativeLayout.LayoutParams(p6, p6);
        p11.setMargins(centre + near - p6 / 2, centre - rise - p6 / 2, 0, 0);
        effectView6.setLayoutParams(p11);

        // A scale of 1.2 gives 20 percent overflow to pan into. For a 300 pixel tile,
        // clampTranslation then allows offsets from -60 to 0 on each axis.
        transform1.setScale(1.2f, 1.2f);
        transform2.setScale(1.2f, 1.2f);
        transform3.setScale(1.2f, 1.2f);
        transform4.setScale(1.2f, 1.2f);
        transform5.setScale(1.2f, 1.2f);
        transform6.setScale(1.2f, 1.2f);

        // Touches land on a single overlay view, and that one listener moves all six tiles
        // together.
        topEffect.setOnTouchListener(new ImageTouchListener());

        // Composes each tile once so the effect shows before any touch arrives.
        renderMask1();
        renderMask2();
        renderMask3();
        renderMask4();
        renderMask5();
        renderMask6();

        return v;
    }

    /**
     * Draws the transformed source first, then the mask with DST_IN, which keeps the source only
     * where the mask has alpha.
     */
    private Bitmap renderMask(Bitmap source, Matrix transform, Bitmap mask, ImageView effectView) {
        // Stays null if the allocation throws, and that null is what the method returns.
        Bitmap dest = null;
        try{
            Canvas canvas = new Canvas();
            // The output is exactly the mask's size, so anything the transform places outside the
            // mask square is dropped.
            dest = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(dest);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(source, transform, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, paint);
            paint.setXfermode(null);
            // Replaces the tile's previous composite with the new one. A fresh bitmap is allocated
            // on every call.
            effectView.setImageBitmap(dest);
        }catch (Exception e){
            // Any Exception from the steps above lands here as a short toast. If setImageBitmap
            // was not reached, the tile keeps its previous image.
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return dest;
    }

    public Bitmap renderMask1(){
        // Tile 1 pairs the p1-sized source copy with mask 19, both p1 square. renderMask2 to
        // renderMask6 pair copies 2 to 6 with masks 20 to 24 in the same way.
        return renderMask(EffectBitmaps.effectBitmap1, transform1, EffectBitmaps.effectBitmap19, effectView1);
    }

    public Bitmap renderMask2(){
        return renderMask(EffectBitmaps.effectBitmap2, transform2, EffectBitmaps.effectBitmap20, effectView2);
    }

    public Bitmap renderMask3(){
        return renderMask(EffectBitmaps.effectBitmap3, transform3, EffectBitmaps.effectBitmap21, effectView3);
    }

    public Bitmap renderMask4(){
        return renderMask(EffectBitmaps.effectBitmap4, transform4, EffectBitmaps.effectBitmap22, effectView4);
    }

    public Bitmap renderMask5(){
        return renderMask(EffectBitmaps.effectBitmap5, transform5, EffectBitmaps.effectBitmap23, effectView5);
    }

    public Bitmap renderMask6(){
        return renderMask(EffectBitmaps.effectBitmap6, transform6, EffectBitmaps.effectBitmap24, effectView6);
    }

    /**
     * Keeps the gesture state for all six transforms; each saved matrix is restored before a
     * delta is applied.
     */
    public class ImageTouchListener implements View.OnTouchListener {

        /**
         * Snapshots of the six transforms, taken when a drag or pinch starts. Every move rebuilds
         * the live transforms from these, so offsets never add up across events.
         */
        public Matrix savedMatrix1 = new Matrix(), savedMatrix2 = new Matrix(), savedMatrix3 = new Matrix(),
                savedMatrix4 = new Matrix(), savedMatrix5 = new Matrix(), savedMatrix6 = new Matrix();

        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        /**
         * DRAG after the first finger, ZOOM after a second finger more than 10 pixels away, and
         * NONE after any finger lifts.
         */
        int touchMode = NONE;

        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Finger distance when the pinch started, used as the divisor of the zoom factor. Only
         * values above 10 lead to ZOOM, so it is never zero there.
         */
        float startSpacing = 1f;
        int imageWidth, imageHeight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The clamping bounds start from the first tile's drawable; each other tile's own
            // bounds are read before its translation is clamped.
            Rect imageBounds = effectView1.getDrawable().getBounds();
            imageWidth = imageBounds.right - imageBounds.left;
            imageHeight = imageBounds.bottom - imageBounds.top;
            // Runs on every event and moves tile 3 last among its parent's children, so it is
            // drawn above its siblings.
            effectView3.bringToFront();
            switch (event.getAction()  & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    saveTransforms();
                    startPoint.set( event.getX(), event.getY() );
                    touchMode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    startSpacing = spacing( event );
                    // At 10 pixels or less the second finger changes nothing: no snapshot is taken
                    // and a running drag continues.
                    if (startSpacing > 10.0f) {
                        saveTransforms();
                        midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                        touchMode = ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture. Moves that follow do nothing until a
                    // new ACTION_DOWN takes fresh snapshots.
                    touchMode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == DRAG) {
                        restoreTransforms();
                        // The offset is measured from the gesture start, not from the previous
                        // event. For example, down at (100, 100) and now at (130, 90) gives (30,
                        // -10) on top of the snapshot.
                        float dx = event.getX() - startPoint.x, dy = event.getY() - startPoint.y;
                        transform1.postTranslate(dx, dy);
                        transform2.postTranslate(dx, dy);
                        transform3.postTranslate(dx, dy);
                        transform4.postTranslate(dx, dy);
                        transform5.postTranslate(dx, dy);
                        transform6.postTranslate(dx, dy);
                    } else if (touchMode == ZOOM) {
                        float newSpacing = spacing( event );
                        if (newSpacing > 10f) {
                            restoreTransforms();
                            // For example, fingers that start 250 apart and are now 200 apart give
                            // 0.8. A saved scale of 1.2 becomes 0.96, which clampScale then raises
                            // to 1.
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
            // Scale is clamped before translation because the translation bounds depend on it.
            clampScale( transform1 );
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
            renderMask1();
            renderMask2();
            renderMask3();
            renderMask4();
            renderMask5();
            renderMask6();
            return true;
        }

        private void saveTransforms() {
            savedMatrix1.set( transform1 );
            savedMatrix2.set( transform2 );
            savedMatrix3.set( transform3 );
            savedMatrix4.set( transform4 );
            savedMatrix5.set( transform5 );
            savedMatrix6.set( transform6 );
        }

        private void restoreTransforms() {
            transform1.set( savedMatrix1 );
            transform2.set( savedMatrix2 );
            transform3.set( savedMatrix3 );
            transform4.set( savedMatrix4 );
            transform5.set( savedMatrix5 );
            transform6.set( savedMatrix6 );
        }

        /**
         * Distance between pointers 0 and 1. It is called only on a second finger down or while in
         * ZOOM, and any finger lifting ends ZOOM, so both pointers exist at each call.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float)Math.sqrt( x*x + y*y );
        }

        private void readBounds(ImageView view) {
            Rect bounds = view.getDrawable().getBounds();
            imageWidth = bounds.right - bounds.left;
            imageHeight = bounds.bottom - bounds.top;
        }

        /** Limits the x and y scale to [1, 3]. */
        private void clampScale(Matrix matrix) {
            float[] val = new float[9];
            matrix.getValues( val );
            // For example, 3.4 becomes 3 and 0.9 becomes 1. Only the scale entries change; the
            // translation keeps whatever the last postScale produced.
            val[Matrix.MSCALE_X] = Math.max(1f, Math.min(3f, val[Matrix.MSCALE_X]));
            val[Matrix.MSCALE_Y] = Math.max(1f, Math.min(3f, val[Matrix.MSCALE_Y]));
            matrix.setValues( val );
        }

        /** Keeps x in [-w*(s-1), 0] and y likewise, so no blank edge shows. */
        private void clampTranslation(Matrix matrix){
            float[] val = new float[9];
            matrix.getValues(val);
            // For example, a 300 pixel drawable at scale 1.5 gives minX -150, so x is held between
            // -150 and 0.
            float minX = -imageWidth*(val[Matrix.MSCALE_X]-1);
            float minY = -imageHeight*(val[Matrix.MSCALE_Y]-1);
            val[Matrix.MTRANS_X] = Math.max(minX, Math.min(0f, val[Matrix.MTRANS_X]));
            val[Matrix.MTRANS_Y] = Math.max(minY, Math.min(0f, val[Matrix.MTRANS_Y]));
            matrix.setValues(val);
        }
    }
}
