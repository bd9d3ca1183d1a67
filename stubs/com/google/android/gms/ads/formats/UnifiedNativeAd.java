/*
 * Stand-in for AdMob's native ad (play-services-ads is not served): an opaque value the app only
 * holds and hands on; none is ever created, since no ad is served.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
