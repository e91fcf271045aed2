package com.ZallaVo.helpers.erase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Scanline flood fill that reads colours from EraserController.pixels, not from image. It writes
 * fillColor into arrayForFlood and marks EraserController.pixelsChecked. Sizes come from
 * EraserController.floodWidth and floodHeight, so all three arrays need at least width*height
 * entries.
 */
public class EraserQueueLinearFloodFiller {

	// image to work with
	protected Bitmap image = null;
	public Bitmap    onlyFlood;
	// fill cache
	int[] arrayForFlood;

	// tolerance variables
	protected int[] tolerance = new int[] {0, 0, 0};

	// image size
	protected int width  = 0;
	protected int height = 0;

	// target color
	protected int fillColor  = 0;
	protected int[] startColor = new int[] {0, 0, 0};

	protected Queue<FloodFillRange> ranges;
	boolean                         antiAlias = false;

	// constructor
	public EraserQueueLinearFloodFiller(Bitmap img) {
		copyImage(img);
	}

	// constructor
	public EraserQueueLinearFloodFiller(Bitmap img, Bitmap onlyFlood, int targetColor, int newColor, int array[] ){ 
		useImage(img);
		this.onlyFlood = onlyFlood;
		
		setFillColor(newColor);
		
		setTargetColor(targetColor);
		//notice we send this array
		arrayForFlood = array;
	}

	// set target color
	public void setTargetColor(int target) {
			startColor[0] = Color.red(target);
			startColor[1] = Color.green(target);
			startColor[2] = Color.blue(target);
		}
	
	
	 public int getFillColor() {
			return fillColor;
		}

	 
		// set fill color
		public void setFillColor(int value) {
			fillColor = value;
		}

		// get tolerance
		public int[] getTolerance() {
			return tolerance;
		}

		// set tolerance
		public void setTolerance(int[] value) {
			tolerance = value;
		}

		// set tolerance
		public void setTolerance(int value) {
			tolerance = new int[] {value, value, value};
		}

		// get image
		public Bitmap getImage() {
			return image;
		}

		// copy image
		public void copyImage(Bitmap img) {
			// get image size
			width  = EraserController.floodWidth;
			height = EraserController.floodHeight;

			// create image
			image = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			
			Canvas canvas = new Canvas(image);
			canvas.drawBitmap(img, 0,0, null);
			
		}
		
		// get image
		public Bitmap getOnlyFlood() {
			return onlyFlood;
		}

		// set onlyFlood
		public void setOnlyFlood(Bitmap onlyFlood) {
			this.onlyFlood = onlyFlood;
		}
		
		// use image
		public void useImage(Bitmap img) {
			// get image size
			width  = EraserController.floodWidth;
			height = EraserController.floodHeight;

			// Keeps the caller's bitmap; nothing is copied.
			image = img;
			}
		
		/**
		 * Prepare for a further flood fill operation.
		 * Resets the range queue,
		 * but does not actually perform any flood fill.
		 */
		protected void prepare() {
			// initialize queue
			ranges = new LinkedList<FloodFillRange>();
		}

		/**
		 * Actually performs the flood fill.
		 * Fills everything that matches colours from [x, y] with Color.
		 * @param x The x coordinate of the pixel to start the flood fill from
		 * @param y The y coordinate of the pixel to start the flood fill from
		 */
		public void floodFill(int x, int y) {
			// prepare for fill
			prepare();

			// fill first row
			LinearFill(x, y);

			// until queue is empty
			while (ranges.size() > 0) {
				// get next range
				FloodFillRange range = ranges.remove();

				// check for possible fills above
				int upY    = range.Y - 1; // previous row
				int downY  = range.Y + 1; // next row
				// On the top row upIdx is negative; the range.Y > 0 test runs first, so it is
				// never used as an index then.
				int upIdx  = width * upY + range.startX;   // previous row: line current idx | beggining
				int downIdx = width * downY + range.startX; // next row

				// for each x in range
				for (int i = range.startX; i <= range.endX; i++){
					// check pixel above filled and anti alias
					if (range.Y > 0 && !EraserController.pixelsChecked[upIdx] && CheckPixel(upIdx)) {
						// LinearFill marks what it fills, so later i in that same span fail the
						// pixelsChecked test.
						LinearFill(i, upY);
					}

					// check pixel below filled and anti alias
					if (range.Y < (height-1) && !EraserController.pixelsChecked[downIdx] && CheckPixel(downIdx )) {
						LinearFill(i, downY);
					}

					upIdx++;
					downIdx++;
				}
			}

			// set image pixels
			onlyFlood.setPixels(arrayForFlood, 0, width, 0, 0, width, height);
		}

