/*
 * Builds a collage of eleven masked copies of one cropped photo inside a square area as wide as
 * the screen, and lets a drag or pinch on the frame view pan or zoom every copy together.
 * onCreateView decodes eleven mask drawables into shared static EffectBitmaps fields, sizes each
 * mask and a scaled copy of the source in proportion to the screen, places the eleven image views
 * and draws each piece once. Each renderMask method paints its source copy through its own matrix
 * and keeps only the pixels under its mask. MatrixTouchListener edits all eleven matrices in step,
 * clamps them and calls every renderMask again on each touch event. The source must be in
 * EffectsCreationActivity.croppedBitmap before the view is created, and the EffectBitmaps fields
 * are replaced each time it is.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.EffectsCreationActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

/**
 * A support-library fragment whose members are matched by number: imageViewN shows the result of
 * renderMaskN, which draws through matrixN, and maskNSize sizes both the view and the bitmaps of
 * piece N.
 */
public class MaskEffectFragment6 extends android.support.v4.app.Fragment {
    /**
     * Views 1 to 11 each show one masked piece; frameView carries the frame drawable and receives
     * every touch for the whole collage.
     */
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9, imageView10, imageView11, frameView;
    /**
     * Per-piece transforms that map the scaled source copy into its mask bitmap; the touch
     * listener writes them and renderMask reads them, so the two must agree on which index belongs
     * to which piece.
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
    private RelativeLayout rootLayout;
    /**
     * Public and static, so it is shared by every instance; it is reassigned from the activity's
     * cropped bitmap on each onCreateView and read here only as the input to the scaled copies.
     */
    public static Bitmap sourceBitmap;
    /**
     * Display width in pixels; every size and margin below is a fraction of it, so the layout
     * scales with the device.
     */
    private int screenWidth;
    /**
     * Side in pixels of the square piece N: its mask's decoded width mapped from a 500-pixel
     * design width onto screenWidth. It is also the bound clampTranslate uses for matrixN.
     */
    private int mask1Size;
    private int mask2Size;
    private int mask3Size;
    private int mask4Size;
    private int mask5Size;
    private int mask6Size;
    private int mask7Size;
    private int mask8Size;
    private int mask9Size;
    private int mask10Size;
    private int mask11Size;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no parent layout params are applied to the root; the
        // root layout's size is set explicitly below.
        View frView = inflater.inflate(R.layout.effect_11mf, null);
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        imageView1 = (ImageView) frView.findViewById(R.id.image11f_1);
        imageView2 = (ImageView) frView.findViewById(R.id.image11f_2);
        imageView3 = (ImageView) frView.findViewById(R.id.image11f_3);
        imageView4 = (ImageView) frView.findViewById(R.id.image11f_4);
        imageView5 = (ImageView) frView.findViewById(R.id.image11f_5);
        imageView6 = (ImageView) frView.findViewById(R.id.image11f_6);
        imageView7 = (ImageView) frView.findViewById(R.id.image11f_7);
        imageView8 = (ImageView) frView.findViewById(R.id.image11f_8);
        imageView9 = (ImageView) frView.findViewById(R.id.image11f_9);
        imageView10 = (ImageView) frView.findViewById(R.id.image11f_10);
        imageView11 = (ImageView) frView.findViewById(R.id.image11f_11);
        rootLayout = (RelativeLayout) frView.findViewById(R.id.root_relative11f);

        // The activity must have set this before the view is created, because every
        // createScaledBitmap call below reads it.
        sourceBitmap = EffectsCreationActivity.croppedBitmap;

        // Makes the collage root a centred square whose side is the screen width, the same length
        // all fractions below are taken of.
        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        relativeParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(relativeParam);

        // The frame image is the touch target for the whole collage; see the listener attached
        // further down.
        frameView = (ImageView) frView.findViewById(R.id.image11f_frame);
        frameView.setImageResource(R.drawable.mask_18_frame);

