/*
 * Builds a nine-panel collage from one shared photo. Each panel is the photo scaled to its mask's
 * size, drawn through that panel's matrix onto a canvas, and cut to the mask's shape. The result
 * goes into an ImageView placed at a fixed fraction of screen width inside a square root layout. A
 * touch listener on the frame overlay applies the same drag or pinch to all nine matrices, clamps
 * each one, and redraws every panel. State is shared through static fields in EffectBitmaps and
 * the matrix and size fields here, so onCreateView must run before any render or touch.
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

/**
 * Three Dim Fragment
 */
public class ThreeDimFragment extends android.support.v4.app.Fragment {
    /**
     * Nine panel views, each showing one masked copy of the photo; panel N pairs with
     * layerMatrixN, sizeN and the Nth mask decoded in onCreateView.
     */
    private ImageView layer1View;
    private ImageView layer2View;
    private ImageView layer3View;
    private ImageView layer4View;
    private ImageView layer5View;
    private ImageView layer6View;
    private ImageView layer7View;
    private ImageView layer8View;
    private ImageView layer9View;
    /**
     * Overlay that shows the frame drawable and is the only view given a touch listener, so every
     * gesture that moves the panels arrives through it.
     */
    private ImageView frameView;

    /**
     * Static copy of the photo reference taken from ThreeDimActivity in onCreateView; it must hold
     * a bitmap by then, since every panel's photo copy is scaled from it.
     */
    public static Bitmap sourceBitmap;
    private RelativeLayout rootLayout;
    /**
     * Panel edge lengths in pixels, each derived from its mask's decoded width; panels are square
     * because the same value is used for width and height everywhere.
     */
    private int size1, size2, size3, size4, size5, size6, size7, size8, size9;
    private int screenWidth;

