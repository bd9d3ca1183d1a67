/*
 * Robolectric tests that drive the echo feature from start to finish. A photo is written to a
 * temporary folder and handed to MainActivity's picker, then cut out in CroppingActivity or
 * ShapeCropImageActivity. The cut-out reaches EchoActivity, where the editor panels, sticker
 * touches, text dialog and save button are exercised. The hand-crop result travels through the
 * static CroppingActivity.resultBitmap and the trace through static SomeView fields, so
 * resetStatics clears them before each test. quartersBitmap also sets that static directly to open
 * the editor without a crop. Each screen is built from the intent the previous screen started,
 * read from Robolectric's shadow of that activity, and results are checked by colour counts or
 * single pixels.
 */
package com.ralrodor.crazy.snap.echo.editor;

import static com.ralrodor.crazy.snap.echo.editor.TestScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrodor.crazy.snap.echo.editor.Activities.CreationsActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.CroppingActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.EchoActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.MainActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.ShapeCropImageActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.ShareLandscapeActivity;
import com.ralrodor.crazy.snap.echo.editor.CustomViews.SomeView;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.BitmapSticker;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.Sticker;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.StickerViewString;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.TextSticker;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The echo jobs driven from MainActivity (hand crop, shape crop, editor save) and their branches. */
@RunWith(RobolectricTestRunner.class)
public class EchoFlowTest {

    /**
     * Gives each test its own directory for the source photo; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Set by openHandCrop and shapeCropGoesToEchoEditor. editorSaveOpensShareAndCreations reuses
     * it after openHandCrop to open the creations screen, so that test depends on openHandCrop
     * having assigned it.
     */
    private MainActivity main;

    /**
     * Static fields outlive any one activity, so a value left by one test would leak into the
     * next. These resets run before every test.
     */
    @Before
    public void resetStatics() throws ReflectiveOperationException {
        TestPhotos.forgetSharedFolders();
        // stickerHitMissAndCornerIcons turns this off with a background tap, so it goes back to
        // true here.
        EchoActivity.stickerTouchEnabled = true;
        CroppingActivity.resultBitmap = null;
        SomeView.points.clear();
        SomeView.sourceBitmap = null;
        DecorData.textColors.clear();
    }

    @Test
    public void handCropTraceGoesToEchoEditor() throws Exception {
        CroppingActivity crop = openHandCrop();
        // The 400x300 photo shows at 320x240, 91 px down: its blue quarter is x 0..160, y 211..331.
        dragInWindow(crop.findViewById(R.id.some_view), new float[][]{{30, 230}, {130, 230}, {130, 310}, {30, 310}});
        // Undo on the four-point drag leaves no points, so the whole drag is undone as one step;
        // redo brings all four back.
        click(crop, R.id.crop_undo);
        assertEquals(0, SomeView.points.size());
        click(crop, R.id.crop_redo);
        assertEquals(4, SomeView.points.size());
        click(crop, R.id.crop_ok);
        // OK finishes its work off the click, so the test polls until the crop screen has started
        // its next activity.
        TestPhotos.waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The trace spans 100x80 view pixels, about 125x100 photo pixels at the 1.25 display scale
        // (400/320), so the thresholds below are loose lower bounds.
        int[] counts = countColors(CroppingActivity.resultBitmap);
        assertTrue("traced blue kept", counts[BLUE] > 1500);
        assertEquals("nothing outside the trace", 0, counts[RED] + counts[GREEN] + counts[YELLOW]);
        assertTrue("soft transparent edge", counts[CLEAR] > 1000);

        // getNextStartedActivity also removes the intent from the shadow's list; openEcho checks
        // that it targets EchoActivity.
        EchoActivity echo = openEcho(shadowOf(crop).getNextStartedActivity());
        int[] shown = countColors(capture(echo.findViewById(R.id.saving_layout)));
        assertTrue("echo composite of the cut-out", shown[BLUE] > 300);
        assertEquals(0, shown[GREEN] + shown[YELLOW]);
    }

