/*
 * Shows a cropped picture through a swappable effect fragment inside a square editing area, over a
 * chosen background, with bitmap and text stickers placed on top, and then saves the result as a
 * JPEG and hands it to a share screen. onCreate takes the bitmap from Crop_Activity1, sizes the
 * area, wires three horizontal picker lists (effects, backgrounds, stickers) and builds the
 * reusable text dialog. The menu buttons and the back key open and close those lists through the
 * currentPanel string, while the list callbacks swap fragments, change the background or add
 * stickers. The text dialog and its OptionAdapter share fontIndex, colorIndex, multiColor and the
 * per-character colour list DecorData.textColors, which the OK button reads when it builds a text
 * sticker. Saving captures the area, writes the file and calls shareWithAd, which may show an
 * interstitial before openShare runs.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.ralrodor.crazy.snap.echo.editor.effects.Effect2DFragment;
import com.ralrodor.crazy.snap.echo.editor.effects.Effect2d5mFragment;
import com.ralrodor.crazy.snap.echo.editor.effects.Effect2dFragment;
import com.ralrodor.crazy.snap.echo.editor.effects.Effect2dFragment2;
import com.ralrodor.crazy.snap.echo.editor.effects.Effect2dFragment3;
import com.ralrodor.crazy.snap.echo.editor.effects.Effect2dFragment4;
import com.ralrodor.crazy.snap.echo.editor.effects.Effect2dFragment5;
import com.ralrodor.crazy.snap.echo.editor.effects.Effect2dFragment6;
import com.ralrodor.crazy.snap.echo.editor.effects.Effect2dMaskFragment;
import com.ralrodor.crazy.snap.echo.editor.effects.EightMaskFragment;
import com.ralrodor.crazy.snap.echo.editor.effects.MaskEditFragment;
import com.ralrodor.crazy.snap.echo.editor.effects.MaskEffectFragment;
import com.ralrodor.crazy.snap.echo.editor.effects.MaskEffectFragment2;
import com.ralrodor.crazy.snap.echo.editor.effects.MaskFragment;
import com.ralrodor.crazy.snap.echo.editor.effects.MaskFragment2;
import com.ralrodor.crazy.snap.echo.editor.effects.MaskFragment3;
import com.ralrodor.crazy.snap.echo.editor.effects.Mask2dFragment;
import com.ralrodor.crazy.snap.echo.editor.effects.TwoDimEffectFragment;
import com.ralrodor.crazy.snap.echo.editor.effects.TwoDimEffectFragment2;
import com.ralrodor.crazy.snap.echo.editor.effects.TwoDimEffectFragment3;
import com.ralrodor.crazy.snap.echo.editor.widgets.MetaballMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the callback target for the effect/background lists, the sticker list and the floating
 * menu, so every tap in those widgets lands in a method of this activity.
 */
