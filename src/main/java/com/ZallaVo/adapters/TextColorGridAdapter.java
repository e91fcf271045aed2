/*
 * Fills a grid of color swatches, each one drawn by filling a bitmap with the item's color and
 * clipping it to the shape of the thumb_mask drawable. A cell whose color matches BigCamera's
 * current outline or text color is marked selected as it is drawn. Which of the two colors is used
 * depends on EditorActivity.outlineSettings. A click asks the CustomDialogInterface whether to
 * accept the color. If it does, the color is stored in BigCamera and the check mark moves from the
 * last selected cell to the clicked one. The last selected cell is tracked in static fields.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ZallaVo.EditorActivity;
import com.ZallaVo.R;
import com.ZallaVo.components.CustomGridInfo;
import com.ZallaVo.helpers.rest.BigCamera;

import java.util.ArrayList;

@Deprecated
public class TextColorGridAdapter extends BaseAdapter {
	CustomDialogInterface mInterface;
	Context context;
	ArrayList<CustomGridInfo> data;
	/**
	 * These fields are static, so the inflater and the selected cell are shared by every instance;
	 * the constructor resets the selection to none (-1, null).
	 */
	static LayoutInflater inflater;
	static int lastPosition = -1;
	static View lastPositionView ;

	boolean firstIn ;

	public interface CustomDialogInterface {

		/**
		 * Called with the color of the clicked item
		 *
		 * @param color : color of item
		 * @return {@link Boolean}: true if the selection should move to the clicked item
		 */
		boolean onClick(int color);

	}

	public TextColorGridAdapter(EditorActivity context, ArrayList<CustomGridInfo> data, CustomDialogInterface mInterface) {
		this.context = context;
		this.mInterface = mInterface;
		this.data = data;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		firstIn = true;
		lastPosition = -1;
		lastPositionView = null;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CustomGridInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Toggles the item's selected flag, stamping the current time when it turns on and 0 when it
	 * turns off. It shows or hides the check view held by v's tag and returns the new state.
	 */
	public boolean changeSelection(View v, int position) {
		if (data.get(position).isSeleted) {
			data.get(position).isSeleted = false;
			data.get(position).timestamp = 0;
			((Holder)v.getTag()).imgCheckDialog.setVisibility(View.INVISIBLE);
		} else {
			data.get(position).isSeleted = true;
			data.get(position).timestamp = System.currentTimeMillis();
			((Holder)v.getTag()).imgCheckDialog.setVisibility(View.VISIBLE);
		}
		return data.get(position).isSeleted;
	}

	/**
	 * Like changeSelection, but it sets the state instead of toggling it, so repeated calls leave
	 * the state unchanged.
	 */
	public boolean changeSelectionTo(View v, int position, boolean on){
		if (!on){
			data.get(position).isSeleted = false;
			data.get(position).timestamp = 0;
			((Holder)v.getTag()).imgCheckDialog.setVisibility(View.INVISIBLE);
			return data.get(position).isSeleted;
		} else {
			data.get(position).isSeleted = true;
			data.get(position).timestamp = System.currentTimeMillis();
			((Holder)v.getTag()).imgCheckDialog.setVisibility(View.VISIBLE);
			return data.get(position).isSeleted;
		}
	}

	public class Holder {
		/**
		 * Position the view was inflated for; getView reuses a view only for this same position,
		 * and the click listener reads it.
		 */
		int position;
		String colorValue;
		ImageView img, imgCheckDialog;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Holder hold;

		if (v == null) {
			v = inflater.inflate(R.layout.item_dialog_text_color, null);
			hold = new Holder();
			hold.position = position;
			hold.img = (ImageView) v.findViewById(R.id.imgQueue);
			hold.imgCheckDialog = (ImageView) v.findViewById(R.id.imgCheckDialog);
			v.setTag(hold);
		} else {
			// A recycled view from another position is dropped and a new one inflated, so each
			// view stays tied to one position.
			if (((Holder) v.getTag()).position != position) {
				v = inflater.inflate(R.layout.item_dialog_text_color, null);
				hold = new Holder();
				hold.position = position;
				hold.img = (ImageView) v.findViewById(R.id.imgQueue);
				hold.imgCheckDialog = (ImageView) v.findViewById(R.id.imgCheckDialog);
				v.setTag(hold);
			} else {
				hold = (Holder) v.getTag();
			}
		}
		// The check mark is hidden on every bind and turned back on below only if this cell holds
		// the current color.
		hold.imgCheckDialog.setVisibility(View.INVISIBLE);

		int w = 120;
		int h = 120;
		Bitmap mask = null;
		Bitmap color = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
		// If the item's color cannot be read, the swatch falls back to black.
		try {
			color.eraseColor(data.get(position).color);
		} catch(Exception e){
			color.eraseColor(Color.BLACK);
		}

		mask = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("thumb_mask", "drawable", context.getPackageName()));

		// The swatch takes the mask's size. The mask is drawn first, then the color is drawn with
		// SRC_IN, which keeps only the pixels where the mask is opaque and so gives a colored
		// shape.
		Bitmap combined = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(combined);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		paint.setDither(false);
		canvas.drawBitmap(mask, new Matrix(), paint);

		Matrix matrix = new Matrix();
		// Stretches the 120x120 color bitmap to the mask's size; a 240-pixel-wide mask, for
		// example, gives a horizontal scale of 240/120 = 2.
		matrix.postScale(((float)mask.getWidth())/((float)color.getWidth()), ((float)mask.getHeight())/((float)color.getHeight()));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(color.copy(color.getConfig(), true), matrix, paint);
		hold.img.setImageBitmap(combined);
		// The cell whose color equals the current outline color (in outline mode) or the current
		// text color marks itself selected and becomes the last selection; a current color of 0
		// matches nothing.
		if(EditorActivity.outlineSettings) {
			if (BigCamera.CURRENT_OUTLINE_COLOR != 0) {
				if (BigCamera.CURRENT_OUTLINE_COLOR == data.get(position).color) {
					changeSelectionTo(v, position, true);
					lastPosition = position;
					lastPositionView = v;
				}
			}
		} else {
			if (BigCamera.CURRENT_TEXT_COLOR != 0) {
				if (BigCamera.CURRENT_TEXT_COLOR == data.get(position).color) {
					changeSelectionTo(v, position, true);
					lastPosition = position;
					lastPositionView = v;
				}
			}
		}

		// The canvas drew a copy of color, so the original is recycled once drawing is done.
		color.recycle();
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position comes from the clicked view's tag rather than the argument given to
				// getView.
				int position1 = ((Holder) v.getTag()).position;
				// The selection moves only if the listener returns true; the color is then stored
				// as the outline or text color, depending on EditorActivity.outlineSettings.
				if (mInterface.onClick(data.get(position1).color)) {
					if(EditorActivity.outlineSettings){
						BigCamera.CURRENT_OUTLINE_COLOR = data.get(position1).color;
					} else {
						BigCamera.CURRENT_TEXT_COLOR = 0;
						BigCamera.CURRENT_TEXT_COLOR = data.get(position1).color;
					}

					// The previous cell is toggled off, and if it was position 0 it is forced off
					// again. Clicking the cell that is already selected toggles it off and then
					// back on below, so it stays selected.
					if (lastPositionView != null) {
						changeSelection(lastPositionView, lastPosition);
						if (lastPosition == 0){
							changeSelectionTo(lastPositionView, lastPosition, false);
						}
					}

					changeSelection(v, position1);

					lastPosition = position1;
					lastPositionView = v;
				}
			}
		});
		return v;
	}
}
