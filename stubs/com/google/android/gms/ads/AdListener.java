/*
 * Stand-in for the ad service's listener (not the ad SDK): callbacks that the stand-in ads never
 * fire, since no ad loads.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
