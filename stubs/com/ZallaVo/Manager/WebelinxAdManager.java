package com.ZallaVo.Manager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for the maker's ad manager, which is not part of this project. No ad network is
 * reached: no interstitial, start or exit ad is ever shown (the show calls answer false, so
 * every caller goes on as it does without an ad), a banner is an empty {@link AdView} and no
 * native ad ever loads, so the listener is never called.
 */
public class WebelinxAdManager {

    public static boolean inApp;

    private static WebelinxAdManager instance;

    private AdManagerListener listener;

    public interface AdManagerListener {
        void onInterstitialShow(String location);

        void onInterstitialClose(String location);

        void onNativeClicked();

        void onNativeLoaded(UnifiedNativeAd ad);

        void onBannerClicked();

        void onBannerLoaded();

        void onBannerFailedToLoad();
    }

    public WebelinxAdManager(Context context, boolean startOfApp) {
        instance = this;
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    public void setAdManagerListener(AdManagerListener listener) {
        this.listener = listener;
    }

    public AdView getBanner(Context context) {
        return new AdView(context);
    }

    public void getNativeAd() {
    }

    public void loadUnityExitAd(Activity activity) {
    }

    public boolean showAd(String location) {
        return false;
    }

    public boolean showStartAd() {
        return false;
    }

    public boolean showUnityAd() {
        return false;
    }

    public void exitApp() {
    }
}
