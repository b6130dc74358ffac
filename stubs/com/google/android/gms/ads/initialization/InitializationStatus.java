// Stand-in for Google Mobile Ads' InitializationStatus: carries nothing, as no adapter starts here.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
