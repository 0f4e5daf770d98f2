/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): a request that carries nothing, since
 * no ad server answers it.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
