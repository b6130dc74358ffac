// Stand-in for Google Mobile Ads' AdLoader: no ad server here, so each load ends in
// onAdFailedToLoad (posted); while a test has turned fill on it hands over one placeholder
// UnifiedNativeAd per requested ad instead, isLoading() turning false for the last one.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        loadAds(request, 1);
    }

    public void loadAds(AdRequest request, final int count) {
        loading = true;
        StandIn.answer(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    loading = i < count - 1;
                    nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                loading = false;
                adListener.onAdFailedToLoad(StandIn.NO_FILL);
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener = new AdListener() {
        };

        /**
         * Context and ad unit id are ignored here; the library's Builder keeps both for the
         * request.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
