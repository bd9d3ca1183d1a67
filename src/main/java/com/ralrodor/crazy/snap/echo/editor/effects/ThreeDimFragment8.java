/*
 * Builds a picture collage inside a square layout that matches the screen width. Ten image views
 * each show the same source picture, cut to the shape of their own mask bitmap, next to a frame
 * image view. onCreateView loads the masks and scaled copies of the source into static
 * EffectBitmaps fields, then sizes and places the ten views. It sets up ten matrices and calls the
 * ten render methods, which draw the scaled source through that piece's matrix and keep only the
 * pixels inside the mask. A touch listener on the frame view drags or pinch-zooms all ten matrices
 * together, clamps their scale and translation, and re-renders every piece on each touch event.
 * The matrices are the state shared by the fragment and its listener.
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

public class ThreeDimFragment8 extends android.support.v4.app.Fragment {

    /**
     * Static, so every instance shares it. a(...) overwrites it from
     * ThreeDimActivity.sharedBitmap, which must already hold a bitmap, because every
     * scaled piece is made from it.
     */
    public static Bitmap sourceImage = null;

    /**
     * Views for the ten pieces. Piece N shows the bitmap built by renderPieceN, and its size and
     * margins come from maskSizeN and the screen-width fractions in onCreateView.
     */
    private ImageView pieceView1;
    private ImageView pieceView2;
    private ImageView pieceView3;
    private ImageView pieceView4;
    private ImageView pieceView5;
    private ImageView pieceView6;
    private ImageView pieceView7;
    private ImageView pieceView8;
    private ImageView pieceView9;
    private ImageView pieceView10;

    /**
     * Shows the frame drawable and is the view whose touches move all the pieces.
     */
    private ImageView frameView;
    /**
     * Container resized in onCreateView to a square of side screenWidth.
     */
    private RelativeLayout rootLayout;
    /**
     * Display width in pixels. Every piece size and margin is scaled from it, so the layout keeps
     * its proportions across screen sizes.
     */
    private int screenWidth;
    /**
     * Side in pixels of each square piece: its mask's decoded width, taken as a share of 500,
     * times screenWidth. The touch listener also reads these to bound the translation of pieces 2
     * to 10.
     */
    private int maskSize1;
    private int maskSize2;
    private int maskSize3;
    private int maskSize4;
    private int maskSize5;
    private int maskSize6;
    private int maskSize7;
    private int maskSize8;
    private int maskSize9;
    private int maskSize10;

    /**
     * One matrix per piece, mapping its scaled source into the piece bitmap. The render methods
     * read these matrices and the touch listener rewrites them, so each must hold a valid
     * transform before any render call.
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

    /**
     * Builds the whole effect in one pass: views, masks, sizes, margins, matrices, listener and
     * then the first render. The order matters: mask widths are read before the masks are replaced
     * by rescaled copies, and the matrices are set before rendering draws through them. Because
     * masks and scaled sources live in static EffectBitmaps fields, creating this view replaces
     * any bitmaps already held there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.effect_10m,null);

        // Uses the pixel width of the display, not of the container, so pieces scale with the
        // device width.
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;

        this.pieceView1 = (ImageView)view.findViewById(R.id.image10m_1);
        this.pieceView2 = (ImageView)view.findViewById(R.id.image10m_2);
        this.pieceView3 = (ImageView)view.findViewById(R.id.image10m_3);
        this.pieceView4 = (ImageView)view.findViewById(R.id.image10m_4);
        this.pieceView5 = (ImageView)view.findViewById(R.id.image10m_5);
        this.pieceView6 = (ImageView)view.findViewById(R.id.image10m_6);
        this.pieceView7 = (ImageView)view.findViewById(R.id.image10m_7);
        this.pieceView8 = (ImageView)view.findViewById(R.id.image10m_8);
        this.pieceView9 = (ImageView)view.findViewById(R.id.image10m_9);
        this.pieceView10 = (ImageView)view.findViewById(R.id.image10m_10);

        this.frameView = (ImageView)view.findViewById(R.id.image10m_frame);
        this.frameView.setImageResource(R.drawable.frame3d6);

        this.rootLayout = (RelativeLayout)view.findViewById(R.id.root_relative10m);
        // Takes the activity's shared bitmap reference; every scaled source below is made from it.
        sourceImage = ThreeDimActivity.sharedBitmap;

        // Makes the root a square of side screenWidth, the same unit all piece sizes and margins
        // are measured in.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                this.screenWidth, this.screenWidth
        );
        // The square is centred in its parent.
        layoutParams.addRule(
                RelativeLayout.CENTER_IN_PARENT
        );
        this.rootLayout.setLayoutParams(layoutParams);

        // Decodes the ten mask shapes at their resource size. Their widths are read next, before
        // these fields are replaced by rescaled copies.
        EffectBitmaps.mask1 = BitmapFactory.decodeResource(this.getResources(),R.drawable.mask_3d6_1);
        EffectBitmaps.mask2 = BitmapFactory.decodeResource(this.getResources(),R.drawable.mask_3d6_2);
        EffectBitmaps.mask3 = BitmapFactory.decodeResource(this.getResources(),R.drawable.mask_3d6_3);
        EffectBitmaps.mask4 = BitmapFactory.decodeResource(this.getResources(),R.drawable.mask_3d6_4);
        EffectBitmaps.mask5 = BitmapFactory.decodeResource(this.getResources(),R.drawable.mask_3d6_5);
        EffectBitmaps.mask6 = BitmapFactory.decodeResource(this.getResources(),R.drawable.mask_3d6_6);
        EffectBitmaps.mask7 = BitmapFactory.decodeResource(this.getResources(),R.drawable.mask_3d6_7);
        EffectBitmaps.mask8 = BitmapFactory.decodeResource(this.getResources(),R.drawable.mask_3d6_8);
        EffectBitmaps.mask9 = BitmapFactory.decodeResource(this.getResources(),R.drawable.mask_3d6_9);
        EffectBitmaps.mask10 = BitmapFactory.decodeResource(this.getResources(),R.drawable.mask_3d6_10);

        // Piece side = mask width / 500 * screenWidth, truncated to int. For example, a
        // 200-pixel-wide mask on a 1080-pixel screen gives 200 / 500 * 1080 = 432. Only the width
        // is read, and the piece is made square.
        this.maskSize1 = (int)(((float)EffectBitmaps.mask1.getWidth() / 500.0F) * (float)this.screenWidth);
        this.maskSize2 = (int)(((float)EffectBitmaps.mask2.getWidth()/ 500.0F) * (float)this.screenWidth);
        this.maskSize3 = (int)(((float)EffectBitmaps.mask3.getWidth() / 500.0F) * (float)this.screenWidth);
        this.maskSize4 = (int)(((float)EffectBitmaps.mask4.getWidth() / 500.0F) * (float)this.screenWidth);
        this.maskSize5 = (int)(((float)EffectBitmaps.mask5.getWidth() / 500.0F) * (float)this.screenWidth);
        this.maskSize6 = (int)(((float)EffectBitmaps.mask6.getWidth() / 500.0F) * (float)this.screenWidth);
        this.maskSize7 = (int)(((float)EffectBitmaps.mask7.getWidth() / 500.0F) * (float)this.screenWidth);
        this.maskSize8 = (int)(((float)EffectBitmaps.mask8.getWidth() / 500.0F) * (float)this.screenWidth);
        this.maskSize9 = (int)(((float)EffectBitmaps.mask9.getWidth() / 500.0F) * (float)this.screenWidth);
        this.maskSize10 = (int)(((float)EffectBitmaps.mask10.getWidth() / 500.0F) * (float)this.screenWidth);

        // Scales the whole source to each piece's square side. A non-square source is stretched,
        // since both dimensions get the same value.
        EffectBitmaps.scaledSource1 = Bitmap.createScaledBitmap(this.sourceImage,this.maskSize1,this.maskSize1,true);
        EffectBitmaps.scaledSource2 = Bitmap.createScaledBitmap(this.sourceImage,this.maskSize2,this.maskSize2,true);
        EffectBitmaps.scaledSource3 = Bitmap.createScaledBitmap(this.sourceImage,this.maskSize3,this.maskSize3,true);
        EffectBitmaps.scaledSource4 = Bitmap.createScaledBitmap(this.sourceImage,this.maskSize4,this.maskSize4,true);
        EffectBitmaps.scaledSource5 = Bitmap.createScaledBitmap(this.sourceImage,this.maskSize5,this.maskSize5,true);
        EffectBitmaps.scaledSource6 = Bitmap.createScaledBitmap(this.sourceImage,this.maskSize6,this.maskSize6,true);
        EffectBitmaps.scaledSource7 = Bitmap.createScaledBitmap(this.sourceImage,this.maskSize7,this.maskSize7,true);
        EffectBitmaps.scaledSource8 = Bitmap.createScaledBitmap(this.sourceImage,this.maskSize8,this.maskSize8,true);
        EffectBitmaps.scaledSource9 = Bitmap.createScaledBitmap(this.sourceImage,this.maskSize9,this.maskSize9,true);
        EffectBitmaps.scaledSource10 = Bitmap.createScaledBitmap(this.sourceImage,this.maskSize10,this.maskSize10,true);

        // Gives each mask the same square size as its scaled source, so the masking pass in the
        // render methods lines up pixel for pixel. This must follow the size lines, which read the
        // unscaled widths.
        EffectBitmaps.mask1 = Bitmap.createScaledBitmap(EffectBitmaps.mask1,this.maskSize1,this.maskSize1,true);
        EffectBitmaps.mask2 = Bitmap.createScaledBitmap(EffectBitmaps.mask2,this.maskSize2,this.maskSize2,true);
        EffectBitmaps.mask3 = Bitmap.createScaledBitmap(EffectBitmaps.mask3,this.maskSize3,this.maskSize3,true);
        EffectBitmaps.mask4 = Bitmap.createScaledBitmap(EffectBitmaps.mask4,this.maskSize4,this.maskSize4,true);
        EffectBitmaps.mask5 = Bitmap.createScaledBitmap(EffectBitmaps.mask5,this.maskSize5,this.maskSize5,true);
        EffectBitmaps.mask6 = Bitmap.createScaledBitmap(EffectBitmaps.mask6,this.maskSize6,this.maskSize6,true);
        EffectBitmaps.mask7 = Bitmap.createScaledBitmap(EffectBitmaps.mask7,this.maskSize7,this.maskSize7,true);
        EffectBitmaps.mask8 = Bitmap.createScaledBitmap(EffectBitmaps.mask8,this.maskSize8,this.maskSize8,true);
        EffectBitmaps.mask9 = Bitmap.createScaledBitmap(EffectBitmaps.mask9,this.maskSize9,this.maskSize9,true);
        EffectBitmaps.mask10 = Bitmap.createScaledBitmap(EffectBitmaps.mask10,this.maskSize10,this.maskSize10,true);


        // Margins are fractions of screenWidth. These first two are cast to int before being
        // stored as float, so 1080 * 0.118 = 127.44 becomes 127. The others keep their fraction
        // until setMargins truncates them.
        float leftMargin1 = (int)(((float)this.screenWidth) * 0.118F);
        float topMargin1 = (int)(((float)this.screenWidth) * 0.048F);

        float leftMargin2 = (float)this.screenWidth * 0.41F;
        float topMargin2 = (float)this.screenWidth * 0.074F;

        float leftMargin3 = (float)this.screenWidth * 0.042F;
        float topMargin3 = (float)this.screenWidth * 0.16F;

        float leftMargin4 = (float)this.screenWidth * 0.284F;
        float topMargin4 = (float)this.screenWidth * 0.156F;

        float leftMargin5 = (float)this.screenWidth * 0.418F;
        float topMargin5 = (float)this.screenWidth * 0.128F;

        float leftMargin6 = (float)this.screenWidth * 0.01F;
        float topMargin6 = (float)this.screenWidth * 0.354F;

        float leftMargin7 = (float)this.screenWidth * 0.198F;
        float topMargin7 = (float)this.screenWidth * 0.526F;

        float leftMargin8 = (float)this.screenWidth * 0.29F;
        float topMargin8 = (float)this.screenWidth * 0.452F;

        float leftMargin9 = (float)this.screenWidth * 0.57F;
        float topMargin9 = (float)this.screenWidth * 0.486F;

        float leftMargin10 = (float)this.screenWidth * 0.612F;
        float topMargin10 = (float)this.screenWidth * 0.18F;


        // Each piece view is a square of its own maskSize, offset from the container's top-left
        // corner by its left and top margins.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                this.maskSize1, this.maskSize1
        );
        params.setMargins((int)leftMargin1,(int)topMargin1,0,0);
        this.pieceView1.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                this.maskSize2,this.maskSize2
        );
        // The top margin is negated, so piece 2 starts above the container's top edge. With 1080
        // pixels, -79.92 truncates to -79.
        params.setMargins((int)leftMargin2,(int)-topMargin2,0,0);
        this.pieceView2.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                this.maskSize3,this.maskSize3
        );
        // Right and bottom margins are the negatives of left and top, so piece 3 also has negative
        // margins on those sides.
        params.setMargins((int)leftMargin3,(int)topMargin3,(int)-leftMargin3,(int)-topMargin3);
        this.pieceView3.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                this.maskSize4,this.maskSize4
        );
        params.setMargins((int)leftMargin4,(int)topMargin4,0,0);
        this.pieceView4.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                this.maskSize5,this.maskSize5
        );
        params.setMargins((int)leftMargin5,(int)topMargin5,0,0);
        this.pieceView5.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                this.maskSize6,this.maskSize6
        );
        params.setMargins((int)leftMargin6,(int)topMargin6,0,0);
        this.pieceView6.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                this.maskSize7,this.maskSize7
        );
        params.setMargins((int)leftMargin7,(int)topMargin7,0,0);
        this.pieceView7.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                this.maskSize8,this.maskSize8
        );
        params.setMargins((int)leftMargin8,(int)topMargin8,0,0);
        this.pieceView8.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                this.maskSize9,this.maskSize9
        );
        params.setMargins((int)leftMargin9,(int)topMargin9,(int)-leftMargin9,(int)-topMargin9);
        this.pieceView9.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(
                this.maskSize10,this.maskSize10
        );
        params.setMargins((int)leftMargin10,(int)topMargin10,(int)-leftMargin10,(int)-topMargin10);
        this.pieceView10.setLayoutParams(params);


        // Starts each piece zoomed to 1.2, inside clampScale's range of 1 to 3. At scale 1
        // clampTranslation allows no movement at all; at 1.2 a 432-pixel piece can shift by up to
        // 86.4 pixels.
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

        // A single listener drives all ten pieces, so one gesture on the frame moves every piece
        // together.
        this.frameView.setOnTouchListener(new PieceTouchListener());

        // First render, after the masks, scaled sources and matrices are ready, since the render
        // methods read all three.
        this.renderPiece1();
        this.renderPiece2();
        this.renderPiece3();
        this.renderPiece4();
        this.renderPiece5();
        this.renderPiece6();
        this.renderPiece7();
        this.renderPiece8();
        this.renderPiece9();
        this.renderPiece10();

        return view;
    }

    // Draws the transformed source image and cuts it to the piece's mask shape
    public Bitmap renderPiece1()
    {
        // Stays null if creating the bitmap throws, and that null is what the caller gets back.
        Bitmap bitmap = null;

        try
        {
            Canvas cv = new Canvas();
            // The output has the mask's size, which equals maskSize1 after the rescale in
            // onCreateView.
            bitmap = Bitmap.createBitmap(
                    EffectBitmaps.mask1.getWidth(),
                    EffectBitmaps.mask1.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            cv.setBitmap(bitmap);
            // Flag 1 is Paint.ANTI_ALIAS_FLAG, which the next line sets again. Filtering smooths
            // the source when the matrix scales it.
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // Draws the source through matrix1, so the touch-driven scale and translation decide
            // which part of the image fills the piece. Anything beyond the bitmap's edges is
            // clipped.
            cv.drawBitmap(EffectBitmaps.scaledSource1, this.matrix1, paint);
            // DST_IN keeps the pixels already drawn only where the next bitmap has alpha, scaling
            // their alpha by it, so the mask acts as a stencil.
            paint.setXfermode(
                    new PorterDuffXfermode(
                            PorterDuff.Mode.DST_IN)
            );
            cv.drawBitmap(EffectBitmaps.mask1, 0, 0, paint);
            // A new Paint is made on every call, so this reset has no effect on later calls.
            paint.setXfermode(null);
            // The view gets a new bitmap on each call; onTouch reads pieceView1's drawable bounds
            // from that bitmap on the next event.
            this.pieceView1.setImageBitmap(bitmap);
        }
        catch (Exception e) {
            // An exception in any step above only shows this short message. The method then
            // returns whatever bitmap was already created, or null.
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return bitmap;
    }

    /**
     * Same steps as renderPiece1, using mask2, scaledSource2, matrix2 and pieceView2.
     */
    public Bitmap renderPiece2()
    {
        Bitmap bitmap = null;

        try
        {
            Canvas cv = new Canvas();
            bitmap = Bitmap.createBitmap(
                    EffectBitmaps.mask2.getWidth(),
                    EffectBitmaps.mask2.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            cv.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            cv.drawBitmap(EffectBitmaps.scaledSource2, this.matrix2, paint);
            paint.setXfermode(
                    new PorterDuffXfermode(
                            PorterDuff.Mode.DST_IN)
            );
            cv.drawBitmap(EffectBitmaps.mask2, 0, 0, paint);
            paint.setXfermode(null);
            pieceView2.setImageBitmap(bitmap);
        }
        catch (Exception e) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return bitmap;
    }

    /**
     * Same steps as renderPiece1, using mask3, scaledSource3, matrix3 and pieceView3.
     */
    public Bitmap renderPiece3()
    {
        Bitmap bitmap = null;

        try
        {
            Canvas cv = new Canvas();
            bitmap = Bitmap.createBitmap(
                    EffectBitmaps.mask3.getWidth(),
                    EffectBitmaps.mask3.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            cv.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            cv.drawBitmap(EffectBitmaps.scaledSource3, this.matrix3, paint);
            paint.setXfermode(
                    new PorterDuffXfermode(
                            PorterDuff.Mode.DST_IN)
            );
            cv.drawBitmap(EffectBitmaps.mask3, 0, 0, paint);
            paint.setXfermode(null);
            pieceView3.setImageBitmap(bitmap);
        }
        catch (Exception e) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return bitmap;
    }

    /**
     * Same steps as renderPiece1, using mask4, scaledSource4, matrix4 and pieceView4.
     */
    public Bitmap renderPiece4()
    {
        Bitmap bitmap = null;

        try
        {
            Canvas cv = new Canvas();
            bitmap = Bitmap.createBitmap(
                    EffectBitmaps.mask4.getWidth(),
                    EffectBitmaps.mask4.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            cv.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            cv.drawBitmap(EffectBitmaps.scaledSource4, this.matrix4, paint);
            paint.setXfermode(
                    new PorterDuffXfermode(
                            PorterDuff.Mode.DST_IN)
            );
            cv.drawBitmap(EffectBitmaps.mask4, 0, 0, paint);
            paint.setXfermode(null);
            pieceView4.setImageBitmap(bitmap);
        }
        catch (Exception e) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return bitmap;
    }

    /**
     * Same steps as renderPiece1, using mask5, scaledSource5, matrix5 and pieceView5.
     */
    public Bitmap renderPiece5()
    {
        Bitmap bitmap = null;

        try
        {
            Canvas cv = new Canvas();
            bitmap = Bitmap.createBitmap(
                    EffectBitmaps.mask5.getWidth(),
                    EffectBitmaps.mask5.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            cv.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            cv.drawBitmap(EffectBitmaps.scaledSource5, this.matrix5, paint);
            paint.setXfermode(
                    new PorterDuffXfermode(
                            PorterDuff.Mode.DST_IN)
            );
            cv.drawBitmap(EffectBitmaps.mask5, 0, 0, paint);
            paint.setXfermode(null);
            pieceView5.setImageBitmap(bitmap);
        }
        catch (Exception e) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return bitmap;
    }

    /**
     * Same steps as renderPiece1, using mask6, scaledSource6, matrix6 and pieceView6.
     */
    public Bitmap renderPiece6()
    {
        Bitmap bitmap = null;

        try
        {
            Canvas cv = new Canvas();
            bitmap = Bitmap.createBitmap(
                    EffectBitmaps.mask6.getWidth(),
                    EffectBitmaps.mask6.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            cv.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            cv.drawBitmap(EffectBitmaps.scaledSource6, this.matrix6, paint);
            paint.setXfermode(
                    new PorterDuffXfermode(
                            PorterDuff.Mode.DST_IN)
            );
            cv.drawBitmap(EffectBitmaps.mask6, 0, 0, paint);
            paint.setXfermode(null);
            pieceView6.setImageBitmap(bitmap);
        }
        catch (Exception e) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return bitmap;
    }

    /**
     * Same steps as renderPiece1, using mask7, scaledSource7, matrix7 and pieceView7.
     */
    public Bitmap renderPiece7()
    {
        Bitmap bitmap = null;

        try
        {
            Canvas cv = new Canvas();
            bitmap = Bitmap.createBitmap(
                    EffectBitmaps.mask7.getWidth(),
                    EffectBitmaps.mask7.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            cv.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            cv.drawBitmap(EffectBitmaps.scaledSource7, this.matrix7, paint);
            paint.setXfermode(
                    new PorterDuffXfermode(
                            PorterDuff.Mode.DST_IN)
            );
            cv.drawBitmap(EffectBitmaps.mask7, 0, 0, paint);
            paint.setXfermode(null);
            pieceView7.setImageBitmap(bitmap);
        }
        catch (Exception e) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return bitmap;
    }

    /**
     * Same steps as renderPiece1, using mask8, scaledSource8, matrix8 and pieceView8.
     */
    public Bitmap renderPiece8()
    {
        Bitmap bitmap = null;

        try
        {
            Canvas cv = new Canvas();
            bitmap = Bitmap.createBitmap(
                    EffectBitmaps.mask8.getWidth(),
                    EffectBitmaps.mask8.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            cv.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            cv.drawBitmap(EffectBitmaps.scaledSource8, this.matrix8, paint);
            paint.setXfermode(
                    new PorterDuffXfermode(
                            PorterDuff.Mode.DST_IN)
            );
            cv.drawBitmap(EffectBitmaps.mask8, 0, 0, paint);
            paint.setXfermode(null);
            pieceView8.setImageBitmap(bitmap);
        }
        catch (Exception e) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return bitmap;
    }

    /**
     * Same steps as renderPiece1, using mask9, scaledSource9, matrix9 and pieceView9.
     */
    public Bitmap renderPiece9()
    {
        Bitmap bitmap = null;

        try
        {
            Canvas cv = new Canvas();
            bitmap = Bitmap.createBitmap(
                    EffectBitmaps.mask9.getWidth(),
                    EffectBitmaps.mask9.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            cv.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            cv.drawBitmap(EffectBitmaps.scaledSource9, this.matrix9, paint);
            paint.setXfermode(
                    new PorterDuffXfermode(
                            PorterDuff.Mode.DST_IN)
            );
            cv.drawBitmap(EffectBitmaps.mask9, 0, 0, paint);
            paint.setXfermode(null);
            pieceView9.setImageBitmap(bitmap);
        }
        catch (Exception e) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return bitmap;
    }

    /**
     * Same steps as renderPiece1, using mask10, scaledSource10, matrix10 and pieceView10.
     */
    public Bitmap renderPiece10()
    {
        Bitmap bitmap = null;

        try
        {
            Canvas cv = new Canvas();
            bitmap = Bitmap.createBitmap(
                    EffectBitmaps.mask10.getWidth(),
                    EffectBitmaps.mask10.getHeight(),
                    Bitmap.Config.ARGB_8888
            );
            cv.setBitmap(bitmap);
            Paint paint = new Paint(1);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            cv.drawBitmap(EffectBitmaps.scaledSource10, this.matrix10, paint);
            paint.setXfermode(
                    new PorterDuffXfermode(
                            PorterDuff.Mode.DST_IN)
            );
            cv.drawBitmap(EffectBitmaps.mask10, 0, 0, paint);
            paint.setXfermode(null);
            pieceView10.setImageBitmap(bitmap);
        }
        catch (Exception e) {
            Toast.makeText(this.getActivity(), "Large Image", Toast.LENGTH_SHORT).show();
        }

        return bitmap;
    }

    /**
     * Touch handler shared by all ten pieces: one finger drags and two fingers pinch-zoom. Each
     * move is applied to the matrices saved when the gesture began, not added to the previous
     * move. After every event, all matrices are clamped, handed to their views and re-rendered.
     */
    public class PieceTouchListener implements View.OnTouchListener
    {
        // We can be in one of these 3 states
        static final int NONE = 0;

        static final int DRAG = 1;
        static final int ZOOM = 2;
        /**
         * Current gesture: NONE, DRAG or ZOOM. ACTION_DOWN sets DRAG, a second pointer more than
         * 10 pixels away sets ZOOM, and any pointer going up resets to NONE.
         */
        int mode;

        // Remember some things for zooming
        PointF start;
        /**
         * Pivot for pinch scaling: the midpoint of the first two pointers when the second one went
         * down.
         */
        PointF mid;
        /**
         * Finger spacing when a pointer last went down. The pinch scale is the current spacing
         * divided by this value.
         */
        float oldDist;
        /**
         * Copies of the ten matrices taken at ACTION_DOWN and when a zoom starts. Each move
         * restores from these before applying its offset or scale.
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

        /**
         * Size of pieceView1's drawable. It is refreshed on every event and replaced by each
         * piece's own size before that piece's translation is clamped.
         */
        int imageWidth;
        int imageHeight;

        /**
         * Starts in NONE with zeroed points and a spacing of 1.
         */
        public PieceTouchListener() {
            this.mode = NONE;
            this.start = new PointF();
            this.mid = new PointF();
            this.oldDist = 1.0f;
        }

        /**
         * Runs for every event on the frame view. It updates the shared matrices according to the
         * gesture, clamps them, and re-renders all ten pieces, so each event allocates and draws
         * ten new bitmaps.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Width and height of pieceView1's current drawable. These bound matrix1's
            // translation, while pieces 2 to 10 use their maskSize instead.
            Rect imageBounds = pieceView1.getDrawable().getBounds();
            this.imageWidth = imageBounds.right - imageBounds.left;
            this.imageHeight = imageBounds.bottom - imageBounds.top;
            // Formats the event's action and pointers into a text description.
            describeEvent(event);

            // Raises pieceView1 to the top of its parent's drawing order on every event.
            pieceView1.bringToFront();

            // Masking drops the pointer index bits, so a second finger's down or up matches the
            // POINTER cases. For example, 0x0105 & 0xff gives 5, ACTION_POINTER_DOWN.
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                // First finger down only
                case MotionEvent.ACTION_DOWN:

                    // Save the current matrix
                    this.savedMatrix1.set(matrix1);
                    this.savedMatrix2.set(matrix2);
                    this.savedMatrix3.set(matrix3);
                    this.savedMatrix4.set(matrix4);
                    this.savedMatrix5.set(matrix5);
                    this.savedMatrix6.set(matrix6);
                    this.savedMatrix7.set(matrix7);
                    this.savedMatrix8.set(matrix8);
                    this.savedMatrix9.set(matrix9);
                    this.savedMatrix10.set(matrix10);

                    // Save the current point
                    this.start.set(event.getX(), event.getY());

                    // Ready to move
                    this.mode = DRAG;
                    break;

                // Finger leaves
                case MotionEvent.ACTION_UP:
                    // The empty statement falls through, so ACTION_UP shares the reset below.
                    ;
                // Any finger lifting ends the gesture. After a pinch, moving the remaining finger
                // changes nothing, because DRAG is set only by ACTION_DOWN, which comes after all
                // fingers have lifted.
                case MotionEvent.ACTION_POINTER_UP:

                    // Done zooming or dragging
                    this.mode = NONE;
                    break;

                // Finger moves, either zooming or dragging
                case MotionEvent.ACTION_MOVE:
                    // Each move restores the saved matrix and adds the total offset since
                    // ACTION_DOWN, so offsets never pile up. A start x of 100 and a finger now at
                    // 160 shift the saved matrix by 60, whatever moves came in between.
                    if (this.mode == DRAG)
                    {
                        // Set the current matrix
                        matrix1.set(this.savedMatrix1);
                        matrix2.set(this.savedMatrix2);
                        matrix3.set(this.savedMatrix3);
                        matrix4.set(this.savedMatrix4);
                        matrix5.set(this.savedMatrix5);
                        matrix6.set(this.savedMatrix6);
                        matrix7.set(this.savedMatrix7);
                        matrix8.set(this.savedMatrix8);
                        matrix9.set(this.savedMatrix9);
                        matrix10.set(this.savedMatrix10);

                        // Translate
                        matrix1.postTranslate(
                                event.getX() - this.start.x,
                                event.getY() - this.start.y
                        );

                        matrix2.postTranslate(
                                event.getX() - this.start.x,
                                event.getY() - this.start.y
                        );

                        matrix3.postTranslate(
                                event.getX() - this.start.x,
                                event.getY() - this.start.y
                        );

                        matrix4.postTranslate(
                                event.getX() - this.start.x,
                                event.getY() - this.start.y
                        );

                        matrix5.postTranslate(
                                event.getX() - this.start.x,
                                event.getY() - this.start.y
                        );

                        matrix6.postTranslate(
                                event.getX() - this.start.x,
                                event.getY() - this.start.y
                        );

                        matrix7.postTranslate(
                                event.getX() - this.start.x,
                                event.getY() - this.start.y
                        );

                        matrix8.postTranslate(
                                event.getX() - this.start.x,
                                event.getY() - this.start.y
                        );

                        matrix9.postTranslate(
                                event.getX() - this.start.x,
                                event.getY() - this.start.y
                        );

                        matrix10.postTranslate(
                                event.getX() - this.start.x,
                                event.getY() - this.start.y
                        );
                    }
                    else if (this.mode == ZOOM)
                    {
                        // Distance between fingers
                        float newDist = ThreeDimFragment8.PieceTouchListener.this.spacing(event);

                        // Pinch zooming
                        if (newDist > 10.0f)
                        {
                            // Set the current matrix
                            matrix1.set(this.savedMatrix1);
                            // Restores the matrices saved at ACTION_POINTER_DOWN, so the scale
                            // below is relative to the start of the pinch.
                            matrix2.set(this.savedMatrix2);
                            matrix3.set(this.savedMatrix3);
                            matrix4.set(this.savedMatrix4);
                            matrix5.set(this.savedMatrix5);
                            matrix6.set(this.savedMatrix6);
                            matrix7.set(this.savedMatrix7);
                            matrix8.set(this.savedMatrix8);
                            matrix9.set(this.savedMatrix9);
                            matrix10.set(this.savedMatrix10);

                            // Scale
                            float scale = newDist / this.oldDist;
                            // Ratio of current to starting spacing, applied about the saved
                            // midpoint. Fingers moving from 200 to 300 pixels apart scale the
                            // saved matrix by 1.5, and clampScale then caps the result at 3.
                            matrix1.postScale(scale, scale, mid.x, mid.y);
                            matrix2.postScale(scale, scale, this.mid.x, this.mid.y);
                            matrix3.postScale(scale, scale, this.mid.x, this.mid.y);
                            matrix4.postScale(scale, scale, this.mid.x, this.mid.y);
                            matrix5.postScale(scale, scale, this.mid.x, this.mid.y);
                            matrix6.postScale(scale, scale, this.mid.x, this.mid.y);
                            matrix7.postScale(scale, scale, this.mid.x, this.mid.y);
                            matrix8.postScale(scale, scale, this.mid.x, this.mid.y);
                            matrix9.postScale(scale, scale, this.mid.x, this.mid.y);
                            matrix10.postScale(scale, scale, this.mid.x, this.mid.y);
                        }

                        // When the spacing is 10 pixels or less, the matrices keep their values
                        // from the previous event.
                        break;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:

                    // Spacing of the first two pointers when another pointer goes down; it becomes
                    // the divisor for the pinch scale.
                    this.oldDist = ThreeDimFragment8.PieceTouchListener.this.spacing(event);

                    // Ignore a new pointer within 10 pixels of another
                    if (this.oldDist > 10f)
                    {
                        // Save the current matrix
                        this.savedMatrix1.set(matrix1);
                        // Saving the current matrices here keeps any drag done before the pinch
                        // started.
                        this.savedMatrix2.set(matrix2);
                        this.savedMatrix3.set(matrix3);
                        this.savedMatrix4.set(matrix4);
                        this.savedMatrix5.set(matrix5);
                        this.savedMatrix6.set(matrix6);
                        this.savedMatrix7.set(matrix7);
                        this.savedMatrix8.set(matrix8);
                        this.savedMatrix9.set(matrix9);
                        this.savedMatrix10.set (matrix10);

                        // Remember where the mid point is
                        midpoint(this.mid, event);

                        // Ready to zoom
                        this.mode = ZOOM;
                    }

                    break;
            }

            // Ensure the bitmap is within reasonable limits of scale and translation
            clampScale(matrix1);
            // matrix1 is bounded by the drawable size read at the start of this event, not by
            // maskSize1.
            clampTranslation(matrix1);

            // Scale is clamped first because the translation bounds are computed from the clamped
            // scale.
            clampScale(matrix2);
            // imageWidth and imageHeight are overwritten before each remaining piece, so each
            // translation bound uses that piece's own side.
            imageWidth = imageHeight = maskSize2;
            clampTranslation(matrix2);

            clampScale(matrix3);
            imageWidth = imageHeight = maskSize3;
            clampTranslation(matrix3);

            clampScale(matrix4);
            imageWidth = imageHeight = maskSize4;
            clampTranslation(matrix4);

            clampScale(matrix5);
            imageWidth = imageHeight = maskSize5;
            clampTranslation(matrix5);

            clampScale(matrix6);
            imageWidth = imageHeight = maskSize6;
            clampTranslation(matrix6);

            clampScale(matrix7);
            imageWidth = imageHeight = maskSize7;
            clampTranslation(matrix7);

            clampScale(matrix8);
            imageWidth = imageHeight = maskSize8;
            clampTranslation(matrix8);

            clampScale(matrix9);
            imageWidth = imageHeight = maskSize9;
            clampTranslation(matrix9);

            clampScale(matrix10);
            imageWidth = imageHeight = maskSize10;
            clampTranslation(matrix10);

            // Hands each matrix to its view as well, in addition to the render below that draws
            // through it.
            pieceView1.setImageMatrix(matrix1);
            pieceView2.setImageMatrix(matrix2);
            pieceView3.setImageMatrix(matrix3);
            pieceView4.setImageMatrix(matrix4);
            pieceView5.setImageMatrix(matrix5);
            pieceView6.setImageMatrix(matrix6);
            pieceView7.setImageMatrix(matrix7);
            pieceView8.setImageMatrix(matrix8);
            pieceView9.setImageMatrix(matrix9);
            pieceView10.setImageMatrix(matrix10);

            // Rebuilds every piece bitmap from its updated matrix. This runs on every event,
            // including DOWN and UP.
            renderPiece1();
            renderPiece2();
            renderPiece3();
            renderPiece4();
            renderPiece5();
            renderPiece6();
            renderPiece7();
            renderPiece8();
            renderPiece9();
            renderPiece10();


            // Returning true consumes the event; returning false on ACTION_DOWN would stop the
            // rest of the gesture reaching this listener.
            return true;
        }

        /**
         * Builds text such as event ACTION_POINTER_DOWN(pid 1)[#0(pid 0)=120,340;#1(pid
         * 1)=400,380] from the action code and each pointer's id and position.
         */
        private void describeEvent(MotionEvent event)
        {
            // Indexed by the masked action code: 0 is DOWN, 5 is POINTER_DOWN and 6 is POINTER_UP.
            String names[] = new String[]{"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};

            StringBuilder sb = new StringBuilder();
            int action = event.getAction();
            int actionCode = action & MotionEvent.ACTION_MASK;

            sb.append("event ACTION_").append(names[actionCode]);

            if ((actionCode == MotionEvent.ACTION_POINTER_DOWN) || (actionCode == MotionEvent.ACTION_POINTER_UP))
            {
                // Shifting by ACTION_POINTER_ID_SHIFT moves the pointer bits down, so 0x0105 >> 8
                // gives 1.
                sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
                sb.append(")");
            }

            sb.append("[");

            // Lists each pointer as its index, id and truncated coordinates, separated by
            // semicolons with none after the last.
            for (int i = 0; i < event.getPointerCount(); i++)
            {
                sb.append("#").append(i);

                sb.append("(pid ").append(event.getPointerId(i));
                sb.append(")=").append((int) event.getX(i));
                sb.append(",").append((int) event.getY(i));

                if ((i + 1) < event.getPointerCount()) {
                    sb.append(";");
                }
            }

            sb.append("]");
        }

        /** Determine the space between the first two fingers */
        private float spacing(MotionEvent event)
        {
            // Euclidean distance between pointer indexes 0 and 1; pointers at (0, 0) and (30, 40)
            // give 50. The event must carry at least two pointers.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /** Calculate the mid-point of the first two fingers */
        private void midpoint(PointF point, MotionEvent event)
        {
            // Averages the first two pointers, so (100, 200) and (300, 400) give a pivot of (200,
            // 300).
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Limits both axis scales of the matrix to the range 1 through 3, so a piece's image is
         * never smaller than the piece nor more than three times its size.
         */
        private void clampScale(Matrix matrix) {
            float[] m = new float[9];
            matrix.getValues(m);
            float scaleX = m[Matrix.MSCALE_X];
            float scaleY = m[Matrix.MSCALE_Y];

            // A scale of 3.6 becomes 3, a scale of 0.8 becomes 1, and values in range pass through
            // unchanged.
            if (scaleX > 3f) {
                scaleX = 3f;
            } else if (scaleX < 1f) {
                scaleX = 1f;
            }
            if (scaleY > 3f) {
                scaleY = 3f;
            } else if (scaleY < 1f) {
                scaleY = 1f;
            }

            // Writes back only the diagonal scale entries; translation is left for
            // clampTranslation.
            m[Matrix.MSCALE_X] = scaleX;
            m[Matrix.MSCALE_Y] = scaleY;

            matrix.setValues(m);
        }

        // Keeps the scaled image covering the piece: translation stays between -size * (scale - 1) and 0
        private void clampTranslation(Matrix matrix) {
            // Reads the raw values so the translation can be set directly without changing the
            // scale.
            float[] m = new float[9];
            matrix.getValues(m);
            float transX = m[Matrix.MTRANS_X];
            float transY = m[Matrix.MTRANS_Y];

            float scaleX = m[Matrix.MSCALE_X];
            float scaleY = m[Matrix.MSCALE_Y];

            // With side w and scale s, minTrans = -w * (s - 1) and maxTrans = minTrans + w * (s -
            // 1) = 0.
            float originX = -this.imageWidth + 0;
            float originY = -this.imageHeight + 0;

            // For w = 432 and s = 1.2, x may run from -86.4 to 0. The scaled image, 518.4 pixels
            // wide, then still spans the 432-pixel piece from edge to edge.
            float minTransX = originX * (scaleX - 1);
            float minTransY = originY * (scaleY - 1);
            float maxTransX = minTransX + this.imageWidth * (scaleX - 1);
            float maxTransY = minTransY + this.imageHeight * (scaleY - 1);

            // In that example a transX of 20 becomes 0 and -100 becomes -86.4; y is treated the
            // same way using imageHeight.
            if (transX > maxTransX){
                transX = maxTransX;
            }
            if (transX < minTransX) {
                transX = minTransX;
            }
            if (transY > maxTransY){
                transY = maxTransY;
            }
            if (transY < minTransY) {
                transY = minTransY;
            }

            // Writes back only the two translation entries.
            m[Matrix.MTRANS_X] = transX;
            m[Matrix.MTRANS_Y] = transY;

            matrix.setValues(m);
        }
    }
}
