/*
 * Cuts one cropped photo into eleven masked pieces on a square board and lets the user drag and
 * pinch all of them at once. onCreateView sizes the board to the screen width and decodes eleven
 * mask images into static EffectBitmaps fields. It scales the photo and each mask to a square side
 * taken from that mask's width, places eleven image views, and composites every piece once. Each
 * buildMask method draws the scaled photo through its own matrix and keeps only the pixels inside
 * its mask. MatrixTouchListener on the frame view moves all eleven matrices from one gesture,
 * clamps each, and rebuilds every piece on each touch event.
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
 * Holds one Matrix, ImageView and square side length per piece, indexed 1 to 11; the same index
 * links imageMatrixN, imageViewN, maskWidthN and buildMaskN.
 */
public class MaskEffectFragment10 extends android.support.v4.app.Fragment{

    /**
     * The square board that holds the pieces; onCreateView gives it both width and height equal to
     * screenWidth.
     */
    private RelativeLayout rootLayout;
    /**
     * Display width in pixels, the base unit for every size and margin, so the layout scales with
     * the device.
     */
    private int screenWidth;

    /**
     * Per-piece transforms applied when the scaled photo is drawn into the piece bitmap;
     * onCreateView sets them to 1.2x and the touch listener changes them in place.
     */
    Matrix                imageMatrix1 = new Matrix();
    Matrix                imageMatrix2 = new Matrix();
    Matrix                imageMatrix3 = new Matrix();
    Matrix                imageMatrix4 = new Matrix();
    Matrix                imageMatrix5 = new Matrix();
    Matrix                imageMatrix6 = new Matrix();
    Matrix                imageMatrix7 = new Matrix();
    Matrix                imageMatrix8 = new Matrix();
    Matrix                imageMatrix9 = new Matrix();
    Matrix                imageMatrix10 = new Matrix();
    Matrix                imageMatrix11 = new Matrix();

    /**
     * One view per piece; each shows the bitmap its buildMask method produced.
     */
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    private ImageView imageView7;
    private ImageView imageView8;
    private ImageView imageView9;
    private ImageView imageView10;
    private ImageView imageView11;
    /**
     * Decorative overlay that also receives all touch input for the board.
     */
    private ImageView frameView;

    /**
     * Side length in pixels of piece N's square; both the scaled photo and the scaled mask of that
     * piece use it.
     */
    private int maskWidth1;
    private int maskWidth2;
    private int maskWidth3;
    private int maskWidth4;
    private int maskWidth5;
    private int maskWidth6;
    private int maskWidth7;
    private int maskWidth8;
    private int maskWidth9;
    private int maskWidth10;
    private int maskWidth11;