    /**
     * Per-panel transforms used when drawing the photo into its mask. The touch listener applies
     * the same change to all nine, but clampTranslation bounds depend on each panel's size, so
     * after clamping their translations can differ.
     */
    Matrix layerMatrix1 = new Matrix();
    Matrix layerMatrix2 = new Matrix();
    Matrix layerMatrix3 = new Matrix();
    Matrix layerMatrix4 = new Matrix();
    Matrix layerMatrix5 = new Matrix();
    Matrix layerMatrix6 = new Matrix();
    Matrix layerMatrix7 = new Matrix();
    Matrix layerMatrix8 = new Matrix();
    Matrix layerMatrix9 = new Matrix();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.effect_9m, null);
        // Screen width in pixels is the single unit for every size and offset below, so the
        // collage scales with the device.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        layer1View = (ImageView) v.findViewById(R.id.image7_1);
        layer2View = (ImageView) v.findViewById(R.id.image7_2);
        layer3View = (ImageView) v.findViewById(R.id.image7_3);
        layer4View = (ImageView) v.findViewById(R.id.image7_4);
        layer5View = (ImageView) v.findViewById(R.id.image7_5);
        layer6View = (ImageView) v.findViewById(R.id.image7_6);
        layer7View = (ImageView) v.findViewById(R.id.image7_7);
        layer8View = (ImageView) v.findViewById(R.id.image7_8);
        layer9View = (ImageView) v.findViewById(R.id.image7_9);

        frameView = (ImageView) v.findViewById(R.id.image7_frame);
        frameView.setImageResource(R.drawable.frame3d15);
        rootLayout = (RelativeLayout) v.findViewById(R.id.root_relative9m);

        // Takes the photo chosen in ThreeDimActivity; that field must be set before this fragment
        // creates its view.
        sourceBitmap = ThreeDimActivity.sharedBitmap;

        // The root becomes a screenWidth square centred in its parent, so a mask 500 pixels wide
        // would span the whole square under the size formula below.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(layoutParams);

        // Masks are decoded first because their widths set the panel sizes computed next; the
        // ninth mask goes into stickerBitmap1 rather than an effectBitmap field.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d15_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d15_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d15_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d15_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d15_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d15_6);
        EffectBitmaps.effectBitmap25 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d15_7);
        EffectBitmaps.effectBitmap26 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d15_8);
        EffectBitmaps.stickerBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_3d15_9);

        // Maps mask width onto screen width with 500 as the reference width: a 250-pixel mask on a
        // 1080-pixel screen gives (250 / 500) * 1080 = 540, and the cast drops any fraction.
        size1 = (int) ((EffectBitmaps.effectBitmap19.getWidth() / 500f) * screenWidth);
        size2 = (int) ((EffectBitmaps.effectBitmap20.getWidth() / 500f) * screenWidth);
        size3 = (int) ((EffectBitmaps.effectBitmap21.getWidth() / 500f) * screenWidth);
        size4 = (int) ((EffectBitmaps.effectBitmap22.getWidth() / 500f) * screenWidth);
        size5 = (int) ((EffectBitmaps.effectBitmap23.getWidth() / 500f) * screenWidth);
        size6 = (int) ((EffectBitmaps.effectBitmap24.getWidth() / 500f) * screenWidth);
        size7 = (int) ((EffectBitmaps.effectBitmap25.getWidth() / 500f) * screenWidth);
        size8 = (int) ((EffectBitmaps.effectBitmap26.getWidth() / 500f) * screenWidth);
        size9 = (int) ((EffectBitmaps.stickerBitmap1.getWidth() / 500f) * screenWidth);

        // One square copy of the photo per panel at that panel's size, so each render starts from
        // an image as large as its mask; a non-square photo is stretched to square here.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, size1, size1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, size2, size2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, size3, size3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, size4, size4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, size5, size5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, size6, size6, true);
        EffectBitmaps.effectBitmap7 = Bitmap.createScaledBitmap(sourceBitmap, size7, size7, true);
        EffectBitmaps.effectBitmap8 = Bitmap.createScaledBitmap(sourceBitmap, size8, size8, true);
        EffectBitmaps.effectBitmap9 = Bitmap.createScaledBitmap(sourceBitmap, size9, size9, true);

        // Masks are rescaled to the same squares, replacing the decoded versions in the static
        // fields. The render methods size their canvas from the mask, so mask and photo copy must
        // match for the photo to fill the canvas.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, size1, size1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, size2, size2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, size3, size3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, size4, size4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, size5, size5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, size6, size6, true);
        EffectBitmaps.effectBitmap25 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap25, size7, size7, true);
        EffectBitmaps.effectBitmap26 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap26, size8, size8, true);
        EffectBitmaps.stickerBitmap1 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap1, size9, size9, true);

        // Top-left corner of each panel as a fraction of screen width, used as left and top
        // margins inside the square root; on a 1080-pixel screen panel 1 sits at 1080 * .296 and
        // 1080 * .098, truncated to (319, 105).
        int left1 = (int) (screenWidth * .296f);
        int top1 = (int) (screenWidth * .098f);
        int left2 = (int) (screenWidth * .498f);
        int top2 = (int) (screenWidth * .178f);
        int left3 = (int) (screenWidth * .676f);
        int top3 = (int) (screenWidth * .252f);
        int left4 = (int) (screenWidth * .238f);
        int top4 = (int) (screenWidth * .294f);
        int left5 = (int) (screenWidth * .396f);
        int top5 = (int) (screenWidth * .360f);
        int left6 = (int) (screenWidth * .588f);
        int top6 = (int) (screenWidth * .440f);
        int left7 = (int) (screenWidth * .126f);
        int top7 = (int) (screenWidth * .452f);
        int left8 = (int) (screenWidth * .312f);
        int top8 = (int) (screenWidth * .556f);
        int left9 = (int) (screenWidth * .492f);
        int top9 = (int) (screenWidth * .604f);

        // Each panel gets a square box of its own size, offset by margins from the root's top-left
        // corner.
        RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(size1, size1);
        linLayoutParam.setMargins(left1, top1, 0, 0);
        layer1View.setLayoutParams(linLayoutParam);

        RelativeLayout.LayoutParams linLayoutParam2 = new RelativeLayout.LayoutParams(size2, size2);
        // Panels 2 and 9 also get negative right and bottom margins equal to their offsets, while
        // the other panels use zero there.
        linLayoutParam2.setMargins(left2, top2, -left2, -top2);
        layer2View.setLayoutParams(linLayoutParam2);

        RelativeLayout.LayoutParams linLayoutParam3 = new RelativeLayout.LayoutParams(size3, size3);
        linLayoutParam3.setMargins(left3, top3, 0, 0);
        layer3View.setLayoutParams(linLayoutParam3);

        RelativeLayout.LayoutParams linLayoutParam4 = new RelativeLayout.LayoutParams(size4, size4);
        linLayoutParam4.setMargins(left4, top4, 0, 0);
        layer4View.setLayoutParams(linLayoutParam4);

        RelativeLayout.LayoutParams linLayoutParam5 = new RelativeLayout.LayoutParams(size5, size5);
        linLayoutParam5.setMargins(left5, top5, 0, 0);
        layer5View.setLayoutParams(linLayoutParam5);

        RelativeLayout.LayoutParams linLayoutParam6 = new RelativeLayout.LayoutParams(size6, size6);
        linLayoutParam6.setMargins(left6, top6, 0, 0);
        layer6View.setLayoutParams(linLayoutParam6);

        RelativeLayout.LayoutParams linLayoutParam7 = new RelativeLayout.LayoutParams(size7, size7);
        linLayoutParam7.setMargins(left7, top7, 0, 0);
        layer7View.setLayoutParams(linLayoutParam7);

        RelativeLayout.LayoutParams linLayoutParam8 = new RelativeLayout.LayoutParams(size8, size8);
        linLayoutParam8.setMargins(left8, top8, 0, 0);
        layer8View.setLayoutParams(linLayoutParam8);

        RelativeLayout.LayoutParams linLayoutParam9 = new RelativeLayout.LayoutParams(size9, size9);
        linLayoutParam9.setMargins(left9, top9, -left9, -top9);
        layer9View.setLayoutParams(linLayoutParam9);

        // Every panel starts at 1.2x, so the photo overfills its mask by 20 percent; under
        // clampTranslation that leaves up to 0.2 * size pixels of panning, e.g. 108 pixels for a
        // 540-pixel panel.
        layerMatrix1.setScale(1.2f, 1.2f);
        layerMatrix2.setScale(1.2f, 1.2f);
        layerMatrix3.setScale(1.2f, 1.2f);
        layerMatrix4.setScale(1.2f, 1.2f);
        layerMatrix5.setScale(1.2f, 1.2f);
        layerMatrix6.setScale(1.2f, 1.2f);
        layerMatrix7.setScale(1.2f, 1.2f);
        layerMatrix8.setScale(1.2f, 1.2f);
        layerMatrix9.setScale(1.2f, 1.2f);

        // Gestures on the frame overlay drive all nine matrices at once; the panels themselves get
        // no listener.
        frameView.setOnTouchListener(new TouchTransformListener());

        // First draw of every panel with the 1.2x matrices, so the collage shows content before
        // any touch.
        renderLayer1();
        renderLayer2();
        renderLayer3();
        renderLayer4();
        renderLayer5();
        renderLayer6();
        renderLayer7();
        renderLayer8();
        renderLayer9();
        return v;
    }

    /**
     * Draws panel 1. The photo copy goes through layerMatrix1 onto a blank, transparent canvas the
     * size of mask 1. The mask is then drawn with DST_IN, which keeps the photo only where the
     * mask is opaque and scales its alpha by the mask's. The bitmap is set on the view and
     * returned. On an exception the return value is null if the bitmap was never created, or else
     * the partly drawn bitmap. Callers in this class ignore it.
     */
    public Bitmap renderLayer1() {

        Bitmap canvasBitmap = null;
        try {
            Canvas finalCanvas = new Canvas();
            // ARGB_8888 gives the canvas an alpha channel, which DST_IN needs to cut out the
            // mask's shape.
            canvasBitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            finalCanvas.setBitmap(canvasBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // The matrix positions the photo relative to the canvas origin, so touch translations
            // and scales move the image within the fixed mask window.
            finalCanvas.drawBitmap(EffectBitmaps.effectBitmap1, layerMatrix1, paint);
            // The photo must already be on the canvas as the destination before the mask is
            // composited over it; swapping these draws would leave the mask shape rather than the
            // photo.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            finalCanvas.drawBitmap(EffectBitmaps.effectBitmap19, 0, 0, paint);
            paint.setXfermode(null);
            layer1View.setImageBitmap(canvasBitmap);
        } catch (Exception e) {
            // Shown for any exception thrown while creating or drawing. setImageBitmap comes last
            // in the try, so the view keeps its previous image.
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return canvasBitmap;
    }

    /**
     * Same steps as renderLayer1 for panel 2, with photo copy effectBitmap2, mask effectBitmap20
     * and layerMatrix2.
     */
    public Bitmap renderLayer2() {

        Bitmap canvasBitmap2 = null;
        try {
            Canvas finalCanvas2 = new Canvas();
            canvasBitmap2 = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            finalCanvas2.setBitmap(canvasBitmap2);
            Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint2.setAntiAlias(true);
            paint2.setFilterBitmap(true);
            paint2.setDither(true);
            finalCanvas2.drawBitmap(EffectBitmaps.effectBitmap2, layerMatrix2, paint2);
            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            finalCanvas2.drawBitmap(EffectBitmaps.effectBitmap20, 0, 0, paint2);
            paint2.setXfermode(null);
            layer2View.setImageBitmap(canvasBitmap2);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return canvasBitmap2;
    }

    /**
     * Same steps as renderLayer1 for panel 3, with photo copy effectBitmap3, mask effectBitmap21
     * and layerMatrix3.
     */
    public Bitmap renderLayer3() {

        Bitmap canvasBitmap3 = null;
        try {
            Canvas finalCanvas3 = new Canvas();
            canvasBitmap3 = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            finalCanvas3.setBitmap(canvasBitmap3);
            Paint paint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint3.setAntiAlias(true);
            paint3.setFilterBitmap(true);
            paint3.setDither(true);
            finalCanvas3.drawBitmap(EffectBitmaps.effectBitmap3, layerMatrix3, paint3);
            paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            finalCanvas3.drawBitmap(EffectBitmaps.effectBitmap21, 0, 0, paint3);
            paint3.setXfermode(null);
            layer3View.setImageBitmap(canvasBitmap3);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return canvasBitmap3;
    }

    /**
     * Same steps as renderLayer1 for panel 4, with photo copy effectBitmap4, mask effectBitmap22
     * and layerMatrix4.
     */
    public Bitmap renderLayer4() {

        Bitmap canvasBitmap4 = null;
        try {
            Canvas finalCanvas4 = new Canvas();
            canvasBitmap4 = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            finalCanvas4.setBitmap(canvasBitmap4);
            Paint paint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint4.setAntiAlias(true);
            paint4.setFilterBitmap(true);
            paint4.setDither(true);
            finalCanvas4.drawBitmap(EffectBitmaps.effectBitmap4, layerMatrix4, paint4);
            paint4.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            finalCanvas4.drawBitmap(EffectBitmaps.effectBitmap22, 0, 0, paint4);
            paint4.setXfermode(null);
            layer4View.setImageBitmap(canvasBitmap4);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return canvasBitmap4;
    }

    /**
     * Same steps as renderLayer1 for panel 5, with photo copy effectBitmap5, mask effectBitmap23
     * and layerMatrix5.
     */
    public Bitmap renderLayer5() {

        Bitmap canvasBitmap5 = null;
        try {
            Canvas finalCanvas5 = new Canvas();
            canvasBitmap5 = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            finalCanvas5.setBitmap(canvasBitmap5);
            Paint paint5 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint5.setAntiAlias(true);
            paint5.setFilterBitmap(true);
            paint5.setDither(true);
            finalCanvas5.drawBitmap(EffectBitmaps.effectBitmap5, layerMatrix5, paint5);
            paint5.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            finalCanvas5.drawBitmap(EffectBitmaps.effectBitmap23, 0, 0, paint5);
            paint5.setXfermode(null);
            layer5View.setImageBitmap(canvasBitmap5);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return canvasBitmap5;
    }

    /**
     * Same steps as renderLayer1 for panel 6, with photo copy effectBitmap6, mask effectBitmap24
     * and layerMatrix6.
     */
    public Bitmap renderLayer6() {

        Bitmap canvasBitmap6 = null;
        try {
            Canvas finalCanvas6 = new Canvas();
            canvasBitmap6 = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
            finalCanvas6.setBitmap(canvasBitmap6);
            Paint paint6 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint6.setAntiAlias(true);
            paint6.setFilterBitmap(true);
            paint6.setDither(true);
            finalCanvas6.drawBitmap(EffectBitmaps.effectBitmap6, layerMatrix6, paint6);
            paint6.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            finalCanvas6.drawBitmap(EffectBitmaps.effectBitmap24, 0, 0, paint6);
            paint6.setXfermode(null);
            layer6View.setImageBitmap(canvasBitmap6);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return canvasBitmap6;
    }

    /**
     * Same steps as renderLayer1 for panel 7, with photo copy effectBitmap7, mask effectBitmap25
     * and layerMatrix7.
     */
    public Bitmap renderLayer7() {

        Bitmap canvasBitmap7 = null;
        try {
            Canvas finalCanvas7 = new Canvas();
            canvasBitmap7 = Bitmap.createBitmap(EffectBitmaps.effectBitmap25.getWidth(), EffectBitmaps.effectBitmap25.getHeight(), Bitmap.Config.ARGB_8888);
            finalCanvas7.setBitmap(canvasBitmap7);
            Paint paint7 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint7.setAntiAlias(true);
            paint7.setFilterBitmap(true);
            paint7.setDither(true);
            finalCanvas7.drawBitmap(EffectBitmaps.effectBitmap7, layerMatrix7, paint7);
            paint7.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            finalCanvas7.drawBitmap(EffectBitmaps.effectBitmap25, 0, 0, paint7);
            paint7.setXfermode(null);
            layer7View.setImageBitmap(canvasBitmap7);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return canvasBitmap7;
    }

    /**
     * Same steps as renderLayer1 for panel 8, with photo copy effectBitmap8, mask effectBitmap26
     * and layerMatrix8.
     */
    public Bitmap renderLayer8() {

        Bitmap canvasBitmap8 = null;
        try {
            Canvas finalCanvas8 = new Canvas();
            canvasBitmap8 = Bitmap.createBitmap(EffectBitmaps.effectBitmap26.getWidth(), EffectBitmaps.effectBitmap26.getHeight(), Bitmap.Config.ARGB_8888);
            finalCanvas8.setBitmap(canvasBitmap8);
            Paint paint8 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint8.setAntiAlias(true);
            paint8.setFilterBitmap(true);
            paint8.setDither(true);
            finalCanvas8.drawBitmap(EffectBitmaps.effectBitmap8, layerMatrix8, paint8);
            paint8.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            finalCanvas8.drawBitmap(EffectBitmaps.effectBitmap26, 0, 0, paint8);
            paint8.setXfermode(null);
            layer8View.setImageBitmap(canvasBitmap8);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return canvasBitmap8;
    }

    /**
     * Same steps as renderLayer1 for panel 9, with photo copy effectBitmap9, layerMatrix9, and
     * stickerBitmap1 serving as the mask and canvas size.
     */
    public Bitmap renderLayer9() {

        Bitmap canvasBitmap9 = null;
        try {
            Canvas finalCanvas9 = new Canvas();
            canvasBitmap9 = Bitmap.createBitmap(EffectBitmaps.stickerBitmap1.getWidth(), EffectBitmaps.stickerBitmap1.getHeight(), Bitmap.Config.ARGB_8888);
            finalCanvas9.setBitmap(canvasBitmap9);
            Paint paint9 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint9.setAntiAlias(true);
            paint9.setFilterBitmap(true);
            paint9.setDither(true);
            finalCanvas9.drawBitmap(EffectBitmaps.effectBitmap9, layerMatrix9, paint9);
            paint9.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            finalCanvas9.drawBitmap(EffectBitmaps.stickerBitmap1, 0, 0, paint9);
            paint9.setXfermode(null);
            layer9View.setImageBitmap(canvasBitmap9);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return canvasBitmap9;
    }

    /**
     * Turns one- and two-finger gestures on the frame into a shared translation or scale of all
     * nine panel matrices. Each gesture is applied to snapshots taken when it starts rather than
     * accumulated over move events. Every matrix is then clamped and every panel redrawn.
     */
    public class TouchTransformListener implements View.OnTouchListener {
        /**
         * Size of the panel currently being clamped. onTouch overwrites these just before each
         * clampTranslation call, so that call must stay right after its matching assignment.
         */
        int imageWidth;
        int imageHeight;
        /**
         * Snapshots of layerMatrix1 to layerMatrix9 at gesture start; each move rebuilds the live
         * matrices from these.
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

        /**
         * NONE ignores moves, DRAG pans by the offset from lastPoint, and ZOOM scales about
         * midPoint by the change in finger spacing.
         */
        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        int touchMode = NONE;

        /**
         * lastPoint is the first finger's position at ACTION_DOWN; midPoint and startDistance are
         * fixed when a qualifying second finger goes down.
         */
        PointF lastPoint = new PointF();
        PointF midPoint = new PointF();
        float startDistance = 1f;

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            logEvent(e);
            // Raises panel 4 above its siblings in its parent on every event, so it draws over any
            // sibling it overlaps.
            layer4View.bringToFront();
            // Masking with ACTION_MASK strips the pointer index bits, so secondary-finger events
            // match the POINTER_DOWN and POINTER_UP cases.
            switch (e.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    // Snapshot the current matrices, so every later move in this drag is measured
                    // from the state at touch-down.
                    savedMatrix1.set(layerMatrix1);
                    savedMatrix2.set(layerMatrix2);
                    savedMatrix3.set(layerMatrix3);
                    savedMatrix4.set(layerMatrix4);
                    savedMatrix5.set(layerMatrix5);
                    savedMatrix6.set(layerMatrix6);
                    savedMatrix7.set(layerMatrix7);
                    savedMatrix8.set(layerMatrix8);
                    savedMatrix9.set(layerMatrix9);
                    lastPoint.set(e.getX(), e.getY());
                    touchMode = DRAG;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger starts a zoom only if the two are more than 10 pixels apart.
                    // Otherwise the mode stays DRAG, and a near-zero spacing never becomes the
                    // divisor of the zoom ratio.
                    startDistance = spacing(e);
                    if (startDistance > 10f) {
                        savedMatrix1.set(layerMatrix1);
                        savedMatrix2.set(layerMatrix2);
                        savedMatrix3.set(layerMatrix3);
                        savedMatrix4.set(layerMatrix4);
                        savedMatrix5.set(layerMatrix5);
                        savedMatrix6.set(layerMatrix6);
                        savedMatrix7.set(layerMatrix7);
                        savedMatrix8.set(layerMatrix8);
                        savedMatrix9.set(layerMatrix9);
                        computeMidPoint(midPoint, e);
                        touchMode = ZOOM;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture. Moves are then ignored until a new
                    // ACTION_DOWN, even if one finger stays down after a pinch.
                    touchMode = NONE;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Restoring the snapshot and then translating by the total offset from
                    // lastPoint makes the move absolute. A finger that went down at (100, 100) and
                    // is now at (130, 90) shifts every matrix by (30, -10) from its touch-down
                    // state, however many moves came between.
                    if (touchMode == DRAG) {
                        layerMatrix1.set(savedMatrix1);
                        layerMatrix2.set(savedMatrix2);
                        layerMatrix3.set(savedMatrix3);
                        layerMatrix4.set(savedMatrix4);
                        layerMatrix5.set(savedMatrix5);
                        layerMatrix6.set(savedMatrix6);
                        layerMatrix7.set(savedMatrix7);
                        layerMatrix8.set(savedMatrix8);
                        layerMatrix9.set(savedMatrix9);
                        layerMatrix1.postTranslate(e.getX() - lastPoint.x, e.getY() - lastPoint.y);
                        layerMatrix2.postTranslate(e.getX() - lastPoint.x, e.getY() - lastPoint.y);
                        layerMatrix3.postTranslate(e.getX() - lastPoint.x, e.getY() - lastPoint.y);
                        layerMatrix4.postTranslate(e.getX() - lastPoint.x, e.getY() - lastPoint.y);
                        layerMatrix5.postTranslate(e.getX() - lastPoint.x, e.getY() - lastPoint.y);
                        layerMatrix6.postTranslate(e.getX() - lastPoint.x, e.getY() - lastPoint.y);
                        layerMatrix7.postTranslate(e.getX() - lastPoint.x, e.getY() - lastPoint.y);
                        layerMatrix8.postTranslate(e.getX() - lastPoint.x, e.getY() - lastPoint.y);
                        layerMatrix9.postTranslate(e.getX() - lastPoint.x, e.getY() - lastPoint.y);
                    } else if (touchMode == ZOOM) {
                        // The ratio of current to starting spacing is applied to the snapshots
                        // about the fixed midpoint: fingers that start 200 pixels apart and are
                        // now 300 apart scale each saved matrix by 1.5. A spacing of 10 pixels or
                        // less leaves the matrices as the previous move left them.
                        float newDistance = spacing(e);
                        if (newDistance > 10f) {
                            layerMatrix1.set(savedMatrix1);
                            layerMatrix2.set(savedMatrix2);
                            layerMatrix3.set(savedMatrix3);
                            layerMatrix4.set(savedMatrix4);
                            layerMatrix5.set(savedMatrix5);
                            layerMatrix6.set(savedMatrix6);
                            layerMatrix7.set(savedMatrix7);
                            layerMatrix8.set(savedMatrix8);
                            layerMatrix9.set(savedMatrix9);
                            float scale = newDistance / startDistance;
                            layerMatrix1.postScale(scale, scale, midPoint.x, midPoint.y);
                            layerMatrix2.postScale(scale, scale, midPoint.x, midPoint.y);
                            layerMatrix3.postScale(scale, scale, midPoint.x, midPoint.y);
                            layerMatrix4.postScale(scale, scale, midPoint.x, midPoint.y);
                            layerMatrix5.postScale(scale, scale, midPoint.x, midPoint.y);
                            layerMatrix6.postScale(scale, scale, midPoint.x, midPoint.y);
                            layerMatrix7.postScale(scale, scale, midPoint.x, midPoint.y);
                            layerMatrix8.postScale(scale, scale, midPoint.x, midPoint.y);
                            layerMatrix9.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }

            // Runs after every event, not only moves, so each matrix is forced back into range
            // before display. Scale is clamped first because the translation bounds are computed
            // from the clamped scale.
            clampScale(layerMatrix1);
            imageWidth = imageHeight = size1;
            clampTranslation(layerMatrix1);
            clampScale(layerMatrix2);
            imageWidth = imageHeight = size2;
            clampTranslation(layerMatrix2);
            clampScale(layerMatrix3);
            imageWidth = imageHeight = size3;
            clampTranslation(layerMatrix3);
            clampScale(layerMatrix4);
            imageWidth = imageHeight = size4;
            clampTranslation(layerMatrix4);
            clampScale(layerMatrix5);
            imageWidth = imageHeight = size5;
            clampTranslation(layerMatrix5);
            clampScale(layerMatrix6);
            imageWidth = imageHeight = size6;
            clampTranslation(layerMatrix6);
            clampScale(layerMatrix7);
            imageWidth = imageHeight = size7;
            clampTranslation(layerMatrix7);
            clampScale(layerMatrix8);
            imageWidth = imageHeight = size8;
            clampTranslation(layerMatrix8);
            clampScale(layerMatrix9);
            imageWidth = imageHeight = size9;
            clampTranslation(layerMatrix9);

            layer1View.setImageMatrix(layerMatrix1);
            layer2View.setImageMatrix(layerMatrix2);
            layer3View.setImageMatrix(layerMatrix3);
            layer4View.setImageMatrix(layerMatrix4);
            layer5View.setImageMatrix(layerMatrix5);
            layer6View.setImageMatrix(layerMatrix6);
            layer7View.setImageMatrix(layerMatrix7);
            layer8View.setImageMatrix(layerMatrix8);
            layer9View.setImageMatrix(layerMatrix9);

            // Redraws all nine panels from the updated matrices. Returning true consumes the
            // event, so the frame keeps receiving the rest of the gesture.
            renderLayer1();
            renderLayer2();
            renderLayer3();
            renderLayer4();
            renderLayer5();
            renderLayer6();
            renderLayer7();
            renderLayer8();
            renderLayer9();
            return true;
        }


        private void logEvent(MotionEvent e) {
            String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" , "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
            StringBuilder sb = new StringBuilder();
            int action = e.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            sb.append("event ACTION_" ).append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                sb.append(")" );
            }
            sb.append("[" );
            for (int i = 0; i < e.getPointerCount(); i++) {
                sb.append("#" ).append(i);
                sb.append("(pid " ).append(e.getPointerId(i));
                sb.append(")=" ).append((int) e.getX(i));
                sb.append("," ).append((int) e.getY(i));
                if (i + 1 < e.getPointerCount())
                    sb.append(";" );
            }
            sb.append("]" );
        }

        /**
         * Distance between pointers 0 and 1; e.g. (0, 0) and (30, 40) give 50. It is reached only
         * from POINTER_DOWN or from a ZOOM move, and any finger going up resets ZOOM, so a second
         * pointer exists in both cases.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Midpoint of pointers 0 and 1, written into the given point to avoid an allocation; it
         * stays the fixed pivot for the whole zoom.
         */
        private void computeMidPoint(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Limits the x and y scale entries each to the range 1 to 3. A 1.2 snapshot pinched by 3
         * gives 3.6, which becomes 3, and any result below 1 becomes 1. Only the two scale entries
         * are rewritten; translation is left to clampTranslation.
         */
        private void clampScale(Matrix m) {
            float[] values = new float[9];
            m.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            int maxScale = 3;
            if (scaleX > maxScale)
                scaleX = maxScale;
            else if (scaleX < 1)
                scaleX = 1;
            if (scaleY > maxScale)
                scaleY = maxScale;
            else if (scaleY < 1)
                scaleY = 1;
            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            m.setValues(values);
        }

        // Keeps the translation between -(size * (scale - 1)) and 0 on each axis
        private void clampTranslation(Matrix m) {
            float[] values = new float[9];
            m.getValues(values);
            float x = values[Matrix.MTRANS_X];
            float y = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // For a 540-pixel panel at scale 1.2, minX is -540 * 0.2 = -108 and maxX works out to
            // 0. The photo's left edge never moves right of the panel's left edge, and at -108 its
            // right edge lands exactly on the panel's right edge at 540. At scale 1 both bounds
            // are 0, so there is no panning.
            float minX = (0 - imageWidth) * (scaleX - 1);
            float minY = (0 - imageHeight) * (scaleY - 1);
            float maxX = minX + imageWidth * (scaleX - 1);
            float maxY = minY + imageHeight * (scaleY - 1);
            if (x > maxX)
                x = maxX;
            if (x < minX)
                x = minX;
            if (y > maxY)
                y = maxY;
            if (y < minY)
                y = minY;
            // Writes back only the translation entries; the scale stays as clampScale left it.
            values[Matrix.MTRANS_X] = x;
            values[Matrix.MTRANS_Y] = y;
            m.setValues(values);
        }
    }

}
