// Stand-in for the Mobile Ads AdListener (see AdView).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
