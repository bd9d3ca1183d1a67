/*
 * Splits one photo into 18 masked pieces on a square area as wide as the screen, and lets a drag
 * or pinch on the frame image move or zoom the photo inside every piece at once. onCreateView
 * reads the photo from ThreeDimActivity.sharedBitmap and decodes the 18 mask drawables into static
 * EffectBitmaps fields. It then scales photo copies and masks to each piece's size and places the
 * piece views by margin. Each piece owns a Matrix: ImageTouchListener edits all 18 matrices
 * together and clamps them, then every updateMaskView method redraws its piece by drawing its
 * photo copy through its matrix and cutting it with its mask. The listener is attached only after
 * the bitmaps, sizes and starting matrices exist, and every redraw reads all of them.
 */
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
 * Piece n uses matrixn, pieceSizen, maskViewn, updateMaskViewn and the photo copy effectBitmapn.
 * Its mask is effectBitmap(18+n) for n from 1 to 8 and stickerBitmap(n−8) for n from 9 to 18.
 */
public class Effect3dFragment3 extends Fragment {
    /**
     * Static, so every instance shares it. onCreateView sets it from ThreeDimActivity.sharedBitmap
     * and scales it straight away, and nothing in this class checks it for null first.
     */
    public static Bitmap sourceBitmap;
    /**
     * Photo transforms for the 18 pieces, each in its own piece's pixel space. They start as
     * identity until onCreateView gives each a 1.2 scale. The touch listener rewrites them and
     * updateMaskView draws with them.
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
     * Side length in pixels of each square piece, computed once in onCreateView from its mask's
     * width. The same value sizes the view, the photo copy, the mask, and the translation clamp,
     * so all four stay equal.
     */
    private int screenWidth, pieceSize1, pieceSize2, pieceSize3, pieceSize4, pieceSize5, pieceSize6, pieceSize7, pieceSize8, pieceSize9,
            pieceSize10, pieceSize11, pieceSize12, pieceSize13, pieceSize14, pieceSize15, pieceSize16, pieceSize17, pieceSize18;
    /**
     * maskViewn shows piece n. frameView shows the frame drawable and is the only view given the
     * touch listener.
     */
    private ImageView frameView, maskView1, maskView2, maskView3, maskView4, maskView5, maskView6, maskView7, maskView8, maskView9, maskView10, maskView11, maskView12, maskView13, maskView14, maskView15, maskView16, maskView17, maskView18;
    /**
     * Container that onCreateView resizes to a screen-wide square; the piece margins are measured
     * in the same pixels.
     */
    private RelativeLayout rootLayout;

