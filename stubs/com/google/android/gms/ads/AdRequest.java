/*
 * Stand-in for Google Mobile Ads (play-services-ads, not served by any registry): an ad request.
 * It carries nothing, since the stand-in AdView serves no ads.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() { }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
