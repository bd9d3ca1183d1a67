/*
 * Shows a saved image full screen with share, home and delete controls, and has no ad loading.
 * Each control writes an action code into selectedAction and starts a shared bounce animation, and
 * the animation's end listener carries out the action that code stands for. Sharing sends a
 * FileProvider content URI for sharePath as image/gif to a fixed app or to the system chooser.
 * Deleting goes through a confirmation dialog that removes the file, returns its path as the
 * activity result and drops its media store entry. A share_path extra is required in the launching
 * intent.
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
import android.widget.TextView;
import android.widget.Toast;

import com.ralrodor.crazy.snap.echo.editor.R;

import java.io.File;
import java.io.IOException;

public class ShareLandscapeActivity extends AppCompatActivity {

    /**
     * Share targets, mapped to codes 3 (Facebook) to 7 (chooser) in selectedAction.
     */
    ImageView whatsappButton, facebookButton, twitterButton, instagramButton, moreButton;
    /**
     * Shared by all controls, so the code acted on is the one written by the latest tap before the
     * bounce ends.
     */
    private Animation bounceAnimation;
    /**
     * 1 delete, 2 home, 3 to 7 share targets; 0, its starting value, matches no switch case.
     */
    private int selectedAction;
    /**
     * Static, so it holds its value across instances; false on each onCreate, true only after a
     * confirmed delete.
     */
    public static boolean deleted;
    /**
     * Path read from the share_path extra; every action below rebuilds a File from it.
     */
    private String sharePath;
    /**
     * Always image/gif once onCreate has run.
     */
    private String mimeType;
    /**
     * Built in onCreate and reused each time action 1 fires.
     */
    private Dialog dialog;


    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow the finish that super performs to replace the
        // default back transition.
        super.onBackPressed();
        overrideExitAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags and the no-title feature are applied before setContentView; requesting a window
        // feature after content is set throws.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Slide-in for this activity; overrideExitAnimation holds the opposite pair.
        overrideEnterAnimation();
        // Hide the ActionBar

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }
        setContentView(R.layout.sharelandscape);

        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);

        // The extras bundle is read without a null check, so callers must supply it with
        // share_path.
        sharePath = getIntent().getExtras().getString("share_path");

        // Missing extra reads as false and keeps the delete button hidden.
        boolean isFromCreations = getIntent().getExtras().getBoolean("isFromCreations", false);

        FrameLayout mPlaceholder = (FrameLayout) findViewById(R.id.popup_adplaceholder);

        // A file that cannot be decoded gives a null bitmap, which leaves the preview blank.
        Bitmap myBitmap = BitmapFactory.decodeFile(new File(sharePath).getAbsolutePath());
        ImageView myImage = (ImageView) findViewById(R.id.image_content);
        myImage.setImageBitmap(myBitmap);

        // Cleared per launch so a true from an earlier delete is not carried over.
        deleted = false;
        final ImageButton delete = (ImageButton) findViewById(R.id.delete);
        facebookButton = (ImageView) findViewById(R.id.facebook);
        whatsappButton = (ImageView) findViewById(R.id.whatsapp);
        twitterButton = (ImageView) findViewById(R.id.twitter);
        instagramButton = (ImageView) findViewById(R.id.instagram);
        moreButton = (ImageView) findViewById(R.id.more);

        // Clicks only set the code and bounce the button; onAnimationEnd does the real work.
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
        // Transparent background and center gravity make the dialog show only the alert_dialog
        // layout in the middle of the screen; tapping outside or back cancels it.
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
                // Returns early, with no result set, if the file is already gone or survives the
                // delete; otherwise the result is set, the media row removed and the activity
                // finished.
                dialog.dismiss();
                File file = new File(sharePath);
                if (!file.exists()) {
                    return;
                }

                // The delete call's success flag is ignored, so the exists() check that follows
                // decides whether deletion worked.
                deleteImageFile(sharePath);
                if (file.exists()) {
                    return;
                }
                // The original launching intent doubles as the result with deleted_path added, and
                // it is set before finish so the caller receives it.
                Intent resultIntent = getIntent();
                resultIntent.putExtra("deleted_path", sharePath);
                setResult(Activity.RESULT_OK, resultIntent);

                // Media store cleanup runs only once the file is confirmed deleted.
                deleteFromMediaStore(getContentResolver(), file);
                deleted = true;
                ShareLandscapeActivity.this.finish();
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


        // Delete controls show only for images opened from the creations list.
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
            // No-op; the scan completes asynchronously and its path and URI are not used.
            public void onScanCompleted(String path, Uri uri) {

            }
        });

        // The one listener for every control, since all of them start the same Animation object.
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
                        System.out.println("ahhhhhhhhhhhhhh");
                        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity instance is
                        // reused via onNewIntent and everything above it in the task is finished.
                        Intent intent = new Intent(ShareLandscapeActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        overrideExitAnimation();
                        break;
                    case 3:
                        // Checking installation first turns a missing app into a toast rather than
                        // an ActivityNotFoundException.
                        boolean installed = isPackageInstalled("com.facebook.katana");
                        if (installed) {

                            try {
                                Intent fbIntent = new Intent(Intent.ACTION_SEND);
                                // A null URI is sent if the file has been removed since launch,
                                // because getShareUri then returns null.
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
                                // Lets WhatsApp read the content URI, which it could not open
                                // without this grant.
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
                        // No target package here; createChooser shows every app that handles
                        // image/gif sends, titled with the given string.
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

    protected void overrideEnterAnimation() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void overrideExitAnimation() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    // Removes the file's entry from the media store, trying the canonical path first
    public static void deleteFromMediaStore(final ContentResolver resolver, final File file) {
        // Canonical form resolves links and ".." parts; on IOException the absolute form stands
        // in.
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (final IOException e) {
            canonicalPath = file.getAbsolutePath();
        }

        // Deletes rows of the external files table whose DATA column equals the path.
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[] { canonicalPath });
        // If the canonical path matched no row and the absolute path differs, for example through
        // a symbolic link, the absolute form is tried; equal paths skip the retry since it could
        // only match the same rows.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[] { absolutePath });
            }
        }
    }

    /**
     * Removes the file when it exists and drops delete()'s boolean, leaving success checks to the
     * caller.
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
     * Uses the R.string.provider authority, which must name a declared FileProvider whose paths
     * include this file or getUriForFile throws IllegalArgumentException; returns null when the
     * file no longer exists.
     */
    private Uri getShareUri(){
        File file = new File(sharePath);
        if (file.exists()) {
            Uri contentUri = FileProvider.getUriForFile(ShareLandscapeActivity.this, getString(R.string.provider), file);
            return contentUri;
        }
        return null;
    }

    /**
     * A package absent on the device makes getPackageInfo throw NameNotFoundException, reported as
     * false; the info itself is never used.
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
