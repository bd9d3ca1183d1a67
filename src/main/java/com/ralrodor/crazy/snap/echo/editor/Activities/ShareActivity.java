/*
 * Shows a saved image and lets the user share it to a chosen app or delete it, and fills an ad
 * slot. Every tappable control only stores an action code in selectedAction and starts the one
 * shared bounce animation. The animation's end listener then runs the action for that code, so the
 * work begins only after the bounce finishes. Codes 3 to 7 send a FileProvider content URI for
 * sharePath through an ACTION_SEND intent, code 1 opens a yes/no dialog whose yes button deletes
 * the file and its media store row, and code 2 returns to MainActivity. The launching intent must
 * carry a share_path extra.
 */
package com.ralrodor.crazy.snap.echo.editor.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralrodor.crazy.snap.echo.editor.R;
import com.ralrodor.crazy.snap.echo.editor.ads.AdLoader;
import com.ralrodor.crazy.snap.echo.editor.utils.NetworkChecker;

import java.io.File;
import java.io.IOException;

public class ShareActivity extends AppCompatActivity {

    /**
     * Share targets; each click writes its own code, 3 to 7, into selectedAction.
     */
    ImageView whatsappButton, facebookButton, twitterButton, instagramButton, moreButton;
    /**
     * One Animation object serves every button, so the code read when it ends is whichever one the
     * most recent tap wrote.
     */
    private Animation bounceAnimation;
    /**
     * Action code read in onAnimationEnd: 1 delete dialog, 2 home, 3 Facebook, 4 WhatsApp, 5
     * Twitter, 6 Instagram, 7 system chooser. It starts at 0, which matches no case, so an
     * animation end with no tap recorded does nothing.
     */
    private int selectedAction;
    /**
     * Being static, it is shared by all instances and outlives this one; onCreate resets it to
     * false and only a completed delete sets it to true.
     */
    public static boolean deleted;
    /**
     * File path from the share_path extra, used for the preview, the media scan, the share URI and
     * deletion.
     */
    private String sharePath;
    /**
     * Set to image/gif in onCreate and applied as the type of every share intent.
     */
    private String mimeType;
    /**
     * Delete confirmation, built once in onCreate and shown by action 1.
     */
    private Dialog dialog;

    /**
     * Native ad for the placeholder: the newest one cached in AdLoader.nativeAds, or the value
     * loadNativeAd returns.
     */
    private UnifiedNativeAd ad;


    @Override
    public void onBackPressed() {
        // The exit slide is set after super finishes the activity, because
        // overridePendingTransition applies to the transition that follows a finish or
        // startActivity call.
        super.onBackPressed();
        overrideExitAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overrideEnterAnimation();
        // Window features must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hide the ActionBar

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }
        setContentView(R.layout.share);

        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

        // getExtras() is used without a null check, so the launching intent must carry extras that
        // include share_path.
        sharePath = getIntent().getExtras().getString("share_path");

        // Defaults to false when absent, which hides the delete controls further down.
        boolean isFromCreations = getIntent().getExtras().getBoolean("isFromCreations", false);

