package com.ralrodor.crazy.snap.echo.editor.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's native-ad loader for the share screen. Native ads come from AdMob, which is not served
 * here (see stubs/): no ad ever arrives, so nativeAds stays empty and a load only clears the
 * loading text.
 */
public class AdLoader {

    /** Ads loaded so far; the share screen shows the newest one. */
    public static List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    private static AdLoader instance;

    public static AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    /** Returns the ad when one is ready, else null. None is served, so the loading text goes. */
    public UnifiedNativeAd loadNativeAd(Context context, FrameLayout placeholder, TextView loading) {
        loading.setVisibility(View.GONE);
        return null;
    }

    public void showNativeAd(Context context, FrameLayout placeholder, TextView loading, UnifiedNativeAd ad) {
        loading.setVisibility(View.GONE);
    }
}
