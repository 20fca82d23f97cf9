/*
 * Stand-in for Google Mobile Ads (play-services-ads, not served by any registry): a banner view
 * that never shows an ad. loadAd always ends in a failure, delivered on the main thread (like the
 * real asynchronous load) to whichever AdListener is set by then.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(
                            new LoadAdError(3, "No ad to show: the ad service is not part of this build"));
                }
            }
        });
    }
}
