/*
 * Builds the screen where a cropped photo gets an effect, stickers and colored text, and is then
 * saved as a JPEG and passed to a share screen, sometimes after an interstitial ad. The menu click
 * handler opens one of two horizontal panels or a text dialog. Picking an effect swaps the
 * fragment in the effect container, picking a sticker adds a bitmap sticker, and the dialog's OK
 * button adds a text sticker. The text dialog keeps one color per character in the shared
 * DecorData.textColors list, which the TextWatcher and the color picker rebuild and the OK button
 * reads by index. Saving runs when the save button's bounce animation ends: sticker controls are
 * hidden, the square canvas is drawn into a bitmap and written to external storage, and its path
 * is handed on.
 */
package com.ralrodor.crazy.snap.echo.editor.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralrodor.crazy.snap.echo.editor.DecorData;
import com.ralrodor.crazy.snap.echo.editor.R;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.BitmapSticker;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.Sticker;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.StickerViewString;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.TextSticker;
import com.ralrodor.crazy.snap.echo.editor.adapters.EffectsAdapter;
import com.ralrodor.crazy.snap.echo.editor.adapters.StickersAdapter;
import com.ralrodor.crazy.snap.echo.editor.effects2.Effect4Fragment;
import com.ralrodor.crazy.snap.echo.editor.effects2.Effect4Fragment2;
import com.ralrodor.crazy.snap.echo.editor.effects2.Effect4Fragment3;
import com.ralrodor.crazy.snap.echo.editor.effects2.EffectFourFragment;
import com.ralrodor.crazy.snap.echo.editor.effects2.EffectFragment;
import com.ralrodor.crazy.snap.echo.editor.effects2.EffectMaskFragment;
import com.ralrodor.crazy.snap.echo.editor.effects2.EffectThreeFragment;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskEditorFragment;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskEffectFragment;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskEffectFragment10;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskEffectFragment11;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskEffectFragment2;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskEffectFragment3;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskEffectFragment4;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskEffectFragment5;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskEffectFragment6;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskEffectFragment7;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskEffectFragment8;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskEffectFragment9;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskFragment;
import com.ralrodor.crazy.snap.echo.editor.widgets.MetaballMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * Implements the effects adapter, stickers adapter and metaball menu listener interfaces, whose
 * callbacks are onEffectSelected, onStickerSelected and onClick below.
 */
