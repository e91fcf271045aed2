package com.ZallaVo.helpers.rest;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The surface a GPUImage is attached to while it filters a picture.
 */
public class GPUImageGLSurfaceView extends GLSurfaceView {

    public GPUImageGLSurfaceView(Context context) {
        super(context);
    }
}
