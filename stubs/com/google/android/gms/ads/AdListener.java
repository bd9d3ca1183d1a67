/*
 * Stand-in for AdMob's AdListener (play-services-ads is not served): the callbacks the app
 * overrides, each a no-op by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
