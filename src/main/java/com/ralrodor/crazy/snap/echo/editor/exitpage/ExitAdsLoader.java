/*
 * Downloads the exit page's app list and icons and hands the result to ExitActivity.saveAds. run
 * fetches the JSON at ExitActivity.adsUrl, turns each entry of its "data" array into an AppAd,
 * writes that entry's icon to a file in iconFolder and records the file's absolute path. Any
 * IOException or JSONException stops the run before saveAds is reached, and
 * ExitActivity.loadingVisible is cleared in every case.
 */
package com.ralrodor.crazy.snap.echo.editor.exitpage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the exit page's cache: reads the app list at ExitActivity.adsUrl, downloads each app's
 * icon into iconFolder and saves the list with the local icon paths. Runs on a background thread.
 */
public class ExitAdsLoader implements Runnable {

    private final File iconFolder;

    public ExitAdsLoader(File iconFolder) {
        this.iconFolder = iconFolder;
    }

    @Override
    public void run() {
        try {
            // The whole response is read into memory and decoded as UTF-8; a body without a
            // top-level "data" array throws JSONException.
            JSONArray items = new JSONObject(new String(download(ExitActivity.adsUrl), "UTF-8")).getJSONArray("data");
            ArrayList<AppAd> list = new ArrayList<>();
            // Set only after the list has been fetched and parsed; the finally block resets it
            // even when that step fails.
            ExitActivity.loadingVisible = true;
            iconFolder.mkdirs();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                AppAd ad = new AppAd();
                ad.name = item.getString("app_name");
                ad.link = item.getString("app_link");
                ad.iconUrl = item.getString("app_icon");
                ad.version = item.getInt("version");
                // Icons are named by position, so each run overwrites the file left at the same
                // index by an earlier run.
                File icon = new File(iconFolder, "icon_" + i);
                OutputStream out = new FileOutputStream(icon);
                // The finally closes the file even when the icon download throws, which then
                // aborts the whole loop.
                try {
                    out.write(download(ad.iconUrl));
                } finally {
                    out.close();
                }
                ad.localUrl = icon.getAbsolutePath();
                list.add(ad);
            }
            ExitActivity.saveAds(list);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            ExitActivity.loadingVisible = false;
        }
    }

    private static byte[] download(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read returns 0 or −1, then disconnects in the finally
            // whether or not reading succeeded.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
