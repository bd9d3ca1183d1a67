/*
 * Cuts a user-outlined region out of a sticker image and hands the result to EchoActivity. The
 * image starts as EffectBitmaps.stickerBitmap11, is redrawn at the ImageView's laid-out size, and
 * the SomeView then takes over display. Each button click only records a CropAction and starts one
 * shared bounce animation, and the matching work runs when that animation ends. Done builds a
 * blurred mask from SomeView.points, finds the bounds of its non-transparent pixels and crops to
 * them in a background task. State passes through static fields here and on SomeView
 * (sourceBitmap, points).
 */
package com.ralrodor.crazy.snap.echo.editor.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralrodor.crazy.snap.echo.editor.CustomViews.SomeView;
import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;

public class CroppingActivity extends Activity {
    int minSize = 40;
    /**
     * croppedBitmap is written by applyCrop and copied into resultBitmap by showResult;
     * currentBitmap is the working image that rotate, trim and crop replace in turn.
     */
    public static Bitmap resultBitmap,croppedBitmap,currentBitmap;
    public static int screenWidth;
    public static int screenHeight;
    public static Button undoButton;
    public static Button redoButton;
    public static Button rotateButton;
    public static Button resetButton;
    /**
     * Outputs of computeScaledSize, read right after the call by rotateBitmap.
     */
    private float scaledWidth;
    private float scaledHeight;
    /**
     * Last button pressed; onAnimationEnd switches on it, so the most recent click decides what a
     * finishing bounce does.
     */
    CropAction action;
    /**
     * Set by the layout listener to the ImageView's measured size and zero until then;
     * rotateBitmap uses them as the frame size.
     */
    int imageWidth,imageHeight;
    private ProgressDialog progressDialog;

    public AdRequest adRequest;
    public InterstitialAd interstitialAd;

    private enum CropAction {
        UNDO,REDO,RESET,ROTATE,DONE
    }
    private Animation bounceAnimation;

