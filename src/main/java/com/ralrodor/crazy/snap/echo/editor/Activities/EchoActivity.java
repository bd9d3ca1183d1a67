/*
 * Turns one cut-out picture into compositions of repeated, scaled and rotated copies, then lets
 * the user decorate and save the result. onCreate scales the source bitmap down and starts an
 * EffectRenderTask for effect 0; each pick in the mirror list starts another task. That task's
 * renderEffect draws the copies with one of the mirror methods on a background thread, trims
 * transparent margins with cropTransparentBorders and caches the result in effectCaches by
 * position; showResult then puts it on stickerView. Backgrounds, frames, picture stickers and text
 * from the text dialog go onto their views and the upper sticker layer, while panels slide in and
 * out under the currentPanel string. Saving captures savingLayout into a JPEG and may show an
 * interstitial ad before opening the share screen with the file path.
 */
package com.ralrodor.crazy.snap.echo.editor.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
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
import android.view.MotionEvent;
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
import com.ralrodor.crazy.snap.echo.editor.CustomViews.EditableView;
import com.ralrodor.crazy.snap.echo.editor.DecorData;
import com.ralrodor.crazy.snap.echo.editor.R;
import com.ralrodor.crazy.snap.echo.editor.SelectableBitmap;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.BitmapSticker;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.Sticker;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.StickerViewString;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.TextSticker;
import com.ralrodor.crazy.snap.echo.editor.adapters.BackgroundAdapter;
import com.ralrodor.crazy.snap.echo.editor.adapters.MirrorEffectsAdapter;
import com.ralrodor.crazy.snap.echo.editor.adapters.StickersAdapter;
import com.ralrodor.crazy.snap.echo.editor.widgets.MetaballMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * The activity is itself the listener for the background, frame, mirror-effect and sticker lists
 * and for the metaball menu, so the adapters and the menu report choices back through the
 * interface methods below.
 */
public class EchoActivity extends AppCompatActivity implements BackgroundAdapter.OnBackgroundSelectedListener, BackgroundAdapter.OnFrameSelectedListener, MirrorEffectsAdapter.OnMirrorSelectedListener, StickersAdapter.OnStickerSelectedListener, MetaballMenu.MenuClickListener {

    private ImageButton saveButton;
    private ProgressDialog progressDialog;
    private RelativeLayout savingLayout;
    /**
     * Canvas target shared by every mirror method: each one replaces it with a fresh bitmap, draws
     * into it and returns it, so it holds the last composition drawn.
     */
    private Bitmap resultBitmap;
    /**
     * The four panel lists that onClick, onBackPressed, the text button and the background touch
     * show and hide.
     */
    private RecyclerView mirrorList, frameList, stickerList, backgroundList;
    /**
     * backgroundView shows the chosen background and also receives touches on empty space;
     * framesPreview shows the chosen frame over the composition.
     */
    private ImageView backgroundView, framesPreview;
    /**
     * panelSlideOut and backSlideOut load the same slide-out resource as separate objects:
     * panelSlideOut carries a listener that slides the next panel in, while backSlideOut is used
     * for plain closing so that no listener fires.
     */
    private Animation bounceAnim, panelSlideOut, slideInAnim, backSlideOut;
    /**
     * Filled by mirrorOverlapRows, which appends four references to its input and then reads
     * entries 0 to 3.
     */
    private ArrayList<Bitmap> mirrorBitmaps = new ArrayList<>();
    /**
     * Mirror icon resource ids in the same order as effectCaches and the render modes, handed to
     * the mirror adapter.
     */
    private ArrayList<Integer> effectIds = new ArrayList<>();
    /**
     * Size of the scaled source bitmap, set in onCreate after the downscaling step.
     */
    public int imageWidth = 0, imageHeight = 0;
    /**
     * One SelectableBitmap per mirror icon; renderEffect uses entry n for mode n, treating its
     * selected flag as "already rendered" and its bitmap as the cached, cropped result.
     */
    ArrayList<SelectableBitmap> effectCaches = new ArrayList<>();
    /**
     * Scaled input picture that both render-task call sites pass in as the source for the mirror
     * methods.
     */
    private Bitmap sourceBitmap;
    /**
     * Name of the open panel: "mirror", "bgs", "frames", "stickers" or "nothing". onClick chooses
     * between closing, switching and opening from this value, so every visibility change of a
     * panel list has to update it too.
     */
    private String currentPanel = "mirror";
    /**
     * echoStickerView is the upper layer that receives text and picture stickers; stickerView
     * holds the rendered composition as a bitmap sticker.
     */
    private StickerViewString echoStickerView, stickerView;

    //text dialog
    private Dialog textDialog;
    private EditText textInput;
    /**
     * Preview inside the text dialog; the watcher, the font list and the colour list all restyle
     * it, and the OK button reads the colours they leave in DecorData.textColors.
     */
    private TextView previewText;
    /**
     * Asset file names under the fonts folder; the font list shows them in this order and
     * fontIndex points into this array.
     */
    private String[] fontFiles = {"AlexBrush-Regular.ttf", "actionj.ttf", "barbatrick.ttf",
            "BRICK.TTF", "BroadcastTitling.ttf", "Casper.ttf", "chant.ttf",
            "CHLORINR.TTF", "ChopinScript.ttf", "DancingScript-Bold.otf",
            "earwig factory rg.ttf", "Eutemia.ttf", "glazkrak.ttf", "giant tigers.ttf",
            "HOMOARAK.TTF", "GreatVibes-Regular.ttf", "If.ttf", "induction.ttf",
            "James Almacen.ttf", "LittleLordFontleroyNF.ttf"};

    //color recycler icons
    int[] colorResIds = {R.mipmap.multi_color_icon_2, R.color.redcolor,
            R.color.Pink, R.color.Purple, R.color.DeepPurple, R.color.Indigo, R.color.Blue,
            R.color.LightBlue, R.color.Cyan, R.color.Teal, R.color.Green, R.color.LightGreen,
            R.color.Lime, R.color.Yellow, R.color.Amber, R.color.Orange, R.color.DeepOrange,
            R.color.Brown, R.color.Gray, R.color.BlueGrey, R.color.Black, R.color.White};

    /**
     * Trimmed text last typed; the single-colour branch of the colour list spans this string
     * rather than whatever the preview currently shows.
     */
    private String previewString = "PREVIEW";
    /**
     * True after the multicolour swatch (colour position 0) was chosen; the watcher then gives
     * each typed character a random colour instead of the colour at colorIndex.
     */
    private boolean useColorSpans = false;
    /**
     * fontIndex starts at 0 and colorIndex at 1, the first plain colour, because position 0 of
     * colorResIds is the multicolour icon rather than a colour resource; colorIndex is set only
     * for positions above 0.
     */
    private int fontIndex, colorIndex = 1;
    /**
     * False until the first composition is shown; showResult then clears stickerView and adds a
     * sticker, and replaces that sticker on later renders.
     */
    private boolean stickerAdded = false;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;
    /**
     * Absolute path of the last saved JPEG, passed to the share screen.
     */
    private String sharePath;
    /**
     * Static flag: touching the background clears it, while stickerView events and each finished
     * render set it back to true.
     */
    public static boolean stickerTouchEnabled = true;
    /**
     * When set, any event on the upper sticker layer takes it out of edit mode.
     */
    private EditableView stickerEditListener;
    AlertDialog.Builder alertBuilder;


    /**
     * Back first closes whichever panel list is visible, checking the mirror, background, frame
     * and sticker lists in that order and closing only the first one found; only with no panel
     * showing does the activity finish, with its exit transition.
     */
    @Override
    public void onBackPressed() {

        if (mirrorList.getVisibility() == View.VISIBLE) {

            // backSlideOut has no listener, so closing here does not slide another panel in.
            mirrorList.startAnimation(backSlideOut);

            mirrorList.setVisibility(View.INVISIBLE);

            currentPanel = "nothing";

        } else {
            if (backgroundList.getVisibility() == View.VISIBLE) {
                backgroundList.startAnimation(backSlideOut);
                backgroundList.setVisibility(View.INVISIBLE);
                currentPanel = "nothing";
            } else {
                if (frameList.getVisibility() == View.VISIBLE) {
                    frameList.startAnimation(backSlideOut);
                    frameList.setVisibility(View.INVISIBLE);
                    currentPanel = "nothing";
                } else {
                    if (stickerList.getVisibility() == View.VISIBLE) {
                        stickerList.startAnimation(backSlideOut);
                        stickerList.setVisibility(View.INVISIBLE);
                        currentPanel = "nothing";
                    } else {
                        // overridePendingTransition has to follow the finish that
                        // super.onBackPressed performs for the exit animation to replace the
                        // default one.
                        super.onBackPressed();
                        overrideExitAnim();      // to override animation when this activity finishes
                    }
                }
            }
        }
    }


