/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization): the status handed to
 * an initialisation listener.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