public class EffectsCreationActivity extends AppCompatActivity implements EffectsAdapter.OnEffectSelectedListener, StickersAdapter.OnStickerSelectedListener, MetaballMenu.MenuClickListener {
    /**
     * Static, so every instance of this class shares it; onCreate copies the reference from
     * Crop_Activity.croppedBitmap each time the screen is created.
     */
    public static Bitmap croppedBitmap;
    /**
     * Loaded once in onCreate and reused by shareWithAd, whose close listener loads the next ad.
     */
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;
    private StickerViewString stickerView;
    private ImageButton saveButton;
    /**
     * Index into fontNames used for the text sticker. It starts at 0 to match the typeface the
     * preview gets in onCreate, and the font list's click handler updates it.
     */
    private int fontIndex;
    private TextView previewText;
    private EditText textInput;
    /**
     * Index 0 is a mipmap image for random multi-color, not a color resource, and indices 1 and up
     * are color resources, so only those may be passed to a color lookup. The color picker's
     * adapter is built from this array, so its positions match these indices.
     */
    int[] colorResIds = {
            // Multi Color
            R.mipmap.multi_color_icon_2,
            // Red, Pink, Purple, Deep Purple
            R.color.redcolor, R.color.Pink, R.color.Purple, R.color.DeepPurple,
            // Indigo, Blue, Light Blue, Cyan
            R.color.Indigo, R.color.Blue, R.color.LightBlue, R.color.Cyan,
            // Teal, Green, Light Green, Lime
            R.color.Teal, R.color.Green, R.color.LightGreen, R.color.Lime,
            // Yellow, Amber, Orange, Deep Orange
            R.color.Yellow, R.color.Amber, R.color.Orange, R.color.DeepOrange,
            // Brown, Grey, Blue Grey, Black, White
            R.color.Brown, R.color.Gray, R.color.BlueGrey, R.color.Black, R.color.White,
    };
    /**
     * Holds the trimmed input text and is rewritten on every text change.
     */
    private String previewString = "PREVIEW";
    /**
     * Loaded in onCreate. hideAnim and slideOutAnim come from the same resource but are separate
     * Animation objects, so the listener set on slideOutAnim in visibleLayout does not affect
     * hideAnim.
     */
    private Animation hideAnim, showAnim, bounceAnim,slideOutAnim;
    /**
     * Set by the color picker: true after the multi-color swatch, false after any single color.
     * The TextWatcher reads it to choose random or fixed colors for newly typed text.
     */
    private boolean multiColor = false;
    /**
     * Starts at 1, the first real color, because index 0 of colorResIds is not a color. Only the
     * single-color swatches write it, and they have positions above 0, so it never becomes 0.
     */
    private int colorIndex = 1;
    /**
     * File names under the assets fonts folder; a font row's position in the list is the index
     * stored in fontIndex.
     */
    private String[] fontNames = {
            "AlexBrush-Regular.ttf", "actionj.ttf", "barbatrick.ttf", "BRICK.TTF",
            "BroadcastTitling.ttf", "Casper.ttf", "chant.ttf", "CHLORINR.TTF",
            "ChopinScript.ttf", "DancingScript-Bold.otf", "earwig factory rg.ttf", "Eutemia.ttf",
            "glazkrak.ttf", "giant tigers.ttf", "HOMOARAK.TTF", "GreatVibes-Regular.ttf",
            "If.ttf", "induction.ttf", "James Almacen.ttf", "LittleLordFontleroyNF.ttf"
    };
    private RecyclerView effectsRecycler;
    private RecyclerView stickersRecycler;
    /**
     * The square canvas that is drawn into a bitmap on save.
     */
    private RelativeLayout canvasLayout;
    /**
     * Set by each save and read by openShareActivity, which may run later from the ad's close
     * callback.
     */
    private String savedImagePath;

