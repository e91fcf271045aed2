/*
 * Base gallery screen that lists device images from the MediaStore in a four-column grid, passes
 * on the tapped image's path and can start the camera. onCreate checks storage permission, sets
 * the layout and sizes the root to the screen, then init builds the views and the grid. Subclasses
 * set the intent field and override jobDone and onCustomComponentClicked to decide where a pick
 * goes. State shared with other screens lives in static BigCamera and EraserController fields and
 * in the "Image" preferences, which hold the position read as the pick ("Check2"), the camera path
 * ("pathCam") and a "Check" value that the pick handlers reset to 0. The ad manager supplies the
 * banner and the back-press interstitial.
 */
package com.ZallaVo.aGalleries;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ZallaVo.Manager.WebelinxAdManager;
import com.ZallaVo.R;
import com.ZallaVo.StartExtension;
import com.ZallaVo.adapters.GalleryAdapter;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.helpers.rest.CameraHelper;
import com.ZallaVo.helpers.rest.GalleryHelper;
import com.ZallaVo.helpers.rest.Resources;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements WebelinxAdManager.AdManagerListener {
    public static int CURRENT_MAX_SELECT = 10;

    private RelativeLayout BannerHolder;
    int displayWidth;
    int displayHeight;
    RelativeLayout root;
    boolean first = true;



    /**
     * Set in onResume after a return from another screen; it makes the next interstitial close
     * clear the flag instead of finishing.
     */
    boolean backFace = false;

    /**
     * Subclasses set the target screen before jobDone runs; the base jobDone only sends a result
     * when it is non-null.
     */
    protected Intent intent;

    /**
     * Layout resource used by onCreate; the value -1 selects activity_new_main.
     */
    protected int contentView = -1;

    boolean alreadySelected = false;

    Activity activity;


    int numberOfSelected;

    /**
     * Read from the "startNewActivity" extra (default true); when false, a pick only sets the
     * result and does not launch the target.
     */
    boolean startNewActivity = true;

    /**
     * Guards selfClean so its cleanup runs only once.
     */
    protected boolean memoryClean = false;

    public ImageView progressBar;

    CameraHelper cameraHelper;

    SharedPreferences sp_image;
    RecyclerView gridGallery;
    GalleryHelper galleryHelper;

    Handler handler;
    ImageView imgMedia;
    Button camera, galleryOK;
    LinearLayout noPic;

    String newPath = null;
    ArrayList<String> arrPath;
    SharedPreferences.Editor edit;

    /**
     * Paths picked so far. getSelectedImage appends to and returns this same list, so it grows
     * until deselectAll replaces it or the base jobDone clears it.
     */
    ArrayList<String> selectedImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED) {
            // Without storage permission the screen closes, and the return skips all setup, so no
            // views, helpers or preferences are created.
            finish();
            return;
        }

        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(getApplicationContext(), false);

        // The settings check only runs on a fresh start that is not a return from face selection;
        // an empty message means there is nothing to report.
        if (!StartExtension.STILL_ALIVE && !BigCamera.isBackFromFaceSelect) {
            String message = new Resources().checkSettingsConfiguration(getApplicationContext());
            if (!message.equals(""))
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
        }
        BigCamera.isBackFromFaceSelect = false;


        // The window feature has to be requested before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (contentView != -1)
            setContentView(contentView);
        else
            setContentView(R.layout.activity_new_main);



        getMetrics(getResources());


        // This relies on getMetrics having run just above; the root is forced to the full display
        // size.
        root = (RelativeLayout) findViewById(R.id.rootMainNew);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.height = displayHeight;
        layoutParams.width = displayWidth;
        root.setLayoutParams(layoutParams);


        setStartNewActivity(getIntent().getBooleanExtra("startNewActivity", true));

        activity = this;

        numberOfSelected = 0;


        // init must run before initBannerAM, which uses the BannerHolder it looks up. sp_image is
        // created only afterwards, which works because nothing during init reads it.
        init();


        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);


        initBannerAM();

        sp_image = getSharedPreferences("Image", MODE_PRIVATE);
        edit = sp_image.edit();
        edit.apply();
    }

    /**
     * Orders the display size by orientation instead of trusting widthPixels. For a 1080x1920
     * report, portrait gives width 1080 and height 1920, and landscape gives 1920 and 1080.
     */
    private void getMetrics(android.content.res.Resources resources) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = resources.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? Math.max(dm.widthPixels, dm.heightPixels) : Math.min(dm.widthPixels, dm.heightPixels);
        int screenHeight = resources.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? Math.min(dm.widthPixels, dm.heightPixels) : Math.max(dm.widthPixels, dm.heightPixels);
        displayWidth = screenWidth;
        displayHeight = screenHeight;
    }

    /**
     * Adds the banner to the holder found in init. With no ad manager instance, the else branch
     * looks the holder up again and clears it, but adds nothing because the instance is still
     * missing.
     */
    private void initBannerAM() {
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = (RelativeLayout) findViewById(R.id.adView);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (first) {
            first = false;
        }
    }


    private void init() {

        cameraHelper = new CameraHelper(this);

        progressBar = (ImageView) findViewById(R.id.progressBar);

        findViewById(R.id.rootMainNew).setBackgroundResource(getResources().getIdentifier("bg", "drawable", getPackageName()));


        BannerHolder = (RelativeLayout) findViewById(R.id.adView);
        handler = new Handler();
        imgMedia = (ImageView) findViewById(R.id.imgNoMedia);
        camera = (Button) findViewById(R.id.btnCamera);
        progressBar.setVisibility(View.GONE);
        // initGallery sets the camera button's visibility, so the button must be looked up first,
        // as above.
        initGallery();


        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btnCamera:
                        // isCameraOn blocks a second launch until onActivityResult clears it for
                        // request 1313.
                        if (!BigCamera.isCameraOn) {
                            BigCamera.isCameraOn = true;
                            cameraHelper.dispatchTakePictureIntent(1313, MainActivity.this);
                        }
                        break;

                }
            }
        });

        galleryHelper = new GalleryHelper();

    }

    private void initGallery() {

        gridGallery = (RecyclerView) findViewById(R.id.gridGallery);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        gridGallery.setLayoutManager(gridLayoutManager);

        // scratchEditor is consumed here: it is reset to false, the list is narrowed to this app's
        // images and the camera button is hidden.
        if (!BigCamera.scratchEditor) {
            listImages();
            camera.setVisibility(View.VISIBLE);
        } else {
            BigCamera.scratchEditor = false;
            listAppImages();
            camera.setVisibility(View.GONE);
        }

        noPic = (LinearLayout) findViewById(R.id.no_pic);

        if (!arrPath.isEmpty()) {
            gridGallery.setVisibility(View.VISIBLE);
            noPic.setVisibility(View.GONE);

            // The clicked item is not used; the picked position is read later from the "Check2"
            // preference in getSelectedImage.
            GalleryAdapter galleryAdapter = new GalleryAdapter(getApplicationContext(), arrPath, new GalleryAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String item) {
                    // Taps go to onCustomComponentClicked only outside the first-eraser mode and
                    // when a component was chosen; all other taps go to jobDone.
                    if (!BigCamera.FIRST_ERASER && BigCamera.CHOSEN_ONE_CLICKED ) {
                        onCustomComponentClicked();
                    } else {
                        jobDone();
                    }
                }
            });

            gridGallery.setAdapter(galleryAdapter);
        } else {
            gridGallery.setVisibility(View.GONE);
            noPic.setVisibility(View.VISIBLE);
        }

    }

    // Keeps only the images whose path contains the app name
    private void listAppImages() {
        listImages();
        // Keeps the full query result and rebuilds arrPath as a new list in the same order.
        ArrayList<String> arrPath2 = arrPath;
        arrPath = new ArrayList<>();
        for (int i = 0; i < arrPath2.size(); i++) {
            if (arrPath2.get(i).contains(getResources().getString(R.string.app_name)))
                arrPath.add(arrPath2.get(i));
        }

    }

    /**
     * Fills arrPath with file paths from the MediaStore, newest first by DATE_TAKEN within each
     * source, with external images before internal ones. When external storage is not mounted,
     * only internal images are read.
     */
    private void listImages() {

        final String[] columns = {Media.DATA, Media._ID};
        Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);


        arrPath = new ArrayList<>();

        if (isSDPresent) {

            Cursor imagecursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, columns, null,
                    null, Media.DATE_TAKEN + " DESC");

            Cursor imagecursor2 = getContentResolver().query(Media.INTERNAL_CONTENT_URI, columns, null,
                    null, Media.DATE_TAKEN + " DESC");

            int image_column_index = 0;
            // This is the total row count from both cursors; the second loop continues the index
            // past the first. For example, 5 external and 2 internal rows give count 7, and i=5,6
            // read internal rows 0 and 1.
            int count = imagecursor.getCount() + imagecursor2.getCount();


            for (int i = 0; i < imagecursor.getCount(); i++) {
                imagecursor.moveToPosition(i);
                image_column_index = imagecursor.getColumnIndex(Media.DATA);

                arrPath.add(imagecursor.getString(image_column_index));
            }

            for (int i = imagecursor.getCount(); i < count; i++) {
                imagecursor2.moveToPosition(i - imagecursor.getCount());
                image_column_index = imagecursor2.getColumnIndex(Media.DATA);
                arrPath.add(imagecursor2.getString(image_column_index));
            }
            imagecursor.close();
            imagecursor2.close();

        } else {
            Cursor imagecursor = getContentResolver().query(Media.INTERNAL_CONTENT_URI, columns, null,
                    null, Media.DATE_TAKEN + " DESC");
            int image_column_index = 0;
            int count = imagecursor.getCount();
            for (int i = 0; i < count; i++) {
                imagecursor.moveToPosition(i);
                image_column_index = imagecursor.getColumnIndex(Media.DATA);
                arrPath.add(imagecursor.getString(image_column_index));
            }
            imagecursor.close();
        }

        // Outside the first-eraser mode, three placeholder entries go in front of the real paths,
        // shifting every photo's index by three.
        if (  !BigCamera.FIRST_ERASER  )
            insertCustomElements();
    }

    /**
     * Reads the picked position from "Check2" (default 0) and appends that arrPath entry to the
     * running selection. When placeholders are present, position 0 yields an empty string.
     */
    public ArrayList<String> getSelectedImage() {
        int position = sp_image.getInt("Check2", 0);
        selectedImages.add(arrPath.get(position));
        return selectedImages;
    }

    public void insertCustomElements() {
        arrPath.addAll(0, java.util.Arrays.asList("", "", ""));
    }

    public void refreshGallery() {
        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();
        gridGallery.invalidate();
    }

    public void deselectAll() {
        selectedImages = new ArrayList<>();
    }

    /**
     * Hook for subclasses; it does nothing here, so taps routed to it in the base class have no
     * effect.
     */
    public void onCustomComponentClicked() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // 1313 is the camera request from the camera button; the flag is cleared for any result
        // code so the button works again.
        if (requestCode == 1313) {

            BigCamera.isCameraOn = false;

            if (resultCode == RESULT_OK) {

                progressBar.setVisibility(View.VISIBLE);
                Animation myRotation = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
                myRotation.setRepeatCount(20);
                progressBar.startAnimation(myRotation);

                // The helper's saved photo path is stored under "pathCam" before switching
                // screens; subclasses read it back after calling super.
                String path = cameraHelper.handleBigCameraPhoto();

                edit.putString("pathCam", path);
                edit.apply();

                // The photo is handed on by opening the eraser gallery and closing this screen.
                Intent intent1 = new Intent(MainActivity.this, BEraserGallery.class);
                setResult(Activity.RESULT_OK, intent1);
                startActivity(intent1);
                finish();

            } else if (resultCode == RESULT_CANCELED) {
                // On cancel, the file the helper prepared for the capture is deleted, if there is
                // one.
                if (cameraHelper.output != null)
                    cameraHelper.output.delete(); }
        }

    }


    /**
     * Copies the selection into an array and publishes it through BigCamera.allPaths; the result
     * and the launch happen only if a subclass set intent.
     */
    protected void jobDone() {
        ArrayList<String> paths = getSelectedImage();
        String[] allPaths = new String[paths.size()];
        for (int i = 0; i < allPaths.length; i++) {
            allPaths[i] = paths.get(i);
        }
        BigCamera.allPaths = allPaths;
        if (intent != null) {
            intent.putExtra("all_path", allPaths);
            setResult(RESULT_OK, intent);
            if (isStartNewActivity())
                startActivity(intent);
        }

        // paths is the selectedImages list itself, so this empties the selection for the next
        // pick.
        paths.clear();
        edit.putInt("Check", 0);
        edit.apply();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clears newPath and tells the ad manager the app is no longer in the foreground; onResume
        // sets inApp back to true.
        newPath = null;
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onResume() {

        alreadySelected = false;

        super.onResume();


        // Each block below is wrapped separately, so a failure in one shows a toast with its step
        // number and the later steps still run.
        try {
            galleryHelper = new GalleryHelper();
            Log.e("OvdeJeGreska", "1");
        } catch (Exception e) {
            Toast.makeText(
                    this, "1", Toast.LENGTH_LONG
            ).show();
            Log.e("OvdeJeGreska", "1");
        }

        try {
            // Permission is checked again because it can be revoked while the screen is in the
            // background; without it the screen closes.
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED) {
                finish();
                return;
            }

            // Returning from the editor, face selection or background erase clears the selection
            // and all three flags, and sets backFace for the next interstitial close.
            if (BigCamera.backFromEditor || BigCamera.isBackFromFaceSelect | BigCamera.backFromEraseBg) {
                deselectAll();
                BigCamera.backFromEditor = false;
                BigCamera.isBackFromFaceSelect = false;
                BigCamera.backFromEraseBg = false;
                backFace = true;
            }

            Log.e("OvdeJeGreska", "2");
        } catch (Exception e) {
            Toast.makeText(
                    this, "2", Toast.LENGTH_LONG
            ).show();
            Log.e("OvdeJeGreska", "2");
        }


        try {
            WebelinxAdManager.inApp = true;
            if (WebelinxAdManager.getInstance() != null)
                WebelinxAdManager.getInstance().setAdManagerListener(this);
            Log.e("OvdeJeGreska", "3");
        } catch (Exception e) {
            Toast.makeText(
                    this, "3", Toast.LENGTH_LONG
            ).show();
            Log.e("OvdeJeGreska", "3");


        }


        try {
            // Runs only when no holder was found in init; the banner then goes into the
            // adsdkContent view instead.
            if (BannerHolder == null) {
                BannerHolder = (RelativeLayout) findViewById(R.id.adsdkContent);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
            Log.e("OvdeJeGreska", "4");
        } catch (Exception e) {
            Toast.makeText(
                    this, "4", Toast.LENGTH_LONG
            ).show();
        }

    }


    @Override
    public void onBackPressed() {
        BigCamera.backFromMain = true;
        // showAd returning false means no interstitial was shown, so the screen closes now; if one
        // was shown, onInterstitialClose finishes it. With no ad manager instance, this method
        // does not close the screen.
        if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
                // The selected-image count is kept only when the user is adding more images.
                if(!BigCamera.WANT_TO_ADD_NEW_IMAGES)
                    BigCamera.NUM_OF_SELECTED_IMAGES = 0;
                finish();

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera helper's bitmap across recreation; onRestoreInstanceState puts it back.
        outState.putParcelable("viewbitmap", cameraHelper.mImageBitmap);
        outState.putBoolean(
                "imageviewvisibility", cameraHelper.mImageBitmap != null
        );
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraHelper.mImageBitmap = savedInstanceState.getParcelable("viewbitmap");
    }

    @Override
    public void onInterstitialShow(String testName) {

    }


    public boolean isStartNewActivity() {
        return startNewActivity;
    }

    public void setStartNewActivity(boolean startNewActivity) {
        this.startNewActivity = startNewActivity;
    }

    @Override
    public void onInterstitialClose(String adIdentifier) {
        // Closing the back-button interstitial finishes the screen, unless onResume set backFace,
        // in which case only the flag is cleared.
        if (!backFace) {
            if (adIdentifier.equalsIgnoreCase(getString(R.string.Back)))
                finish();
        } else
            backFace = false;
    }


    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {
    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerLoaded() {
    }

    @Override
    public void onBannerClicked() {
        // Replaces the clicked banner: the current child, expected to be an AdView, is destroyed
        // and a new banner from the ad manager is added.
        if (BannerHolder.getChildCount() > 0) {
            ((com.google.android.gms.ads.AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BannerHolder != null && BannerHolder.getChildCount() > 0)
            ((com.google.android.gms.ads.AdView) BannerHolder.getChildAt(0)).destroy();
    }

    public void selfClean() {
        if (!memoryClean) {
            if (progressBar != null)
                progressBar.clearAnimation();
            memoryClean = true;
        }
    }

    public void startProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        Animation myRotation = AnimationUtils.loadAnimation(this, R.anim.rotate_picture);
        // The rotation repeats 20 more times, so the spinner stops on its own after 21 turns
        // unless it is stopped sooner.
        myRotation.setRepeatCount(20);
        progressBar.startAnimation(myRotation);
    }

    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();
    }

    private void swap(String file1, String file2) {

    }
}
