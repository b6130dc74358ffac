// Stand-in for the Google EU consent library's ConsentInformation: no consent server here, so the
// location stays unknown and every update ends in onFailedToUpdateConsentInfo (posted).
package com.google.ads.consent;

import android.content.Context;

import com.google.android.gms.ads.StandIn;

public class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();

    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToUpdateConsentInfo("No consent server in this build");
            }
        });
    }

    /**
     * The status is dropped here, while the library's ConsentInformation stores the chosen status
     * for later reads.
     */
    public void setConsentStatus(ConsentStatus status) {
    }
}
