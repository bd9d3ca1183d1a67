/*
 * Lets the user pick a shape, cuts the loaded photo to that shape and saves the result as a PNG,
 * then hands the file path to EchoActivity. The image path arrives as an intent extra. A
 * background task decodes it, trying a file path first and then a content URI, and passes the
 * bitmap to MyView. Once the container is laid out it becomes a centered square and the first
 * shape mask is drawn into croppedBitmap; each adapter selection redraws that mask. Tapping done
 * plays a bounce animation, and when it ends the photo is drawn through MyView's matrix, cut by
 * the mask, cached and passed on.
 */
package com.ralrodor.crazy.snap.echo.editor.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralrodor.crazy.snap.echo.editor.CustomViews.MyView;
import com.ralrodor.crazy.snap.echo.editor.R;
import com.ralrodor.crazy.snap.echo.editor.adapters.ShapeCropAdapter;
import com.ralrodor.crazy.snap.echo.editor.DecorData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Implements the adapter's listener so that tapping a shape in the horizontal list calls back into
 * onShapeSelected.
 */
public class ShapeCropImageActivity extends AppCompatActivity implements ShapeCropAdapter.OnShapeSelectedListener {
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;
    /**
     * Filled in DecorData.shapes order, so an adapter position is also a valid index into
     * DecorData.shapes, which showShape relies on.
     */
    private ArrayList<Integer> shapeIds = new ArrayList<>();

    private MyView cropView;

    private String imagePath;
    private ImageView imageView;
    private File resultFile;
    private ImageButton doneButton;
    private Animation bounceAnimation;
    private RelativeLayout container;
    private ProgressDialog progressDialog;
    /**
     * croppedBitmap is the mask: opaque white outside the shape and transparent inside it.
     * originalBitmap stays null until the decode task has stored it.
     */
    private Bitmap croppedBitmap, originalBitmap;
    /**
     * cropSize is only set by the first layout pass; Bitmap.createBitmap rejects a zero size, so
     * showShape needs that pass to have run.
     */
    private int cropSize, containerHeight, containerWidth;

