// Stand-in for Google Mobile Ads' AdView: an empty frame (it measures 0 while empty); no ad server
// here, so each load ends in onAdFailedToLoad (posted), or in onAdLoaded while a test has turned
// fill on.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * There is no size or unit id check here; the library's loadAd throws IllegalStateException
     * when either is unset.
     */
    public void loadAd(AdRequest request) {
        StandIn.answer(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(StandIn.NO_FILL);
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
