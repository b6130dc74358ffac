// Stand-in for Google Mobile Ads' MobileAds: no ad server here; initialization just reports
// completion (posted), and only a test can make the other stand-ins' loads fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static boolean testFill;

    /** Test hook: while true, every load succeeds (still posted) instead of failing. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }
}