    @Override
    public void onBackPressed() {
        // The slide-out animation is set right after super finishes the activity, so it replaces
        // the default exit transition.
        super.onBackPressed();
        overrideExitTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags and requestWindowFeature must come before setContentView, because
        // window features cannot be requested after the content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overrideEnterTransition();
        setContentView(R.layout.activity_shape_crop_image);

        adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(getString(R.string.test_device))
                .build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.echo_wall));
        interstitialAd.loadAd(adRequest);

        // Copied into a list because ShapeCropAdapter takes a list rather than the array.
        for (int i = 0; i < DecorData.shapes.length; i++) {
            this.shapeIds.add(DecorData.shapes[i]);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Plese wait...");
        Intent intent = getIntent();
        imageView = (ImageView) findViewById(R.id.imageview);
        doneButton = (ImageButton) findViewById(R.id.ib_done);
        RecyclerView shapeCropAdapter = (RecyclerView) findViewById(R.id.shapes_recycler);
        cropView = (MyView) findViewById(R.id.my_view);
        shapeCropAdapter.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shapeCropAdapter.setAdapter(new ShapeCropAdapter(this, shapeIds));
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        // Saving starts only when the bounce ends, so the button animation is visible before this
        // screen finishes.
        bounceAnimation.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        saveAndOpenResult();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
        this.container = (RelativeLayout) findViewById(R.id.my_view_relative_layout);
        // Container sizes are zero until layout, so the square is computed in the first global
        // layout callback.
        this.container.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        containerHeight = container.getHeight();
                        containerWidth = container.getWidth();
                        if (Build.VERSION.SDK_INT >= 16) {
                            // The listener removes itself at once; otherwise resizing the
                            // container here would fire it again. The method was renamed at API
                            // 16, hence the branch.
                            container.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            container.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                        // Make the crop area a centered square
                        cropSize = Math.min(containerHeight, containerWidth);
                        RelativeLayout.LayoutParams cropParams = new RelativeLayout.LayoutParams(cropSize, cropSize);
                        // For a 1080 x 1500 container the square is 1080 x 1080.
                        cropParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        container.setLayoutParams(cropParams);
                        container.invalidate();
                        // The first mask can only be built now, because cropSize has just been
                        // set.
                        showShape(0);
                    }
                });

        this.imagePath = intent.getExtras()
                .getString("imageforhandcrop");
        // Without a path there is nothing to crop; the return also skips starting the decode task
        // and wiring the done button.
        if (this.imagePath == null) {
            finish();
            return;
        }

        // Decoding runs off the main thread; until it finishes, saveAndOpenResult returns early
        // because originalBitmap is null.
        new DecodeImageTask().execute(this.imagePath);
        doneButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doneButton.startAnimation(bounceAnimation);
                    }
                });
    }

    /**
     * shapeId is an index into DecorData.shapes, not a resource id. With DST_OUT the result alpha
     * is the white's alpha times one minus the shape's alpha. An opaque shape pixel therefore
     * clears the white to transparent, and a shape pixel at alpha 128 leaves about 127.
     */
    public void showShape(int shapeId) {

        Bitmap shapeBitmap = loadShapeBitmap(this, DecorData.shapes[shapeId]);
        this.croppedBitmap = Bitmap.createBitmap(this.cropSize, this.cropSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.croppedBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int backgroundColor = Color.WHITE;
        canvas.drawColor(backgroundColor);
        // Punch the shape out of the white mask
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // A null source rectangle takes the whole shape bitmap and stretches it over the full
        // square, whatever its own aspect ratio.
        canvas.drawBitmap(shapeBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        this.imageView.setImageBitmap(this.croppedBitmap);
        this.imageView.invalidate();
    }

    protected void overrideEnterTransition() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void overrideExitTransition() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    private void saveAndOpenResult() {
        if (this.originalBitmap == null) {
            return;
        }
        // The output has the mask's size, the cropSize square, so the pixels line up one to one
        // with the mask.
        Bitmap combined = Bitmap.createBitmap(this.croppedBitmap.getWidth(), this.croppedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);
        // MyView's current image matrix is applied, so the pan and zoom the user set carry over
        // into the square.
        canvas.drawBitmap(this.originalBitmap, this.cropView.getImageMatrix(), null);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The mask is now the source: where it is white (outside the shape) the photo is erased,
        // and where it is transparent the photo stays. The photo is left inside the shape with
        // transparency elsewhere.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(this.croppedBitmap, null, new Rect(0, 0, combined.getWidth(), combined.getHeight()), paint);
        // The fixed cache file name means each save overwrites the previous result.
        this.resultFile = new File(getApplicationContext().getCacheDir(), "result3.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(this.resultFile);
            // PNG keeps the transparent area; the quality value has no effect on this lossless
            // format.
            combined.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            return;
        } catch (Throwable th) {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
        Intent intent = new Intent(this, EchoActivity.class);
        // EchoActivity receives the absolute cache path under this key; finish removes this screen
        // from the back stack.
        intent.putExtra("final_hand_crop", this.resultFile.getAbsolutePath());
        startActivity(intent);
        finish();
    }

    /**
     * Draws a drawable resource, which may be a vector, into a bitmap at its intrinsic size.
     * Before API 21 it is wrapped and mutated so changes do not touch the shared drawable state.
     */
    private static Bitmap loadShapeBitmap(Context context, int res) {
        Drawable drawable = AppCompatDrawableManager.get()
                .getDrawable(context, res);
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable)
                    .mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onShapeSelected(int position) {
        showShape(position);
    }

    /**
     * The bitmap is handed over through the originalBitmap field, not the return value.
     * onPostExecute runs on the UI thread after doInBackground, so it sees the stored field.
     */
    private class DecodeImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            originalBitmap = decodeFileBitmap(params[0]);
            if (originalBitmap == null) {
                // A null from the file decoder, including after an exception it caught, leads to a
                // second attempt that treats the string as a URI.
                originalBitmap = decodeUriBitmap(Uri.parse(params[0]));
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // May pass null if both decoders failed.
            cropView.setImageBitmap(originalBitmap);
        }
    }

    /**
     * A bounds-only pass reads the file size, then a full decode of imagePath supplies the aspect
     * ratio. If the string is not a readable file, decodeFile returns null and getHeight throws;
     * the catch turns that into null.
     */
    private Bitmap decodeFileBitmap(String bitmap) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bitmap, options);
            Bitmap fullSizeBitmap = BitmapFactory.decodeFile(this.imagePath);
            int height = fullSizeBitmap.getHeight();
            int width = fullSizeBitmap.getWidth();
            // Target dimensions for roughly 1.2 megapixels at the image's aspect ratio
            double x = Math.sqrt(1200000.0 / (((double) width) / ((double) height)));
            // x is the target height and y the target width. For 4000 x 3000, x = sqrt(1200000 /
            // 1.333) ≈ 948.7 and y ≈ 1264.9.
            double y = (x / ((double) height)) * ((double) width);
            int scale = 1;
            // Doubles the scale while halving once more still keeps both sides at or above the
            // target. For 4000 x 3000, scale 1 passes (2000 ≥ 1264.9, 1500 ≥ 948.7) but scale 2
            // fails (1000), so the image decodes at 2000 x 1500.
            while (options.outWidth / scale / 2 >= y && options.outHeight / scale / 2 >= x) {
                scale *= 2;
            }
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = scale;
            return BitmapFactory.decodeFile(bitmap, sampleOptions);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decodeUriBitmap(Uri uri) {
        InputStream fis = null;
        try {
            BitmapFactory.Options o;
            // This first stream is only read for bounds. A consumed stream cannot be rewound, so a
            // second one is opened for the real decode.
            InputStream o_option = getContentResolver().openInputStream(uri);
            o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(o_option, null, o);
            if (o_option != null) {
                o_option.close();
            }
            // Smallest sample size that brings the image under 1.2 megapixels
            int scale = 1;
            // For 4000 x 3000 (12 MP), scale 2 gives 3 MP, 3 gives 1.33 MP and 4 gives 0.75 MP, so
            // the loop stops at 4.
            while (((double) (o.outWidth * o.outHeight)) * (1.0d / Math.pow((double) scale, 2.0d)) > 1200000.0d) {
                scale++;
            }
            fis = getContentResolver().openInputStream(uri);
            // A scale of 1 means the image is already at or under 1.2 MP and is decoded as is
            // further down.
            if (scale > 1) {

                // Stepping back one keeps the sampled decode at or above the target size.
                // BitmapFactory rounds inSampleSize down to a power of two, so 3 decodes at half
                // size, 2000 x 1500.
                scale--;
                BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
                sampleOptions.inSampleSize = scale;
                Bitmap b = BitmapFactory.decodeStream(fis, null, sampleOptions);
                if (b == null) {
                    return null;
                }
                int height = b.getHeight();
                int width = b.getWidth();
                double y = Math.sqrt(1200000.0 / (((double) width) / ((double) height)));
                // The exact rescale targets about 1.2 MP at the decoded ratio: 2000 x 1500 becomes
                // 1264 x 948, with the width truncated.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, (int) ((y / ((double) height)) * ((double) width)), (int) y, true);
                // Only the scaled copy is returned, so the intermediate decode is released.
                b.recycle();
                System.gc();

                return scaledBitmap;
            }

            return BitmapFactory.decodeStream(fis);

        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e2) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
