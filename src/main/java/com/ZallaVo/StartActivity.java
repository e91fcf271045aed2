/*
 * Runs the start screen of a photo editor: it sets up the ad manager, the image loader and two
 * entry buttons that open a photo gallery. Both buttons write the same editing-mode flags into the
 * Constants singleton and differ only in the scratchEditor flag and the gallery they open. Taps
 * are counted in static BigCamera fields, so the count survives this activity being recreated;
 * after a random 10 to 15 taps a rate dialog appears unless the user already agreed to rate. Ad
 * callbacks choose between the banner holder and the native ad holder, and the back button and
 * exit ad decide when the activity finishes.
 */
package com.ZallaVo;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZallaVo.Manager.WebelinxAdManager;
import com.ZallaVo.aGalleries.BEraserGallery;
import com.ZallaVo.aGalleries.BigPhotosGalley;
import com.ZallaVo.aGalleries.MainActivity;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.helpers.rest.LoadingHelper;
import com.ZallaVo.models.Constants;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Random;

/**
 * Acts as the loading overlay's listener, so loadingHidden re-runs init, and as the ad manager's
 * listener for the banner, native and interstitial events handled below.
 */
public class StartActivity extends StartExtension implements LoadingHelper.ILoadingHelperListener, WebelinxAdManager.AdManagerListener {

    /**
     * Set once a native ad has been placed, so later banner loads no longer bring the banner back
     * over it.
     */
    private boolean nativeLoaded = false;
    SharedPreferences sp_start;
    SharedPreferences.Editor editor;
    private RelativeLayout logoContainer;
    private ImageView scratchButton;
    private ImageView galleryButton;

    private RelativeLayout layoutRoot;
    private RelativeLayout loadingContainer;

    /**
     * Preference key in the "Start" file; once it is true, checkCount never shows the rate dialog
     * again.
     */
    private String ratedSP = "RATED_SP";

    ImageLoader imageLoader;

    private RelativeLayout BannerHolder;
    private RelativeLayout NativeHolder;

