/*
 * Stand-in for AdMob's AdRequest (com.google.android.gms:play-services-ads is not served): an ad
 * service is not rebuilt here, so a request carries nothing and no ad is ever served.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
