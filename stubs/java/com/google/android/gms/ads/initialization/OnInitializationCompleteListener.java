/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization): the listener that
 * MobileAds.initialize takes.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