        // Decodes the eleven mask drawables into shared static slots, overwriting whatever they
        // held, so after this call they hold this fragment's masks until something else replaces
        // them.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_18_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_18_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_18_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_18_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_18_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_18_6);
        EffectBitmaps.effectBitmap25 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_18_7);
        EffectBitmaps.effectBitmap26 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_18_8);
        EffectBitmaps.stickerBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_18_9);
        EffectBitmaps.stickerBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_18_10);
        EffectBitmaps.stickerBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_18_11);

        // Maps each mask's decoded width from a 500-pixel design onto the screen, e.g. a 200-pixel
        // mask on a 1080-pixel screen gives (200 / 500f) * 1080 = 432. The 500f keeps the division
        // in floating point; only the width is read, so every piece is square.
        mask1Size = (int) ((EffectBitmaps.effectBitmap19.getWidth() / 500f) * screenWidth);
        mask2Size = (int) ((EffectBitmaps.effectBitmap20.getWidth() / 500f) * screenWidth);
        mask3Size = (int) ((EffectBitmaps.effectBitmap21.getWidth() / 500f) * screenWidth);
        mask4Size = (int) ((EffectBitmaps.effectBitmap22.getWidth() / 500f) * screenWidth);
        mask5Size = (int) ((EffectBitmaps.effectBitmap23.getWidth() / 500f) * screenWidth);
        mask6Size = (int) ((EffectBitmaps.effectBitmap24.getWidth() / 500f) * screenWidth);
        mask7Size = (int) ((EffectBitmaps.effectBitmap25.getWidth() / 500f) * screenWidth);
        mask8Size = (int) ((EffectBitmaps.effectBitmap26.getWidth() / 500f) * screenWidth);
        mask9Size = (int) ((EffectBitmaps.stickerBitmap1.getWidth() / 500f) * screenWidth);
        mask10Size = (int) ((EffectBitmaps.stickerBitmap2.getWidth() / 500f) * screenWidth);
        mask11Size = (int) ((EffectBitmaps.stickerBitmap3.getWidth() / 500f) * screenWidth);

        // Makes one square copy of the source per piece at its mask's size, so the matrix maps
        // source and mask pixels one to one before the 1.2 scale set below. The source's aspect
        // ratio is not kept.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, mask1Size, mask1Size, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, mask2Size, mask2Size, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, mask3Size, mask3Size, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, mask4Size, mask4Size, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, mask5Size, mask5Size, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, mask6Size, mask6Size, true);
        EffectBitmaps.effectBitmap7 = Bitmap.createScaledBitmap(sourceBitmap, mask7Size, mask7Size, true);
        EffectBitmaps.effectBitmap8 = Bitmap.createScaledBitmap(sourceBitmap, mask8Size, mask8Size, true);
        EffectBitmaps.effectBitmap9 = Bitmap.createScaledBitmap(sourceBitmap, mask9Size, mask9Size, true);
        EffectBitmaps.effectBitmap10 = Bitmap.createScaledBitmap(sourceBitmap, mask10Size, mask10Size, true);
        EffectBitmaps.effectBitmap11 = Bitmap.createScaledBitmap(sourceBitmap, mask11Size, mask11Size, true);

        // Rescales each decoded mask to its square size and stores the result back in the same
        // static field; renderMask takes its output size from these rescaled masks, so this must
        // happen before any render.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, mask1Size, mask1Size, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, mask2Size, mask2Size, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, mask3Size, mask3Size, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, mask4Size, mask4Size, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, mask5Size, mask5Size, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, mask6Size, mask6Size, true);
        EffectBitmaps.effectBitmap25 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap25, mask7Size, mask7Size, true);
        EffectBitmaps.effectBitmap26 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap26, mask8Size, mask8Size, true);

        // The last three masks are kept in the stickerBitmap fields but are handled like the
        // others, sized by mask9Size to mask11Size.
        EffectBitmaps.stickerBitmap1 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap1, mask9Size, mask9Size, true);
        EffectBitmaps.stickerBitmap2 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap2, mask10Size, mask10Size, true);
        EffectBitmaps.stickerBitmap3 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap3, mask11Size, mask11Size, true);

        // Pixel margins for pieces 2, 3, 5, 10 and 11, each a fraction of the screen width; for
        // example on a 1080-pixel screen .332f gives 358.
        int imageMargin1LeftHor = (int)(screenWidth * .332f);
        int imageMargin1TopVer = (int)(screenWidth * .006f);
        int imageMargin2LeftHor = (int)(screenWidth * .126f);
        int imageMargin2TopVer = (int)(screenWidth * .046f);
        int imageMargin3RightHor = (int)(screenWidth * .408f);
        int imageMargin4BottomHor = (int)(screenWidth * .186f);
        int imageMargin5BottomHor = (int)(screenWidth * .166f);

        // These two are truncated to whole pixels before being stored as float, unlike the pairs
        // below, which keep their fractions until the (int) casts in setMargins.
        float mask1MarginLeft = (int)(screenWidth * .374f);
        float mask1MarginTop = (int)(screenWidth * .458f);
        // Offsets for pieces 4, 6, 7, 8 and 9; they are paired with views by use rather than by
        // number, e.g. mask2 values place imageView4 and mask6 values place imageView9.
        float mask2MarginLeft = screenWidth * .09f;
        float mask2MarginTop = screenWidth * .702f;
        float mask3MarginLeft = screenWidth * .562f;
        float mask3MarginTop = screenWidth * .23f;
        float mask4MarginLeft = screenWidth * .568f;
        float mask4MarginTop = screenWidth * .054f;
        float mask5MarginLeft = screenWidth * .332f;
        float mask5MarginTop = screenWidth * .06f;
        float mask6MarginLeft = screenWidth * .0f;
        float mask6MarginTop = screenWidth * .036f;

        // FrameLayout params place a piece by left and top offsets from the parent's top-left
        // corner; width and height are both maskNSize so the view matches its square bitmap.
        FrameLayout.LayoutParams param1 = new FrameLayout.LayoutParams(mask1Size, mask1Size);
        param1.setMargins((int) mask1MarginLeft, (int) mask1MarginTop, 0, 0);
        imageView1.setLayoutParams(param1);

        FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(mask2Size, mask2Size);
        param2.setMargins(imageMargin1LeftHor, imageMargin1TopVer, 0, 0);
        imageView2.setLayoutParams(param2);

        // The negated left margin starts piece 3 left of the parent's left edge by 12.6% of the
        // screen width.
        FrameLayout.LayoutParams param3 = new FrameLayout.LayoutParams(mask3Size, mask3Size);
        param3.setMargins(-imageMargin2LeftHor, imageMargin2TopVer, 0, 0);
        imageView3.setLayoutParams(param3);

        FrameLayout.LayoutParams param4 = new FrameLayout.LayoutParams(mask4Size, mask4Size);
        param4.setMargins((int) mask2MarginLeft, (int) mask2MarginTop, 0, 0);
        imageView4.setLayoutParams(param4);

        // Piece 5 uses RelativeLayout params so ALIGN_PARENT_BOTTOM can pin it to the bottom edge;
        // its only margin is on the left, 40.8% of the width.
        RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(mask5Size, mask5Size);
        param5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param5.setMargins(imageMargin3RightHor, 0, 0, 0);
        imageView5.setLayoutParams(param5);

        FrameLayout.LayoutParams param6 = new FrameLayout.LayoutParams(mask6Size, mask6Size);
        param6.setMargins((int) mask3MarginLeft, (int) mask3MarginTop, 0, 0);
        imageView6.setLayoutParams(param6);

        FrameLayout.LayoutParams param7 = new FrameLayout.LayoutParams(mask7Size, mask7Size);
        param7.setMargins((int) mask4MarginLeft, (int) mask4MarginTop, 0, 0);
        imageView7.setLayoutParams(param7);

        // Top and right margins are negated while left and bottom are positive; on a 1080-pixel
        // screen this gives left 358, top -64, right -358, bottom 64.
        FrameLayout.LayoutParams param8 = new FrameLayout.LayoutParams(mask8Size, mask8Size);
        param8.setMargins((int) mask5MarginLeft, (int) -mask5MarginTop, (int) -mask5MarginLeft, (int) mask5MarginTop);
        imageView8.setLayoutParams(param8);

        // With mask6MarginLeft at zero both horizontal margins are 0, so piece 9 is offset only
        // vertically, 3.6% of the width upward (-38 on a 1080-pixel screen).
        FrameLayout.LayoutParams param9 = new FrameLayout.LayoutParams(mask9Size, mask9Size);
        param9.setMargins((int) mask6MarginLeft, (int) -mask6MarginTop, (int) -mask6MarginLeft, (int) mask6MarginTop);
        imageView9.setLayoutParams(param9);

        RelativeLayout.LayoutParams param10 = new RelativeLayout.LayoutParams(mask10Size, mask10Size);
        param10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param10.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The top margin is a thirteenth of the piece's own side rather than of the screen, e.g.
        // 432 / 13f = 33.2, cast to 33; the negative left margin starts piece 10 left of the
        // parent's edge.
        param10.setMargins(-imageMargin4BottomHor, (int) (mask10Size / 13f), 0, 0);
        imageView10.setLayoutParams(param10);

        // Pinned to the bottom-left corner and then shifted left by 16.6% of the screen width.
        RelativeLayout.LayoutParams param11 = new RelativeLayout.LayoutParams(mask11Size, mask11Size);
        param11.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        param11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        param11.setMargins(-imageMargin5BottomHor, 0, 0, 0);
        imageView11.setLayoutParams(param11);

        // Starts every source copy 20% larger than its mask, which leaves room to pan:
        // clampTranslate then allows offsets from -0.2 * maskNSize to 0, and clampScale keeps the
        // factor between 1 and 3.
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

        // One listener instance holds the gesture state for all eleven matrices, so touches
        // anywhere on the frame move every piece together.
        frameView.setOnTouchListener(new MatrixTouchListener());

        // Draws each piece once with the initial matrices; this needs the scaled bitmaps, the
        // sized views and the matrices set above, in that order.
        renderMask1();
        renderMask2();
        renderMask3();
        renderMask4();
        renderMask5();
        renderMask6();
        renderMask7();
        renderMask8();
        renderMask9();
        renderMask10();
        renderMask11();

        return frView;
    }

    /**
     * Composites piece 1: a bitmap the size of the rescaled mask holding the matrix-transformed
     * source wherever the mask is opaque, which is also shown in imageView1. Callers in this file
     * ignore the returned bitmap.
     */
    public Bitmap renderMask1() {
        Bitmap resultBitmap = null;

        try {

            Canvas canvas = new Canvas();
            // A freshly created ARGB_8888 bitmap starts fully transparent, so areas the source
            // does not reach stay transparent in the result.
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // Draws the source copy through matrix1; with the initial 1.2 scale a 432-pixel copy
            // covers about 518 pixels, so the current translation decides which part lands inside
            // the mask.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);

            // DST_IN keeps what is already drawn multiplied by the mask's alpha, so source pixels
            // survive only where the mask is opaque and fade where it is partly transparent; the
            // mask's own colours never appear.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            paint.setXfermode(null);
            // A new bitmap is allocated on every call and replaces the view's previous one.
            imageView1.setImageBitmap(resultBitmap);

        } catch (Exception e) {
            // Any exception from allocation or drawing ends in this toast instead of propagating,
            // and the method goes on to return.
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        // After a failure this is null if createBitmap itself threw, otherwise the partly drawn
        // bitmap.
        return resultBitmap;
    }

    /**
     * Same steps as renderMask1 for piece 2, using matrix2, the source copy effectBitmap2 and the
     * mask effectBitmap20, shown in imageView2.
     */
    public Bitmap renderMask2() {
        Bitmap resultBitmap = null;

        try {

            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
            paint.setXfermode(null);
            imageView2.setImageBitmap(resultBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as renderMask1 for piece 3, using matrix3, effectBitmap3 and the mask
     * effectBitmap21.
     */
    public Bitmap renderMask3() {
        Bitmap resultBitmap = null;

        try {

            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
            paint.setXfermode(null);
            imageView3.setImageBitmap(resultBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as renderMask1 for piece 4, using matrix4, effectBitmap4 and the mask
     * effectBitmap22.
     */
    public Bitmap renderMask4() {
        Bitmap resultBitmap = null;

        try {

            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
            paint.setXfermode(null);
            imageView4.setImageBitmap(resultBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as renderMask1 for piece 5, using matrix5, effectBitmap5 and the mask
     * effectBitmap23.
     */
    public Bitmap renderMask5() {
        Bitmap resultBitmap = null;

        try {

            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);
            paint.setXfermode(null);
            imageView5.setImageBitmap(resultBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as renderMask1 for piece 6, using matrix6, effectBitmap6 and the mask
     * effectBitmap24.
     */
    public Bitmap renderMask6() {
        Bitmap resultBitmap = null;

        try {

            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap6, matrix6, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint);
            paint.setXfermode(null);
            imageView6.setImageBitmap(resultBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as renderMask1 for piece 7, using matrix7, effectBitmap7 and the mask
     * effectBitmap25.
     */
    public Bitmap renderMask7() {
        Bitmap resultBitmap = null;

        try {

            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap25.getWidth(), EffectBitmaps.effectBitmap25.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap7, matrix7, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap25, 0, 0, paint);
            paint.setXfermode(null);
            imageView7.setImageBitmap(resultBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as renderMask1 for piece 8, using matrix8, effectBitmap8 and the mask
     * effectBitmap26.
     */
    public Bitmap renderMask8() {
        Bitmap resultBitmap = null;

        try {

            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap26.getWidth(), EffectBitmaps.effectBitmap26.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap8, matrix8, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap26, 0, 0, paint);
            paint.setXfermode(null);
            imageView8.setImageBitmap(resultBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as renderMask1, except that the mask for piece 9 comes from stickerBitmap1 while
     * the source copy is effectBitmap9.
     */
    public Bitmap renderMask9() {
        Bitmap resultBitmap = null;

        try {

            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap1.getWidth(), EffectBitmaps.stickerBitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap9, matrix9, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap1, 0, 0, paint);
            paint.setXfermode(null);
            imageView9.setImageBitmap(resultBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as renderMask1 for piece 10, masking effectBitmap10 with stickerBitmap2.
     */
    public Bitmap renderMask10() {
        Bitmap resultBitmap = null;

        try {

            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap2.getWidth(), EffectBitmaps.stickerBitmap2.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap10, matrix10, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap2, 0, 0, paint);
            paint.setXfermode(null);
            imageView10.setImageBitmap(resultBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Same steps as renderMask1 for piece 11, masking effectBitmap11 with stickerBitmap3.
     */
    public Bitmap renderMask11() {
        Bitmap resultBitmap = null;

        try {

            Canvas canvas = new Canvas();
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap3.getWidth(), EffectBitmaps.stickerBitmap3.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(resultBitmap);

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            canvas.drawBitmap(EffectBitmaps.effectBitmap11, matrix11, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap3, 0, 0, paint);
            paint.setXfermode(null);
            imageView11.setImageBitmap(resultBitmap);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }

    /**
     * Turns one-finger drags and two-finger pinches into the same translation or scale on all
     * eleven matrices, then clamps, hands the matrices to the views and re-renders every piece.
     */
    public class MatrixTouchListener implements View.OnTouchListener {

        /**
         * Snapshots taken at gesture start; each move rebuilds matrixN from savedMatrixN, so the
         * change is measured from the start of the gesture rather than added up event by event.
         */
        public Matrix savedMatrix1 = new Matrix();
        public Matrix savedMatrix2 = new Matrix();
        public Matrix savedMatrix3 = new Matrix();
        public Matrix savedMatrix4 = new Matrix();
        public Matrix savedMatrix5 = new Matrix();
        public Matrix savedMatrix6 = new Matrix();
        public Matrix savedMatrix7 = new Matrix();
        public Matrix savedMatrix8 = new Matrix();
        public Matrix savedMatrix9 = new Matrix();
        public Matrix savedMatrix10 = new Matrix();
        public Matrix savedMatrix11 = new Matrix();
        /**
         * 0 means idle, 1 drag, 2 pinch; MOVE events change nothing in mode 0.
         */
        int touchMode = 0;
        /**
         * Position of the first finger at ACTION_DOWN; drag offsets are measured from it.
         */
        PointF lastTouch = new PointF();
        /**
         * Centre between the two fingers when the pinch began; the pivot for every postScale.
         */
        PointF midPoint = new PointF();
        /**
         * Finger distance when the pinch began; the 1f start value is never divided by, since mode
         * 2 is entered only after a distance above 10 is stored here.
         */
        float oldDistance = 1f;
        /**
         * Set by the two-argument clampTranslate just before it calls the one-argument form, which
         * reads them; they carry no meaning between calls.
         */
        int maskWidth;
        int maskHeight;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            logEvent(event);
            // Moves imageView3 to the top of its parent's drawing order on every touch event.
            imageView3.bringToFront();

            // Masking with ACTION_MASK strips the pointer index bits, so POINTER_DOWN and
            // POINTER_UP match whichever finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // First finger down: snapshot every matrix and start a drag from this point.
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
                    lastTouch.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;
                // Lifting any finger ends the gesture, so after a pinch the remaining finger does
                // nothing until a new ACTION_DOWN.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        // Restore, then translate by the total offset from lastTouch, e.g. a
                        // finger moving from (100, 100) to (130, 90) shifts every matrix by (30,
                        // -10) relative to its snapshot.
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
                        matrix1.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                        matrix2.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                        matrix3.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                        matrix4.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                        matrix5.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                        matrix6.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                        matrix7.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                        matrix8.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                        matrix9.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                        matrix10.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                        matrix11.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    } else if (touchMode == 2) {
                        // Moves while the fingers are 10 pixels apart or less are ignored, which
                        // keeps the ratio below away from tiny distances.
                        float newDistance = spacing(event);
                        if (newDistance > 10f) {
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
                            // Ratio of the current to the starting spread, e.g. fingers going from
                            // 200 to 300 pixels apart give 1.5, applied about midPoint on top of
                            // each snapshot.
                            float scale = newDistance / oldDistance;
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
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Overwritten even when the pinch is rejected, but then mode 2 is not entered,
                    // so the value is not used.
                    oldDistance = spacing(event);
                    // A pinch starts only if the fingers are more than 10 pixels apart; otherwise
                    // the mode and snapshots stay as they were, so a drag in progress continues.
                    if (oldDistance > 10f) {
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
                        // The pivot is fixed at the pinch start and not updated while the fingers
                        // move.
                        computeMidPoint(midPoint, event);
                        touchMode = 2;
                    }
                    break;
            }
            // Clamping runs after every event type, scale before translation because
            // clampTranslate's bounds depend on the clamped scale factors.
            clampScale(matrix1);
            clampTranslate(matrix1, mask1Size);
            clampScale(matrix2);
            clampTranslate(matrix2, mask2Size);
            clampScale(matrix3);
            clampTranslate(matrix3, mask3Size);
            clampScale(matrix4);
            clampTranslate(matrix4, mask4Size);
            clampScale(matrix5);
            clampTranslate(matrix5, mask5Size);
            clampScale(matrix6);
            clampTranslate(matrix6, mask6Size);
            clampScale(matrix7);
            clampTranslate(matrix7, mask7Size);
            clampScale(matrix8);
            clampTranslate(matrix8, mask8Size);
            clampScale(matrix9);
            clampTranslate(matrix9, mask9Size);
            clampScale(matrix10);
            clampTranslate(matrix10, mask10Size);
            clampScale(matrix11);
            clampTranslate(matrix11, mask11Size);

            // Each clamped matrix is also given to its view; what the view does with it depends on
            // the view's scale type.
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

            // Recomposites every piece with the new matrices, allocating eleven new bitmaps per
            // touch event.
            renderMask1();
            renderMask2();
            renderMask3();
            renderMask4();
            renderMask5();
            renderMask6();
            renderMask7();
            renderMask8();
            renderMask9();
            renderMask10();
            renderMask11();

            // Returning true consumes the event, which keeps the rest of the gesture's MOVE and UP
            // events coming to this listener.
            return true;
        }

        // Builds a text description of the event; the result is not used.
        private void logEvent(MotionEvent event) {
            // Names indexed by action code, 0 for DOWN up to 6 for POINTER_UP; codes 7 to 9 get
            // placeholder names.
            String[] eventNames = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder eventInfo = new StringBuilder();
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            eventInfo.append("event ACTION_").append(eventNames[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // Shifting the raw action right by ACTION_POINTER_ID_SHIFT yields the index of the
                // pointer that went down or up.
                eventInfo.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT).append(")");
            }
            eventInfo.append("[");
            // Appends each pointer as index, id and whole-pixel coordinates separated by
            // semicolons, e.g. #0(pid 0)=120,340;#1(pid 1)=400,360.
            for (int i = 0; i < event.getPointerCount(); i++) {
                eventInfo.append("#").append(i);
                eventInfo.append("(pid ").append(event.getPointerId(i));
                eventInfo.append(")=").append((int) event.getX(i));
                eventInfo.append(",").append((int) event.getY(i));
                if (i + 1 < event.getPointerCount()) {
                    eventInfo.append(";");
                }
            }
            eventInfo.append("]");
        }

        /**
         * Distance between pointers 0 and 1, e.g. (0, 0) and (30, 40) give 50. It reads two
         * pointers and is called only on POINTER_DOWN and on MOVE in pinch mode.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Writes the average of pointers 0 and 1 into the caller's point instead of allocating
         * one, e.g. (100, 200) and (300, 400) give (200, 300).
         */
        private void computeMidPoint(PointF point, MotionEvent event) {
            float midX = (event.getX(0) + event.getX(1)) / 2;
            float midY = (event.getY(0) + event.getY(1)) / 2;
            point.set(midX, midY);
        }

        /**
         * Forces both scale cells into 1 to 3, e.g. 3.6 becomes 3 and 0.8 becomes 1. The matrices
         * here hold only scale and translation, so these cells are the zoom factors; the
         * translation is left as is for clampTranslate to bound.
         */
        private void clampScale(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            if(scaleX > 3){
                scaleX = 3;
            } else if(scaleX < 1){
                scaleX = 1;
            }
            if(scaleY > 3){
                scaleY = 3;
            } else if(scaleY < 1){
                scaleY = 1;
            }
            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            matrix.setValues(values);
        }

        /**
         * Stores the piece's side in the shared fields and delegates, so both axes use the same
         * square bound.
         */
        private void clampTranslate(Matrix matrix, int maskSize) {
            maskWidth = maskSize;
            maskHeight = maskSize;
            clampTranslate(matrix);
        }

        private void clampTranslate(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // For a square of side s and scale k the allowed offset runs from s * (1 - k) up to
            // min + s * (k - 1) = 0. With s = 432 and k = 1.2 that is -86.4 to 0, which keeps the
            // enlarged copy covering the whole mask.
            float minTransX = 0 + (maskWidth * (1 - scaleX));
            float minTransY = 0 + (maskHeight * (1 - scaleY));
            float maxTransX = (minTransX + (maskWidth * (scaleX - 1)));
            float maxTransY = (minTransY + (maskHeight * (scaleY - 1)));
            // Because clampScale keeps k at 1 or more, the lower bound never exceeds the upper
            // one; at k = 1 both are 0 and the piece cannot be panned.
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
            // Only the translation cells change, so the scale set by clampScale is kept.
            values[Matrix.MTRANS_X] = transX;
            values[Matrix.MTRANS_Y] = transY;
            matrix.setValues(values);
        }
    }
}
