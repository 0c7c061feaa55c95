// Stand-in for the Mobile Ads rewarded-interstitial load callback (see RewardedInterstitialAd).
package com.google.android.gms.ads.rewardedinterstitial;

import androidx.annotation.NonNull;

public abstract class RewardedInterstitialAdLoadCallback {

    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
    }
}
