/*
 * Shows a full-screen exit page with up to six promoted apps read from a cached JSON file, and
 * lets the user either leave with RESULT_OK or dismiss the page. onCreate reads the cache through
 * readCachedAds, fills the apps list via parseAds, then binds six icon/title view pairs with
 * bindItem. If no ad has a local icon file on disk, the page closes at once with RESULT_OK.
 * saveAds writes a list to the same ExitPageConfig.adsFilePath on a background thread and sets
 * ExitPageConfig.adsSaved, so its output is what later reads of the cache parse.
 */
package com.ralrodor.crazy.snap.echo.editor.exitpage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodor.crazy.snap.echo.editor.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity {

    /**
     * Holds the icon and title views of one slot, so bindItem can fill them.
     */
    private class ItemViews {
        ImageView icon;
        TextView title;
    }

    public static String adsUrl =
            "https://storage.example/exit-ads/ads.json";
    /**
     * Shared across instances; when true, remote (http) icon URLs show a progress drawable instead
     * of being loaded.
     */
    public static boolean loadingVisible = false;
    /**
     * One animation instance, started on every bound icon.
     */
    private Animation exitAnimation;
    /**
     * Filled only by parseAds, which caps it at six entries.
     */
    ArrayList<AppAd> apps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this order is required.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_exit_net);

        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.exit_anim);
        // Overrides whatever duration the animation resource declares with 1700 ms.
        exitAnimation.setDuration(1700);

        String adsData = readCachedAds();
        // A missing or unreadable cache yields an empty string, which leaves apps empty and leads
        // to the early finish below.
        if (adsData.length() > 0) {
            parseAds(adsData);
        }

        final Button rateUsButton = (Button) findViewById(R.id.rateus);
        final Button exitButton = (Button) findViewById(R.id.exit);
        rateUsButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller receives the default RESULT_CANCELED
                // and can treat it as staying in the app.
                ExitActivity.this.finish();
            }
        });

        exitButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitActivity.this.setResult(Activity.RESULT_OK);
                ExitActivity.this.finish();
            }
        });

        int[] imageIds = new int[]{R.id.app_image_1, R.id.app_image_2, R.id.app_image_3, R.id.app_image_4, R.id.app_image_5, R.id.app_image_6};
        int[] titleIds = new int[]{R.id.app_title_1, R.id.app_title_2, R.id.app_title_3, R.id.app_title_4, R.id.app_title_5, R.id.app_title_6};
        // Becomes true if at least one ad's local icon file exists; one is enough to show the
        // page.
        boolean foundApps = false;
        for (AppAd ad : apps) {
            File iconFile = new File(ad.localUrl);
            if (iconFile.exists()) {
                foundApps = true;
            }
        }
        if (foundApps) {
            // With fewer than six ads, apps.get(i) throws for the missing slots; the per-slot
            // catch leaves those slots unbound while earlier slots stay filled.
            for (int i = 0; i < 6; i++) {
                try {
                    ItemViews views;
                    views = new ItemViews();
                    views.icon = (ImageView) findViewById(imageIds[i]);
                    views.title = (TextView) findViewById(titleIds[i]);
                    AppAd ad = apps.get(i);
                    File iconFile = new File(ad.localUrl);
                    if (iconFile.exists()) {
                        bindItem(views, ad);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // No usable icons means there is nothing to show, so this behaves as if Exit had been
            // pressed.
            setResult(RESULT_OK);
            finish();
        }
    }

    private void parseAds(String jsonString) {
        try {
            JSONObject root = new JSONObject(jsonString);
            if (root != JSONObject.NULL) {
                JSONArray apps = root.getJSONArray("data");
                if (apps != null && apps.length() > 0) {
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject appItem = apps.getJSONObject(i);
                        // Only the first six array entries are kept, matching the six view slots.
                        if (appItem != JSONObject.NULL && i < 6) {
                            AppAd ad = new AppAd();
                            // getString and getInt throw JSONException on a missing key, which
                            // ends the whole loop; ads added before that entry stay in the list.
                            ad.link = appItem.getString("app_link");
                            ad.name = appItem.getString("app_name");
                            ad.localUrl = appItem.getString("local_url");
                            ad.iconUrl = appItem.getString("app_icon");
                            // packageName is not stored in the cache; it is derived by cutting the
                            // market-link prefix's length off the front of app_link.
                            ad.packageName = ad.link.substring("market://details?id=".length());
                            ad.version = appItem.getInt("version");
                            this.apps.add(ad);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the file's lines with no separators, so the JSON must not depend on line breaks.
     * Returns an empty string when the file is absent or a read fails.
     */
    public static String readCachedAds() {
        BufferedReader bufferedReader;
        StringBuilder builder = new StringBuilder();
        File file = new File(ExitPageConfig.adsFilePath);
        if (file.exists()) {
            bufferedReader = null;
            try {
                String line;
                bufferedReader = new BufferedReader(new FileReader(file));
                while (true) {
                    line = bufferedReader.readLine();
                    if (line != null) {
                        builder.append(line);
                    } else {
                        break;
                    }
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                if (builder.length() > 0) {
                    // Discards partial content after a read error, so callers never parse a
                    // truncated document.
                    builder.delete(0, builder.length());
                }
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Runs on a new thread and returns at once; callers cannot tell when the write finishes except
     * through ExitPageConfig.adsSaved.
     */
    public static void saveAds(final ArrayList<AppAd> list) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject root = new JSONObject();
                JSONArray appList = new JSONArray();
                int item = 0;
                String objectString;
                try {
                    while (true) {
                        if (item >= list.size()) {
                            break;
                        }
                        AppAd ad = list.get(item);
                        JSONObject appItem = new JSONObject();
                        appItem.put("app_name", ad.name);
                        // A null localUrl is stored as an empty string, so parseAds's getString
                        // finds the key and bindItem falls back to iconUrl.
                        appItem.put("local_url", ad.localUrl == null ? "" : ad.localUrl);
                        appItem.put("app_link", ad.link);
                        appItem.put("app_icon", ad.iconUrl);
                        appItem.put("version", ad.version);
                        appList.put(item, appItem);
                        item++;
                    }
                    root.put("data", appList);
                    objectString = root.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A null string skips the write, so a serialization error leaves the previous
                    // cache file untouched.
                    objectString = null;
                }
                if (objectString != null) {
                    FileOutputStream outputStream = null;
                    try {
                        File targetFile = new File(ExitPageConfig.adsFilePath);
                        // Creates missing parent directories so the first save on a fresh install
                        // can open the file.
                        targetFile.getParentFile().mkdirs();
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                        targetFile.createNewFile();
                        outputStream = new FileOutputStream(targetFile);
                        outputStream.write(objectString.getBytes());
                        // Set only after the bytes are written, so the flag signals a completed
                        // write.
                        ExitPageConfig.adsSaved = true;
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e22) {
                                e22.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    private void bindItem(ItemViews views, final AppAd ad) {
        views.title.setText(ad.name);
        // The loading placeholder is shown first and stays if the chosen URL cannot be loaded.
        views.icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exit_loading));
        // Prefers the downloaded local file; an empty or null localUrl falls back to the remote
        // icon URL.
        String url = (ad.localUrl == null || ad.localUrl.length() == 0)
                ? ad.iconUrl
                : ad.localUrl;
        // For example, localUrl "" with an http iconUrl and loadingVisible true shows
        // exit_progress. A local path is always passed to setImageURI.
        if (!url.contains("http") || !loadingVisible) {
            views.icon.setImageURI(Uri.parse(url));
        } else {
            views.icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exit_progress));
        }
        views.icon.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.link != null) {
                    Uri uri = Uri.parse(ad.link);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    try {
                        ExitActivity.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        views.icon.startAnimation(this.exitAnimation);
    }
}
