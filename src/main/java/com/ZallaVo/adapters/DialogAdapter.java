/*
 * Builds and binds the thumbnail grid for a picker dialog, where each cell shows a color swatch, a
 * prepared filter or frame bitmap, or a drawable resource clipped by a mask. The adapter extends a
 * native-ad adapter, and with ads present the data index is shifted past the ad slot. The
 * constructor and setData size the square cells and recompute the ad slot before any binding.
 * ViewHolder.setData draws each cell and shows a check mark when the item matches the current
 * selection in static BigCamera fields. Taps on a cell report the data item and index to the
 * CustomDialogInterface.
 */
package com.ZallaVo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ZallaVo.R;
import com.ZallaVo.components.CustomDialog;
import com.ZallaVo.components.CustomGridInfo;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.helpers.rest.ImageHelper;
import com.google.android.gms.ads.formats.NativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class DialogAdapter extends NativeAdapter {
	Context mContext;

	public ArrayList<CustomGridInfo> data = new ArrayList<CustomGridInfo>();
	/**
	 * Thumbnails for FILTER and FRAME items, indexed by data position; the caller must fill it
	 * before those cells bind, because the constructor only creates an empty list.
	 */
	public ArrayList<Bitmap> bitmapArray;
	Bitmap mask;
	Bitmap image;
	Bitmap pomBM;
	CustomDialogInterface customDialogInterface;
	public boolean isPalleteSelected;
	public int myType;
	public int filterPosition = -1;
	FrameLayout.LayoutParams params;
	protected RelativeLayout.LayoutParams paramsRelative;
	int widthPixels;

	public DialogAdapter(Context context, int type, boolean isPallete, ArrayList<NativeAd> nativeAdsNeededBackgrounds, CustomDialogInterface customDialogInterface) {
		super(context, nativeAdsNeededBackgrounds);
		mContext = context;
		this.customDialogInterface = customDialogInterface;
		myType = type;
		this.isPalleteSelected = isPallete;
		bitmapArray = new ArrayList<Bitmap>();
		widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
		// Cell side is 92% of one column's share of the screen, e.g. 1080 px with 4 columns gives
		// 270 * 0.92 = 248.4, stored as 248; width, numOfElements and elementsToNative are
		// inherited fields.
		width = (int) ((widthPixels / CustomDialog.numOfColumns) * 0.92f);
		params = new FrameLayout.LayoutParams(this.width, this.width);
		paramsRelative = new RelativeLayout.LayoutParams(this.width, this.width);
		paramsRelative.addRule(RelativeLayout.CENTER_IN_PARENT);

		numOfElements = data.size();
		// With 4 columns this is 9, so adapter positions 9 and above read data index position - 1
		// when ads exist.
		elementsToNative = 2 * CustomDialog.numOfColumns + 1;
		setImageNativeParams();
	}

	/**
	 * Recycles every non-null bitmap and empties the list; call it only once no ImageView still
	 * shows these bitmaps, since Android cannot draw a recycled bitmap.
	 */
	public void clearBitmapArray() {
		if (bitmapArray != null) {
			for (int i = 0; i < bitmapArray.size(); i++) {
				if (bitmapArray.get(i) != null)
					bitmapArray.get(i).recycle();
			}
			bitmapArray.clear();
		}
	}

	/**
	 * Copies the items into this adapter's own list, so later changes to the caller's list do not
	 * reach it, then rebuilds the ad slot and item types for the new count.
	 */
	public void setData(ArrayList<CustomGridInfo> data) {
		this.data.clear();
		this.data.addAll(data);
		numOfElements = this.data.size();
		elementsToNative = 2 * CustomDialog.numOfColumns + 1;
		getItemsTypes();
	}

	/**
	 * Every cell forces a square size by sharing the adapter's single params and paramsRelative
	 * objects, so changing those objects resizes all cells.
	 */
	public class ViewHolder extends UniversalHolder{
		private RelativeLayout root;
		private ImageView imgQueue;
		private ImageView imgCheckDialog;
		public ViewHolder(View v) {
			super(v);
			root = (RelativeLayout)v;
			imgQueue = (ImageView) v.findViewById(R.id.imgQueue);
			imgCheckDialog = (ImageView) v.findViewById(R.id.imgCheckDialog);
			root.setLayoutParams(params);
			imgQueue.setLayoutParams(paramsRelative);
			imgCheckDialog.setLayoutParams(paramsRelative);
		}

		@Override
		public void setData(int pos) {
			int position = pos;
			// items after the native ad slot are shifted by one
			if (nativeAds == null || nativeAds.size() == 0) {
			} else if (position > elementsToNative - 1) {
				position--;
			}

			// Re-derives the cell size in case the column count changed after the adapter was
			// built.
			checkLayoutParams(root);

			// A reused cell first gets the placeholder image and a hidden check mark, so the
			// previous item never shows; each branch below makes the check visible only on a
			// match.
			imgQueue.setImageResource(mContext.getResources().getIdentifier("no_picture", "drawable", mContext.getPackageName()));
			imgCheckDialog.setVisibility(View.INVISIBLE);
			final int type = data.get(position).type;

			// Color swatch: the mask is drawn first, then the solid color with SRC_IN, which keeps
			// the color only where the mask has alpha, giving the color the mask's shape.
			if (data.get(position).type == BigCamera.COLOR) {
				mask = ImageHelper.decodeSampledBitmapFromResource(mContext.getResources(), mContext.getResources().getIdentifier("thumb_mask", "drawable", mContext.getPackageName()), width, width);
				image = Bitmap.createBitmap(mask.getWidth(),mask.getHeight(), Bitmap.Config.ARGB_8888);
				image.eraseColor(data.get(position).color);

				pomBM = Bitmap.createBitmap(mask.getWidth(),mask.getHeight(), Bitmap.Config.ARGB_4444);
				Canvas canvas = new Canvas(pomBM);

				Paint mPaint =  new Paint();
				mPaint.setAntiAlias(true);
				mPaint.setFilterBitmap(true);
				mPaint.setDither(false);
				Matrix m = new Matrix();

				canvas.drawBitmap(mask, m, mPaint);
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				canvas.drawBitmap(image.copy(image.getConfig(), true), m, mPaint);
				// The ImageView gets a copy because pomBM is recycled a few lines below.
				imgQueue.setImageBitmap(pomBM.copy(pomBM.getConfig(), true));

				if (myType == BigCamera.BACKGROUND) {
					// A stored value of 0 means nothing is selected, so a swatch whose color is 0
					// never gets the check.
					if (BigCamera.CURRENT_BACKGROUND != 0 && BigCamera.CURRENT_BACKGROUND == data.get(position).color) {
						imgCheckDialog.setVisibility(View.VISIBLE);
					}
				} else if (myType == BigCamera.DRAW_COLOR) {
					if (BigCamera.SELECTED_DRAW_COLOR != 0 && BigCamera.SELECTED_DRAW_COLOR == data.get(position).color) {
						imgCheckDialog.setVisibility(View.VISIBLE);
					}
				}

				if (mask != null) {
					mask.recycle();
					mask = null;
				}
				if (pomBM != null) {
					pomBM.recycle();
					pomBM = null;
				}
				image.recycle();
				image = null;
			} else if (data.get(position).type == BigCamera.FILTER || data.get(position).type == BigCamera.FRAME || myType == BigCamera.FRAME2) {
				// A null or recycled entry falls back to the placeholder; the list must still have
				// an entry at this index.
				if (bitmapArray.get(position) != null && !bitmapArray.get(position).isRecycled()) {
					imgQueue.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imgQueue.setImageDrawable(null);
					imgQueue.setImageBitmap(bitmapArray.get(position));
					if (data.get(position).type == BigCamera.FILTER) {
						if (filterPosition == position) {
							imgCheckDialog.setVisibility(View.VISIBLE);
						}
					} else if (data.get(position).type == BigCamera.FRAME) {
						if (BigCamera.CURRENT_FRAME_RESOURCE == data.get(position).resource) {
							imgCheckDialog.setVisibility(View.VISIBLE);
						} else if (position == 0 && BigCamera.CURRENT_FRAME_RESOURCE == -1) {
							imgCheckDialog.setVisibility(View.VISIBLE);
						}
					} else if (data.get(position).type == BigCamera.FRAME2) {
						// In palette mode only a color matches, and only while no texture is
						// selected; otherwise only the texture resource matches while a texture is
						// selected.
						if (isPalleteSelected) {
							if (!BigCamera.IS_TEXTURE_SELECT && data.get(position).color == BigCamera.CURRENT_FRAME2_COLOR )
								imgCheckDialog.setVisibility(View.VISIBLE);
						} else {
							if (BigCamera.IS_TEXTURE_SELECT && data.get(position).resource == BigCamera.CURRENT_FRAME2_TEXTURE_RESOURCE)
								imgCheckDialog.setVisibility(View.VISIBLE);
						}

					}
				} else{
					imgQueue.setImageResource(mContext.getResources().getIdentifier("no_picture", "drawable", mContext.getPackageName()));
				}
			} else {

				// Final copy of the shifted index for use inside the load callback.
				final int _position = position;
				ImageLoader.getInstance().displayImage(Uri.parse("drawable://" + data.get(_position).resource).toString(), imgQueue, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						imgQueue.setImageResource(mContext.getResources().getIdentifier("no_picture", "drawable", mContext.getPackageName()));
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						// Runs once the image loader finishes: the resource is drawn into a
						// mask-sized canvas and clipped to the mask shape, except for ADD and
						// EDIT.
						mask = ImageHelper.decodeSampledBitmapFromResource(mContext.getResources(), mContext.getResources().getIdentifier("thumb_mask", "drawable", mContext.getPackageName()), width, width);
						pomBM = Bitmap.createBitmap(mask.getWidth(),mask.getHeight(), Bitmap.Config.ARGB_4444);
						Canvas canvas = new Canvas(pomBM);
						canvas.drawColor(Color.TRANSPARENT);

						Paint mPaint =  new Paint();
						mPaint.setAntiAlias(true);
						mPaint.setFilterBitmap(true);
						mPaint.setDither(true);
						Matrix m = new Matrix();

						// ADD and EDIT skip the mask and draw with a plain paint, so those
						// thumbnails keep their own outline instead of the mask's.
						if (myType != BigCamera.ADD && myType != BigCamera.EDIT) {
							canvas.drawBitmap(mask, m, new Paint(Paint.FILTER_BITMAP_FLAG));
						}
						Matrix transMatrix = new Matrix();

						Bitmap bitmapTemp = null;
						if (loadedImage != null) {
							// Both scales divide by the longer side so the aspect ratio is kept
							// and it fits. E.g. mask 248x248, image 500x250: scale 0.496 gives
							// 248x124, dx = 0 because it is wider, dy = 124 - 125 * 0.496 = 62,
							// centering it vertically.
							float sx1 = (float) (mask.getWidth()) / Math.max(loadedImage.getWidth(), loadedImage.getHeight());
							float sy1 = (float) (mask.getHeight()) / Math.max(loadedImage.getWidth(), loadedImage.getHeight());
							transMatrix.postScale( sx1, sy1);
							float dx = (loadedImage.getWidth() > loadedImage.getHeight()) ? 0 : ((mask.getWidth() / 2) - (loadedImage.getWidth() / 2) * sx1);
							float dy = (loadedImage.getWidth() >= loadedImage.getHeight()) ? ((mask.getHeight() / 2) - ((loadedImage.getHeight() / 2) * sy1)) : 0;
							transMatrix.postTranslate(dx, dy);

							mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


							String pomString = data.get(_position).resourceName;
							int resId = data.get(_position).resource;
							if (myType == BigCamera.ADD || myType == BigCamera.EDIT) {
								// The resource is decoded again and scaled to the loaded image's
								// size so that transMatrix, built from those dimensions, maps it
								// onto the mask.
								bitmapTemp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), resId),  loadedImage.getWidth(),loadedImage.getHeight(),  false);
								canvas.drawBitmap(bitmapTemp, transMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
							} else {
								bitmapTemp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), resId),  loadedImage.getWidth(),loadedImage.getHeight(),  false);
								canvas.drawBitmap(bitmapTemp, transMatrix, mPaint);
								}
							// Copied before pomBM is recycled on the next line.
							imgQueue.setImageBitmap(pomBM.copy(pomBM.getConfig(), true));

							pomBM.recycle();
							pomBM = null;

						}


						if (loadedImage != null) {
							loadedImage.recycle();
						}
						if (bitmapTemp != null) {
							bitmapTemp.recycle();
						}

						if (mask != null) {
							mask.recycle();
							mask = null;
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}

			// The tag holds the shifted data index, so the click reports the data item and its
			// index rather than the adapter position.
			imgQueue.setTag(position);
			imgQueue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialogInterface.onClick(data.get((Integer) v.getTag()), (Integer) v.getTag());
				}
			});

			// These checks run after every drawing branch above and are the only selection marks
			// for these item types.
			if (data.get(position).type == BigCamera.EDIT) {
				if (BigCamera.CURRENT_STICKER.equals(data.get(position).resourceName)) {
					imgCheckDialog.setVisibility(View.VISIBLE);
				}
			} else if (data.get(position).type == BigCamera.ASPECT) {
				if (BigCamera.CURRENT_ASPECT.equals(data.get(position).value)) {
					imgCheckDialog.setVisibility(View.VISIBLE);
				}
			} else if (data.get(position).type == BigCamera.BLENDER_CHOSE) {
				if (BigCamera.CURRENT_BLENDER.equals(data.get(position).resourceName)) {
					imgCheckDialog.setVisibility(View.VISIBLE);
				}
			}else if (data.get(position).type == BigCamera.MIRROR_CHOSE) {
				if (BigCamera.CURRENT_MIRROR == data.get(position).redniBroj) {
					imgCheckDialog.setVisibility(View.VISIBLE);
				}
			} else if (data.get(position).type == BigCamera.PIP_CHOSE) {
				if (BigCamera.CURRENT_PIP == data.get(position).redniBroj) {
					imgCheckDialog.setVisibility(View.VISIBLE);
				}
			} else if (data.get(position).type == BigCamera.BRUSH || data.get(position).type == BigCamera.SPLASH_DRAW) {
				// value must parse as a float, or Float.valueOf throws NumberFormatException; the
				// match uses exact float equality with the stored stroke width.
				if (BigCamera.CURRENT_BRUSH_STROKE == Float.valueOf(data.get(position).value)) {
					imgCheckDialog.setVisibility(View.VISIBLE);
				}
			} else if (data.get(position).type == BigCamera.ERASE || data.get(position).type == BigCamera.SPLASH_ERASE) {
				if (BigCamera.CURRENT_ERASE_STROKE == Float.valueOf(data.get(position).value)) {
					imgCheckDialog.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	/**
	 * Acts only when the view's width differs from the recomputed one; it then updates the shared
	 * params objects and applies them to the root and every child, so v must be a ViewGroup.
	 */
	private void checkLayoutParams(View v) {
		int newWidth = (int) ((widthPixels / CustomDialog.numOfColumns) * 0.92f);
		if (newWidth != v.getLayoutParams().width) {
			width = newWidth;
			params.width = width;
			params.height = width;
			paramsRelative.width = width;
			paramsRelative.height = width;
			v.setLayoutParams(params);
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				vg.getChildAt(i).setLayoutParams(paramsRelative);
			}
		}
	}

	@Override
	public void onBindViewHolder(UniversalHolder holder, int position) {
		holder.setData(position);
	}


	/**
	 * The boolean returned by onClick is not used by this adapter.
	 */
	public interface CustomDialogInterface{
		public boolean onClick(CustomGridInfo info, int position);
	}


	@Override
	public UniversalHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Any view type other than ELEMENT gets the ad layout, at least as wide as a full row of
		// cells.
		if (viewType != ELEMENT) {
			View view = mInflater.inflate(R.layout.native_item_dialog, viewGroup, false);
			view.setMinimumWidth(width * CustomDialog.numOfColumns);
			return new NativeHolder(view);
		} else {
			// Color-style dialogs, including FRAME2 in palette mode, use the color item layout;
			// all others use the plain item layout.
			if (myType == BigCamera.COLOR || myType == BigCamera.BACKGROUND || myType == BigCamera.DRAW_COLOR || (myType == BigCamera.FRAME2 && isPalleteSelected)) {
				View view = mInflater.inflate(R.layout.item_dialog_text_color, viewGroup, false);
				return new ViewHolder(view);
			} else {
				View view = mInflater.inflate(R.layout.item_dialog, viewGroup, false);
				return new ViewHolder(view);
			}
		}
	}

}
