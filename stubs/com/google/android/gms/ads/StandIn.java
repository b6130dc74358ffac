// Not a Google Mobile Ads class: the shared helper of the ad stand-ins in stubs/. There is no ad
// server here, so every answer is posted to the main looper, never given inside the call.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class StandIn {
    /** The error code every failed load reports (no fill). */
    public static final int NO_FILL = 3;

    private StandIn() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Posts onFill while a test has turned fill on (MobileAds.setTestFill), else onFail. */
    public static void answer(Runnable onFill, Runnable onFail) {
        post(MobileAds.testFill ? onFill : onFail);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No ad server in this build");
    }
}