    private SomeView cropView;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling and nulling sourceBitmap lets the next rotateBitmap call start again from the
        // image it is given.
        if(SomeView.sourceBitmap!=null)
        {
            try {
                SomeView.sourceBitmap.recycle();
                SomeView.sourceBitmap=null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The exit transition is overridden after super so it applies to this activity closing.
        super.onBackPressed();
        overrideExitAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overrideEnterAnimation();
        setContentView(R.layout.croped_activity);
        // The interstitial starts loading here; nothing else in this activity reads adRequest or
        // interstitialAd.
        adRequest=new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.test_device))
                .build();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.echo_wall));
        interstitialAd.loadAd(adRequest);



        cropView=(SomeView)findViewById(R.id.some_view);
        final ImageView imageView=(ImageView)findViewById(R.id.iv);

        getIntent();
        DisplayMetrics metrics=getResources().getDisplayMetrics();
        screenWidth=metrics.widthPixels;
        screenHeight=metrics.heightPixels;

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        // Runs once after layout: the ImageView is drawn into a bitmap of its measured size, so
        // currentBitmap becomes the sticker as displayed (letterboxing included), not the raw
        // sticker.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Bitmap bitmap = Bitmap.createBitmap(imageView.getMeasuredWidth(), imageView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                imageView.draw(canvas);
                imageWidth=imageView.getMeasuredWidth();
                imageHeight=imageView.getMeasuredHeight();
                currentBitmap=bitmap;
                // Removing the listener keeps later layout passes from replacing currentBitmap
                // again, which would undo rotations.
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageView.setVisibility(View.GONE);
                cropView.setVisibility(View.VISIBLE);
            }
        });


        bounceAnimation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bounce);

        // Assigned before layout so the ImageView has something to draw; the listener above
        // replaces it once measurement is done.
        currentBitmap= EffectBitmaps.stickerBitmap11;
        imageView.setImageBitmap(currentBitmap);
        System.gc();

        DisplayMetrics m=getResources().getDisplayMetrics();
        int sWidth=m.widthPixels;
        int sHeight=m.heightPixels;
        // One twelfth of the larger screen side, e.g. 1080x1920 gives max(90, 160) = 160.
        minSize=Math.max(sWidth/12,sHeight/12);
        final Button cropDone=(Button)findViewById(R.id.crop_ok);
        undoButton =(Button)findViewById(R.id.crop_undo);
        redoButton =(Button)findViewById(R.id.crop_redo);
        resetButton =(Button)findViewById(R.id.crop_reset);
        rotateButton =(Button)findViewById(R.id.crop_rotate);

        try {
            // Undo, redo and reset start dimmed and unclickable; rotate and done stay usable.
            if(currentBitmap!=null){disableActionButtons();}
        } catch (Exception e) {
            e.printStackTrace();
        }



        resetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action=CropAction.RESET;
                resetButton.startAnimation(bounceAnimation);
            }
        });

        rotateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action=CropAction.ROTATE;
                rotateButton.startAnimation(bounceAnimation);
            }
        });

        undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action=CropAction.UNDO;
                undoButton.startAnimation(bounceAnimation);
            }
        });

        redoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action=CropAction.REDO;
                redoButton.startAnimation(bounceAnimation);
            }
        });

        cropDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action=CropAction.DONE;

                cropDone.startAnimation(bounceAnimation);
            }
        });

        // One animation serves every button, so this listener is where each action actually runs.
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                switch (action)
                {
                    // The selected background is set and cleared within the same callback.
                    case UNDO:undoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.options_selected_bg));
                        // Undoing makes a redo possible, so the redo button is re-enabled here.
                        redoButton.setAlpha(1.0f);
                        redoButton.setClickable(true);
                        if(cropView!=null)
                        {
                            cropView.undo();
                        }
                        undoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.transparent));

                        break;
                    case REDO:redoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.options_selected_bg));

                        if(cropView!=null)
                        {
                            cropView.redo();
                        }

                        redoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.transparent));
                        break;
                    case RESET:
                        resetButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.options_selected_bg));
                        if(cropView!=null)
                        {
                            cropView.reset();
                        }
                        resetButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.transparent));
                        break;

                    case ROTATE:
                        // Replaces currentBitmap with a frame of imageWidth by imageHeight holding
                        // the rotated image; invalidate makes SomeView redraw.
                        currentBitmap=rotateBitmap(currentBitmap,90.0f);
                        cropView.invalidate();
                        break;

                    case DONE:
                        cropView.invalidate();
                        // onPreExecute and onPostExecute run on the UI thread around the
                        // background crop, so the dialog is shown before and dismissed after it.
                        new AsyncTask<String, String, String>() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                progressDialog.show();
                            }
                            @Override
                            protected String doInBackground(String... args) {

                                try {
                                    // Blur radius for the mask; a wide feather lets alpha spread
                                    // past the outline, which widens the bounds that
                                    // findOpaqueBounds reports.
                                    int feather = 100;
                                    Bitmap maskedBitmap=renderMaskedBitmap((int) feather);
                                    int[] bounds = findOpaqueBounds(maskedBitmap);
                                    applyCrop(bounds);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Exceptions are swallowed, so the activity finishes even when
                                // cropping fails.
                                setResult(RESULT_OK);
                                finish();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                showResult(result);
                            }


                            protected void showResult(String result) {
                                super.onPostExecute(result);
                                progressDialog.dismiss();
                                resultBitmap = croppedBitmap;
                                // With empty bounds croppedBitmap is null, so EchoActivity is only
                                // opened when a cut-out exists.
                                if (resultBitmap == null) return;
                                Intent intent = new Intent(CroppingActivity.this, EchoActivity.class);
                                startActivity(intent);
                            }
                        }.execute();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if(cropView!=null)
        {
            cropView.reset();
        }


    }

    protected void overrideEnterAnimation()
    {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void overrideExitAnimation()
    {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * img is copied only when no source exists yet; every call rotates SomeView.sourceBitmap
     * itself, so repeated 90 degree calls accumulate to 180, 270 and so on. Example: a 600x800
     * source rotates to 800x600, scales to 1080x810 in a 1080x1400 frame, and is drawn at y offset
     * (1400 - 810) / 2 = 295.
     */
    public Bitmap rotateBitmap(final Bitmap img, float degrees) {
        if(SomeView.sourceBitmap==null)
        {
            SomeView.sourceBitmap = img.copy(Bitmap.Config.ARGB_8888, true);
        }

        Matrix rotate90 = new Matrix();
        rotate90.postRotate(degrees);
        SomeView.sourceBitmap = Bitmap.createBitmap(SomeView.sourceBitmap, 0, 0, SomeView.sourceBitmap.getWidth(),
                SomeView.sourceBitmap.getHeight(), rotate90, true);

        computeScaledSize(SomeView.sourceBitmap.getWidth(), SomeView.sourceBitmap.getHeight(), imageWidth, imageHeight);

        Bitmap temp_bitmap= Bitmap.createScaledBitmap(SomeView.sourceBitmap, (int)scaledWidth, (int)scaledHeight, true);

        Bitmap bb = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bb);

        canvas.drawBitmap(temp_bitmap, (canvas.getWidth()-temp_bitmap.getWidth())/2, (canvas.getHeight()-temp_bitmap.getHeight())/2, null);
        System.gc();
        return bb;
    }
    /**
     * Landscape images fill the container width and portrait ones its height, keeping the aspect
     * ratio; the other side is not checked against the container. Example: 800x600 in 1080x1500
     * gives ratio 1.333, so 1080 by 810. Square images take the smaller container side.
     */
    public void computeScaledSize(float bitmapWidth, float bitmapHeight,
                                  int containerWidth, int containerHeight)
    {

        float ratio = bitmapWidth / bitmapHeight;

        if (bitmapWidth > bitmapHeight) {
            scaledWidth = containerWidth;
            scaledHeight = scaledWidth / ratio;
        } else if (bitmapWidth < bitmapHeight) {
            scaledHeight = containerHeight;
            scaledWidth = scaledHeight * ratio;
        } else {
            scaledWidth = scaledHeight = Math.min(containerWidth, containerHeight);
        }
    }
    /**
     * Bounds holds {left, top, right, bottom}, where right and bottom are the last opaque indices.
     * Width is right - left, so that last column and row are not included. Example: left 10 and
     * right 109 give width 99. Empty bounds (a trace that encloses nothing) leave no cut-out and
     * finish the screen.
     */
    private void applyCrop(int[] Bounds) {


        if (Bounds.length==0) {
            croppedBitmap = null;
            finish();
            return;
        }

        // Bounds of the opaque region
        int mLeftX = Bounds[0];
        int mTopY = Bounds[1];
        int mRightX = Bounds[2];
        int mBottomY = Bounds[3];
        int nBMPWidth = mRightX - mLeftX;
        int nBMPHeight = mBottomY-mTopY;

        // Mask pass: the outline is drawn with a 25 pixel blur, then SRC_IN paints currentBitmap
        // only where that mask has alpha, giving soft edges.
        croppedBitmap = Bitmap.createBitmap(nBMPWidth, nBMPHeight, Bitmap.Config.ARGB_8888);

        // Create a canvas to draw into
        Canvas offscreenCanvas = new Canvas(croppedBitmap);

        // Draw a mask of the region
        Paint p = new Paint();
        p.setAntiAlias(true);

        p.setMaskFilter(new BlurMaskFilter(25.0f, BlurMaskFilter.Blur.NORMAL));
        Path path=new Path();

        // Shift the drawn points into the cropped bitmap's coordinates
        int size=SomeView.points.size();
        for (int i=0;i<size;i++)
        {
            Point point=SomeView.points.get(i);
            point.x-=mLeftX;
            point.y-=mTopY;
        }

        // Path drawn


        if(SomeView.points.size()>0)
        {
            for(int x=0;x<SomeView.points.size();x++)
            {
                if(x==0)
                {
                    path.moveTo(SomeView.points.get(x).x,SomeView.points.get(x).y);
                }
                else
                {
                    path.lineTo(SomeView.points.get(x).x,SomeView.points.get(x).y);
                }
            }
            path.close();
        }
        else
        {
            path.moveTo(0,0);
            path.lineTo(offscreenCanvas.getWidth(), 0);
            path.lineTo(offscreenCanvas.getWidth(), offscreenCanvas.getHeight());
            path.lineTo(0,offscreenCanvas.getHeight());
            path.close();
        }

        offscreenCanvas.drawPath(path, p);

        p.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        offscreenCanvas.drawBitmap(currentBitmap, -mLeftX, -mTopY, p);

        try {
            // currentBitmap becomes the same rectangle without the mask; if memory runs out it
            // keeps its earlier value.
            Bitmap b  = Bitmap.createBitmap( nBMPWidth,nBMPHeight, Bitmap.Config.ARGB_8888);
            Canvas can = new Canvas(b);
            can.drawBitmap(currentBitmap, -mLeftX, -mTopY, null);
            currentBitmap = b.copy(Bitmap.Config.ARGB_8888, true);

        } catch (OutOfMemoryError e) {

            e.printStackTrace();
        }
    }


    /**
     * Scans every pixel, keeping the smallest and largest x and y whose alpha is non-zero.
     * Example: opaque pixels spanning x 10..109 and y 20..59 give {10, 20, 109, 59}. A fully
     * transparent bitmap leaves left at the width and right at 0, and a single opaque row or
     * column gives right equal to left; both return an empty array.
     */
    private int[] findOpaqueBounds(Bitmap mBitmap) {

        // Identify the bounds of the opaque region of the bitmap
        int mLeftX = mBitmap.getWidth();
        int mTopY =  mBitmap.getHeight();
        int mRightX = 0;
        int mBottomY = 0;
        for (int x = 0; x < mBitmap.getWidth(); x++) {
            for (int y = 0; y < mBitmap.getHeight(); y++) {
                if (Color.alpha(mBitmap.getPixel(x, y)) != 0) {
                    mLeftX = (x < mLeftX) ? x : mLeftX;
                    mTopY = (y < mTopY) ? y : mTopY;
                    mRightX = (x > mRightX) ? x : mRightX;
                    mBottomY = (y > mBottomY) ? y : mBottomY;
                }
            }
        }

        if (mRightX > mLeftX && mBottomY > mTopY) {
            int[] b = new int[] { mLeftX, mTopY, mRightX, mBottomY };
            return b;
        } else {
            return new int[] { };
        }
    }



    /**
     * Path points are used as they are, so they must already be in currentBitmap's pixel
     * coordinates. Blurring the path by FEATHER and then drawing with SRC_IN scales each image
     * pixel's alpha by the mask's alpha.
     */
    protected Bitmap renderMaskedBitmap(int FEATHER) {

        // With no outline the image is trimmed first, so the full-canvas mask below covers only
        // the trimmed picture.
        if(SomeView.points.size()==0)
        {
            trimTransparentBorders();
        }

        // Create an offscreen bitmap and canvas that we can draw into
        Bitmap offscreenBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(),
                currentBitmap.getConfig());
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);

        // Render the drawn path to the canvas
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setMaskFilter(new BlurMaskFilter(FEATHER, BlurMaskFilter.Blur.NORMAL));

        Path path=new Path();

        if(SomeView.points.size()>0)
        {
            for(int x=0;x<SomeView.points.size();x++)
            {
                if(x==0)
                {
                    path.moveTo(SomeView.points.get(x).x,SomeView.points.get(x).y);
                }

                else
                {
                    path.lineTo(SomeView.points.get(x).x,SomeView.points.get(x).y);
                }
            }
            path.close();
        }

        else
        {
            path.moveTo(0,0);
            path.lineTo(offscreenCanvas.getWidth(), 0);
            path.lineTo(offscreenCanvas.getWidth(), offscreenCanvas.getHeight());
            path.lineTo(0,offscreenCanvas.getHeight());
            path.close();
        }

        offscreenCanvas.drawPath(path, p);

        p.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        offscreenCanvas.drawBitmap(currentBitmap, 0, 0, p);
        return offscreenBitmap;
    }

    /**
     * Trims the transparent border from the current bitmap.
     */
    private void trimTransparentBorders() {
        // Only the top row and the single column at mLeftX are read. Example: top row opaque from
        // x 5 and transparent again at x 95 gives left 5, right 95 and width 90; if the run
        // reaches the last column, right is that last index. A fully transparent top row leaves
        // left 0 and right at the full width.
        int mLeftX = 0;
        int mTopY = 0;
        int mRightX = currentBitmap.getWidth();
        int mBottomY = currentBitmap.getHeight();
        boolean leftXSet = false;
        boolean topYSet = false;
        boolean rightXSet = false;
        boolean bottomYSet = false;

        for (int x = 0; x < currentBitmap.getWidth(); x++) {
            int i = currentBitmap.getPixel(x, 0);
            if (leftXSet == false) {
                if (Color.alpha(i) != 0) {
                    mLeftX = x;
                    leftXSet = true;
                }
            } else if (rightXSet == false) {
                // Find the trailing edge
                if (Color.alpha(i) == 0 || x == currentBitmap.getWidth() - 1) {
                    mRightX = x;
                    rightXSet = true;
                    break;
                }
            }
        }

        for (int y = 0; y < currentBitmap.getHeight(); y++) {
            int i = currentBitmap.getPixel(mLeftX, y);
            if (topYSet == false) {
                if (Color.alpha(i) != 0) {
                    mTopY = y;
                    topYSet = true;
                }
            } else if (bottomYSet == false) {
                // Find the trailing edge
                if (Color.alpha(i) == 0 || y == currentBitmap.getHeight() - 1) {
                    mBottomY = y;
                    bottomYSet = true;
                    break;
                }
            }
        }if (mRightX > mLeftX && mBottomY > mTopY) {

            Bitmap b = Bitmap.createBitmap( mRightX - mLeftX, mBottomY-mTopY, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            Matrix m = new Matrix();
            m.setTranslate(-mLeftX, -mTopY);
            c.drawBitmap(currentBitmap, m, null);
            currentBitmap = b.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /**
     * Dims the buttons to show they are unavailable and blocks their clicks; the UNDO branch later
     * restores redo.
     */
    private void disableActionButtons()
    {
        resetButton.setAlpha(0.5f);
        resetButton.setClickable(false);
        undoButton.setAlpha(0.2f);
        undoButton.setClickable(false);
        redoButton.setAlpha(0.2f);
        redoButton.setClickable(false);
        resetButton.setAlpha(0.2f);
        resetButton.setClickable(false);
    }

}
