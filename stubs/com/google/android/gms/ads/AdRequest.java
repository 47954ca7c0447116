/*
 * Stand-in for the ad service's request (not the ad SDK): carries nothing, since no ad server is
 * reached.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
