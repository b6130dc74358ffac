// Stand-in for Google Mobile Ads' AdMobAdapter: only named as the key of the network extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
