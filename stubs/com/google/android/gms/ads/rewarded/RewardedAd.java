// Stand-in for Google Mobile Ads' RewardedAd: no ad server here, so each load ends in
// onRewardedAdFailedToLoad (posted) and the ad stays not loaded. While a test has turned fill on
// it loads, and show() then posts opened, the reward, and closed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandIn;

public class RewardedAd {
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        StandIn.answer(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdFailedToLoad(StandIn.noFill());
            }
        });
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        // When the ad is not loaded, this returns with no callback at all; the library reports
        // onRewardedAdFailedToShow instead.
        if (!loaded) {
            return;
        }
        loaded = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdOpened();
                callback.onUserEarnedReward(new RewardItem());
                callback.onRewardedAdClosed();
            }
        });
    }
}
