package com.google.android.gms.ads.formats;

/**
 * Stand-in for the Google Mobile Ads unified native ad. No native ad ever loads here,
 * so nothing creates one.
 */
public abstract class UnifiedNativeAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();
}