    /**
     * Back first closes whichever panel is open, checking effects before stickers. Only when
     * neither is visible does it leave the screen with the reverse slide transition. The exit
     * animation is set right after super.onBackPressed so that it applies to the finish that call
     * starts.
     */
    @Override
    public void onBackPressed() {
        if (effectsRecycler.getVisibility() == View.VISIBLE) {
            effectsRecycler.startAnimation(hideAnim);
            effectsRecycler.setVisibility(View.INVISIBLE);
        } else if (stickersRecycler.getVisibility() == View.VISIBLE) {
            stickersRecycler.startAnimation(hideAnim);
            stickersRecycler.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
            exitTransition();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires requestWindowFeature before setContentView and throws otherwise, so
        // this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        enterTransition();
        setContentView(R.layout.activity_effects_creation);
        // AdMob
        adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice(getString(R.string.test_device))
                .build();
        // The interstitial starts loading here so it may be ready by the time the user saves.
        // shareWithAd opens the share screen directly when it is not ready.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.share_wall));
        interstitialAd.loadAd(adRequest);

        // Played on the save button; the save work waits for it to end.
        bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        croppedBitmap = Crop_Activity.croppedBitmap;
        effectsRecycler = (RecyclerView) findViewById(R.id.recylerviewMasksIcons);
        stickersRecycler = (RecyclerView) findViewById(R.id.stickerRecyclerEff);
        saveButton = (ImageButton) findViewById(R.id.saveEffect);
        final MetaballMenu mb = (MetaballMenu) findViewById(R.id.metaball_menu);
        mb.setMenuClickListener(this);
        // Screen width in pixels, used below for both sides of the canvas.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        slideOutAnim = AnimationUtils.loadAnimation(EffectsCreationActivity.this,
                R.anim.slide_right_out);

        hideAnim = AnimationUtils.loadAnimation(EffectsCreationActivity.this,
                R.anim.slide_right_out);
        showAnim = AnimationUtils.loadAnimation(EffectsCreationActivity.this,
                R.anim.slide_from_right);
        canvasLayout =
                (RelativeLayout) findViewById(R.id.relativeLayout);

        // recycler views initialization
        effectsRecycler.setLayoutManager(new LinearLayoutManager(EffectsCreationActivity.this, LinearLayoutManager.HORIZONTAL, false));
        effectsRecycler.setAdapter(new EffectsAdapter(EffectsCreationActivity.this, DecorData.effectIcons, "effectIcons"));
        stickersRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickersRecycler.setAdapter(new StickersAdapter(EffectsCreationActivity.this, DecorData.stickers));
        // Square canvas as wide as the screen, above the stickers list
        RelativeLayout.LayoutParams sampleImageParams = new RelativeLayout.LayoutParams(width,
                width);
        // Places the canvas above the stickers list in the parent layout. On a 1080-pixel-wide
        // screen the canvas is 1080 by 1080, and so is the saved image.
        sampleImageParams.addRule(RelativeLayout.ABOVE, R.id.stickerRecyclerEff);
        canvasLayout.setLayoutParams(sampleImageParams);

        stickerView = (StickerViewString) findViewById(R.id.stickerLayoutEffects);

        // The text dialog is built once and reused. setCancelable(false) means back or an outside
        // tap does not close it, so only Cancel and OK dismiss it.
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setCancelable(false);

        // Inflated without a parent because the dialog hosts the view; the dialog's input, preview
        // and both lists are looked up inside it.
        View dv = getLayoutInflater().inflate(R.layout.textdialog_layout, null);
        textDialog.setContentView(dv);
        textInput = (EditText) dv.findViewById(R.id.edittext_dialog);
        previewText = (TextView) dv.findViewById(R.id.preview_tv);

        Button cancelButton = (Button) dv.findViewById(R.id.cancel_btn_dialog);
        Button okButton = (Button) dv.findViewById(R.id.ok_btn_dialog);

        RecyclerView fontsRecycler = (RecyclerView) dv.findViewById(R.id.fontsRecycler);
        RecyclerView colorsRecycler = (RecyclerView) dv.findViewById(R.id.colorsRecycler);
        // The preview starts in the first font, matching the initial fontIndex of 0.
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[0]));

        fontsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The same adapter class serves both lists, and the third argument selects fonts or colors
        // mode.
        fontsRecycler.setAdapter(new OptionAdapter(EffectsCreationActivity.this, fontNames, "fonts"));

        colorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorsRecycler.setAdapter(new OptionAdapter(EffectsCreationActivity.this, colorResIds, "colors"));

        /***_________________________TextSticker ListenerS___________________________________________*/
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Rebuilds DecorData.textColors with exactly one color per character of the
                // trimmed text. The OK button reads these colors by index. For example, "  hi "
                // becomes "hi" with two entries.
                previewString = textInput.getText().toString().trim();
                previewText.setText(previewString);
                // Multi-color mode draws fresh random colors on every keystroke, so earlier
                // characters change color too as the user types.
                if (multiColor) {
                    Spannable spannable = new SpannableString(previewText.getText().toString());
                    DecorData.textColors.clear();
                    for (int index = 0; index < previewText.getText().length(); index++) {
                        // A new random color for each character, kept for the text sticker
                        DecorData.textColors.add(randomColor());
                        spannable.setSpan(new ForegroundColorSpan(DecorData.textColors.get(index)), index, index + 1
                                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    previewText.setText(spannable, TextView.BufferType.SPANNABLE);
                    previewText.invalidate();
                }
                else {
                    // Single-color mode gives every character colorResIds[colorIndex], which is
                    // never the mipmap at index 0.
                    DecorData.textColors.clear();
                    Spannable spannable = new SpannableString(previewText.getText());
                    for (int index = 0; index < previewText.length(); index++) {
                        int color = ResourcesCompat.getColor(getResources(), colorResIds[colorIndex], null);
                        DecorData.textColors.add(color);
                        spannable.setSpan(new ForegroundColorSpan(DecorData.textColors.get(index)), index, index + 1
                                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    previewText.setText(spannable, TextView.BufferType.SPANNABLE);
                    previewText.invalidate();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after onTextChanged. Cleared input shows the placeholder again while
                // textColors stays empty.
                if (previewText.getText().length() == 0) {
                    previewText.setText("PREVIEW");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
                // Clearing the input fires the TextWatcher, which empties textColors and brings
                // back the placeholder.
                textInput.setText("");
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed the same way as in onTextChanged, so the text length matches the number
                // of entries in textColors.
                String text = textInput.getText().toString().trim();
                // Empty or whitespace-only input shows a toast and keeps the dialog open.
                if (text.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
                } else {
                    textDialog.dismiss();
                    TextSticker textSticker = new TextSticker(EffectsCreationActivity.this);
                    Spannable spannable = new SpannableString(text.trim());
                    // Expects textColors to hold at least text.length() entries, one per
                    // character, filled by the TextWatcher or the color picker.
                    for (int index = 0; index < text.length(); index++) { // for each character in the sequence
                        // Set the color stored for this character. Using Spannable.SPAN_EXCLUSIVE_EXCLUSIVE so
                        // that the color will only affect the character in the range we specified.
                        spannable.setSpan(new ForegroundColorSpan(DecorData.textColors.get(index)), index, index + 1
                                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textSticker.setText(text);
                    textSticker.setText(spannable);
                    // Uses the font last tapped in the font list, or the first font if none was
                    // tapped.
                    textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[fontIndex]));
                    textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                    textSticker.fitText();
                    // New text stickers show their controls again, because saving and double tap
                    // turn them off.
                    stickerView.setControlsVisible(true);
                    stickerView.addSticker(textSticker);
                }
                // Runs in both branches. After a sticker is added, this fires the TextWatcher,
                // which empties textColors and restores the placeholder for the next text.
                textInput.setText("");
            }
        });
        // Load the first effect fragment
        if (savedInstanceState == null) {
            // Added only on a fresh start. After recreation the fragment manager restores the
            // fragment already in relativeLayout2, and adding another would stack a second one.
            MaskEffectFragment10 frame10fragment = new MaskEffectFragment10();
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            tran.add(R.id.relativeLayout2, frame10fragment);
            tran.commit();
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              saveButton.startAnimation(bounceAnim);
                                              // The save work runs in onAnimationEnd, so it waits
                                              // for the bounce to finish. The listener is set on
                                              // each click and replaces the previous listener on
                                              // the same Animation object.
                                              bounceAnim.setAnimationListener(new Animation.AnimationListener() {
                                                  @Override
                                                  public void onAnimationStart(Animation animation) {

                                                  }

                                                  @Override
                                                  public void onAnimationEnd(Animation animation) {
                                                      // Hides sticker handles and the selection before
                                                      // capture so they are not drawn into the saved
                                                      // image.
                                                      if (stickerView != null) {
                                                          stickerView.setControlsVisible(false);
                                                          stickerView.clearSelection();
                                                      }
                                                      // Null when the canvas cannot be drawn. saveBitmap
                                                      // then fails on the null bitmap and returns a null
                                                      // path, which the check below reports.
                                                      Bitmap getImage = captureView(canvasLayout);
                                                      // Null when saving fails; the user is then told and
                                                      // the share screen is not opened.
                                                      savedImagePath = saveBitmap(getImage);
                                                      if (savedImagePath == null) {
                                                          Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
                                                          return;
                                                      }
                                                      // Either shows an interstitial first or goes
                                                      // straight to the share screen; shareWithAd decides
                                                      // which.
                                                      shareWithAd();
                                                  }

                                                  @Override
                                                  public void onAnimationRepeat(Animation animation) {

                                                  }
                                              });

                                          }
                                      }
        );

        // Only double tap is acted on. It hides the controls and clears the selection, the same as
        // before a save.
        stickerView.setStickerEventListener(new StickerViewString.StickerEventListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.clearSelection();
                }
            }
        });
    }
    /**______________________________ Effect Fragment ListenerS________________________________________________*/
    @Override
    public void onEffectSelected(int position, String iconName) {
        // Maps the tapped position in the effects list to a new fragment instance. Positions 0 to
        // 19 each have one, and any other position leaves this null so the current effect stays.
        // Position 0 is the same class as the fragment added in onCreate, so choosing it starts
        // that effect over with a fresh instance.
        Fragment effectFragment = null;

        switch (position) {
            case 0:
                effectFragment = new MaskEffectFragment10();
                break;
            case 1:
                effectFragment = new MaskEditorFragment();
                break;
            case 2:
                effectFragment = new MaskFragment();
                break;
            case 3:
                effectFragment = new MaskEffectFragment2();
                break;
            case 4:
                effectFragment = new EffectThreeFragment();
                break;
            case 5:
                effectFragment = new Effect4Fragment();
                break;
            case 6:
                effectFragment = new EffectFragment();
                break;
            case 7:
                effectFragment = new MaskEffectFragment9();
                break;
            case 8:
                effectFragment = new MaskEffectFragment4();
                break;
            case 9:
                effectFragment = new MaskEffectFragment3();
                break;
            case 10:
                effectFragment = new EffectFourFragment();
                break;
            case 11:
                effectFragment = new Effect4Fragment2();
                break;
            case 12:
                effectFragment = new Effect4Fragment3();
                break;
            case 13:
                effectFragment = new EffectMaskFragment();
                break;
            case 14:
                effectFragment = new MaskEffectFragment();
                break;
            case 15:
                effectFragment = new MaskEffectFragment5();
                break;
            case 16:
                effectFragment = new MaskEffectFragment11();
                break;
            case 17:
                effectFragment = new MaskEffectFragment6();
                break;
            case 18:
                effectFragment = new MaskEffectFragment7();
                break;
            case 19:
                effectFragment = new MaskEffectFragment8();
                break;
            default:
                break;
        }

        if (effectFragment != null) {
            FragmentTransaction fragmentTran = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment is in relativeLayout2, including the first one
            // added in onCreate, so only one effect is shown at a time.
            fragmentTran.replace(R.id.relativeLayout2, effectFragment);
            fragmentTran.commit();
        }
    }
    /**_____________________________________Saving Bitmap____________________________________________________*/
    protected String saveBitmap(Bitmap bitmap) {
        // Set only after the write, flush and close all succeed. Any exception before that leaves
        // the returned path null, and the save click handler then shows an error toast.
        String url = null;
        try {
            File file;
            File path = new File(Environment.getExternalStorageDirectory().toString() + "/Crazy Snap Echo Editor");
            // If the folder cannot be made, opening the stream below throws and the method returns
            // null.
            path.mkdirs();

            // The name is csee_ followed by the current time in milliseconds, so saves made in
            // different milliseconds get different names.
            file = new File(path + "/", "csee_" + System.currentTimeMillis() + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                // JPEG at quality 90 out of 100. The bitmap has no transparency to keep, because
                // the JPEG format drops the alpha channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.flush();
                fOut.close();
                url = file.getAbsolutePath();
                // Asks the media scanner to index the new file so that gallery apps list it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + url)));
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Closes the stream when an exception left it open. An exception thrown here is
                // caught by the outer handler.
                if (fOut != null) {
                    fOut.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**__________________________________Capture View and Return Bitmap_________________________________________*/

    private Bitmap captureView(View v) {
        // Draws the view into a new ARGB_8888 bitmap of its current size, so it must run after
        // layout. A 1080 by 1080 view needs 1080 × 1080 × 4 = 4,665,600 bytes. A view with zero
        // width or height makes createBitmap throw, which is logged and yields null, and a null
        // view also yields null.
        Bitmap b = null;
        try {
            Bitmap screenshot;
            if (v != null) {

                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                b = screenshot;
                Canvas c = new Canvas(screenshot);

                // draw renders the view and all its children onto the bitmap's canvas.
                v.draw(c);
            }
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        System.gc();
        return b;
    }

    /***________________________________Click Listeners_________________________________________________*/
    private Dialog textDialog;

    /**
     * Handles the metaball menu. The effects and stickers buttons first hide the other panel
     * through visibleLayout, then slide in their own panel only if it is hidden, so tapping an
     * open panel's button again leaves it open. The text button hides an open panel and shows the
     * text dialog. Ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.effect_effetcsbtn:
                // Effects Menu Click to Reveal Effects
                visibleLayout(effectsRecycler);
                if (effectsRecycler.getVisibility() == View.INVISIBLE) {
                    effectsRecycler.startAnimation(showAnim);
                    effectsRecycler.setVisibility(View.VISIBLE); // Show Effects Recycler
                }
                break;
            case R.id.effect_stickersbtn:
                // Stickers Menu Click to Reveal Stickers
                visibleLayout(stickersRecycler);
                if (stickersRecycler.getVisibility() == View.INVISIBLE) {
                    stickersRecycler.startAnimation(showAnim);
                    stickersRecycler.setVisibility(View.VISIBLE); // Show Stickers Recycler
                }
                break;
            case R.id.effect_textbtn:
                // Text Menu Click to reveal Edit Text Dialog
                if (stickersRecycler.getVisibility() == View.VISIBLE) {
                    stickersRecycler.startAnimation(hideAnim);
                    stickersRecycler.setVisibility(View.INVISIBLE); // Hide Stickers Recycler
                } else if (effectsRecycler.getVisibility() == View.VISIBLE) {
                    effectsRecycler.startAnimation(hideAnim);
                    effectsRecycler.setVisibility(View.INVISIBLE);
                }
                textDialog.show();
                break;
        }
    }

    /**___________________   random color generation to set the text color______________________*/
    private int randomColor() {
        // Returns an opaque color with red, green and blue each drawn from 0 to 255. A new Random
        // is created on each call.
        Random rand = new Random();
        return Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
    }

    /**
     * Decodes the drawable at full resolution and adds it as a new sticker. Each tap adds another
     * sticker, even for the same position.
     */
    @Override
    public void onStickerSelected(int position) {
        // position indexes DecorData.stickers, the same array the stickers adapter was built
        // from.
        stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeResource(getResources(),
                DecorData.stickers[position])));
    }

    /**
     * Hides each panel other than v that is currently visible, using the slide-out animation. v
     * itself is left as it is, so the caller decides whether to show it. Passing a view that is
     * neither panel hides both.
     */
    public void visibleLayout(View v) {
        View views[] = new View[2];
        views[0] = effectsRecycler;
        views[1] = stickersRecycler;
        for (View view : views) {
            if (v != view && view.getVisibility() == View.VISIBLE) {
                view.startAnimation(slideOutAnim);
                view.setVisibility(View.INVISIBLE);
                slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * Lists either fonts or colors for the text dialog, depending on the kind string passed in.
     * "fonts" shows sample text in each typeface, and "colors" shows each swatch image. Any other
     * kind leaves layoutRes at 0 and reports zero items. Its click handlers write directly into
     * the activity's preview, fontIndex, colorIndex, multiColor and DecorData.textColors.
     */
    class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
        private LayoutInflater inflater;
        private String[] fontNames;
        private int[] colors;
        private String kind;
        private Context context;
        private int layoutRes;

        OptionAdapter(Context context, String[] fontsAsset, String drawableName) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            fontNames = fontsAsset;
            this.kind = drawableName;
            setupLayout();
        }

        OptionAdapter(Context context, int[] colorsR, String drawableName) {
            this.context = context;
            this.kind = drawableName;
            this.colors = colorsR;
            setupLayout();
        }

        private void setupLayout() {
            // Sets the inflater for both constructors, because the color constructor does not set
            // it itself.
            inflater = LayoutInflater.from(context);
            if (kind.equals("fonts")) {
                layoutRes = R.layout.font_item;
            } else if (kind.equals("colors")) {
                layoutRes = R.layout.txt_color_item;
            }
        }

        @Override
        public OptionViewHolder onCreateViewHolder
                (ViewGroup parent, int viewType) {
            View holder = inflater.inflate(layoutRes, parent, false);
            return new OptionViewHolder(holder);
        }

        /**
         * Binds one row. position is final, so each click handler keeps the index of its own row.
         * A typeface is loaded from assets each time a font row is bound.
         */
        public void bindItem(OptionViewHolder holder, final int position) {
            if (kind.equals("fonts")) {
                holder.label.setText("ABC");
                holder.label.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames[position]));
                holder.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        previewText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames[position]));
                        fontIndex = position;
                    }
                });
            } else if (kind.equals("colors")) {
                holder.colorSwatch.setImageResource(colors[position]);
                holder.colorSwatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Position 0 is the multi-color swatch, and every other position is one
                        // fixed color.
                        if (position == 0) {
                            // Recolors whatever the preview currently shows, including the
                            // "PREVIEW" placeholder. textColors then has that text's length.
                            Spannable spannable = new SpannableString(previewText.getText());
                            DecorData.textColors.clear();
                            for (int index = 0; index < previewText.length(); index++) {
                                // A new random color for each character, kept for the text sticker
                                DecorData.textColors.add(randomColor());
                                spannable.setSpan(new ForegroundColorSpan(DecorData.textColors.get(index)), index, index + 1
                                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            previewText.setText(spannable, TextView.BufferType.SPANNABLE);
                            multiColor = true;
                        } else {
                            // Applies one color to every character of the preview, including the
                            // placeholder, and stores colorIndex so that later typing keeps this
                            // color. For the text "hi", textColors becomes two copies of the
                            // color.
                            int color = ContextCompat.getColor(getApplicationContext(), colors[position]);
                            colorIndex = position;
                            Spannable spannable = new SpannableString(previewText.getText().toString());
                            DecorData.textColors.clear();
                            SpannableStringBuilder spanableBuilder = new SpannableStringBuilder();
                            for (int index = 0; index < previewText.getText().length(); index++) {
                                DecorData.textColors.add(color);
                                spannable.setSpan(new ForegroundColorSpan(DecorData.textColors.get(index)), index, index + 1
                                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spanableBuilder.append(spannable);
                            }

                            previewText.setText(spannable, TextView.BufferType.SPANNABLE);
                            previewText.invalidate();
                            multiColor = false;
                        }
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // Zero items for an unknown kind, so no rows are created.
            return kind.equals("fonts") ? fontNames.length : kind.equals("colors") ? colors.length : 0;
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Only one of label and colorSwatch is set, depending on kind, and the other stays null.
         * bindItem reads only the field that matches the kind.
         */
        public class OptionViewHolder extends RecyclerView.ViewHolder {
            TextView label;
            ImageView colorSwatch;

            public OptionViewHolder(View itemView) {
                super(itemView);
                if (kind.equals("fonts")) {
                    label = (TextView) itemView.findViewById(R.id.fontItemText);
                } else if (kind.equals("colors")) {
                    colorSwatch = (ImageView) itemView.findViewById(R.id.color_recyclerv_item_imageview);
                }
            }
        }
    }

    /**
     * On entry this screen slides in from the right while the previous one slides left.
     * exitTransition reverses both directions.
     */
    protected void enterTransition() {
        int intentEnterAnimation = R.anim.slide_from_right;
        int intentExitAnimation = R.anim.slide_to_left;
        overridePendingTransition(intentEnterAnimation, intentExitAnimation);
    }

    protected void exitTransition() {
        int intentEnterAnimation = R.anim.slide_from_left;
        int intentExitAnimation = R.anim.slide_to_right;
        overridePendingTransition(intentEnterAnimation, intentExitAnimation);
    }

    /**
     * Decides whether to show the interstitial before sharing. The close listener counts the ad,
     * starts the cooldown timer held in MainActivity, loads the next ad and only then opens the
     * share screen, so sharing waits for the ad to close.
     */
    private void shareWithAd() {

        if (interstitialAd != null) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    MainActivity.adShownCount++;
                    MainActivity.adCooldownTimer.start();

                    AdRequest adRequest2 = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.test_device))
                            .build();
                    interstitialAd.loadAd(adRequest2);
                    openShareActivity();

                }
            });
        }
        // Shows the ad when no ad has been shown and the cooldown is not over, or when an ad has
        // been shown and the cooldown is over. Example: a first save with count 0 and the cooldown
        // not over shows the ad. After it closes the count is 1, so a save before the cooldown
        // ends skips the ad. Once adCooldownOver reads true, the next save shows an ad again.
        if (!MainActivity.adCooldownOver && MainActivity.adShownCount == 0 ||
                MainActivity.adCooldownOver && MainActivity.adShownCount > 0
                ) {
            if (interstitialAd != null) {
                // If the ad has not finished loading, the share screen opens without waiting.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    openShareActivity();
                }
            }
        } else {
            openShareActivity();
        }
    }

    /**
     * Passes the saved path and a fixed "landscape" orientation to ShareActivity. savedImagePath
     * is read when this runs, so it holds the path from the latest save.
     */
    private void openShareActivity(){
        Intent i = new Intent(EffectsCreationActivity.this, ShareActivity.class);
        i.putExtra("share_path", savedImagePath);
        i.putExtra("orientation", "landscape");
        startActivity(i);
    }

}
