/*
 * Shows an app-open ad each time the whole app returns to the foreground. The constructor
 * registers for both per-screen callbacks and the process lifecycle. onActivityStarted tracks the
 * screen on top, and the process ON_START either shows the ad kept from an earlier load on that
 * screen or starts a load. A loaded ad stays in appOpenAd until shown, and dismissing it clears
 * the field and loads the next one, so each ad is shown once. A failed load only logs, leaving
 * appOpenAd null so the next return to the foreground tries again.
 */
package com.evmerio.birthdaymessages;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Each time the app comes to the foreground, shows the app-open ad loaded earlier, or asks for one
 * to show next time. AppOpenManager_LifecycleAdapter forwards ON_START to onStart.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private final MyApplication myApplication;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        // The process lifecycle sends ON_START when the app's first screen starts, not on every
        // change between screens.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (appOpenAd != null) {
            appOpenAd.show(currentActivity, new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // An app-open ad is shown once, so the next one is asked for.
                    appOpenAd = null;
                    fetchAd();
                }
            });
        } else {
            fetchAd();
        }
    }

    private void fetchAd() {
        // Loads for portrait. The result arrives later on the callback, so appOpenAd stays null
        // until then.
        AppOpenAd.load(myApplication, AD_UNIT_ID, new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                Log.e(TAG, "AppOpen - loaded");
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                Log.e(TAG, "AppOpen - Failed to load " + loadAdError);
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Runs before the process ON_START, so onStart always has the screen to show the ad on.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed screen is the tracked one, so a newer screen started
        // before the old one is destroyed stays current.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