    @Test
    public void handCropWithoutTraceKeepsWholeRotatedImage() throws Exception {
        CroppingActivity crop = openHandCrop();
        // Only three points are traced, and reset then drops them, so OK runs with no trace at
        // all.
        dragInWindow(crop.findViewById(R.id.some_view), new float[][]{{30, 230}, {130, 230}, {130, 310}});
        click(crop, R.id.crop_reset);
        assertEquals(0, SomeView.points.size());
        click(crop, R.id.crop_rotate);
        click(crop, R.id.crop_ok);
        TestPhotos.waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);

        Bitmap cut = CroppingActivity.resultBitmap;
        // Before the turn the photo is 400x300, wider than tall, so height over width shows the
        // quarter turn was applied.
        assertTrue("turned upright", cut.getHeight() > cut.getWidth());
        int w = cut.getWidth(), h = cut.getHeight();
        // A quarter turn clockwise: blue, red on top; yellow, green below.
        assertColor(Color.BLUE, cut.getPixel(w / 4, h / 4));
        assertColor(Color.RED, cut.getPixel(3 * w / 4, h / 4));
        assertColor(Color.YELLOW, cut.getPixel(w / 4, 3 * h / 4));
        assertColor(Color.GREEN, cut.getPixel(3 * w / 4, 3 * h / 4));
    }

    @Test
    public void handCropTapThenDoneOpensNoEditor() throws Exception {
        CroppingActivity crop = openHandCrop();
        // croppedBitmap is a different static from resultBitmap; giving it a bitmap checks that a
        // tap-only trace does not hand that image to the editor.
        CroppingActivity.croppedBitmap = TestPhotos.quarters(120, 90);   // an earlier cut-out
        tap(crop.findViewById(R.id.some_view), 80, 250);
        click(crop, R.id.crop_ok);
        // The test waits for the newest dialog to close, marking the end of the OK job, before
        // checking that no screen was started.
        TestPhotos.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void shapeCropGoesToEchoEditor() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.echo_shape_button).performClick();
        // Answers the picker with a 400x300 photo. The shape screen receives it as a file: URI
        // string in the imageforhandcrop extra.
        TestPhotos.answerPicker(main, TestPhotos.writePhoto(new File(temp.getRoot(), "photo.jpg"), 400, 300));
        Intent next = nextStarted(main, ShapeCropImageActivity.class);
        assertTrue(next.getStringExtra("imageforhandcrop").startsWith("file:"));
        ShapeCropImageActivity shape = Robolectric.buildActivity(ShapeCropImageActivity.class, next).setup().get();
        ImageView photoView = shape.findViewById(R.id.my_view);
        // The photo is loaded into my_view asynchronously, so the shape is picked only once the
        // drawable is there.
        TestPhotos.waitFor(() -> photoView.getDrawable() != null);
        idle();
        clickItem(shape.findViewById(R.id.shapes_recycler), 3);   // the diamond
        // The photo covers the 320 px square at 1.067 scale; moving it 60 px right puts its left
        // half under x 200.
        dragInWindow(photoView, new float[][]{{100, 100}, {130, 100}, {160, 100}, {160, 100}});
        click(shape, R.id.ib_done);

        Intent toEcho = nextStarted(shape, EchoActivity.class);
        assertTrue(shape.isFinishing());
        // Unlike the hand crop, the shape result reaches the editor as a file path in
        // final_hand_crop, not through a static.
        Bitmap cut = BitmapFactory.decodeFile(toEcho.getStringExtra("final_hand_crop"));
        assertEquals(320, cut.getWidth());
        assertEquals(Color.TRANSPARENT, cut.getPixel(60, 60));    // in the circle, not the diamond
        // The photo has red at top-left and blue at bottom-left, and x 200 now falls in its left
        // half: y 120 is red and y 200 is blue.
        assertColor(Color.RED, cut.getPixel(200, 120));
        assertColor(Color.BLUE, cut.getPixel(200, 200));

        EchoActivity echo = openEcho(toEcho);
        int[] shown = countColors(capture(echo.findViewById(R.id.saving_layout)));
        assertTrue(shown[RED] > 300 && shown[BLUE] > 300);
    }

    @Test
    public void editorSaveOpensShareAndCreations() throws Exception {
        CroppingActivity crop = openHandCrop();
        // With no trace the whole photo is kept, so all four quarter colours must reach the saved
        // JPEG.
        click(crop, R.id.crop_ok);
        TestPhotos.waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);
        EchoActivity echo = openEcho(shadowOf(crop).getNextStartedActivity());

        click(echo, R.id.save_button);
        Intent share = nextStarted(echo, ShareLandscapeActivity.class);
        File saved = new File(share.getStringExtra("share_path"));
        // Saves go to a fixed folder on external storage, named csee_ followed by digits.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Crazy Snap Echo Editor"),
                saved.getParentFile());
        assertTrue(saved.getName().matches("csee_\\d+\\.jpg"));
        int[] counts = countColors(BitmapFactory.decodeFile(saved.getPath()));
        // Loops over the colour indices RED through YELLOW, one per photo quarter.
        for (int i = RED; i <= YELLOW; i++) {
            assertTrue("photo colour " + i + " saved", counts[i] > 100);
        }

        ShareLandscapeActivity shareScreen = Robolectric.buildActivity(ShareLandscapeActivity.class, share).setup().get();
        assertNotNull(((ImageView) shareScreen.findViewById(R.id.image_content)).getDrawable());
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // The Instagram package is registered with the shadow package manager before the button is
        // pressed. The sent intent must then be an ACTION_SEND aimed at that package, with a
        // stream URI from the app's provider that ends in the saved file's name.
        shadowOf(shareScreen.getPackageManager()).installPackage(instagram);
        click(shareScreen, R.id.instagram);
        Intent sent = shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(shareScreen.getString(R.string.provider), stream.getAuthority());
        assertTrue(stream.getPath().endsWith(saved.getName()));

        // Reuses the MainActivity set by openHandCrop; the creations list must hold exactly the
        // one image saved above.
        main.findViewById(R.id.creations_button).performClick();
        CreationsActivity creations = Robolectric.buildActivity(CreationsActivity.class,
                nextStarted(main, CreationsActivity.class)).setup().get();
        assertEquals(1, ((RecyclerView) creations.findViewById(R.id.CreationsRecycler)).getAdapter().getItemCount());
    }

    @Test
    public void editorSaveCarriesNoSelectionBorder() {
        EchoActivity echo = openEcho(quartersBitmap());
        // Corners are read before saving. Judging by the indexing below, the flat array holds four
        // x,y pairs.
        float[] c = ((StickerViewString) echo.findViewById(R.id.sticker_relativelayout)).getCurrentSticker().getMappedCorners();
        click(echo, R.id.save_button);
        Bitmap saved = BitmapFactory.decodeFile(nextStarted(echo, ShareLandscapeActivity.class).getStringExtra("share_path"));
        // The white border would run along the composite's edges: look about each edge's middle.
        int[][] edges = {{0, 2}, {0, 4}, {2, 6}, {4, 6}};
        // Each pair gives the x indices of two corners, with y at the next index. For example, {0,
        // 2} averages corners 0 and 1 to get the middle of the first edge.
        for (int[] e : edges) {
            int x = Math.round((c[e[0]] + c[e[1]]) / 2), y = Math.round((c[e[0] + 1] + c[e[1] + 1]) / 2);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    int p = saved.getPixel(x + dx, y + dy);
                    // A pixel whose lowest channel is above 0xC0 counts as near white. The 3x3
                    // window around each midpoint absorbs rounding.
                    assertFalse("border at " + (x + dx) + "," + (y + dy),
                            Math.min(Color.red(p), Math.min(Color.green(p), Color.blue(p))) > 0xC0);
                }
            }
        }
    }

    @Test
    public void editorPanelsChangeTheComposition() {
        EchoActivity echo = openEcho(quartersBitmap());
        StickerViewString effectLayer = echo.findViewById(R.id.sticker_relativelayout);
        View saving = echo.findViewById(R.id.saving_layout);

        Sticker first = effectLayer.getCurrentSticker();
        // Mirror effect 3 replaces the current sticker with a new composite; a different width
        // shows it was rebuilt.
        clickItem(echo.findViewById(R.id.mirroreffects_recyclerview), 3);
        TestPhotos.waitFor(() -> effectLayer.getCurrentSticker() != first);
        Sticker scaledRow = effectLayer.getCurrentSticker();
        assertNotEquals(first.getStickerWidth(), scaledRow.getStickerWidth());

        click(echo, R.id.echo_bgsbtn);
        clickItem(echo.findViewById(R.id.backgrounds_recyclerview), 3);
        // (40, 40) lies outside the composite, so it shows background swatch 3's colour.
        assertColor(0xFF29B6F6, capture(saving).getPixel(40, 40));

        click(echo, R.id.echo_framesbtn);
        clickItem(echo.findViewById(R.id.frames_recyclerview), 2);
        // x 3 is on the left edge, where frame 2 draws its colour.
        assertColor(0xFFFFD700, capture(saving).getPixel(3, 180));
        // Item 0 clears the frame drawable, and the same edge pixel shows the background colour
        // again.
        clickItem(echo.findViewById(R.id.frames_recyclerview), 0);
        assertNull(((ImageView) echo.findViewById(R.id.frames_iv)).getDrawable());
        assertColor(0xFF29B6F6, capture(saving).getPixel(3, 180));

        click(echo, R.id.echo_stickersbtn);
        clickItem(echo.findViewById(R.id.stickerRecycler), 0);
        Sticker star = ((StickerViewString) echo.findViewById(R.id.stickerLayoutEcho)).getCurrentSticker();
        assertTrue(star instanceof BitmapSticker);
        assertEquals(64, star.getStickerWidth());
    }

    @Test
    public void rhombusKeepsItsPeakCopyWhole() {
        EchoActivity echo = openEcho(quartersBitmap());
        StickerViewString effectLayer = echo.findViewById(R.id.sticker_relativelayout);
        Sticker first = effectLayer.getCurrentSticker();
        clickItem(echo.findViewById(R.id.mirroreffects_recyclerview), 11);
        TestPhotos.waitFor(() -> effectLayer.getCurrentSticker() != first);
        // The peak copy, 1.6 times the 90 px cut-out, is the tallest: the composite is its height.
        assertEquals(144, effectLayer.getCurrentSticker().getStickerHeight());
    }

    @Test
    public void stickerHitMissAndCornerIcons() {
        EchoActivity echo = openEcho(quartersBitmap());
        StickerViewString effectLayer = echo.findViewById(R.id.sticker_relativelayout);
        Sticker echoSticker = effectLayer.getCurrentSticker();
        View saving = echo.findViewById(R.id.saving_layout);
        // A tap beside the composite reaches the background: deselects and locks the mirror list.
        tap(saving, 60, 40);
        assertNull(effectLayer.getCurrentSticker());
        assertFalse(EchoActivity.stickerTouchEnabled);
        clickItem(echo.findViewById(R.id.mirroreffects_recyclerview), 1);
        assertEquals("Please select image to apply the effect", ShadowToast.getTextOfLatestToast());
        assertNull(effectLayer.getCurrentSticker());

        // A tap on the composite goes through the empty sticker layer above it and selects it.
        tap(saving, 160, 183);
        // The same sticker object is reselected rather than a new one being built, and the mirror
        // list unlocks again.
        assertSame(echoSticker, effectLayer.getCurrentSticker());
        assertTrue(EchoActivity.stickerTouchEnabled);

        // The drag moves 80 px down from the composite's centre at (160, 183), so its mapped
        // centre ends at (160, 263).
        dragInWindow(saving, new float[][]{{160, 183}, {160, 223}, {160, 263}, {160, 263}});
        assertEquals(160, echoSticker.getMappedCenter().x, 1);
        assertEquals(263, echoSticker.getMappedCenter().y, 1);
        float[] c = echoSticker.getMappedCorners();
        float width = c[2] - c[0];
        // The zoom icon at the right-bottom corner, pulled in to half its distance from the centre.
        float[] half = {(c[6] + 160) / 2, (c[7] + 263) / 2};
        dragInWindow(saving, new float[][]{{c[6], c[7]}, half, half});
        c = echoSticker.getMappedCorners();
        // Pulling the corner to half its distance from the centre halves the width, within 2 px.
        assertEquals(width / 2, c[2] - c[0], 2);
        tap(saving, c[0], c[1]);   // the delete icon
        assertNull(effectLayer.getCurrentSticker());
        // Once the composite is deleted, no blue from the cut-out is left in the captured layout.
        assertEquals(0, countColors(capture(saving))[BLUE]);
    }

    @Test
    public void textInOneColourOrPerLetterColours() {
        EchoActivity echo = openEcho(quartersBitmap());
        // Swatch 3 gives every letter the same purple, so the spans hold one distinct colour.
        Sticker purple = addText(echo, "Hey", 3);
        assertTrue(purple instanceof TextSticker);
        assertEquals(Set.of(0xFF9C27B0), spanColors(((TextSticker) purple).getText()));

        Sticker rainbow = addText(echo, "Hey", 0);
        // Swatch 0 gives each of the three letters in "Hey" its own colour, so three distinct
        // colours are found.
        assertEquals("one colour per letter", 3, spanColors(((TextSticker) rainbow).getText()).size());
    }

    // ---- helpers ----

    /** Opens the text dialog, types the text, picks a colour swatch and presses OK. */
    private Sticker addText(EchoActivity echo, String text, int swatch) {
        click(echo, R.id.echo_textbtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_dialog)).setText(text);
        // Lets pending UI work run after typing, before the colour list is clicked.
        idle();
        clickItem(dialog.findViewById(R.id.colorsRecycler), swatch);
        dialog.findViewById(R.id.ok_btn_dialog).performClick();
        idle();
        // The current sticker of the sticker layer is taken to be the text just added.
        return ((StickerViewString) echo.findViewById(R.id.stickerLayoutEcho)).getCurrentSticker();
    }

    /**
     * Gathers the colours of all ForegroundColorSpans over the whole text. Because it is a set,
     * repeated colours collapse and the size counts distinct colours, not spans. The cast fails if
     * the text is not Spanned.
     */
    private static Set<Integer> spanColors(CharSequence text) {
        Set<Integer> colors = new HashSet<>();
        Spanned spanned = (Spanned) text;
        for (ForegroundColorSpan span : spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)) {
            colors.add(span.getForegroundColor());
        }
        return colors;
    }

    private CroppingActivity openHandCrop() throws Exception {
        File photo = TestPhotos.writePhoto(new File(temp.getRoot(), "photo.jpg"), 400, 300);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.echo_hand_button).performClick();
        TestPhotos.answerPicker(main, photo);
        // The hand crop is started for a result, so it is read from the started-for-result list
        // rather than through nextStarted.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CroppingActivity.class.getName(), next.getComponent().getClassName());
        CroppingActivity crop = Robolectric.buildActivity(CroppingActivity.class, next).setup().get();
        idle();
        // Each call removes one intent, so the loop ends with the list empty. Later checks then
        // see only what the crop screen starts.
        while (shadowOf(crop).getNextStartedActivity() != null) {
            // the started list is shared: drop the picker and this screen
        }
        return crop;
    }

    /** A cut-out handed over as CroppingActivity does: 120x90, four coloured quarters. */
    private static Intent quartersBitmap() {
        CroppingActivity.resultBitmap = TestPhotos.quarters(120, 90);
        // The intent carries nothing but its target, which passes openEcho's component check; the
        // bitmap travels through the static.
        return new Intent(Intent.ACTION_MAIN).setClassName("com.ralrodor.crazy.snap.echo.editor",
                EchoActivity.class.getName());
    }

    private EchoActivity openEcho(Intent intent) {
        assertEquals(EchoActivity.class.getName(), intent.getComponent().getClassName());
        EchoActivity echo = Robolectric.buildActivity(EchoActivity.class, intent).setup().get();
        StickerViewString effectLayer = echo.findViewById(R.id.sticker_relativelayout);
        // The editor places its first composite asynchronously, so tests can read
        // getCurrentSticker right after this returns.
        TestPhotos.waitFor(() -> effectLayer.getCurrentSticker() != null);
        idle();
        return echo;
    }

    private static void tap(View target, float x, float y) {
        // A tap is a drag of two identical points at one spot.
        dragInWindow(target, new float[][]{{x, y}, {x, y}});
    }
}
