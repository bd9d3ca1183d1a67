/*
 * Hosts a square photo-effect editor. The bitmap cropped in Crop_Activity1 is published as the
 * static sharedBitmap. A horizontal effects strip swaps one of twenty fragments into the
 * effects3dRelative container, while picture stickers and styled text are layered on through a
 * StickerViewString. Metaball menu clicks toggle the effects and stickers strips, tracked by
 * activePanel, or open a text dialog whose font and color pickers fill the shared per-character
 * list DecorData.textColors. Saving draws effectsRoot into a bitmap and writes it as a JPEG. It
 * then may show an interstitial ad, depending on counters kept in MainActivity, and finally opens
 * ShareActivity with the saved path.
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
import android.widget.LinearLayout;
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
import com.ralrodor.crazy.snap.echo.editor.adapters.StickersAdapter;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimFragment;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimFragment2;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimFragment3;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimFragment4;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimFragment5;
import com.ralrodor.crazy.snap.echo.editor.effects.Effect3dFragment;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimFragment6;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimFragment7;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimEffectFragment;
import com.ralrodor.crazy.snap.echo.editor.effects.Effect3dFragment2;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimFragment8;
import com.ralrodor.crazy.snap.echo.editor.effects.Effect3dFragment3;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimEffectFragment2;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimFragment9;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimFragment10;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimFragment11;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimFragment12;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimEffectFragment3;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimEffectFragment4;
import com.ralrodor.crazy.snap.echo.editor.effects.ThreeDimEffectFragment5;
import com.ralrodor.crazy.snap.echo.editor.widgets.MetaballMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * Acts as the sticker strip's selection callback through onStickerSelected and as the metaball
 * menu's click handler through onClick, so both strips and the text dialog are driven from this
 * one activity.
 */
public class ThreeDimActivity extends AppCompatActivity implements StickersAdapter.OnStickerSelectedListener, MetaballMenu.MenuClickListener {

    //Initializing ArrayList
    private ArrayList<Integer> mydatalist = new ArrayList<>();

    //Initializing variables required in the class
    private StickerViewString stickerView;
    /**
     * Square container that holds the effect fragment area; its whole drawing is what captureView
     * turns into the saved image.
     */
    private RelativeLayout effectsRoot;
    /**
     * The first two are the effects and stickers strips on screen; fontsList and colorsList live
     * inside the text dialog.
     */
    private RecyclerView effectsRecycler, stickersRecycler, fontsList, colorsList;
    /**
     * Dialog preview whose characters get one color span each; its text length decides how many
     * entries DecorData.textColors holds.
     */
    private TextView previewText;
    private EditText textInput;
    private Dialog textDialog;
    /**
     * The two hide animations load the same resource but are separate objects, so a listener set
     * on stickersHideAnim never fires when effectsHideAnim ends.
     */
    private Animation stickersHideAnim, effectsHideAnim, showAnim, bounceAnim;
    private ImageButton saveButton;
    /**
     * Absolute path of the last saved JPEG, or null when saving failed; startShareActivity hands
     * it on.
     */
    private String savedPath;
    /**
     * Assigned from Crop_Activity1.croppedBitmap in onCreate and left public and static so other
     * classes can read the picture being edited.
     */
    public static Bitmap sharedBitmap;
    /**
     * Pixel size of the display, read once in onCreate; only the width is used, to size
     * effectsRoot as a square.
     */
    private int screenWidth, screenHeight;
    /**
     * Holds "effects", "stickers" or "nothing"; only the first two are matched by the button
     * switches.
     */
    private String activePanel = "effects";
    /**
     * File names under the assets folder fonts; selectedFontIndex indexes this array, and entry 0
     * is the typeface the preview starts with.
     */
    private String[] fontFiles = {
            "AlexBrush-Regular.ttf",
            "actionj.ttf",
            "barbatrick.ttf",
            "BRICK.TTF",
            "BroadcastTitling.ttf",
            "Casper.ttf",
            "chant.ttf",
            "CHLORINR.TTF",
            "ChopinScript.ttf",
            "DancingScript-Bold.otf",
            "earwig factory rg.ttf",
            "Eutemia.ttf",
            "glazkrak.ttf",
            "giant tigers.ttf",
            "HOMOARAK.TTF",
            "GreatVibes-Regular.ttf",
            "If.ttf",
            "induction.ttf",
            "James Almacen.ttf",
            "LittleLordFontleroyNF.ttf"};
    /**
     * Entry 0 is a mipmap icon rather than a color; the color adapter treats position 0 as the
     * random-colors choice and never passes it to getColor.
     */
    int[] colorResIds = {
            R.mipmap.multi_color_icon_2,
            R.color.redcolor,
            R.color.Pink,
            R.color.Purple,
            R.color.DeepPurple,
            R.color.Indigo,
            R.color.Blue,
            R.color.LightBlue,
            R.color.Cyan,
            R.color.Teal,
            R.color.Green,
            R.color.LightGreen,
            R.color.Lime,
            R.color.Yellow,
            R.color.Amber,
            R.color.Orange,
            R.color.DeepOrange,
            R.color.Brown,
            R.color.Gray,
            R.color.BlueGrey,
            R.color.Black,
            R.color.White};
    /**
     * Holds the trimmed dialog input as of the last text change.
     */
    private String previewString = "PREVIEW";
    /**
     * Set by the color picker: true after the multicolor entry is tapped, false after any plain
     * color; the text watcher reads it to pick how it recolors.
     */
    private boolean useRandomColors = false;
    /**
     * Only selectedColorIndex gets the initializer 1; selectedFontIndex starts at 0, which matches
     * the preview's first typeface. selectedColorIndex is only ever assigned a position other than
     * 0, so it never points at the icon entry.
     */
    private int selectedFontIndex, selectedColorIndex = 1;