    /**
     * Redraws piece 1: the photo copy effectBitmap1 is drawn through matrix1, cut to the shape of
     * mask effectBitmap19, and shown in maskView1. It is called once from onCreateView and after
     * every touch event, and both callers ignore the returned bitmap. It returns null if the mask
     * is null or bitmap creation throws. If a later step throws, it returns the partly drawn
     * bitmap.
     */
    public Bitmap updateMaskView1() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            // A fresh bitmap is allocated on each call. Its size follows the mask, which
            // onCreateView scaled to a pieceSize1 square, so the output matches the view's size.
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            // Flag 1 is Paint.ANTI_ALIAS_FLAG, so setAntiAlias below sets the same bit again.
            // Filtering smooths the photo whenever the matrix scales it.
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // Draws the photo into the empty canvas with matrix1. At the starting 1.2 scale, a 259
            // px copy covers 310.8 px, and the canvas clips whatever falls past 259.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, matrix1, paint);
            // DST_IN keeps the photo already on the canvas only where the mask is opaque,
            // multiplying each pixel by the mask's alpha, and ignores the mask's colours. The
            // photo has to be drawn first because DST_IN treats what is already on the canvas as
            // the destination.
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            // The mask is drawn at the origin with no matrix, so it stays fixed while the photo
            // moves and zooms beneath it.
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            // Replaces the bitmap the view shows; this is the last step, so on any earlier failure
            // the view keeps its previous image.
            maskView1.setImageBitmap(bitmap);
        } catch (Exception e) {
            // Any Exception from the steps above ends here. A short toast is shown and the method
            // still returns whatever bitmap was assigned.
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 2: photo effectBitmap2 through matrix2, mask
     * effectBitmap20 at a pieceSize2 square, result in maskView2.
     */
    public Bitmap updateMaskView2() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, matrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView2.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 3: photo effectBitmap3 through matrix3, mask
     * effectBitmap21 at a pieceSize3 square, result in maskView3.
     */
    public Bitmap updateMaskView3() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, matrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView3.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 4: photo effectBitmap4 through matrix4, mask
     * effectBitmap22 at a pieceSize4 square, result in maskView4.
     */
    public Bitmap updateMaskView4() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, matrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView4.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 5: photo effectBitmap5 through matrix5, mask
     * effectBitmap23 at a pieceSize5 square, result in maskView5.
     */
    public Bitmap updateMaskView5() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap5, matrix5, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView5.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 6: photo effectBitmap6 through matrix6, mask
     * effectBitmap24 at a pieceSize6 square, result in maskView6.
     */
    public Bitmap updateMaskView6() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap6, matrix6, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView6.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 7: photo effectBitmap7 through matrix7, mask
     * effectBitmap25 at a pieceSize7 square, result in maskView7.
     */
    public Bitmap updateMaskView7() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap25.getWidth(), EffectBitmaps.effectBitmap25.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap7, matrix7, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap25, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView7.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 8, the last piece whose mask is an effectBitmap
     * field: photo effectBitmap8 through matrix8, mask effectBitmap26, result in maskView8.
     */
    public Bitmap updateMaskView8() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap26.getWidth(), EffectBitmaps.effectBitmap26.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap8, matrix8, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap26, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView8.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 9: photo effectBitmap9 through matrix9, result in
     * maskView9. From this piece on, masks come from the stickerBitmap fields, here stickerBitmap1
     * at a pieceSize9 square.
     */
    public Bitmap updateMaskView9() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap1.getWidth(), EffectBitmaps.stickerBitmap1.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap9, matrix9, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap1, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView9.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 10: photo effectBitmap10 through matrix10, mask
     * stickerBitmap2 at a pieceSize10 square, result in maskView10.
     */
    public Bitmap updateMaskView10() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap2.getWidth(), EffectBitmaps.stickerBitmap2.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap10, matrix10, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap2, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView10.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 11: photo effectBitmap11 through matrix11, mask
     * stickerBitmap3 at a pieceSize11 square, result in maskView11.
     */
    public Bitmap updateMaskView11() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap3.getWidth(), EffectBitmaps.stickerBitmap3.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap11, matrix11, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap3, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView11.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 12: photo effectBitmap12 through matrix12, mask
     * stickerBitmap4 at a pieceSize12 square, result in maskView12.
     */
    public Bitmap updateMaskView12() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap4.getWidth(), EffectBitmaps.stickerBitmap4.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap12, matrix12, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap4, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView12.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 13: photo effectBitmap13, matrix13, mask
     * stickerBitmap5.
     */
    public Bitmap updateMaskView13() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap5.getWidth(), EffectBitmaps.stickerBitmap5.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap13, matrix13, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap5, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            // maskView13 is also moved to the front on every touch event, so this piece draws
            // above any piece it overlaps.
            maskView13.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 14: photo effectBitmap14 through matrix14, mask
     * stickerBitmap6 at a pieceSize14 square, result in maskView14.
     */
    public Bitmap updateMaskView14() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap6.getWidth(), EffectBitmaps.stickerBitmap6.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap14, matrix14, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap6, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView14.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 15: photo effectBitmap15 through matrix15, mask
     * stickerBitmap7 at a pieceSize15 square, result in maskView15.
     */
    public Bitmap updateMaskView15() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap7.getWidth(), EffectBitmaps.stickerBitmap7.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap15, matrix15, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap7, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView15.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 16: photo effectBitmap16 through matrix16, mask
     * stickerBitmap8 at a pieceSize16 square, result in maskView16.
     */
    public Bitmap updateMaskView16() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap8.getWidth(), EffectBitmaps.stickerBitmap8.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap16, matrix16, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap8, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView16.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 17: photo effectBitmap17 through matrix17, mask
     * stickerBitmap9 at a pieceSize17 square, result in maskView17.
     */
    public Bitmap updateMaskView17() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap9.getWidth(), EffectBitmaps.stickerBitmap9.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap17, matrix17, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap9, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView17.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as updateMaskView1 for piece 18: photo effectBitmap18 through matrix18, mask
     * stickerBitmap10 at a pieceSize18 square, result in maskView18.
     */
    public Bitmap updateMaskView18() {
        Bitmap bitmap = null;
        try {
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.stickerBitmap10.getWidth(), EffectBitmaps.stickerBitmap10.getHeight(), Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap18, matrix18, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.stickerBitmap10, 0.0F, 0.0F, paint);
            paint.setXfermode(null);
            maskView18.setImageBitmap(bitmap);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Builds the view and sets up all piece state in a fixed order. Masks are decoded before their
     * widths give the piece sizes, and the sizes exist before the photo and masks are scaled to
     * them. The matrices get their 1.2 scale before the first render. The method ends by attaching
     * the touch listener and drawing all 18 pieces once.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the inflated root are not applied here; the
        // fragment's container gives the view its params when it adds it.
        View view = layoutInflater.inflate(R.layout.effect_18m, null);
        // Width in physical pixels; every piece size and margin below is scaled from it.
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
        // frameView gets its frame drawable here, and further down it is also the view that
        // receives every touch for the pieces.
        this.frameView.setImageResource(R.drawable.frame3d7);
        this.rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative18m);
        // Assigned through this but static, so it also replaces the photo seen by any other
        // instance of this fragment.
        this.sourceBitmap = ThreeDimActivity.sharedBitmap;
        // The root is a square as wide as the screen, centred in its parent. The margin fractions
        // below are relative to this width.
        LayoutParams relativeLayoutParams = new LayoutParams(this.screenWidth, this.screenWidth);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.setLayoutParams(relativeLayoutParams);
        // Masks for pieces 1 to 8 go into effectBitmap19 to 26, and masks for pieces 9 to 18 into
        // stickerBitmap1 to 10. These static fields are overwritten each time onCreateView runs,
        // and further down they are replaced again by their scaled copies.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_6);
        EffectBitmaps.effectBitmap25 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_7);
        EffectBitmaps.effectBitmap26 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d7_8);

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

        // A mask's decoded width, read on a 500-unit grid, sets its piece's side. A 120 px wide
        // mask on a 1080 px screen gives 120 / 500 × 1080 = 259.2, cast to 259. The float literal
        // matters, because integer division 120 / 500 would give a size of 0. Only the width is
        // read, so each piece is square whatever the mask's height.
        this.pieceSize1 = (int) (EffectBitmaps.effectBitmap19.getWidth() / 500.0F * screenWidth);
        this.pieceSize2 = (int) (EffectBitmaps.effectBitmap20.getWidth() / 500.0F * screenWidth);
        this.pieceSize3 = (int) (EffectBitmaps.effectBitmap21.getWidth() / 500.0F * screenWidth);
        this.pieceSize4 = (int) (EffectBitmaps.effectBitmap22.getWidth() / 500.0F * screenWidth);
        this.pieceSize5 = (int) (EffectBitmaps.effectBitmap23.getWidth() / 500.0F * screenWidth);
        this.pieceSize6 = (int) (EffectBitmaps.effectBitmap24.getWidth() / 500.0F * screenWidth);
        this.pieceSize7 = (int) (EffectBitmaps.effectBitmap25.getWidth() / 500.0F * screenWidth);
        this.pieceSize8 = (int) (EffectBitmaps.effectBitmap26.getWidth() / 500.0F * screenWidth);

        // Masks for pieces 9 to 18 follow the same width rule.
        this.pieceSize9 = (int) (EffectBitmaps.stickerBitmap1.getWidth() / 500.0F * screenWidth);
        this.pieceSize10 = (int) (EffectBitmaps.stickerBitmap2.getWidth() / 500.0F * screenWidth);
        this.pieceSize11 = (int) (EffectBitmaps.stickerBitmap3.getWidth() / 500.0F * screenWidth);
        this.pieceSize12 = (int) (EffectBitmaps.stickerBitmap4.getWidth() / 500.0F * screenWidth);
        this.pieceSize13 = (int) (EffectBitmaps.stickerBitmap5.getWidth() / 500.0F * screenWidth);
        this.pieceSize14 = (int) (EffectBitmaps.stickerBitmap6.getWidth() / 500.0F * screenWidth);
        this.pieceSize15 = (int) (EffectBitmaps.stickerBitmap7.getWidth() / 500.0F * screenWidth);
        this.pieceSize16 = (int) (EffectBitmaps.stickerBitmap8.getWidth() / 500.0F * screenWidth);
        this.pieceSize17 = (int) (EffectBitmaps.stickerBitmap9.getWidth() / 500.0F * screenWidth);
        this.pieceSize18 = (int) (EffectBitmaps.stickerBitmap10.getWidth() / 500.0F * screenWidth);


        // Each piece gets its own copy of the photo scaled to its square size, whatever the
        // photo's aspect ratio; a 1200 × 800 photo for a 259 px piece becomes 259 × 259. The last
        // argument turns on filtered scaling.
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


        // Each mask is replaced by a copy at the same square size as its photo copy. As a result,
        // updateMaskView draws photo and mask at the same scale, and its output bitmap, sized from
        // the mask, matches the view.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, this.pieceSize1, this.pieceSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, this.pieceSize2, this.pieceSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, this.pieceSize3, this.pieceSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, this.pieceSize4, this.pieceSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, this.pieceSize5, this.pieceSize5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, this.pieceSize6, this.pieceSize6, true);
        EffectBitmaps.effectBitmap25 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap25, this.pieceSize7, this.pieceSize7, true);
        EffectBitmaps.effectBitmap26 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap26, this.pieceSize8, this.pieceSize8, true);

        // Masks for pieces 9 to 18 are squared to pieceSize9 through pieceSize18 in the same way.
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
        // sizes: 0.178 × 500 = 89. On a 1080 px screen left1 is 192.24, truncated to 192. The early
        // int cast on left1 and top1 gives the same margin as the casts in setMargins would.
        float left1 = (int) (screenWidth * 0.178f);
        float top1 = (int) (screenWidth * 0.158f);
        // From here on the positions stay as floats and are cast only in setMargins. On a 1080 px
        // screen, piece 2 sits at 349.92 and 174.96, cast to 349 and 174.
        float left2 = screenWidth * 0.324f;
        float top2 = screenWidth * 0.162f;

        float left3 = screenWidth * 0.508f;
        float top3 = screenWidth * 0.138f;

        float left4 = screenWidth * 0.652f;
        float top4 = screenWidth * 0.16f;

        float left5 = screenWidth * 0.718f;
        float top5 = screenWidth * 0.238f;

        float left6 = screenWidth * 0.722f;
        float top6 = screenWidth * 0.34f;

        float left7 = screenWidth * 0.712f;
        float top7 = screenWidth * 0.434f;

        float left8 = screenWidth * 0.596f;
        float top8 = screenWidth * 0.522f;

        // Piece 9 starts at the centre of the square: 0.5 × 1080 = 540 along both axes.
        float left9 = screenWidth * 0.5f;
        float top9 = screenWidth * 0.5f;

        float left10 = screenWidth * 0.498f;
        float top10 = screenWidth * 0.298f;

        float left11 = screenWidth * 0.364f;
        float top11 = screenWidth * 0.302f;

        float left12 = screenWidth * 0.398f;
        float top12 = screenWidth * 0.514f;

        float left13 = screenWidth * 0.43f;
        float top13 = screenWidth * 0.714f;

        float left14 = screenWidth * 0.26f;
        float top14 = screenWidth * 0.504f;

        float left15 = screenWidth * 0.258f;
        float top15 = screenWidth * 0.326f;

        float left16 = screenWidth * 0.144f;
        float top16 = screenWidth * 0.328f;

        float left17 = screenWidth * 0.104f;
        float top17 = screenWidth * 0.404f;

        float left18 = screenWidth * 0.14f;
        float top18 = screenWidth * 0.568f;


        // Each new LayoutParams carries no alignment rules, so it replaces whatever rules the XML
        // gave the view. In a RelativeLayout parent, a child with no rules sits at the top-left
        // corner shifted by its left and top margins. Width and height are both pieceSize, the
        // size of the bitmap updateMaskView produces.
        LayoutParams pieceParams1 = new LayoutParams(this.pieceSize1, this.pieceSize1);
        pieceParams1.setMargins((int) left1, (int) top1, 0, 0);
        this.maskView1.setLayoutParams(pieceParams1);
        LayoutParams pieceParams2 = new LayoutParams(this.pieceSize2, this.pieceSize2);
        // Pieces 2, 9, 10 and 18 also get right and bottom margins equal to their negated left and
        // top, while the rest get 0. On a 1080 px screen, piece 9's margins are 540, 540, -540,
        // -540.
        pieceParams2.setMargins((int) left2, (int) top2, (int) (-left2), (int) (-top2));
        this.maskView2.setLayoutParams(pieceParams2);
        LayoutParams pieceParams3 = new LayoutParams(this.pieceSize3, this.pieceSize3);
        pieceParams3.setMargins((int) left3, (int) top3, 0, 0);
        this.maskView3.setLayoutParams(pieceParams3);
        LayoutParams pieceParams4 = new LayoutParams(this.pieceSize4, this.pieceSize4);
        pieceParams4.setMargins((int) left4, (int) top4, 0, 0);
        this.maskView4.setLayoutParams(pieceParams4);
        LayoutParams pieceParams5 = new LayoutParams(this.pieceSize5, this.pieceSize5);
        pieceParams5.setMargins((int) left5, (int) top5, 0, 0);
        this.maskView5.setLayoutParams(pieceParams5);
        LayoutParams pieceParams6 = new LayoutParams(this.pieceSize6, this.pieceSize6);
        pieceParams6.setMargins((int) left6, (int) top6, 0, 0);
        this.maskView6.setLayoutParams(pieceParams6);
        LayoutParams pieceParams7 = new LayoutParams(this.pieceSize7, this.pieceSize7);
        pieceParams7.setMargins((int) left7, (int) top7, 0, 0);
        this.maskView7.setLayoutParams(pieceParams7);
        LayoutParams pieceParams8 = new LayoutParams(this.pieceSize8, this.pieceSize8);
        pieceParams8.setMargins((int) left8, (int) top8, 0, 0);
        this.maskView8.setLayoutParams(pieceParams8);
        LayoutParams pieceParams9 = new LayoutParams(this.pieceSize9, this.pieceSize9);
        pieceParams9.setMargins((int) left9, (int) top9, (int) (-left9), (int) (-top9));
        this.maskView9.setLayoutParams(pieceParams9);
        LayoutParams pieceParams10 = new LayoutParams(this.pieceSize10, this.pieceSize10);
        pieceParams10.setMargins((int) left10, (int) top10, (int) (-left10), (int) (-top10));
        this.maskView10.setLayoutParams(pieceParams10);
        LayoutParams pieceParams11 = new LayoutParams(this.pieceSize11, this.pieceSize11);
        pieceParams11.setMargins((int) left11, (int) top11, 0, 0);
        this.maskView11.setLayoutParams(pieceParams11);
        LayoutParams pieceParams12 = new LayoutParams(this.pieceSize12, this.pieceSize12);
        pieceParams12.setMargins((int) left12, (int) top12, 0, 0);
        this.maskView12.setLayoutParams(pieceParams12);
        LayoutParams pieceParams13 = new LayoutParams(this.pieceSize13, this.pieceSize13);
        pieceParams13.setMargins((int) left13, (int) top13, 0, 0);
        this.maskView13.setLayoutParams(pieceParams13);
        LayoutParams pieceParams14 = new LayoutParams(this.pieceSize14, this.pieceSize14);
        pieceParams14.setMargins((int) left14, (int) top14, 0, 0);
        this.maskView14.setLayoutParams(pieceParams14);
        LayoutParams pieceParams15 = new LayoutParams(this.pieceSize15, this.pieceSize15);
        pieceParams15.setMargins((int) left15, (int) top15, 0, 0);
        this.maskView15.setLayoutParams(pieceParams15);
        LayoutParams pieceParams16 = new LayoutParams(this.pieceSize16, this.pieceSize16);
        pieceParams16.setMargins((int) left16, (int) top16, 0, 0);
        this.maskView16.setLayoutParams(pieceParams16);
        LayoutParams pieceParams17 = new LayoutParams(this.pieceSize17, this.pieceSize17);
        pieceParams17.setMargins((int) left17, (int) top17, 0, 0);
        this.maskView17.setLayoutParams(pieceParams17);
        LayoutParams pieceParams18 = new LayoutParams(this.pieceSize18, this.pieceSize18);
        pieceParams18.setMargins((int) left18, (int) top18, (int) (-left18), (int) (-top18));
        this.maskView18.setLayoutParams(pieceParams18);


        // Every photo starts at 1.2 times its piece size with no offset, which lies inside the
        // range limitTranslation allows. For a 259 px piece, that range is -51.8 to 0 on both
        // axes.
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

        // Touches are taken only on frameView, and the listener moves all 18 pieces together, so
        // no single piece can be moved on its own.
        this.frameView.setOnTouchListener(new ImageTouchListener());
        // First render, so every piece shows the photo before any touch; each call builds a new
        // bitmap for its view.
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

    /**
     * Holds the gesture state for the frame view. On every event it updates the fragment's 18
     * matrices, clamps them and redraws every piece, so each event allocates up to 18 new bitmaps.
     */
    public class ImageTouchListener implements OnTouchListener {
        /**
         * Snapshots of the 18 matrices, taken at ACTION_DOWN and at a qualifying
         * ACTION_POINTER_DOWN. Each move restores from these and applies the whole gesture again,
         * so a drag or pinch is measured from its start instead of adding up small steps.
         */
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
         * Finger spacing stored at the last ACTION_POINTER_DOWN; the pinch factor divides the
         * current spacing by it. It starts at 1.
         */
        private float startDistance = 1;
        /**
         * Set to each piece's own size before its translation is limited.
         */
        int imageHeight;

        /**
         * Written only by limitTranslation(Matrix, int), together with imageHeight and to the same
         * value, and read by limitTranslation(Matrix). Between events it holds the last piece's
         * size.
         */
        int imageWidth;

        /**
         * Pinch pivot, set once at ACTION_POINTER_DOWN in frameView coordinates. During the pinch
         * it is used unchanged as the pivot for every piece's matrix, though each matrix works in
         * its own piece's pixel space.
         */
        private PointF midPoint = new PointF();
        /**
         * Position of the first finger at ACTION_DOWN; drag offsets are measured from here.
         */
        private PointF startPoint = new PointF();
        /**
         * Starts at 0, so an ACTION_MOVE before any ACTION_DOWN changes no matrix.
         */
        private int touchMode = 0;

        /**
         * Handles every event from frameView. Returning true claims the gesture, so frameView
         * keeps receiving the MOVE and UP events that follow ACTION_DOWN. The clamps and the
         * redraw after the switch run for every action, including DOWN and UP.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            this.logEvent(motionEvent);

            // Runs on every event and moves maskView13 to the end of its parent's child order, so
            // it draws above any pieces it overlaps.
            Effect3dFragment3.this.maskView13.bringToFront();
            // Masking drops the pointer index bits. touchMode is 0 for idle, 1 for drag and 2 for
            // pinch.
            switch (MotionEvent.ACTION_MASK & motionEvent.getAction()) {
                // Starts a new gesture: every matrix and the touch point are snapshotted, then
                // drag mode begins.
                case MotionEvent.ACTION_DOWN:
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
                case MotionEvent.ACTION_MOVE:
                    // Drag: each matrix is restored from its snapshot and shifted by the total
                    // finger movement since ACTION_DOWN. A finger moved from (300, 400) to (360,
                    // 380) shifts every photo by +60 and -20 before limitTranslation pulls it back
                    // into range.
                    if (this.touchMode == 1) {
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
                        // postTranslate applies the offset after the existing scale, so the photo
                        // moves by exactly the finger distance in pixels at any zoom.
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
                        // Pinch: skipped when the fingers are 10 px apart or closer, which leaves
                        // the matrices as the last move set them.
                        float spacing = this.spacing(motionEvent);
                        if (spacing > 10.0F) {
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
                            // factor is the current spacing over the starting spacing. Fingers
                            // that began 200 px apart and are now 300 px apart give 1.5, which
                            // turns a saved scale of 1.2 into 1.8. limitScale later holds the
                            // result between 1 and 3.
                            float factor = spacing / this.startDistance;
                            // postScale about midPoint scales the saved transform, its offset
                            // included, so the point at the pivot stays where it is.
                            Effect3dFragment3.this.matrix1.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix2.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix3.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix4.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix5.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix6.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix7.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix8.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix9.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix10.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix11.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix12.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix13.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix14.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix15.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix16.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix17.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                            Effect3dFragment3.this.matrix18.postScale(factor, factor, this.midPoint.x, this.midPoint.y);
                        }
                    }
                    break;
                // A second finger: the pinch starts only if the two fingers are more than 10 px
                // apart. startDistance is stored even when that check fails; touchMode then stays
                // as it was, so a drag in progress goes on with its original snapshot and start
                // point.
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.startDistance = this.spacing(motionEvent);
                    if (this.startDistance > 10.0F) {
                        // Fresh snapshots are taken here so the pinch scales from the state the
                        // drag left, not from the state at ACTION_DOWN.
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
                // Lifting any finger ends the gesture, so after ACTION_POINTER_UP the remaining
                // finger does not drag until a new ACTION_DOWN. Actions not listed here, such as
                // ACTION_CANCEL, leave touchMode unchanged.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    this.touchMode = 0;
                    break;
            }
            // Scale is clamped before translation because the allowed translation range is
            // computed from the scale. In the other order, the range would be sized from an
            // unclamped scale. Each piece is clamped with its own size.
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

            // Each matrix is also handed to its view. The redraw below then replaces each view's
            // bitmap with one that already has this matrix drawn into it.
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
            // Redraws every piece from the clamped matrices; each call allocates a new bitmap and
            // shows it.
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
            // Indexed by the masked action code, so codes 0 to 6 get names and codes 7 to 9 print
            // as placeholders.
            String[] names = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            StringBuilder stringBuilder = new StringBuilder();
            int action = motionEvent.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;
            stringBuilder.append("event ACTION_").append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // action >> 8 gives the pointer index held in the upper bits of the action.
                stringBuilder.append("(pid ").append(action >> 8);
                stringBuilder.append(")");
            }
            stringBuilder.append("[");
            int i = 0;
            // Appends each pointer as #index(pid id)=x,y, separated by semicolons. Two fingers
            // give something like [#0(pid 0)=120,340;#1(pid 1)=400,500].
            while (i < motionEvent.getPointerCount()) {
                int nextIndex;
                stringBuilder.append("#").append(i);
                stringBuilder.append("(pid ").append(motionEvent.getPointerId(i));
                stringBuilder.append(")=").append((int) motionEvent.getX(i));
                stringBuilder.append(",").append((int) motionEvent.getY(i));
                if ((nextIndex = i + 1) < motionEvent.getPointerCount()) {
                    stringBuilder.append(";");
                }
                i = nextIndex;
            }
            stringBuilder.append("]");
        }

        /**
         * Straight-line distance between the first two pointers, so the event must hold at least
         * two. Calls happen only at ACTION_POINTER_DOWN and in pinch mode, which is left at
         * ACTION_POINTER_UP. Fingers at (100, 100) and (400, 500) give the square root of 300² +
         * 400², which is 500.
         */
        private float spacing(MotionEvent motionEvent) {
            float x = motionEvent.getX(0) - motionEvent.getX(1);
            float y = motionEvent.getY(0) - motionEvent.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Writes into the given point instead of returning a new one, so the listener reuses one
         * PointF. Fingers at (100, 100) and (400, 500) give (250, 300).
         */
        private void calculateMidPoint(PointF pointF, MotionEvent motionEvent) {
            float x = motionEvent.getX(0) + motionEvent.getX(1);
            float y = motionEvent.getY(0) + motionEvent.getY(1);
            pointF.set(x / 2.0f, y / 2.0f);
        }

        /**
         * Clamps the x and y scale entries to the range 1 to 3 and leaves the translation entries
         * alone, so 3.6 becomes 3 and 0.8 becomes 1. The lower bound keeps the photo at least as
         * large as its piece, which keeps the translation range in limitTranslation non-empty.
         */
        private void limitScale(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            scaleX = scaleX > 3.0F ? 3.0F : (scaleX < 1.0F ? 1.0F : scaleX);
            scaleY = scaleY > 3.0F ? 3.0F : (scaleY < 1.0F ? 1.0F : scaleY);
            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            matrix.setValues(values);
        }

        // Limits the translation using the given piece's own size as the clamp size.
        private void limitTranslation(Matrix matrix, int size) {
            this.imageWidth = size;
            this.imageHeight = size;
            this.limitTranslation(matrix);
        }

        // Keeps the translation within the range allowed by the current scale.
        private void limitTranslation(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // The x offset is held between -imageWidth × (scaleX - 1) and 0; maxTransX always works out
            // to 0 because its two terms cancel. With imageWidth 200 and scale 1.5 the offset
            // stays between -100 and 0, so the 300 px wide photo never shows its left edge right
            // of the piece origin or its right edge left of x = 200.
            float originX = -imageWidth + 0;
            float extraScaleX = scaleX - 1.0f;
            float minTransX = originX * extraScaleX;
            float originY = -imageHeight + 0;
            float extraScaleY = scaleY - 1.0f;
            float minTransY = originY * extraScaleY;
            float maxTransX = minTransX + imageWidth * extraScaleX;
            float maxTransY = minTransY + imageHeight * extraScaleY;
            // Each bound is checked in turn. Since minTransX is not above maxTransX once the scale
            // is at least 1, the outcome is the offset clamped into range. At scale 1 both bounds
            // are 0, so any offset is pulled back to 0.
            if (transX > maxTransX) {
                transX = maxTransX;
            }
            if (transX < minTransX) {
                transX = minTransX;
            }
            // Same clamp on y: a 259 px piece at scale 1.2 has minTransY of -51.8, so an offset of
            // -80 becomes -51.8 and +15 becomes 0.
            if (transY > maxTransY) {
                transY = maxTransY;
            }
            if (transY < minTransY) {
                transY = minTransY;
            }
            // Only the two translation entries are written back, since limitScale has already
            // fixed the scale.
            values[Matrix.MTRANS_X] = transX;
            values[Matrix.MTRANS_Y] = transY;
            matrix.setValues(values);
        }
    }

}
