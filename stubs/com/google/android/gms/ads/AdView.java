/*
 * Stand-in for the ad service's banner view (not the ad SDK): a plain View that layouts can hold.
 * It reaches no ad server, so no ad ever loads into it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
