/*
 * Builds a framed 3D collage: one source image is shown through eight masked pieces laid over a
 * frame picture inside a square layout, and gestures on the frame pan or pinch-zoom the image in
 * all pieces at once. onCreateView scales the source and eight mask bitmaps to per-piece square
 * sizes, stores them in static EffectBitmaps fields, positions the eight piece views, gives each
 * piece matrix a starting 1.2x scale and renders every piece. Each renderPiece method draws its
 * source copy through its piece matrix and keeps only the pixels inside its mask. The inner touch
 * listener edits those same eight matrices, clamps them and re-renders all pieces on every event,
 * so onCreateView must have run before any touch arrives.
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

public class ThreeDimFragment11 extends android.support.v4.app.Fragment
{
    /**
     * Per-piece transforms used when drawing each source copy into its mask; piece n pairs matrix
     * n with view n, size n, source copy effectBitmapn and mask effectBitmap(18 + n). They start
     * as identity, get a 1.2x scale in onCreateView, and afterwards only the touch listener
     * changes them.
     */
    Matrix pieceMatrix1;
    Matrix pieceMatrix2;
    Matrix pieceMatrix3;
    Matrix pieceMatrix4;
    Matrix pieceMatrix5;
    Matrix pieceMatrix6;
    Matrix pieceMatrix7;
    Matrix pieceMatrix8;
    private ImageView frameView;
    private RelativeLayout rootLayout;
    /**
     * Static, so it is shared by every instance of this fragment; onCreateView fills it from
     * ThreeDimActivity.sharedBitmap and then makes the eight per-piece copies from it.
     */
    public static Bitmap sourceBitmap;
    private ImageView pieceView1;
    private ImageView pieceView2;
    private ImageView pieceView3;
    private ImageView pieceView4;
    private ImageView pieceView5;
    private ImageView pieceView6;
    private ImageView pieceView7;
    private ImageView pieceView8;
    /**
     * Side length in pixels of piece n's square view, source copy and mask, derived from that
     * mask's width; the touch listener also uses it as the bound in clampTranslate.
     */
    private int pieceSize1;
    private int pieceSize2;
    private int pieceSize3;
    private int pieceSize4;
    private int pieceSize5;
    private int pieceSize6;
    private int pieceSize7;
    private int pieceSize8;
    /**
     * Display width in pixels, read once in onCreateView; the square root layout and every piece
     * size and offset are proportional to it.
     */
    private int screenWidth;

    /**
     * The matrices are allocated here so the touch listener can copy into and out of them; their
     * starting scale is set later in onCreateView.
     */
    public ThreeDimFragment11() {
        this.pieceMatrix1 = new Matrix();
        this.pieceMatrix2 = new Matrix();
        this.pieceMatrix3 = new Matrix();
        this.pieceMatrix4 = new Matrix();
        this.pieceMatrix5 = new Matrix();
        this.pieceMatrix6 = new Matrix();
        this.pieceMatrix7 = new Matrix();
        this.pieceMatrix8 = new Matrix();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup viewGroup, final Bundle bundle) {
        // Inflated with a null parent, so the returned view gets no layout params from its XML
        // root attributes.
        final View view = inflater.inflate(R.layout.effect_8m, null);
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        this.pieceView1 = (ImageView)view.findViewById(R.id.image8m_1);
        this.pieceView2 = (ImageView)view.findViewById(R.id.image8m_2);
        this.pieceView3 = (ImageView)view.findViewById(R.id.image8m_3);
        this.pieceView4 = (ImageView)view.findViewById(R.id.image8m_4);
        this.pieceView5 = (ImageView)view.findViewById(R.id.image8m_5);
        this.pieceView6 = (ImageView)view.findViewById(R.id.image8m_6);
        this.pieceView7 = (ImageView)view.findViewById(R.id.image8m_7);
        this.pieceView8 = (ImageView)view.findViewById(R.id.image8m_8);
        this.frameView = (ImageView)view.findViewById(R.id.image8m_frame);
        this.frameView.setImageResource(R.drawable.frame3d10);
        this.rootLayout = (RelativeLayout)view.findViewById(R.id.root_relative8m);
        // ThreeDimActivity.sharedBitmap must already hold a bitmap at this point, since every
        // scaled piece copy below is made from it.
        ThreeDimFragment11.sourceBitmap = ThreeDimActivity.sharedBitmap;
        final RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenWidth);
        // The root is a square screenWidth wide, centred in its parent, so
        // the width-based fractions below serve both axes.
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.setLayoutParams(relativeLayoutParams);
        // Decodes the eight raw masks; only their widths are read before each is replaced below by
        // a square copy of its computed piece size.
        EffectBitmaps.effectBitmap19 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d10_1);
        EffectBitmaps.effectBitmap20 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d10_2);
        EffectBitmaps.effectBitmap21 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d10_3);
        EffectBitmaps.effectBitmap22 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d10_4);
        EffectBitmaps.effectBitmap23 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d10_5);
        EffectBitmaps.effectBitmap24 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d10_6);
        EffectBitmaps.effectBitmap25 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d10_7);
        EffectBitmaps.effectBitmap26 = BitmapFactory.decodeResource(this.getResources(), R.drawable.mask_3d10_8);
        // mask sizes are designed for a 500px wide frame; scale them to the screen width
        this.pieceSize1 = (int)(EffectBitmaps.effectBitmap19.getWidth() / 500.0f * this.screenWidth);
        this.pieceSize2 = (int)(EffectBitmaps.effectBitmap20.getWidth() / 500.0f * this.screenWidth);
        this.pieceSize3 = (int)(EffectBitmaps.effectBitmap21.getWidth() / 500.0f * this.screenWidth);
        this.pieceSize4 = (int)(EffectBitmaps.effectBitmap22.getWidth() / 500.0f * this.screenWidth);
        this.pieceSize5 = (int)(EffectBitmaps.effectBitmap23.getWidth() / 500.0f * this.screenWidth);
        this.pieceSize6 = (int)(EffectBitmaps.effectBitmap24.getWidth() / 500.0f * this.screenWidth);
        this.pieceSize7 = (int)(EffectBitmaps.effectBitmap25.getWidth() / 500.0f * this.screenWidth);
        this.pieceSize8 = (int)(EffectBitmaps.effectBitmap26.getWidth() / 500.0f * this.screenWidth);
        // Each piece gets its own copy of the source stretched to a pieceSize square, ignoring the
        // source's aspect ratio; the renderPiece methods draw these static copies, not
        // sourceBitmap.
        EffectBitmaps.effectBitmap1 = Bitmap.createScaledBitmap(ThreeDimFragment11.sourceBitmap, this.pieceSize1, this.pieceSize1, true);
        EffectBitmaps.effectBitmap2 = Bitmap.createScaledBitmap(ThreeDimFragment11.sourceBitmap, this.pieceSize2, this.pieceSize2, true);
        EffectBitmaps.effectBitmap3 = Bitmap.createScaledBitmap(ThreeDimFragment11.sourceBitmap, this.pieceSize3, this.pieceSize3, true);
        EffectBitmaps.effectBitmap4 = Bitmap.createScaledBitmap(ThreeDimFragment11.sourceBitmap, this.pieceSize4, this.pieceSize4, true);
        EffectBitmaps.effectBitmap5 = Bitmap.createScaledBitmap(ThreeDimFragment11.sourceBitmap, this.pieceSize5, this.pieceSize5, true);
        EffectBitmaps.effectBitmap6 = Bitmap.createScaledBitmap(ThreeDimFragment11.sourceBitmap, this.pieceSize6, this.pieceSize6, true);
        EffectBitmaps.effectBitmap7 = Bitmap.createScaledBitmap(ThreeDimFragment11.sourceBitmap, this.pieceSize7, this.pieceSize7, true);
        EffectBitmaps.effectBitmap8 = Bitmap.createScaledBitmap(ThreeDimFragment11.sourceBitmap, this.pieceSize8, this.pieceSize8, true);
        // The masks are resampled to the same squares, so a mask drawn at (0, 0) covers exactly
        // the output bitmap that renderPiece sizes from the mask.
        EffectBitmaps.effectBitmap19 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap19, this.pieceSize1, this.pieceSize1, true);
        EffectBitmaps.effectBitmap20 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap20, this.pieceSize2, this.pieceSize2, true);
        EffectBitmaps.effectBitmap21 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap21, this.pieceSize3, this.pieceSize3, true);
        EffectBitmaps.effectBitmap22 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap22, this.pieceSize4, this.pieceSize4, true);
        EffectBitmaps.effectBitmap23 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap23, this.pieceSize5, this.pieceSize5, true);
        EffectBitmaps.effectBitmap24 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap24, this.pieceSize6, this.pieceSize6, true);
        EffectBitmaps.effectBitmap25 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap25, this.pieceSize7, this.pieceSize7, true);
        EffectBitmaps.effectBitmap26 = Bitmap.createScaledBitmap(EffectBitmaps.effectBitmap26, this.pieceSize8, this.pieceSize8, true);
        // piece positions inside the frame, relative to the screen width
        final int left1 = (int)(this.screenWidth * 0.072f);
        final int top1 = (int)(this.screenWidth * 0.128f);
        final int left2 = (int)(this.screenWidth * 0.202f);
        final int top2 = (int)(this.screenWidth * 0.114f);
        final int left3 = (int)(this.screenWidth * 0.354f);
        final int top3 = (int)(this.screenWidth * 0.112f);
        final int left4 = (int)(this.screenWidth * 0.514f);
        final int top4 = (int)(this.screenWidth * 0.11f);
        final int left5 = (int)(this.screenWidth * 0.672f);
        final int top5 = (int)(this.screenWidth * 0.136f);
        final int left6 = (int)(this.screenWidth * 0.492f);
        final int top6 = (int)(this.screenWidth * 0.348f);
        final int left7 = (int)(this.screenWidth * 0.268f);
        final int top7 = (int)(this.screenWidth * 0.348f);
        final int left8 = (int)(this.screenWidth * 0.054f);
        final int top8 = (int)(this.screenWidth * 0.348f);
        // Each view is sized to its piece, and its left and top margins give its offset inside the
        // square root layout.
        final RelativeLayout.LayoutParams pieceParams1 = new RelativeLayout.LayoutParams(this.pieceSize1, this.pieceSize1);
        pieceParams1.setMargins(left1, top1, 0, 0);
        this.pieceView1.setLayoutParams(pieceParams1);
        final RelativeLayout.LayoutParams pieceParams2 = new RelativeLayout.LayoutParams(this.pieceSize2, this.pieceSize2);
        pieceParams2.setMargins(left2, top2, -left2, -top2);
        this.pieceView2.setLayoutParams(pieceParams2);
        final RelativeLayout.LayoutParams pieceParams3 = new RelativeLayout.LayoutParams(this.pieceSize3, this.pieceSize3);
        pieceParams3.setMargins(left3, top3, 0, 0);
        this.pieceView3.setLayoutParams(pieceParams3);
        final RelativeLayout.LayoutParams pieceParams4 = new RelativeLayout.LayoutParams(this.pieceSize4, this.pieceSize4);
        pieceParams4.setMargins(left4, top4, 0, 0);
        this.pieceView4.setLayoutParams(pieceParams4);
        final RelativeLayout.LayoutParams pieceParams5 = new RelativeLayout.LayoutParams(this.pieceSize5, this.pieceSize5);
        pieceParams5.setMargins(left5, top5, 0, 0);
        this.pieceView5.setLayoutParams(pieceParams5);
        final RelativeLayout.LayoutParams pieceParams6 = new RelativeLayout.LayoutParams(this.pieceSize6, this.pieceSize6);
        pieceParams6.setMargins(left6, top6, -left6, -top6);
        this.pieceView6.setLayoutParams(pieceParams6);
        final RelativeLayout.LayoutParams pieceParams7 = new RelativeLayout.LayoutParams(this.pieceSize7, this.pieceSize7);
        pieceParams7.setMargins(left7, top7, 0, 0);
        this.pieceView7.setLayoutParams(pieceParams7);
        final RelativeLayout.LayoutParams pieceParams8 = new RelativeLayout.LayoutParams(this.pieceSize8, this.pieceSize8);
        pieceParams8.setMargins(left8, top8, 0, 0);
        this.pieceView8.setLayoutParams(pieceParams8);
        // The starting 1.2x zoom leaves room to pan: clampTranslate allows translations from
        // -(scale - 1) * size up to 0, so at exactly 1x a piece could not move. For a 324 px piece
        // the range is about -64.8 to 0 on each axis.
        this.pieceMatrix1.setScale(1.2f, 1.2f);
        this.pieceMatrix2.setScale(1.2f, 1.2f);
        this.pieceMatrix3.setScale(1.2f, 1.2f);
        this.pieceMatrix4.setScale(1.2f, 1.2f);
        this.pieceMatrix5.setScale(1.2f, 1.2f);
        this.pieceMatrix6.setScale(1.2f, 1.2f);
        this.pieceMatrix7.setScale(1.2f, 1.2f);
        this.pieceMatrix8.setScale(1.2f, 1.2f);
        // Gestures are taken from the frame view, not from the pieces; this one listener drives
        // all eight matrices.
        this.frameView.setOnTouchListener(new PieceTouchListener());
        // First render, so the pieces show before any touch; each call sets the bitmap on its own
        // view.
        this.renderPiece1();
        this.renderPiece2();
        this.renderPiece3();
        this.renderPiece4();
        this.renderPiece5();
        this.renderPiece6();
        this.renderPiece7();
        this.renderPiece8();
        return view;
    }

    // Draws the transformed source image and cuts it to the shape of the piece's mask.
    public Bitmap renderPiece1() {
        Bitmap bitmap = null;
        try {
            final Canvas canvas = new Canvas();
            // The output takes the mask's size, which onCreateView set to pieceSize1, so it
            // matches the view's size.
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap19.getWidth(), EffectBitmaps.effectBitmap19.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            // Flag 1 is Paint.ANTI_ALIAS_FLAG; bitmap filtering smooths the source when the matrix
            // scales it.
            final Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // Drawn through pieceMatrix1, so pans and zooms from the touch listener change which
            // part of the source lands in the piece. At the starting 1.2x scale the drawn copy
            // overflows the square by 20% on the right and bottom, and the canvas clips that
            // overflow.
            canvas.drawBitmap(EffectBitmaps.effectBitmap1, this.pieceMatrix1, paint);
            // DST_IN keeps the source already drawn only where the mask has alpha, scaling its
            // alpha by the mask's; the mask's own colours never appear.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap19, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.pieceView1.setImageBitmap(bitmap);
        }
        catch (Exception ex) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        // The callers in this file ignore the returned bitmap; the visible result is the image set
        // on pieceView1.
        return bitmap;
    }

    /**
     * Same steps as renderPiece1 for piece 2: source copy effectBitmap2, drawn through
     * pieceMatrix2, masked by effectBitmap20, shown in pieceView2.
     */
    public Bitmap renderPiece2() {
        Bitmap bitmap = null;
        try {
            final Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap20.getWidth(), EffectBitmaps.effectBitmap20.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap2, this.pieceMatrix2, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap20, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.pieceView2.setImageBitmap(bitmap);
        }
        catch (Exception ex) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as renderPiece1 for piece 3: source copy effectBitmap3, drawn through
     * pieceMatrix3, masked by effectBitmap21, shown in pieceView3.
     */
    public Bitmap renderPiece3() {
        Bitmap bitmap = null;
        try {
            final Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap21.getWidth(), EffectBitmaps.effectBitmap21.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap3, this.pieceMatrix3, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap21, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.pieceView3.setImageBitmap(bitmap);
        }
        catch (Exception ex) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as renderPiece1 for piece 4: source copy effectBitmap4, drawn through
     * pieceMatrix4, masked by effectBitmap22, shown in pieceView4.
     */
    public Bitmap renderPiece4() {
        Bitmap bitmap = null;
        try {
            final Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap22.getWidth(), EffectBitmaps.effectBitmap22.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap4, this.pieceMatrix4, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap22, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.pieceView4.setImageBitmap(bitmap);
        }
        catch (Exception ex) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as renderPiece1 for piece 5: source copy effectBitmap5, drawn through
     * pieceMatrix5, masked by effectBitmap23, shown in pieceView5, the view the touch listener
     * brings to the front.
     */
    public Bitmap renderPiece5() {
        Bitmap bitmap = null;
        try {
            final Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap23.getWidth(), EffectBitmaps.effectBitmap23.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap5, this.pieceMatrix5, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap23, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.pieceView5.setImageBitmap(bitmap);
        }
        catch (Exception ex) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as renderPiece1 for piece 6: source copy effectBitmap6, drawn through
     * pieceMatrix6, masked by effectBitmap24, shown in pieceView6.
     */
    public Bitmap renderPiece6() {
        Bitmap bitmap = null;
        try {
            final Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap24.getWidth(), EffectBitmaps.effectBitmap24.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap6, this.pieceMatrix6, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap24, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.pieceView6.setImageBitmap(bitmap);
        }
        catch (Exception ex) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as renderPiece1 for piece 7: source copy effectBitmap7, drawn through
     * pieceMatrix7, masked by effectBitmap25, shown in pieceView7.
     */
    public Bitmap renderPiece7() {
        Bitmap bitmap = null;
        try {
            final Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap25.getWidth(), EffectBitmaps.effectBitmap25.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap7, this.pieceMatrix7, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap25, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.pieceView7.setImageBitmap(bitmap);
        }
        catch (Exception ex) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    /**
     * Same steps as renderPiece1 for piece 8: source copy effectBitmap8, drawn through
     * pieceMatrix8, masked by effectBitmap26, shown in pieceView8.
     */
    public Bitmap renderPiece8() {
        Bitmap bitmap = null;
        try {
            final Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(EffectBitmaps.effectBitmap26.getWidth(), EffectBitmaps.effectBitmap26.getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            final Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            canvas.drawBitmap(EffectBitmaps.effectBitmap8, this.pieceMatrix8, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(EffectBitmaps.effectBitmap26, 0.0f, 0.0f, paint);
            paint.setXfermode(null);
            this.pieceView8.setImageBitmap(bitmap);
        }
        catch (Exception ex) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return bitmap;
    }

    // Drag and pinch-zoom on the frame move all eight pieces together.
    public class PieceTouchListener implements View.OnTouchListener
    {
        /**
         * Snapshots of the eight piece matrices taken when a gesture starts. Each MOVE rebuilds
         * the live matrices from these, so drag and zoom are measured from the gesture's start
         * instead of adding up event by event.
         */
        Matrix savedMatrix1;
        Matrix savedMatrix2;
        Matrix savedMatrix3;
        Matrix savedMatrix4;
        Matrix savedMatrix5;
        Matrix savedMatrix6;
        Matrix savedMatrix7;
        Matrix savedMatrix8;
        /**
         * 0 is idle, 1 is a one-finger drag and 2 is a two-finger zoom; only MOVE acts on it.
         */
        int touchMode;
        /**
         * startPoint is the first finger's position at DOWN, the drag origin; midPoint is the
         * centre between the first two pointers at POINTER_DOWN, the zoom pivot.
         */
        PointF startPoint;
        PointF midPoint;
        /**
         * Finger distance at POINTER_DOWN, used as the divisor of the zoom ratio; mode 2 is
         * entered only when it exceeds 10 px, so the zoom never divides by a near-zero distance.
         */
        float startSpacing;
        /**
         * Set to the current piece's size just before each clampTranslate call, which reads them
         * as its bounds; they mean nothing between those calls.
         */
        int imageWidth;
        int imageHeight;

        public PieceTouchListener() {
            this.savedMatrix1 = new Matrix();
            this.savedMatrix2 = new Matrix();
            this.savedMatrix3 = new Matrix();
            this.savedMatrix4 = new Matrix();
            this.savedMatrix5 = new Matrix();
            this.savedMatrix6 = new Matrix();
            this.savedMatrix7 = new Matrix();
            this.savedMatrix8 = new Matrix();
            this.touchMode = 0;
            this.startPoint = new PointF();
            this.midPoint = new PointF();
            // A non-zero starting value; it is overwritten at the first POINTER_DOWN, before any
            // zoom can use it.
            this.startSpacing = 1.0f;
        }

        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            this.logEvent(motionEvent);
            // Runs on every event and moves pieceView5 to the top of its parent's child order, so
            // it draws above its siblings.
            ThreeDimFragment11.this.pieceView5.bringToFront();
            // Masking drops the pointer index. Any code without a case falls through to the
            // clamping below.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                // A secondary finger is lifting. The mode drops to 0, so the remaining
                // finger does not drag until a new first-finger DOWN saves fresh matrices.
                case MotionEvent.ACTION_POINTER_UP: {
                    this.touchMode = 0;
                    break;
                }
                // A first finger snapshots every matrix and the touch point, and later drag-mode
                // MOVE events offset from this snapshot.
                case MotionEvent.ACTION_DOWN: {
                    this.savedMatrix1.set(ThreeDimFragment11.this.pieceMatrix1);
                    this.savedMatrix2.set(ThreeDimFragment11.this.pieceMatrix2);
                    this.savedMatrix3.set(ThreeDimFragment11.this.pieceMatrix3);
                    this.savedMatrix4.set(ThreeDimFragment11.this.pieceMatrix4);
                    this.savedMatrix5.set(ThreeDimFragment11.this.pieceMatrix5);
                    this.savedMatrix6.set(ThreeDimFragment11.this.pieceMatrix6);
                    this.savedMatrix7.set(ThreeDimFragment11.this.pieceMatrix7);
                    this.savedMatrix8.set(ThreeDimFragment11.this.pieceMatrix8);
                    // getX and getY are relative to the frame view, so drag distances are in its
                    // pixels and are applied unchanged to every piece.
                    this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                    this.touchMode = 1;
                    break;
                }
                // A second finger switches to zoom only if the two pointers are more than 10 px
                // apart; otherwise the mode stays as it was, so a drag in progress continues.
                case MotionEvent.ACTION_POINTER_DOWN: {
                    this.startSpacing = this.spacing(motionEvent);
                    if (this.startSpacing > 10.0f) {
                        this.savedMatrix1.set(ThreeDimFragment11.this.pieceMatrix1);
                        this.savedMatrix2.set(ThreeDimFragment11.this.pieceMatrix2);
                        this.savedMatrix3.set(ThreeDimFragment11.this.pieceMatrix3);
                        this.savedMatrix4.set(ThreeDimFragment11.this.pieceMatrix4);
                        this.savedMatrix5.set(ThreeDimFragment11.this.pieceMatrix5);
                        this.savedMatrix6.set(ThreeDimFragment11.this.pieceMatrix6);
                        this.savedMatrix7.set(ThreeDimFragment11.this.pieceMatrix7);
                        this.savedMatrix8.set(ThreeDimFragment11.this.pieceMatrix8);
                        // The pivot is fixed at the gesture's start, so moving both fingers
                        // together afterwards zooms but does not pan.
                        this.computeMidPoint(this.midPoint, motionEvent);
                        this.touchMode = 2;
                        break;
                    }
                    break;
                }
                // Last finger lifted; the matrices keep their values, so the next gesture starts
                // from where this one ended.
                case MotionEvent.ACTION_UP: {
                    this.touchMode = 0;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Example: DOWN at (100, 200) then MOVE to (130, 180) restores the snapshot
                    // and adds (30, -20) to every piece's translation; a later MOVE to (140, 200)
                    // gives (40, 0), not the sum of both.
                    if (this.touchMode == 1) {
                        ThreeDimFragment11.this.pieceMatrix1.set(this.savedMatrix1);
                        ThreeDimFragment11.this.pieceMatrix2.set(this.savedMatrix2);
                        ThreeDimFragment11.this.pieceMatrix3.set(this.savedMatrix3);
                        ThreeDimFragment11.this.pieceMatrix4.set(this.savedMatrix4);
                        ThreeDimFragment11.this.pieceMatrix5.set(this.savedMatrix5);
                        ThreeDimFragment11.this.pieceMatrix6.set(this.savedMatrix6);
                        ThreeDimFragment11.this.pieceMatrix7.set(this.savedMatrix7);
                        ThreeDimFragment11.this.pieceMatrix8.set(this.savedMatrix8);
                        ThreeDimFragment11.this.pieceMatrix1.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment11.this.pieceMatrix2.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment11.this.pieceMatrix3.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment11.this.pieceMatrix4.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment11.this.pieceMatrix5.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment11.this.pieceMatrix6.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment11.this.pieceMatrix7.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        ThreeDimFragment11.this.pieceMatrix8.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        break;
                    }
                    if (this.touchMode == 2) {
                        // Mode 2 ends at any POINTER_UP, so a MOVE in this mode still carries a
                        // second pointer for spacing to read.
                        final float spacing = this.spacing(motionEvent);
                        if (spacing > 10.0f) {
                            ThreeDimFragment11.this.pieceMatrix1.set(this.savedMatrix1);
                            ThreeDimFragment11.this.pieceMatrix2.set(this.savedMatrix2);
                            ThreeDimFragment11.this.pieceMatrix3.set(this.savedMatrix3);
                            ThreeDimFragment11.this.pieceMatrix4.set(this.savedMatrix4);
                            ThreeDimFragment11.this.pieceMatrix5.set(this.savedMatrix5);
                            ThreeDimFragment11.this.pieceMatrix6.set(this.savedMatrix6);
                            ThreeDimFragment11.this.pieceMatrix7.set(this.savedMatrix7);
                            ThreeDimFragment11.this.pieceMatrix8.set(this.savedMatrix8);
                            // Example: fingers that started 200 px apart and are now 300 px apart
                            // give 1.5, taking a saved 1.2x matrix to 1.8x about the midpoint; the
                            // clamp below caps the result at 3x.
                            final float scale = spacing / this.startSpacing;
                            ThreeDimFragment11.this.pieceMatrix1.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment11.this.pieceMatrix2.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment11.this.pieceMatrix3.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment11.this.pieceMatrix4.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment11.this.pieceMatrix5.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment11.this.pieceMatrix6.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment11.this.pieceMatrix7.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            ThreeDimFragment11.this.pieceMatrix8.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            break;
                        }
                        break;
                    }
                    else {
                        // Mode 0, for instance after a POINTER_UP with one finger still down: the
                        // MOVE changes no matrix.
                        break;
                    }
                }
            }
            // Runs after every event, including DOWN, UP and unhandled codes. Each piece's scale
            // is clamped first, because the translation bounds depend on it, and imageWidth and
            // imageHeight must hold that piece's size before clampTranslate reads them.
            this.clampScale(ThreeDimFragment11.this.pieceMatrix1);
            this.imageWidth = this.imageHeight = ThreeDimFragment11.this.pieceSize1;
            this.clampTranslate(ThreeDimFragment11.this.pieceMatrix1);
            this.clampScale(ThreeDimFragment11.this.pieceMatrix2);
            this.imageWidth = this.imageHeight = ThreeDimFragment11.this.pieceSize2;
            this.clampTranslate(ThreeDimFragment11.this.pieceMatrix2);
            this.clampScale(ThreeDimFragment11.this.pieceMatrix3);
            this.imageWidth = this.imageHeight = ThreeDimFragment11.this.pieceSize3;
            this.clampTranslate(ThreeDimFragment11.this.pieceMatrix3);
            this.clampScale(ThreeDimFragment11.this.pieceMatrix4);
            this.imageWidth = this.imageHeight = ThreeDimFragment11.this.pieceSize4;
            this.clampTranslate(ThreeDimFragment11.this.pieceMatrix4);
            this.clampScale(ThreeDimFragment11.this.pieceMatrix5);
            this.imageWidth = this.imageHeight = ThreeDimFragment11.this.pieceSize5;
            this.clampTranslate(ThreeDimFragment11.this.pieceMatrix5);
            this.clampScale(ThreeDimFragment11.this.pieceMatrix6);
            this.imageWidth = this.imageHeight = ThreeDimFragment11.this.pieceSize6;
            this.clampTranslate(ThreeDimFragment11.this.pieceMatrix6);
            this.clampScale(ThreeDimFragment11.this.pieceMatrix7);
            this.imageWidth = this.imageHeight = ThreeDimFragment11.this.pieceSize7;
            this.clampTranslate(ThreeDimFragment11.this.pieceMatrix7);
            this.clampScale(ThreeDimFragment11.this.pieceMatrix8);
            this.imageWidth = this.imageHeight = ThreeDimFragment11.this.pieceSize8;
            this.clampTranslate(ThreeDimFragment11.this.pieceMatrix8);
            // The same matrices are also set as each view's image matrix; the pieces' bitmaps are
            // then rebuilt from them by the render calls below.
            ThreeDimFragment11.this.pieceView1.setImageMatrix(ThreeDimFragment11.this.pieceMatrix1);
            ThreeDimFragment11.this.pieceView2.setImageMatrix(ThreeDimFragment11.this.pieceMatrix2);
            ThreeDimFragment11.this.pieceView3.setImageMatrix(ThreeDimFragment11.this.pieceMatrix3);
            ThreeDimFragment11.this.pieceView4.setImageMatrix(ThreeDimFragment11.this.pieceMatrix4);
            ThreeDimFragment11.this.pieceView5.setImageMatrix(ThreeDimFragment11.this.pieceMatrix5);
            ThreeDimFragment11.this.pieceView6.setImageMatrix(ThreeDimFragment11.this.pieceMatrix6);
            ThreeDimFragment11.this.pieceView7.setImageMatrix(ThreeDimFragment11.this.pieceMatrix7);
            ThreeDimFragment11.this.pieceView8.setImageMatrix(ThreeDimFragment11.this.pieceMatrix8);
            // Every event redraws all eight masked bitmaps from the updated matrices, creating
            // eight new bitmaps each time.
            ThreeDimFragment11.this.renderPiece1();
            ThreeDimFragment11.this.renderPiece2();
            ThreeDimFragment11.this.renderPiece3();
            ThreeDimFragment11.this.renderPiece4();
            ThreeDimFragment11.this.renderPiece5();
            ThreeDimFragment11.this.renderPiece6();
            ThreeDimFragment11.this.renderPiece7();
            ThreeDimFragment11.this.renderPiece8();
            // Returning true consumes the event, which keeps the rest of the gesture's MOVE and UP
            // events coming to this listener.
            return true;
        }

        // Builds a description of the event; the text is not used further.
        private void logEvent(final MotionEvent motionEvent) {
            final String[] actionNames = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
            final StringBuilder sb = new StringBuilder();
            final int action = motionEvent.getAction();
            final int actionCode = action & MotionEvent.ACTION_MASK;
            // The masked action code indexes the name table directly: 0 is DOWN, 2 MOVE, 5
            // POINTER_DOWN and 6 POINTER_UP, matching the MotionEvent constants.
            sb.append("event ACTION_").append(actionNames[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
                // action >> 8 takes the bits above the action code, which hold the index of the
                // pointer that went down or up.
                sb.append("(pid ").append(action >> 8).append(")");
            }
            sb.append("[");
            // Lists each pointer as its index, its pointer id and its coordinates truncated to
            // ints, separated by semicolons.
            for (int i = 0; i < motionEvent.getPointerCount(); ++i) {
                sb.append("#").append(i);
                sb.append("(pid ").append(motionEvent.getPointerId(i));
                sb.append(")=").append((int)motionEvent.getX(i));
                sb.append(",").append((int)motionEvent.getY(i));
                if (i + 1 < motionEvent.getPointerCount()) {
                    sb.append(";");
                }
            }
            sb.append("]");
        }

        /**
         * Euclidean distance between pointers 0 and 1, so the event must carry at least two
         * pointers; for example (0, 0) and (30, 40) give 50.
         */
        private float spacing(final MotionEvent motionEvent) {
            final float dx = motionEvent.getX(0) - motionEvent.getX(1);
            final float dy = motionEvent.getY(0) - motionEvent.getY(1);
            return (float)Math.sqrt(dx * dx + dy * dy);
        }

        /**
         * Writes the midpoint of pointers 0 and 1 into the given point, which the caller keeps as
         * the zoom pivot; for example (100, 100) and (300, 200) give (200, 150).
         */
        private void computeMidPoint(final PointF point, final MotionEvent motionEvent) {
            point.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        }

        // Keeps the scale between 1x and 3x.
        private void clampScale(final Matrix matrix) {
            // Only the diagonal scale entries are overwritten and the translation is left as it
            // is, to be bounded next by clampTranslate. Example: a pinch to 3.6x stores 3.0 and
            // one to 0.8x stores 1.0.
            final float[] values = new float[9];
            matrix.getValues(values);
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            if (scaleX > 3.0f) {
                scaleX = 3.0f;
            }
            else if (scaleX < 1.0f) {
                scaleX = 1.0f;
            }
            if (scaleY > 3.0f) {
                scaleY = 3.0f;
            }
            else if (scaleY < 1.0f) {
                scaleY = 1.0f;
            }
            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            matrix.setValues(values);
        }

        // Limits the translation so the scaled image still covers the view.
        private void clampTranslate(final Matrix matrix) {
            // With scale s and size w, the allowed range is minX = -w(s - 1) up to maxX = minX +
            // w(s - 1) = 0, and the same on y. Example: w = 324 and s = 1.5 give -162 to 0, so a
            // translation of 20 becomes 0 and -200 becomes -162.
            final float[] values = new float[9];
            matrix.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            final float scaleX = values[Matrix.MSCALE_X];
            final float scaleY = values[Matrix.MSCALE_Y];
            final int originX = 0;
            final int originY = 0;
            final int negWidth = -this.imageWidth + originX;
            final float extraScaleX = scaleX - 1.0f;
            final float minX = negWidth * extraScaleX;
            final int negHeight = -this.imageHeight + originY;
            final float extraScaleY = scaleY - 1.0f;
            final float minY = negHeight * extraScaleY;
            final float maxX = minX + this.imageWidth * extraScaleX;
            final float maxY = minY + this.imageHeight * extraScaleY;
            // clampScale has already run, so s is at least 1 here; at exactly 1 both bounds are 0
            // and the piece stays pinned to the origin.
            if (transX > maxX) {
                transX = maxX;
            }
            if (transX < minX) {
                transX = minX;
            }
            if (transY > maxY) {
                transY = maxY;
            }
            if (transY < minY) {
                transY = minY;
            }
            values[Matrix.MTRANS_X] = transX;
            values[Matrix.MTRANS_Y] = transY;
            matrix.setValues(values);
        }
    }
}
