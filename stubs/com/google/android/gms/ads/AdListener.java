/*
 * Stand-in for Google Mobile Ads (play-services-ads, not served by any registry): the listener an
 * AdView reports to. Every callback does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() { }

    public void onAdFailedToLoad(LoadAdError adError) { }

    public void onAdOpened() { }

    public void onAdClicked() { }

    public void onAdClosed() { }
}