        FrameLayout mPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);

        TextView loading = (TextView) findViewById(R.id.loading);
        RelativeLayout ad_lay = (RelativeLayout) findViewById(R.id.ad_lay);

        AdLoader adLoader = AdLoader.getInstance();


        // Takes the last element of the shared list, so with cached ads [a, b, c] the ad c is
        // shown; a null or empty list leaves ad null.
        if (AdLoader.nativeAds != null && AdLoader.nativeAds.size() > 0)
            ad = AdLoader.nativeAds.get(AdLoader.nativeAds.size() - 1);

        // Three outcomes: a cached ad is shown, a fresh load is started when a network is
        // available, or the ad layout is hidden when offline.
        if (ad != null) {
            if (ad_lay.getVisibility() == View.GONE) {
                ad_lay.setVisibility(View.VISIBLE);
            }
            adLoader.showNativeAd(getApplicationContext(), mPlaceholder, loading, ad);
        } else {
            boolean isConnectedToNetwork = NetworkChecker.isNetworkAvailable(getApplicationContext());
            if (isConnectedToNetwork) {
                if (ad_lay.getVisibility() == View.GONE) {
                    ad_lay.setVisibility(View.VISIBLE);
                }
                // The returned value is kept in ad; what it holds at this point depends on
                // AdLoader.
                ad = adLoader.loadNativeAd(getApplicationContext(), mPlaceholder, loading);
            } else {
                ad_lay.setVisibility(View.GONE);
            }
        }

        // decodeFile returns null when the file is missing or cannot be decoded, and
        // setImageBitmap(null) then leaves the preview empty.
        Bitmap myBitmap = BitmapFactory.decodeFile(new File(sharePath).getAbsolutePath());
        ImageView myImage = (ImageView) findViewById(R.id.image_content);
        myImage.setImageBitmap(myBitmap);

        // Reset on each launch so that a true left by an earlier instance is not read as this
        // one's result.
        deleted = false;
        final ImageButton delete = (ImageButton) findViewById(R.id.delete);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        whatsappButton = (ImageView) findViewById(R.id.whatsapp);
        twitterButton = (ImageView) findViewById(R.id.twitter);
        instagramButton = (ImageView) findViewById(R.id.instagram);
        moreButton = (ImageView) findViewById(R.id.more);

        // Each listener only records its code and starts the bounce; the sharing itself runs in
        // onAnimationEnd.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = 3;
                facebookButton.startAnimation(bounceAnimation);
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = 4;
                whatsappButton.startAnimation(bounceAnimation);
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = 5;
                twitterButton.startAnimation(bounceAnimation);
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = 6;
                instagramButton.startAnimation(bounceAnimation);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = 7;
                moreButton.startAnimation(bounceAnimation);
            }
        });

        final ImageButton homeButton = (ImageButton) findViewById(R.id.homeb);
        mimeType = "image/gif";

        dialog = null;
        // The dialog gets a transparent window background and centered gravity, so only the
        // alert_dialog layout's own shape shows in mid-screen.
        dialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.alert_dialog, null);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
        }

        Button noButton = (Button) dialogView.findViewById(R.id.no);
        Button yesButton = (Button) dialogView.findViewById(R.id.yes);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file must exist, then be removed, then be confirmed gone; if either check
                // fails the handler returns with no result set and the activity stays open.
                dialog.dismiss();
                File file = new File(sharePath);
                if (!file.exists()) {
                    return;
                }

                // deleteImageFile ignores File.delete's return value, so the exists() check below
                // is what detects a failed delete.
                deleteImageFile(sharePath);
                if (file.exists()) {
                    return;
                }
                // The launching intent is reused as the result, so the caller gets its own extras
                // back plus deleted_path; setResult must run before finish for the result to be
                // delivered.
                Intent resultIntent = getIntent();
                resultIntent.putExtra("deleted_path", sharePath);
                setResult(Activity.RESULT_OK, resultIntent);

                // Removes the gallery row only after the file itself is gone.
                deleteFromMediaStore(getContentResolver(), file);
                deleted = true;
                ShareActivity.this.finish();
            }
        });


        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAction = 1;
                delete.startAnimation(bounceAnimation);
            }
        });


        TextView delete_text = (TextView) findViewById(R.id.delete_text);


        // Delete and its label are offered only when the caller passed isFromCreations as true.
        if (isFromCreations){
            delete.setVisibility(View.VISIBLE);
            delete_text.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
            delete_text.setVisibility(View.GONE);
        }

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAction = 2;
                homeButton.startAnimation(bounceAnimation);
            }
        });

        // Let the media scanner pick up the shared image
        MediaScannerConnection.scanFile(this, new String[]{new File(sharePath).getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            // Empty callback; the scan runs asynchronously and nothing here waits for it.
            public void onScanCompleted(String path, Uri uri) {

            }
        });

        // A single listener on the shared animation is the one dispatch point for all seven
        // controls.
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                switch (selectedAction) {
                    case 1:
                        dialog.show();
                        break;
                    case 2:
                        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity in this task
                        // to the front, finishing the activities above it and handing the intent
                        // to onNewIntent instead of creating a new instance.
                        Intent intent = new Intent(ShareActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        overrideExitAnimation();
                        break;
                    case 3:
                        // The install check comes first, so a missing app yields a toast instead
                        // of an ActivityNotFoundException from startActivity.
                        boolean installed = isPackageInstalled("com.facebook.katana");
                        if (installed) {

                            try {
                                Intent fbIntent = new Intent(Intent.ACTION_SEND);
                                // getShareUri returns null once the file no longer exists, and
                                // EXTRA_STREAM is then null.
                                fbIntent.putExtra(android.content.Intent.EXTRA_STREAM, getShareUri());
                                fbIntent.setType(mimeType);

                                fbIntent.setPackage("com.facebook.katana");
                                startActivity(fbIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 4:
                        boolean app_installed = isPackageInstalled("com.whatsapp");
                        if (app_installed) {
                            try {
                                Uri imageUri = getShareUri();
                                Intent whatsAppshare = new Intent();
                                whatsAppshare.setAction(Intent.ACTION_SEND);
                                whatsAppshare.setPackage("com.whatsapp");
                                whatsAppshare.putExtra(Intent.EXTRA_STREAM, imageUri);
                                whatsAppshare.setType(mimeType);
                                // Grants the receiving app temporary read access to the content
                                // URI, which it could not open otherwise.
                                whatsAppshare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                startActivity(whatsAppshare);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 5:
                        boolean twitter_installed = isPackageInstalled("com.twitter.android");
                        if (twitter_installed) {
                            Intent twitterIntent = new Intent(Intent.ACTION_SEND);
                            twitterIntent.putExtra(android.content.Intent.EXTRA_STREAM, getShareUri());
                            twitterIntent.setType(mimeType);
                            twitterIntent.setPackage("com.twitter.android");
                            startActivity(twitterIntent);
                        } else {
                            Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
                        }

                        break;
                    case 6:
                        boolean instaInstalled = isPackageInstalled("com.instagram.android");
                        if (instaInstalled) {
                            try {
                                Uri imageUri = getShareUri();
                                Intent instaIntent = new Intent();
                                instaIntent.setAction(Intent.ACTION_SEND);
                                instaIntent.setPackage("com.instagram.android");
                                instaIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                instaIntent.setType(mimeType);
                                instaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                startActivity(instaIntent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 7:
                        // No package is set, so createChooser lists every app that accepts an
                        // image/gif send; the string is the chooser's title.
                        Uri imageUri = getShareUri();
                        Intent intent1 = new Intent();
                        intent1.setAction(Intent.ACTION_SEND);
                        intent1.putExtra(Intent.EXTRA_STREAM, imageUri);
                        intent1.setType(mimeType);
                        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivity(Intent.createChooser(intent1, "Crazy Snap Echo Editor"));
                        break;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });



    }



    /**
     * Enter slide from the right; overrideExitAnimation uses the mirrored pair.
     */
    protected void overrideEnterAnimation() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void overrideExitAnimation() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    // Removes the file's entry from the media store, trying the canonical path first
    public static void deleteFromMediaStore(final ContentResolver resolver, final File file) {
        // getCanonicalPath resolves symbolic links and ".." parts; if it throws IOException, the
        // absolute path is used instead.
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (final IOException e) {
            canonicalPath = file.getAbsolutePath();
        }

        // Targets the external volume's files table and deletes rows whose DATA column equals the
        // path.
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[] { canonicalPath });
        // Retries only when nothing matched and the two forms differ; for a path through a
        // symbolic link, the stored row may hold the absolute form rather than the resolved one.
        // When both are equal, a retry could match nothing new.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[] { absolutePath });
            }
        }
    }

    /**
     * Deletes the file if it is present; the boolean from delete() is dropped, so callers must
     * check exists() afterwards.
     */
    private void deleteImageFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The authority comes from R.string.provider and must match a FileProvider the app declares
     * whose paths cover this file, or getUriForFile throws IllegalArgumentException; null is
     * returned when the file is gone.
     */
    private Uri getShareUri(){
        File file = new File(sharePath);
        if (file.exists()) {
            Uri contentUri = FileProvider.getUriForFile(ShareActivity.this, getString(R.string.provider), file);
            return contentUri;
        }
        return null;
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not on the device, which
     * maps to false; the returned info and its GET_META_DATA content are discarded.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
