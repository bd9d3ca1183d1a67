package com.ralrodor.crazy.snap.echo.editor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralrodor.crazy.snap.echo.editor.R;
import com.ralrodor.crazy.snap.echo.editor.exitpage.ExitActivity;
import com.ralrodor.crazy.snap.echo.editor.exitpage.ExitAdsLoader;
import com.ralrodor.crazy.snap.echo.editor.exitpage.ExitPageConfig;
import com.ralrodor.crazy.snap.echo.editor.utils.NetworkChecker;

import java.io.File;

/**
 * Home screen: every flow starts here. Back opens the exit page; when that page answers
 * RESULT_OK the app closes.
 */
public class MainActivity extends AppCompatActivity {

    private static final int REQUEST_EXIT = 1;

    /** Interstitials shown so far; the editors' ad gate reads it with adCooldownOver. */
    public static int adShownCount = 0;
    public static boolean adCooldownOver = false;
    /** Restarted after each interstitial; adCooldownOver turns true when it runs out. */
    public static CountDownTimer adCooldownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            adCooldownOver = false;
        }

        @Override
        public void onFinish() {
            adCooldownOver = true;
        }
    };
    /** 2 or 3: which editor Crop_Activity1 opens. */
    public static int dimensionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        File exitFolder = new File(getFilesDir(), "exit_ads");
        ExitPageConfig.adsFilePath = new File(exitFolder, "ads.json").getAbsolutePath();
        if (NetworkChecker.isNetworkAvailable(this)) {
            new Thread(new ExitAdsLoader(exitFolder)).start();
        }

        findViewById(R.id.creations_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CreationsActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, ExitActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            finish();
        }
    }
}
