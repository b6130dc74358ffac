/*
 * Shows one ad slot per screen, preferring a native ad and falling back to an adaptive banner.
 * LoadNativeANDBannerAds builds the banner view and a native AdLoader, then starts a consent check
 * that ends in Req_Admob, which builds the shared AdRequest and asks only for the native ad. A
 * loaded native ad fills its own layout and hides the banner area; a native failure reveals the
 * banner and loads it with that same request. The saved non-personalized flag decides whether
 * requests carry the npa extra, and the adsOn methods pass the host activity's lifecycle to the
 * banner and release the native ad.
 */
package com.evmerio.birthdaymessages;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

class Ads_BannerAndNativeBanner {
    private static String TAG = "Ads_BannerAndNativeBanner";
    /**
     * Banner view rebuilt on each LoadNativeANDBannerAds call; the lifecycle methods act on
     * whichever view was built last and do nothing before the first call.
     */
    private AdView adView;

    /**
     * The native ad now on screen, kept so it can be destroyed when a newer one arrives or the
     * screen is destroyed.
     */
    private UnifiedNativeAd nativeAd;
    private AdLoader adLoader;


    /**
     * Static preference handle and editor are set by EUCONSENT and read by Req_Admob, so Req_Admob
     * cannot run before EUCONSENT has stored them.
     */
    private static SharedPreferences sharedPreferences;
    private ConsentInformation consentInformation;
    private static SharedPreferences.Editor editor;