public class TwoDimActivity extends AppCompatActivity
        implements EffectsAdapter.OnEffectSelectedListener, StickersAdapter.OnStickerSelectedListener, MetaballMenu.MenuClickListener {
    /**
     * Public and static, so other classes can read the working picture without a reference to this
     * activity; onCreate fills it from Crop_Activity1.croppedBitmap.
     */
    public static Bitmap sourceBitmap;
    private StickerViewString stickerView;
    private RelativeLayout effectsLayout;
    private ImageButton saveButton;
    private ImageView backgroundView;
    /**
     * Set by the save handler from saveBitmap and read by openShare, which may run later from the
     * ad-closed callback, so it has to keep the last saved path until sharing starts.
     */
    private String sharePath;

    /**
     * Filled in onCreate with a copy of every id in DecorData.effectIcons.
     */
    private ArrayList<Integer> effectIds = new ArrayList<>();
    private ArrayList<Integer> stickerIds = new ArrayList<>();
    /**
     * Index into fontFiles chosen in the font list; the default 0 matches the typeface the preview
     * gets in onCreate, and the OK button uses it for the new sticker.
     */
    private int fontIndex;
    /**
     * Records which picker list is open: "effects", "backgrounds", "stickers" or "nothing". It
     * starts as "effects", so the first press of the effects button takes the hide branch.
     */
    private String currentPanel = "effects";

    /**
     * Asset file names looked up under "fonts/"; an index in this array is also a position in the
     * font list, so the order here is the order shown.
     */
    private String fontFiles[] = {"AlexBrush-Regular.ttf", "actionj.ttf", "barbatrick.ttf", "BRICK.TTF",
            "BroadcastTitling.ttf", "Casper.ttf", "chant.ttf", "CHLORINR.TTF", "ChopinScript.ttf", "DancingScript-Bold.otf",
            "earwig factory rg.ttf", "Eutemia.ttf", "glazkrak.ttf", "giant tigers.ttf", "HOMOARAK.TTF", "GreatVibes-Regular.ttf",
            "If.ttf", "induction.ttf", "James Almacen.ttf", "LittleLordFontleroyNF.ttf"};


    private RecyclerView effectsRecycler, stickersRecycler, backgroundsRecycler, fontsRecycler, colorsRecycler;
    /**
     * hideAnimation and slideOutAnimation load the same resource but are separate objects. Only
     * slideOutAnimation gets a listener that opens another list when it ends, so hideAnimation is
     * the one used when a list just closes.
     */
    private Animation slideInAnimation, slideOutAnimation, hideAnimation, bounceAnimation;

    private Dialog textDialog;
    private EditText textInput;
    private TextView previewText;
    /**
     * Entry 0 is the multi-colour icon, a mipmap; the others are colour resources. Position 0 in
     * the colour list switches to random per-character colours, and the other positions are
     * resolved with ContextCompat.getColor.
     */
    int[] colorIds={R.mipmap.multi_color_icon_2,R.color.redcolor, R.color.Pink, R.color.Purple, R.color.DeepPurple, R.color.Indigo, R.color.Blue, R.color.LightBlue, R.color.Cyan, R.color.Teal, R.color.Green, R.color.LightGreen, R.color.Lime,
            R.color.Yellow, R.color.Amber, R.color.Orange, R.color.DeepOrange, R.color.Brown, R.color.Gray, R.color.BlueGrey, R.color.Black, R.color.White};
    /**
     * Holds the trimmed text from the last edit in the dialog.
     */
    private String previewString="PREVIEW";
    /**
     * Set to true when the multi-colour entry is picked; while it is true, each keystroke gives
     * every preview character a new random colour.
     */
    private boolean  multiColor = false;
    /**
     * Starts at 1, the first solid colour, and is set only from colour positions above 0, because
     * entry 0 of colorIds is an icon rather than a colour.
     */
    private int colorIndex=1;
    /**
     * Read from the display metrics in onCreate; only the width is used, and it sets both sides of
     * the editing area.
     */
    private int screenHeight,screenWidth;
    public AdRequest adRequest;
    /**
     * Loaded in onCreate so it may be ready by the time the user saves, and loaded again after
     * each close.
     */
    public InterstitialAd interstitialAd;
    @Override
    public void onBackPressed() {
        if (effectsRecycler.getVisibility() == View.VISIBLE) {
            effectsRecycler.setVisibility(View.INVISIBLE);
            effectsRecycler.startAnimation(hideAnimation);
            currentPanel = "nothing";
        } else if (stickersRecycler.getVisibility() == View.VISIBLE) {
            stickersRecycler.setVisibility(View.INVISIBLE);
            stickersRecycler.startAnimation(hideAnimation);
            currentPanel = "nothing";
        } else if (backgroundsRecycler.getVisibility() == View.VISIBLE) {
            backgroundsRecycler.setVisibility(View.INVISIBLE);
            backgroundsRecycler.startAnimation(hideAnimation);
            currentPanel = "nothing";
        } else {
            super.onBackPressed();
            exitAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag and the no-title feature are set before setContentView, because a
        // window feature cannot be requested once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        enterAnimation();
        setContentView(R.layout.activity_twodim);

        // Builds the request and starts loading the interstitial now, so it has time to arrive
        // before a save. The ad unit id comes from a string resource.
        adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice(getString(R.string.test_device)).build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.share_wall));
        interstitialAd.loadAd(adRequest);

        // Takes the bitmap left by the crop screen, so Crop_Activity1 has to have set it before
        // this activity starts.
        sourceBitmap = Crop_Activity1.croppedBitmap;
        // The animations are loaded once and reused for every list toggle and every save tap.
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);

          /* Screen dimensions */

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        for (int i = 0; i < DecorData.effectIcons.length; i++) {
            effectIds.add(DecorData.effectIcons[i]);
        }

        // Menu taps come back through onClick further down, which switches on the view id.
        MetaballMenu metaballmenu = (MetaballMenu) findViewById(R.id.twod_metaball_menu);
        metaballmenu.setMenuClickListener(this);

        stickerView = (StickerViewString) findViewById(R.id.stickerLayout2d);
        effectsRecycler = (RecyclerView) findViewById(R.id.recyclerV2dItems);
        stickersRecycler = (RecyclerView) findViewById(R.id.recyclerV2dstickers);
        backgroundsRecycler = (RecyclerView) findViewById(R.id.recyclerV2dBackgrounds);
        effectsLayout = (RelativeLayout) findViewById(R.id.twoeffectsRelative);
        saveButton = (ImageButton) findViewById(R.id.save2DEffect);
        backgroundView = (ImageView) findViewById(R.id.backgroundIv);
        // Default background shown until a background is picked from the list.
        backgroundView.setImageResource(R.drawable.sq_bg1);

        // For example, a 1080 by 1920 display gives a 1080 by 1080 area. The height comes from the
        // width, not from screenHeight.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
            /*   Square effects area, as wide as the screen, placed above the stickers list  */

            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ABOVE, R.id.recyclerV2dstickers);

            effectsLayout.setLayoutParams(params);


        // The effects and backgrounds lists share EffectsAdapter. The type string given here
        // ("effectIcons" or "bgIcons") is passed back to onEffectSelected to tell which list was
        // tapped.
        effectsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectsRecycler.setAdapter(new EffectsAdapter(this,
                DecorData.effectIcons, "effectIcons"));
        backgroundsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundsRecycler.setAdapter(new EffectsAdapter(this, DecorData.backgroundImages, "bgIcons"));

        stickersRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        stickersRecycler.setAdapter(new StickersAdapter(this, DecorData.stickers));

        // The first effect fragment is added only on a fresh start. After a recreation the
        // fragment manager restores the current fragment, and adding another would put a second
        // one into the same container.
        if (savedInstanceState == null) {
            MaskFragment firstFilter = new MaskFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.effects2dRelative, firstFilter);
            transaction.commit();
        }

        // Each tap plays the bounce, and the save itself runs only when that animation ends.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveButton.startAnimation(bounceAnimation);
                // Setting the listener on each tap replaces the previous one instead of adding
                // another. It is set right after startAnimation, before the animation can end, so
                // onAnimationEnd still fires.
                bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hides the sticker handles and drops the selection before the capture, so
                        // the frame and control icons are not drawn into the saved image.
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.clearSelection();
                        }
                        // If the capture fails, captureView returns null, saveBitmap then returns
                        // null, and the toast below is shown instead of sharing.
                        Bitmap b = captureView(effectsLayout);
                        sharePath = saveBitmap(b);
                        if (sharePath == null) {
                            Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        shareWithAd();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        /* Text Input Dialog */
        textDialog = new Dialog(this);
        // Built once and reused each time the text button is pressed. It cannot be cancelled, so
        // it closes only through its Cancel or OK buttons.
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setCancelable(false);
        // Inflated with no parent because the dialog becomes its owner through setContentView.
        View v = getLayoutInflater().inflate(R.layout.textdialog_layout, null);
        textDialog.setContentView(v);

        textInput = (EditText) v.findViewById(R.id.edittext_dialog);
        previewText = (TextView) v.findViewById(R.id.preview_tv);
        Button cancel = (Button) v.findViewById(R.id.cancel_btn_dialog);
        Button ok = (Button) v.findViewById(R.id.ok_btn_dialog);
        fontsRecycler = (RecyclerView) v.findViewById(R.id.fontsRecycler);
        colorsRecycler = (RecyclerView) v.findViewById(R.id.colorsRecycler);

        // The preview starts in fontFiles[0], in step with the default fontIndex of 0.
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[0]));
         /* Setting Font and Color Adapters */
        fontsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Both lists use this activity's inner OptionAdapter. The type string ("fonts" or
        // "colors") picks the row layout, the holder view and the binding.
        fontsRecycler.setAdapter(new OptionAdapter(this, fontFiles, "fonts"));
        colorsRecycler.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        colorsRecycler.setAdapter(new OptionAdapter(this,colorIds,"colors"));
        // On each change the preview is rebuilt and DecorData.textColors is refilled with exactly
        // one colour per preview character. That list is what the OK button reads when it colours
        // the sticker.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Trimmed the same way as the OK button trims, so colour j here belongs to
                // character j there. For example, "  hi " gives the preview "hi" and two colours.
                previewString = textInput.getText().toString().trim();
                previewText.setText(previewString);
                // Random mode picks fresh colours for every character on every keystroke, so
                // earlier colours are not kept. Going from "ab" to "abc" recolours a and b as
                // well.
                if(multiColor){
                        Spannable preview = new SpannableString(previewText.getText().toString());
                        DecorData.textColors.clear();
                        for (int j = 0; j < previewText.getText().length(); j++) {
                            DecorData.textColors.add(randomColor());
                            ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(j));
                            preview.setSpan(fcs, j, (j + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        previewText.setText(preview, TextView.BufferType.SPANNABLE);
                        previewText.invalidate();
                }else{
                    // Solid mode gives every character the colour at colorIds[colorIndex], which
                    // the colour list sets.
                    DecorData.textColors.clear();
                    Spannable preview = new SpannableString(previewText.getText());
                    for (int j = 0; j < previewText.length(); j++) {
                        int color = ContextCompat.getColor(TwoDimActivity.this, colorIds[colorIndex]);
                        DecorData.textColors.add(color);
                        ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(j));
                        preview.setSpan(fcs, j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    previewText.setText(preview, TextView.BufferType.SPANNABLE);
                    previewText.invalidate();
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With an empty field, onTextChanged has just cleared textColors and set an empty
                // preview. The placeholder set here carries no colour spans and adds no entries to
                // textColors.
                if(previewText.getText().length()==0){
                    previewText.setText("PREVIEW");
                }

            }
        });
        // Clearing the field after dismissing fires the watcher, which empties textColors and puts
        // the "PREVIEW" placeholder back for the next opening.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textDialog.dismiss();
                textInput.setText("");
            }
        });
        // Turns the typed text into a coloured, centred text sticker using the chosen font. Blank
        // input shows a toast and leaves the dialog open.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String text = textInput.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
                } else {
                    textDialog.dismiss();
                    TextSticker sticker = new TextSticker(TwoDimActivity.this);
                    // Character j takes DecorData.textColors.get(j), so this loop relies on the
                    // watcher having left at least one colour per character of the trimmed text
                    // after the last edit.
                    Spannable spannableText = new SpannableString(text.trim());

                    for (int j = 0; j < text.length(); j++) {
                        ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(j));
                        spannableText.setSpan(fcs, j, (j + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    sticker.setText(text);
                    sticker.setText(spannableText);
                    // The font is the one last tapped in the font list, or fontFiles[0] if none
                    // was tapped.
                    sticker.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/" + fontFiles[fontIndex]));
                    sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                    // fitText runs after the text, typeface and alignment are set, so the sticker
                    // is sized for its final content.
                    sticker.fitText();
                    stickerView.setControlsVisible(true);
                    stickerView.addSticker(sticker);
                }
                // Runs on both paths; on the blank path the dialog is still open and the watcher
                // resets the preview.
                textInput.setText("");
            }
        });

        // Only a double tap does anything: it hides the controls and drops the selection, the same
        // step that runs before a save.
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
    /**
     * Returns an opaque colour with each channel in 0..255, since nextInt(256) never returns 256;
     * a new Random is made on each call.
     */
    private int randomColor(){
        Random random=new Random();
        return Color.argb(255,random.nextInt(256),random.nextInt(256),random.nextInt(256));
    }

    @Override
    public void onEffectSelected(int position, String type) {

        switch (type) {
            case "effectIcons":
                Fragment filter = null;
                switch (position) {
                    case 0:
                        filter = new MaskFragment();
                        break;
                    case 1:
                        filter = new Effect2DFragment();
                        break;
                    case 2:
                        filter=new TwoDimEffectFragment2();
                        break;
                    case 3:
                        filter=new Effect2dFragment4();
                        break;
                    case 4:
                        filter=new Effect2dFragment5();
                        break;
                    case 5:
                        filter=new Effect2dFragment6();
                        break;
                    case 6:
                        filter=new TwoDimEffectFragment3();
                        break;
                    case 7:
                        filter=new Mask2dFragment();
                        break;
                    case 8:
                        filter=new Effect2d5mFragment();
                        break;
                    case 9:
                        filter=new MaskEffectFragment();
                        break;
                    case 10:
                        filter=new Effect2dFragment();
                        break;
                    case 11:
                        filter=new MaskEditFragment();
                        break;
                    case 12:
                        filter=new Effect2dFragment2();
                        break;
                    case 13:
                        filter=new Effect2dMaskFragment();
                        break;
                    case 14:
                        filter=new MaskFragment2();
                        break;
                    case 15:
                        filter=new EightMaskFragment();
                        break;
                    case 16:
                        filter=new MaskFragment3();
                        break;
                    case 17:
                        filter=new Effect2dFragment3();
                        break;
                    case 18:
                        filter=new MaskEffectFragment2();
                        break;
                    case 19:
                        filter=new TwoDimEffectFragment();
                        break;
                }
                if (filter != null) {
                    // replace removes the fragment that is there now, so only one effect is shown
                    // at a time.
                    getSupportFragmentManager().beginTransaction().replace(R.id.effects2dRelative, filter).commit();
                }
                break;
            case "bgIcons":
                backgroundView.setImageResource(DecorData.backgroundImages[position]);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.twod_textbtn:
                if (effectsRecycler.getVisibility() == View.VISIBLE) {
                    effectsRecycler.setVisibility(View.INVISIBLE);
                    effectsRecycler.startAnimation(hideAnimation);
                    currentPanel = "nothing";
                } else if (stickersRecycler.getVisibility() == View.VISIBLE) {
                    stickersRecycler.setVisibility(View.INVISIBLE);
                    stickersRecycler.startAnimation(hideAnimation);
                    currentPanel = "nothing";
                } else if (backgroundsRecycler.getVisibility() == View.VISIBLE) {
                    backgroundsRecycler.setVisibility(View.INVISIBLE);
                    backgroundsRecycler.startAnimation(hideAnimation);
                    currentPanel = "nothing";
                }
                textDialog.show();
                break;
            case R.id.twod_effectbtn:
                // If this button's own list is open, it closes with hideAnimation and the panel
                // becomes "nothing". If another list is open, that list slides out with
                // slideOutAnimation and the listener set below opens the wanted list when the
                // slide ends. If no list is open, the wanted list slides in at once.
                switch (currentPanel) {
                    case "effects":
                        effectsRecycler.startAnimation(hideAnimation);
                        effectsRecycler.setVisibility(View.INVISIBLE);
                        currentPanel = "nothing";
                        break;
                    // Example: with backgrounds open, a press here slides backgrounds out while
                    // currentPanel stays "backgrounds"; when the slide ends, the listener shows
                    // effects and sets "effects".
                    case "backgrounds":
                        backgroundsRecycler.startAnimation(slideOutAnimation);
                        backgroundsRecycler.setVisibility(View.INVISIBLE);
                        break;
                    case "stickers":
                        stickersRecycler.startAnimation(slideOutAnimation);
                        stickersRecycler.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        effectsRecycler.startAnimation(slideInAnimation);
                        effectsRecycler.setVisibility(View.VISIBLE);
                        currentPanel = "effects";
                        break;
                }
                // slideOutAnimation is shared by all three buttons, and each press overwrites its
                // listener. So the list opened when a slide-out ends is the one for the most
                // recent button press.
                slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        effectsRecycler.startAnimation(slideInAnimation);
                        effectsRecycler.setVisibility(View.VISIBLE);
                        currentPanel = "effects";
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            // Same three-way pattern as the effects button, with backgrounds as the list to open.
            case R.id.twod_backgroundsbtn:
                switch (currentPanel) {
                    case "effects":
                        effectsRecycler.startAnimation(slideOutAnimation);
                        effectsRecycler.setVisibility(View.INVISIBLE);
                        break;
                    case "backgrounds":
                        backgroundsRecycler.startAnimation(hideAnimation);
                        backgroundsRecycler.setVisibility(View.INVISIBLE);
                        currentPanel = "nothing";
                        break;
                    case "stickers":
                        stickersRecycler.startAnimation(slideOutAnimation);
                        stickersRecycler.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        backgroundsRecycler.startAnimation(slideInAnimation);
                        backgroundsRecycler.setVisibility(View.VISIBLE);
                        currentPanel = "backgrounds";
                        break;
                }
                // Overwrites the shared slide-out listener so that the end of the slide opens
                // backgrounds.
                slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        backgroundsRecycler.startAnimation(slideInAnimation);
                        backgroundsRecycler.setVisibility(View.VISIBLE);
                        currentPanel = "backgrounds";
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;

            // Same pattern again, with stickers as the list to open.
            case R.id.twod_stickersbtn:
                switch (currentPanel) {
                    case "effects":
                        effectsRecycler.startAnimation(slideOutAnimation);
                        effectsRecycler.setVisibility(View.INVISIBLE);
                        break;
                    case "backgrounds":
                        backgroundsRecycler.startAnimation(slideOutAnimation);
                        backgroundsRecycler.setVisibility(View.INVISIBLE);
                        break;
                    case "stickers":
                        stickersRecycler.startAnimation(hideAnimation);
                        stickersRecycler.setVisibility(View.INVISIBLE);
                        currentPanel = "nothing";
                        break;
                    default:
                        stickersRecycler.startAnimation(slideInAnimation);
                        stickersRecycler.setVisibility(View.VISIBLE);
                        currentPanel = "stickers";
                        break;
                }
                // Overwrites the shared slide-out listener so that the end of the slide opens
                // stickers.
                slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        stickersRecycler.startAnimation(slideInAnimation);
                        stickersRecycler.setVisibility(View.VISIBLE);
                        currentPanel = "stickers";
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
        }
    }

    /**
     * Called from onCreate: the new screen slides in from the right while the previous one slides
     * to the left.
     */
    protected void enterAnimation() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Reverses the enter transition; it is called right after the back key finishes this screen.
     */
    protected void exitAnimation() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Returns the absolute path of the saved JPEG, or null if anything fails, including a null
     * bitmap. Save then stops before openShare.
     */
    protected String saveBitmap(Bitmap b) {
        String pathToSend = null;
        FileOutputStream fout = null;
        try {
            // The folder sits at the root of external storage. The result of mkdirs is not
            // checked, so a missing folder surfaces as an exception when the stream opens, and the
            // method returns null.
            File rootPath = new File(Environment.getExternalStorageDirectory().toString() + "/Crazy Snap Echo Editor");
            rootPath.mkdirs();
            // The name carries the current time in milliseconds, so the delete below only matters
            // if a file with the same name was written in the same millisecond.
            File file = new File(rootPath, "csee_" + System.currentTimeMillis() + ".jpg");
            if (file.exists())
                file.delete();
            try {
                fout = new FileOutputStream(file);
                // JPEG at quality 90; JPEG stores no alpha channel.
                b.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                fout.flush();
                fout.close();
                // The path is recorded only after the write and close succeed, so any earlier
                // exception leaves null as the result.
                pathToSend = file.getAbsolutePath();
                // Asks the media scanner to index the new file so that gallery apps can list it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pathToSend)));
            } catch (Exception e) {

                e.printStackTrace();

            } finally {
                // Closes the stream on the path where a step above threw before reaching the
                // close.
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

        return pathToSend;


    }

    /**
     * Draws the view and its children into a new ARGB_8888 bitmap of the view's current size. A
     * 1080 by 1080 area takes 1080 × 1080 × 4 = 4,665,600 bytes. A view that is not laid out has
     * zero size, which createBitmap rejects; the exception is logged and null is returned.
     */
    private Bitmap captureView(View v) {
        Bitmap screenshot = null;
        if (v != null) {
            try {
                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);

            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }
        // Asks the runtime to collect garbage after the large allocation. This is only a request.
        System.gc();
        return screenshot;
    }

    @Override
    public void onStickerSelected(int position) {
        stickerView.addSticker(new BitmapSticker(BitmapFactory.decodeResource(getResources(),
                DecorData.stickers[position])));
    }

    /**
     * An inner, non-static class, so its click handlers can change the activity's previewText,
     * fontIndex, colorIndex and multiColor directly. Each constructor fills only its own array
     * (fontFiles or colorIds, which shadow the activity fields of the same names), and the other
     * array stays null. The type string therefore has to match the constructor used.
     */
    public class OptionAdapter extends RecyclerView.Adapter {
        private String type;
        private Animation bounceAnim;
        private int layoutId;
        private Context context;
        private String[] fontFiles;
        private int[] colorIds;
        private LayoutInflater inflater;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((OptionHolder) holder, position);
        }
        /**
         * Used with "fonts"; the array passed in becomes the font list shown.
         */
        public OptionAdapter(Context context, String[] files, String type) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.fontFiles = files;
            this.type = type;
            setupAdapter();
        }
        /**
         * Used with "colors"; the inflater is created in setupAdapter.
         */
        public OptionAdapter(Context context, int[] ids, String type) {
            this.context = context;
            this.type = type;
            colorIds = ids;
            setupAdapter();

        }
        /**
         * Chooses the row layout from the type string. Both constructors call it after setting
         * context and type, which it needs.
         */
        private void setupAdapter() {
            inflater = LayoutInflater.from(context);

            bounceAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);
            if (type.equals("fonts"))
                layoutId = R.layout.font_item;
            else if (type.equals("colors"))
                layoutId = R.layout.txt_color_item;
        }
        public OptionHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(layoutId, parent, false);
            OptionHolder holder = new OptionHolder(view);
            return holder;
        }

        /**
         * For fonts, the row shows "ABC" in its own typeface, and a tap moves the preview to that
         * font and stores its index in fontIndex. For colours, the row shows the swatch, and a tap
         * recolours the preview and textColors.
         */
        public void bindItem(OptionHolder holder, final int position) {
            if (type.equals("fonts")) {
                holder.label.setText("ABC");
                // The typeface is created from assets on every bind, including each time a row is
                // recycled.
                holder.label.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFiles[position]));
                holder.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        previewText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFiles[position]));
                        fontIndex = position;
                    }
                });
            } else if (type.equals("colors")) {
                holder.colorImage.setImageResource(colorIds[position]);
                holder.colorImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The multi-colour entry gives each character now shown a random colour,
                        // including the "PREVIEW" placeholder when the field is empty. multiColor
                        // stays true, so later typing keeps using random colours.
                        if(position==0){
                            Spannable preview = new SpannableString(previewText.getText());
                            DecorData.textColors.clear();
                            for (int j = 0; j < previewText.length(); j++) {
                                DecorData.textColors.add(randomColor());
                                ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(j));
                                preview.setSpan(fcs, j, (j + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            previewText.setText(preview, TextView.BufferType.SPANNABLE);
                            multiColor = true;
                        }else {
                            // A solid entry stores its position in colorIndex, so the watcher
                            // keeps using this colour for later typing, and it turns random mode
                            // off.
                            int color = ContextCompat.getColor(getApplicationContext(), colorIds[position]);
                            colorIndex = position;
                            Spannable preview = new SpannableString(previewText.getText().toString());
                            DecorData.textColors.clear();
                            SpannableStringBuilder builder = new SpannableStringBuilder();
                            for (int j = 0; j < previewText.getText().length(); j++) {
                                DecorData.textColors.add(color);
                                ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(j));
                                preview.setSpan(fcs, j, (j + 1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(preview);
                            }
                            previewText.setText(preview, TextView.BufferType.SPANNABLE);
                            previewText.invalidate();
                            multiColor = false;
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // With the arrays above, this gives 20 font rows and 22 colour rows. An unknown type
            // shows no rows.
            if (type.equals("fonts")) {
                return fontFiles.length;
            } else if (type.equals("colors")) {
                return colorIds.length;
            }
            return 0;
        }

        public class OptionHolder extends RecyclerView.ViewHolder {
            TextView label;
            ImageView colorImage;

            /**
             * Looks up only the view for its adapter's type; the other field stays null.
             */
            public OptionHolder(View v) {
                super(v);
                if (type.equals("fonts"))
                    label = (TextView) v.findViewById(R.id.fontItemText);
                else if (type.equals("colors")) {
                    colorImage = (ImageView) v.findViewById(R.id.color_recyclerv_item_imageview);
                }
            }
        }
    }

    /**
     * Decides whether sharing waits for an interstitial. The decision uses adShownCount and
     * adCooldownOver from MainActivity, so it depends on ads shown in other screens as well. A new
     * listener is set on each save, replacing the previous one, so one close leads to one
     * openShare.
     */
    private void shareWithAd() {

        if (interstitialAd != null) {
            // The listener's onAdClosed() counts the ad, restarts the cooldown timer, loads a fresh request
            // for next time and only then opens the share screen. When the ad is shown, sharing
            // therefore waits for this callback.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    MainActivity.adShownCount++;
                    MainActivity.adCooldownTimer.start();
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
                    interstitialAd.loadAd(adRequest);
                    openShare();
                }
            });
        }


        // The ad is tried only in two states: cooldown not over with no ad shown yet, or cooldown
        // over with at least one ad shown. In every other state the share screen opens at once. If
        // interstitialAd.isLoaded() is false, the ad is skipped and sharing goes ahead directly.
        if ((!MainActivity.adCooldownOver && MainActivity.adShownCount == 0) || (MainActivity.adCooldownOver && MainActivity.adShownCount > 0)) {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    openShare();
                }
            }
        } else {
            openShare();
        }
    }

    /**
     * Starts the share screen with the path from saveBitmap under "share_path". Save stops
     * before this when that path is null.
     */
    private void openShare() {
        // Starts ShareActivity, which receives the saved path as a string extra.
        Intent shareIntent = new Intent(TwoDimActivity.this, ShareActivity.class);
        shareIntent.putExtra("share_path", sharePath);
        startActivity(shareIntent);
    }
}
