/*
 * Drives the 3D editor under Robolectric in one of two ways. The first is the full route:
 * MainActivity's 3D button, the photo picker's answer, then the crop screen's Done. The second
 * seeds Crop_Activity1.croppedBitmap and builds ThreeDimActivity directly. Each test finds the
 * current effect fragment in effects3dRelative, splits its view into the one full-width frame
 * image and the remaining image pieces, and checks colours sampled from the pieces after picks,
 * drags, pinches and saves. The statics reset before each test carry state between activities, so
 * this stops values left by one test from reaching the next.
 */
package com.ralrodor.crazy.snap.echo.editor;

import static com.ralrodor.crazy.snap.echo.editor.TestScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrodor.crazy.snap.echo.editor.Activities.Crop_Activity1;
import com.ralrodor.crazy.snap.echo.editor.Activities.MainActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.ShareActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.ThreeDimActivity;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.BitmapSticker;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.StickerViewString;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.TextSticker;
import com.ralrodor.crazy.snap.echo.editor.effects.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 3D editor jobs driven from MainActivity, every effect position, and the branches they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ThreeDimFlowTest {

    /** The effect each list position opens, and how many photo pieces it shows. */
    private static final Class<?>[] EFFECTS = {ThreeDimFragment10.class, Effect3dFragment.class,
            ThreeDimFragment7.class, ThreeDimEffectFragment.class, Effect3dFragment2.class, ThreeDimFragment8.class,
            Effect3dFragment3.class, ThreeDimEffectFragment2.class, ThreeDimFragment9.class, ThreeDimFragment11.class,
            ThreeDimFragment12.class, ThreeDimEffectFragment3.class, ThreeDimEffectFragment4.class,
            ThreeDimEffectFragment5.class, ThreeDimFragment.class, ThreeDimFragment2.class, ThreeDimFragment3.class,
            ThreeDimFragment4.class, ThreeDimFragment5.class, ThreeDimFragment6.class};
    /**
     * Parallel to EFFECTS: PIECES[i] is the piece count expected for EFFECTS[i], and both are
     * indexed by list position, so they must keep the same length and order; for example, position
     * 6 (Effect3dFragment3) expects 18 pieces.
     */
    private static final int[] PIECES = {7, 7, 7, 8, 12, 10, 18, 8, 6, 8, 8, 8, 8, 5, 9, 6, 6, 6, 5, 6};

    /**
     * Gives each test a fresh directory for the photo that openEditorFromMain writes; JUnit
     * deletes it after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void resetStatics() {
        Crop_Activity1.croppedBitmap = null;
        // Reset to 0 so the later assertEquals(3, ...) proves that the 3D button set the mode, not
        // an earlier test.
        MainActivity.dimensionMode = 0;
        DecorData.textColors.clear();
    }

    @Test
    public void cropDoneOpensTheEditorOnTheSquareCrop() throws Exception {
        // The photo is 400 by 300, so a square result shows the crop cut it rather than passing it
        // through.
        ThreeDimActivity editor = openEditorFromMain();
        Bitmap crop = Crop_Activity1.croppedBitmap;
        assertEquals(crop.getWidth(), crop.getHeight());
        // assertSame requires the editor's shared bitmap to be the very crop instance, not an
        // equal copy.
        assertSame(crop, ThreeDimActivity.sharedBitmap);
        // With no pick made, position 0 is shown, matching EFFECTS[0] and its 7 pieces in
        // PIECES[0].
        assertEquals(ThreeDimFragment10.class, effect(editor).getClass());
        List<ImageView> pieces = pieces(editor);
        assertEquals(7, pieces.size());
        for (ImageView piece : pieces) {
            assertColor(Color.RED, centre(piece));
        }
    }

    @Test
    public void effectPanAndSaveOpenShareScreen() throws Exception {
        ThreeDimActivity editor = openEditorFromMain();
        // Position 5 maps to ThreeDimFragment8 with 10 pieces, as EFFECTS[5] and PIECES[5] record.
        pickEffect(editor, 5);
        assertEquals(ThreeDimFragment8.class, effect(editor).getClass());
        List<ImageView> pieces = pieces(editor);
        assertEquals(10, pieces.size());
        for (ImageView piece : pieces) {
            assertColor(Color.RED, centre(piece));
        }
        // Up and left past the clamp: every piece now shows the photo's lower right quarter.
        dragInWindow(frame(editor), 200, 150, 0, -50);
        for (ImageView piece : pieces) {
            assertColor(Color.YELLOW, centre(piece));
        }

        editor.findViewById(R.id.save3DEffect).performClick();
        // Lets posted work from the save click run before the started intent is read.
        idle();
        Intent share = nextStarted(editor, ShareActivity.class);
        File saved = new File(share.getStringExtra("share_path"));
        assertTrue(saved.getName().matches("csee_\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The saved JPEG has a fixed 320 px square size, whatever the crop's size.
        assertEquals(320, jpeg.getWidth());
        assertEquals(320, jpeg.getHeight());
        // The panned pieces show more of the lower right (yellow) quarter than of the upper left.
        int[] counts = countColors(jpeg);
        assertTrue(counts[YELLOW] > 2 * counts[RED]);
        // Builds the share screen from the exact intent that save sent, so any failure in its
        // create, start or resume fails this test.
        Robolectric.buildActivity(ShareActivity.class, share).setup();
    }

    @Test
    public void everyEffectPositionDrawsThePhotoIntoItsPieces() {
        ThreeDimActivity editor = openEditor();
        // All positions run on one editor, so each pick must replace the previous fragment in
        // effects3dRelative.
        for (int position = 0; position < EFFECTS.length; position++) {
            pickEffect(editor, position);
            assertEquals("position " + position, EFFECTS[position], effect(editor).getClass());
            List<ImageView> pieces = pieces(editor);
            assertEquals("pieces at " + position, PIECES[position], pieces.size());
            for (ImageView piece : pieces) {
                // Scale 1.2 from the corner: a piece's centre shows the photo's upper left quarter.
                assertColor(Color.RED, centre(piece));
            }
            // Every effect must also set a drawable on its full-width frame overlay.
            assertNotNull("frame at " + position, frame(editor).getDrawable());
        }
    }

    @Test
    public void panAndZoomStayWithinTheClamps() {
        ThreeDimActivity editor = openEditor();
        List<ImageView> pieces = pieces(editor);
        // Piece 0 is used for the single-piece checks below; the pinch checks cover all pieces.
        ImageView piece = pieces.get(0);
        // Far up and left: held at -0.2 of the piece, so its right side still shows the photo.
        dragInWindow(frame(editor), 200, 150, -100, -150);
        // With the photo spanning -0.2 to 1.0 of the piece at scale 1.2, column 0.9 maps to
        // (0.9+0.2)/1.2 ≈ 0.92 of the photo and row 0.5 to 0.58, both past the halfway line, hence
        // yellow.
        assertColor(Color.YELLOW, pixel(piece, 0.9f, 0.5f));
        // Pinched far in: scale held at 1 and the whole photo fills every piece.
        pinchInWindow(frame(editor), 200, 20);
        for (ImageView p : pieces) {
            assertColor(Color.RED, pixel(p, 0.25f, 0.3f));
            assertColor(Color.YELLOW, pixel(p, 0.75f, 0.7f));
        }
        // Pinched far out, held at 3, and pushed to the corner: one quarter fills the piece; halved
        // to 1.5 and pushed there again: two thirds show.
        pinchInWindow(frame(editor), 20, 400);
        // Dragging from (100,100) to (400,400) pushes the photo down and right as far as the clamp
        // allows, so the piece shows the photo's upper-left corner.
        dragInWindow(frame(editor), 100, 100, 400, 400);
        // At scale 3 the piece spans a third of the photo, so column 0.9 reads about 0.3 of it,
        // still inside the red half.
        assertColor(Color.RED, pixel(piece, 0.9f, 0.9f));
        pinchInWindow(frame(editor), 200, 100);
        dragInWindow(frame(editor), 100, 100, 400, 400);
        // At scale 1.5 the piece spans two thirds, so 0.9 reads 0.6 of the photo (yellow) and 0.3
        // reads 0.2 (red, checked next).
        assertColor(Color.YELLOW, pixel(piece, 0.9f, 0.9f));
        assertColor(Color.RED, pixel(piece, 0.3f, 0.3f));
    }

    @Test
    public void panelsSwitchAndStickersAndTextAreAdded() {
        ThreeDimActivity editor = openEditor();
        View effects = editor.findViewById(R.id.recyclerView3dItems);
        RecyclerView stickers = editor.findViewById(R.id.recyclerView3dStickers);
        StickerViewString stickerLayer = editor.findViewById(R.id.stickerLayout3d);
        // At start the effects list is open and the stickers list hidden.
        assertPanels(effects, View.VISIBLE, stickers, View.INVISIBLE);
        click(editor, R.id.thd_stickersbtn);
        assertPanels(effects, View.INVISIBLE, stickers, View.VISIBLE);
        // Picking sticker 0 must add a BitmapSticker and make it the current one.
        clickItem(stickers, 0);
        assertTrue(stickerLayer.getCurrentSticker() instanceof BitmapSticker);
        click(editor, R.id.thd_effectbtn);
        assertPanels(effects, View.VISIBLE, stickers, View.INVISIBLE);
        // A second press on the button of the open panel hides it, leaving both lists hidden.
        click(editor, R.id.thd_effectbtn);
        assertPanels(effects, View.INVISIBLE, stickers, View.INVISIBLE);
        click(editor, R.id.thd_stickersbtn);
        assertPanels(effects, View.INVISIBLE, stickers, View.VISIBLE);

        // Text closes the open panel; OK needs some text.
        click(editor, R.id.thd_textbtn);
        assertPanels(effects, View.INVISIBLE, stickers, View.INVISIBLE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with the field still empty only shows the toast; the same dialog is reused for the
        // second OK below.
        dialog.findViewById(R.id.ok_btn_dialog).performClick();
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edittext_dialog)).setText("3D");
        dialog.findViewById(R.id.ok_btn_dialog).performClick();
        // Lets the posted work from OK run before the sticker layer is checked.
        idle();
        assertTrue(stickerLayer.getCurrentSticker() instanceof TextSticker);

        // Back closes an open panel first, then leaves.
        click(editor, R.id.thd_effectbtn);
        editor.onBackPressed();
        idle();
        assertPanels(effects, View.INVISIBLE, stickers, View.INVISIBLE);
        assertFalse(editor.isFinishing());
        // With no panel open, back now finishes the editor.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    // ---- helpers ----

    /** MainActivity's 3D entry, the picker's answer, then Done on the square crop screen. */
    private ThreeDimActivity openEditorFromMain() throws Exception {
        // Writes the 400 by 300 test photo into the temporary folder; MainActivity is then built
        // with setup(), which runs create, start and resume.
        File photo = TestPhotos.writePhoto(new File(temp.getRoot(), "photo.jpg"), 400, 300);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.threedim_button).performClick();
        // The 3D button must set dimensionMode to 3 before the picker answers; the crop screen's
        // Done reads that mode to choose the editor.
        assertEquals(3, MainActivity.dimensionMode);
        TestPhotos.answerPicker(main, photo);
        Intent cropIntent = nextStarted(main, Crop_Activity1.class);
        // The crop screen receives the picked file as its URI string under the "uri" extra.
        assertEquals(Uri.fromFile(photo).toString(), cropIntent.getStringExtra("uri"));
        Crop_Activity1 crop = Robolectric.buildActivity(Crop_Activity1.class, cropIntent).setup().get();
        click(crop, R.id.buttonDone);
        // The editor is built from the intent that Done started, so it receives whatever extras
        // the crop screen passed.
        ThreeDimActivity editor = Robolectric.buildActivity(ThreeDimActivity.class,
                nextStarted(crop, ThreeDimActivity.class)).setup().get();
        idle();
        return editor;
    }

    private ThreeDimActivity openEditor() {
        // Skips MainActivity and the crop screen: the editor is built with no intent, so it must
        // take its photo from this static, a 200 px square.
        Crop_Activity1.croppedBitmap = TestPhotos.quarters(200, 200);
        ThreeDimActivity editor = Robolectric.buildActivity(ThreeDimActivity.class).setup().get();
        idle();
        return editor;
    }

    private static void pickEffect(ThreeDimActivity editor, int position) {
        RecyclerView list = editor.findViewById(R.id.recyclerView3dItems);
        // Scrolling and idling first makes the RecyclerView lay out a view for that position; an
        // item that was never bound has no view to click.
        list.scrollToPosition(position);
        idle();
        clickItem(list, position);
    }

    private static Fragment effect(ThreeDimActivity editor) {
        // Whatever fragment currently sits in effects3dRelative; after each pick it is the newly
        // chosen effect.
        return editor.getSupportFragmentManager().findFragmentById(R.id.effects3dRelative);
    }

    /** The effect's square; its frame overlay, as wide as the square, takes the touches. */
    private static ViewGroup square(ThreeDimActivity editor) {
        return (ViewGroup) effect(editor).getView();
    }

    private static ImageView frame(ThreeDimActivity editor) {
        // Only direct children are searched, and the first ImageView as wide as the square is
        // taken as the frame; the pieces are narrower.
        ViewGroup square = square(editor);
        for (int i = 0; i < square.getChildCount(); i++) {
            View child = square.getChildAt(i);
            if (child instanceof ImageView && child.getWidth() == square.getWidth()) {
                return (ImageView) child;
            }
        }
        // Fails the test when an effect has no full-width image child.
        throw new AssertionError("no frame");
    }

    private static List<ImageView> pieces(ThreeDimActivity editor) {
        List<ImageView> pieces = new ArrayList<>();
        collectPieces(square(editor), frame(editor), pieces);
        return pieces;
    }

    /**
     * Recurses into nested groups and casts every other leaf to ImageView, so any non-image leaf
     * view makes the test fail with a ClassCastException.
     */
    private static void collectPieces(ViewGroup group, View frame, List<ImageView> pieces) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectPieces((ViewGroup) child, frame, pieces);
            } else if (child != frame) {
                pieces.add((ImageView) child);
            }
        }
    }

    private static int centre(ImageView piece) {
        return pixel(piece, 0.5f, 0.5f);
    }

    /** A pixel of the masked bitmap a piece shows, at fractions of its size. */
    private static int pixel(ImageView piece, float fx, float fy) {
        Bitmap shown = bitmap(piece);
        // Equal widths make bitmap fractions equal view fractions, so a sample lands where the
        // piece is seen.
        assertEquals("piece fits its view", piece.getWidth(), shown.getWidth());
        // The fractions are truncated to whole pixels: in a 100 px bitmap, fx 0.9 reads column 90
        // and fx 0.5 reads column 50.
        return shown.getPixel((int) (fx * shown.getWidth()), (int) (fy * shown.getHeight()));
    }

    private static void assertPanels(View effects, int effectsVisibility, View stickers, int stickersVisibility) {
        assertEquals("effects panel", effectsVisibility, effects.getVisibility());
        assertEquals("stickers panel", stickersVisibility, stickers.getVisibility());
    }
}
