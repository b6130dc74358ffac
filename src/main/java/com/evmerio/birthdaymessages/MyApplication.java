/*
 * Keeps the ad unit and analytics keys the screens read. It creates the AppOpenManager when the
 * process starts, so app-open ads follow the whole app's foreground state. isNetworkAvailable
 * reports whether the active network is connected.
 */
package com.evmerio.birthdaymessages;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Holds the ad and analytics keys every screen reads, and starts the app-open ad manager.
 */
public class MyApplication extends Application {
    public static final String AD_UNIT_ID_BANNER = "ca-app-pub-0000000000000000/0000000000";
    public static final String AD_UNIT_ID_NATIVEBANNER = "ca-app-pub-0000000000000000/0000000000";
    public static final String AD_UNIT_ID_REWARDS_Name_On_Birthday_Cake = "ca-app-pub-0000000000000000/0000000000";
    public static final String PLACEMENT_ID_NATIVE_AD = "ca-app-pub-0000000000000000/0000000000";
    public static final String Flurry_APIKEY = "XXXXXXXXXXXXXXXXXXXX";

    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // One manager per process. It registers itself in its constructor, so the field only keeps
        // a reference to it.
        appOpenManager = new AppOpenManager(this);
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
