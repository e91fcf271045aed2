/*
 * Starts the camera app to take a photo into a new file under the app's external pictures folder,
 * and later hands back that file's path.
 */
package com.ZallaVo.helpers.rest;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Takes a photo with the device's camera app into a file of the app's own.
 */
public class CameraHelper {
    public File output;
    public Bitmap mImageBitmap;
    private Activity activity;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    public void dispatchTakePictureIntent(int requestCode, Activity activity) {
        File folder = this.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        // The current time in milliseconds gives each capture its own file name.
        output = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app gets a FileProvider content URI, with write access from the flag below,
        // rather than a raw file path.
        takePicture.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", output));
        takePicture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(takePicture, requestCode);
        } catch (ActivityNotFoundException e) {
            // With no camera app the flag is cleared, and output still holds the new file name.
            BigCamera.isCameraOn = false;
        }
    }

    /**
     * Path of the last file handed to the camera, or an empty string if no capture was started.
     */
    public String handleBigCameraPhoto() {
        return output == null ? "" : output.getAbsolutePath();
    }
}
