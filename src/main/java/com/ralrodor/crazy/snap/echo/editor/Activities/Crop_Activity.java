/*
 * Shows a picked image in a square crop frame, lets the user rotate it in 90-degree steps, and on
 * Done stores the crop in the static croppedBitmap before moving on to EffectsCreationActivity.
 * onCreate reads the "uri" extra and tries loadScaledBitmapFromPath first, then falls back to
 * loadScaledBitmapFromUri; both aim for about 1,200,000 pixels. Both buttons play one shared
 * bounce animation, and its end callback performs the action. Done goes through showAdThenProceed,
 * which reads the counters and cooldown flag on MainActivity to decide whether the interstitial
 * loaded in onCreate is shown before openEffectsCreation runs.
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

/**
 * Crop activity: lets the user crop an image to a square.
 * - When the user presses "Done" an interstitial ad is shown if one is due and loaded.
 *   After the ad is closed (or when no ad is shown) the activity opens EffectsCreationActivity.
 * - Handles image loading (file path or content URI) and scaling.
 */
public class Crop_Activity extends AppCompatActivity implements View.OnClickListener {

    private CropImageView cropImageView;
    /**
     * Set only when the Done animation ends, and overwritten by each later Done. Being public and
     * static, it stays reachable after this activity finishes.
     */
    public static Bitmap croppedBitmap;
    private String imageUri;
    ImageButton rotateButton, doneButton;
    private Animation bounceAnimation;

    // Ad fields
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;

    // screen sizes
    int screenWidth, screenHeight;
    ImageView imageView;