    //Initializing variables required for admob
    public AdRequest adRequest;
    /**
     * Loaded in onCreate and reloaded after each close, so a later save may find an ad ready.
     */
    public InterstitialAd interstitialAd;



    /**
     * Back first closes whichever strip is visible, checking effects before stickers. Only when
     * neither is visible does the activity finish.
     */
    @Override
    public void onBackPressed() {
        if(effectsRecycler.getVisibility() == View.VISIBLE){

            effectsRecycler.setVisibility(View.INVISIBLE);
            effectsRecycler.startAnimation(effectsHideAnim);
            // Resetting to nothing makes the next menu tap fall into the default branch and open
            // its strip.
            activePanel = "nothing";

        }
        else if(stickersRecycler.getVisibility() == View.VISIBLE){

            stickersRecycler.setVisibility(View.INVISIBLE);
            stickersRecycler.startAnimation(effectsHideAnim);
            activePanel = "nothing";

        }
        else{

            // The exit slide is applied right after finishing, which is when
            // overridePendingTransition affects the closing animation.
            super.onBackPressed();
            this.applyExitTransition();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the whole editor: window flags, ad loading, strips, the initial effect fragment,
        // the save button, and the reusable text dialog with its pickers.
        super.onCreate(savedInstanceState);

        //Hiding the status bar at top
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A window feature has to be requested before setContentView below, which is why this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Sets the slide used for this activity's entrance.
        this.applyEnterTransition();

        setContentView(R.layout.activity_three_dim);

        //Initializing admob
        adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").addTestDevice(getString(R.string.test_device)).build();
        // The interstitial is requested at start so it has time to load before the user saves.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.share_wall));
        interstitialAd.loadAd(adRequest);


        //Getting croppedBitmap from *Crop_Activity
        sharedBitmap = Crop_Activity1.croppedBitmap;


        //Loading animations
        stickersHideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        // effectsHideAnim has no listener anywhere in this class, so closing a strip with it opens
        // nothing else.
        effectsHideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        // Shared by both strips when they slide in.
        showAnim = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);

        //Getting screen dimensions
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // With a 1080-pixel-wide display, for example, effectsRoot becomes 1080 by 1080.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;


        // The save button plays bounceAnim, and the actual save runs when that animation ends.
        saveButton = (ImageButton) findViewById(R.id.save3DEffect);
        stickerView = findViewById(R.id.stickerLayout3d);

        // Copies every thumbnail id into mydatalist; EffectAdapter itself reads
        // DecorData.effectThumbnails directly.
        for(int i=0; i<DecorData.effectThumbnails.length;i++){
            mydatalist.add(DecorData.effectThumbnails[i]);
        }
        ((MetaballMenu) findViewById(R.id.thd_metaball_menu)).setMenuClickListener(this);
        // Both strips are horizontal lists that start in whatever visibility the layout gives
        // them; activePanel starts as effects to match.
        effectsRecycler = (RecyclerView) findViewById(R.id.recyclerView3dItems);
        stickersRecycler = (RecyclerView) findViewById(R.id.recyclerView3dStickers);
        effectsRoot = (RelativeLayout) findViewById(R.id.effects3dRelativeroot);

        // Width is used for both sides so the editing area is square, and it is placed above the
        // stickers strip.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        rlParams.addRule(RelativeLayout.ABOVE,R.id.recyclerView3dStickers);

        effectsRoot.setLayoutParams(rlParams);

        // One bounce instance drives the save button; its listener is replaced on every click.
        bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        effectsRecycler.setLayoutManager(new LinearLayoutManager(ThreeDimActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // EffectAdapter also swaps fragments when the selected position is bound, not only when a
        // thumbnail is clicked.
        effectsRecycler.setAdapter(new ThreeDimActivity.EffectAdapter());

        stickersRecycler.setLayoutManager(new LinearLayoutManager(ThreeDimActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // StickersAdapter gets the same DecorData.stickers array that onStickerSelected indexes.
        stickersRecycler.setAdapter(new StickersAdapter(ThreeDimActivity.this, DecorData.stickers));

        // After a recreation the fragment manager restores the fragment already in the container,
        // so adding one again would stack a second.
        if(savedInstanceState == null){
            // ThreeDimFragment10 is the fragment for effect position 0. Because EffectAdapter's
            // selectedPosition starts at 0, binding position 0 also commits a replace with a new
            // ThreeDimFragment10.
            Fragment fragment = new ThreeDimFragment10();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.effects3dRelative, fragment);
            transaction.commit();
        }

        // Saving waits for the bounce to finish, so the click feedback plays before capture,
        // compression and sharing run on the UI thread.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveButton.startAnimation(bounceAnim);

                // The listener is set after startAnimation but before the animation can end, so
                // onAnimationEnd of this click still reaches it.
                bounceAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Sticker controls are hidden and the selection cleared before effectsRoot
                        // is drawn into the bitmap on the next step.
                        if(stickerView!=null){
                            stickerView.setControlsVisible(false);
                            stickerView.clearSelection();

                        }
                        // captureView returns null if effectsRoot has no size or drawing fails.
                        // saveBitmapToFile then throws inside its try, catches the error and
                        // returns null, which leads to the toast below.
                        Bitmap screenshot = captureView(effectsRoot);
                        savedPath = saveBitmapToFile(screenshot);
                        // Stopping here keeps startShareActivity from running with no path.
                        if (savedPath == null) {
                            Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Either shows an ad first or goes straight to ShareActivity.
                        shareAfterAd();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // The dialog is built once and reused for every text button tap; only its input is cleared
        // between uses.
        textDialog = new Dialog(ThreeDimActivity.this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through the cancel and OK buttons.
        textDialog.setCancelable(false);

        // Inflated with a null parent because the dialog window becomes the parent when the
        // content view is set.
        View dialogView = getLayoutInflater().inflate(R.layout.textdialog_layout, null);
        textDialog.setContentView(dialogView);

        // These views belong to the dialog's layout, so they are found on dialogView rather than
        // on the activity.
        textInput = (EditText) dialogView.findViewById(R.id.edittext_dialog);
        previewText = (TextView) dialogView.findViewById(R.id.preview_tv);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.cancel_btn_dialog);
        Button okBtn = (Button) dialogView.findViewById(R.id.ok_btn_dialog);

        fontsList = (RecyclerView) dialogView.findViewById(R.id.fontsRecycler);
        colorsList = (RecyclerView) dialogView.findViewById(R.id.colorsRecycler);

        // Matches selectedFontIndex's default of 0 so the preview and the sticker start with the
        // same typeface.
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[0]));

        fontsList.setLayoutManager(new LinearLayoutManager(ThreeDimActivity.this, LinearLayoutManager.HORIZONTAL, false));
        // The constructor is chosen by array type, and the type string fonts or colors picks the
        // item layout and how items are bound.
        fontsList.setAdapter(new ThreeDimActivity.OptionAdapter(ThreeDimActivity.this, fontFiles, "fonts"));
        colorsList.setLayoutManager(new LinearLayoutManager(ThreeDimActivity.this, LinearLayoutManager.HORIZONTAL, false));
        colorsList.setAdapter(new ThreeDimActivity.OptionAdapter(ThreeDimActivity.this, colorResIds, "colors"));

        // Keeps the preview in step with the input and rebuilds DecorData.textColors with one
        // entry per preview character; the OK button later reads those entries.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Trimming here means leading and trailing spaces get no colors, which matches the
                // trimmed text the OK button uses.
                previewString = textInput.getText().toString().trim();
                previewText.setText(previewString);

                // In random mode every keystroke recolors all characters with fresh colors. Typing
                // Hi, for example, leaves two new random entries in textColors.
                if(useRandomColors){

                    Spannable spannablePreviewText = new SpannableString(previewText.getText().toString());
                    // Cleared before refilling so the list length equals the preview length rather
                    // than growing across keystrokes.
                    DecorData.textColors.clear();
                    final int length = previewText.getText().length();
                    for(int i = 0; i < length; i++){

                        DecorData.textColors.add(randomColor());
                        ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(i));
                        spannablePreviewText.setSpan(fcs, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Spannable buffer type keeps the spans attached to the displayed text.
                    previewText.setText(spannablePreviewText, TextView.BufferType.SPANNABLE);
                    previewText.invalidate();
                }
                else{

                    // For a plain color, every character gets the same entry. With Hi and
                    // selectedColorIndex 1, for example, textColors holds redcolor twice.
                    DecorData.textColors.clear();
                    Spannable spannablePreviewText = new SpannableString(previewText.getText());
                    final int length = previewText.length();

                    for(int i = 0; i < length; i++){

                        // Resolves the resource to an ARGB int; selectedColorIndex is never 0
                        // here, so the mipmap id is never looked up as a color.
                        int color =  ContextCompat.getColor(ThreeDimActivity.this, colorResIds[selectedColorIndex]);
                        DecorData.textColors.add(color);
                        ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(i));
                        spannablePreviewText.setSpan(fcs, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    previewText.setText(spannablePreviewText, TextView.BufferType.SPANNABLE);
                    previewText.invalidate();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Runs after onTextChanged. Once the input is emptied, the preview shows PREVIEW
                // again as plain text, while textColors is left with no entries.
                if(previewText.getText().length() == 0){
                    previewText.setText("PREVIEW");
                }
            }
        });

        // Clearing the input fires the text watcher, which empties textColors and puts PREVIEW
        // back in the preview.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textDialog.dismiss();
                textInput.setText("");
            }
        });

