/*
 * Keeps the eraser's settings, pixel buffers and flood-fill size in static fields that any code
 * can read and write, with no setup call needed. It also provides one shared instance, whose
 * erased bitmap code reaches through getMyInstance.
 */
package com.ZallaVo.helpers.erase;

import android.graphics.Bitmap;

public class EraserController {
	public static final int      FIRST        = 0;
	public static final int      SECOND       = 1;
	public static int[]          pixels;
	public static int            CURRENT_SELECTED         = FIRST;
	public static int            CURRENT_ERASER_TEXTURE   = 0;
	public static int            CURRENT_BACKGROUND       = 0;
	public static int            CURRENT_BGD_SELECTED     = 0;
	public static boolean        CLICKED_ON_EDIT          = false;
	public static boolean        BACK_FROM_EDIT           = false;
	public static boolean[]      pixelsChecked;
	public static int[]          pixels2;
	public static final int      BGD_COLOR           = 0;
	public static final int      BGD_PATTERN         = 1;
	public static final int      NO_BGD              = 2;
	public static final int      IMAGE               = 3;
	
	//flood fill
	public static int floodWidth;
	public static int floodHeight;

	/**
	 * Belongs to the instance, but because callers reach it through getMyInstance, all of them
	 * share this one bitmap.
	 */
	public Bitmap                erasedImage;

	private static EraserController myInstance = null;

	private EraserController() {}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static EraserController getMyInstance() {
		if (myInstance == null)
			myInstance = new EraserController();

		return myInstance;
	}


}