    /**
     * Sets up the window, the interstitial ad, the effect cache, all views and list adapters, the
     * text dialog and its listeners, then scales the source picture and starts rendering effect 0
     * so the screen opens with a composition.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // requestWindowFeature has to come before setContentView, which is why the title is
        // removed here and the layout is set afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        overrideEnterAnim();        // to override animation when this activity starts

        setContentView(R.layout.activity_echo);

        // One progress dialog is shared by saving and rendering; each sets its own message before
        // showing it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Image Saving...");

        //For Test ads
        adRequest = new AdRequest.Builder().
                addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").
                addTestDevice(getString(R.string.test_device)).build();

        // Interstitial shown between saving and sharing; its close listener is set in
        // showInterstitialThenShare.
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.share_wall));
        // Loading starts now so an ad may be ready by the time the user saves.
        interstitialAd.loadAd(adRequest);

        bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);


        // The cache entries are created unselected around this one shared 100 by 100 bitmap;
        // renderEffect draws a real composition the first time an entry is used and then stores it
        // in that entry.
        Bitmap tempBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

        // One entry per mirror icon, so effectCaches.get(mode) in renderEffect has an entry for
        // every icon position.
        for (int effect : DecorData.mirrorEffectIcons) {

            SelectableBitmap temp = new SelectableBitmap(tempBitmap, false);
            effectCaches.add(temp);
        }

        MetaballMenu menu = (MetaballMenu) findViewById(R.id.echo_metaball_menu);
        menu.setMenuClickListener(this);

        alertBuilder = new AlertDialog.Builder(this);

        saveButton = (ImageButton) findViewById(R.id.save_button);
        stickerView = (StickerViewString) findViewById(R.id.sticker_relativelayout);
        savingLayout = (RelativeLayout) findViewById(R.id.saving_layout);
        mirrorList = (RecyclerView) findViewById(R.id.mirroreffects_recyclerview);
        backgroundList = (RecyclerView) findViewById(R.id.backgrounds_recyclerview);
        frameList = (RecyclerView) findViewById(R.id.frames_recyclerview);
        stickerList = (RecyclerView) findViewById(R.id.stickerRecycler);
        backgroundView = (ImageView) findViewById(R.id.backgrounds_bg);
        framesPreview = (ImageView) findViewById(R.id.frames_iv);
        echoStickerView = (StickerViewString) findViewById(R.id.stickerLayoutEcho);
        backgroundView.setImageResource(R.drawable.bg9);
        panelSlideOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        backSlideOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);

        final View clickable = findViewById(R.id.clickble);

        // The text dialog is built once and reused; being non-cancelable, it closes through its
        // cancel and OK buttons.
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setCancelable(false);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.textdialog_layout, null);

        textDialog.setContentView(dialogView);
        textInput = (EditText) dialogView.findViewById(R.id.edittext_dialog);
        previewText = (TextView) dialogView.findViewById(R.id.preview_tv);

        Button cancelButton = (Button) dialogView.findViewById(R.id.cancel_btn_dialog);
        Button okButton = (Button) dialogView.findViewById(R.id.ok_btn_dialog);

        RecyclerView fontsRecycler = (RecyclerView) dialogView.findViewById(R.id.fontsRecycler);
        RecyclerView colorsRecycler = (RecyclerView) dialogView.findViewById(R.id.colorsRecycler);

        // Both horizontal lists in the dialog use FontColorAdapter, told apart by the kind string
        // "fonts" or "colors".
        fontsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fontsRecycler.setAdapter(new FontColorAdapter(this, fontFiles, "fonts"));

        colorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorsRecycler.setAdapter(new FontColorAdapter(this, colorResIds, "colors"));

        // Touching the empty background hides sticker controls on both layers, turns
        // stickerTouchEnabled off and closes the open panel; it returns false, so the touch is not
        // consumed.
        backgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (echoStickerView != null) {
                    echoStickerView.setControlsVisible(false);
                    echoStickerView.clearSelection();

                }

                if (stickerView != null) {
                    stickerView.setControlsVisible(false);
                    stickerView.clearSelection();
                }

                // Stays false until a stickerView event or a finished render sets it back.
                stickerTouchEnabled = false;


                // hideMirrorPanel, hideFramesPanel and hideBackgroundPanel clear the panelSlideOut
                // listener, so closing from here does not open another panel afterwards; the
                // sticker list is closed with backSlideOut for the same reason.
                if (mirrorList.getVisibility() == View.VISIBLE) {
                    currentPanel = "nothing";
                    hideMirrorPanel();
                } else {
                    if (frameList.getVisibility() == View.VISIBLE) {
                        currentPanel = "nothing";
                        hideFramesPanel();
                    } else {
                        if (backgroundList.getVisibility() == View.VISIBLE) {
                            currentPanel = "nothing";
                            hideBackgroundPanel();
                        } else {
                            if (stickerList.getVisibility() == View.VISIBLE) {
                                currentPanel = "nothing";
                                stickerList.startAnimation(backSlideOut);
                                stickerList.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }

                return false;
            }
        });

        // Each keystroke rebuilds the preview and refills DecorData.textColors with one colour per
        // character, which the OK button later reads by index.
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The preview shows the trimmed text, so index i in textColors matches character i
                // of the trimmed string the OK button builds its sticker from.
                previewString = textInput.getText().toString().trim();

                previewText.setText(previewString);

                // Multicolour mode draws fresh random colours on every change, so the colours
                // shift as the user types.
                if (useColorSpans) {
                    Spannable spannable = new SpannableString(previewText.getText().toString());

                    // textColors is a shared static list in DecorData; clearing it first keeps
                    // entry i in step with character i.
                    DecorData.textColors.clear();

                    for (int i = 0; i < previewText.getText().length(); i++) {
                        DecorData.textColors.add(randomColor());
                        ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(i));
                        spannable.setSpan(fcs, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }


                    previewText.setText(spannable, TextView.BufferType.SPANNABLE);

                    previewText.invalidate();

                } else {
                    DecorData.textColors.clear();

                    Spannable spannable = new SpannableString(previewText.getText());

                    for (int i = 0; i < previewText.length(); i++) {
                        // Uses the colour picked last in the colour list; colorIndex stays at 1 or
                        // above, so it never points at the multicolour icon.
                        int color = ResourcesCompat.getColor(getResources(), colorResIds[colorIndex], null);
                        DecorData.textColors.add(color);
                        ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(i));
                        spannable.setSpan(fcs, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }


                    previewText.setText(spannable, TextView.BufferType.SPANNABLE);

                    previewText.invalidate();
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Once the text is cleared the "PREVIEW" text returns, while textColors stays
                // empty from the pass above.
                if (previewText.getText().length() == 0) {
                    previewText.setText("PREVIEW");
                }

            }
        });

        // Clearing the input also runs the watcher, which empties textColors and puts "PREVIEW"
        // back for the next opening.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textDialog.dismiss();
                textInput.setText("");
            }
        });

        // OK turns the trimmed input into a TextSticker on the upper layer, coloured character by
        // character from DecorData.textColors and set in the font at fontIndex.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = textInput.getText().toString().trim();

                // Blank or space-only input keeps the dialog open and just shows a toast.
                if (text.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
                } else {

                    textDialog.dismiss();

                    TextSticker textSticker = new TextSticker(EchoActivity.this);

                    // Spans index the same trimmed string the watcher coloured, so character i
                    // gets textColors entry i.
                    Spannable spannable = new SpannableString(text.trim());

                    // Needs one textColors entry per character; the watcher supplies them, since
                    // it colours the same trimmed text the preview shows.
                    for (int i = 0; i < text.length(); i++) {
                        ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(i));
                        spannable.setSpan(fcs, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    textSticker.setText(text);
                    textSticker.setText(spannable);
                    // fontIndex is set by the font list and reset to 0 each time the dialog opens.
                    textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[fontIndex]));
                    textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                    textSticker.fitText();

                    echoStickerView.setControlsVisible(true);
                    echoStickerView.addSticker(textSticker);
                }

                // Runs on both branches, so the next opening starts from an empty input and the
                // "PREVIEW" text.
                textInput.setText("");
            }
        });

        // This overlay hides itself on the first touch and does not consume that touch.
        clickable.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clickable.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        // Screen size in pixels drives the downscaling tiers below.
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        Bundle bundle = getIntent().getExtras();
        // With extras, the picture comes from the file path in "final_hand_crop"; without extras
        // it is taken from the static CroppingActivity.resultBitmap.
        if (bundle != null) {

            sourceBitmap = BitmapFactory.decodeFile(bundle.getString("final_hand_crop"));
            // A third in each dimension is a ninth of the pixels: a 3000 by 4000 picture becomes
            // 1000 by 1333.
            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / 3, sourceBitmap.getHeight() / 3, false);
            imageWidth = sourceBitmap.getWidth();
            imageHeight = sourceBitmap.getHeight();

        } else {

            sourceBitmap = CroppingActivity.resultBitmap;

            // Tiers: quarter size if taller than 3/4 of the screen height and wider than half the
            // screen width; otherwise a third if wider than half the screen height, a half if
            // wider than a third of it, else unchanged. On a 1080 by 1920 screen a 1000 by 1600
            // picture becomes 250 by 400, a 1000 by 1000 one becomes 333 by 333 and an 800 by 600
            // one becomes 400 by 300.
            if (sourceBitmap.getHeight() > ((height * 3) / 4) && sourceBitmap.getWidth() > (width / 2)) {

                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / 4, sourceBitmap.getHeight() / 4, false);

            } else if (sourceBitmap.getWidth() > (height / 2)) {

                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / 3, sourceBitmap.getHeight() / 3, false);

            } else if (sourceBitmap.getWidth() > (height / 3)) {

                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, false);

            } else {

                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight(), false);

            }

            // imageWidth and imageHeight record the scaled size, not the original one.
            imageWidth = sourceBitmap.getWidth();
            imageHeight = sourceBitmap.getHeight();

        }

        // Save plays the bounce animation and does the work when it ends; the animation listener
        // is replaced on every click, so just the latest one is attached.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveButton.startAnimation(bounceAnim);

                bounceAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The message is reset because rendering reuses this dialog with
                        // "Loading.....".
                        progressDialog.setMessage("Image Saving...");
                        progressDialog.show();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // The border and selection of both layers are turned off first, because the
                        // capture draws savingLayout exactly as it looks at that moment.
                        if (echoStickerView != null) {
                            echoStickerView.setControlsVisible(false);
                            echoStickerView.clearSelection();
                        }
                        if (stickerView != null) {
                            stickerView.setControlsVisible(false);
                            stickerView.clearSelection();
                        }
                        // captureView returns null when the view is missing or the bitmap can't be
                        // made. saveBitmapToFile then throws inside its try and returns null; the
                        // user is then told and the share screen is not opened.
                        Bitmap bitmap = captureView(savingLayout);
                        // Saving runs on the UI thread inside onAnimationEnd, so the dialog shown
                        // at animation start stays up until the file is written.
                        sharePath = saveBitmapToFile(bitmap);
                        progressDialog.dismiss();
                        if (sharePath == null) {
                            Toast.makeText(getApplicationContext(), "Could not save the image", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reached only with a saved file; the share screen opens from here or
                        // after the ad closes.
                        showInterstitialThenShare();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });

        // Effect 0 is rendered at start-up so the screen opens with a composition; the task reads
        // its own source field, not the empty params array.
        new EffectRenderTask(0, this, sourceBitmap).execute(new Bitmap[0]);

        for (int i = 0; i < DecorData.mirrorEffectIcons.length; i++) {
            effectIds.add(DecorData.mirrorEffectIcons[i]);
        }

        // Mirror icons in two columns, the other panels in one.
        mirrorList.setLayoutManager(new GridLayoutManager(this, 2));
        mirrorList.setAdapter(new MirrorEffectsAdapter(EchoActivity.this, effectIds));
        backgroundList.setLayoutManager(new GridLayoutManager(this, 1));
        backgroundList.setAdapter(new BackgroundAdapter(this, DecorData.RecyclerType.BGS_RECYCLER, DecorData.backgrounds));
        frameList.setLayoutManager(new GridLayoutManager(this, 1));
        // Frames use DecorData.frameThumbnails, whose positions are one ahead of DecorData.frames;
        // onFrameSelected applies the offset.
        frameList.setAdapter(new BackgroundAdapter(this, DecorData.RecyclerType.FRAMES_RECYCLER, DecorData.frameThumbnails));
        stickerList.setLayoutManager(new GridLayoutManager(this, 1));
        stickerList.setAdapter(new StickersAdapter(this, DecorData.stickers));

        // Any event on the upper layer takes stickerEditListener out of edit mode when one is set.
        echoStickerView.setStickerEventListener(new StickerViewString.StickerEventListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                if (stickerEditListener != null) {
                    stickerEditListener.setInEdit(false);
                }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                if (stickerEditListener != null) {
                    stickerEditListener.setInEdit(false);
                }
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                if (stickerEditListener != null) {
                    stickerEditListener.setInEdit(false);
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                if (stickerEditListener != null) {
                    stickerEditListener.setInEdit(false);
                }
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                if (stickerEditListener != null) {
                    stickerEditListener.setInEdit(false);
                }

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                if (stickerEditListener != null) {
                    stickerEditListener.setInEdit(false);
                }
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (stickerEditListener != null) {
                    stickerEditListener.setInEdit(false);
                }
            }
        });

        // Any event on the composition layer turns stickerTouchEnabled back on after a background
        // touch cleared it.
        stickerView.setStickerEventListener(new StickerViewString.StickerEventListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                stickerTouchEnabled = true;
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                stickerTouchEnabled = true;

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                stickerTouchEnabled = true;

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                stickerTouchEnabled = true;

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                stickerTouchEnabled = true;

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                stickerTouchEnabled = true;

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                stickerTouchEnabled = true;

            }

        });

    }

    /**
     * Opaque colour with red, green and blue each drawn from 0 to 255; a new Random is made per
     * call.
     */
    private int randomColor() {
        Random rand = new Random();
        int r = rand.nextInt(256);
        int g = rand.nextInt(256);
        int b = rand.nextInt(256);

        return Color.argb(255, r, g, b) ; //return color
    }

