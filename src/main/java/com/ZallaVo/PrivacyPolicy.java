/*
 * Shows the privacy policy screen with tappable links and ties the back button to an interstitial
 * ad. It builds an ad manager and registers itself as that manager's listener. On back it asks the
 * manager to show an ad, then either finishes at once or waits for onInterstitialClose to finish.
 * The static inApp flag records whether this screen is in the foreground.
 */
package com.ZallaVo;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ZallaVo.Manager.WebelinxAdManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PrivacyPolicy extends Activity implements WebelinxAdManager.AdManagerListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        new WebelinxAdManager(this,false);
        // Registration is skipped when getInstance() returns null, and onBackPressed then finishes
        // directly.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        TextView txtPrivacyPolicyBody = (TextView) findViewById(R.id.txtPrivacyPolicyBody);
        // LinkMovementMethod lets links inside these texts respond to taps.
        txtPrivacyPolicyBody.setMovementMethod(LinkMovementMethod.getInstance());
        TextView txtPrivacyPolicyLink = (TextView) findViewById(R.id.txtPrivacyPolicyLink);
        txtPrivacyPolicyLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() != null) {
            // When showAd returns true, finishing is deferred to onInterstitialClose.
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
    }

    @Override
    public void onInterstitialShow(String location) {

    }

    @Override
    public void onInterstitialClose(String location) {
        finish();
    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

}
