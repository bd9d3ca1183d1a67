/*
 * Checks the exit page that Back on the home screen opens, against a list fetched over real HTTP.
 * Before each test, a server on the loopback address serves a two-entry JSON list and a PNG icon,
 * and ExitActivity.adsUrl is pointed at it. Each test starts MainActivity, usually waits for
 * ExitPageConfig.adsSaved, then presses Back and builds the started ExitActivity from the captured
 * intent. To see whether the home screen closes as well, the exit page's result code is handed
 * back to MainActivity through receiveResult.
 */
package com.ralrodor.crazy.snap.echo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodor.crazy.snap.echo.editor.Activities.MainActivity;
import com.ralrodor.crazy.snap.echo.editor.exitpage.ExitActivity;
import com.ralrodor.crazy.snap.echo.editor.exitpage.ExitPageConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The exit page behind Back on the home screen, filled from a list served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ExitPageTest {

    /**
     * A new server is made for each test in setUp and stopped in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        // The flag is static, so a true value left from an earlier test would let
        // startWithCachedList return before this test's list is cached.
        ExitPageConfig.adsSaved = false;
        // Port 0 lets the system choose a free port, and the second 0 leaves the backlog to the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The base URL must be known before the JSON is built, because the icon links inside it
        // point back to this same server.
        String base = "http://localhost:" + server.getAddress().getPort();
        // An 8x8 plain-colour bitmap, compressed to PNG, serves as the icon for both entries.
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(0xff00aa00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        serve("/icon.png", png.toByteArray());
        // Only two entries, "First" and "Second", so the exit page's third title slot is expected
        // to stay empty.
        serve("/ads.json", ("{\"data\":[{\"app_name\":\"First\",\"app_link\":\"market://details?id=com.example.first\","
                + "\"app_icon\":\"" + base + "/icon.png\",\"version\":1},{\"app_name\":\"Second\","
                + "\"app_link\":\"market://details?id=com.example.second\",\"app_icon\":\"" + base + "/icon.png\","
                + "\"version\":2}]}").getBytes("UTF-8"));
        // The server starts only after both paths are registered.
        server.start();
        // This must be set before MainActivity is built, because the home screen fetches the list
        // from this URL.
        ExitActivity.adsUrl = base + "/ads.json";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Each request on the path gets status 200 with the body's exact length; closing the stream
     * ends the exchange.
     */
    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** Starts the home screen and waits until it has cached the served list. */
    private MainActivity startWithCachedList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main looper until the list is cached, and fails after 20 seconds.
        TestPhotos.waitFor(() -> ExitPageConfig.adsSaved);
        return main;
    }

    /** Presses Back on the home screen and opens the exit page it starts. */
    private ExitActivity pressBack(MainActivity main, Intent[] started) {
        // The started intent is handed back through started[0], so the caller can later report the
        // exit page's result against that same intent.
        main.onBackPressed();
        // This takes the intent off Robolectric's queue of started activities.
        started[0] = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ExitActivity.class, started[0]).setup().get();
    }

    @Test
    public void backShowsTheCachedAppsAndExitClosesTheApp() {
        MainActivity main = startWithCachedList();
        Intent[] started = new Intent[1];
        ExitActivity exit = pressBack(main, started);
        assertFalse(exit.isFinishing());
        assertEquals("First", ((TextView) exit.findViewById(R.id.app_title_1)).getText().toString());
        assertEquals("Second", ((TextView) exit.findViewById(R.id.app_title_2)).getText().toString());
        assertNotNull(((ImageView) exit.findViewById(R.id.app_image_1)).getDrawable());
        // With two entries in the list, the third slot shows no title.
        assertEquals("", ((TextView) exit.findViewById(R.id.app_title_3)).getText().toString());

        // Tapping the second icon is expected to start ACTION_VIEW with the second entry's
        // app_link.
        exit.findViewById(R.id.app_image_2).performClick();
        Intent market = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.second", market.getDataString());

        exit.findViewById(R.id.exit).performClick();
        assertTrue(exit.isFinishing());
        // The exit page's result is returned to the home screen, which must then finish too.
        shadowOf(main).receiveResult(started[0], shadowOf(exit).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void anAppLinkThatNoInstalledAppOpensLeavesThePageOpen() {
        ExitActivity exit = pressBack(startWithCachedList(), new Intent[1]);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. The test expects the tap neither to throw nor to close the
        // page.
        shadowOf(exit.getApplication()).checkActivities(true);
        exit.findViewById(R.id.app_image_2).performClick();
        assertFalse(exit.isFinishing());
    }

    @Test
    public void rateUsOnlyClosesThePage() {
        MainActivity main = startWithCachedList();
        Intent[] started = new Intent[1];
        ExitActivity exit = pressBack(main, started);
        exit.findViewById(R.id.rateus).performClick();
        assertTrue(exit.isFinishing());
        // Rate us closes the page with RESULT_CANCELED, and for that result the home screen stays
        // open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        shadowOf(main).receiveResult(started[0], shadowOf(exit).getResultCode(), null);
        assertFalse(main.isFinishing());
    }

    @Test
    public void withoutAListBackClosesTheApp() {
        // The server is stopped before the home screen starts, so no list can be fetched; for the
        // same reason there is no wait for adsSaved.
        server.stop(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] started = new Intent[1];
        ExitActivity exit = pressBack(main, started);
        assertTrue(exit.isFinishing());
        shadowOf(main).receiveResult(started[0], shadowOf(exit).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aListWhoseIconFilesAreGoneMakesBackCloseTheApp() {
        MainActivity main = startWithCachedList();
        // Deletes the files whose names start with icon_ in the folder that holds the saved list,
        // while the list file itself is kept.
        for (File file : new File(ExitPageConfig.adsFilePath).getParentFile().listFiles()) {
            if (file.getName().startsWith("icon_")) {
                assertTrue(file.delete());
            }
        }
        Intent[] started = new Intent[1];
        ExitActivity exit = pressBack(main, started);
        assertTrue(exit.isFinishing());
        shadowOf(main).receiveResult(started[0], shadowOf(exit).getResultCode(), null);
        assertTrue(main.isFinishing());
    }
}
