/*
 * Builds MainActivity with a visible window and checks that each of the six home entries is
 * VISIBLE, with a bottom edge no lower than the decor view's height. It then draws the whole decor
 * view into a bitmap through TestScreens.capture and writes it as a PNG.
 */
package com.ralrodor.crazy.snap.echo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.ralrodor.crazy.snap.echo.editor.Activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app from MainActivity and writes what the screen shows to target/home-screen.png. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void homeScreenShowsEveryEntry() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View screen = main.getWindow().getDecorView();
        int[] entries = {R.id.echo_hand_button, R.id.echo_shape_button, R.id.effects_button,
                R.id.twod_button, R.id.threedim_button, R.id.creations_button};
        for (int entry : entries) {
            View button = main.findViewById(entry);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.getBottom() <= screen.getHeight());
        }

        Bitmap shot = TestScreens.capture(screen);
        // The path is relative to the working directory, so the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target/home-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A non-empty file shows that the compress call wrote something.
        assertTrue(png.length() > 0);
        System.out.println("Home screen written to " + png.getAbsolutePath());
    }
}