    /**
     * Together these two flags make onResume skip the native ad setup once; onCreate sets
     * isBannerClicked to true, so the first onResume only clears both flags.
     */
    private boolean isBannerClicked;
    private boolean isInterstitialShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_start);

        // The manager is a singleton built here only when none exists yet, so later calls can rely
        // on getInstance.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(), true);
        }

        init();

        // Resources are looked up by name at runtime; getIdentifier returns 0 when no drawable is
        // called "bg" or "logo".
        layoutRoot.setBackgroundResource(getResources().getIdentifier("bg", "drawable", getPackageName()));
        logoContainer.setBackgroundResource(getResources().getIdentifier("logo", "drawable", getPackageName()));

        sp_start = getSharedPreferences("Start", MODE_PRIVATE);
        editor = sp_start.edit();

        // LOADING_HIDE is static and is set to true by either button or by the start interstitial,
        // so a recreated start screen hides the overlay at once and builds no LoadingHelper.
        if (!BigCamera.LOADING_HIDE) {
            loadingHelper = new LoadingHelper((RelativeLayout) findViewById(R.id.loadingContainerR));
            loadingHelper.setListener(this);
        } else {
            if (findViewById(R.id.loadingContainerR) != null)
                findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
        }

        // The image loader is set up here, before any gallery screen is opened from the buttons.
        initImageLoader();

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().loadUnityExitAd(this);
        }

        // Makes the first onResume after creation take the branch that only clears flags.
        isBannerClicked = true;
        isInterstitialShow = false;

        initBannerAM();

        TextView privacyPolicyText = (TextView) findViewById(R.id.privacyPolicy);
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, PrivacyPolicy.class));
            }
        });

        // Nothing has been put into the editor at this point, so this apply writes no new values.
        editor.apply();
    }

    private void initBannerAM() {
        // When the holder exists and a manager instance is present, its banner is added at once;
        // with no instance, the holder is looked up again and cleared.
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = (RelativeLayout) findViewById(R.id.adView);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    private void showRateDialog() {
        // Resets the tap counter whenever the dialog is shown, so the next prompt comes only after
        // another countTop taps, and only if the user has not agreed to rate.
        BigCamera.counter = 0;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dilaog_layout);

        TextView dialogText = (TextView) dialog.findViewById(R.id.dialog_text);
        dialogText.setText(getString(R.string.rate_dialog_text));

        Button dialogButtonYes = (Button) dialog.findViewById(R.id.dialog_button_yes);
        dialogButtonYes.setBackgroundResource(R.drawable.btn_empty);
        dialogButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rated flag is stored before the link is opened, so it stays true even when
                // no app can handle the link.
                editor.putBoolean(ratedSP, true);
                editor.apply();
                Uri uri = Uri.parse(getString(R.string.link_to_app));
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                // queryIntentActivities checks that some activity can open the link; if none can,
                // a toast is shown and the dialog stays open.
                if (getPackageManager().queryIntentActivities(rateIntent, 0).size() > 0) {
                    dialog.dismiss();
                    startActivityForResult(rateIntent, 1234);
                }else {
                    Toast.makeText(getApplicationContext(),"Rate not available.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button dialogButtonNo = (Button) dialog.findViewById(R.id.dialog_button_no);
        dialogButtonNo.setBackgroundResource(R.drawable.btn_empty);
        dialogButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void init() {
        // init also runs from loadingHidden, so listeners are attached again and countTop is drawn
        // again each time the loading overlay is hidden.
        super.init();

        layoutRoot = (RelativeLayout) findViewById(R.id.root);

        BannerHolder = (RelativeLayout) findViewById(R.id.adView);
        NativeHolder = (RelativeLayout) findViewById(R.id.native_ad_holder);

        loadingContainer = (RelativeLayout) findViewById(R.id.loadingContainerR);
        logoContainer = (RelativeLayout) findViewById(R.id.logoContainer);

        scratchButton = (ImageView) findViewById(R.id.start_scratch);
        // nextInt(6) returns 0 to 5, so countTop ranges from 10 to 15 inclusive.
        BigCamera.countTop = new Random().nextInt(6) + 10;
        scratchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts the tap before the flags are set, so the rate dialog opens over this
                // screen while the gallery is started right after it.
                checkCount();

                Constants.getInstance(
                        getApplicationContext()).setFreeEdit(false);
                Constants.getInstance(
                        getApplicationContext()).setBlender(false);
                Constants.getInstance(
                        getApplicationContext()).setPip(false);
                Constants.getInstance(
                        getApplicationContext()).setSinglePhoto(true);
                Constants.getInstance(
                        getApplicationContext()).setMirror(false);
                Constants.getInstance(
                        getApplicationContext()).setSplash(false);
                Constants.getInstance(
                        getApplicationContext()).setCollage(false);
                Constants.getInstance(
                        getApplicationContext()).setFaceSwap(false);
                Constants.getInstance(
                        getApplicationContext()).setPip(false);
                Constants.getInstance(
                        getApplicationContext()).setBackgroundEraser(true);

                // Limits the gallery to one selected photo, matching the single-photo mode set
                // just above.
                MainActivity.CURRENT_MAX_SELECT = 1;
                BigCamera.scratchEditor = true;
                loadingContainer.setVisibility(View.GONE);
                // The overlay is hidden here and the static flag keeps it hidden the next time
                // onCreate runs.
                BigCamera.LOADING_HIDE = true;

                startNewActivity(BigPhotosGalley.class, false);
            }
        });

        galleryButton = (ImageView) findViewById(R.id.start_gallery);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCount();

                Constants.getInstance(
                        getApplicationContext()).setFreeEdit(false);
                Constants.getInstance(
                        getApplicationContext()).setBlender(false);
                Constants.getInstance(
                        getApplicationContext()).setPip(false);
                Constants.getInstance(
                        getApplicationContext()).setSinglePhoto(true);
                Constants.getInstance(
                        getApplicationContext()).setMirror(false);
                Constants.getInstance(
                        getApplicationContext()).setSplash(false);
                Constants.getInstance(
                        getApplicationContext()).setCollage(false);
                Constants.getInstance(
                        getApplicationContext()).setFaceSwap(false);
                Constants.getInstance(
                        getApplicationContext()).setPip(false);
                Constants.getInstance(
                        getApplicationContext()).setBackgroundEraser(true);

                MainActivity.CURRENT_MAX_SELECT = 1;
                // This is the only difference from the scratch button apart from the gallery
                // opened: the scratch editor flag is cleared instead of set.
                BigCamera.scratchEditor = false;
                loadingContainer.setVisibility(View.GONE);
                BigCamera.LOADING_HIDE = true;

                startNewActivity(BEraserGallery.class, false);
            }
        });
    }

    /**
     * The counter goes up by one on each tap below the threshold; at or above it, the dialog is
     * shown instead. Example: with countTop 12 and counting from 0, twelve taps bring the counter
     * to 12 and the thirteenth tap shows the dialog, which sets the counter back to 0.
     */
    public void checkCount() {
        if (BigCamera.counter >= BigCamera.countTop && !sp_start.getBoolean(ratedSP, false)) {
            showRateDialog();
        } else {
            BigCamera.counter++;
        }
    }

    @Override
    public void onResume() {
        // Clears the inherited click guard so the buttons react again when the user returns to
        // this screen.
        clicked = false;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            // Each resume asks the manager for a native ad; the result arrives through
            // onNativeLoaded.
            WebelinxAdManager.getInstance().getNativeAd();
        }
        if (isBannerClicked || isInterstitialShow) {
            isInterstitialShow = false;
            isBannerClicked = false;
        } else {
            initNativeAdFB();
        }

        // BannerHolder is found in init, so this fallback to the adsdkContent view only runs if
        // that lookup gave null.
        if (BannerHolder == null) {
            BannerHolder = (RelativeLayout) findViewById(R.id.adsdkContent);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }

        // inApp is true only between onResume and onPause, telling the manager that this screen is
        // in the foreground.
        WebelinxAdManager.inApp = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The first child of the holder is cast to AdView, so only views of that type may be
        // placed there.
        if (BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }

        if (WebelinxAdManager.getInstance() != null) {
            // Tells the ad manager that the app is closing once this start screen is destroyed.
            WebelinxAdManager.getInstance().exitApp();
        }
    }

    private void initNativeAdFB() {
    }

    private void initImageLoader() {
        // RGB_565 uses 2 bytes per pixel instead of 4, and EXACTLY_STRETCHED scales images to the
        // exact target size.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .build();

        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so this configuration applies to every screen
        // that loads images through it.
        imageLoader.init(config);
    }

    @Override
    public void loadingHidden() {
        init();
    }

    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() != null) {
            // If showUnityAd returns true, an exit ad is shown and onInterstitialClose finishes
            // the activity; if false, the activity finishes here. With no manager instance, a back
            // press does nothing.
            if (!WebelinxAdManager.getInstance().showUnityAd()) {
                finish();
            }
        }
    }

    @Override
    public void onInterstitialShow(String location) {
        // Only the start ad's location hides the loading overlay; other locations are ignored
        // here.
        if(location.equalsIgnoreCase(getString(R.string.StartAd))) {
            loadingHelper.hideLoading(true);
            BigCamera.LOADING_HIDE = true;
        }
    }

    @Override
    public void onInterstitialClose(String location) {
        // Closing the exit ad is what finishes the activity after a back press that showed it.
        if(location.equalsIgnoreCase(getString(R.string.ExitAd)))
            finish();
    }

    @Override
    public void onNativeClicked() {
        // A click on the native ad asks the manager for a new one, which arrives again through
        // onNativeLoaded.
        if(WebelinxAdManager.getInstance() != null) WebelinxAdManager.getInstance().getNativeAd();
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd native_ad) {
        // A non-null ad replaces the banner with the native view; a null ad hides the native
        // holder, and the banner is then left as it was.
        if(native_ad != null && NativeHolder!=null) {
            nativeLoaded = true;
            // The banner is hidden here, and nativeLoaded stops onBannerLoaded from showing it
            // again.
            BannerHolder.setVisibility(View.GONE);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.advanced_native_ad, null);
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));

            ((TextView) adView.getHeadlineView()).setText(reformatText(native_ad.getHeadline(), 30));
            ((TextView) adView.getBodyView()).setText(reformatText(native_ad.getBody(), 90));

            ((TextView) adView.getCallToActionView()).setText(reformatText(native_ad.getCallToAction(), 15));
            // setNativeAd is called after the headline, media, body and call-to-action views are
            // registered and filled with text.
            adView.setNativeAd(native_ad);
            // Old native views are removed first so the holder only ever shows one ad.
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);

            Log.v("NATIVE_TEST", "object received");
        } else {
            if(NativeHolder!=null) NativeHolder.setVisibility(View.GONE);
            Log.v("NATIVE_TEST", "object NOT received");
        }
    }

    /**
     * Text longer than the limit is cut and gets "..." added; null becomes an empty string.
     * Example: a 40-character headline with limit 30 becomes its first 30 characters plus "...",
     * 33 in all, while text of exactly 30 is returned unchanged.
     */
    public CharSequence reformatText(CharSequence text, int length) {
        if (text != null) {
            if (text.length() > length)
                return text.subSequence(0, length) + "...";
            return text;
        } else {
            return "";
        }
    }

    @Override
    public void onBannerClicked() {
        // The clicked banner is destroyed and replaced with a fresh one from the manager; an empty
        // holder is left alone.
        if(BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance() != null) BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        // A loaded banner is shown only while no native ad has been placed, and the native holder
        // is hidden in its place.
        if(BannerHolder != null && !nativeLoaded) {
            BannerHolder.setVisibility(View.VISIBLE);
            NativeHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        // When the banner fails, the native holder is shown in its place.
        if(BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
            NativeHolder.setVisibility(View.VISIBLE);
        }
    }
}