		/**
		 * Linear fill algorithm.
		 * @param x The x coordinate of the pixel to start the linear fill from
		 * @param y The y coordinate of the pixel to start the linear fill from
		 */
		protected void LinearFill(int x, int y) {
			// always fill at least the current pixel
			int x0 = x;

			// The start pixel is filled even if it fails CheckPixel.
			int idx = width * y + x;
			do {
				arrayForFlood[idx] = fillColor ;
				EraserController.pixelsChecked[idx] = true;
				// move tile left
				x--;
				// move to next pixel
				idx--;
			} while (x >= 0 && !EraserController.pixelsChecked[idx] && CheckPixel(idx));
			// The first non-matching neighbour is marked checked by doAntiAlias, so no other row
			// tries it again.
			if (x >= 0 && EraserController.pixelsChecked.length > idx && EraserController.pixelsChecked[idx] == false) {
				doAntiAlias(idx);

			}

			// leftmost filled pixel
			int startX = x + 1;

			x = x0;
			idx = width * y + x0;
			do {
				arrayForFlood[idx] = fillColor;
				EraserController.pixelsChecked[idx] = true;
				// move tile right
				x++;
				// move to next pixel
				idx++;
			} while (x < width && !EraserController.pixelsChecked[idx] && CheckPixel(idx));
			if (x < width && EraserController.pixelsChecked.length > idx && EraserController.pixelsChecked[idx] == false) {
				doAntiAlias(idx);
			}

			// correct last step
			x = x - 1;

			// create range
			FloodFillRange range = new FloodFillRange(startX, x, y);
			// add range to queue
			ranges.offer(range);
		}

		/**
		 * Always marks the pixel checked. Only when antiAlias is set is a copy of the source pixel
		 * with alpha 127 written to arrayForFlood.
		 */
		protected void doAntiAlias(int i) {
			if (antiAlias) {

				int pixel = EraserController.pixels[i];
				int r = arrayForFlood[i];
				int g = arrayForFlood[i];
				int b = arrayForFlood[i];
				int a = 127;
				pixel = Color.argb(a, pixel >>> 16 & 0xFF, pixel >>> 8 & 0xFF,
						pixel & 0xFF);
				arrayForFlood[i] = pixel;

			}
			EraserController.pixelsChecked[i] = true;
		}

		//this has to do with the tolerance
		protected boolean CheckPixel(int idx) {
			int c2_red   = (EraserController.pixels[idx] >>> 16) & 0xFF;
			int pixel    = EraserController.pixels[idx];
			int c2_green = (EraserController.pixels[idx] >>> 8) & 0xFF;
			int c2_blue  = EraserController.pixels[idx] & 0xFF;

			// Bounds are strict: with tolerance 20 and start red 100, only red 81 to 119 passes.
			// Tolerance 0 matches nothing, and alpha is ignored.
			return c2_red > (startColor[0] - tolerance[0]) && c2_red < (startColor[0] + tolerance[0])
					&& c2_green > (startColor[1] - tolerance[1]) && c2_green < (startColor[1] + tolerance[1])
					&& c2_blue > (startColor[2] - tolerance[2]) && c2_blue < (startColor[2] + tolerance[2]);
		}
		
		/**
		 * Represents a linear range to be filled and branched from.
		 */
		protected class FloodFillRange {
			public int startX;
			/**
			 * Inclusive, since LinearFill stores the last filled x.
			 */
			public int endX;
			public int Y;

			/**
			 * Constructor.
			 * @param startX Start x coordinate
			 * @param endX End x coordinate
			 * @param y y coordinate
			 */
			public FloodFillRange(int startX, int endX, int y) {
				this.startX = startX;
				this.endX = endX;
				this.Y = y;
			}
		}

}// end class
