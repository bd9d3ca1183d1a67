/*
 * Shows a chosen image in a square crop frame and lets the user rotate it; on Done it saves the
 * crop to the static croppedBitmap and opens the 2D or 3D screen picked by
 * MainActivity.dimensionMode. onCreate takes the "uri" extra, decodes it as a file path through
 * loadScaledBitmapFromPath, and falls back to loadScaledBitmapFromUri; both limit the image to
 * about 1,200,000 pixels. The buttons share one bounce animation whose end callback runs the
 * action. showAdThenProceed checks MainActivity's ad count and cooldown flag to show the
 * interstitial loaded in onCreate, then calls openTwoOrThreeDim.
 */
package com.ralrodor.crazy.snap.echo.editor.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;
import com.ralrodor.crazy.snap.echo.editor.R;

import java.io.IOException;
import java.io.InputStream;

public class Crop_Activity1 extends AppCompatActivity implements View.OnClickListener {

    private CropImageView cropImageView;
    /**
     * Assigned only when the Done bounce ends, and replaced by each later Done. Being public and
     * static, it outlives this activity, which finishes right after navigating.
     */
    public static Bitmap croppedBitmap;
    private String imageUri;
    ImageButton rotateButton, doneButton;
    private Animation bounceAnimation;

    // --- AdMob fields ---
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;

    int screenWidth, screenHeight;
    ImageView imageView;

