/*
 * Robolectric tests for the effects feature. A photo picked in MainActivity goes to Crop_Activity,
 * which leaves a square bitmap in the static Crop_Activity.croppedBitmap and starts
 * EffectsCreationActivity. The editor then loads one effect fragment at a time into
 * relativeLayout2. The tests check rotation and cropping, piece counts per effect, panning and
 * zooming limits, stickers, text and the saved JPEG. Several tests skip the crop screen: they set
 * croppedBitmap themselves, build the editor with no intent and pick effects by calling
 * onEffectSelected directly, so resetStatics clears that static before each test.
 */
package com.ralrodor.crazy.snap.echo.editor;

import static com.ralrodor.crazy.snap.echo.editor.TestScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrodor.crazy.snap.echo.editor.Activities.Crop_Activity;
import com.ralrodor.crazy.snap.echo.editor.Activities.EffectsCreationActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.MainActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.ShareActivity;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.BitmapSticker;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.StickerViewString;
import com.ralrodor.crazy.snap.echo.editor.StickerView_String.TextSticker;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskEffectFragment10;
import com.ralrodor.crazy.snap.echo.editor.effects2.MaskEffectFragment2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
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

/** The effects jobs driven from MainActivity (square crop, effects editor, save) and their branches. */
@RunWith(RobolectricTestRunner.class)
public class EffectsFlowTest {

