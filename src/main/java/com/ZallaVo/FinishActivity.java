/*
 * Shows the finished image from BigCamera.finishBitmap and lets the user save it, share it through
 * ShareManager, open store links, or start over. Taps on the option icons go through
 * mainButtonClickListener. A long press on the first icon opens a hover panel of per-app share
 * targets, which hides again when it loses focus. Saving runs in InitTask off the main thread once
 * storage write permission is confirmed, and taskExecute blocks option clicks while it runs.
 * WebelinxAdManager callbacks switch between the banner and native ad holders, and a Back
 * interstitial decides when the activity finishes.
 */
package com.ZallaVo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZallaVo.Manager.WebelinxAdManager;
import com.ZallaVo.helpers.rest.AndroidFileIO;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.helpers.rest.FileIO;
import com.ZallaVo.helpers.rest.Resources;
import com.ZallaVo.helpers.rest.SingleMediaScanner;
import com.ZallaVo.helpers.share.ShareManager;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class FinishActivity extends Activity implements ShareManager.IShareTaskStatus, WebelinxAdManager.AdManagerListener {

    /**
     * Request code shared by the storage permission request and the app settings screen, so both
     * onRequestPermissionsResult and onActivityResult can lead back to saveAs.
     */
    static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;
    /**
     * Static reference set through setEditor so the new-image dialog can stop and close that
     * editor; being static it outlives any one instance of this activity.
     */
    static EditorActivity editorActivity;

    Button newBtn, backBtn;
    ImageView finishIV;
    String myName;
    ImageLoader imageLoader;
    /**
     * File written by the last save; it is only tested against null to decide the saved-to-gallery
     * toast, and onDestroy drops it.
     */
    File shareImage;
    /**
     * Mutable copy taken in saveImage before the working bitmap is recycled; onStop recycles it
     * when the activity is finishing.
     */
    Bitmap shareBitmap;
    public ImageView progressBar;

    RelativeLayout Container;

    ImageView mainOpt1, mainOpt2, mainOpt3, mainOpt4, mainOpt5, mainOpt6;
    ImageView hoverOpt1, hoverOpt2, hoverOpt3, hoverOpt4;

    LinearLayout mainOpt, hoverOpt;

    /**
     * True while InitTask runs; the main and hover option listeners ignore clicks until
     * onPostExecute, onCancelled or onResume clears it.
     */
    boolean taskExecute = false;
    /**
     * Set when a share finishes and its interstitial is shown, so onInterstitialClose skips the
     * finish that a Back-tagged ad would cause, then resets it.
     */
    boolean isShareDone = false;

    private RelativeLayout BannerHolder;
    private RelativeLayout NativeHolder;
    RelativeLayout nativeAdHolder;

    /**
     * Set by onInterstitialShow and cleared in onResume; nothing else in this class reads it.
     */
    private boolean isInterstitialShow;

    /**
     * Once a native ad has been shown, later banner loads leave the banner holder hidden so only
     * one ad is visible.
     */
    private boolean nativeLoaded = false;

    /**
     * Switches the new-image confirmation to the after-save message once a save has succeeded.
     */
    private boolean isSavedMsg = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        // The manager is created only when none exists; getInstance is checked again below, so
        // later code still copes if it stays null.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(),false);
        }


        BannerHolder = (RelativeLayout) findViewById(R.id.adView);
        NativeHolder = (RelativeLayout) findViewById(R.id.native_ad_holder);
        hoverOpt = (LinearLayout) findViewById(R.id.hover_options);


        // BannerHolder is looked up before initImageLoader because that method ends by attaching
        // the banner to it.
        initView();
        initImageLoader();

        if (WebelinxAdManager.getInstance() != null){
            // Registers for ad callbacks; onResume repeats this each time the activity returns to
            // the foreground.
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }

        isInterstitialShow = false;
    }

    private void initImageLoader() {

        // Images are stretched to the exact target size and decoded as RGB_565, two bytes per
        // pixel with no alpha; the weak memory cache lets the collector drop cached bitmaps.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(options)
                .memoryCache(new WeakMemoryCache()).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
        // Banner attachment is chained here, so it happens once per onCreate.
        initBannerAM();
    }

    private void initBannerAM() {

        // With a manager present the banner is added at once; otherwise the holder is looked up
        // again, cleared, and the add is retried only if a manager has appeared since.
        if (BannerHolder!=null) {
            if (WebelinxAdManager.getInstance() != null){
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }else {
                BannerHolder = (RelativeLayout) findViewById(R.id.adView);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null){
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }

            }
        }

    }

    /**
     * Passing null here makes the new-image dialog skip its editor cleanup step.
     */
    public static void setEditor(EditorActivity ea) {

        editorActivity = ea;
    }

    public void initView() {

        nativeAdHolder = (RelativeLayout) findViewById(R.id.native_ad_holder);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        // The background drawable is found by the name "bg" at run time; getIdentifier returns 0
        // when no such drawable exists, and setBackgroundResource(0) then clears the background.
        rootLayout.setBackgroundResource(getResources().getIdentifier("bg", "drawable", getPackageName()));

        progressBar = (ImageView) findViewById(R.id.progressBar);
        Container = (RelativeLayout) findViewById(R.id.Container);
        // Stays hidden until InitTask.onPreExecute shows it and starts the spin.
        progressBar.setVisibility(View.GONE);

        finishIV = (ImageView) findViewById(R.id.finishImageView);
        finishIV.setImageBitmap(BigCamera.finishBitmap);
        // Tapping the image takes focus away from the hover panel, which closes it through its
        // focus listener.
        finishIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishIV.setFocusable(true);
                finishIV.setFocusableInTouchMode(true);
                finishIV.requestFocus();
            }
        });

        newBtn = (Button) findViewById(R.id.buttonNew);
        backBtn = (Button) findViewById(R.id.buttonBack);

        newBtn.setOnClickListener(buttonClickListener);
        backBtn.setOnClickListener(buttonClickListener);

        mainOpt = (LinearLayout) findViewById(R.id.mainManuLayout);

        mainOpt1 = (ImageView) findViewById(R.id.mainOption1);
        mainOpt2 = (ImageView) findViewById(R.id.mainOption2);
        mainOpt3 = (ImageView) findViewById(R.id.mainOption3);
        mainOpt4 = (ImageView) findViewById(R.id.mainOption4);
        mainOpt5 = (ImageView) findViewById(R.id.mainOption5);
        mainOpt6 = (ImageView) findViewById(R.id.mainOption6);

        hoverOpt1 = (ImageView) findViewById(R.id.hoverOption1);
        hoverOpt2 = (ImageView) findViewById(R.id.hoverOption2);
        hoverOpt3 = (ImageView) findViewById(R.id.hoverOption3);
        hoverOpt4 = (ImageView) findViewById(R.id.hoverOption4);

        // Wires options 1 to 5 to the shared main listener; getImageViewByNumber maps exactly that
        // range.
        for (int i = 1; i < 6; i++) {
            getImageViewByNumber(i).setOnClickListener(
                    mainButtonClickListener);
        }

        // A tap on the first option only shows a toast; a long press opens the hover share panel,
        // hides the native ad in its place and attaches the hover listener to its four icons.
        mainOpt1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                hoverOpt.setVisibility(View.VISIBLE);
                hoverOpt.requestFocus();
                nativeAdHolder.setVisibility(View.GONE);
                for (int i = 1; i <= 4; i++) {
                    getHoverImageViewByNumber(i)
                            .setOnClickListener(
                                    hoverButtonClickListener);
                }
                return true;
            }
        });

        hoverOpt.setFocusable(true);
        hoverOpt.setFocusableInTouchMode(true);
        // Losing focus is how the hover panel closes: any view that requests focus, such as the
        // image or the main menu, hides it and shows the native ad holder again.
        hoverOpt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hoverOpt.setVisibility(View.GONE);
                    nativeAdHolder.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Each hover icon re-initialises ShareManager with the current finished bitmap and the link,
     * message and title strings, then shares to one fixed app package; clicks are ignored while a
     * save runs.
     */
    View.OnClickListener hoverButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!taskExecute) {
            	ShareManager.getInstance().initShareManager(FinishActivity.this, BigCamera.finishBitmap, getString(R.string.link),
                        getString(R.string.message), getString(R.string.title));
                switch (v.getId()) {
                case R.id.hoverOption1:
                    ShareManager.getInstance().shareViaSocialNetworks("com.google.android.apps.plus");
                    break;

                case R.id.hoverOption2:
                    ShareManager.getInstance().shareViaSocialNetworks("com.facebook.katana");
                    break;

                case R.id.hoverOption3:
                    ShareManager.getInstance().shareViaSocialNetworks("com.twitter.android");
                    break;

                case R.id.hoverOption4:
                    ShareManager.getInstance().shareViaSocialNetworks("com.instagram.android");
                    break;

                default:
                    break;
                }
                // The panel is hidden after sharing so the next long press starts from a closed
                // state.
                hoverOpt.setVisibility(View.GONE);
            }
        }
    };

    View.OnClickListener mainButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!taskExecute) {

                // Moving focus onto the main menu closes the hover panel through its focus
                // listener before any option runs.
                mainOpt.setFocusable(true);
                mainOpt.setFocusableInTouchMode(true);
                mainOpt.requestFocus();
                // ShareManager is re-initialised on every click, even for options that do not
                // share, so option 5 always uses the latest finishBitmap.
                ShareManager.getInstance().initShareManager(FinishActivity.this, BigCamera.finishBitmap, getString(R.string.link),
                        getString(R.string.message), getString(R.string.title));
                switch (v.getId()) {

                case R.id.mainOption1:
                    Toast.makeText(FinishActivity.this, "Press and Hold!!!", Toast.LENGTH_LONG).show();
                    break;

                case R.id.mainOption2:
					Intent toMoreApps = new Intent(Intent.ACTION_VIEW);
					toMoreApps.setData(Uri.parse(getString(R.string.link_to_store)));
					// The intent is started only when some installed app can handle it, so a
					// device with no handler does nothing instead of throwing
					// ActivityNotFoundException.
					if (toMoreApps.resolveActivity(getPackageManager()) != null)
						startActivity(toMoreApps);
                    break;

                case R.id.mainOption3:
					Intent goToStore = new Intent(Intent.ACTION_VIEW);
					goToStore.setData(Uri.parse(getString(R.string.link_to_app)));
					if (goToStore.resolveActivity(getPackageManager()) != null)
						startActivity(goToStore);
					break;

                case R.id.mainOption4:
                    // Option 4 saves to the gallery, passing through the permission check first.
                    checkPermissionAndRun();
                    break;

                case R.id.mainOption5:
					// Option 5 shares with no fixed target app, through the overload that takes no
					// package name.
					ShareManager.getInstance().shareViaSocialNetworks();
					break;

                default:
                    break;

                }
            }

        }
    };

    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buttonBack) {

                onBackPressed();
            } else if (v.getId() == R.id.buttonNew) {
                // Same focus move as the main options, so the hover panel closes before the dialog
                // appears.
                mainOpt.setFocusable(true);
                mainOpt.setFocusableInTouchMode(true);
                mainOpt.requestFocus();
				AlertDialog.Builder builder = new AlertDialog.Builder(FinishActivity.this);
                // After a successful save the exit-after-save text is shown instead; both variants
                // use the same yes and no buttons and dialogClickListener.
                if (!isSavedMsg) {
                    builder.setMessage(getString(R.string.CreateNewImageMessage))
                            .setPositiveButton(getString(R.string.CreateNewImageYes), dialogClickListener)
                            .setNegativeButton(getString(R.string.CreateNewImageNo), dialogClickListener).show();
                } else {
                    builder.setMessage(getString(R.string.ExitAfterSaveMessage))
                            .setPositiveButton(getString(R.string.CreateNewImageYes), dialogClickListener)
                            .setNegativeButton(getString(R.string.CreateNewImageNo), dialogClickListener).show();
                }
            }
        }
    };

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive answer acts; the negative one just dismisses the dialog.
            if (which == DialogInterface.BUTTON_POSITIVE) {

                // Closes the editor registered through setEditor after letting it stop its own
                // work.
                if(editorActivity != null)
                {
                    editorActivity.stopSelf();
                    editorActivity.finish();
                }

                // Screens held by BigCamera are cleaned and finished in turn; one exception skips
                // the rest of this block but not the reset and navigation that follow.
                try {
                    if (BigCamera.getInstance().mBEraserGallery != null) {
                        BigCamera.getInstance().mBEraserGallery.selfClean();
                        BigCamera.getInstance().mBEraserGallery.finish();
                    }
                    if (BigCamera.getInstance().mNewGalleryActivity != null) {
                        BigCamera.getInstance().mNewGalleryActivity.selfClean();
                        BigCamera.getInstance().mNewGalleryActivity.finish();
                    }
                    if (BigCamera.getInstance().mEraseBackgroundActivity != null) {
                        BigCamera.getInstance().mEraseBackgroundActivity.stopSelf();
                        BigCamera.getInstance().mEraseBackgroundActivity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shared state is reset before StartActivity is launched, so the new session
                // starts from defaults.
                BigCamera.resetToDefaults();
                // When Resources.isMultiDerivats is set, no start screen is launched, and
                // finishing this activity returns to whatever is below it.
                if (!Resources.isMultiDerivats) {
                    Intent intent = new Intent(FinishActivity.this, StartActivity.class);
                    startActivity(intent);
                }

                BigCamera.getInstance().clearAllBitmaps();
                if (WebelinxAdManager.getInstance() != null) {
                    // If a Back interstitial is shown, finishing waits for onInterstitialClose;
                    // otherwise the activity ends here. With no manager the activity stays open.
                    boolean isShow = WebelinxAdManager.getInstance().showAd(getString(R.string.Back));
                    if (!isShow) finish();
                }
            }
        }
    };

	/**
	 * Runs on the shared thread pool rather than the default serial executor, so the save is not
	 * queued behind other AsyncTasks; the id selects the save branch in doInBackground.
	 */
	private void saveAs() {
		InitTask initTask = new InitTask(R.id.mainOption5);
		initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[]) null);
	}

    /**
     * Saves at once when write access is already granted; otherwise asks for it, and
     * onRequestPermissionsResult calls saveAs if the user accepts.
     */
    public void checkPermissionAndRun() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            saveAs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, which the platform delivers when the request is interrupted, is
        // ignored.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case REQUEST_EXTERNAL_STORAGE_CODE:
                        saveAs();
                        break;
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                switch (requestCode) {
                    case REQUEST_EXTERNAL_STORAGE_CODE:
                        // This returns true after a plain denial, so the dialog offers to ask
                        // again; it returns false once the user has chosen not to be asked, and
                        // then only the settings screen can grant access.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder permissionDialog = new AlertDialog.Builder(this);
                            permissionDialog.setTitle(getString(R.string.permission_denied));
                            permissionDialog.setMessage(getString(R.string.permission_storage_gallery));

                            permissionDialog.setPositiveButton(getString(R.string.yes), new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            ActivityCompat.requestPermissions(FinishActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    REQUEST_EXTERNAL_STORAGE_CODE);
                                        }
                                    });
                            permissionDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });
                            permissionDialog.show();
                        } else {
                            AlertDialog.Builder permissionDialog = new AlertDialog.Builder(this);
                            permissionDialog.setTitle(getString(R.string.permission_denied));
                            permissionDialog.setMessage(getString(R.string.permission_storage_gallery_settings));

                            permissionDialog.setPositiveButton(getString(R.string.goToSettings), new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", FinishActivity.this.getPackageName(), null));
                                            // Started for a result under the same request code so
                                            // onActivityResult can re-check the permission and
                                            // save when the user comes back.
                                            startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                                        }
                                    });
                            permissionDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            });
                            permissionDialog.show();
                        }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The base call begins finishing the activity; BigCamera.backFromFinish is still set, and
        // a Back interstitial is requested just as the new-image dialog does.
        super.onBackPressed();
        BigCamera.backFromFinish = true;
        if (WebelinxAdManager.getInstance() != null) {
            boolean isShow = WebelinxAdManager.getInstance().showAd(getString(R.string.Back));
            if (!isShow) finish();
        }
    }

    /**
     * Maps 1 to 5 onto the main option views and returns null for any other number, so callers
     * must stay in that range.
     */
    public ImageView getImageViewByNumber(int number) {
        switch (number) {
            case 1:
                return mainOpt1;
            case 2:
                return mainOpt2;
            case 3:
                return mainOpt3;
            case 4:
                return mainOpt4;
            case 5:
                return mainOpt5;

            default:
                break;
        }
        return null;
    }

    /**
     * Maps 1 to 4 onto the hover icons; any other number returns null.
     */
    public ImageView getHoverImageViewByNumber(int number) {
        switch (number) {
            case 1:
                return hoverOpt1;
            case 2:
                return hoverOpt2;
            case 3:
                return hoverOpt3;
            case 4:
                return hoverOpt4;
            default:
                break;
        }
        return null;
    }

    /**
     * Works on a mutable copy of finishBitmap so the recycle below never touches the shared
     * bitmap; with no finishBitmap it falls back to the image view, returning null if the drawable
     * is not a BitmapDrawable or holds no bitmap.
     */
    public File saveImage(boolean isShare) {
        Bitmap bm = null;

        if (BigCamera.finishBitmap != null) {
            bm = BigCamera.finishBitmap.copy(
                    BigCamera.finishBitmap.getConfig(), true);
        } else {
            try {
                bm = ((BitmapDrawable) finishIV.getDrawable()).getBitmap();
            } catch (Exception e) {
                return null;
            }
            if (bm == null)
                return null;
        }

        FileIO files = new AndroidFileIO(this);
        String fileName = "";

        try {
            // A share writes to one fixed hidden name that each share overwrites, while a gallery
            // save uses the current millisecond count plus .png, so separate saves get separate
            // files.
            if (isShare)
                fileName = ".share.jpg";
            else
                fileName = System.currentTimeMillis() + ".png";

            myName = fileName;
            OutputStream out = files.writeFile(fileName);
            // PNG is lossless, so compress ignores the quality value of 100.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            new SingleMediaScanner(this, files.returnFile(fileName));
            // The copy is taken before the working bitmap is recycled, so the image stays
            // available after this method returns.
            shareBitmap = bm.copy(bm.getConfig(), true);
            bm.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return files.returnFile(fileName);
    }

    /**
     * AsyncTask that saves the image off the main thread; onPreExecute and onPostExecute run on
     * the main thread around it, toggling taskExecute and the spinning progress image. Its Boolean
     * parameters and result carry nothing.
     */
    public class InitTask extends AsyncTask<Boolean, Void, Boolean> {
        /**
         * Stays empty unless the save succeeds; onPostExecute shows a toast only when it is
         * non-empty.
         */
        String textForToast = "";
        int id;

        public InitTask(int id) {
            super();
            this.id = id;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {

            // Only the option 5 id saves; any other id finishes without work and without a toast.
            if (id == R.id.mainOption5)
            {
                shareImage = saveImage(false);
                if (shareImage != null) {
                    textForToast = getString(R.string.ImageSavedToGalleryMessage);
                    // Written on the background thread and read later on the main thread by the
                    // new-image button.
                    isSavedMsg = true;
                }
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            taskExecute = true;
            progressBar.setVisibility(ImageView.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(FinishActivity.this,
                    R.anim.rotate_picture);
            // A repeat count of 20 plays the animation 21 times in all; clearAnimation in
            // onPostExecute stops it sooner when the save ends first.
            anim.setRepeatCount(20);
            progressBar.startAnimation(anim);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressBar.setVisibility(ImageView.GONE);
            progressBar.clearAnimation();
            if (!textForToast.equals("")) {
                Toast.makeText(getApplicationContext(), textForToast,
                        Toast.LENGTH_SHORT).show();
            }
            taskExecute = false;
        }

        @Override
        protected void onCancelled() {
            // A cancelled task unlocks the options and sets backFromShare without showing any
            // toast.
            taskExecute = false;
            backFromShare = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (shareImage != null) {
            shareImage = null;
        }

        // Destroys the banner view in the holder's first slot before the activity goes away.
        if (BannerHolder.getChildCount() > 0) {
            ((com.google.android.gms.ads.AdView) BannerHolder.getChildAt(0)).destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here and set again in onResume, so WebelinxAdManager.inApp is true only while
        // this screen is in the foreground.
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onShareTaskFinished(boolean result, String exception) {
        // After a share a Back interstitial is requested; if it shows, isShareDone makes its close
        // handler skip finishing so the user stays here. The result and exception arguments are
        // not used.
        if (WebelinxAdManager.getInstance() != null) {
            boolean isShow = WebelinxAdManager.getInstance().showAd(getString(R.string.Back));
            if (isShow) isShareDone = true;
        }
    }

    @Override
    public void onInterstitialShow(String source) {
        isInterstitialShow = true;
        BigCamera.backFromFinish = true;
    }

    @Override
    public void onInterstitialClose(String source) {
        // Example: the Back button shows a Back ad with isShareDone false, so closing it finishes
        // the activity; after a share the same close only resets isShareDone. Other sources never
        // finish.
        if (!isShareDone) {
            if (source.equalsIgnoreCase(getString(R.string.Back))) finish();
        } else isShareDone = false;

    }

    @Override
    public void onNativeClicked() {
        // A click on the native ad requests a fresh one, which arrives through onNativeLoaded.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

        // A loaded ad hides the banner and, through nativeLoaded, keeps it hidden; a null ad or
        // missing holder just hides the native holder.
        if (nativeAd != null && NativeHolder != null) {
            nativeLoaded = true;
            BannerHolder.setVisibility(View.GONE);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.native_ad, null);

            // Child views are registered with the ad view before setNativeAd so the SDK can track
            // impressions and clicks on them.
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById((R.id.contentad_call_to_action)));

            ((TextView) adView.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));

            ((TextView) adView.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));

            ((TextView) adView.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));

            adView.setNativeAd(nativeAd);
            // Any earlier ad view is removed so only one native ad sits in the holder.
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(adView);
            Log.v("NATIVE_TEST", "object received");
        } else {
            if (NativeHolder != null) NativeHolder.setVisibility(View.GONE);
            Log.v("NATIVE_TEST", "object NOT received");
        }
    }

    /**
     * Text longer than maxLength is cut to its first maxLength characters plus "...", so a
     * 35-character headline with limit 30 becomes 33 characters; null becomes an empty string and
     * shorter text is returned unchanged.
     */
    public CharSequence reformatText(CharSequence text, int maxLength) {
        if (text != null) {
            if (text.length() > maxLength)
                return text.subSequence(0, maxLength) + "...";
            else return text;
        } else return "";
    }

    @Override
    public void onBannerClicked() {
        // A banner is rebuilt only when the holder already had one: the old view is destroyed,
        // removed and replaced with a new banner from the manager.
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                ((com.google.android.gms.ads.AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            // A loaded banner is shown only if no native ad has taken its place.
            if (!nativeLoaded) BannerHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) BannerHolder.setVisibility(View.GONE);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from a share sets backFromShare; returning from the settings screen saves if
		// the permission was granted there.
		if (requestCode == ShareManager.SHARE_REQUEST_CODE || requestCode == ShareManager.SHARE_TO_APP_REQUEST_CODE) {
			backFromShare = true;
		}
		if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			saveAs();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only ever set to true within this class.
	 */
	public boolean backFromShare = true;

	@Override
	public void onResume() {
		super.onResume();
        // Without write permission the activity finishes on every resume, so this screen is usable
        // only once storage access is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            finish();
        else {
            backFromShare = true;
            // The click lock is cleared on every resume.
            taskExecute = false;
            ShareManager.getInstance().onResume();
            WebelinxAdManager.inApp = true;
            if (WebelinxAdManager.getInstance() != null){
                WebelinxAdManager.getInstance().setAdManagerListener(this);
                // Registers as listener again and requests a native ad each time; the ad arrives
                // in onNativeLoaded.
                WebelinxAdManager.getInstance().getNativeAd();
            }
            // When the holder from onCreate was not found, the adsdkContent container is used as
            // the banner holder instead.
            if (BannerHolder == null){
                BannerHolder = (RelativeLayout) findViewById(R.id.adsdkContent);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
            if (isInterstitialShow) {
                isInterstitialShow = false;
            }
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
		// shareBitmap is freed only when the activity is finishing, so a stop for a share or the
		// settings screen keeps it for the user's return.
		if (isFinishing()) {
			if (shareBitmap != null) {
				shareBitmap.recycle();
				shareBitmap = null;
			}
		}
	}
}
