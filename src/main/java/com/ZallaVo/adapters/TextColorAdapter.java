/*
 * Lists color swatches in a RecyclerView and keeps one of them marked as selected. The constructor
 * marks the items whose color equals BigCamera's current outline or text color, with
 * EditorActivity.outlineSettings choosing which. Each bound row clips its color to a mask drawable
 * and shows a check mark if selected. A click asks the CustomDialogInterface whether to accept the
 * color. On true, the adapter moves the mark and writes the color back to the same BigCamera
 * field.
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
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ZallaVo.EditorActivity;
import com.ZallaVo.R;
import com.ZallaVo.components.CustomGridInfo;
import com.ZallaVo.helpers.rest.BigCamera;

import java.util.ArrayList;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {
	CustomDialogInterface mInterface;
	Context context;
	ArrayList<CustomGridInfo> data;
	LayoutInflater inflater;
	/**
	 * Index of the item shown as selected. It stays 0 when no item matched in the constructor, so
	 * the first accepted click clears item 0's flag.
	 */
	private int lastPosition;

	public interface CustomDialogInterface {

		/**
		 * Called with the color of the clicked item
		 *
		 * @param color : color of item
		 * @return {@link Boolean}: true if the selection should move to the clicked item
		 */
		boolean onClick(int color);

	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView imgQueue, imgCheckDialog;
		int position;
		private RelativeLayout rootView;
		public ViewHolder(View itemView) {
			super(itemView);
			imgQueue = itemView.findViewById(R.id.imgQueue);
			imgCheckDialog = itemView.findViewById(R.id.imgCheckDialog);
		}
	}

	public TextColorAdapter(Context context, ArrayList<CustomGridInfo> data, CustomDialogInterface customDialogInterface) {
		this.context = context;
		// Only the list is new: the CustomGridInfo objects are shared with the caller, so the
		// isSeleted flags set below change the caller's items too.
		this.data = new ArrayList<CustomGridInfo>();
		this.data.addAll(data);
		this.inflater = LayoutInflater.from(this.context);
		this.mInterface = customDialogInterface;
		// A current color of 0 leaves every flag as the caller set it. Otherwise matching items
		// are flagged, and lastPosition ends on the last match.
		for(int i = 0; i<this.data.size();++i){
			CustomGridInfo temp = this.data.get(i);
			if(EditorActivity.outlineSettings) {
				if (BigCamera.CURRENT_OUTLINE_COLOR != 0) {
					if (BigCamera.CURRENT_OUTLINE_COLOR == temp.color) {
						temp.isSeleted = true;
						lastPosition = i;
					} else {
						temp.isSeleted = false;
					}
				}
			}else {
				if (BigCamera.CURRENT_TEXT_COLOR != 0) {
					if (BigCamera.CURRENT_TEXT_COLOR == temp.color) {
						temp.isSeleted = true;
						lastPosition = i;
					} else {
						temp.isSeleted = false;
					}
				}
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.item_dialog_text_color,parent,false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		holder.position = position;
		holder.imgCheckDialog.setVisibility(View.INVISIBLE);

		int w = 120;
		int h = 120;
		Bitmap mask = null;
		// Solid swatch in the item color; if reading the color throws, black is used instead.
		Bitmap color = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
		try {
			color.eraseColor(data.get(position).color);
		} catch(Exception e){
			color.eraseColor(Color.BLACK);
		}

		mask = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("thumb_mask", "drawable", context.getPackageName()));

		Bitmap combined = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(combined);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		paint.setDither(false);
		canvas.drawBitmap(mask, new Matrix(), paint);

		Matrix matrix = new Matrix();
		// Scales the 120x120 swatch to the mask size; for example, a 60x90 mask gives factors 0.5
		// and 0.75.
		matrix.postScale(((float)mask.getWidth())/((float)color.getWidth()), ((float)mask.getHeight())/((float)color.getHeight()));
		// SRC_IN keeps the swatch only where the mask drew opaque pixels, so the mask gives the
		// color its shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(color.copy(color.getConfig(), true), matrix, paint);
		holder.imgQueue.setImageBitmap(combined);
		color.recycle();
		if (data.get(position).isSeleted) {
			holder.imgCheckDialog.setVisibility(View.VISIBLE);
		} else {
			holder.imgCheckDialog.setVisibility(View.INVISIBLE);
		}

		// The tag carries the bound index, so the listener acts on the row this view was last
		// bound to.
		holder.imgQueue.setTag(position);
		holder.imgQueue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = (int)view.getTag();
				// Nothing changes unless the callback returns true. Then the old and new rows are
				// both redrawn, so only one check mark shows.
				if(mInterface.onClick(data.get(position).color)){
					data.get(lastPosition).isSeleted=false;
					notifyItemChanged(lastPosition);
					data.get(position).isSeleted=true;
					notifyItemChanged(position);
					if (EditorActivity.outlineSettings){
						BigCamera.CURRENT_OUTLINE_COLOR = data.get(position).color;
					}else {
						BigCamera.CURRENT_TEXT_COLOR = 0;
						BigCamera.CURRENT_TEXT_COLOR = data.get(position).color;
					}
					lastPosition = position;
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

}
