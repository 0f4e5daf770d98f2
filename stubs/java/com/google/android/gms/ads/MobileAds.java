/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves. There is
 * no ad server behind it: nothing is initialised and no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /**
     * Never calls the listener, unlike Google Mobile Ads, which calls it once initialisation
     * completes.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
