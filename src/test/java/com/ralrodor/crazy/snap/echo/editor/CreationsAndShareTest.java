/*
 * Robolectric tests that walk from the home screen to the creations grid and on to the share
 * screen, using photos written into the app's folder on external storage. Robolectric records
 * started activities without launching them, so each step captures the started Intent from the
 * previous activity's shadow and builds the next activity from it. The tests check which files the
 * grid lists, the delete flow and the result it returns, the send intents each share button
 * starts, and the toast shown when the target package is missing.
 */
package com.ralrodor.crazy.snap.echo.editor;

import static com.ralrodor.crazy.snap.echo.editor.TestScreens.click;
import static com.ralrodor.crazy.snap.echo.editor.TestScreens.clickImage;
import static com.ralrodor.crazy.snap.echo.editor.TestScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralrodor.crazy.snap.echo.editor.Activities.CreationsActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.MainActivity;
import com.ralrodor.crazy.snap.echo.editor.Activities.ShareActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My creations and the share screen, reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class CreationsAndShareTest {

    /**
     * The folder the grid is expected to list; setUp points it at the external storage directory,
     * and each test writes its own photos into it.
     */
    private File folder;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestPhotos.forgetSharedFolders();
        folder = new File(Environment.getExternalStorageDirectory(), "Crazy Snap Echo Editor");
    }

    /** Home, My creations: the grid as the user sees it. */
    private CreationsActivity openCreations() {
        // setup() takes the activity through create, start and resume, so its buttons are ready to
        // click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.creations_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // visible() attaches the window so the grid lays out its rows; getChildAt(0) in the
        // helpers below needs at least one laid-out row.
        CreationsActivity creations = Robolectric.buildActivity(CreationsActivity.class, intent).setup().visible().get();
        idle();
        return creations;
    }

    private static RecyclerView grid(Activity creations) {
        return (RecyclerView) creations.findViewById(R.id.CreationsRecycler);
    }

    /** Taps the first thumbnail and opens the share screen it starts. */
    private ShareActivity openFirstCreation(CreationsActivity creations, Intent[] started) {
        clickImage((ImageView) grid(creations).getChildAt(0).findViewById(R.id.creations_item_iv));
        // The intent goes back through the one-element array, so callers can read its extras and
        // later deliver a result against it.
        started[0] = shadowOf(creations).getNextStartedActivity();
        return Robolectric.buildActivity(ShareActivity.class, started[0]).setup().visible().get();
    }

    /** The system's media index, which the share screen asks to forget a deleted file. */
    public static class MediaIndex extends ContentProvider {
        /**
         * Static, so it outlives the provider instance Robolectric creates; the test clears it
         * before registering the provider.
         */
        static final List<String> deletedPaths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // The share screen's delete passes the file path as the first selection argument;
            // returning 1 reports one row removed.
            deletedPaths.add(selectionArgs[0]);
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void gridListsCreationsAndDropsTheOneDeletedOnTheShareScreen() throws Exception {
        // Only the two files with the csee_ prefix are expected in the grid; other.jpg is written
        // to check that other names are left out.
        TestPhotos.writePhoto(new File(folder, "csee_1.jpg"), 60, 40);
        TestPhotos.writePhoto(new File(folder, "csee_2.jpg"), 60, 40);
        TestPhotos.writePhoto(new File(folder, "other.jpg"), 60, 40);
        CreationsActivity creations = openCreations();
        assertEquals(2, grid(creations).getAdapter().getItemCount());
        assertEquals(View.GONE, creations.findViewById(R.id.noImage).getVisibility());
        ImageView thumbnail = (ImageView) grid(creations).getChildAt(0).findViewById(R.id.creations_item_iv);
        // The first thumbnail must have a drawable before the test taps it.
        TestPhotos.waitFor(() -> thumbnail.getDrawable() != null);

        Intent[] started = new Intent[1];
        MediaIndex.deletedPaths.clear();
        // Registered under the media store's authority before the share screen opens, so its
        // delete reaches MediaIndex.
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
        ShareActivity share = openFirstCreation(creations, started);
        String path = started[0].getStringExtra("share_path");
        assertTrue(started[0].getBooleanExtra("isFromCreations", false));
        assertNotNull(((ImageView) share.findViewById(R.id.image_content)).getDrawable());
        assertEquals(View.VISIBLE, share.findViewById(R.id.delete).getVisibility());

        // Delete asks for confirmation; tapping yes removes the file, finishes the share screen
        // with RESULT_OK and returns the path under "deleted_path".
        click(share.findViewById(R.id.delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(new File(path).exists());
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        Intent result = shadowOf(share).getResultIntent();
        assertEquals(path, result.getStringExtra("deleted_path"));
        // The media index receives the canonical path, which can differ from the path in the
        // extras, so the expected value is made canonical too.
        assertEquals(new File(path).getCanonicalPath(), MediaIndex.deletedPaths.get(0));

        // Robolectric does not route the result back, so the test delivers it to the grid itself;
        // after the deletion the grid lists one item.
        shadowOf(creations).receiveResult(started[0], Activity.RESULT_OK, result);
        assertEquals(1, grid(creations).getAdapter().getItemCount());
    }

    @Test
    public void emptyFolderShowsTheEmptyView() {
        // No photos are written here, so the grid has nothing to list.
        CreationsActivity creations = openCreations();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.noImage).getVisibility());
        assertEquals(0, grid(creations).getAdapter().getItemCount());
    }

    @Test
    public void shareButtonsSendTheFileToTheirAppsAndHomeGoesBack() throws Exception {
        TestPhotos.writePhoto(new File(folder, "csee_1.jpg"), 60, 40);
        // Each package is marked installed so its button starts a send intent; packages[i] is the
        // expected target of buttons[i].
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.twitter.android", "com.instagram.android"};
        int[] buttons = {R.id.facebook, R.id.whatsapp, R.id.twitter, R.id.instagram};
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        ShareActivity share = openFirstCreation(openCreations(), new Intent[1]);
        for (int i = 0; i < buttons.length; i++) {
            click(share.findViewById(buttons[i]));
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            // The file goes out as a content Uri whose authority is the app's provider string
            // resource.
            Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(share.getString(R.string.provider), stream.getAuthority());
            assertTrue(stream.getPath().endsWith("csee_1.jpg"));
        }

        click(share.findViewById(R.id.more));
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // More wraps the send action in a chooser with no package set, leaving the choice of app
        // to the user.
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        assertNull(inner.getPackage());

        click(share.findViewById(R.id.homeb));
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home returns to MainActivity with CLEAR_TOP set, so the screens above it are dropped
        // from the task.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void shareToAnAppThatIsNotInstalledShowsAToast() throws Exception {
        TestPhotos.writePhoto(new File(folder, "csee_1.jpg"), 60, 40);
        // No package is installed in this test, so the tap starts nothing and the missing-app
        // toast is the only response.
        ShareActivity share = openFirstCreation(openCreations(), new Intent[1]);
        click(share.findViewById(R.id.whatsapp));
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals("WhatsApp is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
    }
}