    private static final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };


    /**
     * super.onBackPressed() finishes the activity, and the override that follows swaps in the
     * slide-out pair for its closing transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applySlideOutAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before content is set, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        applySlideInAnimation();
        setContentView(R.layout.activity_crop__avtivity);

        // Initialize Ad Request
        adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice(getString(R.string.test_device))
                .build();

        // --- Initialize AdMob Ad unit ---
        interstitialAd = new InterstitialAd(this);
        // Uses a different ad unit resource from the effects crop screen; loading starts early so
        // the ad may be ready when Done is pressed.
        interstitialAd.setAdUnitId(getString(R.string.twod_threeed_Wall));
        interstitialAd.loadAd(adRequest);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager ().getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        imageView = findViewById(R.id.image);

        bounceAnimation  = AnimationUtils.loadAnimation(this, R.anim.bounce);

        rotateButton = findViewById(R.id.buttonRotateRight);
        rotateButton.setOnClickListener(this);

        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);

        if(!hasPermissions()){
            // The dialog is asynchronous; image loading below continues whether or not the user
            // grants anything.
            requestPermissions();
        }

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // A 1:1 crop mode makes every cropped bitmap square.
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);

        imageUri = getIntent().getExtras().getString("uri");

        // safety: if uri null, finish
        if (imageUri == null) {
            // Without a String "uri" extra there is no image to show, so the activity closes
            // instead of continuing.
            finish();
            return;
        }

        // load scaled bitmap (file path first)
        Bitmap croppedBitmap = loadScaledBitmapFromPath(imageUri);

        if (croppedBitmap == null) {
            croppedBitmap = loadScaledBitmapFromUri(Uri.parse(imageUri));
        }

        // This croppedBitmap is a local that hides the static field, so the static one is set only
        // on Done. Null reaches the view when both loaders fail.
        cropImageView.setImageBitmap(croppedBitmap);
    }

    /**
     * Chooses a power-of-two sample size so the decoded image stays at or above a 1,200,000-pixel
     * target shaped like the source. Every exception, including the one thrown when the file does
     * not decode and getHeight is called on null, ends in a null return.
     */
    private Bitmap loadScaledBitmapFromPath(String path) {
        try {
            BitmapFactory.Options optionsCropped = new BitmapFactory.Options();
            optionsCropped.inJustDecodeBounds = true;

            // A bounds-only decode: it fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(path,optionsCropped);

            BitmapFactory.Options optionsOriginal = new BitmapFactory.Options();

            // A full decode made only to read the size; it reads imageUri, the same string
            // onCreate passes in as path.
            Bitmap croppedBitMap = BitmapFactory.decodeFile(imageUri);
            int croppedHeight = croppedBitMap.getHeight();
            int croppedWidth = croppedBitMap.getWidth();

            double maxPixelCount = 1200000;
            double aspectRatio = (double) croppedWidth/croppedHeight;
            // From w*h = 1,200,000 and w/h = aspectRatio. For 6000x4000 the ratio is 1.5, so
            // newHeight is about 894.4 and newWidth about 1341.6.
            double newHeight = Math.sqrt(maxPixelCount/aspectRatio);
            double newWidth = (newHeight/croppedHeight)*croppedWidth;

            int inSampleSize = 1;
            // Doubles while half again still meets both targets. For 6000x4000, 3000 and 2000
            // pass, then 1500 and 1000 pass, then 750<1341.6 stops, so the size is 4 and the
            // decode is 1500x1000.
            while (optionsCropped.outWidth/inSampleSize/2 >= newWidth && optionsCropped.outHeight/inSampleSize/2 >= newHeight) {
                inSampleSize *= 2;
            }
            optionsOriginal.inSampleSize = inSampleSize;

            return BitmapFactory.decodeFile(path, optionsOriginal);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected void applySlideInAnimation(){
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void applySlideOutAnimation(){
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Opens the URI twice, once for bounds and once for pixels, picks a sample size by whole
     * steps, and scales the decode to about 1,200,000 pixels. Only IOException is handled,
     * returning null; the finally block closes the second stream on every return path.
     */
    private Bitmap loadScaledBitmapFromUri(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.Options optionsCropped = new BitmapFactory.Options();
            optionsCropped.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(in,null,optionsCropped);
            // The bounds pass uses up this stream and it cannot be reset, so it is closed and a
            // new one is opened for the real decode.
            if (in != null) in.close();

            double maxPixelCount = 1200000;
            int inSampleSize = 1;

            // Steps by one until width*height/s^2 is at most the target. For 6000x4000 (24,000,000
            // pixels), s=4 gives 1,500,000 and s=5 gives 960,000, so the loop ends at 5.
            while (true) {
                double currentPixelCount = optionsCropped.outWidth * optionsCropped.outHeight;
                double ratio = 1/Math.pow(inSampleSize, 2);

                if (currentPixelCount*ratio > maxPixelCount) {
                    inSampleSize++;
                } else {
                    break;
                }
            }
            in = getContentResolver().openInputStream(uri);
            Bitmap resizedBitmap;

            // Images at or below the target leave the size at 1 and are decoded as they are.
            if (inSampleSize <= 1) {
                resizedBitmap = BitmapFactory.decodeStream(in);
            } else {
                // Backing off one step keeps the decode above the target, so createScaledBitmap
                // below only shrinks it. In the 6000x4000 case this gives 4 and a 1500x1000
                // decode.
                inSampleSize--;
                BitmapFactory.Options optionsOriginal = new BitmapFactory.Options();
                optionsOriginal.inSampleSize = inSampleSize;
                Bitmap originalBitmap = BitmapFactory.decodeStream(in, null, optionsOriginal);
                if (originalBitmap == null) {
                    return null;
                }

                int originalBitmapHeight = originalBitmap.getHeight();
                int originalBitmapWidth = originalBitmap.getWidth();

                double maxPixelCount2 = 1200000;
                double aspectRatio2 = (double) originalBitmapWidth/originalBitmapHeight;
                double newHeight2 = Math.sqrt(maxPixelCount2/aspectRatio2);
                // 1500x1000 gives about 894.4 by 1341.6, which the casts below truncate to
                // 1341x894.
                double newWidth2 = (newHeight2/originalBitmapHeight)*originalBitmapWidth;

                resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) newWidth2, (int) newHeight2, true);
                // Only the scaled copy is returned, so the full decode is released here.
                originalBitmap.recycle();
                System.gc();
            }
            return resizedBitmap;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.buttonDone:
                // One Animation object with one listener serves both buttons, so whichever was
                // clicked last sets the action run at the end of the bounce. The listener is
                // attached after the start, but the end callback fires on a later frame.
                doneButton.startAnimation(bounceAnimation);
                bounceAnimation.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The crop is read only after the bounce ends, and it is saved to the
                        // static field before navigation.
                        croppedBitmap = cropImageView.getCroppedBitmap();
                        showAdThenProceed();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                break;

            case R.id.buttonRotateRight:
                rotateButton.startAnimation(bounceAnimation);
                bounceAnimation.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Every tap adds another 90-degree turn inside the crop view.
                        cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
        }
    }

    /**
     * Stops at the first of the five listed permissions that is not granted; true means all five
     * are held.
     */
    private boolean hasPermissions(){
        int res;
        if (Build.VERSION.SDK_INT < 23) {
            return true; // Running on older Android: no need for runtime check.
        }
        //check all required dangerous permissions
        for (String perms : permissions){
            res = ActivityCompat.checkSelfPermission(this, perms); // Runtime check.

            // If even one single permission returns as denied
            if (res != PackageManager.PERMISSION_GRANTED){
                // this means that not all permissions are granted
                return false;
            }
        }
        // all permission are granted
        return true;
    }

    // request runtime permission for device
    private void requestPermissions(){
        // Request code 1 identifies the answer, which arrives in a later callback.
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    /* -----------------------
   Ad handling & navigation
   ----------------------- */

    private void showAdThenProceed() {
        // set listener; when user closes ad we'll load new ad and navigate.
        if (interstitialAd != null) {
            // Set anew on every Done press, so only the latest listener handles the close. When
            // the ad is shown, this callback is the only route onward.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // update global ad counters
                    MainActivity.adShownCount++;
                    MainActivity.adCooldownTimer.start();

                    // load a new ad for future use
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.test_device))
                            .build();
                    // An interstitial can be shown only once, so a new load readies one for the
                    // next Done.
                    interstitialAd.loadAd(adRequest);

                    // proceed to next activity
                    openTwoOrThreeDim();
                }
            });
        }

        // decide whether to show ad now
        if ((!MainActivity.adCooldownOver && MainActivity.adShownCount == 0)
                || (MainActivity.adCooldownOver && MainActivity.adShownCount > 0)) {
            // The ad is shown on the first Done before any ad has been shown, and again once the
            // cooldown is over. A shown ad with the cooldown still running skips it, and so does a
            // finished cooldown with the count at 0.
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    // show ad, and the listener above will handle navigation after close
                    interstitialAd.show();
                } else {
                    // ad not ready -> just proceed
                    openTwoOrThreeDim();
                }
            }
        } else {
            // ad shouldn't be shown yet -> just proceed
            openTwoOrThreeDim();
        }
    }

    /**
     * A dimensionMode of 2 opens TwoDimActivity and 3 opens ThreeDimActivity. Any other value
     * starts nothing, yet finish() still runs, so the crop screen closes with no new screen after
     * it.
     */
    private void openTwoOrThreeDim() {
        if (MainActivity.dimensionMode == 2) {
            startActivity(new Intent(Crop_Activity1.this, TwoDimActivity.class));
        } else if (MainActivity.dimensionMode == 3) {
            startActivity(new Intent(Crop_Activity1.this, ThreeDimActivity.class));
        }
        finish();
    }
}