    // permissions requested at start
    private static final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
    };

    /**
     * The exit transition is overridden after super.onBackPressed() has finished the activity, so
     * this slide pair replaces the default close animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        applySlideOutAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen, no title
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android only accepts window features before content is added, so this call must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Called during onCreate, the override applies to the transition that brought this
        // activity on screen.
        applySlideInAnimation();
        setContentView(R.layout.activity_crop__avtivity);

        // Initialize Ad Request and Interstitial
        adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice(getString(R.string.test_device))
                .build();

        // Loading starts here so the ad may be ready by the time Done is pressed;
        // showAdThenProceed shows it only if isLoaded() reports true.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.snap_wall));
        interstitialAd.loadAd(adRequest);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        imageView = findViewById(R.id.image);

        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

        rotateButton = findViewById(R.id.buttonRotateRight);
        rotateButton.setOnClickListener(this);

        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);

        // ask for permission if needed
        if (!hasPermissions()) {
            // The request is asynchronous, so onCreate goes on loading the image without waiting
            // for the user's answer.
            requestPermissions();
        }

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // SQUARE locks the crop frame to 1:1, so every cropped result is square.
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);

        // Get data sent to activity (string uri or path)
        imageUri = getIntent().getExtras().getString("uri");

        // safety: if uri null, finish
        if (imageUri == null) {
            // The launching intent must carry a String extra "uri" holding a file path or a
            // content URI; without it there is nothing to crop, so the activity closes at once.
            finish();
            return;
        }

        // First try as file path
        Bitmap croppedBitmap = loadScaledBitmapFromPath(imageUri);

        // If that fails, try as content uri
        if (croppedBitmap == null) {
            croppedBitmap = loadScaledBitmapFromUri(Uri.parse(imageUri));
        }

        // The local croppedBitmap shadows the static field, so loading never touches the static
        // one. If both loaders returned null, null is what the view receives.
        cropImageView.setImageBitmap(croppedBitmap);
    }

    /**
     * Picks a power-of-two sample size against a target of about 1,200,000 pixels at the image's
     * own aspect ratio. Any failure returns null so onCreate can try the URI loader. A string that
     * does not decode gives a null bitmap, whose getHeight throws, and the catch handles that.
     */
    private Bitmap loadScaledBitmapFromPath(String path) {
        try {
            BitmapFactory.Options optionsCropped = new BitmapFactory.Options();
            optionsCropped.inJustDecodeBounds = true;

            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
            // memory is allocated.
            BitmapFactory.decodeFile(path, optionsCropped);

            BitmapFactory.Options optionsOriginal = new BitmapFactory.Options();

            // The whole image is decoded once just to read its size. It decodes imageUri, which is
            // the same string onCreate passes in as path.
            Bitmap croppedBitMap = BitmapFactory.decodeFile(imageUri);
            int croppedHeight = croppedBitMap.getHeight();
            int croppedWidth = croppedBitMap.getWidth();

            double maxPixelCount = 1200000;
            double aspectRatio = (double) croppedWidth / croppedHeight;
            // Solving w*h = 1,200,000 with w/h = aspectRatio gives h =
            // sqrt(1,200,000/aspectRatio). For 4000x3000 the ratio is 1.333, so newHeight is about
            // 948.7 and newWidth about 1264.9.
            double newHeight = Math.sqrt(maxPixelCount / aspectRatio);
            double newWidth = (newHeight / croppedHeight) * croppedWidth;

            int inSampleSize = 1;
            // Doubles the sample size while one more halving still leaves both sides at or above
            // the target. For 4000x3000, 2000>=1264.9 and 1500>=948.7 give 2; then 1000<1264.9
            // stops the loop, so the file decodes at 2000x1500. Images already under the target
            // stay at 1.
            while (optionsCropped.outWidth / inSampleSize / 2 >= newWidth
                    && optionsCropped.outHeight / inSampleSize / 2 >= newHeight) {
                inSampleSize *= 2;
            }
            optionsOriginal.inSampleSize = inSampleSize;

            return BitmapFactory.decodeFile(path, optionsOriginal);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Slide pair for entering this screen; applySlideOutAnimation is its mirror, used on back.
     */
    protected void applySlideInAnimation(){
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void applySlideOutAnimation(){
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Reads the URI twice. A bounds-only pass picks an integer sample size, then a second stream
     * decodes one step below it and scales the result to about 1,200,000 pixels. Only IOException
     * is caught, which covers URIs the resolver cannot open, and the finally block closes
     * whichever stream is open when the method returns.
     */
    private Bitmap loadScaledBitmapFromUri(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.Options optionsCropped = new BitmapFactory.Options();
            optionsCropped.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(in, null, optionsCropped);
            // The bounds pass has consumed this stream and it cannot be rewound, so it is closed
            // here and a fresh one is opened for the real decode.
            if (in != null) in.close();

            double maxPixelCount = 1200000;

            int inSampleSize = 1;

            // Adds one at a time until width*height/s^2 fits under the target. For 4000x3000
            // (12,000,000 pixels), s=2 gives 3,000,000, s=3 about 1,333,333 and s=4 750,000, so
            // the loop stops at 4.
            while (true) {
                double currentPixelCount = optionsCropped.outWidth * optionsCropped.outHeight;
                double ratio = 1d / Math.pow(inSampleSize, 2d);
                if (currentPixelCount * ratio > maxPixelCount) {
                    inSampleSize++;
                } else {
                    break;
                }
            }

            in = getContentResolver().openInputStream(uri);
            Bitmap resizedBitmap;

            // An image already at or below 1,200,000 pixels leaves the size at 1 and is decoded
            // without scaling.
            if (inSampleSize <= 1) {
                resizedBitmap = BitmapFactory.decodeStream(in);
            } else {
                // Stepping back to the last size that was still over the target keeps the decode
                // larger than needed, so the scaling below only shrinks it. In the 4000x3000 case
                // this gives 3; BitmapFactory rounds a non-power-of-two size down to a power of
                // two, so the decode comes out at 2000x1500.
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
                double aspectRatio2 = (double) originalBitmapWidth / originalBitmapHeight;
                double newHeight2 = Math.sqrt(maxPixelCount2 / aspectRatio2);
                // Same target math as the path loader: 2000x1500 gives about 948.7 by 1264.9,
                // which the casts below truncate to 1264x948.
                double newWidth2 = (newHeight2 / originalBitmapHeight) * originalBitmapWidth;

                resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, (int) newWidth2, (int) newHeight2, true);
                // The unscaled decode is released at once because only the scaled copy is
                // returned.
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
        switch (view.getId()) {
            case R.id.buttonDone:
                // Both buttons share one Animation object, and it holds a single listener, so the
                // most recent click decides what runs when the bounce ends. Attaching the listener
                // after startAnimation still works because the end callback fires on a later
                // frame.
                doneButton.startAnimation(bounceAnimation);
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The crop is taken only after the bounce has finished, and it is stored
                        // in the static field before any navigation.
                        croppedBitmap = cropImageView.getCroppedBitmap();
                        showAdThenProceed();
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                break;

            case R.id.buttonRotateRight:
                rotateButton.startAnimation(bounceAnimation);
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Each tap turns the image a further 90 degrees inside the crop view.
                        cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                break;
        }
    }

    // --- Permission helpers ---
    private boolean hasPermissions(){
        // Returns false at the first of the five listed permissions that is not granted, so true
        // means all of them are held.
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

    private void requestPermissions(){
        // Request code 1 tags the answer, which comes back in a callback after the dialog closes.
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    // -----------------------
    // Ad handling & navigation
    // -----------------------
    private void showAdThenProceed() {
        // set listener; when user closes ad we will load new ad and navigate.
        if (interstitialAd != null) {
            // The listener is replaced on every Done press, so only the latest one handles the
            // close. When the ad is shown, this callback is the only way on to the next screen.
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
                    // An interstitial can be shown only once, so a fresh load prepares the next
                    // Done; this request adds only the resource test device.
                    interstitialAd.loadAd(adRequest);

                    // proceed to next activity (Effects creation)
                    openEffectsCreation();
                }
            });
        }

        // decide whether to show ad now
        if ((!MainActivity.adCooldownOver && MainActivity.adShownCount == 0)
                || (MainActivity.adCooldownOver && MainActivity.adShownCount > 0)) {
            // The condition shows an ad on the first Done, before any ad has been shown, and again
            // once the cooldown is over. It skips while the cooldown runs after an ad has been
            // shown; with the cooldown over and the count still 0, both clauses fail and it skips
            // too.
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    // show ad, and the listener above will handle navigation after close
                    interstitialAd.show();
                } else {
                    // ad not ready -> just proceed
                    openEffectsCreation();
                }
            }
        } else {
            // ad shouldn't be shown yet -> just proceed
            openEffectsCreation();
        }
    }

    // Opens EffectsCreationActivity
    private void openEffectsCreation() {
        Intent intent = new Intent(Crop_Activity.this, EffectsCreationActivity.class);
        startActivity(intent);
        // Finishing takes the crop screen off the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }
}
