/*
 * Stand-in for AdMob's InterstitialAd (play-services-ads is not served): no ad ever loads, so
 * isLoaded() stays false and every flow goes straight on, as the app does when no ad is ready.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
