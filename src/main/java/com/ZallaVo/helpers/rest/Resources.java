/*
 * Builds the cell lists for the editor's choice dialogs and the thumbnails shown in them.
 * getSourcePhotos picks the kind of cell from the palette flag and the type, reading colours and
 * aspects from the settings and looking drawables up by name. populateBitmapArrayByTypeForAdapter
 * then turns that list into bitmaps. Both rely on the context that getSourcePhotos stores, so it
 * must be called first.
 */
package com.ZallaVo.helpers.rest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ZallaVo.components.CustomGridInfo;
import com.ZallaVo.gpuImage.GPUImage;
import com.ZallaVo.gpuImage.GPUImageFilter;
import com.ZallaVo.models.Constants;

import java.util.ArrayList;

/**
 * What the dialogs offer: the settings' colours, and the patterns, filters, stickers, sizes,
 * aspects and frames. Drawables of a kind are numbered from 1: pattern_1, sticker_1, size_1,
 * icon_frame_1 with frame_1_1_1, frame_3_4_1 (one frame per aspect).
 */
public class Resources {

    public static boolean isMultiDerivats = false;

    static final String PATTERN_PREFIX = "pattern_";
    static final String STICKER_PREFIX = "sticker_";
    static final String SIZE_PREFIX = "size_";
    static final String FRAME_PREFIX = "frame_";

    // brush and eraser sizes, as parts of the screen width
    static final float[] SIZE_DIVISORS = {100f, 50f, 25f, 12.5f};

    /**
     * Paired by index with FILTER_MATRICES, so both arrays must keep the same length and order.
     */
    static final String[] FILTER_NAMES = {"normal", "grey", "sepia", "invert", "warm"};
    static final float[][] FILTER_MATRICES = {
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
            {1.2f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0}};

    /**
     * Set by getSourcePhotos; drawable and the frame thumbnails throw a NullPointerException until
     * it has run once.
     */
    private Context context;

    public String checkSettingsConfiguration(Context context) {
        // Called to load the settings, so parseSuccess is read only after a parse has been tried.
        Constants.getInstance(context);
        if (!Constants.parseSuccess) {
            return "The settings (photoStudioSettings.xml) could not be read.";
        }
        return "";
    }

    public ArrayList<CustomGridInfo> getSourcePhotos(int type, Context context, boolean isPallete) {
        this.context = context;
        ArrayList<CustomGridInfo> data = new ArrayList<>();
        if (isPallete) {
            for (String color : Constants.getInstance(context).getColors()) {
                // The settings give colours as hex digits without the leading #; Color.parseColor
                // throws IllegalArgumentException on a malformed entry.
                CustomGridInfo info = newInfo(data, BigCamera.COLOR);
                info.color = Color.parseColor("#" + color);
            }
        } else if (type == BigCamera.FILTER) {
            for (int i = 0; i < FILTER_NAMES.length; i++) {
                CustomGridInfo info = newInfo(data, type);
                info.value = FILTER_NAMES[i];
                info.objectValue = new GPUImageFilter(FILTER_MATRICES[i]);
            }
        } else if (type == BigCamera.BRUSH || type == BigCamera.ERASE) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < SIZE_DIVISORS.length; i++) {
                CustomGridInfo info = newInfo(data, type);
                // On a screen 1080 pixels wide: 1080 / 100 = 10.8, cut to 10, gives "10.0"; the
                // other divisors give "21.0", "43.0" and "86.0".
                info.value = String.valueOf((float) (int) (width / SIZE_DIVISORS[i]));
                info.resource = drawable(SIZE_PREFIX + (i + 1));
            }
        } else if (type == BigCamera.ASPECT) {
            for (String aspect : Constants.getInstance(context).getAspects()) {
                CustomGridInfo info = newInfo(data, type);
                info.value = aspect;
                // An aspect of 3:4 looks up icon_aspect_3_4; a name with no drawable gives
                // resource 0.
                info.resource = drawable("icon_aspect_" + aspect.replace(':', '_'));
            }
        } else if (type == BigCamera.FRAME) {
            // the first cell takes the frame away
            newInfo(data, type).resource = -1;
            String aspect = BigCamera.CURRENT_ASPECT.replace(':', '_');
            // getIdentifier returns 0 for a missing name, so the numbering must run unbroken from
            // 1: the loop stops at the first gap.
            for (int i = 1; drawable("icon_" + FRAME_PREFIX + i) != 0; i++) {
                CustomGridInfo info = newInfo(data, type);
                info.redniBroj = i;
                info.resource = drawable("icon_" + FRAME_PREFIX + i);
                // With CURRENT_ASPECT 3:4 the second cell is named frame_3_4_2, the frame for the
                // aspect now chosen.
                info.resourceName = FRAME_PREFIX + aspect + "_" + i;
                info.objectValue = new Frame(drawable(info.resourceName), info.resourceName, FRAME_PREFIX, BigCamera.CURRENT_ASPECT, i, false, 0, -1);
            }
        } else {
            // stickers to add or change, else the background patterns
            String prefix = (type == BigCamera.ADD || type == BigCamera.EDIT) ? STICKER_PREFIX : PATTERN_PREFIX;
            // The same stop-at-the-first-gap rule applies to stickers and patterns.
            for (int i = 1; drawable(prefix + i) != 0; i++) {
                CustomGridInfo info = newInfo(data, type);
                info.redniBroj = i;
                info.resource = drawable(prefix + i);
                info.resourceName = prefix + i;
            }
        }
        return data;
    }

    /**
     * Thumbnails of the cells that show one: the chosen picture under each filter, the frames.
     * Other cells get null.
     */
    public ArrayList<Bitmap> populateBitmapArrayByTypeForAdapter(ArrayList<CustomGridInfo> data, int type, GPUImage gpuImage) {
        // One entry per cell, in the same order, so an adapter can index both lists alike.
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (CustomGridInfo info : data) {
            // Without a GPUImage, filter cells fall through to the last branch and get null. Each
            // filter cell makes a new full-size bitmap, and the GPUImage keeps the last cell's
            // filter.
            if (type == BigCamera.FILTER && gpuImage != null) {
                gpuImage.setFilter((GPUImageFilter) info.objectValue);
                bitmaps.add(gpuImage.getBitmapWithFilterApplied());
            } else if (type == BigCamera.FRAME) {
                // the first cell, no frame, shows no_bgd
                bitmaps.add(BitmapFactory.decodeResource(context.getResources(), info.resource != -1 ? info.resource : drawable("no_bgd")));
            } else {
                bitmaps.add(null);
            }
        }
        return bitmaps;
    }

    /**
     * The cell is added before the caller fills it, so list order is the order of creation.
     */
    private CustomGridInfo newInfo(ArrayList<CustomGridInfo> data, int type) {
        CustomGridInfo info = new CustomGridInfo();
        info.type = type;
        data.add(info);
        return info;
    }

    private int drawable(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
