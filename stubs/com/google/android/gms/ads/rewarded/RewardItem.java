// Stand-in for Google Mobile Ads' RewardItem: the reward of a watched rewarded ad; callers read
// nothing from it.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    RewardItem() {
    }
}
