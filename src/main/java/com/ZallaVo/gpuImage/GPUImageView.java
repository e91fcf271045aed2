package com.ZallaVo.gpuImage;

import android.net.Uri;

/**
 * Holds the listener of a saved filtered picture.
 */
public class GPUImageView {

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }
}
