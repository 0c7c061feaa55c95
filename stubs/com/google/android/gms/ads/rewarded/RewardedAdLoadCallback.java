// Stand-in for the Mobile Ads rewarded-ad load callback (see RewardedAd).
package com.google.android.gms.ads.rewarded;

import androidx.annotation.NonNull;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(@NonNull RewardedAd ad) {
    }
}