    /**
     * The photo being cut up, taken from EffectsCreationActivity.croppedBitmap on each
     * onCreateView; it must be non-null before the scaling steps run.
     */
    public static Bitmap sourceBitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedIstanceState) {
        // The view is inflated without a parent, so layout params from the XML root are not
        // applied; the root layout's size is set in code below.
        View view = inflater.inflate(R.layout.effect_11m, null);

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        imageView1 = (ImageView) view.findViewById(R.id.image11_1);
        imageView2 = (ImageView) view.findViewById(R.id.image11_2);
        imageView3 = (ImageView) view.findViewById(R.id.image11_3);
        imageView4 = (ImageView) view.findViewById(R.id.image11_4);
        imageView5 = (ImageView) view.findViewById(R.id.image11_5);
        imageView6 = (ImageView) view.findViewById(R.id.image11_6);
        imageView7 = (ImageView) view.findViewById(R.id.image11_7);
        imageView8 = (ImageView) view.findViewById(R.id.image11_8);
        imageView9 = (ImageView) view.findViewById(R.id.image11_9);
        imageView10 = (ImageView) view.findViewById(R.id.image11_10);
        imageView11 = (ImageView) view.findViewById(R.id.image11_11);

        rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative11);
        // Captured before any scaling, because every effectBitmap1 to effectBitmap11 below is
        // derived from this bitmap.
        sourceBitmap = EffectsCreationActivity.croppedBitmap;


        // Makes the board a screenWidth by screenWidth square centred in its parent, so the
        // fractional margins below work for both axes.
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
        ((RelativeLayout.LayoutParams)rootLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

        frameView = (ImageView) view.findViewById(R.id.image11_frame);
        frameView.setImageResource(R.drawable.mask_17_frame);

        // Decodes the eleven mask shapes. They are stored in shared static fields, so the build
        // methods and any other code reading EffectBitmaps see these masks after this call.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_17_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_17_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_17_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_17_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_17_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_17_6);
        EffectBitmaps.effectBitmap25 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_17_7);
        EffectBitmaps.effectBitmap26 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_17_8);
        EffectBitmaps.stickerBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_17_9);
        EffectBitmaps.stickerBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_17_10);
        EffectBitmaps.stickerBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_17_11);

        // Mask widths appear to be in units of a 500-pixel-wide board, so dividing by 500 and
        // multiplying by screenWidth converts them to screen pixels. For example, a 250-pixel mask
        // on a 1080-pixel screen gives 250 / 500 * 1080 = 540. The float cast keeps the division
        // from truncating to zero.
        maskWidth1 = (int) ((float) EffectBitmaps.effectBitmap19.getWidth() / 500 * screenWidth);
        maskWidth2 = (int) ((float) EffectBitmaps.effectBitmap20.getWidth() / 500 * screenWidth);
        maskWidth3 = (int) ((float) EffectBitmaps.effectBitmap21.getWidth() / 500 * screenWidth);
        maskWidth4 = (int) ((float) EffectBitmaps.effectBitmap22.getWidth() / 500 * screenWidth);
        maskWidth5 = (int) ((float) EffectBitmaps.effectBitmap23.getWidth() / 500 * screenWidth);
        maskWidth6 = (int) ((float) EffectBitmaps.effectBitmap24.getWidth() / 500 * screenWidth);
        maskWidth7 = (int) ((float) EffectBitmaps.effectBitmap25.getWidth() / 500 * screenWidth);
        maskWidth8 = (int) ((float) EffectBitmaps.effectBitmap26.getWidth() / 500 * screenWidth);
        maskWidth9 = (int) ((float) EffectBitmaps.stickerBitmap1.getWidth() / 500 * screenWidth);
        maskWidth10 = (int) ((float) EffectBitmaps.stickerBitmap2.getWidth() / 500 * screenWidth);
        maskWidth11 = (int) ((float) EffectBitmaps.stickerBitmap3.getWidth() / 500 * screenWidth);

        // Makes one square copy of the photo per piece at that piece's side length, so every piece
        // shows the whole photo shrunk to its own size before its matrix is applied.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, maskWidth1, maskWidth1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, maskWidth2, maskWidth2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, maskWidth3, maskWidth3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, maskWidth4, maskWidth4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, maskWidth5, maskWidth5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, maskWidth6, maskWidth6, true);
        EffectBitmaps.effectBitmap7 = Bitmap.createScaledBitmap(sourceBitmap, maskWidth7, maskWidth7, true);
        EffectBitmaps.effectBitmap8 = Bitmap.createScaledBitmap(sourceBitmap, maskWidth8, maskWidth8, true);
        EffectBitmaps.effectBitmap9 = Bitmap.createScaledBitmap(sourceBitmap, maskWidth9, maskWidth9, true);
        EffectBitmaps.effectBitmap10 = Bitmap.createScaledBitmap(sourceBitmap, maskWidth10, maskWidth10, true);
        EffectBitmaps.effectBitmap11 = Bitmap.createScaledBitmap(sourceBitmap, maskWidth11, maskWidth11, true);

        // Rescales each mask to the same square as its photo copy. The mask's original height is
        // ignored, so a non-square mask is stretched. Equal sizes keep the DST_IN step aligned
        // pixel for pixel.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, maskWidth1, maskWidth1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, maskWidth2, maskWidth2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, maskWidth3, maskWidth3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, maskWidth4, maskWidth4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, maskWidth5, maskWidth5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, maskWidth6, maskWidth6, true);
        EffectBitmaps.effectBitmap25 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap25, maskWidth7, maskWidth7, true);
        EffectBitmaps.effectBitmap26 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap26, maskWidth8, maskWidth8, true);
        EffectBitmaps.stickerBitmap1 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap1, maskWidth9, maskWidth9, true);
        EffectBitmaps.stickerBitmap2 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap2, maskWidth10, maskWidth10, true);
        EffectBitmaps.stickerBitmap3 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap3, maskWidth11, maskWidth11, true);

        // Fixed fractions of the board width used as margins below. On a 1080-pixel screen they
        // give width 505, width2 194, top1 475, top2 118, left 125, left1 460.08, left2 648 and
        // top3 159.84.
        int width = (int) (screenWidth * 0.468f);
        int width2 = (int) (screenWidth * 0.180f);
        int top1   = (int) (screenWidth * 0.440f);
        int top2   = (int) (screenWidth * 0.110f);
        int left   = (int) (screenWidth * 0.116f);
        float left1 = screenWidth * 0.426f;
        float left2 = screenWidth * 0.600f;
        float top3   = screenWidth * 0.148f;
        // Each piece view is exactly its maskWidth square, so the composited bitmap fills it at
        // 1:1 before any image matrix is applied.
        RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(maskWidth1, maskWidth1);

        // Places piece 1 near the centre. The divisors 1.98 and 2.2 shift it slightly from exact
        // centring: with a 1080 screen and a 540 side, left = 540 - 272.7 = 267 and top = 540 -
        // 245.5 = 294. screenWidth / 2 is integer division.
        relativeParams1.setMargins((int) (screenWidth / 2 - (maskWidth1 / 1.98f)), (int) (screenWidth / 2 - (maskWidth1 / 2.2f)), 0, 0);
        imageView1.setLayoutParams(relativeParams1);
        RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(maskWidth2, maskWidth2);
        // Piece 2 sits on the top edge, 0.426 of the board width from the left.
        relativeParams2.setMargins((int) (left1), 0, 0, 0);
        imageView2.setLayoutParams(relativeParams2);
        RelativeLayout.LayoutParams relativeParams3 = new RelativeLayout.LayoutParams(maskWidth3, maskWidth3);
        // Piece 3 is pinned to the top-right corner by the alignment rule alone.
        relativeParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView3.setLayoutParams(relativeParams3);
        RelativeLayout.LayoutParams relativeParams4 = new RelativeLayout.LayoutParams(maskWidth4, maskWidth4);
        // Piece 4 is offset right and down by fixed fractions of the board.
        relativeParams4.setMargins((int)left2, (int)(top3), 0, 0);
        imageView4.setLayoutParams(relativeParams4);
        RelativeLayout.LayoutParams relativeParams5 = new RelativeLayout.LayoutParams(maskWidth5, maskWidth5);
        relativeParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // A top margin of screenWidth - maskWidth5 puts the piece's bottom edge on the board's
        // bottom edge, while ALIGN_PARENT_RIGHT puts it in the bottom-right corner.
        relativeParams5.setMargins(0, screenWidth - maskWidth5, 0, 0);
        imageView5.setLayoutParams(relativeParams5);
        RelativeLayout.LayoutParams relativeParams6 = new RelativeLayout.LayoutParams(maskWidth6, maskWidth6);
        // Pieces 6 and 7 also rest on the bottom edge, using the same top-margin rule, at
        // horizontal offsets of 0.468 and 0.180 of the board.
        relativeParams6.setMargins(width, screenWidth - maskWidth6, 0, 0);
        imageView6.setLayoutParams(relativeParams6);
        RelativeLayout.LayoutParams relativeParams7 = new RelativeLayout.LayoutParams(maskWidth7, maskWidth7);
        relativeParams7.setMargins(width2, screenWidth - maskWidth7, 0, 0);
        imageView7.setLayoutParams(relativeParams7);
        RelativeLayout.LayoutParams relativeParams8 = new RelativeLayout.LayoutParams(maskWidth8, maskWidth8);
        // Piece 8 is placed in the bottom-left corner by alignment rules only.
        relativeParams8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageView8.setLayoutParams(relativeParams8);
        // Piece 9 sits on the left edge, 0.44 of the board height down.
        RelativeLayout.LayoutParams relativeParams9 = new RelativeLayout.LayoutParams(maskWidth9, maskWidth9);
        relativeParams9.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams9.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeParams9.setMargins(0, top1, 0, 0);
        imageView9.setLayoutParams(relativeParams9);
        // Piece 10 sits in the top-left corner.
        RelativeLayout.LayoutParams relativeParams10 = new RelativeLayout.LayoutParams(maskWidth10, maskWidth10);
        relativeParams10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeParams10.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageView10.setLayoutParams(relativeParams10);
        RelativeLayout.LayoutParams relativeParams11 = new RelativeLayout.LayoutParams(maskWidth11, maskWidth11);
        // Piece 11 is offset 0.116 of the board from the left, and its bottom margin is set to
        // minus 0.110 of the board.
        relativeParams11.setMargins(left, 0, 0, -top2);
        imageView11.setLayoutParams(relativeParams11);

        // Each piece starts zoomed to 1.2x. That is inside the 1 to 3 range limitScale enforces,
        // so the photo starts larger than the square and can be dragged within it.
        imageMatrix1.setScale(1.2F, 1.2F);
        imageMatrix2.setScale(1.2F, 1.2F);
        imageMatrix3.setScale(1.2F, 1.2F);
        imageMatrix4.setScale(1.2F, 1.2F);
        imageMatrix5.setScale(1.2F, 1.2F);
        imageMatrix6.setScale(1.2F, 1.2F);
        imageMatrix7.setScale(1.2F, 1.2F);
        imageMatrix8.setScale(1.2F, 1.2F);
        imageMatrix9.setScale(1.2F, 1.2F);
        imageMatrix10.setScale(1.2F, 1.2F);
        imageMatrix11.setScale(1.2F, 1.2F);

        // One listener on the frame drives all eleven pieces; it is a new instance each time the
        // view is created, so its saved gesture state starts fresh.
        frameView.setOnTouchListener(new MatrixTouchListener());

        // Builds every piece once so each view has a drawable before the first touch;
        // limitTranslate reads those drawables' bounds.
        buildMask1();
        buildMask2();
        buildMask3();
        buildMask4();
        buildMask5();
        buildMask6();
        buildMask7();
        buildMask8();
        buildMask9();
        buildMask10();
        buildMask11();
        return view;
    }

    /**
     * Builds piece 1. It allocates a transparent bitmap the size of the mask and draws the photo
     * copy through imageMatrix1. Drawing the mask on top with DST_IN keeps only the photo pixels,
     * scaled by mask alpha, where the mask is opaque. The result goes to imageView1 and is
     * returned. Any exception shows a short toast. In that case the return value is null if
     * allocation failed, or the partly drawn bitmap otherwise.
     */
    public Bitmap buildMask1() {
        Bitmap bitmap = null;
        try{
            Canvas canvas = new Canvas();
            // The canvas has the mask's size, so parts of the transformed photo that fall outside
            // this square are cut off.
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // The photo is drawn first so it becomes the destination that DST_IN filters.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, imageMatrix1, paint);
            // DST_IN keeps destination colour and multiplies its alpha by the source alpha, so
            // transparent mask areas become transparent in the piece.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // The mask is drawn untransformed at the origin, so the cut-out shape stays fixed
            // while the photo moves under it.
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            // Clears the transfer mode; the Paint is local, so this only matters if more drawing
            // is added after it.
            paint.setXfermode(null);
            imageView1.setImageBitmap(bitmap);

        } catch (Exception e){Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();}
        return bitmap;
    }
    /**
     * Same composite as buildMask1 for piece 2, using effectBitmap2, imageMatrix2 and mask
     * effectBitmap20.
     */
    public Bitmap buildMask2() {
        Bitmap bitmap = null;
        try{
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, imageMatrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint);
            paint.setXfermode(null);
            imageView2.setImageBitmap(bitmap);

        } catch (Exception e){Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();}
        return bitmap;
    }
    /**
     * Same composite for piece 3, using effectBitmap3, imageMatrix3 and mask effectBitmap21.
     */
    public Bitmap buildMask3() {
        Bitmap bitmap = null;
        try{
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, imageMatrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint);
            paint.setXfermode(null);
            imageView3.setImageBitmap(bitmap);

        } catch (Exception e){Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();}
        return bitmap;
    }
    /**
     * Same composite for piece 4, using effectBitmap4, imageMatrix4 and mask effectBitmap22.
     */
    public Bitmap buildMask4() {
        Bitmap bitmap = null;
        try{
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, imageMatrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint);
            paint.setXfermode(null);
            imageView4.setImageBitmap(bitmap);

        } catch (Exception e){Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();}
        return bitmap;
    }
    /**
     * Same composite for piece 5, using effectBitmap5, imageMatrix5 and mask effectBitmap23.
     */
    public Bitmap buildMask5() {
        Bitmap bitmap = null;
        try{
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap5, imageMatrix5, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint);
            paint.setXfermode(null);
            imageView5.setImageBitmap(bitmap);

        } catch (Exception e){Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();}
        return bitmap;
    }
    /**
     * Same composite for piece 6, using effectBitmap6, imageMatrix6 and mask effectBitmap24.
     */
    public Bitmap buildMask6() {
        Bitmap bitmap = null;
        try{
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap6, imageMatrix6, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint);
            paint.setXfermode(null);
            imageView6.setImageBitmap(bitmap);

        } catch (Exception e){Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();}
        return bitmap;
    }
    /**
     * Same composite for piece 7, using effectBitmap7, imageMatrix7 and mask effectBitmap25.
     */
    public Bitmap buildMask7() {
        Bitmap bitmap = null;
        try{
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap25.getWidth(), EffectBitmaps.effectBitmap25.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap7, imageMatrix7, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap25, 0, 0, paint);
            paint.setXfermode(null);
            imageView7.setImageBitmap(bitmap);

        } catch (Exception e){Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();}
        return bitmap;
    }
    /**
     * Same composite for piece 8, using effectBitmap8, imageMatrix8 and mask effectBitmap26.
     */
    public Bitmap buildMask8() {
        Bitmap bitmap = null;
        try{
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap26.getWidth(), EffectBitmaps.effectBitmap26.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap8, imageMatrix8, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap26, 0, 0, paint);
            paint.setXfermode(null);
            imageView8.setImageBitmap(bitmap);

        } catch (Exception e){Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();}
        return bitmap;
    }
    /**
     * Same composite for piece 9; its mask is stickerBitmap1, so the output size follows that
     * bitmap.
     */
    public Bitmap buildMask9() {
        Bitmap bitmap = null;
        try{
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap1.getWidth(), EffectBitmaps.stickerBitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap9, imageMatrix9, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap1, 0, 0, paint);
            paint.setXfermode(null);
            imageView9.setImageBitmap(bitmap);

        } catch (Exception e){Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();}
        return bitmap;
    }
    /**
     * Same composite for piece 10, using effectBitmap10, imageMatrix10 and mask stickerBitmap2.
     */
    public Bitmap buildMask10() {
        Bitmap bitmap = null;
        try{
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap2.getWidth(), EffectBitmaps.stickerBitmap2.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap10, imageMatrix10, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap2, 0, 0, paint);
            paint.setXfermode(null);
            imageView10.setImageBitmap(bitmap);

        } catch (Exception e){Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();}
        return bitmap;
    }
    /**
     * Same composite for piece 11, using effectBitmap11, imageMatrix11 and mask stickerBitmap3.
     */
    public Bitmap buildMask11() {
        Bitmap bitmap = null;
        try{
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap3.getWidth(), EffectBitmaps.stickerBitmap3.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap11, imageMatrix11, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap3, 0, 0, paint);
            paint.setXfermode(null);
            imageView11.setImageBitmap(bitmap);

        } catch (Exception e){Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();}
        return bitmap;
    }

    /**
     * Turns one-finger drags and two-finger pinches on the frame into the same translation or
     * scale for all eleven matrices. It clamps each matrix, pushes it to its view and recomposites
     * every piece. Gestures are absolute: each move restores the matrices saved at gesture start
     * and applies the total change since then, so errors do not build up across events.
     */
    public class MatrixTouchListener implements View.OnTouchListener{

        /**
         * Size of the drawable currently being clamped; the two-argument limitTranslate sets these
         * right before the one-argument overload reads them, so that call order must be kept.
         */
        int             bitmapWidth, bitmapHeight;

        /**
         * Snapshots of the piece matrices taken when a finger goes down or a pinch starts; every
         * move is computed from these.
         */
        public Matrix   savedMatrix1 = new Matrix();
        public Matrix   savedMatrix2 = new Matrix();
        public Matrix   savedMatrix3 = new Matrix();
        public Matrix   savedMatrix4 = new Matrix();
        public Matrix   savedMatrix5 = new Matrix();
        public Matrix   savedMatrix6 = new Matrix();
        public Matrix   savedMatrix7 = new Matrix();
        public Matrix   savedMatrix8 = new Matrix();
        public Matrix   savedMatrix9 = new Matrix();
        public Matrix   savedMatrix10 = new Matrix();
        public Matrix   savedMatrix11 = new Matrix();

        // Touch states
        int             mode = 0;
        /**
         * Gesture state in mode: NONE ignores moves, DRAG translates, and ZOOM scales. DRAG is
         * entered on the first finger down, ZOOM on a second finger only if the fingers are more
         * than 10 pixels apart, and any finger up returns to NONE.
         */
        static final int        NONE = 0;
        static final int        DRAG = 1;
        static final int        ZOOM = 2;

        /**
         * Where the first finger went down; drag offsets are measured from it rather than from the
         * previous move event.
         */
        PointF                  lastPoint 	= new PointF();
        PointF                  midPoint 	= new PointF();
        /**
         * Finger spacing when the pinch started; the pinch scale is current spacing divided by
         * this value.
         */
        float                   oldDist 	= 1f;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Builds a text description of the event; it does not change gesture state.
            logEvent (event);

            // Moves imageView3 to the end of its parent's child order on every event, so it draws
            // above its siblings.
            imageView3.bringToFront();

            // Masking with ACTION_MASK strips the pointer index bits, so a second finger's down
            // and up events match the POINTER cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Snapshots all matrices so each DRAG move can be rebuilt from the state at
                    // finger down.
                    savedMatrix1.set(imageMatrix1);
                    savedMatrix2.set(imageMatrix2);
                    savedMatrix3.set(imageMatrix3);
                    savedMatrix4.set(imageMatrix4);
                    savedMatrix5.set(imageMatrix5);
                    savedMatrix6.set(imageMatrix6);
                    savedMatrix7.set(imageMatrix7);
                    savedMatrix8.set(imageMatrix8);
                    savedMatrix9.set(imageMatrix9);
                    savedMatrix10.set(imageMatrix10);
                    savedMatrix11.set(imageMatrix11);
                    lastPoint.set(event.getX(), event.getY());
                    mode = DRAG;
                    break;
                // A second finger starts a pinch only if the fingers are more than 10 pixels
                // apart. Otherwise the mode stays DRAG, and moves keep translating from the first
                // finger's start point.
                case MotionEvent.ACTION_POINTER_DOWN:{
                    oldDist = spacing(event);
                    // The 10-pixel floor also keeps oldDist well above zero, so the later division
                    // cannot blow up.
                    if (oldDist > 10f) {
                        savedMatrix1.set(imageMatrix1);
                        savedMatrix2.set(imageMatrix2);
                        savedMatrix3.set(imageMatrix3);
                        savedMatrix4.set(imageMatrix4);
                        savedMatrix5.set(imageMatrix5);
                        savedMatrix6.set(imageMatrix6);
                        savedMatrix7.set(imageMatrix7);
                        savedMatrix8.set(imageMatrix8);
                        savedMatrix9.set(imageMatrix9);
                        savedMatrix10.set(imageMatrix10);
                        savedMatrix11.set(imageMatrix11);
                        midPoint(midPoint, event);
                        mode = ZOOM;
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture. After a pinch, the remaining finger
                    // does nothing until a fresh ACTION_DOWN sets DRAG again.
                    mode = NONE;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        // Restoring first makes the translation absolute. A finger moved from
                        // (100,100) to (130,90) gives every matrix a shift of (30,-10) from its
                        // snapshot.
                        imageMatrix1.set(savedMatrix1);
                        imageMatrix2.set(savedMatrix2);
                        imageMatrix3.set(savedMatrix3);
                        imageMatrix4.set(savedMatrix4);
                        imageMatrix5.set(savedMatrix5);
                        imageMatrix6.set(savedMatrix6);
                        imageMatrix7.set(savedMatrix7);
                        imageMatrix8.set(savedMatrix8);
                        imageMatrix9.set(savedMatrix9);
                        imageMatrix10.set(savedMatrix10);
                        imageMatrix11.set(savedMatrix11);
                        // Every piece gets the same shift, so the photo copies move together. Each
                        // is clamped separately afterwards, so pieces near their limits can stop
                        // while others keep moving.
                        imageMatrix1.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        imageMatrix2.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        imageMatrix3.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        imageMatrix4.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        imageMatrix5.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        imageMatrix6.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        imageMatrix7.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        imageMatrix8.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        imageMatrix9.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        imageMatrix10.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                        imageMatrix11.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                    } else if (mode == ZOOM) {
                        float newDist = spacing(event);
                        // Moves where the fingers are 10 pixels apart or less leave the matrices
                        // as they were on the previous event.
                        if (newDist > 10f) {
                            imageMatrix1.set(savedMatrix1);
                            imageMatrix2.set(savedMatrix2);
                            imageMatrix3.set(savedMatrix3);
                            imageMatrix4.set(savedMatrix4);
                            imageMatrix5.set(savedMatrix5);
                            imageMatrix6.set(savedMatrix6);
                            imageMatrix7.set(savedMatrix7);
                            imageMatrix8.set(savedMatrix8);
                            imageMatrix9.set(savedMatrix9);
                            imageMatrix10.set(savedMatrix10);
                            imageMatrix11.set(savedMatrix11);
                            // Fingers starting 200 pixels apart and now 300 apart give a scale of
                            // 1.5 applied to the snapshot, so a 1.2x piece becomes 1.8x around the
                            // pinch midpoint.
                            float scale = newDist / oldDist;
                            imageMatrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix6.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix7.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix8.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix9.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix10.postScale(scale, scale, midPoint.x, midPoint.y);
                            imageMatrix11.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }

            // Clamping runs on every event, including down and up. Scale is clamped before
            // translation because the translation range depends on the final scale.
            limitScale(imageMatrix1);
            limitTranslate(imageMatrix1, imageView1);
            limitScale(imageMatrix2);
            limitTranslate(imageMatrix2, imageView2);
            limitScale(imageMatrix3);
            limitTranslate(imageMatrix3, imageView3);
            limitScale(imageMatrix4);
            limitTranslate(imageMatrix4, imageView4);
            limitScale(imageMatrix5);
            limitTranslate(imageMatrix5, imageView5);
            limitScale(imageMatrix6);
            limitTranslate(imageMatrix6, imageView6);
            limitScale(imageMatrix7);
            limitTranslate(imageMatrix7, imageView7);
            limitScale(imageMatrix8);
            limitTranslate(imageMatrix8, imageView8);
            limitScale(imageMatrix9);
            limitTranslate(imageMatrix9, imageView9);
            limitScale(imageMatrix10);
            limitTranslate(imageMatrix10, imageView10);
            limitScale(imageMatrix11);
            limitTranslate(imageMatrix11, imageView11);

            // Pushes each clamped matrix to its view as well as using it when the piece bitmaps
            // are rebuilt.
            imageView1.setImageMatrix(imageMatrix1);
            imageView2.setImageMatrix(imageMatrix2);
            imageView3.setImageMatrix(imageMatrix3);
            imageView4.setImageMatrix(imageMatrix4);
            imageView5.setImageMatrix(imageMatrix5);
            imageView6.setImageMatrix(imageMatrix6);
            imageView7.setImageMatrix(imageMatrix7);
            imageView8.setImageMatrix(imageMatrix8);
            imageView9.setImageMatrix(imageMatrix9);
            imageView10.setImageMatrix(imageMatrix10);
            imageView11.setImageMatrix(imageMatrix11);

            //build bitmap
            buildMask1();
            // Recomposites every piece with the updated matrices; this runs on every touch event,
            // allocating eleven new bitmaps each time.
            buildMask2();
            buildMask3();
            buildMask4();
            buildMask5();
            buildMask6();
            buildMask7();
            buildMask8();
            buildMask9();
            buildMask10();
            buildMask11();

            // Returning true keeps the listener receiving the rest of the gesture after
            // ACTION_DOWN.
            return true; // indicate event was handled
        }

        /**
         * Builds a one-line description of the event, e.g. "event ACTION_POINTER_DOWN(pid
         * 1)[#0(pid 0)=120,300;#1(pid 1)=400,500]".
         */
        private void logEvent (MotionEvent event){
            // Indexed by the masked action code: 0 is DOWN, 5 is POINTER_DOWN, 6 is POINTER_UP.
            String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,"POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
            StringBuilder sb = new StringBuilder();
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            sb.append("event ACTION_" ).append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                    || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // Shifting the raw action right by ACTION_POINTER_ID_SHIFT drops the action code
                // and leaves the pointer index for that event.
                sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                sb.append(")" );
            }
            sb.append("[" );
            // Lists every active pointer with its id and coordinates truncated to int, separated
            // by semicolons with none after the last.
            for (int i = 0; i < event.getPointerCount(); i++) {
                sb.append("#" ).append(i);
                sb.append("(pid " ).append(event.getPointerId(i));
                sb.append(")=" ).append((int ) event.getX(i));
                sb.append("," ).append((int ) event.getY(i));
                if (i + 1 < event.getPointerCount())
                    sb.append(";" );
            }
            sb.append("]" );
        }

        /**
         * Distance between the first two pointers. For pointers at (0,0) and (30,40) it returns
         * 50. It needs at least two pointers and is called only at pinch start and during ZOOM
         * moves.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float ) Math.sqrt(x * x + y * y);
        }

        /**
         * Stores the average of the first two pointer positions in point, reusing the caller's
         * object. For pointers at (100,200) and (300,400) it stores (200,300).
         */
        private void midPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Forces both scale entries into the range 1 to 3. A pinch taking 1.2x to 0.6x is set back
         * to 1.0, and 3.6x is set to 3.0. Only the scale cells are overwritten and translation is
         * left alone, so the image shifts relative to the pinch point when a clamp happens.
         */
        private void limitScale(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);

            // These cells are the pure scale only while the matrix has no rotation or skew; the
            // listener only translates and scales, so that holds here.
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            // X and Y are clamped on their own, but the listener always scales both by the same
            // factor, so they stay equal.
            if (scaleX > 3.0f) { scaleX = 3.0f; }
            else if (scaleX < 1.0f) { scaleX = 1.0f; }

            if (scaleY > 3.0f) { scaleY = 3.0f; }
            else if (scaleY < 1.0f) { scaleY = 1.0f; }


            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            matrix.setValues(values);
        }

        // Clamps the matrix using the size of the given piece's own drawable.
        private void limitTranslate(Matrix matrix, ImageView imageView) {
            // Reads the bounds of the bitmap last set by the piece's buildMask call. That call
            // must have run at least once, as onCreateView ensures, or getDrawable has nothing to
            // return.
            Rect pieceBounds = imageView.getDrawable().getBounds();
            bitmapWidth = pieceBounds.right - pieceBounds.left;
            bitmapHeight = pieceBounds.bottom - pieceBounds.top;
            // Hands off through the shared bitmapWidth and bitmapHeight fields rather than
            // parameters.
            limitTranslate(matrix);
        }

        // Keeps the scaled image covering the view: translation stays between -size*(scale-1) and 0.
        private void limitTranslate(Matrix matrix) {
            // For a 540-pixel piece at scale 1.2, x2 is -108. A translation of -150 becomes -108
            // and +20 becomes 0, so no gap opens at either edge. At scale 1.0 both limits are 0
            // and the photo cannot move.
            float[] values = new float[9];
            matrix.getValues(values);

            float X = values[Matrix.MTRANS_X];
            float Y = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];

            float x2 = -bitmapWidth * (scaleX - 1);
            float y2 = -bitmapHeight * (scaleY - 1);
            // The upper limits x1 and y1 add back the same amount, so they work out to 0: the
            // image's left and top edges can never move inside the view.
            float x1 = x2 + bitmapWidth * (scaleX - 1);
            float y1 = y2 + bitmapHeight * (scaleY - 1);

            // Checking the lower limit second means that if rounding ever pushed x1 below x2, the
            // lower limit would win.
            if (X > x1) {X = x1;}
            if (X < x2) {X = x2;}
            if (Y > y1) {Y = y1;}
            if (Y < y2) {Y = y2;}

            values[Matrix.MTRANS_X] = X;
            values[Matrix.MTRANS_Y] = Y;
            matrix.setValues(values);
        }
    }
}