    void adsOnResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    void adsOnPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    void adsOnDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }


    /**
     * Builds both ad paths but requests nothing itself; the first load starts from EUCONSENT at
     * the end, once adLoader exists.
     */
    void LoadNativeANDBannerAds(final Activity activity, final LinearLayout bannerLayout, final FrameLayout nativeLayout) {

        adView = new AdView(activity);
        AdSize adSize = getAdSize(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(MyApplication.AD_UNIT_ID_BANNER);

        // Clearing first keeps repeated calls from stacking several banner views in the same
        // layout.
        bannerLayout.removeAllViews();

        // Without a connection the banner view is left detached and the layout stays empty.
        if (MyApplication.isNetworkAvailable(activity)) {
            bannerLayout.addView(adView);
        }
        bannerLayout.setVisibility(View.VISIBLE);


        //AdListener must be set before loadAd()
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // INVISIBLE rather than GONE keeps the banner's height reserved in the layout.
                bannerLayout.setVisibility(View.INVISIBLE);
                Log.e(TAG, "Banner - Failed to load");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();


            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerLayout.setVisibility(View.VISIBLE);

                Log.e(TAG, "Banner - loaded");
            }
        });


        AdLoader.Builder builder = new AdLoader.Builder(activity, MyApplication.AD_UNIT_ID_NATIVEBANNER);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // Releases the previous native ad before the field is overwritten, so at most one
                // is held at a time.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                // Inflated without a parent because it is added to nativeLayout by hand below.
                UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_app_install, null);
                populateUnifiedNativeAdView_Banner(unifiedNativeAd, nativeAdView);

                nativeLayout.setVisibility(View.VISIBLE);
                nativeLayout.removeAllViews();
                nativeLayout.addView(nativeAdView);
                // Once the native ad shows, the banner area is hidden; on this path the banner
                // itself is never loaded.
                bannerLayout.setVisibility(View.INVISIBLE);

                Log.e(TAG, "NativeBanner - loaded");

            }
        });


        // Stored so Req_AdmobNative can start the load after consent is settled.
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Fall back to the banner when no native ad is available
                bannerLayout.setVisibility(View.VISIBLE);
                nativeLayout.setVisibility(View.INVISIBLE);
                // adRequest is the static request built by Req_Admob before the native load began,
                // so the banner gets the same personalization choice.
                adView.loadAd(adRequest);

                Log.e(TAG, "NativeBanner - Failed to load native ads: " + errorCode);
            }
        }).build();


        EUCONSENT(activity);

    }


    /**
     * Converts the screen width from pixels to dp, e.g. 1080 px at density 2.75 gives 392.7,
     * truncated to 392, and asks for an anchored adaptive banner of that width in the current
     * orientation.
     */
    private AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        int pxWidth = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        int adWidth = (int) (pxWidth / density);


        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity, adWidth);
    }


    private static AdRequest adRequest;

    /**
     * Binds the native ad's assets to the views of the inflated layout; the headline is set with
     * no null check, while the call to action, icon, price and rating appear only when the ad
     * supplies them.
     */
    static void populateUnifiedNativeAdView_Banner(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Some assets are guaranteed to be in every UnifiedNativeAd.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            if (adView.getCallToActionView() != null) {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
        }

        if (nativeAd.getIcon() == null) {
            // GONE drops the icon's space entirely, whereas a missing price, rating or button uses
            // INVISIBLE and keeps its space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            if (adView.getIconView() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            if (adView.getPriceView() != null) {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            if (adView.getStarRatingView() != null) {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        // This method tells the Google Mobile Ads SDK that you have finishing populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }


    /**
     * Settles consent before any ad request: a saved flag or a location outside the EEA leads
     * straight to Req_Admob, otherwise the consent SDK is asked asynchronously and Req_Admob runs
     * from its callback.
     */
    private void EUCONSENT(final Context context) {
        sharedPreferences = context.getSharedPreferences("MYPREFERENCE", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        consentInformation = ConsentInformation.getInstance(context);
        final String[] publisherIds = {"pub-0000000000000000"};

        // Either saved flag skips the consent lookup; only googleads_consent_np changes the
        // request Req_Admob builds.
        if (sharedPreferences.getBoolean("googleads_consent_np", false) || sharedPreferences.getBoolean("googleads_consent", false)) {
            Req_Admob();

        } else {
            // Outside the EEA no flag is written, so the request is personalized.
            if (!consentInformation.isRequestLocationInEeaOrUnknown()) { // EEA not found
                Req_Admob();
            } else {

                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        Log.e(TAG, "consentStatus = '" + consentStatus + "\n" + sharedPreferences.getBoolean("googleads_consent_np", false));
                        // Inside the EEA, any status but PERSONALIZED is recorded as
                        // non-personalized, both in the preferences Req_Admob reads and in the
                        // consent SDK. PERSONALIZED leaves the flag unset.
                        if (!consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            // Checked again after the update; if the location now falls outside
                            // the EEA the flag stays unset and ads are personalized.
                            if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                                editor.putBoolean("googleads_consent_np", true);
                                editor.apply();
                                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                Req_Admob();
                            } else {
                                Req_Admob();
                            }
                        } else {
                            Req_Admob();
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // A failed update is treated as UNKNOWN, so inside the EEA it writes the
                        // non-personalized flag and still goes on to request ads.
                        onConsentInfoUpdated(ConsentStatus.UNKNOWN);
                    }
                });
            }
        }

    }

    /**
     * Builds the static adRequest from the saved flag, then starts the native load; the banner
     * reuses this request only if that load fails.
     */
    private void Req_Admob() {

        if (sharedPreferences.getBoolean("googleads_consent_np", false)) {
            Bundle extras = new Bundle();
            // npa set to 1 in the AdMob adapter extras asks for non-personalized ads.
            extras.putString("npa", "1");
            Log.e(TAG, "ADS********************NON_P");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        } else {
            adRequest = new AdRequest.Builder().build();
            Log.e(TAG, "ADS********************_P");
        }

        Req_AdmobNative();

    }

    /**
     * Relies on adLoader already being built, which LoadNativeANDBannerAds does before it calls
     * EUCONSENT.
     */
    private void Req_AdmobNative() {

        adLoader.loadAd(adRequest);

    }


}
