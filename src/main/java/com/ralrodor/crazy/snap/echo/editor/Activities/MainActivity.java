/*
 * Home screen that sends each button into a flow. Most buttons open the system image picker under
 * their own request code, and onActivityResult maps that code to the flow's first screen. The
 * echo-hand flow decodes the photo here, subsampled, into EffectBitmaps.stickerBitmap11 before
 * opening CroppingActivity. The shape, effects, 2D and 3D flows pass only the uri string as an
 * extra. onCreate also publishes the exit-ads file path and, when a network is available, starts
 * ExitAdsLoader on a background thread. The static fields are process-wide state, and
 * dimensionMode has to be set before its picker opens.
 */
package com.ralrodor.crazy.snap.echo.editor.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralrodor.crazy.snap.echo.editor.EffectBitmaps;
import com.ralrodor.crazy.snap.echo.editor.R;
import com.ralrodor.crazy.snap.echo.editor.exitpage.ExitActivity;
import com.ralrodor.crazy.snap.echo.editor.exitpage.ExitAdsLoader;
import com.ralrodor.crazy.snap.echo.editor.exitpage.ExitPageConfig;
import com.ralrodor.crazy.snap.echo.editor.utils.NetworkChecker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Home screen: every flow starts here. Back opens the exit page; when that page answers
 * RESULT_OK the app closes.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * onActivityResult tells the flows apart only by these codes, so every value must stay
     * distinct.
     */
    private static final int REQUEST_EXIT = 1;
    /** Photo pickers, one per entry. */
    private static final int REQUEST_ECHO_HAND = 2;
    private static final int REQUEST_ECHO_SHAPE = 3;
    /** CroppingActivity reports RESULT_OK when it hands its cut-out on. */
    private static final int REQUEST_HAND_CROP = 4;
    private static final int REQUEST_EFFECTS = 5;
    /** Photo picker of the 2D and 3D entries; dimensionMode tells them apart. */
    private static final int REQUEST_DIMENSION = 6;

    /** Interstitials shown so far; the editors' ad gate reads it with adCooldownOver. */
    public static int adShownCount = 0;
    /**
     * Starts false and stays false until the timer first runs to completion; nothing in this class
     * starts the timer.
     */
    public static boolean adCooldownOver = false;
    /** Restarted after each interstitial; adCooldownOver turns true when it runs out. */
    public static CountDownTimer adCooldownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // One tick per second for 60 seconds, and each tick forces the flag back to false, so
            // a restart during a finished cooldown clears it at the first tick.
            adCooldownOver = false;
        }

        @Override
        public void onFinish() {
            // Set once the full 60000 ms countdown has completed.
            adCooldownOver = true;
        }
    };
    /** 2 or 3: which editor Crop_Activity1 opens. */
    public static int dimensionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView or Android throws; together with
        // FLAG_FULLSCREEN it hides both the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        // The path is published whether or not a network is available; offline, only the download
        // below is skipped.
        File exitFolder = new File(getFilesDir(), "exit_ads");
        ExitPageConfig.adsFilePath = new File(exitFolder, "ads.json").getAbsolutePath();
        if (NetworkChecker.isNetworkAvailable(this)) {
            // The loader runs on its own thread so onCreate does not wait on network I/O, and a
            // new one is started on every onCreate.
            new Thread(new ExitAdsLoader(exitFolder)).start();
        }

        findViewById(R.id.echo_hand_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto(REQUEST_ECHO_HAND);
            }
        });

        findViewById(R.id.echo_shape_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto(REQUEST_ECHO_SHAPE);
            }
        });

        findViewById(R.id.effects_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto(REQUEST_EFFECTS);
            }
        });

        findViewById(R.id.twod_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker result carries only REQUEST_DIMENSION, which the 2D and 3D buttons
                // share, so the mode has to be stored in this static field before the picker
                // opens.
                dimensionMode = 2;
                pickPhoto(REQUEST_DIMENSION);
            }
        });

        findViewById(R.id.threedim_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimensionMode = 3;
                pickPhoto(REQUEST_DIMENSION);
            }
        });

        findViewById(R.id.creations_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The creations screen needs no photo, so it opens directly without going through
                // the picker.
                startActivity(new Intent(MainActivity.this, CreationsActivity.class));
            }
        });
    }

    /** Opens the system image picker; the answer comes back to onActivityResult under requestCode. */
    private void pickPhoto(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        // Back does not close this screen itself: ExitActivity decides, and only its RESULT_OK
        // under REQUEST_EXIT finishes this activity.
        startActivityForResult(new Intent(this, ExitActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            finish();
        } else if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            if (requestCode == REQUEST_ECHO_HAND) {
                // This flow hands the image over through the static field rather than an extra; if
                // decoding fails the field is null and the crop screen is not opened.
                EffectBitmaps.stickerBitmap11 = loadScaledBitmap(data.getData());
                if (EffectBitmaps.stickerBitmap11 != null) {
                    startActivityForResult(new Intent(this, CroppingActivity.class), REQUEST_HAND_CROP);
                }
            } else if (requestCode == REQUEST_ECHO_SHAPE) {
                // The other flows receive the uri string under the extra each screen reads:
                // "imageforhandcrop" for the shape crop, and "uri" for both Crop_Activity and
                // Crop_Activity1.
                startWithPhoto(ShapeCropImageActivity.class, "imageforhandcrop", data.getData());
            } else if (requestCode == REQUEST_EFFECTS) {
                startWithPhoto(Crop_Activity.class, "uri", data.getData());
            } else if (requestCode == REQUEST_DIMENSION) {
                startWithPhoto(Crop_Activity1.class, "uri", data.getData());
            }
        }
    }

    /** Starts the flow's first screen with the picked photo's uri string under the extra it reads. */
    private void startWithPhoto(Class<?> screen, String extra, Uri photo) {
        startActivity(new Intent(this, screen).putExtra(extra, photo.toString()));
    }

    /** Decodes the picked image subsampled to at most about 1.2 megapixels; null if it can't be read. */
    private Bitmap loadScaledBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            decode(uri, options);
            options.inSampleSize = 1;
            // A sample size of n divides each side by n and the pixel count by n squared, and n
            // grows by 1 until the count is no more than 1,200,000. Example: 4000x3000 is
            // 12,000,000 pixels; n = 3 gives about 1,333,333, still too many, and n = 4 gives
            // 750,000, so the image decodes at about 1000x750.
            while ((double) options.outWidth * options.outHeight / Math.pow(options.inSampleSize, 2) > 1200000) {
                options.inSampleSize++;
            }
            // The second pass decodes the pixels from a new stream, because decode closed the
            // first one.
            options.inJustDecodeBounds = false;
            return decode(uri, options);
        } catch (IOException e) {
            // If the uri cannot be opened, the method returns null and the caller skips the crop
            // screen.
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // Each call opens its own stream and closes it in finally, so the two passes never share a
        // stream.
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
