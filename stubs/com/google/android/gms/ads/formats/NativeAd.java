package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads native ad type. No native ad ever loads here.
 */
public abstract class NativeAd {
}
