/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): the events of an interstitial, which
 * the app overrides. The stand-in never loads an ad, so none of them is called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