    /**
     * Gives each test its own directory for the photo; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void resetStatics() {
        Crop_Activity.croppedBitmap = null;
        DecorData.textColors.clear();
    }

    @Test
    public void effectsEntryCropsRotatedSquareIntoEffectsEditor() throws Exception {
        // After the right turn the 400x300 photo is 300x400, and the square is cut at its smaller
        // side, 300.
        Crop_Activity crop = openCrop(photo(400, 300));
        click(crop.findViewById(R.id.buttonRotateRight));
        click(crop.findViewById(R.id.buttonDone));

        Bitmap square = Crop_Activity.croppedBitmap;
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        // A quarter turn clockwise: blue, red on top; yellow, green below.
        assertEquals(Color.BLUE, nearest(square.getPixel(75, 75)));
        assertEquals(Color.RED, nearest(square.getPixel(225, 75)));
        assertEquals(Color.YELLOW, nearest(square.getPixel(75, 225)));
        assertEquals(Color.GREEN, nearest(square.getPixel(225, 225)));
        assertTrue(crop.isFinishing());

        // The crop screen is already finishing. The editor opens on effect 0, whose fragment class
        // is checked next.
        EffectsCreationActivity editor = openEditor(crop);
        assertTrue(fragment(editor) instanceof MaskEffectFragment10);
        Bitmap shown = capture(editor.findViewById(R.id.relativeLayout));
        for (int color : PHOTO) {
            assertTrue("effect 0 shows the photo", count(shown, color) > 300);
        }
    }

    @Test
    public void pickedEffectPansStickersAndTextThenSaveOpensShare() throws Exception {
        // A 400x400 photo is already square, so the crop keeps it whole.
        Crop_Activity crop = openCrop(photo(400, 400));
        click(crop.findViewById(R.id.buttonDone));
        EffectsCreationActivity editor = openEditor(crop);

        click(editor.findViewById(R.id.effect_effetcsbtn));
        RecyclerView effects = editor.findViewById(R.id.recylerviewMasksIcons);
        assertEquals(View.VISIBLE, effects.getVisibility());
        // Clicking the image inside the item at position 3 switches the fragment to
        // MaskEffectFragment2.
        clickImage((ImageView) effects.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.effects_rv_item_imageview));
        assertTrue(fragment(editor) instanceof MaskEffectFragment2);

        // Pieces are 96 px and start at 1.2x: the centre of piece 1 shows the photo's red
        // quarter; a drag up-left as far as the clamp allows (19 px) brings its yellow quarter.
        ImageView piece1 = editor.findViewById(R.id.image7m_1);
        ImageView piece4 = editor.findViewById(R.id.image7m_4);
        Bitmap before4 = bitmap(piece4);
        assertEquals(Color.RED, nearest(bitmap(piece1).getPixel(48, 48)));
        // The drag is made on piece 8, yet pieces 1 and 4 change too, so a touch on one piece pans
        // all of them.
        drag(editor.findViewById(R.id.image7m_8), 150, 150, 100, 100);
        assertEquals(Color.YELLOW, nearest(bitmap(piece1).getPixel(48, 48)));
        assertFalse("all pieces pan at once", before4.sameAs(bitmap(piece4)));

        StickerViewString stickers = editor.findViewById(R.id.stickerLayoutEffects);
        click(editor.findViewById(R.id.effect_stickersbtn));
        RecyclerView stickerList = editor.findViewById(R.id.stickerRecyclerEff);
        assertEquals(View.VISIBLE, stickerList.getVisibility());
        click(stickerList.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(stickers.getCurrentSticker() instanceof BitmapSticker);

        click(editor.findViewById(R.id.effect_textbtn));
        // The text dialog's views are reached through its content root.
        View dialog = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((EditText) dialog.findViewById(R.id.edittext_dialog)).setText("Hi");
        click(dialog.findViewById(R.id.ok_btn_dialog));
        assertTrue(stickers.getCurrentSticker() instanceof TextSticker);

        click(editor.findViewById(R.id.saveEffect));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("share_path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Crazy Snap Echo Editor"), saved.getParentFile());
        assertTrue(saved.getName().matches("csee_\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The saved JPEG is 320 px wide, and it shows the yellow brought in by the pan above.
        assertEquals(320, jpeg.getWidth());
        assertTrue("the effect is in the saved image", count(jpeg, Color.YELLOW) > 300);

        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertEquals(320, bitmap(shareScreen.findViewById(R.id.image_content)).getWidth());
    }

    @Test
    public void everyEffectPositionBuildsItsFragmentAndDrawsThePhotoIntoItsPieces() throws Exception {
        Crop_Activity.croppedBitmap = BitmapFactory.decodeFile(photo(200, 200).getPath());
        EffectsCreationActivity editor = Robolectric.buildActivity(EffectsCreationActivity.class).setup().visible().get();
        // Expected piece counts, indexed by effect position 0 to 19.
        int[] pieces = {11, 9, 5, 7, 5, 6, 5, 6, 5, 5, 6, 6, 6, 6, 8, 5, 12, 11, 5, 6};
        Set<Class<?>> kinds = new HashSet<>();
        for (int position = 0; position < 20; position++) {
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
                // Each piece must show more than 20 pixels of the photo's four colours, not an
                // empty image.
                assertTrue("photo in every piece of effect " + position, photoPixels > 20);
            }
        }
        // Each of the 20 positions must load its own fragment class.
        assertEquals("20 different effects", 20, kinds.size());
    }

    @Test
    public void panAndZoomStopWherePhotoStillCoversPiece() throws Exception {
        Crop_Activity.croppedBitmap = BitmapFactory.decodeFile(photo(200, 200).getPath());
        EffectsCreationActivity editor = Robolectric.buildActivity(EffectsCreationActivity.class).setup().visible().get();
        editor.onEffectSelected(14, "effectIcons");
        idle();
        // Effect 14 takes touches on piece 3; piece 2 is a 128 px square, opaque from its left edge.
        View touch = editor.findViewById(R.id.image_3);
        ImageView piece2 = editor.findViewById(R.id.image_2);

        // A far drag down and right is clamped so the photo still covers the piece's left edge,
        // which stays fully opaque at x 1.
        drag(touch, 10, 10, 300, 300);
        assertEquals("dragged right: no gap on the left", 255, Color.alpha(bitmap(piece2).getPixel(1, 50)));
        drag(touch, 300, 300, 10, 10);
        assertEquals("dragged left: no gap on the right", 255, Color.alpha(bitmap(piece2).getPixel(126, 50)));
        // The photo has green at its top-right, so green near the top after the left drag shows
        // the photo moved rather than stayed clamped.
        assertEquals("dragged left: the photo moved", Color.GREEN, nearest(bitmap(piece2).getPixel(70, 20)));
        pinch(touch, 200, 20);
        assertEquals("zoomed out: still covered", 255, Color.alpha(bitmap(piece2).getPixel(126, 90)));
        pinch(touch, 20, 400);
        assertEquals("zoomed in: one quarter fills the piece", Color.YELLOW, nearest(bitmap(piece2).getPixel(10, 10)));
    }

    @Test
    public void everyEffectPansWithinEachPiecesOwnSize() throws Exception {
        Crop_Activity.croppedBitmap = BitmapFactory.decodeFile(photo(200, 200).getPath());
        EffectsCreationActivity editor = Robolectric.buildActivity(EffectsCreationActivity.class).setup().visible().get();
        for (int position = 0; position < 20; position++) {
            editor.onEffectSelected(position, "effectIcons");
            idle();
            // Runs the edge check for every position in one editor, switching fragments in
            // between.
            assertPanReachesEachPiecesEdges("effect " + position, fragment(editor).getView());
        }
    }

    @Test
    public void cropReadsAFilePathAndAContentUri() throws Exception {
        // The photo's smaller side sets the square, whichever way it is read.
        File photo = photo(1500, 1000);
        // A path is decoded as it is: 1500x1000 gives a 1000 px square.
        assertEquals(1000, cropOf(photo.getAbsolutePath()).getWidth());

        // Any other string is read as a URI and scaled to about 1.2 megapixels: 1341x894.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver opens a new stream on the photo for this URI on each call.
        // The checked FileNotFoundException is wrapped because the supplier cannot throw it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(photo);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        assertEquals(894, cropOf(uri.toString()).getWidth());
    }

    /**
     * Builds the crop screen directly with the uri extra, presses done and returns the static
     * result right after the click, with no waiting.
     */
    private Bitmap cropOf(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Crop_Activity.class).putExtra("uri", uri);
        Crop_Activity crop = Robolectric.buildActivity(Crop_Activity.class, intent).setup().visible().get();
        click(crop.findViewById(R.id.buttonDone));
        return Crop_Activity.croppedBitmap;
    }

    private File photo(int width, int height) throws Exception {
        // Each call writes to the same file name, so a later call replaces the earlier photo.
        return TestPhotos.writePhoto(new File(temp.getRoot(), "photo.jpg"), width, height);
    }

    private Crop_Activity openCrop(File photo) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.effects_button).performClick();
        TestPhotos.answerPicker(main, photo);
        // Unlike the hand crop, this screen is started with a plain startActivity, not for a
        // result.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Crop_Activity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Crop_Activity.class, next).setup().visible().get();
    }

    private EffectsCreationActivity openEditor(Crop_Activity crop) {
        // The intent read here is the one the crop screen started after done.
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(EffectsCreationActivity.class.getName(), next.getComponent().getClassName());
        EffectsCreationActivity editor = Robolectric.buildActivity(EffectsCreationActivity.class, next).setup().visible().get();
        idle();
        return editor;
    }

    private static Fragment fragment(EffectsCreationActivity editor) {
        // The effect fragment currently held in the relativeLayout2 container.
        return editor.getSupportFragmentManager().findFragmentById(R.id.relativeLayout2);
    }
}
