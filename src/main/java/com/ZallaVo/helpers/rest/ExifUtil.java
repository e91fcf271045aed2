/*
 * Turns a decoded photo upright by reading the EXIF orientation tag from the file and drawing the
 * bitmap through a matching rotate or mirror matrix.
 */
package com.ZallaVo.helpers.rest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a photo upright as its EXIF orientation says.
 */
public class ExifUtil {

    public static Bitmap rotateBitmap(Context context, String path, Bitmap bitmap) {
        // A failed decode passes through as null.
        if (bitmap == null) {
            return null;
        }
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // When the EXIF data cannot be read, the bitmap comes back unchanged, as for a normal
            // orientation.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose and transverse are a quarter turn followed by a mirror in x; postScale
                // applies the mirror after the rotation.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                // Normal or unknown tags return the same object, so callers get either their own
                // bitmap or a new one.
                return bitmap;
        }
        // Filtering smooths the resampled pixels; the rotated size comes from the matrix, so 90
        // and 270 swap width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
