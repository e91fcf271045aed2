/*
 * Runs once at process start to measure the screen and configure the shared image loader.
 * getScreenSizeInInches fills the static fields inches, scale, WIDTH and HEIGHT as a side effect,
 * so they hold meaningful values only after onCreate has run. getNativeColor reads a hex text
 * color from Constants, tries two keys in order, and falls back to white.
 */
package com.ZallaVo;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ZallaVo.models.Constants;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class UIApplication extends Application {

    public static double screenInches = 0d;
    public static float scale;
    public static float WIDTH;
    public static float HEIGHT;
    public static double inches = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        screenInches = getScreenSizeInInches(getApplicationContext());
        initImageLoader();
    }

    private void initImageLoader() {

        // RGB_565 stores two bytes per pixel and no alpha, halving bitmap memory compared with
        // ARGB_8888.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .build();

        ImageLoader.getInstance().init(config);
    }

    public static double getScreenSizeInInches(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;

        // The diagonal is pixel counts divided by dpi: 1080x1920 at 480 dpi gives 2.25 and 4.0
        // inches, so sqrt(21.06) is about 4.59.
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);

        DisplayMetrics dm_ = context.getResources().getDisplayMetrics();
        // inches repeats the diagonal using the resource metrics, and it drives the scale boost
        // below instead of the returned value.
        inches = Math.sqrt(dm_.widthPixels * dm_.widthPixels + dm_.heightPixels * dm_.heightPixels) / dm_.densityDpi;

        scale = dm_.density;

        // Example: 1600x2560 at 320 dpi is about 9.43 inches, so a density of 2.0 doubles to 4.0.
        // A 7-inch screen multiplies its density by 1.5.
        if (inches > 9) {
            scale *= 2;
        } else if (inches > 6) {
            scale *= 1.5;
        }

        Display display = wm.getDefaultDisplay();
        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();

        return Math.sqrt(x + y);
    }

    public static int getNativeColor(Context context) {
        int color = Color.WHITE;
        try {
            // The stored value lacks the leading hash. A value that fails to parse is swallowed by
            // the catch, which leaves the color white.
            if (Constants.getInstance(context).getValue("nativeTextColor") != null) {
                color = Color.parseColor("#" + Constants.getInstance(context).getValue("nativeTextColor"));
            } else if (Constants.getInstance(context).getValue("nativeAdsTextColor") != null) {
                color = Color.parseColor("#" + Constants.getInstance(context).getValue("nativeAdsTextColor"));
            }
        } catch (Exception e) {
        }
        return color;
    }
}
