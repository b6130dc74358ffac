/*
 * Loads and shows a rewarded ad that unlocks one item. loadRewardedAd replaces the shared static
 * RewardedAd and goes through euConsent, which opens the preferences file and picks a personalized
 * or non-personalized request before reqAdmob loads the ad. showRewardedAd plays the loaded ad,
 * clears the item's lock flag when a reward is earned, and starts a fresh load when the ad closes.
 * loadRewardedAd must run first on an instance, since it sets the preferences and editor the later
 * steps use.
 */
package com.evmerio.birthdaymessages;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.HashMap;

public class RewardLockAds {
    private String tag = "RewardedAdsLockes";
    /**
     * Static, so every instance shows whichever ad was loaded most recently by any instance.
     */
    public static RewardedAd rewardedAd;
    /**
     * Name of the preferences file opened in euConsent; each loadRewardedAd call replaces it.
     */
    private String PrefString = "MYPREFERENCE";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public void loadRewardedAd(final Activity activity, final String id, String prefString, final String lockedItemID) {
        // A new ad object is made on every call, replacing the reference to any previously loaded
        // one.
        rewardedAd = new RewardedAd(activity,id);
        PrefString = prefString;

        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError adError) {
                // Ad failed to load.
            }
        };
        if (!rewardedAd.isLoaded()) {
            euConsent(activity, adLoadCallback);
        }
    }

    /**
     * id is used only to reload after the ad closes; without a loaded ad a short toast with the
     * retrybtn string appears and nothing is unlocked.
     */
    public void showRewardedAd(final Activity activity, final String actname, final String lockedItemID, final String keyPref, final String id) {
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed; load the next one.
                    loadRewardedAd(activity,id,PrefString,lockedItemID);

                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward: unlock the item.
                    HashMap<String, String> articleParams = new HashMap<String, String>();
                    // For actname "Premium_Message" the logged parameter is
                    // "Premium_Message_Displayed".
                    articleParams.put("ads", actname+"_Displayed");
                    FlurryAgent.logEvent("Reward_Lock",articleParams);
                    // The key is keyPref followed by the item id, so prefix "lock" and item "5"
                    // gives "lock5"; storing false unlocks it, and commit writes it before
                    // returning.
                    editor.putBoolean(keyPref + lockedItemID, false);
                    editor.commit();
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display
                }
            };
            rewardedAd.show(activity, adCallback);
        } else {
            Toast.makeText(activity, activity.getString(R.string.retrybtn), Toast.LENGTH_SHORT).show();
        }
    }

    private void euConsent(final Context context, final RewardedAdLoadCallback adLoadCallback) {
        // The editor created here is the one the reward callback writes with.
        sharedPreferences = context.getSharedPreferences(PrefString, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        final ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"pub-0000000000000000"};
        // A choice stored in an earlier run, under either flag, skips the consent lookup; a
        // request whose location is known to be outside the EEA also goes straight to reqAdmob.
        if (sharedPreferences.getBoolean("googleads_consent_np", false) || sharedPreferences.getBoolean("googleads_consent", false)) {
            reqAdmob(adLoadCallback);
        } else {
            if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                reqAdmob(adLoadCallback);
            } else {
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // Inside the EEA, any status but PERSONALIZED is stored and set as
                        // non-personalized; a failed update counts as UNKNOWN. Every outcome still
                        // requests an ad.
                        if (consentStatus != ConsentStatus.PERSONALIZED) {
                            if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                                editor.putBoolean("googleads_consent_np", true);
                                editor.apply();
                                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                reqAdmob(adLoadCallback);
                            } else {
                                reqAdmob(adLoadCallback);
                            }
                        } else {
                            reqAdmob(adLoadCallback);
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        onConsentInfoUpdated(ConsentStatus.UNKNOWN);
                    }
                });
            }
        }
    }

    private void reqAdmob(RewardedAdLoadCallback adLoadCallback) {
        AdRequest adRequest;
        // With the non-personalized flag unset a plain request is built; otherwise npa "1" is
        // attached as AdMob network extras, which asks for non-personalized ads.
        if (!sharedPreferences.getBoolean("googleads_consent_np", false)) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Request non-personalized ads
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        }
        // Load results reach the callback built in loadRewardedAd, which takes no action on either
        // outcome.
        rewardedAd.loadAd(adRequest, adLoadCallback);

    }
}
