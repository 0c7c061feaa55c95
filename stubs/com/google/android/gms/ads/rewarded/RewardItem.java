// Stand-in for the Mobile Ads RewardItem (see AdView): the reward a shown ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
