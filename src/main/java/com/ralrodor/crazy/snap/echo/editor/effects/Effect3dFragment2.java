/*
 * Builds a square 3D collage from one photo: twelve square copies of it are each cut to a mask
 * shape, placed at fixed fractions of the screen width, and shown under a frame image.
 * onCreateView fills shared static slots in EffectBitmaps with scaled photos and masks, sizes and
 * positions the twelve layer views, and renders every layer once. A single touch listener on the
 * frame view drags or pinch-zooms all twelve layers together. It rewrites the twelve Matrix fields
 * that the renderLayer methods draw through, clamps them, and re-renders every layer on each
 * event. The EffectBitmaps slots must be filled before any renderLayer call, and
 * ThreeDimActivity.sharedBitmap must already hold the photo.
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
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.ThreeDimActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

public class Effect3dFragment2 extends android.support.v4.app.Fragment {

    /**
     * Holds the photo taken from ThreeDimActivity.sharedBitmap when the view is built. Each of
     * effectBitmap1–12 is a square copy of it scaled to one layer's side.
     */
    public static Bitmap sourceBitmap;
    /**
     * Pixel side of each square layer, derived in onCreateView from the width of the matching
     * mask. layerSize1–8 pair with effectBitmap19–26 and layerSize9–12 pair with stickerBitmap1–4.
     * The touch listener also uses them as the image size when it clamps translation.
     */
    private int layerSize1, layerSize2, layerSize3, layerSize4, layerSize5, layerSize6, layerSize7, layerSize8, layerSize9, layerSize10, layerSize11, layerSize12;
    /**
     * Shows the frame drawable on top of the layers and is the only view given the touch listener,
     * so it receives every gesture for all twelve layers.
     */
    private ImageView frameView;
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9, imageView10, imageView11, imageView12;
    /**
     * Display width in pixels. The root layout becomes a square of this side, and every layer size
     * and offset below is a fraction of it.
     */
    private int screenWidth;
    private RelativeLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.effect_12m, null);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        imageView1 = (ImageView) view.findViewById(R.id.image5_1);
        imageView2 = (ImageView) view.findViewById(R.id.image5_2);
        imageView3 = (ImageView) view.findViewById(R.id.image5_3);
        imageView4 = (ImageView) view.findViewById(R.id.image5_4);
        imageView5 = (ImageView) view.findViewById(R.id.image5_5);
        imageView6 = (ImageView) view.findViewById(R.id.image5_6);
        imageView7 = (ImageView) view.findViewById(R.id.image5_7);
        imageView8 = (ImageView) view.findViewById(R.id.image5_8);
        imageView9 = (ImageView) view.findViewById(R.id.image5_9);
        imageView10 = (ImageView) view.findViewById(R.id.image5_10);
        imageView11 = (ImageView) view.findViewById(R.id.image5_11);
        imageView12 = (ImageView) view.findViewById(R.id.image5_12);
        frameView = (ImageView) view.findViewById(R.id.image5_frame);
        frameView.setImageResource(R.drawable.frame3d5);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative12m);
        // Every layer is scaled from this bitmap, so ThreeDimActivity.sharedBitmap must be
        // set before this view is built.
        sourceBitmap = ThreeDimActivity.sharedBitmap;
        // Forces the root to a screenWidth × screenWidth square centred in its parent, so the
        // fractional offsets computed from screenWidth land on the same spots of the square on any
        // display.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(rl);
        // Decodes the twelve mask images into shared static slots: the first eight go to
        // effectBitmap19–26 and the last four to stickerBitmap1–4. Each renderLayer method later
        // reads its mask from the slot that matches its layer number.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d5_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d5_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d5_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d5_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d5_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d5_6);
        EffectBitmaps.effectBitmap25 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d5_7);
        EffectBitmaps.effectBitmap26 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d5_8);
        EffectBitmaps.stickerBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d5_9);
        EffectBitmaps.stickerBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d5_10);
        EffectBitmaps.stickerBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d5_11);
        EffectBitmaps.stickerBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d5_12);
        // Each layer side treats the decoded mask width as a share of a 500-pixel reference square
        // and maps it to the screen width. For example, a 250-pixel-wide mask on a 1080-pixel
        // screen gives (250 / 500) × 1080 = 540. Only the width is read, so every layer is a
        // square of that side.
        layerSize1 = (int) ((EffectBitmaps.effectBitmap19.getWidth() / 500.0f) * screenWidth);
        layerSize2 = (int) ((EffectBitmaps.effectBitmap20.getWidth() / 500.0f) * screenWidth);
        layerSize3 = (int) ((EffectBitmaps.effectBitmap21.getWidth() / 500.0f) * screenWidth);
        layerSize4 = (int) ((EffectBitmaps.effectBitmap22.getWidth() / 500.0f) * screenWidth);
        layerSize5 = (int) ((EffectBitmaps.effectBitmap23.getWidth() / 500.0f) * screenWidth);
        layerSize6 = (int) ((EffectBitmaps.effectBitmap24.getWidth() / 500.0f) * screenWidth);
        layerSize7 = (int) ((EffectBitmaps.effectBitmap25.getWidth() / 500.0f) * screenWidth);
        layerSize8 = (int) ((EffectBitmaps.effectBitmap26.getWidth() / 500.0f) * screenWidth);
        layerSize9 = (int) ((EffectBitmaps.stickerBitmap1.getWidth() / 500.0f) * screenWidth);
        layerSize10 = (int) ((EffectBitmaps.stickerBitmap2.getWidth() / 500.0f) * screenWidth);
        layerSize11 = (int) ((EffectBitmaps.stickerBitmap3.getWidth() / 500.0f) * screenWidth);
        layerSize12 = (int) ((EffectBitmaps.stickerBitmap4.getWidth() / 500.0f) * screenWidth);
        // Scales the source photo to each layer's square. This needs the sizes above and a
        // non-null sourceBitmap, and it must run before any renderLayer call, because those
        // methods draw these bitmaps.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, layerSize1, layerSize1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, layerSize2, layerSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, layerSize3, layerSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, layerSize4, layerSize4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, layerSize5, layerSize5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, layerSize6, layerSize6, true);
        EffectBitmaps.effectBitmap7 = Bitmap.createScaledBitmap(sourceBitmap, layerSize7, layerSize7, true);
        EffectBitmaps.effectBitmap8 = Bitmap.createScaledBitmap(sourceBitmap, layerSize8, layerSize8, true);
        EffectBitmaps.effectBitmap9 = Bitmap.createScaledBitmap(sourceBitmap, layerSize9, layerSize9, true);
        EffectBitmaps.effectBitmap10 = Bitmap.createScaledBitmap(sourceBitmap, layerSize10, layerSize10, true);
        EffectBitmaps.effectBitmap11 = Bitmap.createScaledBitmap(sourceBitmap, layerSize11, layerSize11, true);
        EffectBitmaps.effectBitmap12 = Bitmap.createScaledBitmap(sourceBitmap, layerSize12, layerSize12, true);
        // Replaces each decoded mask with a copy of the same square size as its photo layer. The
        // photo, the mask used for DST_IN and the output bitmap sized from the mask then share one
        // pixel grid that matches the layer view.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, layerSize1, layerSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, layerSize2, layerSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, layerSize3, layerSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, layerSize4, layerSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, layerSize5, layerSize5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, layerSize6, layerSize6, true);
        EffectBitmaps.effectBitmap25 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap25, layerSize7, layerSize7, true);
        EffectBitmaps.effectBitmap26 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap26, layerSize8, layerSize8, true);
        EffectBitmaps.stickerBitmap1 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap1, layerSize9, layerSize9, true);
        EffectBitmaps.stickerBitmap2 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap2, layerSize10, layerSize10, true);
        EffectBitmaps.stickerBitmap3 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap3, layerSize11, layerSize11, true);
        EffectBitmaps.stickerBitmap4 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap4, layerSize12, layerSize12, true);

        // Top-left offsets of each layer inside the square root, as fractions of screenWidth; on a
        // 1080-pixel screen layer 1 sits at (678, 103). Only left1 and top1 are truncated to whole
        // pixels here; the other values are truncated when they are passed to setMargins.
        float left1 = (int) (screenWidth * 0.628f);
        float top1 = (int) (screenWidth * 0.096f);
        float left2 = (screenWidth * 0.486f);
        float top2 = (screenWidth * 0.084f);
        float left3 = (screenWidth * 0.37f);
        float top3 = (screenWidth * 0.43f);
        float left4 = (screenWidth * 0.602f);
        float top4 = (screenWidth * 0.36f);
        float left5 = (screenWidth * 0.158f);
        float top5 = (screenWidth * 0.306f);
        float left6 = (screenWidth * 0.54f);
        float top6 = (screenWidth * 0.626f);
        float left7 = (screenWidth * 0.2f);
        float top7 = (screenWidth * 0.602f);
        float left8 = (screenWidth * 0.25f);
        float top8 = (screenWidth * 0.152f);
        float left9 = (screenWidth * 0.328f);
        float top9 = (screenWidth * 0.014f);
        float left10 = (screenWidth * 0.05f);
        float top10 = (screenWidth * 0.252f);
        float left11 = (screenWidth * 0.43f);
        float top11 = (screenWidth * 0.276f);
        float left12 = (screenWidth * 0.59f);
        float top12 = (screenWidth * 0.0f);

        // Each layer view gets its square size and is placed by left and top margins. The params
        // carry no alignment rules, so the margins are measured from the root's top-left corner.
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(layerSize1, layerSize1);
        rl1.setMargins((int) left1, (int) top1, 0, 0);
        imageView1.setLayoutParams(rl1);
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(layerSize2, layerSize2);
        // For layers 2, 3, 9 and 10 the right and bottom margins are the negated left and top
        // offsets instead of zero. On a 1080-pixel screen, layer 2 gets margins (524, 90, -524,
        // -90).
        rl2.setMargins((int) (left2), (int) (top2), (int) (-left2), (int) (-top2));
        imageView2.setLayoutParams(rl2);
        RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(layerSize3, layerSize3);
        rl3.setMargins((int) (left3), (int) (top3), (int) (-left3), (int) (-top3));
        imageView3.setLayoutParams(rl3);
        RelativeLayout.LayoutParams rl4 = new RelativeLayout.LayoutParams(layerSize4, layerSize4);
        rl4.setMargins((int) (left4), (int) (top4), 0, 0);
        imageView4.setLayoutParams(rl4);
        RelativeLayout.LayoutParams rl5 = new RelativeLayout.LayoutParams(layerSize5, layerSize5);
        rl5.setMargins((int) (left5), (int) (top5), 0, 0);
        imageView5.setLayoutParams(rl5);
        RelativeLayout.LayoutParams rl6 = new RelativeLayout.LayoutParams(layerSize6, layerSize6);
        rl6.setMargins((int) (left6), (int) (top6), 0, 0);
        imageView6.setLayoutParams(rl6);
        RelativeLayout.LayoutParams rl7 = new RelativeLayout.LayoutParams(layerSize7, layerSize7);
        rl7.setMargins((int) (left7), (int) (top7), 0, 0);
        imageView7.setLayoutParams(rl7);
        RelativeLayout.LayoutParams rl8 = new RelativeLayout.LayoutParams(layerSize8, layerSize8);
        rl8.setMargins((int) (left8), (int) (top8), 0, 0);
        imageView8.setLayoutParams(rl8);
        RelativeLayout.LayoutParams rl9 = new RelativeLayout.LayoutParams(layerSize9, layerSize9);
        rl9.setMargins((int) (left9), (int) (top9), (int) (-left9), (int) (-top9));
        imageView9.setLayoutParams(rl9);
        RelativeLayout.LayoutParams rl10 = new RelativeLayout.LayoutParams(layerSize10, layerSize10);
        rl10.setMargins((int) (left10), (int) (top10), (int) (-left10), (int) (-top10));
        imageView10.setLayoutParams(rl10);
        RelativeLayout.LayoutParams rl11 = new RelativeLayout.LayoutParams(layerSize11, layerSize11);
        rl11.setMargins((int) (left11), (int) (top11), 0, 0);
        imageView11.setLayoutParams(rl11);
        RelativeLayout.LayoutParams rl12 = new RelativeLayout.LayoutParams(layerSize12, layerSize12);
        rl12.setMargins((int) (left12), (int) (top12), 0, 0);
        imageView12.setLayoutParams(rl12);
        // Every layer starts at 1.2× scale with no translation, which lies inside the 1–3 range
        // that limitScale enforces. At 1.2× limitTranslation allows a shift of up to 20% of the
        // layer side; for a 540-pixel layer that is anywhere from -108 to 0.
        matrix1.setScale(1.2f, 1.2f);
        matrix2.setScale(1.2f, 1.2f);
        matrix3.setScale(1.2f, 1.2f);
        matrix4.setScale(1.2f, 1.2f);
        matrix5.setScale(1.2f, 1.2f);
        matrix6.setScale(1.2f, 1.2f);
        matrix7.setScale(1.2f, 1.2f);
        matrix8.setScale(1.2f, 1.2f);
        matrix9.setScale(1.2f, 1.2f);
        matrix10.setScale(1.2f, 1.2f);
        matrix11.setScale(1.2f, 1.2f);
        matrix12.setScale(1.2f, 1.2f);
        // One listener drives all twelve matrices, so every layer moves and zooms together.
        frameView.setOnTouchListener(new MatrixTouchListener());
        // Renders once so each ImageView holds a masked bitmap before the first touch.
        renderLayer1();
        renderLayer2();
        renderLayer3();
        renderLayer4();
        renderLayer5();
        renderLayer6();
        renderLayer7();
        renderLayer8();
        renderLayer9();
        renderLayer10();
        renderLayer11();
        renderLayer12();
        return view;
    }

    // Draws the transformed photo and keeps only the pixels inside the mask (DST_IN).
    public Bitmap renderLayer1() {
        // Stays null if anything below throws before the bitmap is created, and that null is what
        // the method returns.
        Bitmap render = null;
        try {
            Canvas canvas = new Canvas();
            // The output takes its size from the mask, which was scaled to layerSize1, so it
            // matches the photo layer and its view.
            render = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(render);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // DST_IN acts on what is already on the canvas, so the photo must be drawn before the
            // mask. Drawing the photo through matrix1 applies the current pan and zoom, which
            // decide which part of the photo fills the mask shape.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            paint.setXfermode(null);
            // Each call allocates a new bitmap and swaps it into the view, so every touch event
            // builds twelve fresh bitmaps.
            imageView1.setImageBitmap(render);
        } catch (Exception e) {
            // A failure during allocation or drawing is reported only by a short toast. The view
            // keeps whatever it showed before, because setImageBitmap is not reached.
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return render;
    }

    /**
     * Same steps as renderLayer1 for layer 2: photo effectBitmap2 drawn through matrix2, cut by
     * mask effectBitmap20, shown in imageView2.
     */
    public Bitmap renderLayer2() {
        Bitmap render = null;
        try {
            Canvas canvas = new Canvas();
            render = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(render);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
            paint.setXfermode(null);
            imageView2.setImageBitmap(render);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return render;
    }

    /**
     * Same steps for layer 3: effectBitmap3 through matrix3, masked by effectBitmap21, shown in
     * imageView3.
     */
    public Bitmap renderLayer3() {
        Bitmap render = null;
        try {
            Canvas canvas = new Canvas();
            render = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(render);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
            paint.setXfermode(null);
            imageView3.setImageBitmap(render);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return render;
    }

    /**
     * Same steps for layer 4: effectBitmap4 through matrix4, masked by effectBitmap22, shown in
     * imageView4.
     */
    public Bitmap renderLayer4() {
        Bitmap render = null;
        try {
            Canvas canvas = new Canvas();
            render = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(render);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
            paint.setXfermode(null);
            imageView4.setImageBitmap(render);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return render;
    }

    /**
     * Same steps for layer 5: effectBitmap5 through matrix5, masked by effectBitmap23, shown in
     * imageView5.
     */
    public Bitmap renderLayer5() {
        Bitmap render = null;
        try {
            Canvas canvas = new Canvas();
            render = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(render);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);
            paint.setXfermode(null);
            imageView5.setImageBitmap(render);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return render;
    }

    /**
     * Same steps for layer 6: effectBitmap6 through matrix6, masked by effectBitmap24, shown in
     * imageView6.
     */
    public Bitmap renderLayer6() {
        Bitmap render = null;
        try {
            Canvas canvas = new Canvas();
            render = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(render);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap6, matrix6, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint);
            paint.setXfermode(null);
            imageView6.setImageBitmap(render);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return render;
    }

    /**
     * Same steps for layer 7: effectBitmap7 through matrix7, masked by effectBitmap25, shown in
     * imageView7.
     */
    public Bitmap renderLayer7() {
        Bitmap render = null;
        try {
            Canvas canvas = new Canvas();
            render = Bitmap.createBitmap(EffectBitmaps.effectBitmap25.getWidth(), EffectBitmaps.effectBitmap25.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(render);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap7, matrix7, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap25, 0, 0, paint);
            paint.setXfermode(null);
            imageView7.setImageBitmap(render);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return render;
    }

    /**
     * Same steps for layer 8: effectBitmap8 through matrix8, masked by effectBitmap26, the last of
     * the effectBitmap mask slots.
     */
    public Bitmap renderLayer8() {
        Bitmap render = null;
        try {
            Canvas canvas = new Canvas();
            render = Bitmap.createBitmap(EffectBitmaps.effectBitmap26.getWidth(), EffectBitmaps.effectBitmap26.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(render);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap8, matrix8, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap26, 0, 0, paint);
            paint.setXfermode(null);
            imageView8.setImageBitmap(render);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return render;
    }

    /**
     * From layer 9 on, the mask comes from stickerBitmap1–4 instead of an effectBitmap slot. Here
     * effectBitmap9 is drawn through matrix9, masked by stickerBitmap1 and shown in imageView9.
     */
    public Bitmap renderLayer9() {
        Bitmap render = null;
        try {
            Canvas canvas = new Canvas();
            render = Bitmap.createBitmap(EffectBitmaps.stickerBitmap1.getWidth(), EffectBitmaps.stickerBitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(render);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap9, matrix9, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap1, 0, 0, paint);
            paint.setXfermode(null);
            imageView9.setImageBitmap(render);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return render;
    }

    /**
     * Same steps for layer 10: effectBitmap10 through matrix10, masked by stickerBitmap2, shown in
     * imageView10.
     */
    public Bitmap renderLayer10() {
        Bitmap render = null;
        try {
            Canvas canvas = new Canvas();
            render = Bitmap.createBitmap(EffectBitmaps.stickerBitmap2.getWidth(), EffectBitmaps.stickerBitmap2.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(render);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap10, matrix10, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap2, 0, 0, paint);
            paint.setXfermode(null);
            imageView10.setImageBitmap(render);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return render;
    }

    /**
     * Same steps for layer 11: effectBitmap11 through matrix11, masked by stickerBitmap3, shown in
     * imageView11.
     */
    public Bitmap renderLayer11() {
        Bitmap render = null;
        try {
            Canvas canvas = new Canvas();
            render = Bitmap.createBitmap(EffectBitmaps.stickerBitmap3.getWidth(), EffectBitmaps.stickerBitmap3.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(render);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap11, matrix11, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap3, 0, 0, paint);
            paint.setXfermode(null);
            imageView11.setImageBitmap(render);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return render;
    }

    /**
     * Same steps for layer 12: effectBitmap12 through matrix12, masked by stickerBitmap4, shown in
     * imageView12.
     */
    public Bitmap renderLayer12() {
        Bitmap render = null;
        try {
            Canvas canvas = new Canvas();
            render = Bitmap.createBitmap(EffectBitmaps.stickerBitmap4.getWidth(), EffectBitmaps.stickerBitmap4.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(render);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap12, matrix12, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap4, 0, 0, paint);
            paint.setXfermode(null);
            imageView12.setImageBitmap(render);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return render;
    }


    /**
     * One transform per layer. The renderLayer methods draw through these matrices and the touch
     * listener rewrites them. They start as identity and are set to 1.2× scale in onCreateView
     * before the first render.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();
    Matrix matrix6 = new Matrix();
    Matrix matrix7 = new Matrix();
    Matrix matrix8 = new Matrix();
    Matrix matrix9 = new Matrix();
    Matrix matrix10 = new Matrix();
    Matrix matrix11 = new Matrix();
    Matrix matrix12 = new Matrix();

    /**
     * Runs a small gesture state machine over all twelve layer matrices. When a drag or pinch
     * starts it snapshots every matrix. Each move rebuilds every matrix from its snapshot plus the
     * total change since the gesture began, rather than adding per-event deltas, so repeated moves
     * do not accumulate rounding drift.
     */
    public class MatrixTouchListener implements View.OnTouchListener {
        /**
         * Copies of matrix1–12 taken when a drag or pinch begins. Every move in that gesture
         * starts again from these copies.
         */
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();
        Matrix savedMatrix6 = new Matrix();
        Matrix savedMatrix7 = new Matrix();
        Matrix savedMatrix8 = new Matrix();
        Matrix savedMatrix9 = new Matrix();
        Matrix savedMatrix10 = new Matrix();
        Matrix savedMatrix11 = new Matrix();
        Matrix savedMatrix12 = new Matrix();

        /**
         * Side of the layer currently being clamped. onTouch sets it to the matching layerSize
         * just before each limitTranslation call, because that method reads these fields instead
         * of taking the size as a parameter.
         */
        int imageWidth, imageHeight;

        /**
         * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch.
         */
        int touchMode = 0;

        /**
         * startPoint is the first finger's position at ACTION_DOWN. midPoint is the pinch centre,
         * fixed at ACTION_POINTER_DOWN. oldSpacing is the finger distance at that moment and
         * serves as the divisor for the zoom factor.
         */
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        float oldSpacing = 1f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            logEvent(event);
            // On every event, imageView2 is raised above its siblings in its parent's drawing
            // order.
            imageView2.bringToFront();
            // Masking with ACTION_MASK strips the pointer index bits, so the POINTER_DOWN and
            // POINTER_UP cases match whichever finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    savedMatrix1.set(matrix1);
                    savedMatrix2.set(matrix2);
                    savedMatrix3.set(matrix3);
                    savedMatrix4.set(matrix4);
                    savedMatrix5.set(matrix5);
                    savedMatrix6.set(matrix6);
                    savedMatrix7.set(matrix7);
                    savedMatrix8.set(matrix8);
                    savedMatrix9.set(matrix9);
                    savedMatrix10.set(matrix10);
                    savedMatrix11.set(matrix11);
                    savedMatrix12.set(matrix12);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;
                // Lifting any finger ends the gesture. After a pinch, the finger still down does
                // not drag until a new ACTION_DOWN, because only ACTION_DOWN enters mode 1.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A pinch starts only when the two fingers are more than 10 pixels apart,
                    // which keeps the later division by oldSpacing away from tiny divisors. Below
                    // that, the mode and snapshots stay as they were.
                    oldSpacing = spacing(event);
                    if (oldSpacing > 10f) {
                        savedMatrix1.set(matrix1);
                        savedMatrix2.set(matrix2);
                        savedMatrix3.set(matrix3);
                        savedMatrix4.set(matrix4);
                        savedMatrix5.set(matrix5);
                        savedMatrix6.set(matrix6);
                        savedMatrix7.set(matrix7);
                        savedMatrix8.set(matrix8);
                        savedMatrix9.set(matrix9);
                        savedMatrix10.set(matrix10);
                        savedMatrix11.set(matrix11);
                        savedMatrix12.set(matrix12);
                        midPoint(midPoint, event);
                        touchMode = 2;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each drag move restores the snapshots and adds the full offset from
                    // startPoint. A finger moved from (200, 300) to (250, 280) shifts every layer
                    // by (50, -20) relative to where the gesture began.
                    if (touchMode == 1) {
                        matrix1.set(savedMatrix1);
                        matrix2.set(savedMatrix2);
                        matrix3.set(savedMatrix3);
                        matrix4.set(savedMatrix4);
                        matrix5.set(savedMatrix5);
                        matrix6.set(savedMatrix6);
                        matrix7.set(savedMatrix7);
                        matrix8.set(savedMatrix8);
                        matrix9.set(savedMatrix9);
                        matrix10.set(savedMatrix10);
                        matrix11.set(savedMatrix11);
                        matrix12.set(savedMatrix12);
                        matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix6.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix7.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix8.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix9.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix10.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix11.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix12.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (touchMode == 2) {
                        // The same 10-pixel guard as at pinch start; closer fingers leave the
                        // matrices unchanged for this event.
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            matrix1.set(savedMatrix1);
                            matrix2.set(savedMatrix2);
                            matrix3.set(savedMatrix3);
                            matrix4.set(savedMatrix4);
                            matrix5.set(savedMatrix5);
                            matrix6.set(savedMatrix6);
                            matrix7.set(savedMatrix7);
                            matrix8.set(savedMatrix8);
                            matrix9.set(savedMatrix9);
                            matrix10.set(savedMatrix10);
                            matrix11.set(savedMatrix11);
                            matrix12.set(savedMatrix12);
                            // Zoom is relative to the start of the pinch and centred on the fixed
                            // midpoint. Fingers spreading from 500 to 750 pixels apart give 1.5,
                            // applied on top of the snapshot scale, so 1.2 becomes 1.8 before
                            // clamping.
                            float scale = newDist / oldSpacing;
                            matrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix6.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix7.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix8.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix9.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix10.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix11.postScale(scale, scale, midPoint.x, midPoint.y);
                            matrix12.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }
            // Clamping runs for every layer after every event, including UP and events that
            // changed nothing. limitScale must come before limitTranslation, because the allowed
            // translation depends on the final scale, and each imageWidth assignment must come
            // before its own limitTranslation call.
            limitScale(matrix1);
            imageWidth = imageHeight = layerSize1;
            limitTranslation(matrix1);
            limitScale(matrix2);
            imageWidth = imageHeight = layerSize2;
            limitTranslation(matrix2);
            limitScale(matrix3);
            imageWidth = imageHeight = layerSize3;
            limitTranslation(matrix3);
            limitScale(matrix4);
            imageWidth = imageHeight = layerSize4;
            limitTranslation(matrix4);
            limitScale(matrix5);
            imageWidth = imageHeight = layerSize5;
            limitTranslation(matrix5);
            limitScale(matrix6);
            imageWidth = imageHeight = layerSize6;
            limitTranslation(matrix6);
            limitScale(matrix7);
            imageWidth = imageHeight = layerSize7;
            limitTranslation(matrix7);
            limitScale(matrix8);
            imageWidth = imageHeight = layerSize8;
            limitTranslation(matrix8);
            limitScale(matrix9);
            imageWidth = imageHeight = layerSize9;
            limitTranslation(matrix9);
            limitScale(matrix10);
            imageWidth = imageHeight = layerSize10;
            limitTranslation(matrix10);
            limitScale(matrix11);
            imageWidth = imageHeight = layerSize11;
            limitTranslation(matrix11);
            limitScale(matrix12);
            imageWidth = imageHeight = layerSize12;
            limitTranslation(matrix12);
            // The clamped matrices are given to the views as well as being used by the renderLayer
            // calls below to redraw each layer.
            imageView1.setImageMatrix(matrix1);
            imageView2.setImageMatrix(matrix2);
            imageView3.setImageMatrix(matrix3);
            imageView4.setImageMatrix(matrix4);
            imageView5.setImageMatrix(matrix5);
            imageView6.setImageMatrix(matrix6);
            imageView7.setImageMatrix(matrix7);
            imageView8.setImageMatrix(matrix8);
            imageView9.setImageMatrix(matrix9);
            imageView10.setImageMatrix(matrix10);
            imageView11.setImageMatrix(matrix11);
            imageView12.setImageMatrix(matrix12);
            // Every layer is redrawn on every event, including DOWN and UP, so a gesture allocates
            // twelve new bitmaps per event.
            renderLayer1();
            renderLayer2();
            renderLayer3();
            renderLayer4();
            renderLayer5();
            renderLayer6();
            renderLayer7();
            renderLayer8();
            renderLayer9();
            renderLayer10();
            renderLayer11();
            renderLayer12();
            // Returning true consumes the event, so the frame view keeps receiving the rest of the
            // gesture.
            return true;
        }

        /**
         * Builds a text description of the event, for example "event ACTION_POINTER_DOWN(pid
         * 1)[#0(pid 0)=120,340;#1(pid 1)=400,500]".
         */
        private void logEvent(MotionEvent event) {
            String names[] = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder sb = new StringBuilder();
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            // actionCode indexes names directly: codes 0–6 get their action names and 7–9 get
            // placeholders.
            sb.append("event ACTION_").append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // Shifting the raw action right by ACTION_POINTER_INDEX_SHIFT leaves the index of
                // the finger that went down or up. The per-pointer entries below print
                // getPointerId instead.
                sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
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
         * Euclidean distance between pointers 0 and 1; fingers at (100, 100) and (400, 500) give
         * sqrt(300² + 400²) = 500. It needs two pointers. It is called only at POINTER_DOWN and in
         * mode 2, which is entered at POINTER_DOWN and left as soon as any finger lifts.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Writes the average of pointers 0 and 1 into the given PointF; the fingers above give
         * (250, 300).
         */
        private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Clamps the horizontal and vertical scale entries independently to the range 1–3 and
         * writes them back without touching the translation. A pinch to 3.6 becomes 3.0, and
         * pinching in from 1.2 stops at 1.0. The translation left over from the unclamped scale is
         * brought back into range by limitTranslation, which runs next.
         */
        private void limitScale(Matrix matrix) {
            float maxScale = 3.00f;
            float minScale = 1.00f;
            float[] values = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            if (scaleX > maxScale)
                scaleX = maxScale;
            else if (scaleX < minScale)
                scaleX = minScale;
            if (scaleY > maxScale)
                scaleY = maxScale;
            else if (scaleY < minScale)
                scaleY = minScale;
            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            matrix.setValues(values);
        }

        // Clamps the translation so the scaled image keeps covering the view.
        private void limitTranslation(Matrix matrix) {
            // With zero padding the bounds reduce to the range from -side × (scale − 1) up to 0,
            // since maxX = minX + side × (scale − 1) is always 0. For a 540-pixel layer at scale
            // 2, translation may run from -540 to 0. At scale 1 both bounds are 0, so the layer
            // cannot be moved.
            float padding = 0.0f;
            float minX = -imageWidth + padding, minY = -imageHeight + padding;
            float[] values = new float[9];
            matrix.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            minX *= (scaleX - 1);
            minY *= (scaleY - 1);
            float maxX = minX + (imageWidth * (scaleX - 1));
            float maxY = minY + (imageHeight * (scaleY - 1));
            // limitScale keeps the scale at 1 or more, so minX never exceeds maxX, and at most one
            // of each pair of checks changes the value. A drag to transX = 30 becomes 0, and a
            // drag to -600 on the layer above becomes -540.
            if (transX > maxX)
                transX = maxX;
            if (transX < minX)
                transX = minX;
            if (transY > maxY)
                transY = maxY;
            if (transY < minY)
                transY = minY;
            values[Matrix.MTRANS_X] = transX;
            values[Matrix.MTRANS_Y] = transY;
            matrix.setValues(values);
        }
    }
}
