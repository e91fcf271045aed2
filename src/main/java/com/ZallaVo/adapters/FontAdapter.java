/*
 * Fills a list with rows that each preview the first line of BigCamera.CURRENT_TEXT in one font
 * from the FontItem array, highlighting the row whose font matches BigCamera.CURRENT_FONT. Rows
 * are recycled through a ViewHolder kept in the row's tag. The preview line is cached, so call
 * setTextForAdapter again after the current text changes.
 */
package com.ZallaVo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ZallaVo.R;
import com.ZallaVo.helpers.rest.BigCamera;
import com.ZallaVo.helpers.rest.FontItem;
import com.ZallaVo.models.Constants;

public class FontAdapter extends ArrayAdapter<FontItem> {
	Context mContext;
	int layoutResourceId;
	FontItem data[] = null;

	String text;

	public FontAdapter(Context mContext, int layoutResourceId,FontItem[] data) {
		super(mContext, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.mContext = mContext;
		this.data = data;
		setTextForAdapter();
	}

	/**
	 * Only the first line is previewed: "Hello\nWorld" shows "Hello".
	 */
	public void setTextForAdapter(){
		String[] textLines = BigCamera.CURRENT_TEXT.split("\n");
		text = textLines[0];
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		
		if (row == null) {
			// The context is cast to Activity to inflate rows, so it must be an Activity.
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.textViewItem = (TextView) row.findViewById(R.id.fontTextView);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		holder.textViewItem.setTypeface(data[position].typeface);
		// Stores the font name on the text view, so code holding only the view can recover this
		// row's font.
		holder.textViewItem.setTag(data[position].font);
		holder.textViewItem.setText(text);
		// Unselected colors are set first because a recycled row may still carry an earlier
		// highlight.
		holder.textViewItem.setTextColor(Color.parseColor("#" + Constants.fontSelectionNotSelectedColor));;
		row.setBackgroundColor(Color.TRANSPARENT);
		if (data[position].font.equals(BigCamera.CURRENT_FONT)) {
			row.setBackgroundColor(Color.parseColor("#" + Constants.fontSelectionSelectedBackgroundColor));
			holder.textViewItem.setTextColor(Color.parseColor("#" + Constants.fontSelectionSelectedColor));
		}
		return row;
	}

	class ViewHolder {
		TextView textViewItem;
	}
}
