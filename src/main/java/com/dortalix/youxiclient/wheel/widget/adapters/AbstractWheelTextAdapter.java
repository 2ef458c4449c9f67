package com.dortalix.youxiclient.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter of texts. Without an item layout each item is a TextView made here and styled
 * by configureTextView; with one, the layout is inflated and the text goes into its
 * itemTextResource view (or into the layout itself when that is NO_RESOURCE).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/**
	 * 0 is never a valid resource id, so it marks "none".
	 */
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	private int itemResource, itemTextResource;
	private int textSize = 16;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, NO_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/** Text size in sp of the items made here. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	protected abstract CharSequence getItemText(int index);

	protected void configureTextView(TextView view) {
		view.setTextColor(0xFF585858);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
		// The padding is in pixels, unlike the text size in sp.
		view.setPadding(0, 10, 0, 10);
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			// An out-of-range index returns null, as WheelViewAdapter allows.
			return null;
		}
		View view = convertView;
		if (view == null) {
			// WheelView passes a null parent, so an inflated root's own layout params are not
			// applied.
			view = itemResource == NO_RESOURCE ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		// The cast fails if the chosen view is not a TextView.
		TextView text = (TextView) (itemTextResource == NO_RESOURCE ? view
				: view.findViewById(itemTextResource));
		text.setText(getItemText(index));
		// Inflated layouts keep their own style; only views made here are styled.
		if (itemResource == NO_RESOURCE) {
			configureTextView(text);
		}
		return view;
	}
}