        // Turns the trimmed input into a TextSticker colored from DecorData.textColors and the
        // chosen font.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String inputText = textInput.getText().toString().trim();

                // Empty or all-space input only shows a toast; the dialog stays open, and the
                // input is still cleared below.
                if (inputText.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();

                } else {
                    textDialog.dismiss();

                    TextSticker textSticker = new TextSticker(ThreeDimActivity.this);
                    // inputText is already trimmed, so this trim leaves it unchanged.
                    Spannable s = new SpannableString(inputText.trim());

                    // Requires DecorData.textColors to hold at least inputText.length() entries.
                    // The watcher and the color picker fill it with one entry per preview
                    // character, and the preview holds this same trimmed text.
                    for(int i = 0; i < inputText.length(); i++){

                        ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(i));
                        s.setSpan(fcs, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    textSticker.setText(inputText);
                    // The second setText replaces the plain string with the colored spannable.
                    textSticker.setText(s);
                    // The sticker uses the last font tapped in the dialog, or fontFiles[0] if none
                    // was tapped.
                    textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[selectedFontIndex]));
                    textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                    // Sizes the text to the sticker before it is added.
                    textSticker.fitText();
                    stickerView.setControlsVisible(true);
                    stickerView.addSticker(textSticker);
                }
                // Clears the input on both paths so the dialog opens empty next time; this also
                // resets the preview through the watcher.
                textInput.setText("");
            }
        });

        // Only the double-tap event does anything: it hides the controls and clears the selection,
        // as saving does.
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
                if(stickerView!=null){
                    stickerView.setControlsVisible(false);
                    stickerView.clearSelection();
                }

            }
        });
    }

    /**
     * Handles the three metaball buttons. The effects and stickers buttons toggle their own strip
     * and, if the other strip is open, swap strips through a listener on stickersHideAnim.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The text button closes whichever strip is open before showing the dialog, so no
            // strip stays over the editor.
            case R.id.thd_textbtn:

                if(effectsRecycler.getVisibility() == View.VISIBLE){

                    effectsRecycler.setVisibility(View.INVISIBLE);
                    effectsRecycler.startAnimation(effectsHideAnim);
                    activePanel = "nothing";
                }
                else if(stickersRecycler.getVisibility() == View.VISIBLE){

                    stickersRecycler.setVisibility(View.INVISIBLE);
                    stickersRecycler.startAnimation(effectsHideAnim);
                    activePanel = "nothing";
                }
                textDialog.show();

                break;

            // With effects open, this closes the strip. With stickers open, it hides stickers and
            // lets the listener below open effects. With nothing open, it opens effects.
            case R.id.thd_effectbtn:

                switch (activePanel){
                    case "effects":

                        effectsRecycler.startAnimation(effectsHideAnim);
                        effectsRecycler.setVisibility(View.INVISIBLE);
                        activePanel = "nothing";
                        break;

                    // activePanel stays stickers here; the listener below sets it to effects once
                    // the stickers strip finishes sliding out.
                    case "stickers":

                        stickersRecycler.startAnimation(stickersHideAnim);
                        stickersRecycler.setVisibility(View.INVISIBLE);
                        break;

                    default:

                        effectsRecycler.startAnimation(showAnim);
                        effectsRecycler.setVisibility(View.VISIBLE);
                        activePanel = "effects";
                        break;
                }

                // Replaces any listener left by the stickers button, so the end of
                // stickersHideAnim now always leads to the effects strip.
                stickersHideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        effectsRecycler.startAnimation(showAnim);
                        effectsRecycler.setVisibility(View.VISIBLE);
                        activePanel = "effects";
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;

            // Mirror of the effects button: it opens stickers, closes stickers, or swaps from
            // effects to stickers.
            case R.id.thd_stickersbtn:

                switch (activePanel){
                    // effectsHideAnim is not used here because only stickersHideAnim carries the
                    // listener that opens the stickers strip when the slide ends.
                    case "effects":

                        effectsRecycler.startAnimation(stickersHideAnim);
                        effectsRecycler.setVisibility(View.INVISIBLE);
                        break;

                    // effectsHideAnim has no listener, so closing the stickers strip opens
                    // nothing.
                    case "stickers":

                        stickersRecycler.startAnimation(effectsHideAnim);
                        stickersRecycler.setVisibility(View.INVISIBLE);
                        activePanel = "nothing";
                        break;

                    default:

                        stickersRecycler.startAnimation(showAnim);
                        stickersRecycler.setVisibility(View.VISIBLE);
                        activePanel = "stickers";
                        break;
                }

                // The listener set here makes the end of stickersHideAnim open the stickers strip,
                // overriding the one set by the effects button.
                stickersHideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        stickersRecycler.startAnimation(showAnim);
                        stickersRecycler.setVisibility(View.VISIBLE);
                        activePanel = "stickers";
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Decodes the tapped sticker's drawable at full resource size and adds it as a new sticker;
     * each tap adds another copy.
     */
    @Override
    public void onStickerSelected(int position) {

        // position indexes DecorData.stickers, the same array the sticker adapter was built
        // with.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DecorData.stickers[position]);
        stickerView.addSticker(new BitmapSticker(bitmap));
    }

    /**
     * Called from onCreate before setContentView to set the slide used when this activity opens.
     */
    protected void applyEnterTransition() {

        this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Called right after super.onBackPressed so the slide applies to this activity's close.
     */
    protected void applyExitTransition() {

        this.overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Writes the bitmap as a JPEG in a folder under external storage and returns its absolute
     * path. It returns null if anything before the path assignment throws, including a null
     * bitmap.
     */
    protected String saveBitmapToFile(Bitmap bitmap) {

        String path = null;
        try {
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // stream throws and null is returned.
            File dir = new File(Environment.getExternalStorageDirectory().toString()+
                    "/Crazy Snap Echo Editor");
            dir.mkdirs();
            // The name carries the current time in milliseconds, for example csee_ followed by
            // that number and .jpg, so saves made in different milliseconds do not collide.
            File file = new File(dir, "csee_" + System.currentTimeMillis() + ".jpg");
            if(file.exists())
                file.delete();
            try
            {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // Quality 90 on a 0 to 100 scale; JPEG drops the alpha channel of the ARGB
                    // capture.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                // The path is set only after the stream is closed, so a write failure leaves it
                // null. If the broadcast below throws instead, the path is still returned.
                path = file.getAbsolutePath();

                /*Broadcast so that the saved image shows in Gallery Application right now*/
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
            }
            catch (Exception e)
            {
                // Both catches only print the stack trace; the caller learns of failure only
                // through a null return.
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Draws the view's full hierarchy into a new ARGB_8888 bitmap of the view's current size. It
     * returns null for a null view or when creation or drawing throws.
     */
    private Bitmap captureView(View targetView) {
        Bitmap screenshot = null;
        if (targetView != null) {
            try {
                // Before layout, the width or height is 0, which makes createBitmap throw; the
                // catch below turns that into a null result.
                screenshot = Bitmap.createBitmap (targetView.getWidth(), targetView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas (screenshot);
                targetView.draw (canvas);
            } catch (Exception e) {
                Log.d ("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage ());
            }
        }
        // Asks the runtime to collect after allocating the full-size capture bitmap.
        System.gc();
        return screenshot;
    }



    /**
     * Returns an opaque color with each of red, green and blue drawn independently from 0 to 255;
     * a new Random is made on every call.
     */
    private int randomColor(){
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    /**
     * One adapter class serves both dialog pickers. The type string fonts or colors decides which
     * array, layout, holder view and click behavior are used, and the clicks write to the
     * activity's preview and selection fields.
     */
    public class OptionAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        private Animation bounceAnim;
        private Context context;
        private int layoutRes;
        private String[] fontNames;
        private int[] colorIds;
        private String type;

        /**
         * The font constructor sets the inflater itself, and setupLayout sets it again from the
         * same context.
         */
        public OptionAdapter(Context context,String[] fontNames,String type) {

            inflater = LayoutInflater.from(context);
            this.context = context;
            this.fontNames = fontNames;
            this.type = type;
            setupLayout();
        }

        /**
         * The color constructor leaves fontNames null; getItemCount and bindOption only read it
         * for the fonts type.
         */
        public OptionAdapter(Context context, int[] colorIds, String type) {

            this.context = context;
            this.type = type;
            this.colorIds = colorIds;
            setupLayout();
        }

        /**
         * Any type other than fonts or colors leaves layoutRes at 0, but getItemCount then returns
         * 0, so no holder is ever inflated.
         */
        private void setupLayout(){

            inflater = LayoutInflater.from(context);
            bounceAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);

            if(type.equals("fonts")) {
                layoutRes = R.layout.font_item;
            }
            else if(type.equals("colors")) {
                layoutRes = R.layout.txt_color_item;
            }
        }

        /**
         * Inflates the layout chosen in setupLayout and attaches it to the parent only later, as
         * RecyclerView expects.
         */
        public OptionAdapter.OptionHolder createOptionHolder(ViewGroup parent,int viewType)
        {
            View v = inflater.inflate(layoutRes, parent, false);
            OptionAdapter.OptionHolder holder = new OptionAdapter.OptionHolder(v);
            return holder;

        }

        /**
         * Binds one option and sets its tap handler. The final position is captured by the
         * listener, so the tap always refers to the item it was bound for.
         */
        public void bindOption(OptionAdapter.OptionHolder holder, final int position) {

            if(type.equals("fonts")) {

                // Each font item shows the same sample, ABC, drawn in that font.
                holder.fontLabel.setText("ABC");
                holder.fontLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames[position]));
                holder.fontLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Changes the preview typeface and records the index that the OK button
                        // uses for the sticker.
                        previewText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontNames[position]));
                        selectedFontIndex = position;
                    }
                });
            }
            else if(type.equals("colors")) {

                // A color resource id set as an image gives a swatch filled with that color;
                // position 0 shows the multicolor icon.
                holder.colorSwatch.setImageResource(colorIds[position]);
                holder.colorSwatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Position 0 switches to random mode and recolors the current preview.
                        // When the input is empty, the preview holds PREVIEW, so seven random
                        // entries go into textColors.
                        if(position == 0){
                            Spannable spannablePreviewText = new SpannableString(previewText.getText());
                            DecorData.textColors.clear();
                            final int length = previewText.length();
                            for(int j = 0; j < length; j++){
                                DecorData.textColors.add(randomColor());
                                ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(j));
                                spannablePreviewText.setSpan(fcs, j, j + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            previewText.setText(spannablePreviewText, TextView.BufferType.SPANNABLE);
                            // From now on the text watcher recolors with random colors on each
                            // keystroke.
                            useRandomColors = true;
                        }
                        else{
                            // Uses the application context to resolve the color, which gives the
                            // same result as the activity context used by the watcher.
                            int color =  ContextCompat.getColor(getApplicationContext(), colorIds[position]);
                            // Stored so the watcher uses this color for later keystrokes.
                            selectedColorIndex = position;

                            Spannable spannablePreviewText = new SpannableString(previewText.getText().toString());
                            DecorData.textColors.clear();
                            final int length = previewText.getText().length();
                            SpannableStringBuilder spBuilder=new SpannableStringBuilder();
                            for(int j = 0; j < length; j++){
                                DecorData.textColors.add(color);
                                ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(j));
                                spannablePreviewText.setSpan(fcs, j, j + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spBuilder.append(spannablePreviewText);
                            }
                            // Plain-color mode ends with every preview character spanned in the
                            // tapped color and textColors holding that color once per character.
                            previewText.setText(spannablePreviewText, TextView.BufferType.SPANNABLE);
                            previewText.invalidate();
                            useRandomColors = false;
                        }
                    }
                });
            }
        }

        /**
         * Item count follows the array for the adapter's type, and is 0 for any other type.
         */
        @Override
        public int getItemCount() {

            if(type.equals("fonts")) {

                return fontNames.length;
            }
            else if(type.equals("colors")) {

                return colorIds.length;
            }
            else{

                // Reached only for a type other than fonts or colors.
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createOptionHolder(viewGroup,i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because onCreateViewHolder only creates OptionHolder instances.
            bindOption((OptionAdapter.OptionHolder)viewHolder,i);
        }

        /**
         * Only the field that matches the adapter's type is found; the other stays null, and
         * bindOption reads only the matching one.
         */
        public class OptionHolder extends RecyclerView.ViewHolder {
            TextView fontLabel;
            ImageView colorSwatch;
            public OptionHolder(View itemView) {
                super(itemView);

                if(type.equals("fonts")) {

                    fontLabel = itemView.findViewById(R.id.fontItemText);
                }
                else if(type.equals("colors")) {

                    colorSwatch = itemView.findViewById(R.id.color_recyclerv_item_imageview);
                }
            }
        }

    }

    /**
     * Single-selection strip of effect thumbnails. Binding the selected position highlights it and
     * replaces the fragment in effects3dRelative, so a selection change takes effect through
     * rebinding.
     */
    private class EffectAdapter extends RecyclerView.Adapter{
        /**
         * Starts at 0, so the first thumbnail is highlighted, and its fragment is committed on the
         * first bind.
         */
        private int selectedPosition;

        public EffectHolder createEffectHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(ThreeDimActivity.this);
            View v = inflater.inflate(R.layout.effects3d_recyclerview_itemview, parent, false);
            EffectHolder holder = new EffectHolder(v);
            return holder;
        }

        /**
         * Sets the thumbnail and click handler. If this position is the selected one, it also
         * draws the border and commits that position's fragment.
         */
        public void bindEffect(EffectHolder holder, final int position) {

            holder.thumbnail.setImageResource(DecorData.effectThumbnails[position]);

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // notifyDataSetChanged rebinds every visible item, which clears the old border
                    // and runs the fragment swap for the new position.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });

            // Each rebind of the selected position, such as scrolling it back into view, commits a
            // fresh fragment instance.
            if(selectedPosition == position){
                holder.itemContainer.setBackgroundResource(R.drawable.border);
                Fragment selectedFragment = null;

                // Positions 0 to 19 each map to one fragment class. A higher position leaves
                // selectedFragment null, and nothing is committed.
                switch (position)
                {
                    case 0:
                        selectedFragment = new ThreeDimFragment10();
                        break;

                    case 1:
                        selectedFragment = new Effect3dFragment();
                        break;

                    case 2:
                        selectedFragment = new ThreeDimFragment7();
                        break;

                    case 3:
                        selectedFragment = new ThreeDimEffectFragment();
                        break;

                    case 4:
                        selectedFragment = new Effect3dFragment2();
                        break;

                    case 5:
                        selectedFragment = new ThreeDimFragment8();
                        break;

                    case 6:
                        selectedFragment = new Effect3dFragment3();
                        break;

                    case 7:
                        selectedFragment = new ThreeDimEffectFragment2();
                        break;

                    case 8:
                        selectedFragment = new ThreeDimFragment9();
                        break;

                    case 9:
                        selectedFragment = new ThreeDimFragment11();
                        break;

                    case 10:
                        selectedFragment = new ThreeDimFragment12();
                        break;

                    case 11:
                        selectedFragment = new ThreeDimEffectFragment3();
                        break;

                    case 12:
                        selectedFragment = new ThreeDimEffectFragment4();
                        break;

                    case 13:
                        selectedFragment = new ThreeDimEffectFragment5();
                        break;

                    case 14:
                        selectedFragment = new ThreeDimFragment();
                        break;

                    case 15:
                        selectedFragment = new ThreeDimFragment2();
                        break;

                    case 16:
                        selectedFragment = new ThreeDimFragment3();
                        break;

                    case 17:
                        selectedFragment = new ThreeDimFragment4();
                        break;

                    case 18:
                        selectedFragment = new ThreeDimFragment5();
                        break;

                    case 19:
                        selectedFragment = new ThreeDimFragment6();
                        break;

                }
                if(selectedFragment != null){
                    // Uses the same container as the initial add in onCreate, so only one effect
                    // fragment is shown at a time.
                    getSupportFragmentManager().beginTransaction().replace(R.id.effects3dRelative, selectedFragment).commit();
                }
            }
            else{
                // Holders are recycled, so a border left from another position has to be cleared
                // here.
                holder.itemContainer.setBackgroundResource(0);
            }
        }

        @Override
        public int getItemCount() {
            // The strip length follows the thumbnail array, while the switch above covers
            // positions up to 19.
            return DecorData.effectThumbnails.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createEffectHolder(viewGroup,i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder x, int i) {
            // The cast holds because onCreateViewHolder only creates EffectHolder instances.
            bindEffect((EffectHolder)x,i);
        }

        /**
         * Holds the thumbnail image and its parent layout, which carries the selection border.
         */
        public class EffectHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            LinearLayout itemContainer;
            public EffectHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.effects3d_rv_item_imageview);
                itemContainer = itemView.findViewById(R.id.effect3dItemParentLinear);
            }
        }
    }




    /**
     * Decides whether saving leads through an interstitial ad or straight to ShareActivity. When
     * an ad is shown, the share screen opens only after it is closed.
     */
    private void shareAfterAd()
    {
        if(interstitialAd!=null){
            // The listener is set before the ad can be shown, so closing it always counts the ad,
            // restarts the cooldown timer, reloads an ad and opens sharing.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    // These static counters in MainActivity drive the condition below for later
                    // saves.
                    MainActivity.adShownCount++;
                    MainActivity.adCooldownTimer.start();
                    // The reloaded request lists one test device from resources, unlike the
                    // request built in onCreate.
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
                    interstitialAd.loadAd(adRequest);
                    startShareActivity();
                }
            });
        }

        // && binds tighter than ||. An ad is eligible when no ad has been shown and the cooldown
        // is not over, or when the cooldown is over and at least one has been shown. With
        // adShownCount 1 and the cooldown still running, it goes straight to sharing.
        if(!MainActivity.adCooldownOver && MainActivity.adShownCount == 0 || MainActivity.adCooldownOver && MainActivity.adShownCount > 0)
        {
            if(interstitialAd!=null){

                // An eligible ad that has not finished loading does not hold up sharing.
                if(interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                }
                else
                {
                    startShareActivity();
                }
            }
        }
        else
        {
            // Ad not eligible under the counters, so sharing opens immediately.
            startShareActivity();
        }
    }



    /**
     * Save stops before this when saving failed, so savedPath is never null here.
     */
    private void startShareActivity()
    {
        // Opens the share screen for the file just saved.
        Intent shareIntent = new Intent(this,ShareActivity.class);
        // The path goes under the key share_path, and the fixed value landscape under the key
        // orientation.
        shareIntent.putExtra("share_path",savedPath);
        shareIntent.putExtra("orientation", "landscape");
        startActivity(shareIntent);

    }
}
