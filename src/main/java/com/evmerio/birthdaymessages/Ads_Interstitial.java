/*
 * Shows the one interstitial every screen shares and keeps it ready. Screens call adsOnResume as
 * they come up, which creates the ad once and, while it isn't loaded, starts MainActivity's
 * consent check. Screens call displayInterstitial as they are left; it shows the ad only when
 * MainActivity.showbool is set, then clears the flag and restarts the timer. All state lives in
 * MainActivity's static fields, so INSTANCE holds none.
 */
package com.evmerio.birthdaymessages;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;

/**
 * The interstitial shared by every screen. It lives in MainActivity.interstitial and is shown only
 * once MainActivity's timer has set showbool, so screens changing quickly show it at most once per
 * timer round.
 */
enum Ads_Interstitial {
    INSTANCE;

    private static final String AD_UNIT_ID_INTERSTITIAL = "ca-app-pub-0000000000000000/0000000000";

    void displayInterstitial(Activity activity) {
        if (MainActivity.showbool && MainActivity.interstitial != null && MainActivity.interstitial.isLoaded()) {
            MainActivity.interstitial.show();
            // Cleared before the timer restarts, so further screen changes show nothing until the
            // timer sets it again.
            MainActivity.showbool = false;
            MainActivity.startRunnable();
        }
    }

    /**
     * Asks for an interstitial through the consent check when none is loaded. MainActivity.Req_Admob
     * ends the check by loading it.
     */
    void adsOnResume(Activity activity) {
        // The consent check reads the preferences MainActivity.onCreate opens.
        if (MainActivity.sharedPreferences == null) {
            return;
        }
        if (MainActivity.interstitial == null) {
            MainActivity.interstitial = new InterstitialAd(activity.getApplicationContext());
            MainActivity.interstitial.setAdUnitId(AD_UNIT_ID_INTERSTITIAL);
        }
        if (!MainActivity.interstitial.isLoaded()) {
            MainActivity.EUCONSENT_DEMO1(0, activity.getApplicationContext());
        }
    }

    // The old interstitial keeps no per-screen state, so a screen leaving has nothing to pause.
    void adsOnPause(Activity activity) { }
}
