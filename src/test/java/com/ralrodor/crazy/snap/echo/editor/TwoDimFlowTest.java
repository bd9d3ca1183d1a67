/*
 * Drives the 2D route under Robolectric: MainActivity's 2D button and the picker lead to
 * Crop_Activity1, whose Done opens TwoDimActivity. Picks of effects, backgrounds, stickers and
 * text follow, and save leads to ShareActivity. Other tests seed Crop_Activity1.croppedBitmap and
 * call onEffectSelected directly, to walk all 20 effect positions and check piece counts, photo
 * coverage and pan and zoom limits. The last test checks that Done routes by
 * MainActivity.dimensionMode. Statics are reset before each test because they carry data between
 * activities.
 */
package com.ralrodor.crazy.snap.echo.editor;

import static com.ralrodor.crazy.snap.echo.editor.TestScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrodor.crazy.snap.echo.editor.Activities.Crop_Activity1;
import com.ralrodor.crazy.snap.echo.editor.Activities.MainActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.ShareActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.ThreeDimActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.TwoDimActivity;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.BitmapSticker;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.StickerViewString;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.TextSticker;
import com.ralrodor.crazy.snap.echo.editor.effects.MaskFragment;
import com.ralrodor.crazy.snap.echo.editor.effects.TwoDimEffectFragment2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The 2D jobs driven from MainActivity (square crop, 2D editor, save) and their branches. */
@RunWith(RobolectricTestRunner.class)
public class TwoDimFlowTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void resetStatics() {
        Crop_Activity1.croppedBitmap = null;
        MainActivity.dimensionMode = 0;
        DecorData.textColors.clear();
    }

    @Test
    public void twoDEntryCropsSquareIntoTwoDimEditor() throws Exception {
        // A 400 by 300 photo, so a 300 px square result shows Done cropped to the shorter side.
        Crop_Activity1 crop = openCrop(photo(400, 300));
        click(crop.findViewById(R.id.buttonDone));

        Bitmap square = Crop_Activity1.croppedBitmap;
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        // Sampled colours go through nearest before being compared with exact colour constants;
        // (75,75) sits in the upper-left quarter and (225,225) in the lower-right.
        assertEquals(Color.RED, nearest(square.getPixel(75, 75)));
        assertEquals(Color.YELLOW, nearest(square.getPixel(225, 225)));
        // Done must also finish the crop screen after starting the editor.
        assertTrue(crop.isFinishing());

        TwoDimActivity editor = openEditor(crop);
        // With no pick made, position 0 shows a MaskFragment.
        assertTrue("effect 0", fragment(editor) instanceof MaskFragment);
        Bitmap shown = capture(editor.findViewById(R.id.twoeffectsRelative));
        assertEquals(320, shown.getWidth());
        assertEquals(320, shown.getHeight());
        // Each colour in PHOTO must cover more than 300 px of the captured 320 px square, so no
        // quarter of the photo is lost.
        for (int color : PHOTO) {
            assertTrue("effect 0 shows the photo", count(shown, color) > 300);
        }
    }

    @Test
    public void pickedEffectPansBackgroundStickersTextThenSaveOpensShare() throws Exception {
        Crop_Activity1 crop = openCrop(photo(400, 400));
        click(crop.findViewById(R.id.buttonDone));
        TwoDimActivity editor = openEditor(crop);
        View square = editor.findViewById(R.id.twoeffectsRelative);

        RecyclerView effects = editor.findViewById(R.id.recyclerV2dItems);
        // Position 2 is clicked through the item's image view, the part of the row that reacts to
        // the click.
        clickImage((ImageView) effects.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.effects_rv_item_imageview));
        assertTrue(fragment(editor) instanceof TwoDimEffectFragment2);

        // Pieces are 102 px and start at 1.2x: the centre of piece 3 shows the photo's red quarter.
        // A drag up-left through the window, as far as the clamp allows (20 px), brings its yellow
        // quarter, in every piece at once.
        ImageView piece3 = editor.findViewById(R.id.image2d5_3);
        ImageView piece5 = editor.findViewById(R.id.image2d5_5);
        // Kept from before the drag so sameAs can prove that piece 5 changed along with piece 3.
        Bitmap before5 = bitmap(piece5);
        // 51 is the centre of a 102 px piece.
        assertEquals(Color.RED, nearest(bitmap(piece3).getPixel(51, 51)));
        dragInWindow(square, 200, 200, 100, 100);
        assertEquals(Color.YELLOW, nearest(bitmap(piece3).getPixel(51, 51)));
        assertFalse("all pieces pan at once", before5.sameAs(bitmap(piece5)));

        // Below the pieces the background shows: sq_bg1 first, sq_bg4 once picked.
        assertEquals(0xFFF48FB1, capture(square).getPixel(10, 300));
        // Opening the backgrounds list must hide the effects list, as checked next.
        click(editor.findViewById(R.id.twod_backgroundsbtn));
        RecyclerView backgrounds = editor.findViewById(R.id.recyclerV2dBackgrounds);
        assertEquals(View.VISIBLE, backgrounds.getVisibility());
        assertEquals(View.INVISIBLE, effects.getVisibility());
        // Position 3 is the fourth background, sq_bg4; position 0 holds sq_bg1.
        clickImage((ImageView) backgrounds.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.effects_rv_item_imageview));
        // Sampled again at (10,300), below the pieces, the same spot checked before the pick.
        assertEquals(0xFF80DEEA, capture(square).getPixel(10, 300));

        StickerViewString stickers = editor.findViewById(R.id.stickerLayout2d);
        click(editor.findViewById(R.id.twod_stickersbtn));
        RecyclerView stickerList = editor.findViewById(R.id.recyclerV2dstickers);
        assertEquals(View.VISIBLE, stickerList.getVisibility());
        // Sticker 0 is clicked through its whole item view.
        click(stickerList.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(stickers.getCurrentSticker() instanceof BitmapSticker);

        click(editor.findViewById(R.id.twod_textbtn));
        assertEquals("the text button closes the open list", View.INVISIBLE, stickerList.getVisibility());
        // The dialog's content view is used as the root for finding its field and OK button.
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((EditText) dialog.findViewById(R.id.edittext_dialog)).setText("Hi");
        click(dialog.findViewById(R.id.ok_btn_dialog));
        assertTrue(stickers.getCurrentSticker() instanceof TextSticker);

        click(editor.findViewById(R.id.save2DEffect));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("share_path"));
        // The saved file must land in the "Crazy Snap Echo Editor" folder of external storage,
        // under a csee_ name with digits.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Crazy Snap Echo Editor"), saved.getParentFile());
        assertTrue(saved.getName().matches("csee_\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(320, jpeg.getWidth());
        assertTrue("the panned effect is saved", count(jpeg, Color.YELLOW) > 300);
        // Checked with near, not equality, because JPEG compression shifts colours slightly.
        assertTrue("on the picked background", near(0xFF80DEEA, jpeg.getPixel(10, 300)));

        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        // The share screen must show a 320 px wide bitmap, the width of the saved image.
        assertEquals(320, bitmap(shareScreen.findViewById(R.id.image_content)).getWidth());
    }

    @Test
    public void everyEffectPositionBuildsItsFragmentAndDrawsThePhotoIntoItsPieces() throws Exception {
        TwoDimActivity editor = openEditor(BitmapFactory.decodeFile(photo(200, 200).getPath()));
        // Expected piece counts indexed by effect position 0 to 19; for example, position 14 has
        // 13 pieces.
        int[] pieces = {5, 5, 5, 5, 4, 4, 5, 4, 5, 4, 4, 4, 4, 3, 13, 7, 5, 3, 8, 4};
        Set<Class<?>> kinds = new HashSet<>();
        for (int position = 0; position < 20; position++) {
            // Selecting through onEffectSelected skips the list, so no position needs to be
            // scrolled into view.
            editor.onEffectSelected(position, "effectIcons");
            idle();
            Fragment effect = fragment(editor);
            kinds.add(effect.getClass());
            List<Bitmap> drawn = new ArrayList<>();
            collectPieces(effect.getView(), drawn);
            assertEquals("pieces of effect " + position, pieces[position], drawn.size());
            for (Bitmap piece : drawn) {
                int photoPixels = 0;
                for (int color : PHOTO) {
                    photoPixels += count(piece, color);
                }
                // Each piece must hold more than 20 px of the photo's colours, so no piece is
                // drawn empty.
                assertTrue("photo in every piece of effect " + position, photoPixels > 20);
            }
        }
        // Twenty distinct classes in the set mean that no two positions open the same fragment
        // class.
        assertEquals("20 different effects", 20, kinds.size());
    }

    @Test
    public void everyEffectPansWithinEachPiecesOwnSize() throws Exception {
        TwoDimActivity editor = openEditor(BitmapFactory.decodeFile(photo(200, 200).getPath()));
        for (int position = 0; position < 20; position++) {
            editor.onEffectSelected(position, "effectIcons");
            idle();
            assertPanReachesEachPiecesEdges("effect " + position, fragment(editor).getView());
        }
    }

    @Test
    public void panAndZoomStayWithinScaleOneToThreeAndKeepThePieceCovered() throws Exception {
        TwoDimActivity editor = openEditor(BitmapFactory.decodeFile(photo(200, 200).getPath()));
        // Effect 6 is picked for its round middle piece, so the clamp checks below read inside a
        // disc of known size.
        editor.onEffectSelected(6, "effectIcons");
        idle();
        // Effect 6: piece 3 is a 96 px disc in the middle; the photo's quarters meet at 48/scale.
        View frame = editor.findViewById(R.id.image2d7_frame);
        ImageView piece = editor.findViewById(R.id.image2d7_3);

        // Dragging far right and down must stop with the photo's left edge at the piece's left
        // edge, so (30,30) stays red.
        drag(frame, 10, 10, 300, 300);
        assertEquals("dragged right: photo stays at the left edge", Color.RED, nearest(bitmap(piece).getPixel(30, 30)));
        drag(frame, 300, 300, 10, 10);
        // Dragging far back must stop before the photo's right edge passes the piece's, so (66,66)
        // is still covered, in yellow.
        assertEquals("dragged left: no gap on the right", Color.YELLOW, nearest(bitmap(piece).getPixel(66, 66)));

        // Pinching from 200 to 20 would shrink the photo, but the scale is held at 1, so the
        // quarters meet at 48 px, between columns 44 and 52.
        pinch(frame, 200, 20);
        assertEquals("zoomed out to 1x", Color.RED, nearest(bitmap(piece).getPixel(44, 30)));
        assertEquals(Color.GREEN, nearest(bitmap(piece).getPixel(52, 30)));

        pinch(frame, 20, 200);
        // Pinching from 20 to 200 hits the cap of 3; pinching from 200 to 100 then halves that to
        // 1.5.
        pinch(frame, 200, 100);
        drag(frame, 10, 10, 300, 300);
        // Red at 60 and green at 80 put the quarter boundary between those columns, further right
        // than the 48 px seen at scale 1.
        assertEquals("zoomed in to 3x, then halved", Color.RED, nearest(bitmap(piece).getPixel(60, 30)));
        assertEquals(Color.GREEN, nearest(bitmap(piece).getPixel(80, 30)));
    }

    @Test
    public void cropDoneOpensTheEditorOfTheChosenDimension() throws Exception {
        String photo = photo(300, 300).getAbsolutePath();
        // Done must open ThreeDimActivity when the mode is 3; with mode 0 it opens no screen of
        // the app.
        MainActivity.dimensionMode = 3;
        Intent next = doneOn(photo);
        assertEquals(ThreeDimActivity.class.getName(), next.getComponent().getClassName());

        MainActivity.dimensionMode = 0;
        assertNull("no editor for another mode", doneOn(photo));
    }

    private Intent doneOn(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Crop_Activity1.class).putExtra("uri", uri);
        Crop_Activity1 crop = Robolectric.buildActivity(Crop_Activity1.class, intent).setup().visible().get();
        click(crop.findViewById(R.id.buttonDone));
        // Done must store the crop and finish the screen, whichever editor it then opens.
        assertNotNull(Crop_Activity1.croppedBitmap);
        assertTrue(crop.isFinishing());
        // The crop screen may also have asked for its permissions: that is no screen of the app.
        Intent next;
        // Skips started intents that have no component, such as permission requests; returns null
        // when no screen intent follows.
        do {
            next = shadowOf(crop).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private File photo(int width, int height) throws Exception {
        // Every call writes the same photo.jpg, so a later call replaces the earlier photo.
        return TestPhotos.writePhoto(new File(temp.getRoot(), "photo.jpg"), width, height);
    }

    private Crop_Activity1 openCrop(File photo) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.twod_button).performClick();
        assertEquals(2, MainActivity.dimensionMode);
        TestPhotos.answerPicker(main, photo);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Crop_Activity1.class.getName(), next.getComponent().getClassName());
        // visible() attaches the screen to a window so its views are measured before Done is
        // clicked.
        return Robolectric.buildActivity(Crop_Activity1.class, next).setup().visible().get();
    }

    private TwoDimActivity openEditor(Crop_Activity1 crop) {
        // Reads the intent that the crop screen's Done started; it must name TwoDimActivity.
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(TwoDimActivity.class.getName(), next.getComponent().getClassName());
        TwoDimActivity editor = Robolectric.buildActivity(TwoDimActivity.class, next).setup().visible().get();
        idle();
        return editor;
    }

    /** The editor as the crop screen leaves it, with the given square. */
    private TwoDimActivity openEditor(Bitmap square) {
        // Built with no intent, so the editor must take its photo from this static alone.
        Crop_Activity1.croppedBitmap = square;
        TwoDimActivity editor = Robolectric.buildActivity(TwoDimActivity.class).setup().visible().get();
        idle();
        return editor;
    }

    private static Fragment fragment(TwoDimActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.effects2dRelative);
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha; a difference of 15 in
     * each channel sums to 45 and fails the limit of 40.
     */
    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }
}
