package com.ZallaVo.helpers.erase;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Runs eraser flood fills, then posts to handler so the callback runs on the thread that created
 * this object.
 */
public class EraserFloodFillThread extends Thread {

	Bitmap mBitmap;
	Bitmap result;
	ArrayList<Point> mPoints;
	int  mTargetColor;
	ArrayList<Integer> mNewColor;
	Runnable mCallback;
	boolean drawOnBitmap;
	int[] arrayForFlood;
	
	
	/**
	 * 
	 * @param callback - will draw a color on the bitmap
	 * 					 *make a callback to the object that starts the thread
	 * @param bitmap   - the bitmap that was original will be passed 
	 * @param result   - the second bitmap that the flood fill has to draw on | by sending this second
	 * 					 bitmap we eliminate the problems and delays that appear when trying to work directly 
	 * 					 on the image | means we first use the second image as a notepad , then
	 * @param point    - the point we want to start the flood fill from
	 * @param color    - color we touched on the original bitmap
	 * @param newColor - color the user selected from the palet
	 */
	public EraserFloodFillThread(Runnable callback, Bitmap bitmap, Bitmap result, Point point, int color, int newColor, int[] arr, boolean drawingOnCanvas) {
		mBitmap 	= bitmap;
		this.result = result;
		mPoints 	= new ArrayList<Point>();
		mPoints.add(point);
		mTargetColor = color;
		mNewColor	= new ArrayList<Integer>();
		
		mNewColor.add(newColor);
		
		//also passing boolean if we are drawing on canvas - then we don't have to send "points" to calculate next step
		//of the flood fill
		mCallback	 = callback;
		drawOnBitmap = drawingOnCanvas;
		arrayForFlood    = arr;	
		
		// This constructor fills at once on the calling thread with tolerance 20; run() would fill
		// again from the same point with tolerance 60.
		EraserQueueLinearFloodFiller linearFloodFill = new EraserQueueLinearFloodFiller(mBitmap, result, mTargetColor, mNewColor.get(0), arrayForFlood);
		linearFloodFill.setTolerance(20);
		linearFloodFill.floodFill(mPoints.get(0).x, mPoints.get(0).y);
	}
	
	/**
	 * newColor is read at the same index as points, so it needs at least as many entries.
	 */
	public EraserFloodFillThread(Runnable callback, Bitmap bitmap, Bitmap result, ArrayList<Point> points, int color, ArrayList<Integer> newColor, int[] arr) {
		mBitmap 	 = bitmap;
		this.result  = result;
		mPoints 	 = points;
		mTargetColor = color;
		mNewColor	 = newColor;
		
		//also passing boolean if we are drawing on canvas - then we don't have to send "points" to calculate next step
		//of the flood fill
		mCallback = callback;
		drawOnBitmap = true;
		arrayForFlood  = arr;		
	}
	
	@Override
	public void run() {
		
		for (int i = 0; i < mPoints.size(); i++) {
			// Fills share arrayForFlood and EraserController.pixelsChecked, so pixels taken by an
			// earlier point are skipped by later ones.
			EraserQueueLinearFloodFiller linearFloodFill = new EraserQueueLinearFloodFiller(mBitmap, result, mTargetColor, mNewColor.get(i), arrayForFlood);
			linearFloodFill.setTolerance(60);
			linearFloodFill.floodFill(mPoints.get(i).x, mPoints.get(i).y);
		}// end for loop
		
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Built during construction, so the constructing thread needs a Looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (drawOnBitmap) {
				mCallback.run();
			}
		}
	};
}
