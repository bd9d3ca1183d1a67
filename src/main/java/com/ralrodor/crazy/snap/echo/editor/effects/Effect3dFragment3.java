package com.ralrodor.crazy.snap.echo.editor.effects;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.Activities.ThreeDimActivity;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

/**
 * Shows eighteen pieces of one source photo, each cut to its own mask, over a frame image inside a
 * square root layout. One touch listener on the frame drags and pinch-zooms the photo inside all
 * pieces at once.
 */
public class Effect3dFragment3 extends Fragment {
    /**
     * Static, so all instances of this class share it.
     */
    public static Bitmap sourceBitmap;
    /**
     * matrixN places the photo inside piece N. Each starts at scale 1.2 and is changed only by the
     * touch listener.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix10 = new Matrix();
    Matrix matrix11 = new Matrix();
    Matrix matrix12 = new Matrix();
    Matrix matrix13 = new Matrix();
    Matrix matrix14 = new Matrix();
    Matrix matrix15 = new Matrix();
    Matrix matrix16 = new Matrix();
    Matrix matrix17 = new Matrix();
    Matrix matrix18 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();
    Matrix matrix6 = new Matrix();
    Matrix matrix7 = new Matrix();
    Matrix matrix8 = new Matrix();
    Matrix matrix9 = new Matrix();
    /**
     * pieceSizeN is the side length in pixels of square piece N, derived from its mask width.
     */
    private int screenWidth, pieceSize1, pieceSize2, pieceSize3, pieceSize4, pieceSize5, pieceSize6, pieceSize7, pieceSize8, pieceSize9,
            pieceSize10, pieceSize11, pieceSize12, pieceSize13, pieceSize14, pieceSize15, pieceSize16, pieceSize17, pieceSize18;
    private ImageView frameView, maskView1, maskView2, maskView3, maskView4, maskView5, maskView6, maskView7, maskView8, maskView9, maskView10, maskView11, maskView12, maskView13, maskView14, maskView15, maskView16, maskView17, maskView18;
    private RelativeLayout rootLayout;

