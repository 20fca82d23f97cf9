/*
 * Stand-in for Google Mobile Ads (play-services-ads, not served by any registry): the error an
 * AdView hands to AdListener.onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;

    LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
