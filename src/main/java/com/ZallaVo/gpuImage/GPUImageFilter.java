package com.ZallaVo.gpuImage;

/**
 * A picture filter, given as a 4x5 colour matrix (the form of android.graphics.ColorMatrix).
 * The plain filter leaves a picture as it is.
 */
public class GPUImageFilter {
    final float[] colorMatrix;

    public GPUImageFilter() {
        this(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0});
    }

    public GPUImageFilter(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
    }
}