    /**
     * Builds piece 1 by drawing the photo copy effectBitmap1 through matrix1 and keeping only the
     * part under mask effectBitmap19. The result has the mask's size, so anything the matrix moves
     * outside it is cut off. On an exception a toast is shown and the method returns what was
     * assigned so far, null if allocation failed.
     */
    public Bitmap updateMaskView1() {
        Bitmap bitmap1 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap1 = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap1);
            // Flag 1 is ANTI_ALIAS_FLAG. The setters below also turn on filtering and dithering.
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            // The photo must be drawn first. DST_IN then keeps those pixels only where the mask
            // drawn next has alpha, scaled by that alpha. In the other order the mask's colours
            // would remain instead of the photo.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView1.setImageBitmap(bitmap1);
        } catch (Exception e) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap1;
    }

    /**
     * Same steps as updateMaskView1 for piece 2: photo effectBitmap2, matrix2, mask
     * effectBitmap20.
     */
    public Bitmap updateMaskView2() {
        Bitmap bitmap2 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap2 = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap2);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView2.setImageBitmap(bitmap2);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap2;
    }

    /**
     * Same steps as updateMaskView1 for piece 3: photo effectBitmap3, matrix3, mask
     * effectBitmap21.
     */
    public Bitmap updateMaskView3() {
        Bitmap bitmap3 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap3 = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap3);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView3.setImageBitmap(bitmap3);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap3;
    }

    /**
     * Same steps as updateMaskView1 for piece 4: photo effectBitmap4, matrix4, mask
     * effectBitmap22.
     */
    public Bitmap updateMaskView4() {
        Bitmap bitmap4 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap4 = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap4);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView4.setImageBitmap(bitmap4);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap4;
    }

    /**
     * Same steps as updateMaskView1 for piece 5: photo effectBitmap5, matrix5, mask
     * effectBitmap23.
     */
    public Bitmap updateMaskView5() {
        Bitmap bitmap5 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap5 = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap5);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView5.setImageBitmap(bitmap5);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap5;
    }

    /**
     * Same steps as updateMaskView1 for piece 6: photo effectBitmap6, matrix6, mask
     * effectBitmap24.
     */
    public Bitmap updateMaskView6() {
        Bitmap bitmap6 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap6 = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap6);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap6, matrix6, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView6.setImageBitmap(bitmap6);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap6;
    }

    /**
     * Same steps as updateMaskView1 for piece 7: photo effectBitmap7, matrix7, mask
     * effectBitmap25.
     */
    public Bitmap updateMaskView7() {
        Bitmap bitmap7 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap7 = Bitmap.createBitmap(EffectBitmaps.effectBitmap25.getWidth(), EffectBitmaps.effectBitmap25.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap7);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap7, matrix7, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap25, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView7.setImageBitmap(bitmap7);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap7;
    }

    /**
     * Same steps as updateMaskView1 for piece 8: photo effectBitmap8, matrix8, mask
     * effectBitmap26.
     */
    public Bitmap updateMaskView8() {
        Bitmap bitmap8 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap8 = Bitmap.createBitmap(EffectBitmaps.effectBitmap26.getWidth(), EffectBitmaps.effectBitmap26.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap8);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap8, matrix8, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap26, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView8.setImageBitmap(bitmap8);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap8;
    }

    /**
     * Same steps as updateMaskView1 for piece 9. Its mask is stickerBitmap1, and the result takes
     * that bitmap's size.
     */
    public Bitmap updateMaskView9() {
        Bitmap bitmap9 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap9 = Bitmap.createBitmap(EffectBitmaps.stickerBitmap1.getWidth(), EffectBitmaps.stickerBitmap1.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap9);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap9, matrix9, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap1, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView9.setImageBitmap(bitmap9);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap9;
    }

    /**
     * Same steps as updateMaskView1 for piece 10: photo effectBitmap10, matrix10, mask
     * stickerBitmap2.
     */
    public Bitmap updateMaskView10() {
        Bitmap bitmap10 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap10 = Bitmap.createBitmap(EffectBitmaps.stickerBitmap2.getWidth(), EffectBitmaps.stickerBitmap2.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap10);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap10, matrix10, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap2, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView10.setImageBitmap(bitmap10);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap10;
    }

    /**
     * Same steps as updateMaskView1 for piece 11: photo effectBitmap11, matrix11, mask
     * stickerBitmap3.
     */
    public Bitmap updateMaskView11() {
        Bitmap bitmap11 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap11 = Bitmap.createBitmap(EffectBitmaps.stickerBitmap3.getWidth(), EffectBitmaps.stickerBitmap3.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap11);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap11, matrix11, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap3, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView11.setImageBitmap(bitmap11);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap11;
    }

    /**
     * Same steps as updateMaskView1 for piece 12: photo effectBitmap12, matrix12, mask
     * stickerBitmap4.
     */
    public Bitmap updateMaskView12() {
        Bitmap bitmap12 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap12 = Bitmap.createBitmap(EffectBitmaps.stickerBitmap4.getWidth(), EffectBitmaps.stickerBitmap4.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap12);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap12, matrix12, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap4, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView12.setImageBitmap(bitmap12);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap12;
    }

    /**
     * Same steps as updateMaskView1 for piece 13: photo effectBitmap13, matrix13, mask
     * stickerBitmap5.
     */
    public Bitmap updateMaskView13() {
        Bitmap bitmap13 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap13 = Bitmap.createBitmap(EffectBitmaps.stickerBitmap5.getWidth(), EffectBitmaps.stickerBitmap5.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap13);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap13, matrix13, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap5, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView13.setImageBitmap(bitmap13);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap13;
    }

    /**
     * Same steps as updateMaskView1 for piece 14: photo effectBitmap14, matrix14, mask
     * stickerBitmap6.
     */
    public Bitmap updateMaskView14() {
        Bitmap bitmap14 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap14 = Bitmap.createBitmap(EffectBitmaps.stickerBitmap6.getWidth(), EffectBitmaps.stickerBitmap6.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap14);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap14, matrix14, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap6, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView14.setImageBitmap(bitmap14);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap14;
    }

    /**
     * Same steps as updateMaskView1 for piece 15: photo effectBitmap15, matrix15, mask
     * stickerBitmap7.
     */
    public Bitmap updateMaskView15() {
        Bitmap bitmap15 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap15 = Bitmap.createBitmap(EffectBitmaps.stickerBitmap7.getWidth(), EffectBitmaps.stickerBitmap7.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap15);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap15, matrix15, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap7, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView15.setImageBitmap(bitmap15);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap15;
    }

    /**
     * Same steps as updateMaskView1 for piece 16: photo effectBitmap16, matrix16, mask
     * stickerBitmap8.
     */
    public Bitmap updateMaskView16() {
        Bitmap bitmap16 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap16 = Bitmap.createBitmap(EffectBitmaps.stickerBitmap8.getWidth(), EffectBitmaps.stickerBitmap8.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap16);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap16, matrix16, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap8, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView16.setImageBitmap(bitmap16);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap16;
    }

    /**
     * Same steps as updateMaskView1 for piece 17: photo effectBitmap17, matrix17, mask
     * stickerBitmap9.
     */
    public Bitmap updateMaskView17() {
        Bitmap bitmap17 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap17 = Bitmap.createBitmap(EffectBitmaps.stickerBitmap9.getWidth(), EffectBitmaps.stickerBitmap9.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap17);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap17, matrix17, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap9, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView17.setImageBitmap(bitmap17);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap17;
    }

    /**
     * Same steps as updateMaskView1 for piece 18: photo effectBitmap18, matrix18, mask
     * stickerBitmap10.
     */
    public Bitmap updateMaskView18() {
        Bitmap bitmap18 = null;
        try {
            Canvas canvas = new Canvas();
            bitmap18 = Bitmap.createBitmap(EffectBitmaps.stickerBitmap10.getWidth(), EffectBitmaps.stickerBitmap10.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap18);
            Paint localPaint = new Paint(1);
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            localPaint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap18, matrix18, localPaint);
            localPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap10, 0.0F, 0.0F, localPaint);
            localPaint.setXfermode(null);
            maskView18.setImageBitmap(bitmap18);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap18;
    }

    /**
     * Inflates the layout, loads and sizes all masks and photo copies, places the pieces, sets
     * every matrix to scale 1.2 and draws each piece once. sourceBitmap must be non-null by the
     * time the copies are made, since every copy is scaled from it.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.effect_18m, null);
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        this.maskView1 = (ImageView) view.findViewById(R.id.image18m_1);
        this.maskView2 = (ImageView) view.findViewById(R.id.image18m_2);
        this.maskView3 = (ImageView) view.findViewById(R.id.image18m_3);
        this.maskView4 = (ImageView) view.findViewById(R.id.image18m_4);
        this.maskView5 = (ImageView) view.findViewById(R.id.image18m_5);
        this.maskView6 = (ImageView) view.findViewById(R.id.image18m_6);
        this.maskView7 = (ImageView) view.findViewById(R.id.image18m_7);
        this.maskView8 = (ImageView) view.findViewById(R.id.image18m_8);
        this.maskView9 = (ImageView) view.findViewById(R.id.image18m_9);
        this.maskView10 = (ImageView) view.findViewById(R.id.image18m_10);
        this.maskView11 = (ImageView) view.findViewById(R.id.image18m_11);
        this.maskView12 = (ImageView) view.findViewById(R.id.image18m_12);
        this.maskView13 = (ImageView) view.findViewById(R.id.image18m_13);
        this.maskView14 = (ImageView) view.findViewById(R.id.image18m_14);
        this.maskView15 = (ImageView) view.findViewById(R.id.image18m_15);
        this.maskView16 = (ImageView) view.findViewById(R.id.image18m_16);
        this.maskView17 = (ImageView) view.findViewById(R.id.image18m_17);
        this.maskView18 = (ImageView) view.findViewById(R.id.image18m_18);
        this.frameView = (ImageView) view.findViewById(R.id.image18m_frame);
        this.frameView.setImageResource(R.drawable.frame3d7);
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative18m);
        // Every photo copy below is scaled from this bitmap.
        this.sourceBitmap = ThreeDimActivity.sharedBitmap;
        // The root is a square as wide as the screen, and rule 13 is
        // RelativeLayout.CENTER_IN_PARENT. The margin fractions below are relative to this width.
        LayoutParams relativeLayoutParams = new LayoutParams(this.screenWidth, this.screenWidth);
        relativeLayoutParams.addRule(13);
        this.rootLayout.setLayoutParams(relativeLayoutParams);
        // The EffectBitmaps slots are static, so these bitmaps and their rescaled replacements
        // persist beyond this fragment.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_6);
        EffectBitmaps.effectBitmap25 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_7);
        EffectBitmaps.effectBitmap26 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_8);

        // Masks for pieces 9 to 18 are kept in the stickerBitmap slots.
        EffectBitmaps.stickerBitmap1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_9);
        EffectBitmaps.stickerBitmap2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_10);
        EffectBitmaps.stickerBitmap3 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_11);
        EffectBitmaps.stickerBitmap4 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_12);
        EffectBitmaps.stickerBitmap5 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_13);
        EffectBitmaps.stickerBitmap6 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_14);
        EffectBitmaps.stickerBitmap7 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_15);
        EffectBitmaps.stickerBitmap8 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_16);
        EffectBitmaps.stickerBitmap9 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_17);
        EffectBitmaps.stickerBitmap10 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_18);

        // Piece size = mask width / 500 × screen width, truncated. A 100 px mask on a 1080 px
        // screen gives 216. Mask height is not used, so every piece is square. The widths must be
        // read here, before the masks are replaced by their rescaled copies further down. A size
        // of 0 makes the createScaledBitmap calls below throw.
        this.pieceSize1 = (int) (((float) EffectBitmaps.effectBitmap19.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize2 = (int) (((float) EffectBitmaps.effectBitmap20.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize3 = (int) (((float) EffectBitmaps.effectBitmap21.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize4 = (int) (((float) EffectBitmaps.effectBitmap22.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize5 = (int) (((float) EffectBitmaps.effectBitmap23.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize6 = (int) (((float) EffectBitmaps.effectBitmap24.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize7 = (int) (((float) EffectBitmaps.effectBitmap25.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize8 = (int) (((float) EffectBitmaps.effectBitmap26.getWidth()) / 500.0F * ((float) this.screenWidth));

        this.pieceSize9 = (int) (((float) EffectBitmaps.stickerBitmap1.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize10 = (int) (((float) EffectBitmaps.stickerBitmap2.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize11 = (int) (((float) EffectBitmaps.stickerBitmap3.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize12 = (int) (((float) EffectBitmaps.stickerBitmap4.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize13 = (int) (((float) EffectBitmaps.stickerBitmap5.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize14 = (int) (((float) EffectBitmaps.stickerBitmap6.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize15 = (int) (((float) EffectBitmaps.stickerBitmap7.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize16 = (int) (((float) EffectBitmaps.stickerBitmap8.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize17 = (int) (((float) EffectBitmaps.stickerBitmap9.getWidth()) / 500.0F * ((float) this.screenWidth));
        this.pieceSize18 = (int) (((float) EffectBitmaps.stickerBitmap10.getWidth()) / 500.0F * ((float) this.screenWidth));


        // Each piece gets its own copy of the photo at exactly its piece size, so at matrix scale
        // 1 the photo covers its mask edge to edge.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize1, this.pieceSize1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize2, this.pieceSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize3, this.pieceSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize4, this.pieceSize4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize5, this.pieceSize5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize6, this.pieceSize6, true);
        EffectBitmaps.effectBitmap7 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize7, this.pieceSize7, true);
        EffectBitmaps.effectBitmap8 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize8, this.pieceSize8, true);
        EffectBitmaps.effectBitmap9 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize9, this.pieceSize9, true);
        EffectBitmaps.effectBitmap10 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize10, this.pieceSize10, true);
        EffectBitmaps.effectBitmap11 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize11, this.pieceSize11, true);
        EffectBitmaps.effectBitmap12 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize12, this.pieceSize12, true);
        EffectBitmaps.effectBitmap13 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize13, this.pieceSize13, true);
        EffectBitmaps.effectBitmap14 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize14, this.pieceSize14, true);
        EffectBitmaps.effectBitmap15 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize15, this.pieceSize15, true);
        EffectBitmaps.effectBitmap16 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize16, this.pieceSize16, true);
        EffectBitmaps.effectBitmap17 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize17, this.pieceSize17, true);
        EffectBitmaps.effectBitmap18 = Bitmap.createScaledBitmap(sourceBitmap, this.pieceSize18, this.pieceSize18, true);


        // Each mask is rescaled to the square size of its photo copy and replaces the decoded
        // bitmap in the same slot. A mask that is not square gets stretched.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, this.pieceSize1, this.pieceSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, this.pieceSize2, this.pieceSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, this.pieceSize3, this.pieceSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, this.pieceSize4, this.pieceSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, this.pieceSize5, this.pieceSize5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, this.pieceSize6, this.pieceSize6, true);
        EffectBitmaps.effectBitmap25 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap25, this.pieceSize7, this.pieceSize7, true);
        EffectBitmaps.effectBitmap26 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap26, this.pieceSize8, this.pieceSize8, true);

        EffectBitmaps.stickerBitmap1 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap1, this.pieceSize9, this.pieceSize9, true);
        EffectBitmaps.stickerBitmap2 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap2, this.pieceSize10, this.pieceSize10, true);
        EffectBitmaps.stickerBitmap3 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap3, this.pieceSize11, this.pieceSize11, true);
        EffectBitmaps.stickerBitmap4 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap4, this.pieceSize12, this.pieceSize12, true);
        EffectBitmaps.stickerBitmap5 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap5, this.pieceSize13, this.pieceSize13, true);
        EffectBitmaps.stickerBitmap6 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap6, this.pieceSize14, this.pieceSize14, true);
        EffectBitmaps.stickerBitmap7 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap7, this.pieceSize15, this.pieceSize15, true);
        EffectBitmaps.stickerBitmap8 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap8, this.pieceSize16, this.pieceSize16, true);
        EffectBitmaps.stickerBitmap9 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap9, this.pieceSize17, this.pieceSize17, true);
        EffectBitmaps.stickerBitmap10 = Bitmap.createScaledBitmap(EffectBitmaps.stickerBitmap10, this.pieceSize18, this.pieceSize18, true);


        // Margins are fractions of the screen width on a 500-unit grid, the same base as the piece
        // sizes: 0.178 × 500 = 89. On a 1080 px screen f1 is 192.24, truncated to 192. The early
        // int cast on f1 and f2 gives the same margin as the casts in setMargins would.
        float f1 = (float) ((int) ((float) this.screenWidth * 0.178f));
        float f2 = (float) ((int) ((float) this.screenWidth * 0.158f));
        float f3 = (float) this.screenWidth * 0.324f;
        float f4 = (float) this.screenWidth * 0.162f;

        float f5 = (float) this.screenWidth * 0.508f;
        float f6 = (float) this.screenWidth * 0.138f;

        float f7 = (float) this.screenWidth * 0.652f;
        float f8 = (float) this.screenWidth * 0.16f;

        float f9 = (float) this.screenWidth * 0.718f;
        float f10 = (float) this.screenWidth * 0.238f;

        float f11 = (float) this.screenWidth * 0.722f;
        float f12 = (float) this.screenWidth * 0.34f;

        float f13 = (float) this.screenWidth * 0.712f;
        float f14 = (float) this.screenWidth * 0.434f;

        float f15 = (float) this.screenWidth * 0.596f;
        float f16 = (float) this.screenWidth * 0.522f;

        float f17 = (float) this.screenWidth * 0.5f;
        float f18 = (float) this.screenWidth * 0.5f;

        float f19 = (float) this.screenWidth * 0.498f;
        float f20 = (float) this.screenWidth * 0.298f;

        float f21 = (float) this.screenWidth * 0.364f;
        float f22 = (float) this.screenWidth * 0.302f;

        float f23 = (float) this.screenWidth * 0.398f;
        float f24 = (float) this.screenWidth * 0.514f;

        float f25 = (float) this.screenWidth * 0.43f;
        float f26 = (float) this.screenWidth * 0.714f;

        float f27 = (float) this.screenWidth * 0.26f;
        float f28 = (float) this.screenWidth * 0.504f;

        float f29 = (float) this.screenWidth * 0.258f;
        float f30 = (float) this.screenWidth * 0.326f;

        float f31 = (float) this.screenWidth * 0.144f;
        float f32 = (float) this.screenWidth * 0.328f;

        float f33 = (float) this.screenWidth * 0.104f;
        float f34 = (float) this.screenWidth * 0.404f;

        float f35 = (float) this.screenWidth * 0.14f;
        float f36 = (float) this.screenWidth * 0.568f;


        // Each piece is placed by its left and top margins, with width and height equal to its
        // piece size.
        LayoutParams localLayoutParams1 = new LayoutParams(this.pieceSize1, this.pieceSize1);
        localLayoutParams1.setMargins((int) f1, (int) f2, 0, 0);
        this.maskView1.setLayoutParams(localLayoutParams1);
        LayoutParams localLayoutParams2 = new LayoutParams(this.pieceSize2, this.pieceSize2);
        // For this piece the right and bottom margins are the negatives of left and top, so the
        // margins on each axis sum to zero.
        localLayoutParams2.setMargins((int) f3, (int) f4, (int) (-f3), (int) (-f4));
        this.maskView2.setLayoutParams(localLayoutParams2);
        LayoutParams localLayoutParams3 = new LayoutParams(this.pieceSize3, this.pieceSize3);
        localLayoutParams3.setMargins((int) f5, (int) f6, 0, 0);
        this.maskView3.setLayoutParams(localLayoutParams3);
        LayoutParams localLayoutParams4 = new LayoutParams(this.pieceSize4, this.pieceSize4);
        localLayoutParams4.setMargins((int) f7, (int) f8, 0, 0);
        this.maskView4.setLayoutParams(localLayoutParams4);
        LayoutParams localLayoutParams5 = new LayoutParams(this.pieceSize5, this.pieceSize5);
        localLayoutParams5.setMargins((int) f9, (int) f10, 0, 0);
        this.maskView5.setLayoutParams(localLayoutParams5);
        LayoutParams localLayoutParams6 = new LayoutParams(this.pieceSize6, this.pieceSize6);
        localLayoutParams6.setMargins((int) f11, (int) f12, 0, 0);
        this.maskView6.setLayoutParams(localLayoutParams6);
        LayoutParams localLayoutParams7 = new LayoutParams(this.pieceSize7, this.pieceSize7);
        localLayoutParams7.setMargins((int) f13, (int) f14, 0, 0);
        this.maskView7.setLayoutParams(localLayoutParams7);
        LayoutParams localLayoutParams8 = new LayoutParams(this.pieceSize8, this.pieceSize8);
        localLayoutParams8.setMargins((int) f15, (int) f16, 0, 0);
        this.maskView8.setLayoutParams(localLayoutParams8);
        LayoutParams localLayoutParams9 = new LayoutParams(this.pieceSize9, this.pieceSize9);
        // Mirrored margins, as for piece 2.
        localLayoutParams9.setMargins((int) f17, (int) f18, (int) (-f17), (int) (-f18));
        this.maskView9.setLayoutParams(localLayoutParams9);
        LayoutParams localLayoutParams10 = new LayoutParams(this.pieceSize10, this.pieceSize10);
        // Mirrored margins, as for piece 2.
        localLayoutParams10.setMargins((int) f19, (int) f20, (int) (-f19), (int) (-f20));
        this.maskView10.setLayoutParams(localLayoutParams10);
        LayoutParams localLayoutParams11 = new LayoutParams(this.pieceSize11, this.pieceSize11);
        localLayoutParams11.setMargins((int) f21, (int) f22, 0, 0);
        this.maskView11.setLayoutParams(localLayoutParams11);
        LayoutParams localLayoutParams12 = new LayoutParams(this.pieceSize12, this.pieceSize12);
        localLayoutParams12.setMargins((int) f23, (int) f24, 0, 0);
        this.maskView12.setLayoutParams(localLayoutParams12);
        LayoutParams localLayoutParams13 = new LayoutParams(this.pieceSize13, this.pieceSize13);
        localLayoutParams13.setMargins((int) f25, (int) f26, 0, 0);
        this.maskView13.setLayoutParams(localLayoutParams13);
        LayoutParams localLayoutParams14 = new LayoutParams(this.pieceSize14, this.pieceSize14);
        localLayoutParams14.setMargins((int) f27, (int) f28, 0, 0);
        this.maskView14.setLayoutParams(localLayoutParams14);
        LayoutParams localLayoutParams15 = new LayoutParams(this.pieceSize15, this.pieceSize15);
        localLayoutParams15.setMargins((int) f29, (int) f30, 0, 0);
        this.maskView15.setLayoutParams(localLayoutParams15);
        LayoutParams localLayoutParams16 = new LayoutParams(this.pieceSize16, this.pieceSize16);
        localLayoutParams16.setMargins((int) f31, (int) f32, 0, 0);
        this.maskView16.setLayoutParams(localLayoutParams16);
        LayoutParams localLayoutParams17 = new LayoutParams(this.pieceSize17, this.pieceSize17);
        localLayoutParams17.setMargins((int) f33, (int) f34, 0, 0);
        this.maskView17.setLayoutParams(localLayoutParams17);
        LayoutParams localLayoutParams18 = new LayoutParams(this.pieceSize18, this.pieceSize18);
        // Mirrored margins, as for piece 2.
        localLayoutParams18.setMargins((int) f35, (int) f36, (int) (-f35), (int) (-f36));
        this.maskView18.setLayoutParams(localLayoutParams18);


        // Starting at 1.2 leaves room to drag: with a 200 px clamp width the x offset may range
        // from -40 to 0. It also lies inside the 1..3 range that limitScale enforces.
        this.matrix1.setScale(1.2F, 1.2F);
        this.matrix2.setScale(1.2F, 1.2F);
        this.matrix3.setScale(1.2F, 1.2F);
        this.matrix4.setScale(1.2F, 1.2F);
        this.matrix5.setScale(1.2F, 1.2F);
        this.matrix6.setScale(1.2F, 1.2F);
        this.matrix7.setScale(1.2F, 1.2F);
        this.matrix8.setScale(1.2F, 1.2F);
        this.matrix9.setScale(1.2F, 1.2F);
        this.matrix10.setScale(1.2F, 1.2F);
        this.matrix11.setScale(1.2F, 1.2F);
        this.matrix12.setScale(1.2F, 1.2F);
        this.matrix13.setScale(1.2F, 1.2F);
        this.matrix14.setScale(1.2F, 1.2F);
        this.matrix15.setScale(1.2F, 1.2F);
        this.matrix16.setScale(1.2F, 1.2F);
        this.matrix17.setScale(1.2F, 1.2F);
        this.matrix18.setScale(1.2F, 1.2F);

        // Only the frame receives touches, and its listener updates all eighteen pieces.
        this.frameView.setOnTouchListener(new ImageTouchListener());
        // Draws every piece once, so the pieces show before the first touch.
        this.updateMaskView1();
        this.updateMaskView2();
        this.updateMaskView3();
        this.updateMaskView4();
        this.updateMaskView5();
        this.updateMaskView6();
        this.updateMaskView7();
        this.updateMaskView8();
        this.updateMaskView9();
        this.updateMaskView10();
        this.updateMaskView11();
        this.updateMaskView12();
        this.updateMaskView13();
        this.updateMaskView14();
        this.updateMaskView15();
        this.updateMaskView16();
        this.updateMaskView17();
        this.updateMaskView18();
        return view;
    }

    public class ImageTouchListener implements OnTouchListener {
        Matrix savedMatrix1 = new Matrix();
        Matrix savedMatrix10 = new Matrix();
        Matrix savedMatrix11 = new Matrix();
        Matrix savedMatrix12 = new Matrix();
        Matrix savedMatrix13 = new Matrix();
        Matrix savedMatrix14 = new Matrix();
        Matrix savedMatrix15 = new Matrix();
        Matrix savedMatrix16 = new Matrix();
        Matrix savedMatrix17 = new Matrix();
        Matrix savedMatrix18 = new Matrix();
        Matrix savedMatrix2 = new Matrix();
        Matrix savedMatrix3 = new Matrix();
        Matrix savedMatrix4 = new Matrix();
        Matrix savedMatrix5 = new Matrix();
        Matrix savedMatrix6 = new Matrix();
        Matrix savedMatrix7 = new Matrix();
        Matrix savedMatrix8 = new Matrix();
        Matrix savedMatrix9 = new Matrix();
        /**
         * Starts at 1 and is only divided by after POINTER_DOWN has set it above 10.
         */
        private float startDistance = 1;
        /**
         * Read from piece 13's drawable at the start of each touch event, then set to each piece's
         * own size before its translation is limited.
         */
        int imageHeight;

        int imageWidth;

        private PointF midPoint = new PointF();
        private PointF startPoint = new PointF();
        private int touchMode = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The size is first read from piece 13's drawable bounds; each piece's own size
            // replaces it before that piece's translation is limited.
            Rect rect = Effect3dFragment3.this.maskView13.getDrawable().getBounds();
            this.imageWidth = rect.right - rect.left;
            this.imageHeight = rect.bottom - rect.top;
            this.logEvent(motionEvent);

            // Piece 13 is raised above its siblings on every event, so it draws on top wherever it
            // overlaps other pieces.
            Effect3dFragment3.this.maskView13.bringToFront();
            // Masking with 0xFF drops the pointer index bits. Codes handled: 0 DOWN, 1 UP, 2 MOVE,
            // 5 POINTER_DOWN, 6 POINTER_UP. touchMode is 0 for idle, 1 for drag and 2 for pinch.
            switch (0xFF & motionEvent.getAction()) {
                case 0:
                    // DOWN saves every matrix and the touch point. Drag moves are measured from
                    // these.
                    savedMatrix1.set(Effect3dFragment3.this.matrix1);
                    savedMatrix2.set(Effect3dFragment3.this.matrix2);
                    savedMatrix3.set(Effect3dFragment3.this.matrix3);
                    savedMatrix4.set(Effect3dFragment3.this.matrix4);
                    savedMatrix5.set(Effect3dFragment3.this.matrix5);
                    savedMatrix6.set(Effect3dFragment3.this.matrix6);
                    savedMatrix7.set(Effect3dFragment3.this.matrix7);
                    savedMatrix8.set(Effect3dFragment3.this.matrix8);
                    savedMatrix9.set(Effect3dFragment3.this.matrix9);
                    savedMatrix10.set(Effect3dFragment3.this.matrix10);
                    savedMatrix11.set(Effect3dFragment3.this.matrix11);
                    savedMatrix12.set(Effect3dFragment3.this.matrix12);
                    savedMatrix13.set(Effect3dFragment3.this.matrix13);
                    savedMatrix14.set(Effect3dFragment3.this.matrix14);
                    savedMatrix15.set(Effect3dFragment3.this.matrix15);
                    savedMatrix16.set(Effect3dFragment3.this.matrix16);
                    savedMatrix17.set(Effect3dFragment3.this.matrix17);
                    savedMatrix18.set(Effect3dFragment3.this.matrix18);
                    this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                    this.touchMode = 1;
                    break;
                case 2:
                    if (this.touchMode == 1) {
                        // Restoring the saved matrices before translating makes the offset the
                        // total movement since DOWN. Translating the live matrices would add the
                        // whole offset again on every event.
                        Effect3dFragment3.this.matrix1.set(this.savedMatrix1);
                        Effect3dFragment3.this.matrix2.set(this.savedMatrix2);
                        Effect3dFragment3.this.matrix3.set(this.savedMatrix3);
                        Effect3dFragment3.this.matrix4.set(this.savedMatrix4);
                        Effect3dFragment3.this.matrix5.set(this.savedMatrix5);
                        Effect3dFragment3.this.matrix6.set(this.savedMatrix6);
                        Effect3dFragment3.this.matrix7.set(this.savedMatrix7);
                        Effect3dFragment3.this.matrix8.set(this.savedMatrix8);
                        Effect3dFragment3.this.matrix9.set(this.savedMatrix9);
                        Effect3dFragment3.this.matrix10.set(this.savedMatrix10);
                        Effect3dFragment3.this.matrix11.set(this.savedMatrix11);
                        Effect3dFragment3.this.matrix12.set(this.savedMatrix12);
                        Effect3dFragment3.this.matrix13.set(this.savedMatrix13);
                        Effect3dFragment3.this.matrix14.set(this.savedMatrix14);
                        Effect3dFragment3.this.matrix15.set(this.savedMatrix15);
                        Effect3dFragment3.this.matrix16.set(this.savedMatrix16);
                        Effect3dFragment3.this.matrix17.set(this.savedMatrix17);
                        Effect3dFragment3.this.matrix18.set(this.savedMatrix18);
                        // The offset is in the frame view's coordinates and is applied unchanged
                        // to every piece, so all photos move together.
                        Effect3dFragment3.this.matrix1.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix2.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix3.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix4.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix5.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix6.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix7.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix8.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix9.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix10.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix11.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix12.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix13.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix14.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix15.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix16.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix17.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        Effect3dFragment3.this.matrix18.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                    } else if (this.touchMode == 2) {
                        float f = this.spacing(motionEvent);
                        // A spacing of 10 px or less is ignored, and the matrices stay as they
                        // were after the previous event.
                        if (f > 10.0F) {
                            // Each move starts again from the matrices saved at POINTER_DOWN, so
                            // the factor below is the total change since then, not a step per
                            // event.
                            Effect3dFragment3.this.matrix1.set(this.savedMatrix1);
                            Effect3dFragment3.this.matrix2.set(this.savedMatrix2);
                            Effect3dFragment3.this.matrix3.set(this.savedMatrix3);
                            Effect3dFragment3.this.matrix4.set(this.savedMatrix4);
                            Effect3dFragment3.this.matrix5.set(this.savedMatrix5);
                            Effect3dFragment3.this.matrix6.set(this.savedMatrix6);
                            Effect3dFragment3.this.matrix7.set(this.savedMatrix7);
                            Effect3dFragment3.this.matrix8.set(this.savedMatrix8);
                            Effect3dFragment3.this.matrix9.set(this.savedMatrix9);
                            Effect3dFragment3.this.matrix10.set(this.savedMatrix10);
                            Effect3dFragment3.this.matrix11.set(this.savedMatrix11);
                            Effect3dFragment3.this.matrix12.set(this.savedMatrix12);
                            Effect3dFragment3.this.matrix13.set(this.savedMatrix13);
                            Effect3dFragment3.this.matrix14.set(this.savedMatrix14);
                            Effect3dFragment3.this.matrix15.set(this.savedMatrix15);
                            Effect3dFragment3.this.matrix16.set(this.savedMatrix15);
                            Effect3dFragment3.this.matrix17.set(this.savedMatrix15);
                            Effect3dFragment3.this.matrix18.set(this.savedMatrix15);
                            // The scale is relative to the finger spacing at POINTER_DOWN: a
                            // spacing of 200 then and 300 now gives 1.5, applied around the
                            // midpoint saved at that time. touchMode 2 is only set when
                            // startDistance is above 10, so this never divides by the initial 1.
                            float f2 = f / this.startDistance;
                            Effect3dFragment3.this.matrix1.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix2.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix3.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix4.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix5.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix6.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix7.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix8.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix9.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix10.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix11.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix12.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix13.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix14.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix15.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix16.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix17.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix18.postScale(f2, f2, this.midPoint.x, this.midPoint.y);
                        }
                    }
                    break;
                case 5:
                    // The matrices are saved and pinch mode starts only when the two fingers are
                    // more than 10 px apart. Otherwise the mode stays as it was.
                    this.startDistance = this.spacing(motionEvent);
                    if (this.startDistance > 10.0F) {
                        this.savedMatrix1.set(Effect3dFragment3.this.matrix1);
                        this.savedMatrix2.set(Effect3dFragment3.this.matrix2);
                        this.savedMatrix3.set(Effect3dFragment3.this.matrix3);
                        this.savedMatrix4.set(Effect3dFragment3.this.matrix4);
                        this.savedMatrix5.set(Effect3dFragment3.this.matrix5);
                        this.savedMatrix6.set(Effect3dFragment3.this.matrix6);
                        this.savedMatrix7.set(Effect3dFragment3.this.matrix7);
                        this.savedMatrix8.set(Effect3dFragment3.this.matrix8);
                        this.savedMatrix9.set(Effect3dFragment3.this.matrix9);
                        this.savedMatrix10.set(Effect3dFragment3.this.matrix10);
                        this.savedMatrix11.set(Effect3dFragment3.this.matrix11);
                        this.savedMatrix12.set(Effect3dFragment3.this.matrix12);
                        this.savedMatrix13.set(Effect3dFragment3.this.matrix13);
                        this.savedMatrix14.set(Effect3dFragment3.this.matrix14);
                        this.savedMatrix15.set(Effect3dFragment3.this.matrix15);
                        this.savedMatrix16.set(Effect3dFragment3.this.matrix16);
                        this.savedMatrix17.set(Effect3dFragment3.this.matrix17);
                        this.savedMatrix18.set(Effect3dFragment3.this.matrix18);
                        this.calculateMidPoint(this.midPoint, motionEvent);
                        this.touchMode = 2;
                    }
                    break;
                // Lifting any finger ends the gesture. After a pinch, the finger still down moves
                // nothing until a new DOWN, because MOVE does nothing in mode 0.
                case 1:
                case 6:
                    this.touchMode = 0;
                    break;
            }
            // Limits run after every event, including DOWN and UP. Scale is clamped before
            // translation because the translation range depends on the final scale.
            this.limitScale(Effect3dFragment3.this.matrix1);
            this.limitTranslation(Effect3dFragment3.this.matrix1, Effect3dFragment3.this.pieceSize1);

            this.limitScale(Effect3dFragment3.this.matrix2);
            this.limitTranslation(Effect3dFragment3.this.matrix2, Effect3dFragment3.this.pieceSize2);

            this.limitScale(Effect3dFragment3.this.matrix3);
            this.limitTranslation(Effect3dFragment3.this.matrix3, Effect3dFragment3.this.pieceSize3);

            this.limitScale(Effect3dFragment3.this.matrix4);
            this.limitTranslation(Effect3dFragment3.this.matrix4, Effect3dFragment3.this.pieceSize4);

            this.limitScale(Effect3dFragment3.this.matrix5);
            this.limitTranslation(Effect3dFragment3.this.matrix5, Effect3dFragment3.this.pieceSize5);

            this.limitScale(Effect3dFragment3.this.matrix6);
            this.limitTranslation(Effect3dFragment3.this.matrix6, Effect3dFragment3.this.pieceSize6);

            this.limitScale(Effect3dFragment3.this.matrix7);
            this.limitTranslation(Effect3dFragment3.this.matrix7, Effect3dFragment3.this.pieceSize7);

            this.limitScale(Effect3dFragment3.this.matrix8);
            this.limitTranslation(Effect3dFragment3.this.matrix8, Effect3dFragment3.this.pieceSize8);

            this.limitScale(Effect3dFragment3.this.matrix9);
            this.limitTranslation(Effect3dFragment3.this.matrix9, Effect3dFragment3.this.pieceSize9);

            this.limitScale(Effect3dFragment3.this.matrix10);
            this.limitTranslation(Effect3dFragment3.this.matrix10, Effect3dFragment3.this.pieceSize10);

            this.limitScale(Effect3dFragment3.this.matrix11);
            this.limitTranslation(Effect3dFragment3.this.matrix11, Effect3dFragment3.this.pieceSize11);

            this.limitScale(Effect3dFragment3.this.matrix12);
            this.limitTranslation(Effect3dFragment3.this.matrix12, Effect3dFragment3.this.pieceSize12);

            this.limitScale(Effect3dFragment3.this.matrix13);
            this.limitTranslation(Effect3dFragment3.this.matrix13, Effect3dFragment3.this.pieceSize13);

            this.limitScale(Effect3dFragment3.this.matrix14);
            this.limitTranslation(Effect3dFragment3.this.matrix14, Effect3dFragment3.this.pieceSize14);

            this.limitScale(Effect3dFragment3.this.matrix15);
            this.limitTranslation(Effect3dFragment3.this.matrix15, Effect3dFragment3.this.pieceSize15);

            this.limitScale(Effect3dFragment3.this.matrix16);
            this.limitTranslation(Effect3dFragment3.this.matrix16, Effect3dFragment3.this.pieceSize16);

            this.limitScale(Effect3dFragment3.this.matrix17);
            this.limitTranslation(Effect3dFragment3.this.matrix17, Effect3dFragment3.this.pieceSize17);

            this.limitScale(Effect3dFragment3.this.matrix18);
            this.limitTranslation(Effect3dFragment3.this.matrix18, Effect3dFragment3.this.pieceSize18);

            // Each matrix is passed to its view here and is also used by the redraws below to
            // place the photo inside its mask.
            Effect3dFragment3.this.maskView1.setImageMatrix(Effect3dFragment3.this.matrix1);
            Effect3dFragment3.this.maskView2.setImageMatrix(Effect3dFragment3.this.matrix2);
            Effect3dFragment3.this.maskView3.setImageMatrix(Effect3dFragment3.this.matrix3);
            Effect3dFragment3.this.maskView4.setImageMatrix(Effect3dFragment3.this.matrix4);
            Effect3dFragment3.this.maskView5.setImageMatrix(Effect3dFragment3.this.matrix5);
            Effect3dFragment3.this.maskView6.setImageMatrix(Effect3dFragment3.this.matrix6);
            Effect3dFragment3.this.maskView7.setImageMatrix(Effect3dFragment3.this.matrix7);
            Effect3dFragment3.this.maskView8.setImageMatrix(Effect3dFragment3.this.matrix8);
            Effect3dFragment3.this.maskView9.setImageMatrix(Effect3dFragment3.this.matrix9);
            Effect3dFragment3.this.maskView10.setImageMatrix(Effect3dFragment3.this.matrix10);
            Effect3dFragment3.this.maskView11.setImageMatrix(Effect3dFragment3.this.matrix11);
            Effect3dFragment3.this.maskView12.setImageMatrix(Effect3dFragment3.this.matrix12);
            Effect3dFragment3.this.maskView13.setImageMatrix(Effect3dFragment3.this.matrix13);
            Effect3dFragment3.this.maskView14.setImageMatrix(Effect3dFragment3.this.matrix14);
            Effect3dFragment3.this.maskView15.setImageMatrix(Effect3dFragment3.this.matrix15);
            Effect3dFragment3.this.maskView16.setImageMatrix(Effect3dFragment3.this.matrix16);
            Effect3dFragment3.this.maskView17.setImageMatrix(Effect3dFragment3.this.matrix17);
            Effect3dFragment3.this.maskView18.setImageMatrix(Effect3dFragment3.this.matrix18);
            // Every event rebuilds all eighteen pieces, allocating a new bitmap for each one every
            // time.
            Effect3dFragment3.this.updateMaskView1();
            Effect3dFragment3.this.updateMaskView2();
            Effect3dFragment3.this.updateMaskView3();
            Effect3dFragment3.this.updateMaskView4();
            Effect3dFragment3.this.updateMaskView5();
            Effect3dFragment3.this.updateMaskView6();
            Effect3dFragment3.this.updateMaskView7();
            Effect3dFragment3.this.updateMaskView8();
            Effect3dFragment3.this.updateMaskView9();
            Effect3dFragment3.this.updateMaskView10();
            Effect3dFragment3.this.updateMaskView11();
            Effect3dFragment3.this.updateMaskView12();
            Effect3dFragment3.this.updateMaskView13();
            Effect3dFragment3.this.updateMaskView14();
            Effect3dFragment3.this.updateMaskView15();
            Effect3dFragment3.this.updateMaskView16();
            Effect3dFragment3.this.updateMaskView17();
            Effect3dFragment3.this.updateMaskView18();
            return true;
        }


        // Builds a description of the event; the result is not used.
        private void logEvent(MotionEvent motionEvent) {
            // Names are indexed by the masked action code, and only codes 0 to 9 have an entry.
            String[] strArray = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder stringBuilder = new StringBuilder();
            int n = motionEvent.getAction();
            int n2 = n & 0xFF;
            stringBuilder.append("event ACTION_").append(strArray[n2]);
            if (n2 == 5 || n2 == 6) {
                // n >> 8 gives the pointer index held in the upper bits of the action.
                stringBuilder.append("(pid ").append(n >> 8);
                stringBuilder.append(")");
            }
            stringBuilder.append("[");
            n = 0;
            while (n < motionEvent.getPointerCount()) {
                int n3;
                stringBuilder.append("#").append(n);
                stringBuilder.append("(pid ").append(motionEvent.getPointerId(n));
                stringBuilder.append(")=").append((int) motionEvent.getX(n));
                stringBuilder.append(",").append((int) motionEvent.getY(n));
                // A separator goes between pointers but not after the last one.
                if ((n3 = n + 1) < motionEvent.getPointerCount()) {
                    stringBuilder.append(";");
                }
                n = n3;
            }
            stringBuilder.append("]");
        }

        /**
         * Distance between the first two pointers. It is only reached with at least two pointers
         * down: at POINTER_DOWN, and on MOVE in mode 2, which POINTER_UP and UP both leave.
         */
        private float spacing(MotionEvent motionEvent) {
            float f = motionEvent.getX(0) - motionEvent.getX(1);
            float f2 = motionEvent.getY(0) - motionEvent.getY(1);
            return (float) Math.sqrt(f * f + f2 * f2);
        }

        /**
         * Writes the midpoint of the first two pointers into the given point. The pinch scales
         * around this point for the whole gesture.
         */
        private void calculateMidPoint(PointF pointF, MotionEvent motionEvent) {
            float f = motionEvent.getX(0) + motionEvent.getX(1);
            float f2 = motionEvent.getY(0) + motionEvent.getY(1);
            pointF.set(f / 2.0f, f2 / 2.0f);
        }

        /**
         * Clamps scaleX (entry 0) and scaleY (entry 4) separately to 1..3 and leaves translation
         * alone; 4.0 becomes 3.0 and 0.8 becomes 1.0. The matrices here only ever get scale and
         * translate, so these two entries are their scale.
         */
        private void limitScale(Matrix matrix) {
            float[] fArray = new float[9];
            matrix.getValues(fArray);
            float f = fArray[0];
            float f2 = fArray[4];
            f = f > 3.0F ? 3.0F : (f < 1.0F ? 1.0F : f);
            f2 = f2 > 3.0F ? 3.0F : (f2 < 1.0F ? 1.0F : f2);
            fArray[0] = f;
            fArray[4] = f2;
            matrix.setValues(fArray);
        }

        // Limits the translation using the given piece's own size as the clamp size.
        private void limitTranslation(Matrix matrix, int size) {
            this.imageWidth = size;
            this.imageHeight = size;
            this.limitTranslation(matrix);
        }

        // Keeps the translation within the range allowed by the current scale.
        private void limitTranslation(Matrix matrix) {
            float[] fArray = new float[9];
            matrix.getValues(fArray);
            float f = fArray[2];
            float f2 = fArray[5];
            // These are the scales limitScale has just clamped, so this method must run after it.
            // At scale 1 the range shrinks to 0..0 and the photo cannot be dragged at all.
            float f3 = fArray[0];
            float f4 = fArray[4];
            // The x offset is held between -imageWidth × (scaleX - 1) and 0; f11 always works out
            // to 0 because its two terms cancel. With imageWidth 200 and scale 1.5 the offset
            // stays between -100 and 0, so the 300 px wide photo never shows its left edge right
            // of the piece origin or its right edge left of x = 200.
            float f5 = (float) (-this.imageWidth + 0);
            float f6 = f3 - 1.0f;
            float f7 = f5 * f6;
            // The y offset follows the same rule using imageHeight and scaleY.
            float f8 = (float) (-this.imageHeight + 0);
            float f9 = f4 - 1.0f;
            float f10 = f8 * f9;
            float f11 = f7 + (float) this.imageWidth * f6;
            float f12 = f10 + (float) this.imageHeight * f9;
            if (f > f11) {
                f = f11;
            }
            if (f < f7) {
                f = f7;
            }
            if (f2 > f12) {
                f2 = f12;
            }
            if (f2 < f10) {
                f2 = f10;
            }
            fArray[2] = f;
            fArray[5] = f2;
            matrix.setValues(fArray);
        }
    }

}
