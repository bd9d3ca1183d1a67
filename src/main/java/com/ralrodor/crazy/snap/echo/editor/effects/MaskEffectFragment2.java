/*
 * Builds a square collage in which one photo shows through eight mask shapes inside a frame, and
 * lets the user pan and pinch-zoom the photo inside all eight shapes at once. onCreateView loads
 * the masks, scales the photo and each mask to a square size per piece, places eight image views
 * by margins, and renders each piece once. Each render method draws the scaled photo through its
 * piece's matrix and cuts it to the mask shape. A touch listener on the frame view moves all eight
 * shared matrices together, clamps them and re-renders every piece on each event. The piece and
 * mask bitmaps live in static EffectBitmaps fields, so onCreateView must run before any render
 * call.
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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class MaskEffectFragment2 extends android.support.v4.app.Fragment {

    /**
     * Per-piece transforms applied to the scaled photo before masking; onCreateView starts each at
     * scale 1.2, and the touch listener rewrites all eight from the same gesture.
     */
    Matrix matrix1 = new Matrix();
    Matrix matrix2 = new Matrix();
    Matrix matrix3 = new Matrix();
    Matrix matrix4 = new Matrix();
    Matrix matrix5 = new Matrix();
    Matrix matrix6 = new Matrix();
    Matrix matrix7 = new Matrix();

    Matrix matrix8 = new Matrix();
    /**
     * Copied from TwoDimActivity.sourceBitmap in onCreateView; every piece is a square rescale of
     * this one bitmap.
     */
    public static Bitmap sourceBitmap;

    /**
     * Display width in pixels; it is the side of the square root layout and the base for every
     * size and margin below.
     */
    private int screenWidth;

    /**
     * Side length in pixels of each square piece, derived from its mask width; the piece bitmap,
     * the scaled mask and the view all share this size.
     */
    private int pieceSize1;
    private int pieceSize2;
    private int pieceSize3;
    private int pieceSize4;
    private int pieceSize5;
    private int pieceSize6;
    private int pieceSize7;

    /**
     * Shows the frame drawable and is the only view that receives the pan and zoom gestures.
     */
    private ImageView frameView;

    private int pieceSize8;

    private RelativeLayout rootLayout;

    /**
     * One view per masked piece; each shows the bitmap its render method produces and gets its
     * matrix on every touch event.
     */
    private ImageView pieceView1;
    private ImageView pieceView2;
    private ImageView pieceView3;
    private ImageView pieceView4;
    private ImageView pieceView5;
    private ImageView pieceView6;
    private ImageView pieceView7;
    private ImageView pieceView8;

    /** Creates the fragment's view: the source image is cut into eight masked pieces inside a frame. */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedState) {
        View view = layoutInflater.inflate(R.layout.effect_9m, null);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        pieceView1 = (ImageView) view.findViewById(R.id.image7_1);
        pieceView2 = (ImageView) view.findViewById(R.id.image7_2);
        pieceView3 = (ImageView) view.findViewById(R.id.image7_3);
        pieceView4 = (ImageView) view.findViewById(R.id.image7_4);
        pieceView5 = (ImageView) view.findViewById(R.id.image7_5);
        pieceView6 = (ImageView) view.findViewById(R.id.image7_6);
        pieceView7 = (ImageView) view.findViewById(R.id.image7_7);
        pieceView8 = (ImageView) view.findViewById(R.id.image7_8);
        frameView = (ImageView) view.findViewById(R.id.image7_frame);
        frameView.setImageResource(R.drawable.frame_12);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root_relative9m);
        // The photo must already be set on the activity's static field before this view is
        // created, since every piece is scaled from it.
        sourceBitmap = TwoDimActivity.sourceBitmap;

        // Makes the collage area a screen-wide square centered in its parent, so all piece margins
        // below are fractions of one width.
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams);
        EffectBitmaps.maskBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_12_1);
        EffectBitmaps.maskBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_12_2);
        EffectBitmaps.maskBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_12_3);
        EffectBitmaps.maskBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_12_4);
        EffectBitmaps.maskBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_12_5);
        EffectBitmaps.maskBitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_12_6);
        EffectBitmaps.maskBitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_12_7);
        EffectBitmaps.maskBitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.mask_12_8);

        // Mask sizes are relative to a 500 px wide design
        pieceSize1 = (int) (screenWidth * (EffectBitmaps.maskBitmap1.getWidth()/500f));
        // Each size follows the same rule; e.g. on a 1080 px screen a 250 px wide mask gives 1080
        // * (250/500) = 540 px, and the cast drops any fraction.
        pieceSize2 = (int) (screenWidth * (EffectBitmaps.maskBitmap2.getWidth()/500f));
        pieceSize3 = (int) (screenWidth * (EffectBitmaps.maskBitmap3.getWidth()/500f));
        pieceSize4 = (int) (screenWidth * (EffectBitmaps.maskBitmap4.getWidth()/500f));
        pieceSize5 = (int) (screenWidth * (EffectBitmaps.maskBitmap5.getWidth()/500f));
        pieceSize6 = (int) (screenWidth * (EffectBitmaps.maskBitmap6.getWidth()/500f));
        pieceSize7 = (int) (screenWidth * (EffectBitmaps.maskBitmap7.getWidth()/500f));
        pieceSize8 = (int) (screenWidth * (EffectBitmaps.maskBitmap8.getWidth()/500f));

        // The whole photo is squeezed into each square, so a non-square photo is stretched; each
        // piece gets its own copy at its own size.
        EffectBitmaps.pieceBitmap1 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize1, pieceSize1, true);
        EffectBitmaps.pieceBitmap2 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize2, pieceSize2, true);
        EffectBitmaps.pieceBitmap3 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize3, pieceSize3, true);
        EffectBitmaps.pieceBitmap4 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize4, pieceSize4, true);
        EffectBitmaps.pieceBitmap5 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize5, pieceSize5, true);
        EffectBitmaps.pieceBitmap6 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize6, pieceSize6, true);
        EffectBitmaps.pieceBitmap7 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize7, pieceSize7, true);
        EffectBitmaps.pieceBitmap8 = Bitmap.createScaledBitmap(sourceBitmap, pieceSize8, pieceSize8, true);

        // Masks are replaced by square copies of the piece size so they line up pixel for pixel
        // with the piece bitmaps when drawn at the origin.
        EffectBitmaps.maskBitmap1 = Bitmap.createScaledBitmap(EffectBitmaps.maskBitmap1, pieceSize1, pieceSize1, true);
        EffectBitmaps.maskBitmap2 = Bitmap.createScaledBitmap(EffectBitmaps.maskBitmap2, pieceSize2, pieceSize2, true);
        EffectBitmaps.maskBitmap3 = Bitmap.createScaledBitmap(EffectBitmaps.maskBitmap3, pieceSize3, pieceSize3, true);
        EffectBitmaps.maskBitmap4 = Bitmap.createScaledBitmap(EffectBitmaps.maskBitmap4, pieceSize4, pieceSize4, true);
        EffectBitmaps.maskBitmap5 = Bitmap.createScaledBitmap(EffectBitmaps.maskBitmap5, pieceSize5, pieceSize5, true);
        EffectBitmaps.maskBitmap6 = Bitmap.createScaledBitmap(EffectBitmaps.maskBitmap6, pieceSize6, pieceSize6, true);
        EffectBitmaps.maskBitmap7 = Bitmap.createScaledBitmap(EffectBitmaps.maskBitmap7, pieceSize7, pieceSize7, true);
        EffectBitmaps.maskBitmap8 = Bitmap.createScaledBitmap(EffectBitmaps.maskBitmap8, pieceSize8, pieceSize8, true);

        // Pieces are placed by left and top margins inside the square root; for a 1080 px screen
        // and a 540 px piece, left is 540 - 540/1.88 = 252.8, cast to 252, and top is 540/19 = 28
        // by integer division.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(pieceSize1, pieceSize1);
        params1.setMargins((int) (((screenWidth/2)-(pieceSize1/1.88f))), ((pieceSize1 / 19)), 0, 0);
        pieceView1.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(pieceSize2, pieceSize2);
        // With the same numbers, left is 540 and top is 540/3.3 = 163.6, cast to 163.
        params2.setMargins(screenWidth / 2, (int) (pieceSize2 / 3.3f), 0, 0);
        pieceView2.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(pieceSize3, pieceSize3);
        params3.setMargins((int) (screenWidth / 1.9f), (int) (screenWidth/2-pieceSize3/1.899f), 0, 0);
        pieceView3.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(pieceSize4, pieceSize4);
        params4.setMargins((int) (screenWidth/1.956f), (int) (screenWidth/1.95f), 0, 0);
        pieceView4.setLayoutParams(params4);

        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(pieceSize5, pieceSize5);
        params5.setMargins((int) ((screenWidth/1.95f)-(pieceSize5/2f)), (int) (screenWidth/1.84f), 0, 0);
        pieceView5.setLayoutParams(params5);

        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(pieceSize6, pieceSize6);
        // This piece alone is anchored to the bottom edge, so its vertical place comes from the
        // bottom margin; with a 1080 px screen and a 540 px piece, left is 526.8 - 540, cast to
        // -13, and bottom is 177.
        params6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params6.setMargins((int) ((screenWidth/2.05f)-pieceSize6), 0, 0, (int) (pieceSize6/3.05f));
        pieceView6.setLayoutParams(params6);

        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(pieceSize7, pieceSize7);
        // Left uses integer division (540/13 = 41); top is 1080/1.98 - 270 = 275.45, cast to 275,
        // which puts the piece's middle near the square's middle.
        params7.setMargins((pieceSize7/13), (int) ((screenWidth/1.98f)-(pieceSize7/2)), 0, 0);
        pieceView7.setLayoutParams(params7);

        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(pieceSize8, pieceSize8);
        params8.setMargins((int) (pieceSize8/3.2f),(int) (pieceSize8/3f), 0, 0);
        pieceView8.setLayoutParams(params8);

        // Starting above 1 leaves room to pan, since clampTranslate only allows a nonzero
        // translation while the scale exceeds 1.
        matrix1.setScale(1.2f, 1.2f);
        matrix2.setScale(1.2f, 1.2f);
        matrix3.setScale(1.2f, 1.2f);
        matrix4.setScale(1.2f, 1.2f);
        matrix5.setScale(1.2f, 1.2f);
        matrix6.setScale(1.2f, 1.2f);
        matrix7.setScale(1.2f, 1.2f);
        matrix8.setScale(1.2f, 1.2f);

        // One gesture on the frame drives all eight pieces together.
        frameView.setOnTouchListener(new MatrixTouchListener());
        // The first render has to follow the matrix setup and bitmap scaling, and it gives each
        // view the drawable whose bounds the touch listener reads.
        renderPiece1();
        renderPiece2();
        renderPiece3();
        renderPiece4();
        renderPiece5();
        renderPiece6();
        renderPiece7();
        renderPiece8();

        return view;

    }

    /**
     * Renders piece 1: draws the scaled photo through matrix1 onto a new transparent bitmap the
     * size of the scaled mask, keeps only the pixels where the mask is opaque, and shows the
     * result in pieceView1. It runs at creation and after every touch event, allocating a new
     * bitmap each time; the callers shown ignore the returned bitmap.
     */
    public Bitmap renderPiece1() {

        Canvas fullCanvas = null;
        Bitmap resultBitmap = null;
        try {
            fullCanvas = new Canvas();
            // The output is sized from the mask, so any part of the moved or zoomed photo outside
            // the mask square is cut off.
            resultBitmap = Bitmap.createBitmap(EffectBitmaps.maskBitmap1.getWidth(), EffectBitmaps.maskBitmap1.getHeight(),
                    Bitmap.Config.ARGB_8888);
            fullCanvas.setBitmap(resultBitmap);
            final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            piecePaint.setAntiAlias(true);
            piecePaint.setFilterBitmap(true);
            piecePaint.setDither(true);
            // The photo has to be drawn first, since it becomes the destination that the DST_IN
            // draw below filters.
            fullCanvas.drawBitmap(EffectBitmaps.pieceBitmap1, matrix1, piecePaint);
            // DST_IN keeps the pixels already drawn, scaled by the mask's alpha, so transparent
            // mask areas turn transparent and opaque areas keep the photo.
            piecePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            fullCanvas.drawBitmap(EffectBitmaps.maskBitmap1, 0, 0, piecePaint);
            // Restores normal compositing on the paint after the masked draw.
            piecePaint.setXfermode(null);

            pieceView1.setImageBitmap(resultBitmap);

        }catch (Exception e){

            // On an exception the toast is shown and the method returns whatever bitmap was
            // allocated before the failure, or null if none was.
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();

        }
        return resultBitmap;

    }

    /**
     * Same steps as renderPiece1 for piece 2, with matrix2, pieceBitmap2 and maskBitmap2, shown in
     * pieceView2.
     */
    public Bitmap renderPiece2(){

        Canvas secondCanvas = null;
        Bitmap resultBitmap2 = null;

        try {

            secondCanvas = new Canvas();
            resultBitmap2 = Bitmap.createBitmap(EffectBitmaps.maskBitmap2.getWidth(), EffectBitmaps.maskBitmap2.getHeight(),
                    Bitmap.Config.ARGB_8888);
            secondCanvas.setBitmap(resultBitmap2);
            final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            piecePaint.setAntiAlias(true);
            piecePaint.setFilterBitmap(true);
            piecePaint.setDither(true);
            // The matrix moves and scales the photo under a mask that stays fixed at the origin,
            // which is how panning appears inside a still shape.
            secondCanvas.drawBitmap(EffectBitmaps.pieceBitmap2, matrix2, piecePaint);
            piecePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            secondCanvas.drawBitmap(EffectBitmaps.maskBitmap2, 0, 0, piecePaint);
            piecePaint.setXfermode(null);
            pieceView2.setImageBitmap(resultBitmap2);

        }catch (Exception e){
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap2;

    }

    /**
     * Same steps as renderPiece1 for piece 3, with matrix3, pieceBitmap3 and maskBitmap3, shown in
     * pieceView3.
     */
    public Bitmap renderPiece3(){
        Canvas thirdCanvas = null;
        Bitmap resultBitmap3 = null;
        try {
            thirdCanvas = new Canvas();

            resultBitmap3 = Bitmap.createBitmap(EffectBitmaps.maskBitmap3.getWidth(), EffectBitmaps.maskBitmap3.getHeight(),
                    Bitmap.Config.ARGB_8888);
            thirdCanvas.setBitmap(resultBitmap3);
            final Paint piecePaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
            piecePaint3.setAntiAlias(true);
            piecePaint3.setFilterBitmap(true);
            piecePaint3.setDither(true);
            thirdCanvas.drawBitmap(EffectBitmaps.pieceBitmap3, matrix3, piecePaint3);
            piecePaint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            thirdCanvas.drawBitmap(EffectBitmaps.maskBitmap3, 0, 0, piecePaint3);
            piecePaint3.setXfermode(null);
            pieceView3.setImageBitmap(resultBitmap3);

        }catch (Exception e){
            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap3;

    }
    /**
     * Same steps as renderPiece1 for piece 4, with matrix4, pieceBitmap4 and maskBitmap4, shown in
     * pieceView4.
     */
    public Bitmap renderPiece4(){

        Canvas fourthCanvas = null;
        Bitmap resultBitmap4 = null;
        try {
            fourthCanvas = new Canvas();
            resultBitmap4 = Bitmap.createBitmap(EffectBitmaps.maskBitmap4.getWidth(), EffectBitmaps.maskBitmap4.getHeight(),
                    Bitmap.Config.ARGB_8888);
            fourthCanvas.setBitmap(resultBitmap4);
            final Paint piecePaint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
            piecePaint4.setAntiAlias(true);
            piecePaint4.setFilterBitmap(true);
            piecePaint4.setDither(true);
            fourthCanvas.drawBitmap(EffectBitmaps.pieceBitmap4, matrix4, piecePaint4);
            piecePaint4.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            fourthCanvas.drawBitmap(EffectBitmaps.maskBitmap4, 0, 0, piecePaint4);
            piecePaint4.setXfermode(null);
            pieceView4.setImageBitmap(resultBitmap4);

        }catch (Exception e){

            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap4;

    }

    /**
     * Same steps as renderPiece1 for piece 5, with matrix5, pieceBitmap5 and maskBitmap5, shown in
     * pieceView5.
     */
    public Bitmap renderPiece5(){
        Canvas fifthCanvas = null;
        Bitmap resultBitmap5 = null;
        try {
            fifthCanvas = new Canvas();
            resultBitmap5 = Bitmap.createBitmap(EffectBitmaps.maskBitmap5.getWidth(), EffectBitmaps.maskBitmap5.getHeight(),
                    Bitmap.Config.ARGB_8888);
            fifthCanvas.setBitmap(resultBitmap5);
            final Paint piecePaint5 = new Paint(Paint.ANTI_ALIAS_FLAG);
            piecePaint5.setAntiAlias(true);
            piecePaint5.setFilterBitmap(true);
            piecePaint5.setDither(true);
            fifthCanvas.drawBitmap(EffectBitmaps.pieceBitmap5, matrix5, piecePaint5);
            piecePaint5.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            fifthCanvas.drawBitmap(EffectBitmaps.maskBitmap5, 0, 0, piecePaint5);
            piecePaint5.setXfermode(null);
            pieceView5.setImageBitmap(resultBitmap5);

        }catch (Exception e){

            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap5;

    }

    /**
     * Same steps as renderPiece1 for piece 6, with matrix6, pieceBitmap6 and maskBitmap6, shown in
     * pieceView6.
     */
    public Bitmap renderPiece6(){
        Canvas sixthCanvas = null;
        Bitmap resultBitmap6 = null;
        try {
            sixthCanvas = new Canvas();
            resultBitmap6 = Bitmap.createBitmap(EffectBitmaps.maskBitmap6.getWidth(), EffectBitmaps.maskBitmap6.getHeight(),
                    Bitmap.Config.ARGB_8888);
            sixthCanvas.setBitmap(resultBitmap6);
            final Paint piecePaint6 = new Paint(Paint.ANTI_ALIAS_FLAG);
            piecePaint6.setAntiAlias(true);
            piecePaint6.setFilterBitmap(true);
            piecePaint6.setDither(true);
            sixthCanvas.drawBitmap(EffectBitmaps.pieceBitmap6, matrix6, piecePaint6);
            piecePaint6.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            sixthCanvas.drawBitmap(EffectBitmaps.maskBitmap6, 0, 0, piecePaint6);
            piecePaint6.setXfermode(null);
            pieceView6.setImageBitmap(resultBitmap6);

        }catch (Exception e){

            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap6;

    }
    /**
     * Same steps as renderPiece1 for piece 7, with matrix7, pieceBitmap7 and maskBitmap7, shown in
     * pieceView7.
     */
    public Bitmap renderPiece7(){
        Canvas seventhCanvas = null;
        Bitmap resultBitmap7 = null;
        try {
            seventhCanvas = new Canvas();
            resultBitmap7 = Bitmap.createBitmap(EffectBitmaps.maskBitmap7.getWidth(), EffectBitmaps.maskBitmap7.getHeight(),
                    Bitmap.Config.ARGB_8888);
            seventhCanvas.setBitmap(resultBitmap7);
            final Paint piecePaint7 = new Paint(Paint.ANTI_ALIAS_FLAG);
            piecePaint7.setAntiAlias(true);
            piecePaint7.setFilterBitmap(true);
            piecePaint7.setDither(true);
            seventhCanvas.drawBitmap(EffectBitmaps.pieceBitmap7, matrix7, piecePaint7);
            piecePaint7.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            seventhCanvas.drawBitmap(EffectBitmaps.maskBitmap7, 0, 0, piecePaint7);
            piecePaint7.setXfermode(null);
            pieceView7.setImageBitmap(resultBitmap7);

        }catch (Exception e){

            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap7;

    }

    /**
     * Same steps as renderPiece1 for piece 8, with matrix8, pieceBitmap8 and maskBitmap8, shown in
     * pieceView8.
     */
    public Bitmap renderPiece8(){
        Canvas eightCanvas = null;
        Bitmap resultBitmap8 = null;

        try {

            eightCanvas = new Canvas();
            resultBitmap8 = Bitmap.createBitmap(EffectBitmaps.maskBitmap8.getWidth(), EffectBitmaps.maskBitmap8.getHeight(),
                    Bitmap.Config.ARGB_8888);

            eightCanvas.setBitmap(resultBitmap8);
            final Paint piecePaint8 = new Paint(Paint.ANTI_ALIAS_FLAG);
            piecePaint8.setAntiAlias(true);
            piecePaint8.setFilterBitmap(true);
            piecePaint8.setDither(true);
            eightCanvas.drawBitmap(EffectBitmaps.pieceBitmap8, matrix8, piecePaint8);
            piecePaint8.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            eightCanvas.drawBitmap(EffectBitmaps.maskBitmap8, 0, 0, piecePaint8);
            piecePaint8.setXfermode(null);
            pieceView8.setImageBitmap(resultBitmap8);

        }catch (Exception e){

            Toast.makeText(getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap8;

    }


    /**
     * Turns one- and two-finger gestures on the frame into a shared pan and zoom of all eight
     * piece matrices. Each gesture is measured from a snapshot taken when it starts, so every move
     * event rebuilds the matrices from that snapshot plus the total change so far.
     */
    public class MatrixTouchListener implements View.OnTouchListener {
        /**
         * Drawable sizes of the eight pieces, refreshed on every event and passed to
         * clampTranslate.
         */
        int width1, height1, width2, height2, width3, height3, width4, height4, width5, height5, width6
                , height6, width7, height7, width8, height8;
        /**
         * The eight matrices as they were when the current drag or zoom began.
         */
        public Matrix startMatrix1 = new Matrix();
        public Matrix startMatrix2 = new Matrix();
        public Matrix startMatrix3 = new Matrix();
        public Matrix startMatrix4 = new Matrix();
        public Matrix startMatrix5 = new Matrix();
        public Matrix startMatrix6 = new Matrix();
        public Matrix startMatrix7 = new Matrix();
        public Matrix startMatrix8 = new Matrix();

        /**
         * 0 means no gesture, so move events leave the matrices alone; DRAG and ZOOM choose how
         * ACTION_MOVE updates them.
         */
        int mode = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        /**
         * Finger position at ACTION_DOWN; drag offsets are measured from here.
         */
        PointF startPoint = new PointF();
        /**
         * Zoom pivot, the midpoint of the first two fingers when the second one went down; it
         * stays fixed for the rest of the zoom.
         */
        PointF midPoint = new PointF();
        /**
         * Finger spacing at the start of a zoom; the scale factor is the current spacing divided
         * by this.
         */
        float oldDistance = 1f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Reads each view's current drawable, so every piece must have been rendered before
            // the first touch.
            Drawable dr = pieceView1.getDrawable();
            Rect imageBounds = dr.getBounds();

            Drawable dr1 = pieceView2.getDrawable();
            Rect imageBounds1 = dr1.getBounds();

            Drawable dr2 = pieceView3.getDrawable();
            Rect imageBounds2 = dr2.getBounds();

            Drawable dr3 = pieceView4.getDrawable();
            Rect imageBounds3 = dr3.getBounds();

            Drawable dr4 = pieceView5.getDrawable();
            Rect imageBounds4 = dr4.getBounds();

            Drawable dr5 = pieceView6.getDrawable();
            Rect imageBounds5 = dr5.getBounds();

            Drawable dr6 = pieceView7.getDrawable();
            Rect imageBounds6 = dr6.getBounds();

            Drawable dr7 = pieceView8.getDrawable();
            Rect imageBounds7 = dr7.getBounds();

            // Sizes are read from the drawable bounds on every event instead of cached, so they
            // follow the latest bitmaps set by the render calls.
            width1 = (imageBounds.right - imageBounds.left);
            height1 = (imageBounds.bottom- imageBounds.top);

            width2 = (imageBounds1.right - imageBounds1.left);
            height2 = (imageBounds1.bottom - imageBounds1.top);

            width3 = (imageBounds2.right- imageBounds2.left);
            height3 = (imageBounds2.bottom - imageBounds2.top);

            width4 = (imageBounds3.right - imageBounds3.left);
            height4 = (imageBounds3.bottom - imageBounds3.top);

            width5 = (imageBounds4.right - imageBounds4.left);
            height5 = (imageBounds4.bottom - imageBounds4.top);

            width6 = (imageBounds5.right - imageBounds5.left);
            height6 = (imageBounds5.bottom - imageBounds5.top);

            width7 = (imageBounds6.right - imageBounds6.left);
            height7 = (imageBounds6.bottom - imageBounds6.top);

            width8 = (imageBounds7.right - imageBounds7.left);
            height8 = (imageBounds7.bottom - imageBounds7.top);

            // The text it builds is discarded, so this call changes no state.
            logEvent(event);

            /** Handle touch events here...  */
            pieceView3.bringToFront();
            // Masking strips the pointer index bits, so a second finger's down and up arrive as
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP. Before this, pieceView3 is raised to the
            // top of its parent's drawing order on every event.
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:

                    // Snapshots all eight matrices so later moves can rebuild from them.
                    startMatrix1.set(matrix1);
                    startMatrix2.set(matrix2);
                    startMatrix3.set(matrix3);
                    startMatrix4.set(matrix4);
                    startMatrix5.set(matrix5);
                    startMatrix6.set(matrix6);
                    startMatrix7.set(matrix7);
                    startMatrix8.set(matrix8);
                    startPoint.set(event.getX(), event.getY());
                    mode = DRAG;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // A zoom starts only if the two fingers are more than 10 px apart; closer
                    // fingers keep the previous mode, which keeps a tiny starting spacing from
                    // turning into a huge scale ratio.
                    oldDistance = spacing(event);
                    if (oldDistance > 10f)
                    {
                        // Snapshots again, so the zoom starts from wherever the drag left the
                        // matrices.
                        startMatrix1.set(matrix1);
                        startMatrix2.set(matrix2);
                        startMatrix3.set(matrix3);
                        startMatrix4.set(matrix4);
                        startMatrix5.set(matrix5);
                        startMatrix6.set(matrix6);
                        startMatrix7.set(matrix7);
                        startMatrix8.set(matrix8);
                        midPoint(midPoint, event);
                        mode = ZOOM;
                    }
                    break;

                // Falls through, so lifting any finger ends the gesture, and after a zoom the
                // remaining finger does not drag until a new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:

                case MotionEvent.ACTION_UP:
                    mode = 0;
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (mode == DRAG)// dragging
                    {
                        // Each matrix is reset to its snapshot, then moved by the total offset
                        // from startPoint; a finger moving from (100,100) to (130,90) shifts every
                        // matrix by (30,-10) from where it began.
                        matrix1.set(startMatrix1);
                        matrix2.set(startMatrix2);
                        matrix3.set(startMatrix3);
                        matrix4.set(startMatrix4);
                        matrix5.set(startMatrix5);
                        matrix6.set(startMatrix6);
                        matrix7.set(startMatrix7);
                        matrix8.set(startMatrix8);

                        matrix1.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix2.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix3.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix4.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix5.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix6.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix7.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        matrix8.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (mode == ZOOM)
                    {
                        // Move events with the fingers 10 px apart or closer are ignored, leaving
                        // the matrices as they were.
                        float newDistance = spacing(event);
                        if (newDistance > 10f)
                        {
                            matrix1.set(startMatrix1);
                            matrix2.set(startMatrix2);
                            matrix3.set(startMatrix3);
                            matrix4.set(startMatrix4);
                            matrix5.set(startMatrix5);
                            matrix6.set(startMatrix6);
                            matrix7.set(startMatrix7);
                            matrix8.set(startMatrix8);
                            // Ratio of current to starting spacing; spacing growing from 200 to
                            // 300 px gives 1.5, so a scale of 1.2 becomes 1.8 about the pivot, and
                            // clampScale caps any result at 3.
                            float scale1 = (newDistance / oldDistance);

                            matrix1.postScale(scale1, scale1, midPoint.x, midPoint.y);
                            matrix2.postScale(scale1, scale1, midPoint.x, midPoint.y);
                            matrix3.postScale(scale1, scale1, midPoint.x, midPoint.y);
                            matrix4.postScale(scale1, scale1, midPoint.x, midPoint.y);
                            matrix5.postScale(scale1, scale1, midPoint.x, midPoint.y);
                            matrix6.postScale(scale1, scale1, midPoint.x, midPoint.y);
                            matrix7.postScale(scale1, scale1, midPoint.x, midPoint.y);
                            matrix8.postScale(scale1, scale1, midPoint.x, midPoint.y);
                        }
                    }
                    break;
            }

            // Clamping runs after every event, including down and up, and scale comes before
            // translation because the translation bounds depend on the clamped scale.
            clampScale(matrix1);
            clampTranslate(matrix1, width1, height1);

            clampScale(matrix2);
            clampTranslate(matrix2, width2, height2);

            clampScale(matrix3);
            clampTranslate(matrix3, width3, height3);

            clampScale(matrix4);
            clampTranslate(matrix4, width4, height4);

            clampScale(matrix5);
            clampTranslate(matrix5, width5, height5);

            clampScale(matrix6);
            clampTranslate(matrix6, width6, height6);

            clampScale(matrix7);
            clampTranslate(matrix7, width7, height7);

            clampScale(matrix8);
            clampTranslate(matrix8, width8, height8);

            // The same matrices are set as the views' image matrices and are used by the render
            // calls below to place the photo inside each mask.
            pieceView1.setImageMatrix(matrix1);
            pieceView2.setImageMatrix(matrix2);
            pieceView3.setImageMatrix(matrix3);
            pieceView4.setImageMatrix(matrix4);
            pieceView5.setImageMatrix(matrix5);
            pieceView6.setImageMatrix(matrix6);
            pieceView7.setImageMatrix(matrix7);
            pieceView8.setImageMatrix(matrix8);

            // Every event re-renders all eight pieces, allocating eight new bitmaps each time.
            renderPiece1();
            renderPiece2();
            renderPiece3();
            renderPiece4();
            renderPiece5();
            renderPiece6();
            renderPiece7();
            renderPiece8();
            // Returning true consumes the event, so this view keeps receiving the rest of the
            // gesture.
            return true;

        }

        /** Builds a text description of the event; the result is not used */
        private void logEvent(MotionEvent event)
        {
            // Indexed by the masked action code, so 0 gives DOWN and 5 gives POINTER_DOWN.
            String names[] = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
                    "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
            StringBuilder sb = new StringBuilder();
            int action = event.getAction();
            int actionCode = event.getAction()&MotionEvent.ACTION_MASK;
            sb.append("event ACTION_").append(names[actionCode]);
            if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                    || actionCode == MotionEvent.ACTION_POINTER_UP)
            {
                // Shifting the raw action gives the pointer index; for 0x0105 the code is 5 and
                // the index is 1.
                sb.append("(pid ").append(action>>MotionEvent.
                        ACTION_POINTER_ID_SHIFT);
                sb.append(")");
            }
            sb.append("[");
            // Appends each pointer's id and whole-pixel coordinates, separated by semicolons.
            for (int i = 0; i < event.getPointerCount(); i++)
            {
                sb.append("#").append(i);
                sb.append("(pid ").append(event.getPointerId(i));
                sb.append(")=").append((int) event.getX(i));
                sb.append(",").append((int) event.getY(i));
                if (i +1 < event.getPointerCount()) sb.append(";");
            }
            sb.append("]");
        }

        /** Determine the space between the first two fingers */
        private float spacing(MotionEvent event) {
            // Uses pointers 0 and 1 only; it is reached only on POINTER_DOWN or while zooming,
            // when at least two fingers are down. Fingers at (0,0) and (30,40) give 50.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /** Calculate the mid point of the first two fingers */
        private void midPoint(PointF point, MotionEvent event) {
            // Fingers at (100,200) and (300,400) give the pivot (200,300).
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Forces the x and y scale entries into 1 to 3 independently; the translation entries are
         * not adjusted here.
         */
        private void clampScale(Matrix m) {
            float[] values = new float[9];
            m.getValues(values);
            float scaleX = clamp(values[Matrix.MSCALE_X], 1, 3.0f);
            float scaleY = clamp(values[Matrix.MSCALE_Y], 1, 3.0f);
            values[Matrix.MSCALE_X] = scaleX;
            values[Matrix.MSCALE_Y] = scaleY;
            m.setValues(values);
        }

        // Keeps the translation so the scaled image still covers its own piece's bounds
        private void clampTranslate(Matrix m, int width, int height) {
            float[] values = new float[9];
            m.getValues(values);
            float transX = values[Matrix.MTRANS_X];
            float transY = values[Matrix.MTRANS_Y];
            float scaleX = values[Matrix.MSCALE_X];
            float scaleY = values[Matrix.MSCALE_Y];
            // The zero offsets leave width and height unchanged.
            float newW = width  - 0;
            float newH = height - 0;
            // The allowed range works out to [-w*(s-1), 0]. With a piece width of 540 and scale 1.2,
            // translation stays between -108 and 0. At scale 1 both bounds are 0, so the image
            // cannot be panned.
            float minTransX = 0 - newW * (scaleX - 1);
            float minTransY = 0 - newH * (scaleY - 1);
            // The max adds back what the min subtracted, so it is always 0.
            float maxTransX = minTransX + newW * (scaleX - 1);
            float maxTransY = minTransY + newH * (scaleY - 1);
            // The min could exceed the max only for a scale below 1, and clampScale always runs
            // first, so that case does not arise here.
            transX = clamp(transX, minTransX, maxTransX);
            transY = clamp(transY, minTransY, maxTransY);
            values[Matrix.MTRANS_X] = transX;
            values[Matrix.MTRANS_Y] = transY;
            m.setValues(values);
        }

        /**
         * Returns min when v is below it, max when v is above it, and v itself otherwise.
         */
        private float clamp(float v, float min, float max) {
            if (v < min)
                return min;
            else if (v > max)
                return max;
            else
                return v;
        }
    }


}
