/*
 * Walks the app by taps only, checking every screen, panel and dialog it reaches with
 * assertControlsShow. pick taps a home entry, answers the photo picker with a JPEG written to a
 * temporary folder, and opens the screen that starts. tapTo waits until a screen has been started,
 * because crops finish in the background. Robolectric's started-activity queues are shared by all
 * screens, so forgetStarted drains them before each tap and nextStarted skips past screens of
 * other classes. Each tap goes to the window's root at the control's middle, so a view covering
 * the control would take the touch instead.
 */
package com.ralrodor.crazy.snap.echo.editor;

import static com.ralrodor.crazy.snap.echo.editor.TestScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralrodor.crazy.snap.echo.editor.Activities.CreationsActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.Crop_Activity;
import com.ralrodor.crazy.snap.echo.editor.Activities.Crop_Activity1;
import com.ralrodor.crazy.snap.echo.editor.Activities.CroppingActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.EchoActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.EffectsCreationActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.MainActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.ShapeCropImageActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.ShareActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.ShareLandscapeActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.ThreeDimActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.TwoDimActivity;
import com.ralrodor.crazy.snap.echo.editor.exitpage.ExitActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every way in from the home screen, by touch, on a phone of 360x740 dp: each screen, panel and
 * dialog reached shows its controls whole on the screen, and each tap reaches its control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /**
     * JUnit creates the folder before the test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Set at the start of the test and used by pick, so pick only works after writePhoto.
     */
    private File photo;

    @Test
    public void everyWayInIsReachedByTouch() throws Exception {
        // Cleared before any share screen in this walk turns a file into a FileProvider URI.
        TestPhotos.forgetSharedFolders();
        photo = TestPhotos.writePhoto(new File(temp.getRoot(), "photo.jpg"), 400, 300);
        // visible() attaches and lays out the window, which isShown, getLocationInWindow and the
        // root's size in the checks need.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertControlsShow(main.getWindow().getDecorView());

        CroppingActivity handCrop = pick(main, R.id.echo_hand_button, CroppingActivity.class);
        EchoActivity echo = tapTo(handCrop, R.id.crop_ok, EchoActivity.class);
        // Each pair is a menu button's id and the id of the panel that button is expected to show.
        int[][] panels = {{R.id.echo_bgsbtn, R.id.backgrounds_recyclerview}, {R.id.echo_framesbtn, R.id.frames_recyclerview},
                {R.id.echo_stickersbtn, R.id.stickerRecycler}, {R.id.echo_mirrorbtn, R.id.mirroreffects_recyclerview}};
        openPanels(echo, panels);
        openTextDialog(echo, R.id.echo_textbtn);
        // Saving from the echo editor leads to the landscape share screen, where More must reach
        // the chooser.
        share(tapTo(echo, R.id.save_button, ShareLandscapeActivity.class));

        ShapeCropImageActivity shapeCrop = pick(main, R.id.echo_shape_button, ShapeCropImageActivity.class);
        // The shape crop path is only followed until it reaches the echo editor.
        tapTo(shapeCrop, R.id.ib_done, EchoActivity.class);

        EffectsCreationActivity effects = tapTo(pick(main, R.id.effects_button, Crop_Activity.class),
                R.id.buttonDone, EffectsCreationActivity.class);
        openPanels(effects, new int[][]{{R.id.effect_stickersbtn, R.id.stickerRecyclerEff},
                {R.id.effect_effetcsbtn, R.id.recylerviewMasksIcons}});
        pickSecondEffect(effects, R.id.recylerviewMasksIcons, R.id.relativeLayout2);
        openTextDialog(effects, R.id.effect_textbtn);
        share(tapTo(effects, R.id.saveEffect, ShareActivity.class));

        TwoDimActivity twoDim = tapTo(pick(main, R.id.twod_button, Crop_Activity1.class), R.id.buttonDone, TwoDimActivity.class);
        openPanels(twoDim, new int[][]{{R.id.twod_backgroundsbtn, R.id.recyclerV2dBackgrounds},
                {R.id.twod_stickersbtn, R.id.recyclerV2dstickers}, {R.id.twod_effectbtn, R.id.recyclerV2dItems}});
        pickSecondEffect(twoDim, R.id.recyclerV2dItems, R.id.effects2dRelative);
        openTextDialog(twoDim, R.id.twod_textbtn);
        // From the 2D and 3D editors, saving is only checked to reach the share screen; More is
        // not tapped there.
        tapTo(twoDim, R.id.save2DEffect, ShareActivity.class);

        ThreeDimActivity threeDim = tapTo(pick(main, R.id.threedim_button, Crop_Activity1.class), R.id.buttonDone, ThreeDimActivity.class);
        openPanels(threeDim, new int[][]{{R.id.thd_stickersbtn, R.id.recyclerView3dStickers},
                {R.id.thd_effectbtn, R.id.recyclerView3dItems}});
        pickSecondEffect(threeDim, R.id.recyclerView3dItems, R.id.effects3dRelative);
        openTextDialog(threeDim, R.id.thd_textbtn);
        tapTo(threeDim, R.id.save3DEffect, ShareActivity.class);

        CreationsActivity creations = tapTo(main, R.id.creations_button, CreationsActivity.class);
        RecyclerView grid = creations.findViewById(R.id.CreationsRecycler);
        // At least three creations must be listed, after the saves earlier in this walk.
        assertTrue("saved creations listed", grid.getAdapter().getItemCount() >= 3);
        // The first grid cell is a child of the laid-out RecyclerView; tapping its image opens
        // that creation on the share screen.
        ShareActivity share = tapTo(creations, grid.getChildAt(0).findViewById(R.id.creations_item_iv), ShareActivity.class);
        tap(share.findViewById(R.id.delete));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertControlsShow(ask.getWindow().getDecorView());
        // Answering no to the delete question must close the dialog.
        tap(ask.findViewById(R.id.no));
        assertFalse("Keep closes the question", ask.isShowing());

        // Older starts are dropped so that nextStarted finds the exit page that Back starts.
        forgetStarted(main);
        main.onBackPressed();
        ExitActivity exit = open(nextStarted(main, ExitActivity.class), ExitActivity.class);
        tap(exit.findViewById(R.id.exit));
        assertTrue(exit.isFinishing());
        // Exit closes the page with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
    }

    /** Taps a home screen entry, answers the photo picker and opens the screen it leads to. */
    private <T extends Activity> T pick(MainActivity main, int entry, Class<T> screen) {
        // Drained first so that nextStarted finds only what this entry's tap starts.
        forgetStarted(main);
        tap(main.findViewById(entry));
        // Consumes the picker intent that was started for a result and answers it with RESULT_OK
        // and the photo's file URI.
        TestPhotos.answerPicker(main, photo);
        return open(nextStarted(main, screen), screen);
    }

    /** Taps the control and opens the screen it starts, once started (crops finish in the background). */
    private static <T extends Activity> T tapTo(Activity from, View control, Class<T> screen) {
        forgetStarted(from);
        tap(control);
        // peekNextStartedActivity leaves the queue unchanged, so nextStarted can still take the
        // intent; waitFor fails after 20 seconds.
        TestPhotos.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return open(nextStarted(from, screen), screen);
    }

    /** Empties the started lists, which all screens share, so that only the next tap's screens count. */
    private static void forgetStarted(Activity screen) {
        // Because of ||, each pass takes one entry from the started list or, once that list is
        // empty, one from the for-result list; the loop ends when both are empty.
        while (shadowOf(screen).getNextStartedActivity() != null || shadowOf(screen).getNextStartedActivityForResult() != null) {
            // dropped
        }
    }

    private static <T extends Activity> T tapTo(Activity from, int control, Class<T> screen) {
        return tapTo(from, from.findViewById(control), screen);
    }

    /**
     * Builds the started screen with its intent; the one-second idle lets animations end before
     * the controls' bounds are checked.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        T opened = Robolectric.buildActivity(screen, intent).setup().visible().get();
        idle();
        assertControlsShow(opened.getWindow().getDecorView());
        return opened;
    }

    /** Taps each menu button and checks that its panel then shows, whole. */
    private static void openPanels(Activity editor, int[][] buttonsAndPanels) {
        // Each panel is checked right after its own button's tap, and the whole window is then
        // checked again with that panel open.
        for (int[] pair : buttonsAndPanels) {
            tap(editor.findViewById(pair[0]));
            View panel = editor.findViewById(pair[1]);
            assertTrue(name(panel) + " opened", panel.isShown());
            assertControlsShow(editor.getWindow().getDecorView());
        }
    }

    /** Taps the second item of the open effects list: another effect takes the editor's square. */
    private static void pickSecondEffect(FragmentActivity editor, int list, int square) {
        // The fragment currently in the square is kept so that its identity can be compared after
        // the tap.
        Fragment shown = editor.getSupportFragmentManager().findFragmentById(square);
        // itemControl waits for the item's image to load and its fade to end before it is tapped.
        View icon = itemControl(editor.findViewById(list), 1);
        tap(icon);
        // assertNotSame compares identity, so a new fragment instance in the square passes even if
        // it shows a similar effect.
        assertNotSame(name(icon) + " picked another effect", shown, editor.getSupportFragmentManager().findFragmentById(square));
    }

    /** Taps the text button: the dialog shows its controls, and Cancel closes it. */
    private static void openTextDialog(Activity editor, int button) {
        tap(editor.findViewById(button));
        // getLatestDialog returns the most recently shown dialog, here the one the text button
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(name(editor.findViewById(button)) + " opened the text dialog", dialog.isShowing());
        assertControlsShow(dialog.getWindow().getDecorView());
        tap(dialog.findViewById(R.id.cancel_btn_dialog));
        assertFalse("Cancel closed the text dialog", dialog.isShowing());
    }

    /** On a share screen, More reaches the system's chooser. */
    private static void share(Activity screen) {
        forgetStarted(screen);
        tap(screen.findViewById(R.id.more));
        // This fails with a NullPointerException if More started nothing.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    /** One finger down and up on the control's middle, sent to the whole window as a user's tap. */
    private static void tap(View control) {
        // A control that is not wholly on the screen fails here, before any touch is sent.
        assertShowsWhole(control, false);
        float x = control.getWidth() / 2f, y = control.getHeight() / 2f;
        // Two equal points give a down and an up at the same spot, with no move between them.
        dragInWindow(control, new float[][]{{x, y}, {x, y}});
    }

    /** Every shown view that takes clicks or touches has a size and lies on the screen; in a list, which scrolls, a size. */
    private static void assertControlsShow(View view) {
        // The walk starts outside any list, so positions are checked strictly at the top.
        assertControlsShow(view, false);
    }

    private static void assertControlsShow(View view, boolean inList) {
        // A hidden view is skipped together with its whole subtree, since none of its descendants
        // are shown either.
        if (!view.isShown()) {
            return;
        }
        // A RecyclerView is itself checked strictly, and its descendants only for size. For
        // example, an item scrolled to y = -50 passes, while the list that holds it must lie fully
        // on the screen.
        if (view instanceof RecyclerView || view.hasOnClickListeners() || shadowOf(view).getOnTouchListener() != null) {
            assertShowsWhole(view, inList);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertControlsShow(((ViewGroup) view).getChildAt(i), inList || view instanceof RecyclerView);
        }
    }

    private static void assertShowsWhole(View control, boolean inList) {
        int[] at = new int[2];
        // The position is in window coordinates and is compared with the root view's size, which
        // stands for the screen.
        control.getLocationInWindow(at);
        View screen = control.getRootView();
        String which = name(control) + " at " + at[0] + "," + at[1] + " " + control.getWidth() + "x" + control.getHeight();
        assertTrue(which + " shows", control.isShown());
        assertTrue(which + " has a size", control.getWidth() > 0 && control.getHeight() > 0);
        // Example: a 100x50 control at 300,700 ends at x = 400, which is past a root width of 360,
        // so the check fails.
        assertTrue(which + " lies on the screen", inList || at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= screen.getWidth() && at[1] + control.getHeight() <= screen.getHeight());
    }

    private static String name(View view) {
        // View.NO_ID is -1, so views without an id are named by their class instead of a resource
        // entry name.
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
    }
}
