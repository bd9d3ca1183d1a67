/*
 * Screen that lists saved images from a fixed folder on external storage in a two-column grid,
 * with a banner ad above. onCreate fills creationPaths through loadCreations and then hands that
 * list to the adapter. Tapping an item opens ShareActivity for a result. If ShareActivity returns
 * a deleted path, that path is dropped from the list and the grid refreshes.
 */
package com.ralrodor.crazy.snap.echo.editor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralrodor.crazy.snap.echo.editor.R;
import com.ralrodor.crazy.snap.echo.editor.adapters.CreationsAdapter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class CreationsActivity extends AppCompatActivity implements CreationsAdapter.OnCreationSelectedListener {

    private CreationsAdapter creationsAdapter;
    /**
     * Positions in this list match adapter positions, and onCreationSelected relies on that to
     * pick the path it shares.
     */
    private ArrayList<String> creationPaths;
    private ImageButton emptyView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition override applies to the finish that super just started, so it has to come
        // after that call.
        slideOutTransition();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creationPaths = new ArrayList<>();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Android requires requestWindowFeature before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        slideInTransition();
        setContentView(R.layout.activity_creations);
        emptyView = (ImageButton) findViewById(R.id.noImage);

        final AdView adView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device))
                .build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load hides the banner so it takes no space in the layout.
                adView.setVisibility(View.GONE);
            }
        });

        adView.loadAd(adRequest);


        // Must run before the adapter is built: the adapter gets this same list. The removal in
        // onActivityResult edits it in place, then notifyDataSetChanged() refreshes the adapter.
        loadCreations();
        RecyclerView creationsRecycler = (RecyclerView) findViewById(R.id.CreationsRecycler);
        creationsRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        creationsAdapter = new CreationsAdapter(this, creationPaths);
        creationsRecycler.setAdapter(creationsAdapter);
    }


    protected void slideInTransition() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    protected void slideOutTransition() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    private void loadCreations() {

        // The folder is created if it is missing, so the first run lists an empty directory rather
        // than a missing one.
        File imagesFolder = new File(Environment.getExternalStorageDirectory().toString() + "/Crazy Snap Echo Editor");

        if (!imagesFolder.exists()) {
            imagesFolder.mkdirs();
        }

        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                // Only names starting with "csee_" count as creations; other files in the folder
                // are ignored.
                return name.startsWith("csee_");
            }
        };
        String[] creations = imagesFolder.list(filter);

        // File.list returns null when the path is not a directory or an I/O error occurs, and this
        // is treated the same as an empty folder.
        if (creations == null || creations.length == 0) {
            // no creations yet: show the empty view
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
            for (int i = 0; i < creations.length; i++) {
                // The list is empty on entry, so index i always equals its size and each add
                // appends. The order is whatever File.list returns.
                creationPaths.add(i, imagesFolder.getAbsolutePath().trim() + "/" + creations[i]);
            }
        }
    }

    @Override
    public void onCreationSelected(int position) {
        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("isFromCreations", true);
        shareIntent.putExtra("orientation", "portrait");
        shareIntent.putExtra("pos", position);
        shareIntent.putExtra("share_path", creationPaths.get(position));

        // Request code 12345 is the one onActivityResult checks for.
        startActivityForResult(shareIntent, 12345);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 12345) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                try {
                    String deletedPath = bundle.getString("deleted_path");
                    if (deletedPath != null && deletedPath.length() > 0) {
                        // remove(Object) drops the first equal string; a path that is not in the
                        // list leaves it unchanged.
                        creationPaths.remove(deletedPath);
                        creationsAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