    protected void overrideEnterAnim() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void overrideExitAnim() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Slides the mirror list out and marks it invisible at once while the animation still plays.
     * Replacing the panelSlideOut listener with an empty one stops a listener left by onClick from
     * sliding another panel in when this animation ends.
     */
    private void hideMirrorPanel() {
        mirrorList.startAnimation(panelSlideOut);
        mirrorList.setVisibility(View.INVISIBLE);

        panelSlideOut.setAnimationListener(new Animation.AnimationListener() {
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
    /**
     * Same pattern as hideMirrorPanel, for the background list.
     */
    private void hideBackgroundPanel() {
        backgroundList.startAnimation(panelSlideOut);
        backgroundList.setVisibility(View.INVISIBLE);

        panelSlideOut.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * Finds the smallest box holding every pixel with alpha above 0 and copies it out, so
     * compositions lose their empty margins. For a 4 by 3 bitmap with opaque pixels only at (1,0)
     * and (2,2) the box is left 1, right 2, top 0, bottom 2, giving a 2 by 3 crop from (1,0). A
     * fully transparent bitmap leaves right at -1 and returns null. Each pixel is read with
     * getPixel, so cost grows with width times height.
     */
    Bitmap cropTransparentBorders(Bitmap bitmap) {
        // Initialise coordinates
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The bounds start inverted (left at w, right at -1) so the first opaque pixel sets all
        // four.
        int left = w;
        int top = h;
        int right = -1;
        int bottom = -1;

        // For each row of the image
        for (int y = 0; y < bitmap.getHeight(); y++) {
            // For each column of the image
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Get the pixel at that point
                int pixel = bitmap.getPixel(x, y);
                // Compute it's alpha value
                int alpha = (pixel >> 24) & 0xff;
                // If there is anything opaque at that point
                if (alpha > 0) {
                    // Check if the left boundary needs to be moved
                    if (x < left) {
                        left = x;
                    }
                    // Check if the right boundary needs to be moved
                    if (x > right) {
                        right = x;
                    }
                    // Check if the top boundary needs to be moved
                    if (y < top) {
                        top = y;
                    }
                    // Check if the bottom boundary needs to be moved
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }

        // If any opaque pixel was found
        if(right >= left && bottom >= top) {
            // Crop the image
            Bitmap out = Bitmap.createBitmap(bitmap,
                    left, top, right - left + 1, bottom - top + 1);
            return out;
        }

        // Fully transparent image
        return null;
    }

    /**
     * Same pattern as hideMirrorPanel, for the frame list.
     */
    private void hideFramesPanel() {
        frameList.startAnimation(panelSlideOut);
        frameList.setVisibility(View.INVISIBLE);

        panelSlideOut.setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * Each selection starts a new render task; effects already in effectCaches return their stored
     * bitmap without drawing again.
     */
    @Override
    public void onMirrorSelected(int position) {

        System.out.println("fffffff2222222");
        new EffectRenderTask(position, this, sourceBitmap).execute(new Bitmap[0]);

    }

    /**
     * Five unscaled copies in one row, each shifted right by three quarters of the width so
     * neighbours overlap by a quarter, later copies covering earlier ones. With width 100 the
     * copies start at 0, 75, 150, 225 and 300, and the last ends at 400, the four-width canvas
     * edge.
     */
    public Bitmap mirrorRowRepeat(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int pasteWidth = 0, i = 0;

        resultBitmap = Bitmap.createBitmap(bitmapWidth * 4, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        for (i = 0; i < 5; i++) {

            canvas.drawBitmap(bitmap, pasteWidth, 0, null);
            // Integer division: width 101 steps by 75, so odd widths leave a thin strip unused at
            // the right.
            pasteWidth += (bitmapWidth * 3) / 4;

        }


        return resultBitmap;
    }

    /**
     * Five copies stepping half a width right and a fifth of the height down, a falling diagonal.
     * With a 100 by 100 source they start at (0,0), (50,20), (100,40), (150,60) and (200,80); the
     * last ends at (300,180), inside the 300 by 200 canvas.
     */
    public Bitmap mirrorGridTiles(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int pasteWidth = 0, pasteHeight = 0, i = 0;

        resultBitmap = Bitmap.createBitmap(bitmapWidth * 3, bitmapHeight * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        for (i = 0; i < 5; i++) {

            canvas.drawBitmap(bitmap, pasteWidth, pasteHeight, null);
            pasteWidth += bitmapWidth / 2;
            pasteHeight += bitmapHeight / 5;

        }


        return resultBitmap;
    }

    /**
     * Mirror image of mirrorGridTiles: copies step half a width right but a fifth of the height
     * up, starting one height down. With a 100 by 100 source the tops are 100, 80, 60, 40 and 20,
     * so the first copy reaches the bottom of the 200 pixel tall canvas and later copies are drawn
     * over it.
     */
    public Bitmap mirrorStackedTiles(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int pasteWidth = 0, pasteHeight = bitmapHeight, i = 0;

        resultBitmap = Bitmap.createBitmap((int)(bitmapWidth * 3f), bitmapHeight * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        for (i = 0; i < 5; i++) {

            canvas.drawBitmap(bitmap, pasteWidth, pasteHeight, null);
            pasteWidth += bitmapWidth / 2;
            pasteHeight -= bitmapHeight / 5;

        }


        return resultBitmap;
    }

    /**
     * Five copies at half-width steps shrinking from 1.3 to 0.9 of full size, drawn left to right
     * so each smaller copy lies over the larger one before it. The 1.3 canvas height matches the
     * first copy; the last starts at two widths and ends at about 2.9 widths, inside the
     * three-width canvas.
     */
    public Bitmap mirrorScaledRow(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0;
        float scale = 1.3f;

        Matrix matrix = new Matrix();

        resultBitmap = Bitmap.createBitmap(bitmapWidth * 3, (int) (bitmapHeight * 1.3f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        for (i = 0; i < 5; i++) {

            // setScale replaces the whole matrix and postTranslate applies after the scale, so the
            // offset is in canvas pixels and is not itself scaled.
            matrix.reset();

            matrix.setScale(scale, scale);
            matrix.postTranslate(pasteX, 0); // set next position
            canvas.drawBitmap(bitmap, matrix, null);

            pasteX += bitmapWidth / 2;
            // Float minus double stays a float through the compound assignment, so the scales run
            // 1.3, 1.2, 1.1, 1.0, 0.9 up to rounding.
            scale -= 0.1;

        }

        return resultBitmap;
    }

    /**
     * Five copies growing from 0.8 to 1.2 of full size, each placed where the previous one ends,
     * so they sit edge to edge instead of overlapping. With width 100 they start at 0, 80, 170,
     * 270 and 380, and the last, 120 wide, ends at 500 inside the 510 wide canvas; 1.3 heights
     * leave room for the 1.2 copy.
     */
    public Bitmap mirrorFadeRow(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0;
        float scale = 0.8f;

        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 5.1), (int) (bitmapHeight * 1.3), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        Matrix matrix = new Matrix();

        for (i = 0; i < 5; i++) {

            matrix.reset();

            matrix.setScale(scale, scale);
            matrix.postTranslate(pasteX, 0); // set next position
            canvas.drawBitmap(bitmap, matrix, null);

            // Advances by the width of the copy just drawn; the compound assignment truncates to
            // an int.
            pasteX += (bitmapWidth * scale);
            scale += 0.1;

        }

        return resultBitmap;
    }

    /**
     * Builds a row that rises to a peak and falls again: four copies at half-width steps grow from
     * 0.8 to 1.1, then the mirrored half is recorded from the peak onward and drawn from the right
     * end back toward the centre, so the peak copy is painted last and lies on top.
     */
    public Bitmap mirrorSymmetricRow(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0;
        float scale = 0.8f;

        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 4f), (int) (bitmapHeight * 1.3), Bitmap.Config.ARGB_8888);

        Matrix matrix = new Matrix();
        Canvas canvas = new Canvas(resultBitmap);

        for (i = 0; i < 4; i++) {

            matrix.reset();

            matrix.setScale(scale, scale);
            matrix.postTranslate(pasteX, 0); // set next position
            canvas.drawBitmap(bitmap, matrix, null);

            // The step is skipped after the fourth copy, so the second half starts exactly at the
            // peak, 1.5 widths along with scale 1.1.
            if (i < 3) {
                pasteX += bitmapWidth / 2;
                scale += 0.1;
            }

        }

        int pastePosition[] = new int[4];
        float scales[] = new float[4];

        // Records positions 1.5, 2, 2.5 and 3 widths with scales 1.1, 1.0, 0.9 and 0.8; with width
        // 100 that is 150, 200, 250 and 300, and the last copy ends at 380 inside the 400 wide
        // canvas.
        for (i = 0; i < 4; i++) {

            pastePosition[i] = pasteX;
            scales[i] = scale;

            pasteX += bitmapWidth / 2;
            scale -= 0.1;

        }

        // Drawing from index 3 down puts the smaller right-hand copies underneath; index 0 repeats
        // the peak copy, now above its right neighbour.
        for (i = 0; i < 4; i++) {

            matrix.reset();

            matrix.setScale(scales[3 - i], scales[3 - i]);
            matrix.postTranslate(pastePosition[3 - i], 0);
            canvas.drawBitmap(bitmap, matrix, null);

        }


        return resultBitmap;
    }

    /**
     * Three full-size copies side by side with no overlap, exactly filling a canvas three widths
     * wide and one height tall.
     */
    public Bitmap mirrorTripleRow(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0;

        Matrix matrix = new Matrix();

        resultBitmap = Bitmap.createBitmap(bitmapWidth * 3, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        for (i = 0; i < 3; i++) {

            matrix.reset();
            matrix.setTranslate(pasteX, 0);
            canvas.drawBitmap(bitmap, matrix, null);

            pasteX += bitmapWidth;

        }


        return resultBitmap;
    }

    /**
     * Eight copies three quarters of a width apart, rising and growing toward the right. The top
     * rises by a seventh of the height for the first five steps and then stays level: with height
     * 70 the tops are 70, 60, 50, 40, 30, 20, 20 and 20.
     */
    public Bitmap mirrorCascade(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0, pasteY = bitmapHeight;
        float scale = 0.9f;

        // 6.5 widths hold the last copy, which starts at 5.25 widths and is 1.2 widths wide; two
        // heights hold the first copy, which starts one height down at scale 0.9.
        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 6.5f), bitmapHeight * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Matrix matrix = new Matrix();

        // The scale is raised after drawing and only from the second pass on, so copies 0 and 1
        // are both 0.9 and the rest grow by 0.05 up to 1.2.
        for (i = 0; i < 8; i++) {

            matrix.reset();

            matrix.setScale(scale, scale);
            matrix.postTranslate(pasteX, pasteY);
            canvas.drawBitmap(bitmap, matrix, null);

            if (i > 0) {
                scale += 0.05f;
            }

            pasteX += (bitmapWidth * 3) / 4;

            // After five rises the top sits 2/7 of a height down, shared by the last three copies.
            if(i<5) {
                pasteY -= bitmapHeight / 7; // upwards cascade
            }

        }

        return resultBitmap;
    }

    /**
     * Three copies one width apart, each a third of a height lower than the one before, starting
     * at (0,0). The lowest starts two thirds of a height down and ends at about 1.67 heights,
     * inside the 1.7 height canvas.
     */
    public Bitmap mirrorStepDown(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0, pasteY = 0;
        float scale = 1;

        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 3f), (int) (bitmapHeight * 1.7f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Matrix matrix = new Matrix();

        for (i = 0; i < 3; i++) {

            matrix.reset();

            matrix.setScale(scale, scale);
            matrix.setTranslate(pasteX, pasteY);
            canvas.drawBitmap(bitmap, matrix, null);

            scale -= 0.3f;
            pasteX += bitmapWidth;
            pasteY += bitmapHeight / 3; // downwards cascade
        }

        return resultBitmap;
    }

    /**
     * Five copies growing from 0.8 to 1.6 of full size and rising toward the right. The scale
     * grows before the step, so each advance is half the width of the next, larger copy: starts at
     * 0, 0.5, 1.1, 1.8 and 2.6 widths, the last, 1.6 widths wide, ending at the 4.2 width edge.
     * With height 95 the tops are 47, 37, 27, 17 and 7, so the largest copy ends at 159 inside the
     * 161 pixel height.
     */
    public Bitmap mirrorFanRight(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0, pasteY = bitmapHeight / 2;
        float scale = 0.8f;

        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 4.2f), (int) (bitmapHeight * 1.7f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Matrix matrix = new Matrix();

        for (i = 0; i < 5; i++) {

            matrix.reset();

            matrix.setScale(scale, scale);
            matrix.postTranslate(pasteX, pasteY);
            canvas.drawBitmap(bitmap, matrix, null);

            scale += 0.2f;
            pasteX += (bitmapWidth * scale) / 2;
            // height / 9.5 is a double; the compound assignment truncates the result back to an
            // int on every step.
            pasteY -= bitmapHeight / 9.5; // upwards cascade

        }

        return resultBitmap;
    }

    /**
     * Mirror of mirrorFanRight: five copies shrinking from 1.8 to 1.0 toward the right and
     * stepping down by height / 9.5. Positions are computed first and drawn in reverse, so the
     * smallest, rightmost copy is painted first and the largest one at the origin ends on top.
     */
    public Bitmap mirrorFanLeft(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0, pasteY = 0;
        float scale = 1.8f;

        resultBitmap = Bitmap.createBitmap(bitmapWidth * 5, (int) (bitmapHeight * 1.85f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        int pastePositionX[] = new int[5];
        int pastePositionY[] = new int[5];
        float scales[] = new float[5];

        Matrix matrix = new Matrix();

        // The scale drops before the step, so each advance is three quarters of the next copy's
        // width: starts at 0, 1.2, 2.25, 3.15 and 3.9 widths. The last, full size, ends at 4.9
        // widths inside the five-width canvas, and the first, 1.8 heights tall, fits the 1.85
        // height.
        for (i = 0; i < 5; i++) {

            scales[i] = scale;

            pastePositionX[i] = pasteX;
            pastePositionY[i] = pasteY;

            scale -= 0.2f;

            pasteX += (bitmapWidth * scale * 3) / 4;
            pasteY += bitmapHeight / 9.5; // downwards cascade


        }

        for (i = 0; i < 5; i++) {

            matrix.reset();

            matrix.setScale(scales[4 - i], scales[4 - i]);
            matrix.postTranslate(pastePositionX[4 - i], pastePositionY[4 - i]);
            canvas.drawBitmap(bitmap, matrix, null);

        }

        return resultBitmap;
    }

    /**
     * Joins a rising half like mirrorFanRight, four copies growing from 0.8 to 1.4, to a falling
     * half like mirrorFanLeft, five copies from 1.6 down to 0.8, so the 1.6 peak sits between
     * them.
     */
    public Bitmap mirrorRhombus(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0, pasteY = bitmapHeight / 2;
        float scale = 0.8f;

        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 6.8f), (int) (bitmapHeight * 1.7f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Matrix matrix = new Matrix();

        // After these four copies the scale is already 1.6 and the position 2.6 widths along and
        // four steps up, which is where the peak of the second half goes.
        for (i = 0; i < 4; i++) {

            matrix.reset();

            matrix.setScale(scale, scale);
            matrix.postTranslate(pasteX, pasteY);
            canvas.drawBitmap(bitmap, matrix, null);

            scale += 0.2f;
            pasteX += (bitmapWidth * scale) / 2;
            pasteY -= bitmapHeight / 9.5; // upwards cascade

        }

        int pastePositionX[] = new int[5];
        int pastePositionY[] = new int[5];
        float scales[] = new float[5];

        // Starts at 2.6, 3.65, 4.55, 5.3 and 5.9 widths; the last, 0.8 wide, ends at 6.7 widths
        // inside the 6.8 width canvas.
        for (i = 0; i < 5; i++) {

            scales[i] = scale;

            pastePositionX[i] = pasteX;
            pastePositionY[i] = pasteY;

            scale -= 0.2f;

            pasteX += (scale * bitmapWidth * 3) / 4;
            pasteY += bitmapHeight / 9.5; // downwards cascade


        }

        // Drawn from the small end inward, so the 1.6 peak is painted last and covers both halves
        // where they meet.
        for (i = 0; i < 5; i++) {

            matrix.reset();

            matrix.setScale(scales[4 - i], scales[4 - i]);
            matrix.postTranslate(pastePositionX[4 - i], pastePositionY[4 - i]);
            canvas.drawBitmap(bitmap, matrix, null);

        }

        return resultBitmap;
    }

    /**
     * Draws a V of full-size copies: five stepping a third of a width right and a fifth of a
     * height down, then five positions climbing back up by the same steps, drawn from the
     * top-right end back to the bottom point.
     */
    public Bitmap mirrorBurst(Bitmap bitmap) {

        System.out.println("hi......17");

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0, pasteY = 0;

        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 3.8f), (int) (bitmapHeight * 1.9f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        for (i = 0; i < 5; i++) {

            canvas.drawBitmap(bitmap, pasteX, pasteY, null);

            // The last step is skipped so the rising half begins at the bottom point, 4/3 widths
            // along and 4/5 of a height down; that copy is drawn again at the end and lies on top.
            if (i < 4) {
                pasteX += bitmapWidth / 3;
                pasteY += bitmapHeight / 5; // downwards cascade
            }

        }

        int pastePositionX[] = new int[5];
        int pastePositionY[] = new int[5];

        // With a 300 by 300 source the rising copies sit at x 400 to 800 and y 240 up to 0; the
        // last ends at x 1100, inside the 1140 wide canvas, and the bottom point ends at y 540
        // inside the 570 pixel height.
        for (i = 0; i < 5; i++) {

            pastePositionX[i] = pasteX;
            pastePositionY[i] = pasteY;

            pasteX += bitmapWidth / 3;
            pasteY -= bitmapHeight / 5; // upwards cascade

        }

        for (i = 0; i < 5; i++) {

            canvas.drawBitmap(bitmap, pastePositionX[4 - i], pastePositionY[4 - i], null);

        }

        return resultBitmap;
    }

    /**
     * Large-small-large row: four copies shrink from 1.6 to 1.0 going right, then three more grow
     * back to 1.6. The shrinking half is drawn from its small end so the largest left copy ends on
     * top, and the growing half is drawn in order so the largest right copy ends on top.
     */
    public Bitmap mirrorFlowerLeft(Bitmap bitmap) {

        System.out.println("hi......18");

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0, pasteY = 0;
        float scale = 1.6f;

        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 5.6f), (int) (bitmapHeight * 1.6f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        int pastePositionX[] = new int[4];
        int pastePositionY[] = new int[4];
        float scales[] = new float[4];

        Matrix matrix = new Matrix();

        // Positions are 0, 0.75, 1.5 and 2.25 widths with tops from 0 to 3/10 of a height; the
        // step is skipped after the fourth so the loop below starts at the smallest copy.
        for (i = 0; i < 4; i++) {

            scales[i] = scale;

            pastePositionX[i] = pasteX;
            pastePositionY[i] = pasteY;

            if (i < 3) {
                scale -= 0.2f;
                pasteX += (bitmapWidth * 3) / 4;
                pasteY += bitmapHeight / 10; // downwards cascade
            }

        }

        for (i = 0; i < 4; i++) {

            matrix.reset();

            matrix.setScale(scales[3 - i], scales[3 - i]);
            matrix.postTranslate(pastePositionX[3 - i], pastePositionY[3 - i]);
            canvas.drawBitmap(bitmap, matrix, null);

        }

        // The first pass only advances, since the smallest copy is already drawn; the next three
        // land at 2.75, 3.25 and 3.75 widths with scales 1.2, 1.4 and 1.6, the last ending near
        // 5.35 widths in the 5.6 width canvas.
        for (i = 0; i < 4; i++) {

            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(pasteX, pasteY);
            if (i != 0) {
                canvas.drawBitmap(bitmap, matrix, null);
            }

            scale += 0.2f;
            pasteX += bitmapWidth / 2;
            pasteY -= bitmapHeight / 10; // upwards cascade

        }

        return resultBitmap;
    }

    /**
     * Same positions as mirrorFlowerLeft, but the smallest middle copy is left out by both loops
     * and a 1.7 scale copy is drawn over the centre at the end.
     */
    public Bitmap mirrorFlowerRight(Bitmap bitmap) {

        System.out.println("hi......19");

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0, pasteY = 0;
        float scale = 1.6f;

        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 5.6f), (int) (bitmapHeight * 1.7f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        int pastePositionX[] = new int[4];
        int pastePositionY[] = new int[4];
        float scales[] = new float[4];

        Matrix matrix = new Matrix();

        for (i = 0; i < 4; i++) {

            scales[i] = scale;

            pastePositionX[i] = pasteX;
            pastePositionY[i] = pasteY;

            if (i < 3) {
                scale -= 0.2f;
                pasteX += (bitmapWidth * 3) / 4;
                pasteY += bitmapHeight / 10; // downwards cascade
            }

        }

        // Draws indexes 2, 1 and 0, scales 1.2, 1.4 and 1.6, so the largest left copy ends on top.
        for (i = 0; i < 4; i++) {

            matrix.reset();

            matrix.setScale(scales[3 - i], scales[3 - i]);
            matrix.postTranslate(pastePositionX[3 - i], pastePositionY[3 - i]);
            // i = 0 reads index 3, the smallest copy at 2.25 widths, which is skipped here.
            if (i != 0) {
                canvas.drawBitmap(bitmap, matrix, null);
            }

        }

        // As in mirrorFlowerLeft this adds copies at 2.75, 3.25 and 3.75 widths with scales 1.2 to
        // 1.6.
        for (i = 0; i < 4; i++) {

            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(pasteX, pasteY);
            if (i != 0) {
                canvas.drawBitmap(bitmap, matrix, null);
            }

            scale += 0.2f;
            pasteX += bitmapWidth / 2;
            pasteY -= bitmapHeight / 10; // upwards cascade

        }

        // After the loops pasteX is 2.25 widths plus four half widths; half of it minus width /
        // 3.8 places the large copy. With width 100 pasteX is 425, so the copy starts near 186
        // and, 170 wide, ends near 356, while its 1.7 height fills the canvas.
        matrix.reset();
        matrix.setScale(1.7f, 1.7f);
        matrix.postTranslate((pasteX / 2) - bitmapWidth / 3.8f, 0);
        canvas.drawBitmap(bitmap, matrix, null);

        return resultBitmap;
    }

    /**
     * Eight copies around a square gap of side w, on a canvas sized from the height alone (3h by
     * 2.8h). The first loop draws four diagonal copies at 225, 135, 45 and 315 degrees; the second
     * draws the four straight arms over them.
     */
    public Bitmap mirrorRadialSpin(Bitmap bitmap) {

        System.out.println("hi......20");

        System.out.println(" " + new Date() + " mi " + System.currentTimeMillis() % 1000);

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0;


        // Both canvas sides come from the height, since the straight arms reach out by h on each
        // side of the central gap.
        resultBitmap = Bitmap.createBitmap((int) (bitmapHeight * 3f), (int) (bitmapHeight * 2.8f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Matrix matrix = new Matrix();

        int angle = 0;
        matrix.preRotate(angle);

        // The diagonal copies go down first, so the straight arms drawn next cover their inner
        // ends.
        for (i = 0; i < 4; i++) {

            if (i == 0) {
                matrix.reset();
                matrix.setRotate(225f);
                matrix.postTranslate((bitmapHeight + bitmapWidth + 10), (bitmapWidth / 2) + bitmapHeight + 10);     //X,y position
            } else if (i == 1) {
                matrix.reset();
                matrix.setRotate(135f);
                matrix.postTranslate((bitmapHeight + 10 + bitmapWidth / 2), bitmapHeight - 10);     //X,y position
            } else if (i == 2) {
                matrix.reset();
                matrix.setRotate(45f);
                matrix.postTranslate(bitmapHeight - 10, bitmapHeight + 10 + bitmapWidth / 2 - 10);     //X,y position
            } else if (i == 3) {
                matrix.reset();
                matrix.setRotate(315f);
                matrix.postTranslate((bitmapWidth / 2) + bitmapHeight - 10, bitmapWidth + bitmapHeight + 10);     //X,y position
            }

            canvas.drawBitmap(bitmap, matrix, null);

        }

        // setRotate turns about the origin, so each translation moves the rotated copy back into
        // place. At 90 degrees a w by h copy covers x -h..0, y 0..w, and the shift (h,h) puts it
        // at x 0..h, y h..h+w, the left arm. Likewise 180 gives the top arm at x h..h+w, y 0..h,
        // 270 the right arm ending at x 2h+w, and 0 the bottom arm ending at y h+2w, so the arms
        // fit the canvas only while w is at most 0.9h.
        for (i = 0; i < 4; i++) {
            if (i == 0) {
                matrix.reset();
                matrix.setRotate(180f);
                matrix.postTranslate(bitmapHeight + bitmapWidth, bitmapHeight);
            } else if (i == 1) {
                matrix.reset();
                matrix.setRotate(90f);
                matrix.postTranslate(bitmapHeight, bitmapHeight);
            } else if (i == 2) {
                matrix.reset();
                matrix.setRotate(270f);
                matrix.postTranslate(bitmapHeight + bitmapWidth, bitmapHeight + bitmapWidth);
            } else {
                matrix.reset();
                matrix.setRotate(0f);
                matrix.postTranslate(bitmapHeight, bitmapHeight + bitmapWidth);
            }
            canvas.drawBitmap(bitmap, matrix, null);
        }

        return resultBitmap;
    }

    /**
     * Three staggered rows of full-size copies one and a half widths apart: four at the top, three
     * in the middle shifted 5/6 of a width right and 3/4 of a height down, and four at 1.5
     * heights. Rows drawn later cover the ones above them where they overlap.
     */
    public Bitmap mirrorOverlapRows(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0, pasteY = 0;

        // 5.9 widths hold the fourth copy of the outer rows, which starts at 4.5 widths; 2.6
        // heights hold the bottom row, which ends at 2.5 heights.
        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 5.9f), (int) (bitmapHeight * 2.6f), Bitmap.Config.ARGB_8888);

        // Appends four references to the input to the mirrorBitmaps field; the draws below read
        // entries 0 to 3 and take the step size from entry 0.
        for (i = 0; i < 4; i++) {

            mirrorBitmaps.add(bitmap);

        }

        Paint paint = new Paint();

        Canvas canvas = new Canvas(resultBitmap);

        int width = mirrorBitmaps.get(0).getWidth();

        // width / 2 + width is a step of one and a half widths, for example 150 for width 100.
        for (i = 0; i < 4; i++) {
            canvas.drawBitmap(mirrorBitmaps.get(i), (float) pasteX, 0, paint);
            pasteX += width / 2 + width;
        }

        // The middle row starts 5/6 of a width in, offset from the outer rows.
        pasteX = bitmap.getWidth() * 5 / 6;
        pasteY = (bitmap.getHeight() * 3) / 4;

        for (i = 0; i < 3; i++) {
            canvas.drawBitmap(mirrorBitmaps.get(i), pasteX, pasteY, paint);
            pasteX += width / 2 + width;
        }

        // The bottom row repeats the top row's x positions 1.5 heights down.
        pasteX = 0;
        pasteY = (int) (bitmap.getHeight() * 1.5f);

        for (i = 0; i < 4; i++) {
            canvas.drawBitmap(mirrorBitmaps.get(i), pasteX, (float) pasteY, paint);
            pasteX += width / 2 + width;
        }


        return resultBitmap;
    }

    /**
     * Three copies, each rotated about its own centre: -45 degrees, +45 degrees and upright, all a
     * quarter height down on the 3w by 1.5h canvas. Their unrotated left edges are at w/2, 1.5w
     * and w, so 50, 150 and 100 for width 100; the upright copy is drawn last and covers the inner
     * halves of the tilted ones.
     */
    public Bitmap mirrorTriangle(Bitmap bitmap) {


        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 3f), (int) (bitmapHeight * 1.5f), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        Matrix matrix = new Matrix();

        matrix.reset();
        // Rotating about the bitmap's centre keeps each copy's middle fixed, so the translation
        // alone decides where the centre lands.
        matrix.setRotate(315, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 2 - bitmap.getWidth(), canvas.getHeight() / 2 - bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(45, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 2, canvas.getHeight() / 2 - bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        // 360 degrees leaves the copy upright; drawn last, it lies above the tilted pair.
        matrix.setRotate(360, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 2 - bitmap.getWidth() / 2, canvas.getHeight() / 2 - bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, null);


        return resultBitmap;
    }

    /**
     * Same three rotations as mirrorTriangle on a wider 4.2w by 2h canvas, spread further apart:
     * with width 100 the tilted copies are shifted to x 40 and 260 and the upright one to x 160 at
     * the top edge, where half the canvas height minus the height is 0.
     */
    public Bitmap mirrorSpin(Bitmap bitmap) {


        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 4.2f), (int) (bitmapHeight * 2f), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        Matrix matrix = new Matrix();

        matrix.reset();
        matrix.setRotate(315, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 3 - bitmap.getWidth(), canvas.getHeight() / 2 - bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(45, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 2 + bitmap.getWidth() / 2, canvas.getHeight() / 2 - bitmap.getHeight() / 1.8f);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(360, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 2 - bitmap.getWidth() / 2, canvas.getHeight() / 2 - bitmap.getHeight() / 1);
        canvas.drawBitmap(bitmap, matrix, null);


        return resultBitmap;
    }

    /**
     * mirrorSpin's three copies plus two drawn first and turned by -15 and +15 degrees a quarter
     * height from the top; with width 100 those two start at x 90 and 210, and drawing order
     * leaves the upright copy on top of all four.
     */
    public Bitmap mirrorSpinWide(Bitmap bitmap) {


        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 4.2f), (int) (bitmapHeight * 2f), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        Matrix matrix = new Matrix();

        matrix.reset();
        matrix.setRotate(345, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 3 - bitmap.getWidth() / 2, bitmap.getHeight() / 4);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(15, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 2, bitmap.getHeight() / 4);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(315, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 3 - bitmap.getWidth(), canvas.getHeight() / 2 - bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(45, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 2 + bitmap.getWidth() / 2, canvas.getHeight() / 2 - bitmap.getHeight() / 1.8f);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(360, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 2 - bitmap.getWidth() / 2, canvas.getHeight() / 2 - bitmap.getHeight() / 1);
        canvas.drawBitmap(bitmap, matrix, null);


        return resultBitmap;
    }

    /**
     * Three copies fanned from the left edge of a 2.7w by 1.2h canvas, all a tenth of a height
     * down: one turned 45 degrees and enlarged 1.1 times, one turned 385 degrees, and an upright
     * one at x 0 drawn last. The shifts h/3 and h/5 come from the height, not the width.
     */
    public Bitmap mirrorSpinNarrow(Bitmap bitmap) {


        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();


        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 2.7f), (int) (bitmapHeight * 1.2f), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        Matrix matrix = new Matrix();

        matrix.reset();
        matrix.setRotate(45, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(bitmapHeight / 3, canvas.getHeight() / 2 - bitmap.getHeight() / 2);
        // postScale about the translated point grows the copy by 1.1 while keeping that point
        // fixed.
        matrix.postScale(1.1f, 1.1f, bitmapHeight / 3, canvas.getHeight() / 2 - bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        // 385 degrees is one full turn plus 25 degrees.
        matrix.setRotate(385, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(bitmapHeight / 5, canvas.getHeight() / 2 - bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(360, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(0, canvas.getHeight() / 2 - bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, null);


        return resultBitmap;
    }

    /**
     * Same five copies as mirrorSpinWide on a shorter 1.5h canvas; the two 45-degree copies use
     * the divisors 2.4 and 2.2 for their vertical offsets, and the upright copy is centred
     * vertically instead of sitting at the top.
     */
    public Bitmap mirrorSpinTilt(Bitmap bitmap) {


        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 4.2f), (int) (bitmapHeight * 1.5f), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        Matrix matrix = new Matrix();

        matrix.reset();
        matrix.setRotate(345, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 3 - bitmap.getWidth() / 2, bitmap.getHeight() / 4);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(15, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 2, bitmap.getHeight() / 4);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(315, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 3 - bitmap.getWidth(), canvas.getHeight() / 2 - bitmap.getHeight() / 2.4f);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(45, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 2 + bitmap.getWidth() / 2, canvas.getHeight() / 2 - bitmap.getHeight() / 2.2f);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(360, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 2 - bitmap.getWidth() / 2, canvas.getHeight() / 2 - bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, null);


        return resultBitmap;
    }

    /**
     * Five copies on a 3w by 1.5h canvas: two tilted by -15 and +15 degrees near the top and two
     * upright in the lower half, each shrunk to 0.8 about the point it was shifted to, then a
     * full-size upright copy at the top centre drawn last.
     */
    public Bitmap mirrorSpinScaled(Bitmap bitmap) {


        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();


        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 3f), (int) (bitmapHeight * 1.5f), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);

        Matrix matrix = new Matrix();

        matrix.reset();
        matrix.setRotate(345, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 3 - bitmap.getWidth() / 2, bitmap.getHeight() / 4);
        // postScale pivots on the same point the copy was shifted to, so the shrink pulls the copy
        // toward that point.
        matrix.postScale(0.8f, 0.8f, canvas.getWidth() / 3 - bitmap.getWidth() / 2, bitmap.getHeight() / 4);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(15, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        matrix.postTranslate(canvas.getWidth() / 2 + bitmap.getWidth() / 8, bitmap.getHeight() / 4);
        matrix.postScale(0.8f, 0.8f, canvas.getWidth() / 2 + bitmap.getWidth() / 8, bitmap.getHeight() / 4);
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(0, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Canvas width / 3 minus the width is 0 here, so this copy starts at the left edge half a
        // height down and, shrunk to 0.8, ends at 1.3 heights.
        matrix.postTranslate(canvas.getWidth() / 3 - bitmap.getWidth(), canvas.getHeight() - bitmap.getHeight());
        matrix.postScale(0.8f, 0.8f, canvas.getWidth() / 3 - bitmap.getWidth(), canvas.getHeight() - bitmap.getHeight());
        canvas.drawBitmap(bitmap, matrix, null);

        matrix.reset();
        matrix.setRotate(0, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // With width 100 this copy starts near x 205 and, 80 wide, ends near 285 inside the 300
        // wide canvas.
        matrix.postTranslate(canvas.getWidth() / 2 + bitmap.getWidth() / 1.8f, canvas.getHeight() - bitmap.getHeight());
        matrix.postScale(0.8f, 0.8f, canvas.getWidth() / 2 + bitmap.getWidth() / 1.8f, canvas.getHeight() - bitmap.getHeight());
        canvas.drawBitmap(bitmap, matrix, null);


        matrix.reset();
        matrix.setRotate(360, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Full-size upright copy at the top centre, drawn over the four smaller ones.
        matrix.postTranslate(canvas.getWidth() / 2 - bitmap.getWidth() / 2, 0);
        canvas.drawBitmap(bitmap, matrix, null);


        return resultBitmap;
    }

    /**
     * Five 0.7-size copies along the lower part of the canvas, three quarters of a width apart,
     * then one 1.3-size copy at the right that fills the full height. Each small copy is moved so
     * its bottom meets the canvas bottom and then shrunk about a point a fifth of a height above
     * it, so with height 100 on the 130 tall canvas each spans y 54 to 124.
     */
    public Bitmap mirrorDiagonalScale(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0;

        Matrix matrix = new Matrix();

        // Five widths wide and 1.3 heights tall, the height of the final 1.3-size copy.
        resultBitmap = Bitmap.createBitmap(bitmapWidth * 5, (int) (bitmapHeight * 1.3f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        for (i = 0; i < 5; i++) {

            matrix.reset();


            // Translate first, then scale about the pivot: a point at y maps to pivot + 0.7 * (y -
            // pivot), and the left edge stays at pasteX.
            matrix.postTranslate(pasteX, canvas.getHeight() - bitmap.getHeight());
            matrix.postScale(0.7f, 0.7f, pasteX, canvas.getHeight() - bitmap.getHeight() / 5);
            canvas.drawBitmap(bitmap, matrix, null);
            // With width 100 the copies start at 0, 75, 150, 225 and 300 and each is 70 wide.
            pasteX += (bitmapWidth * 3) / 4;

        }

        // largest
        matrix.reset();


        // pasteX is now five steps along, 3.75 widths; scaling about (pasteX, 0) keeps the large
        // copy's top-left corner there.
        matrix.postTranslate(pasteX, 0); // set next position
        matrix.postScale(1.3f, 1.3f, pasteX, 0);
        canvas.drawBitmap(bitmap, matrix, null);


        return resultBitmap;
    }

    /**
     * Like mirrorDiagonalScale, but the five small copies grow from 0.6 to 1.0 going right. With
     * height 100 and the pivot 110 pixels down, the 0.6 copy spans y 62 to 122 and the 1.0 copy y
     * 30 to 130, so the copies rise as they grow.
     */
    public Bitmap mirrorDiagonalShrink(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0;
        float scale = 0.6f;

        Matrix matrix = new Matrix();

        resultBitmap = Bitmap.createBitmap(bitmapWidth * 5, (int) (bitmapHeight * 1.3f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        for (i = 0; i < 5; i++) {

            matrix.reset();

            matrix.postTranslate(pasteX, canvas.getHeight() - bitmap.getHeight());
            matrix.postScale(scale, scale, pasteX, canvas.getHeight() - bitmap.getHeight() / 5);
            canvas.drawBitmap(bitmap, matrix, null);
            pasteX += (bitmapWidth * 3) / 4;
            scale += 0.1f;

        }

        // largest
        matrix.reset();

        matrix.postTranslate(pasteX, 0); // set next position
        matrix.postScale(1.3f, 1.3f, pasteX, 0);
        canvas.drawBitmap(bitmap, matrix, null);


        return resultBitmap;
    }

    /**
     * Ten copies turned in 36-degree steps, all pinned by their top-left corner to one point and
     * shrunk to 0.9 about it, so they fan out like petals. With a 100 by 100 source the 550 by 220
     * canvas puts that point at (321, 100); parts of copies that swing past the canvas edges are
     * cut off.
     */
    public Bitmap mirrorRadialRing(Bitmap bitmap) {

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        int i = 0, pasteX = 0, pasteY = 0;

        resultBitmap = Bitmap.createBitmap((int) (bitmapWidth * 5.5f), (int) (bitmapHeight * 2.2f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        pasteX = (int) ((resultBitmap.getWidth() / 1.4f) - (bitmap.getWidth() / 1.4f));
        pasteY = (int) ((resultBitmap.getHeight() / 1.2f) - (bitmap.getHeight() / 1.2f));

        Matrix matrix = new Matrix();

        int angle = 0;

        for (i = 0; i < 10; i++) {

            matrix.reset();

            // setRotate turns about the copy's own corner at the origin, and postTranslate then
            // moves that corner onto the shared point.
            matrix.setRotate(angle);
            matrix.postTranslate(pasteX, pasteY);
            // Scaling about the shared point keeps all ten corners on it while shrinking every
            // copy to 0.9.
            matrix.postScale(0.9f, 0.9f, pasteX, pasteY);
            canvas.drawBitmap(bitmap, matrix, null);

            // Ten steps of 36 degrees make one full turn, so the copies spread evenly around the
            // point.
            angle += 36;

        }

        return resultBitmap;

    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into a fixed folder on external storage, named
     * with the current time in milliseconds, announces it to the media scanner and returns its
     * absolute path. Any exception, a null bitmap included, is caught and printed; path is
     * assigned only after the stream is closed, so a failed write returns null, which the save
     * listener checks.
     */
    protected String saveBitmapToFile(Bitmap bitmap) {
        String path = null;
        File file;
        try {
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Crazy Snap Echo Editor");
            // The mkdirs result isn't checked; if the folder can't be made, opening the stream
            // throws and null is returned.
            dir.mkdirs();

            file = new File(dir, "csee_" + System.currentTimeMillis() + ".jpg");
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream fos = new FileOutputStream(file);

            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            path = file.getAbsolutePath();

            // The scan broadcast lets gallery apps list the new file.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path));
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;

    }

    /**
     * Renders the view's current look into a new ARGB_8888 bitmap of the view's size. A zero width
     * or height makes createBitmap throw; the catch logs it and null is returned, as it is for a
     * null view.
     */
    private Bitmap captureView(View view) {
        Bitmap screenshot = null;
        try {
            if (view != null) {
                screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                view.draw(canvas);
            }
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }

        System.gc();
        return screenshot;
    }

    /**
     * The list position indexes DecorData.backgrounds directly.
     */
    @Override
    public void onBackgroundSelected(int position) {
        backgroundView.setImageResource(DecorData.backgrounds[position]);
    }

    /**
     * Frame thumbnails carry an extra first entry meaning no frame: position 0 clears the image
     * with resource id 0, and position n shows DecorData.frames[n-1], so position 3 shows
     * frames[2].
     */
    @Override
    public void onFrameSelected(int position) {
            if (position == 0) {
                framesPreview.setImageResource(0);
            } else {
                    framesPreview.setImageResource(DecorData.frames[position - 1]);
            }
        }

    /**
     * Handles the round menu buttons. Each panel button toggles against currentPanel: pressing the
     * button of the open panel closes it with backSlideOut and sets "nothing"; with no panel open
     * its panel slides in at once; with another panel open, that one slides out on panelSlideOut
     * and the listener set afterwards opens the requested one when the slide ends. The text button
     * closes any panel and opens the text dialog.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.echo_bgsbtn:

                // Hide the open panel; the slide-out listener then shows the requested one
                switch (currentPanel) {
                    case "frames":
                        frameList.startAnimation(panelSlideOut);
                        frameList.setVisibility(View.INVISIBLE);
                        break;
                    case "mirror":
                        mirrorList.startAnimation(panelSlideOut);
                        mirrorList.setVisibility(View.INVISIBLE);
                        break;
                    case "bgs":
                        backgroundList.startAnimation(backSlideOut);
                        backgroundList.setVisibility(View.INVISIBLE);
                        currentPanel = "nothing";
                        break;
                    case "stickers":
                        stickerList.startAnimation(panelSlideOut);
                        stickerList.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        backgroundList.startAnimation(slideInAnim);
                        backgroundList.setVisibility(View.VISIBLE);
                        currentPanel = "bgs";
                        break;
                }

                // This listener replaces any earlier one on panelSlideOut; it is set after
                // startAnimation but before the slide ends, so it is the one that runs.
                panelSlideOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        backgroundList.startAnimation(slideInAnim);
                        backgroundList.setVisibility(View.VISIBLE);

                        currentPanel = "bgs";
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                break;

            // Same toggle as above, for the sticker list.
            case R.id.echo_stickersbtn:

                switch (currentPanel) {
                    case "frames":
                        frameList.startAnimation(panelSlideOut);
                        frameList.setVisibility(View.INVISIBLE);
                        break;
                    case "mirror":
                        mirrorList.startAnimation(panelSlideOut);
                        mirrorList.setVisibility(View.INVISIBLE);
                        break;
                    case "bgs":
                        backgroundList.startAnimation(panelSlideOut);
                        backgroundList.setVisibility(View.INVISIBLE);
                        break;
                    case "stickers":
                        stickerList.startAnimation(backSlideOut);
                        stickerList.setVisibility(View.INVISIBLE);
                        currentPanel = "nothing";
                        break;
                    default:
                        stickerList.startAnimation(slideInAnim);
                        stickerList.setVisibility(View.VISIBLE);
                        currentPanel = "stickers";
                        break;
                }

                panelSlideOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        stickerList.startAnimation(slideInAnim);
                        stickerList.setVisibility(View.VISIBLE);

                        currentPanel = "stickers";
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                break;
            // Same toggle, for the frame list.
            case R.id.echo_framesbtn:

                switch (currentPanel) {
                    case "frames":
                        frameList.startAnimation(backSlideOut);
                        frameList.setVisibility(View.INVISIBLE);
                        currentPanel = "nothing";
                        break;
                    case "mirror":
                        mirrorList.startAnimation(panelSlideOut);
                        mirrorList.setVisibility(View.INVISIBLE);
                        break;
                    case "bgs":
                        backgroundList.startAnimation(panelSlideOut);
                        backgroundList.setVisibility(View.INVISIBLE);
                        break;
                    case "stickers":
                        stickerList.startAnimation(panelSlideOut);
                        stickerList.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        frameList.startAnimation(slideInAnim);
                        frameList.setVisibility(View.VISIBLE);
                        currentPanel = "frames";
                        break;
                }

                panelSlideOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        frameList.startAnimation(slideInAnim);
                        frameList.setVisibility(View.VISIBLE);

                        currentPanel = "frames";
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            // Same toggle, for the mirror list.
            case R.id.echo_mirrorbtn:

                switch (currentPanel) {
                    case "frames":
                        frameList.startAnimation(panelSlideOut);
                        frameList.setVisibility(View.INVISIBLE);
                        break;
                    case "mirror":
                        mirrorList.startAnimation(backSlideOut);
                        mirrorList.setVisibility(View.INVISIBLE);
                        currentPanel = "nothing";
                        break;
                    case "bgs":
                        backgroundList.startAnimation(panelSlideOut);
                        backgroundList.setVisibility(View.INVISIBLE);
                        break;
                    case "stickers":
                        stickerList.startAnimation(panelSlideOut);
                        stickerList.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        mirrorList.startAnimation(slideInAnim);
                        mirrorList.setVisibility(View.VISIBLE);
                        currentPanel = "mirror";
                        break;
                }

                panelSlideOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mirrorList.startAnimation(slideInAnim);
                        mirrorList.setVisibility(View.VISIBLE);
                        currentPanel = "mirror";
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
            case R.id.echo_textbtn:

                // Resets the preview to the first font and black each time the dialog opens;
                // fontIndex is reset to the first font as well.
                previewText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[0]));
                fontIndex = 0;
                previewText.setTextColor(Color.BLACK);

                // An open panel closes with backSlideOut, which has no listener, so nothing slides
                // in behind the dialog.
                if (mirrorList.getVisibility() == View.VISIBLE) {
                    mirrorList.startAnimation(backSlideOut);

                    mirrorList.setVisibility(View.INVISIBLE);

                    currentPanel = "nothing";

                } else {
                    if (backgroundList.getVisibility() == View.VISIBLE) {
                        backgroundList.startAnimation(backSlideOut);
                        backgroundList.setVisibility(View.INVISIBLE);
                        currentPanel = "nothing";
                    } else {
                        if (frameList.getVisibility() == View.VISIBLE) {
                            frameList.startAnimation(backSlideOut);
                            frameList.setVisibility(View.INVISIBLE);
                            currentPanel = "nothing";
                        } else {
                            if (stickerList.getVisibility() == View.VISIBLE) {
                                stickerList.startAnimation(backSlideOut);
                                stickerList.setVisibility(View.INVISIBLE);
                                currentPanel = "nothing";
                            }
                        }
                    }
                }


                textDialog.show();
                break;
            default:
                break;
        }

    }


    /**
     * Inner adapter behind both lists in the text dialog. The kind string decides the row layout,
     * which view ItemHolder looks up and which array supplies the items; clicks change previewText
     * and the activity's fontIndex, colorIndex, useColorSpans and DecorData.textColors directly.
     */
    class FontColorAdapter extends RecyclerView.Adapter {

        private Context context;
        private String[] fontFileNames;
        private String kind;
        private int[] colorIds;
        private LayoutInflater inflater;
        private int layoutResId;

        /**
         * Font list constructor; the array holds asset file names under fonts/.
         */
        FontColorAdapter(Context context, String[] fontFileNames, String kind) {
            inflater = LayoutInflater.from(context);

            this.context = context;
            this.fontFileNames = fontFileNames;
            this.kind = kind;
            setupAdapter();
        }

        /**
         * Colour list constructor; entry 0 is the multicolour icon and the rest are colour
         * resource ids.
         */
        FontColorAdapter(Context context, int[] colorIds, String kind) {

            this.context = context;
            this.kind = kind;
            this.colorIds = colorIds;

            setupAdapter();
        }

        /**
         * Picks the row layout from kind; any other kind leaves layoutResId at 0, but getItemCount
         * then returns 0, so no row is inflated with it.
         */
        private void setupAdapter() {
            inflater = LayoutInflater.from(context);

            bounceAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);

            if (kind.equals("fonts")) {
                layoutResId = R.layout.font_item;
            } else {
                if (kind.equals("colors")) {
                    layoutResId = R.layout.txt_color_item;
                }
            }
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = inflater.inflate(layoutResId, parent, false);

            return new ItemHolder(v);
        }

        /**
         * Binds a row and attaches its click handler; position is captured as final, so each
         * handler uses the position from the bind that created it.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final ItemHolder holder1 = (ItemHolder) holder;

            if (kind.equals("fonts")) {

                // Each font row shows "ABC" in its own typeface so the choices can be compared.
                holder1.fontLabel.setText("ABC");
                holder1.fontLabel.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFileNames[position]));

                holder1.fontLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap restyles the preview and stores fontIndex, which the OK button
                        // uses for the sticker.
                        previewText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFileNames[position]));
                        fontIndex = position;
                    }
                });
            } else if (kind.equals("colors")) {

                holder1.colorSwatch.setImageResource(colorIds[position]);

                holder1.colorSwatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int color;

                        // Position 0 switches to multicolour: a random colour per character
                        // currently shown, stored in DecorData.textColors, while useColorSpans
                        // keeps the watcher choosing random colours on later keystrokes.
                        if (position == 0) {        //multicolor
                            Spannable spannable = new SpannableString(previewText.getText());

                            DecorData.textColors.clear();

                            for (int i = 0; i < previewText.getText().length(); i++) {

                                DecorData.textColors.add(randomColor());
                                ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(i));
                                spannable.setSpan(fcs, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            previewText.setText(spannable, TextView.BufferType.SPANNABLE);
                            useColorSpans = true;

                        } else {
                            // Any other position is a colour resource; a multicolour preview is
                            // first replaced by the plain typed text.
                            color = ContextCompat.getColor(getApplicationContext(), colorIds[position]);

                            if (useColorSpans) {

                                previewText.setText(previewString);

                                useColorSpans = false;

                            }

                            // Stored so the watcher colours later keystrokes with this choice.
                            colorIndex = position;

                            Spannable spannable = new SpannableString(previewString);

                            DecorData.textColors.clear();

                            SpannableStringBuilder ssb = new SpannableStringBuilder();

                            // the preview may show the "PREVIEW" placeholder while the entered text is shorter
                            for (int i = 0; i < previewText.length() && i < spannable.length(); i++) {
                                DecorData.textColors.add(color);
                                ForegroundColorSpan fcs = new ForegroundColorSpan(DecorData.textColors.get(i));
                                spannable.setSpan(fcs, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.append(spannable);
                            }


                            previewText.setText(spannable, TextView.BufferType.SPANNABLE);

                            // The base text colour applies to characters left without a span.
                            previewText.setTextColor(color);

                            previewText.invalidate();

                        }

                    }
                });

            }
        }

        /**
         * The count comes from the array matching kind; an unknown kind yields no rows.
         */
        @Override
        public int getItemCount() {

            if (kind.equals("fonts")) {
                return fontFileNames.length;
            } else if (kind.equals("colors")) {
                return colorIds.length;
            }

            return 0;
        }

        /**
         * Looks up only the view its kind uses; the other field stays null.
         */
        public class ItemHolder extends RecyclerView.ViewHolder {
            TextView fontLabel;
            ImageView colorSwatch;

            public ItemHolder(View itemView) {
                super(itemView);

                if (kind.equals("fonts")) {
                    fontLabel = (TextView) itemView.findViewById(R.id.fontItemText);
                } else if (kind.equals("colors")) {
                    colorSwatch = (ImageView) itemView.findViewById(R.id.color_recyclerv_item_imageview);
                }

            }
        }
    }

    /**
     * Decodes the chosen sticker resource at full resolution and adds it to the upper layer, above
     * the composition.
     */
    @Override
    public void onStickerSelected(int position) {
        echoStickerView.addSticker(new BitmapSticker(BitmapFactory.decodeResource(getResources(), DecorData.stickers[position])));
    }

    /**
     * Renders one mirror effect off the UI thread. onPreExecute shows the shared progress dialog,
     * doInBackground runs renderEffect, and onPostExecute, back on the UI thread, passes the
     * bitmap to showResult, which puts it on stickerView.
     */
    private class EffectRenderTask extends AsyncTask {

        /**
         * Effect index: the mirror list position, which is also the index into effectCaches.
         */
        private int mode;
        Context context;

        /**
         * The bitmap is fixed when the task is made; renderEffect reads this field, not the task
         * params.
         */
        private final Bitmap sourceBitmap;

        EffectRenderTask(int mode, Context context, Bitmap source) {
            this.mode = mode;
            this.context = context;
            System.out.println("333333333333333");
            this.context = context;
            this.sourceBitmap = source;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The render message replaces the saving one on the shared dialog; showResult
            // dismisses it.
            progressDialog.setMessage("Loading.....");
            progressDialog.show();
        }

        /**
         * Casts the untyped result; renderEffect returns a Bitmap or null.
         */
        @Override
        protected void onPostExecute(Object result) {
            showResult((Bitmap) result);
        }

        /**
         * The first result clears stickerView and adds a sticker; later results go through
         * replaceSticker instead.
         */
        protected void showResult(Bitmap result) {

            super.onPostExecute(result);

            System.out.println("fffffffffffff");

            progressDialog.dismiss();

            // Turns sticker touches back on, since a background touch may have turned them off.
            stickerTouchEnabled = true;
            if (!stickerAdded) {
                stickerView.removeAllViews();
                stickerView.addSticker(new BitmapSticker(result));
                stickerAdded = true;
            } else {
                stickerView.replaceSticker(new BitmapSticker(result));
            }

        }

        /**
         * Runs on a background thread; the mirror methods draw into bitmaps and change no views,
         * so they can run here.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return renderEffect((Bitmap[]) params);

        }

        /**
         * For each mode the first call draws the composition, crops its transparent margins and
         * stores it in effectCaches with the selected flag set; later calls return the stored
         * bitmap. Mode n pairs with the n-th mirror icon, and modes above 25 fall to default and
         * return null.
         */
        protected Bitmap renderEffect(Bitmap[] source) {

            System.gc();

            Bitmap result = null;

            switch (mode) {

                case 0:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorRowRepeat(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 1:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorGridTiles(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 2:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorStackedTiles(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 3:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorScaledRow(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 4:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorFadeRow(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 5:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorSymmetricRow(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 6:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorTripleRow(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 7:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorCascade(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 8:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorStepDown(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 9:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorFanRight(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 10:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorFanLeft(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 11:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorRhombus(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 12:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorBurst(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 13:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorFlowerLeft(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 14:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorFlowerRight(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 15:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorRadialSpin(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 16:
                    System.out.println("16.........");

                    if(effectCaches.get(mode).isSelected()) {
                        System.out.println("16....A.....");
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        System.out.println("16....B.....");

                        result = cropTransparentBorders(mirrorOverlapRows(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 17:
                    System.out.println("17...............");

                    if(effectCaches.get(mode).isSelected()) {
                        System.out.println("17........A.......");
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        System.out.println("17........B.......");

                        result = cropTransparentBorders(mirrorTriangle(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 18:
                    System.out.println("18................");

                    if(effectCaches.get(mode).isSelected()) {
                        System.out.println("18........A........");
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        System.out.println("18........B........");
                        result = cropTransparentBorders(mirrorSpin(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 19:
                    System.out.println("19................");

                    if(effectCaches.get(mode).isSelected()) {
                        System.out.println("19........A........");
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        System.out.println("19.......B.........");
                        result = cropTransparentBorders(mirrorSpinWide(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 20:
                    System.out.println("20................");

                    if(effectCaches.get(mode).isSelected()) {
                        System.out.println("20.......A.........");
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        System.out.println("20.......B.........");
                        result = cropTransparentBorders(mirrorSpinNarrow(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 21:
                    System.out.println("21.............");

                    if(effectCaches.get(mode).isSelected()) {
                        System.out.println("21.......A......");
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        System.out.println("21......B.......");
                        result = cropTransparentBorders(mirrorSpinTilt(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 22:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorSpinScaled(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 23:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorDiagonalScale(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 24:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorDiagonalShrink(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                case 25:
                    if(effectCaches.get(mode).isSelected()) {
                        result = effectCaches.get(mode).getBitmap();
                    } else {
                        result = cropTransparentBorders(mirrorRadialRing(sourceBitmap));
                        effectCaches.get(mode).setSelected(true);
                        effectCaches.get(mode).setBitmap(result);
                    }
                    break;
                default:
                    break;
            }

            return result;
        }
    }

    /**
     * Decides between the interstitial and going straight to the share screen. The ad is due when
     * the cooldown is still running and no ad has been shown yet, or when the cooldown is over and
     * at least one has been shown; the other two combinations skip it. When it is due but not
     * loaded, the share screen opens at once.
     */
    private void showInterstitialThenShare() {


        if ( interstitialAd != null ) {
            // Set before show(): closing the ad counts it in MainActivity.adShownCount, restarts
            // the cooldown timer, loads the next ad and then opens the share screen, so the user
            // reaches it after the ad.
            interstitialAd.setAdListener(new AdListener () {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    MainActivity.adShownCount++;
                    MainActivity.adCooldownTimer.start();
                    // A fresh request for the next interstitial; the same ad object is reused.
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(getString(R.string.test_device)).build();

                    interstitialAd.loadAd(adRequest);

                    openSharePage();
                }
            });
        }

        if((MainActivity.adCooldownOver==false && MainActivity.adShownCount==0) || (MainActivity.adCooldownOver==true && MainActivity.adShownCount>0)) {

            if ( interstitialAd != null ) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    openSharePage();
                }
            }

        } else {
            openSharePage();
        }

    }

    /**
     * Starts the share screen with the saved file path and a fixed "landscape" orientation extra.
     */
    private void openSharePage () {

            Intent intent = new Intent(this, ShareLandscapeActivity.class);
            intent.putExtra("share_path", sharePath);
            intent.putExtra("orientation", "landscape");
            startActivity(intent);

    }


}
