// Stand-in for the Mobile Ads rewarded ad (see AdView): a load reports loaded on the main thread;
// a shown ad grants its reward; an ad shows once, and showing it again does nothing.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private boolean shown;

    private RewardedAd() {}

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (shown) return;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> listener.onUserEarnedReward(new RewardItem() {}));
    }
}
