package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the class that names the
 * network extras of an ad request.
 */
public final class AdMobAdapter {
}
